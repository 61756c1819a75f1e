package com.jv.adnetwork.utils;

import android.content.Context;
import android.provider.Settings;

import com.jv.adnetwork.data.ContextHolder;

public class GlobalUtils {

    /**
     * The device's ANDROID_ID, read through the held context.
     */
    public static String getDeviceId() {
        // Needs the held context set; a null context fails here.
        Context context = ContextHolder.getInstance().getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Rounds to the nearest pixel, for example 15 dp at density 1.5 gives 23.
     */
    public static int convertDpiToPixels(Context context, int dip) {
        // For a negative dip the cast truncates toward zero: -15 dp at 1.5 gives -22.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
