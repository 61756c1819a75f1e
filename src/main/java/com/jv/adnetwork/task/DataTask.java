/*
 * Runs one DataOperation in an AsyncTask: launch runs on a worker thread, and any exception it
 * throws is kept rather than rethrown. On the main thread, the DataManager is told the task is
 * done before the consumer gets either a DataEvent or that exception. A cancelled task also
 * reports completion, but its consumer hears nothing.
 */
package com.jv.adnetwork.task;

import android.os.AsyncTask;

import com.jv.adnetwork.data.DataManager;

/**
 * Runs an operation off the main thread and hands its result, or its exception, to the consumer
 * on the main thread.
 */
public class DataTask extends AsyncTask<DataOperation, Void, Object> {

    private final DataManager manager;
    private final DataConsumer consumer;
    private int eventType;
    private Exception exception;

    public DataTask(DataManager manager, DataConsumer consumer) {
        this.manager = manager;
        this.consumer = consumer;
    }

    @Override
    protected Object doInBackground(DataOperation... operations) {
        // Only the first operation passed to execute is run; its event type is read before launch
        // so it is set even if launch throws.
        eventType = operations[0].getEventType();
        try {
            return operations[0].launch();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        manager.complete(this);
        if (exception != null) {
            consumer.handleExcetion(exception);
        } else {
            consumer.handleEvent(new DataEvent(eventType, result));
        }
    }

    @Override
    protected void onCancelled() {
        manager.complete(this);
    }
}
