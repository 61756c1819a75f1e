package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's sign-in and posting helper, a sign-in service that is not rebuilt
 * here. It posts nothing: it logs what it is handed, with its class name as tag.
 */
public class UiLifecycleHelper {
	private static final String TAG = "UiLifecycleHelper";

	public UiLifecycleHelper(Activity activity) {
		Log.i(TAG, "created for " + activity.getClass().getSimpleName());
	}

	/**
	 * Empty here, unlike the SDK's helper, which keeps the session in step with the activity.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void postSimpleText(String text) {
		Log.i(TAG, "postSimpleText: " + text);
	}
}
