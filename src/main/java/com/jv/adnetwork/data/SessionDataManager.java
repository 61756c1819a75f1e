/*
 * Keeps the ad SDK's session state in one shared object and builds the two requests that open a
 * session and report the app's first download. startSession stores or reuses the app id and
 * signature, sets currentRequestType to 0 and calls loadData; getDataURL, getEventType and
 * getPairs then read that field to choose the endpoint and the form fields. handleEvent receives
 * the answer: a type 0 reply with responsecode "200" saves the session id and image server URL. On
 * the first run recorded in shared preferences, it then switches the field to 5 and sends the
 * download report with the new session id. Before each start, a change of device language clears
 * the stored credentials and session id.
 */
package com.jv.adnetwork.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.jv.adnetwork.task.DataEvent;
import com.jv.adnetwork.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionDataManager extends AbstractDataManager {
    
    /**
     * Form field names sent with the startsession request built in getPairs.
     */
    private static final String APP_ID_STRING = "app_id";
    private static final String LANGUAGE_CODE_STRING = "language_code";
    private static final String COUNTRY_CODE_STRING = "country_code";
    private static final String OS_VERSION_STRING = "os_version";
    private static final String DEVICE_MODEL_STRING = "device_model";
    private static final String RESPONSE_TYPE_STRING = "response_type";
    private static final String DEVICE_ID_STRING = "device_id";
    private static final String UID_STRING = "uid";
    private static final String APP_VERSION_STRING = "app_version";
    private static final String SDK_VERSION_STRING = "sdk_version";
    private static final String CURRENT_DATETIME_STRING = "current_datetime";
    private static final String DEVICE_WIDTH = "device_width";
    private static final String DEVICE_HEIGHT = "device_height";
    
    /**
     * Credentials of the host app, where an empty string means not yet given; startSession(String,
     * String) and getPairs both test for that.
     */
    private String appId="";
    private String signature = "";
    /**
     * Set only from a startsession reply with responsecode "200"; reset to empty on a failed or
     * unparsable reply and on a language change.
     */
    private String sessionId = "";
    
    /**
     * Filled from the same reply as sessionId and cleared with it on a failed reply, but not by a
     * language change.
     */
    private String imageServerUrl = "";

    private static SessionDataManager instance;

    /**
     * Which request is pending: 0 for startsession, 5 for the download report; it starts as 0, the
     * Java default for an int.
     */
    private int currentRequestType;
    
    private SessionDataManager() {
    }

    /**
     * Creates the single instance on first call; the private constructor leaves this as the only
     * way to get one.
     */
    public static SessionDataManager getInstance() {
        if (instance == null) {
            instance = new SessionDataManager();
        }
        return instance;
    }

    @Override
    public String getDataURL() {
        // Any value other than 0, including 5, goes to sendappsdownload.
        switch (currentRequestType) {
        case 0:
            return DataManager.getInstance().getBaseUrl() + "startsession";
        default:
            return DataManager.getInstance().getBaseUrl() + "sendappsdownload";
        }
    }

    @Override
    public int getEventType() {
        return this.currentRequestType;
    }
    
    @Override
    public void handleEvent(DataEvent event) {
        // Events without data skip all parsing but still reach super.handleEvent below.
        if (event.getData() != null) {
           if (event.getType() == 0) {
                JSONObject json = (JSONObject) event.getData();
                try {
                    // The code is compared as a string; without a held context the session is
                    // dropped, because callAppDownload needs the context for shared preferences.
                    if (json.getString("responsecode").equals("200")
                            && ContextHolder.getInstance().getContext() != null) {
                        this.sessionId = json.getString("session_id");
                        this.imageServerUrl = json.getString("image_serverurl");
                        
                        // Runs only after sessionId is stored, because the type 5 request built by
                        // getPairs sends it.
                        callAppDownload();
                    } else {
                        sessionId="";
                        imageServerUrl ="";
                        Log.e("JVAdNetwork", json.getString("errormessage"));
                    }
                } catch (JSONException e) {
                    // A missing key, for example no session_id in a 200 reply, lands here and
                    // clears both values.
                    sessionId="";
                    imageServerUrl ="";
                    Log.e("JVAdNetwork", e.getMessage());
                }
            } else if (event.getType() == 5) {
                JSONObject json = (JSONObject) event.getData();
                try {
                    // The download report's reply is only checked for errors; nothing is stored
                    // from it.
                    if (!json.getString("responsecode").equals("200")) {
                        Log.e("JVAdNetwork", json.getString("errormessage"));
                    }
                } catch (JSONException e) {
                    Log.e("JVAdNetwork", e.getMessage());
                }
           } 
        }
        // Called for every event, after the local handling above.
        super.handleEvent(event);
    }

    private void callAppDownload() {
        SharedPreferences settings = ContextHolder.getInstance().getContext().getSharedPreferences("jvadnetworkprefs",
                Context.MODE_PRIVATE);
        // Defaults to true, so a device with no stored flag counts as a first run.
        boolean isFirstRun = settings.getBoolean("firt_started", true);

        if (isFirstRun) {
            // The request type is set to 5 before loadData so getDataURL and getPairs build the
            // download report; it stays 5 until the next startSession sets 0 again.
            instance.currentRequestType = 5;
            loadData();

            // Written with commit after loadData, so later sessions on this install read false and
            // send no further report.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firt_started", false);
            editor.commit();
        }
    }
    
    @Override
    public List<NameValuePair> getPairs() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The download report carries only the session id and the signature.
        if (this.currentRequestType == 5) {
            NameValuePair pair = new BasicNameValuePair("session_id", SessionDataManager.getInstance().getSessionId());
            params.add(pair);
            pair = new BasicNameValuePair("signature", SessionDataManager.getInstance().getSignature());
            params.add(pair);
        } else {
            // For startsession both app id and signature must be non-empty; otherwise the method
            // logs and returns null instead of a list, so callers must handle null.
            if (this.appId != null && this.appId.length() > 0) {
                NameValuePair pairAppId = new BasicNameValuePair(APP_ID_STRING, this.appId);
                params.add(pairAppId);
                
                if (this.signature != null && this.signature.length() > 0) {
                    NameValuePair pairSignature = new BasicNameValuePair("signature", this.signature);
                    params.add(pairSignature);
                    
                    NameValuePair pairLanguageCode = new BasicNameValuePair(LANGUAGE_CODE_STRING, Locale.getDefault().getLanguage());
                    params.add(pairLanguageCode);
                    NameValuePair pairCountryCode = new BasicNameValuePair(COUNTRY_CODE_STRING, Locale.getDefault().getCountry());
                    params.add(pairCountryCode);
                    NameValuePair pairOsVersion = new BasicNameValuePair(OS_VERSION_STRING, Build.VERSION.RELEASE);
                    params.add(pairOsVersion);
                    NameValuePair pairDeviceModel = new BasicNameValuePair(DEVICE_MODEL_STRING, Build.MODEL);
                    params.add(pairDeviceModel);
                    // response_type, uid and sdk_version are fixed strings sent with every
                    // startsession request.
                    NameValuePair pairResponseType = new BasicNameValuePair(RESPONSE_TYPE_STRING, "1");
                    params.add(pairResponseType);
                    NameValuePair pairDeviceId = new BasicNameValuePair(DEVICE_ID_STRING, GlobalUtils.getDeviceId());
                    params.add(pairDeviceId);
                    NameValuePair pairUid = new BasicNameValuePair(UID_STRING, "0");
                    params.add(pairUid);
                    
                    // Fallback used when the package manager cannot find this app's own package.
                    String appVersion = "no_app_version";
                    try {
                        Context context = ContextHolder.getInstance().getContext();
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        appVersion = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    
                    NameValuePair pairAppVersion = new BasicNameValuePair(APP_VERSION_STRING, appVersion);
                    params.add(pairAppVersion);
                    NameValuePair pairSdkVersion = new BasicNameValuePair(SDK_VERSION_STRING, "1.1");
                    params.add(pairSdkVersion);
                    // Milliseconds since the epoch at the moment the pairs are built, not when the
                    // request is sent.
                    NameValuePair pairDate = new BasicNameValuePair(CURRENT_DATETIME_STRING, String.valueOf(new Date().getTime()));
                    params.add(pairDate);
                    
                    Context context = ContextHolder.getInstance().getContext();
                    // Needs the same held context to reach the window manager.
                    WindowManager tabWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = tabWindowManager.getDefaultDisplay(); 
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    
                    String width;
                    String height;
                    Configuration config = context.getResources().getConfiguration();
                    // dimensions are always reported as in portrait orientation
                    if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                       height = String.valueOf(display.getHeight());
                       width = String.valueOf(display.getWidth());
                    } else {
                       // Example: a 720x1280 display held in landscape reports getWidth 1280 and
                       // getHeight 720, so this branch swaps them to width 720 and height 1280.
                       width = String.valueOf(display.getHeight());
                       height = String.valueOf(display.getWidth()); 
                    }
                    
                    NameValuePair pairWidth = new BasicNameValuePair(DEVICE_WIDTH, width);
                    params.add(pairWidth);
                    NameValuePair pairHeight = new BasicNameValuePair(DEVICE_HEIGHT, height);
                    params.add(pairHeight);
                } else {
                    Log.e("JVAdNetwork", "No signature was setted!");
                    // Null rather than an empty list tells the caller that no request can be
                    // built.
                    params = null;
                }
            } else {
                Log.e("JVAdNetwork", "No app id was setted!");
                params = null;
            }
        }
        return params;
    }
    
    public void startSession(String id, String passwd) {
        // Runs first so a language change can clear the old credentials and let the new ones below
        // be accepted.
        this.checkLanguageChange();
        // Credentials are taken only while both are empty; once set, a second call with other
        // values is ignored and sends nothing. Example: after a switch from en to de,
        // checkLanguageChange empties both, so this call stores id and passwd and sends
        // startsession.
        if (this.appId.equals("") && this.signature.equals("")) {
            this.appId = id;
            this.signature = passwd;
            this.currentRequestType = 0;
            
            loadData();
        }
    }

    /**
     * Restarts with the stored credentials; does nothing if either is null or empty, for example
     * right after a language change cleared them.
     */
    public void startSession() {
        this.checkLanguageChange();
        if (this.appId != null && !this.appId.equals("")) {
            if (this.signature != null && !this.signature.equals("")) {
                this.currentRequestType = 0;
            
                loadData();
            }
        }
    }
    
    public String getSessionId() {
        return sessionId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    public String getSignature() {
        return signature;
    }
    
    public String getImageServerUrl() {
        return imageServerUrl;
    }
    
    /**
     * Compares the language saved at the last start with the current one, and always saves the
     * current one. An empty saved value, as on the first run, counts as a match. Example: saved
     * "en" with current "fr" clears sessionId, appId and signature; saved "" with current "fr"
     * changes nothing.
     */
    private void checkLanguageChange() {
        SharedPreferences settings = ContextHolder.getInstance().getContext().getSharedPreferences("jvadnetworkprefs",
                Context.MODE_PRIVATE);
        String langCode = settings.getString("language_code", "");
        
        String currentLangCode = Locale.getDefault().getLanguage();
        
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language_code", currentLangCode);
        editor.commit();
        
        if (langCode.equals("")) {
            langCode = currentLangCode;
        }
        
        if (!langCode.equals(currentLangCode)) {
            sessionId = "";
            appId = "";
            signature = "";
        }
    }
}
