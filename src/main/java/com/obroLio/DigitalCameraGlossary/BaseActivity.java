package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * Holds the content view of most screens: each one inflates its own layout into layout.
 */
public class BaseActivity extends Activity {

	protected RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout is null until super.onCreate runs, so subclasses add to it only after calling it.
		layout = new RelativeLayout(this);
		setContentView(layout);
	}
}
