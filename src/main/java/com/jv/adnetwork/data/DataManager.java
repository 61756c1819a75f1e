/*
 * Process-wide singleton that runs network requests as DataTask objects and keeps a list of them
 * so they can be cancelled together. Each getDataFromUrl variant wraps an HttpClient call in a
 * DataOperation that parses the response as JSON and reports the caller's event type. addTask
 * starts a task and records it, and complete removes it. Requests go out only after setBaseUrl has
 * set a non-empty base url, although the address requested comes from the consumer's getDataURL.
 */
package com.jv.adnetwork.data;

import android.util.Log;

import com.jv.adnetwork.http.HttpClient;
import com.jv.adnetwork.task.DataConsumer;
import com.jv.adnetwork.task.DataOperation;
import com.jv.adnetwork.task.DataTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    public static final String TAG = DataManager.class.getName();

    private static DataManager instance = null;

    private ArrayList<DataTask> tasks;

    private String baseUrl;

    private DataManager() {
        tasks = new ArrayList<DataTask>();
    }

    /**
     * Created lazily on the first call; synchronization makes concurrent first calls share one
     * instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Adds a task to the AsyncQueue
     * 
     * @param pListener
     * @param pOperation
     */
    private synchronized void addTask(DataConsumer pListener, DataOperation pOperation) {

        // A null operation is ignored and no task is created.
        if (pOperation != null) {
            DataTask task = new DataTask(this, pListener);
            task.execute(pOperation);
            tasks.add(task);
        }
    }

    /**
     * Cancels all running tasks
     */
    public synchronized void cancel() {
        // The count is taken up front and index 0 is removed each time, so every recorded task is
        // cancelled and the list ends empty.
        int n = tasks.size();
        for (int i = n; i > 0; i--) {
            DataTask task = tasks.remove(0);
            task.cancel(true);
        }
    }

    /**
     * This method is called to complete a task.
     * 
     * @param pTask
     */
    public synchronized void complete(DataTask pTask) {
        // Removing a task that is not in the list, for example one already cancelled, changes
        // nothing.
        tasks.remove(pTask);
    }

    public void addPreparedTask(DataConsumer consumer, DataOperation operation) {
        addTask(consumer, operation);
    }

    public void getDataFromUrl(final AbstractDataManager consumer, final int eventType,
            final JSONObject params) {

        DataOperation operation = new DataOperation() {

            @Override
            public Object launch() throws IOException, JSONException {
                HttpClient client = HttpClient.getInstance();
                String url = consumer.getDataURL();
                String temp = null;
                JSONObject jObject = null;
                // With a null or empty base url no request is made; an error is logged and launch
                // returns null.
                if (baseUrl != null && !baseUrl.equals("")) {
                    // Null params sends a GET; otherwise the JSON object is posted as the body.
                    if (params == null) {
                        temp = client.get(url);
                    } else {
                        temp = client.post(url, params);
                    }
                    // A response body that is not a JSON object makes launch throw JSONException.
                    jObject = new JSONObject(temp);
                } else {
                    Log.e("JVAdNetwork", "No base url setted");

                }
                return jObject;
            }

            @Override
            public int getEventType() {

                return eventType;
            }

        };
        addTask(consumer, operation);
    }

    public void getDataFromUrl(final AbstractDataManager consumer, final int eventType,
            final List<NameValuePair> pairs) {

        DataOperation operation = new DataOperation() {

            @Override
            public Object launch() throws IOException, JSONException {

                String temp = null;
                JSONObject jObject = null;
                HttpClient client = HttpClient.getInstance();
                String url = consumer.getDataURL();
                if (baseUrl != null && !baseUrl.equals("")) {
                    // In this variant, null pairs send nothing and return null, whereas the JSON
                    // variant falls back to GET.
                    if (pairs != null) {
                        temp = client.post(url, pairs);
                        jObject = new JSONObject(temp);
                    }
                } else {
                    Log.e("JVAdNetwork", "No base url setted");
                }
                return jObject;
            }

            @Override
            public int getEventType() {

                return eventType;
            }

        };
        addTask(consumer, operation);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Must be set before any request, because the operations check it only when they run.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}
