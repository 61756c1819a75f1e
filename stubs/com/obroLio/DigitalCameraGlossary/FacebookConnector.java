package com.obroLio.DigitalCameraGlossary;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook connector, a sign-in service that is not rebuilt here. It posts nothing:
 * it logs what it is handed, with its class name as tag.
 */
public class FacebookConnector {
	private static final String TAG = "FacebookConnector";

	public void postMessageOnWall(String msg) {
		Log.i(TAG, "postMessageOnWall: " + msg);
	}

	/**
	 * The signed-in session; here the connector itself.
	 */
	public FacebookConnector getFacebook() {
		return this;
	}

	public void logout(Context context) throws MalformedURLException, IOException {
		Log.i(TAG, "logout");
	}
}
