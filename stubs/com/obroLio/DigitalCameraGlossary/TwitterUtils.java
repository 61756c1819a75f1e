package com.obroLio.DigitalCameraGlossary;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the Twitter helper, a sign-in service that is not rebuilt here. Nobody signs in and
 * nothing is sent: it logs what it is handed, with its class name as tag.
 */
public class TwitterUtils {
	private static final String TAG = "TwitterUtils";

	public static boolean isAuthenticated(SharedPreferences prefs) {
		return false;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) {
		Log.i(TAG, "sendTweet: " + msg);
	}
}
