/*
 * Base for managers that fetch data. loadData asks the DataManager singleton to post the
 * subclass's pairs to its getDataURL, tagging the result with the subclass's event type.
 * Exceptions thrown while queuing are passed to handleExcetion, which prints them.
 */
package com.jv.adnetwork.data;

import com.jv.adnetwork.task.DataEvent;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class AbstractDataManager extends ConsumerManager {
    public JSONObject params;

    public void loadData() {
        try {
            DataManager.getInstance().getDataFromUrl(this, getEventType(), getPairs());
        } catch (Exception e) {
            handleExcetion(e);
        }

    }

    @Override
    public void handleEvent(DataEvent ev) {
        super.handleEvent(ev);
    }

    public abstract int getEventType();

    public abstract List<NameValuePair> getPairs();

    public abstract String getDataURL();

}
