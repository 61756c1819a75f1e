package com.jv.adnetwork.task;

import java.io.IOException;

import org.json.JSONException;

/**
 * One request, run off the main thread by a DataTask.
 */
public interface DataOperation {

    /**
     * Runs on a background thread; whatever it throws goes to DataConsumer.handleExcetion.
     */
    Object launch() throws IOException, JSONException;

    int getEventType();
}
