package com.jv.adnetwork.data;

import android.content.Context;

/**
 * Holds the Context the library works in; the host application sets it before using the library.
 */
public class ContextHolder {

    private static ContextHolder instance;

    private Context context;

    /**
     * Created on first use, once per process; synchronized so two threads can't each make one.
     */
    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Stays null until the host sets it; the callers that read it fail on null.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
