package com.obroLio.twitter;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Twitter sign-in and posting screen, a sign-in service that is not rebuilt here.
 * Nothing is sent: send() logs the message, with its class name as tag, and answers through the
 * listener on the main thread.
 */
public class ImageTwitter {
	private static final String TAG = "ImageTwitter";

	public interface OnCompleteListener {
		void onComplete(String response);
	}

	private final Activity activity;
	private final boolean authOnly;
	private final String message;
	private OnCompleteListener listener;

	public ImageTwitter(Activity activity, boolean authOnly, String message) {
		this.activity = activity;
		this.authOnly = authOnly;
		this.message = message;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void send() {
		Log.i(TAG, "send (authOnly " + authOnly + "): " + message);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete("Tweet handed to the Twitter stand-in");
				}
			}
		});
	}
}
