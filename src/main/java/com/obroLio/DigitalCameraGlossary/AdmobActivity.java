package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;

/**
 * Base of the splash screen. It is named after the AdMob ads that an ad service would show; no ad
 * is shown here.
 */
public class AdmobActivity extends Activity {
}
