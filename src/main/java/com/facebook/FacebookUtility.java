/*
 * Empty helper; its constructor takes an Activity and stores nothing.
 */
package com.facebook;

import android.app.Activity;

public class FacebookUtility {

	public FacebookUtility (Activity activity) {
	}
}
