package com.jv.adnetwork.task;

/**
 * Receives the results of data tasks.
 */
public interface DataConsumer {

    void handleEvent(DataEvent ev);

    void invalidate();

    /**
     * Called on the main thread in place of handleEvent when the operation threw.
     */
    void handleExcetion(Exception ex);
}
