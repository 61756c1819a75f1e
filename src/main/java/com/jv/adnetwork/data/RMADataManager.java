/*
 * Drives a rate-my-app popup through a server request, stored deferral rules and a runtime-built
 * dialog. rateApplication is the entry point: it skips the popup if the current version was
 * already reviewed, resumes or counts down a stored deferral, and otherwise fetches the popup
 * definition. Server replies arrive in handleEvent and are parsed by parseRMAJson, which either
 * stores a deferral (days, app opens or minutes of use) or builds view models and shows the
 * dialog. Showing the dialog and each button press are reported back to the server. The popup JSON
 * and the deferral counters are kept in the "jvadnetworkprefs" shared preferences, so they persist
 * across launches.
 */
package com.jv.adnetwork.data;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jv.adnetwork.task.DataEvent;
import com.jv.adnetwork.utils.GlobalUtils;
import com.jv.adnetwork.viewobject.ButtonView;
import com.jv.adnetwork.viewobject.MessageView;
import com.jv.adnetwork.viewobject.TitleView;
import com.jv.adnetwork.viewobject.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RMADataManager extends AbstractDataManager {
	
	/**
	 * JSON keys read from the server's popup body; the condition keys are checked in the order
	 * days, instances_open, minutes_used, and only the first one present applies.
	 */
	private final String JSON_REVIEW_URL = "review_url";
	private final String JSON_FONT_WEIGHT = "font_weight";
	private final String JSON_FONT_ALIGN = "font_align";
	private final String JSON_FONT_COLOR = "font_color";
	private final String JSON_FONT_FAMILY = "font_family";
	private final String JSON_FONT_SIZE = "font_size";
	private final String JSON_RMA_POPUP_TITLE = "rma_popup_title";
	private final String JSON_TITLE_TEXT = "title_text";
	private final String JSON_RMA_POPUP_DESCRIPTION = "rma_popup_description";
	private final String JSON_DESCRIPTION_TEXT = "description_text";
	private final String JSON_RMA_POPUP_BUTTON1 = "rma_popup_button1";
	private final String JSON_RMA_POPUP_BUTTON2 = "rma_popup_button2";
	private final String JSON_RMA_POPUP_BUTTON3 = "rma_popup_button3";
	private final String JSON_ACTION_CODE = "action_code";
	private final String JSON_CAPTION_TEXT = "caption_text";
	private final String JSON_BUTTON_ALIGN_VER = "popup_button_align_vert";
	private final String JSON_RMA_POPUP_CONDITION = "rma_popup_conditions";
	private final String JSON_DAYS = "days";
	private final String JSON_INSTANCES_OPEN = "instances_open";
	private final String JSON_MINUTES_USED = "minutes_used";
	private final String JSON_UPGRATE_MESSAGE = "upgrade_message";
	
	/**
	 * Created on the first getInstance call and shared afterwards, so the fields below carry state
	 * between rateApplication, server replies and dialog clicks.
	 */
	private static RMADataManager instance;
	/**
	 * Rebuilt from scratch on each non-deferred parse, in the order title, description, button1,
	 * button2, button3.
	 */
	private List<View> views;
	/**
	 * Assigned only when the parsed body contains the key, so a body without it leaves the
	 * previous value in place.
	 */
	private String reviewUrl;
	private String buttonAlignVer;
	/**
	 * Shared between parseRMAJson, which sets it, startTimer, which turns it into the delay, and
	 * the log in popupDelayed.
	 */
	private int minutes;
	
	/**
	 * Selects the endpoint, the request pairs and the event type returned by getDataURL, getPairs
	 * and getEventType, so it is set just before each loadData call.
	 */
	private boolean isGetRate;
	/**
	 * Sent as action_code in tracking requests: "113" when the popup is shown, otherwise the code
	 * of the button pressed.
	 */
	private String currentActionCode;
	
	private AlertDialog alertDialog;
	private Handler handler;
	
	/**
	 * Runs once the minutes_used delay has passed. It shows the stored popup only when the app is
	 * in the foreground; otherwise the delayed popup is skipped.
	 */
	private Runnable popupDelayed = new Runnable() {
		
		@Override
		public void run() {
			Context context = ContextHolder.getInstance().getContext();
			if (isAppOnForeground(context)) {
				SharedPreferences sharDefs = context.getSharedPreferences("jvadnetworkprefs", Context.MODE_PRIVATE);
		        Editor editor = sharDefs.edit();
				try {
					// An empty or missing stored body makes the JSONObject constructor throw, so
					// the error is logged and the preferences below stay unchanged.
					JSONObject json = new JSONObject(sharDefs.getString("rma_body", ""));
					// Passes false so any stored conditions are ignored and the dialog is shown
					// instead of being deferred again.
					parseRMAJson(json, false);
					Log.d("JVAdNetwork", String.format("Show popup after delay %d minutes", minutes));
					editor.putInt("opens_number", 0);
					editor.putString("rma_body", "");
			        editor.commit();
				} catch (JSONException e) {
					Log.e("JVAdNetwork", e.getMessage());
				}
			}else{
				Log.d("JVAdNetwork", "Application closed");
			}
		}
	};
	
	/**
	 * Set when the dialog is built and cleared only by a button press, so rateApplication can
	 * rebuild a dialog that was dismissed any other way.
	 */
	private boolean isAlertShowing = false;
	
 	private RMADataManager(){
	}

	public static RMADataManager getInstance(){
		if (instance == null) {
			instance = new RMADataManager();
		}
		return instance;
	}
 	
	/**
	 * Two endpoints share this manager: getratemyapp fetches the popup body and trackratemyapp
	 * reports an action code.
	 */
	@Override
    public String getDataURL(){
		if (isGetRate) {
			return DataManager.getInstance().getBaseUrl() + "getratemyapp";
		}else{
			return DataManager.getInstance().getBaseUrl() + "trackratemyapp";
		}
	}
	
	@Override
    public List<NameValuePair> getPairs(){
		SessionDataManager sdm = SessionDataManager.getInstance();
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		BasicNameValuePair sessionPair = new BasicNameValuePair("session_id", sdm.getSessionId());
		pairs.add(sessionPair);
		// Milliseconds since the epoch taken from the device clock at request time.
		BasicNameValuePair datePair = new BasicNameValuePair("current_datetime", String.valueOf(new Date().getTime()));
		pairs.add(datePair);
		BasicNameValuePair signaturePair = new BasicNameValuePair("signature", sdm.getSignature());
		pairs.add(signaturePair);
		// Only tracking requests carry the action code; the fetch request sends just session, time
		// and signature.
		if (!isGetRate) {
			BasicNameValuePair actionCodePair = new BasicNameValuePair("action_code", currentActionCode);
			pairs.add(actionCodePair);
		}
		return pairs;
	}
	
	/**
	 * These numbers match the cases in handleEvent: 2 is the fetch reply and 1 is the tracking
	 * reply.
	 */
	@Override
    public int getEventType(){
		if (isGetRate) {
			return 2;
		}else{
			return 1;
		}
		
	}
	
	/**
	 * Decision order: already reviewed for this version, then resume a dialog, then the opens
	 * countdown, then the date deferral, and only when none applies a server fetch. A context of
	 * null does nothing.
	 */
	public void rateApplication(){
		Context context = ContextHolder.getInstance().getContext();
		if (context != null) {
			SharedPreferences sharDefs = context.getSharedPreferences("jvadnetworkprefs", Context.MODE_PRIVATE);
			// Written by buttonClicked on action "102"; an empty value means no review was
			// recorded yet.
			String lastVersionName = sharDefs.getString("app_version_review", "");
			if (!lastVersionName.equals("")) {
				String versionName = "no_app_version";
				// If the package lookup fails the name stays "no_app_version", which only matches
				// a review recorded under the same failure.
				try {
		            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		        } catch (NameNotFoundException e) {
		        }
				if (lastVersionName.equals(versionName)) {
					return;
				}
			}
			// The dialog was left without a button press, for example through invalidate, so it is
			// rebuilt from the stored body without re-checking conditions.
			if (isAlertShowing) {
				//resume alert
    			try {
    				JSONObject json = new JSONObject(sharDefs.getString("rma_body", ""));
					parseRMAJson(json, false);
				} catch (JSONException e) {
					Log.e("JVAdNetwork", e.getMessage());
				}
			}else{
				Editor editor = sharDefs.edit();
				int opens = sharDefs.getInt("opens_number", 0);
				long delayDate = sharDefs.getLong("delay_date", 0);
				
				// Example: a stored count of 3 becomes 2, then 1 on the next two calls, and the
				// popup appears on the third call, resetting the count to 0.
				if (opens == 1) {
					//show rma body
	    			try {
	    				JSONObject json = new JSONObject(sharDefs.getString("rma_body", ""));
						parseRMAJson(json, false);
						editor.putInt("opens_number", 0);
						editor.commit();
					} catch (JSONException e) {
						Log.e("JVAdNetwork", e.getMessage());
					}
				}else if (opens > 1){
					opens--;
		    		Log.d("JVAdNetwork", opens + " number of open left");
		    		editor.putInt("opens_number", opens);
		    		editor.commit();
				}else if (delayDate > 0) {
					Date currentDate = new Date();
					if (currentDate.getTime() > delayDate) {
						//show rma body
		    			try {
		    				JSONObject json = new JSONObject(sharDefs.getString("rma_body", ""));
							parseRMAJson(json, false);
							editor.putLong("delay_date", 0);
							editor.commit();
						} catch (JSONException e) {
							Log.e("JVAdNetwork", e.getMessage());
						}
					}
				}else {
					// With no session yet, the manager registers as a consumer with type 0 and the
					// fetch happens in handleEvent when that event arrives.
					SessionDataManager sdm = SessionDataManager.getInstance();
					if (!sdm.getSessionId().equals("")) {
						isGetRate = true;
						loadData();
					}else{
						sdm.addConsumer(this, 0);
					}
				}
			}
		}
	}
	
	@Override
    public void handleEvent(DataEvent dei) {
        // The superclass handles the event before the type-specific handling below.
        super.handleEvent(dei);
        
    	switch(dei.getType()) {
    	// Session event from the consumer registration; the fetch runs only if a session id is now
    	// present.
    	case 0:
    		SessionDataManager sdm = SessionDataManager.getInstance();
			if (!sdm.getSessionId().equals("")) {
				isGetRate = true;
				loadData();
			}
    		break;
    	case 2:
        	JSONObject response = (JSONObject) dei.getData();
        	try {
    			String respCode = response.getString("responsecode");
    			// "200" carries a popup definition and is parsed with conditions enabled, so a
    			// first reply can defer the popup; "201" carries only an upgrade message.
    			if (respCode.equals("200")) {
    				parseRMAJson(response, true);
    			}else if (respCode.equals("201")) {
    				parseUpgradeJson(response);
				}else{
					Log.e("JVAdNetwork", response.getString("errormessage"));
				}
    		} catch (JSONException e) {
    			Log.e("JVAdNetwork", e.getMessage());
    		}
    		break;
    	// Tracking replies are only logged; no state changes on success or failure.
    	case 1:
    		JSONObject res = (JSONObject) dei.getData();
        	try {
    			String respCode = res.getString("responsecode");
    			if (respCode.equals("200")) {
    				Log.d("JVAdNetwork", "Track rate app sucess");
    			}else{
    				Log.e("JVAdNetwork", res.getString("errormessage"));
    			}
    		} catch (JSONException e) {
    			Log.e("JVAdNetwork", e.getMessage());
    		}
    		break;
    	}
    }
	
	/**
	 * Shows a plain message dialog and keeps it in alertDialog so invalidate can dismiss it as
	 * well.
	 */
	private void parseUpgradeJson(JSONObject json) throws JSONException{
		Context context = ContextHolder.getInstance().getContext();
		if (context != null) {
			String message = json.getString(JSON_UPGRATE_MESSAGE);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			alertDialog = builder.show();
		}
	}
	
	/**
	 * When checkCondicion is true and the body has conditions, only the deferral is stored and
	 * nothing is shown; otherwise view models are built and the dialog is shown. Missing required
	 * keys throw JSONException before the dialog appears.
	 */
	private void parseRMAJson(JSONObject json, boolean checkCondicion) throws JSONException{
		Context context = ContextHolder.getInstance().getContext();
		if (context != null) {
			SharedPreferences sharDefs = context.getSharedPreferences("jvadnetworkprefs", Context.MODE_PRIVATE);
	        Editor editor = sharDefs.edit();
	        // The raw body is queued for storage first so later resumes, countdowns and the timer
	        // can re-parse it.
	        editor.putString("rma_body", json.toString());
			
			if (json.has(JSON_RMA_POPUP_CONDITION) && checkCondicion) {
				Log.d("JVAdNetwork", "Procees conditions");
				JSONObject delayJSON = json.getJSONObject(JSON_RMA_POPUP_CONDITION);
				
				if (delayJSON.has(JSON_DAYS)) {
					int days = Integer.parseInt(delayJSON.getString(JSON_DAYS));
					Date delayDate = new Date();
					Calendar cal = Calendar.getInstance(); // creates calendar
					cal.setTime(delayDate); // sets calendar time/date
					// Example: days "3" parsed now stores now plus three calendar days in
					// milliseconds, which rateApplication later compares against the current time.
					cal.add(Calendar.DATE, days); // adds number of days
					delayDate = cal.getTime();
					
					editor.putLong("delay_date", delayDate.getTime());
					editor.commit();
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
					Log.i("JVAdNetwork", "Delayed by date " + sdf.format(delayDate));
				}else if (delayJSON.has(JSON_INSTANCES_OPEN)) {
					int opens = Integer.parseInt(delayJSON.getString(JSON_INSTANCES_OPEN));
					editor.putInt("opens_number", opens);
					editor.commit();
					Log.i("JVAdNetwork", "Delayed by " + opens + " number of open app");
				}else if (delayJSON.has(JSON_MINUTES_USED)) {
					minutes = Integer.parseInt(delayJSON.getString(JSON_MINUTES_USED));
					editor.commit();
					startTimer();
					Log.i("JVAdNetwork", "Delayed by " + minutes + " minute(s)");
				}
				
			}else{
				editor.commit();
				if (json.has(JSON_REVIEW_URL)) {
					reviewUrl = json.getString(JSON_REVIEW_URL);
				}
				if (json.has(JSON_BUTTON_ALIGN_VER)) {
					buttonAlignVer = json.getString(JSON_BUTTON_ALIGN_VER);
				}
				
				// A fresh list avoids carrying over views from an earlier popup.
				views = new ArrayList<View>();
				if (json.has(JSON_RMA_POPUP_TITLE)) {
					TitleView tw = new TitleView();
					JSONObject titleJSON = json.getJSONObject(JSON_RMA_POPUP_TITLE);
					parseFontValues(titleJSON, tw);
					String title = titleJSON.getString(JSON_TITLE_TEXT);
					tw.setTitleText(title);
					views.add(tw);
				}
				if (json.has(JSON_RMA_POPUP_DESCRIPTION)) {
					MessageView mv = new MessageView();
					JSONObject messageJSON = json.getJSONObject(JSON_RMA_POPUP_DESCRIPTION);
					parseFontValues(messageJSON, mv);
					String message = messageJSON.getString(JSON_DESCRIPTION_TEXT);
					mv.setMessageText(message);
					views.add(mv);
				}
				if (json.has(JSON_RMA_POPUP_BUTTON1)) {
					JSONObject button1JSON = json.getJSONObject(JSON_RMA_POPUP_BUTTON1);
					ButtonView bv = parseButtonValues(button1JSON);
					views.add(bv);
				}
				if (json.has(JSON_RMA_POPUP_BUTTON2)) {
					JSONObject button2JSON = json.getJSONObject(JSON_RMA_POPUP_BUTTON2);
					ButtonView bv = parseButtonValues(button2JSON);
					views.add(bv);
				}
				if (json.has(JSON_RMA_POPUP_BUTTON3)) {
					JSONObject button3JSON = json.getJSONObject(JSON_RMA_POPUP_BUTTON3);
					ButtonView bv = parseButtonValues(button3JSON);
					views.add(bv);
				}
				
				Log.d("JVAdNetwork", "Show popup");
				showPopup();
			}
		}
	}
	
	/**
	 * The Handler is created lazily on the calling thread's Looper, so the delayed runnable runs
	 * on that thread.
	 */
	private void startTimer(){
		if (handler == null) {
			handler = new Handler();
		}
		// Removing the pending runnable first keeps at most one delayed popup queued. Example: 5
		// minutes posts a delay of 300000 ms.
		handler.removeCallbacks(popupDelayed);
		handler.postDelayed(popupDelayed, minutes * 60000);
	}
	
	/**
	 * Returns false when the context is null or no running process list is available.
	 * Otherwise it is true only if a process named like the package has IMPORTANCE_FOREGROUND.
	 */
	private boolean isAppOnForeground(Context context) {
	    boolean isForeground = false;
	    if (context != null) {
	        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	        if (appProcesses != null) {
	            final String packageName = context.getPackageName();
	            for (RunningAppProcessInfo appProcess : appProcesses) {
	                // Only a process whose name equals the package name exactly counts; separately
	                // named processes of the app do not match.
	                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND 
	                		&& appProcess.processName.equals(packageName)) {
	                    isForeground = true;
	                    break;
	                }
	            }
	        }
	    }
	    return isForeground;
	}
	
	/**
	 * All five font keys are read with getString, so a missing key throws JSONException and stops
	 * the whole parse.
	 */
	private void parseFontValues(JSONObject object, View view) throws JSONException {
		String tempString = object.getString(JSON_FONT_ALIGN);
		view.setFontAlign(tempString);
		tempString = object.getString(JSON_FONT_COLOR);
		view.setFontColor(tempString);
		tempString = object.getString(JSON_FONT_FAMILY);
		view.setFontFamily(tempString);
		tempString = object.getString(JSON_FONT_SIZE);
		view.setFontSize(tempString);
		tempString = object.getString(JSON_FONT_WEIGHT);
		view.setFontWeight(tempString);
	}
	
	/**
	 * Action and caption keys are required as well; the action code is what buttonClicked later
	 * receives.
	 */
	private ButtonView parseButtonValues(JSONObject object) throws JSONException{
		ButtonView bv = new ButtonView();
		parseFontValues(object, bv);
		bv.setActionCode(object.getString(JSON_ACTION_CODE));
		bv.setCaptionText(object.getString(JSON_CAPTION_TEXT));
		return bv;
	}
	
	/**
	 * Reports action "113" to the server before the dialog is built, then marks the dialog as
	 * showing.
	 */
	private void showPopup(){
		isGetRate = false;
		currentActionCode = "113";
		loadData();
		
		isAlertShowing = true;
		Context context = ContextHolder.getInstance().getContext();
		ScrollView scroll = new ScrollView(context);
    	LinearLayout mainLayout = new LinearLayout(context);
    	LayoutParams mainParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	mainParam.setMargins(GlobalUtils.convertDpiToPixels(context, 15), 
    			GlobalUtils.convertDpiToPixels(context, 15), 
    			GlobalUtils.convertDpiToPixels(context, 15), 
    			GlobalUtils.convertDpiToPixels(context, 15));
    	mainLayout.setOrientation(LinearLayout.VERTICAL);
    	mainLayout.setLayoutParams(mainParam);
    	scroll.addView(mainLayout);
    	
    	LinearLayout textContLayout = new LinearLayout(context);
    	textContLayout.setOrientation(LinearLayout.VERTICAL);
    	mainLayout.addView(textContLayout);
    	
    	LinearLayout buttonsContLayout = new LinearLayout(context);
    	
    	boolean isButtonVer = true;
    	// A missing value or "0" puts buttons side by side; any other value stacks them
    	// vertically.
    	if (buttonAlignVer == null || buttonAlignVer.equals("0")) {
			buttonsContLayout.setOrientation(LinearLayout.HORIZONTAL);
			isButtonVer = false;
		}else{
			buttonsContLayout.setOrientation(LinearLayout.VERTICAL);
		}
    	mainLayout.addView(buttonsContLayout);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(scroll);
		// Not cancelable, so back presses do not dismiss it; it closes through a button or
		// invalidate.
		builder.setCancelable(false);
		alertDialog = builder.show();
		// Views are added after show(), into layouts that already belong to the dialog's content
		// view.
		addViews(textContLayout, buttonsContLayout, views, alertDialog, isButtonVer);
	}
	
	/**
	 * Title and message views go to the text layout and buttons to the button layout whatever
	 * their list order, so text always sits above buttons.
	 */
	private void addViews(LinearLayout textLayout, LinearLayout buttonsLayout, final List<View> views,
			final AlertDialog alertDialog, boolean isButtonsVer){
		Context context = ContextHolder.getInstance().getContext();
		for (int i = 0; i < views.size(); i++) {
			switch (views.get(i).getViewType()) {
			case TitleView:
				TitleView tView = (TitleView) views.get(i);
				TextView titleView = new TextView(context);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.setMargins(GlobalUtils.convertDpiToPixels(context, 10), 
						GlobalUtils.convertDpiToPixels(context, 20),
						GlobalUtils.convertDpiToPixels(context, 10),
						0);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				titleView.setLayoutParams(params);
				titleView.setText(tView.getTitleText());
				textLayout.addView(titleView);
				break;
			case MessageView:
				MessageView mView = (MessageView) views.get(i);
				TextView messageView = new TextView(context);
				LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				msgParams.setMargins(GlobalUtils.convertDpiToPixels(context, 10), 
						GlobalUtils.convertDpiToPixels(context, 20),
						GlobalUtils.convertDpiToPixels(context, 10),
						GlobalUtils.convertDpiToPixels(context, 20));
				msgParams.gravity = Gravity.CENTER_HORIZONTAL;
				messageView.setLayoutParams(msgParams);
				messageView.setText(mView.getMessageText());
				textLayout.addView(messageView);
				break;
			case ButtonView:
				final ButtonView buttonView = (ButtonView) views.get(i);
				Button button = new Button(context);
				LayoutParams param = null;
				if (isButtonsVer) {
					param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				}else{
					// Weight 1 on every button makes horizontal buttons share the row width
					// equally, for example three buttons get a third each.
					param = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1);
				}
				button.setLayoutParams(param);
				button.setText(buttonView.getCaptionText());
				buttonsLayout.addView(button);
				button.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(android.view.View v) {
						// The dialog is dismissed before the action is handled, so a review link
						// opens with the popup already closed.
						alertDialog.dismiss();
						buttonClicked(buttonView.getActionCode());
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Action "102" records the current version so rateApplication stops offering the popup for it,
	 * then opens the review URL with ACTION_VIEW. Every action is then tracked and clears
	 * isAlertShowing.
	 */
	private void buttonClicked(String actionCode){
		if (actionCode.equals("102")) {
			String versionName = "no_app_version";
			try {
				Context context = ContextHolder.getInstance().getContext();
	            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	        } catch (NameNotFoundException e) {
	        }
			Context context = ContextHolder.getInstance().getContext();
			SharedPreferences sharDefs = context.getSharedPreferences("jvadnetworkprefs", Context.MODE_PRIVATE);
			Editor editor = sharDefs.edit();
			editor.putString("app_version_review", versionName);
			editor.commit();
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewUrl));
			context.startActivity(intent);
		}
		// Clearing the flag means the next rateApplication follows the normal decision path
		// instead of rebuilding this dialog.
		isAlertShowing = false;
		isGetRate = false;
		currentActionCode = actionCode;
		loadData();
	}
	
	@Override
    public void invalidate(){
		// Dismisses whichever dialog is current, popup or upgrade message; isAlertShowing stays
		// set, so the next rateApplication rebuilds the popup from the stored body.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
