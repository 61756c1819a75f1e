/*
 * Registry of DataConsumer listeners, grouped by integer event type. It is a consumer too: each
 * event it receives is passed on to the listeners registered for that event's type. Registry
 * changes and dispatch are synchronized on the instance. invalidate, cancel and both
 * removeConsumer methods also cancel every pending task in the shared DataManager, not only those
 * linked to this manager.
 */
package com.jv.adnetwork.data;

import com.jv.adnetwork.task.DataConsumer;
import com.jv.adnetwork.task.DataEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ConsumerManager implements DataConsumer {

    private HashMap<Integer, List<DataConsumer>> consumers;

    protected ConsumerManager() {
        consumers = new HashMap<Integer, List<DataConsumer>>();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // Cloning always throws, so an instance cannot be copied through clone.
        throw new CloneNotSupportedException("Singleton");
    }

    @Override
    public void handleEvent(DataEvent ev) {
        dispatch(ev);
    }

    /**
     * Nullify all local data
     */
    @Override
    public synchronized void invalidate() {
        DataManager.getInstance().cancel();
        consumers.clear();
    }

    public void cancel() {
        DataManager.getInstance().cancel();
    }

    /**
     * Removes a listener from the consumer
     * 
     * @param listener
     */
    public final synchronized void removeConsumer(DataConsumer listener) {
        // Cancelling comes first and covers every task in the shared DataManager, not only those
        // for this listener.
        DataManager.getInstance().cancel();
        Iterator<Integer> i = consumers.keySet().iterator();
        while (i.hasNext()) {
            List<DataConsumer> list = consumers.get(i.next());
            // A list left empty stays mapped under its type; continueDispatch then simply finds no
            // listeners.
            if (list.contains(listener)) {
                list.remove(listener);
            }
        }
    }

    public final synchronized void removeConsumer(DataConsumer listener, int eventType) {
        DataManager.getInstance().cancel();
        List<DataConsumer> list = consumers.get(eventType);
        if (list != null) {
            if (list.contains(listener)) {
                list.remove(listener);
            }
        }
    }

    /**
     * Removes a listener from the consumer
     * 
     * @param listener
     */
    public final synchronized void removeUIConsumer(DataConsumer listener) {
        // Unlike removeConsumer, this leaves pending DataManager tasks running, so a listener can
        // detach while requests finish.
        Iterator<Integer> i = consumers.keySet().iterator();
        while (i.hasNext()) {
            List<DataConsumer> list = consumers.get(i.next());
            if (list.contains(listener)) {
                list.remove(listener);
            }
        }
    }

    /**
     * Adds a consumer to the manager
     * 
     * @param listener
     * @param eventType
     */
    public final synchronized void addConsumer(DataConsumer listener, int eventType) {
        List<DataConsumer> listeners;
        if (consumers.containsKey(eventType)) {
            listeners = consumers.get(eventType);
        } else {
            listeners = new ArrayList<DataConsumer>();
            consumers.put(eventType, listeners);
        }
        // Registering the same listener twice for one type has no effect, but the same listener
        // may sit under several types.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected final synchronized void dispatch(DataEvent ev) {
        continueDispatch(ev);
    }

    /**
     * Passes the event to every consumer registered for its type
     */
    public synchronized void continueDispatch(DataEvent ev) {
        // Iterating over a copy lets a listener add or remove consumers inside handleEvent without
        // breaking the loop; the lock is reentrant, so such calls on the same thread succeed.
        List<DataConsumer> listeners = new ArrayList<DataConsumer>();
        int eventType = ev.getType();
        if (consumers.containsKey(eventType)) {
            listeners.addAll(consumers.get(Integer.valueOf(eventType)));
            Iterator<DataConsumer> iter = listeners.iterator();
            while (iter.hasNext()) {
                DataConsumer listener = iter.next();
                listener.handleEvent(ev);
            }
        }
    }

    @Override
    public void handleExcetion(Exception ex) {
        // Failures are only printed, and callers get no further signal.
        ex.printStackTrace();
    }

}
