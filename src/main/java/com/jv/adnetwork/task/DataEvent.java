package com.jv.adnetwork.task;

/**
 * The result of a data operation: its event type and the data it returned.
 */
public class DataEvent {

    private final int type;
    private final Object data;

    /**
     * data is null when the operation returned null.
     */
    public DataEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
