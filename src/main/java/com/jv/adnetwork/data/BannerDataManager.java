/*
 * Requests adverts from the ad server, shows them as a bottom banner, a centred full-screen image
 * or a text popup dialog, and reports impressions and clicks back to the server. One shared
 * instance keeps the state of the current advert, and currentRequestType decides which URL,
 * parameters and event type the inherited loadData cycle uses. A show method stores the advert
 * type and starts an AdvertRequest. handleEvent parses the JSON reply into fields, then builds the
 * views, while a Timer requests a new advert after the server's duration. invalidate tears all of
 * this down, and ImageDownload fetches banner bitmaps off the UI thread through a shared image
 * cache.
 */
package com.jv.adnetwork.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jv.adnetwork.cache.CacheImage;
import com.jv.adnetwork.cache.ImageCacheMap;
import com.jv.adnetwork.content.FileContent;
import com.jv.adnetwork.task.DataEvent;
import com.jv.adnetwork.utils.GlobalUtils;
import com.jv.adnetwork.view.CloseBannerButton;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerDataManager extends AbstractDataManager {

	private static final String PIMAGE_NAME = "pimage_name";
	private static final String CLICK_URL = "click_url";
	private static final String TARGET_APPID = "target_appid";
	private static final String SOURCE_APPID = "source_appid";
	private static final String ACTION_CODE = "action_code";
	private static final String BANNER_ID = "banner_id";
	private static final String BANNERGROUP_ID = "bannergroup_id";
	private static final String PUBLISHER_ID = "publisher_id";
	private static final String POPUP_ID = "popupad_id";
	private static final String POPUPGROUP_ID = "popupgroup_id";
	private static final String POPUP_DESCRIPTION = "popup_description";
	private static final String POPUP_TITLE = "popup_title";

	private static final String RESPONCE_CODE = "responsecode";
	private static final String ERROR_MESSAGE = "errormessage";
	private static final String DURATION = "duration";
	private static final String LIMAGE_NAME = "limage_name";
	private static final String FONT_WEIGHT = "font_weight";
	private static final String FONT_FAMILY = "font_family";
	private static final String FONT_ALIGN = "font_align";
	
	/**
	 * Advert type codes sent to the server as ad_type. BANNER is the only one laid out full width
	 * at the bottom, while the others are centred with a close button and a border.
	 */
	private static final int BANNER = 501;
	private static final int FULLBANNER = 502;
	private static final int CUSTOMBANNER = 503;
	private static final int TEXTBANNER = 504;

	/**
	 * Created lazily by getInstance and shared by every caller afterwards.
	 */
	private static BannerDataManager instance;
	/**
	 * Picks the endpoint in getDataURL, the parameters in getPairs and the event type in
	 * getEventType, so it must be set before each loadData call.
	 */
	private BannerRequestType currentRequestType;
	private int advertType;
	private ImageCacheMap cache;
	private String bannerId;
	private String bannerGroupId;
	private String sourceAppId;
	private String targetAppId;
	private String clickUrl;
	private String imageUrl;
	private ImageView bannerImageView;
	/**
	 * Full-screen overlay that holds the banner image and close button; it is rebuilt on every
	 * loadBannerData call.
	 */
	private RelativeLayout dimmerLayout;
	private RelativeLayout parentLayout;
	/**
	 * Schedules the next AdvertRequest after duration seconds; each scheduling path cancels or
	 * replaces the old timer first.
	 */
	private Timer timer;
	private Integer actionCode;
	private String popupId;
	private String popupGroupId;
	private String popupDescription;
	private String popupTitle;
	private int duration;
	private AlertDialog popup;
	/**
	 * Stays true after a popup is dismissed with invalidate(true), so showTextPopup can rebuild
	 * the dialog from the parsed fields without a new request.
	 */
	private boolean isAlertShowing;
	/**
	 * Holds only buttons whose required flag was 1, in the order popup_button1, popup_button2 and
	 * so on.
	 */
	private List<PopupButton> popupButtons;
	private CloseBannerButton closeBanner;

	/**
	 * Sizes the banner view with integer arithmetic, multiplying before dividing. BANNER fills the
	 * parent width and keeps the aspect ratio: a 640x100 image in a 1080 wide parent gets height
	 * 100*1080/640 = 168. Other types fit the image inside 70% of the parent and add the border on
	 * both sides. In a 1000x800 parent the box is 700x560, and a 400x300 image would be 746 wide
	 * at height 560, which exceeds 700. It is therefore width bound at 700 + border by 300*700/400
	 * = 525 + border.
	 */
	public static RelativeLayout.LayoutParams getBannerImageLayoutParams(int advertType, 
			ImageView bannerImageView, Bitmap newImage, int parentWidth, int parentHeight) {
		// The view's existing params are changed in place and returned, so they must already be
		// RelativeLayout params, as set in addBanner.
		RelativeLayout.LayoutParams bannerImageParams = (RelativeLayout.LayoutParams) bannerImageView.getLayoutParams();
		if(advertType == BANNER)
		{
			bannerImageParams.width = parentWidth;		
			bannerImageParams.height = newImage.getHeight() * parentWidth / newImage.getWidth();
		} else {
			int newWidth = (int) (parentWidth * 0.7);
			int newHeight = (int) (parentHeight * 0.7);
			
			// The padding set in setFsBannerParams is added on both sides, so the image keeps its
			// computed size inside the nine-patch frame.
			int border = getBorderWidth() * 2;
			
			if(newWidth > (newImage.getWidth() * newHeight / newImage.getHeight())) {
				bannerImageParams.height = border + newHeight;	
				bannerImageParams.width = (newImage.getWidth() * newHeight / newImage.getHeight()) + border;
			} else {
				bannerImageParams.width = border + newWidth;		
				bannerImageParams.height = (newImage.getHeight() * newWidth/ newImage.getWidth()) + border;
			}		
		}
		return bannerImageParams;
	}
	
	public BannerDataManager() {
		// The second argument works out to 3,600,000; what both values mean is decided by
		// ImageCacheMap.
		cache = new ImageCacheMap(20000, 60 * 60 * 1000L);
		popupButtons = new ArrayList<PopupButton>();
	}

	public static BannerDataManager getInstance() {
		if (instance == null) {
			instance = new BannerDataManager();
		}
		return instance;
	}

	@Override
	public String getDataURL() {
		// Builds the endpoint from the base URL, using a fixed suffix for each reporting request
		// type.
		String result = "";
		DataManager dataManager = DataManager.getInstance();
		switch(currentRequestType)
		{
		case SendBannerImpression:
			result = dataManager.getBaseUrl() + "SendBannerImpression";
			break;
		case SendBannerClick:
			result = dataManager.getBaseUrl() + "SendBannerClick";
			break;
		case SendPopupClick:
			result = dataManager.getBaseUrl() + "sendpopupclick";
			break;
		case SendPopupImpression:
			result = dataManager.getBaseUrl() + "sendpopupimpression";
			break;
		default:
			// Any other type falls back to a fresh advert request, and the field is reset so
			// getPairs and getEventType agree with the URL.
			currentRequestType = BannerRequestType.AdvertRequest;
			result = dataManager.getBaseUrl() + "advert_request";
			break;
		}
		return result;
	}

	@Override
	public List<NameValuePair> getPairs() 
	{
		// session_id and signature come first in every request. An AdvertRequest then adds ad_type
		// and orientation, and every other type adds the source and target app ids plus either
		// popup or banner ids.
		List<NameValuePair> result = new ArrayList<NameValuePair>();

		NameValuePair nameValuePair1 = new BasicNameValuePair("session_id", SessionDataManager.getInstance().getSessionId());
		result.add(nameValuePair1);
		
		NameValuePair nameValuePair = new BasicNameValuePair("signature", SessionDataManager.getInstance().getSignature());
		result.add(nameValuePair);
		
		if(currentRequestType == BannerRequestType.AdvertRequest)
		{
			// ad_type is the numeric type code, for example "501" for BANNER.
			NameValuePair nameValuePair3 = new BasicNameValuePair("ad_type",String.valueOf(advertType));
			result.add(nameValuePair3);	
			Context context = ContextHolder.getInstance().getContext();
			Configuration config = context.getResources().getConfiguration();
			String value = "";
			// Orientation is sent as P or L, with B for any other configuration value.
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				value = "P";
			}
			else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				value = "L";
			} else {
				value = "B";
			}
			
			NameValuePair nameValuePair4 = new BasicNameValuePair("orientation", value);
			result.add(nameValuePair4);		
				
		} else {
			NameValuePair nameValuePair4 = new BasicNameValuePair(SOURCE_APPID, sourceAppId);
			result.add(nameValuePair4);
			NameValuePair nameValuePair5 = new BasicNameValuePair(TARGET_APPID, targetAppId);
			result.add(nameValuePair5);

			if(currentRequestType == BannerRequestType.SendPopupClick || currentRequestType == BannerRequestType.SendPopupImpression) {
				NameValuePair nameValuePair6 = new BasicNameValuePair(POPUP_ID, popupId);
				result.add(nameValuePair6);
				NameValuePair nameValuePair7 = new BasicNameValuePair(POPUPGROUP_ID, popupGroupId);
				result.add(nameValuePair7);
				if(currentRequestType == BannerRequestType.SendPopupClick)
				{					
					// actionCode is assigned by buttonClicked just before a SendPopupClick is
					// loaded.
					NameValuePair nameValuePair8 = new BasicNameValuePair(ACTION_CODE, actionCode.toString());
					result.add(nameValuePair8);
				}
			} else {
				NameValuePair nameValuePair6 = new BasicNameValuePair(BANNER_ID, bannerId);
				result.add(nameValuePair6);
				NameValuePair nameValuePair7 = new BasicNameValuePair(BANNERGROUP_ID, bannerGroupId);
				result.add(nameValuePair7);	
			}

		}
		return result;
	}

	@Override
	public int getEventType() 
	{
		// Banner impressions map to event 6 and banner clicks to event 4. Every other request
		// type, advert requests and both popup reports included, maps to 3, which handleEvent
		// treats as an advert reply.
		int result = 3;
		switch(currentRequestType)
		{
		case SendBannerImpression:
			result = 6;
			break;
		case SendBannerClick:
			result = 4;
			break;
		}
		return result;
	}

	@Override
	public void handleEvent(DataEvent e)
	{
		// The parent handling runs first. The reply is then used only when it carries data whose
		// responsecode string is "200"; otherwise the server's errormessage is logged.
		super.handleEvent(e);
		if(e.getData() != null)
		{
			JSONObject jsonObject = (JSONObject) e.getData();
			Log.d("JVAdNetwork", jsonObject.toString());
			try {
				if(jsonObject.getString(RESPONCE_CODE).equals("200"))
				{
					switch(e.getType())
					{
					// Event 0 arrives when this manager was registered as a session consumer
					// because no session existed yet. It retries the pending request once a
					// non-empty session id is available, or registers again.
					case 0:
						// session has been created
						SessionDataManager sessionDataManager = SessionDataManager.getInstance();
						if(sessionDataManager.getSessionId() != null && !sessionDataManager.getSessionId().equals(""))
						{
							loadData();
						} else {
							Log.e("JVAdNetwork", "Session id not setted");
							sessionDataManager.addConsumer(this, 0);
						}
						break;
					// For a text popup the parsed reply is reported as an impression before the
					// dialog is built. Banner types parse the image URL first so addBanner can
					// load it.
					case 3:
						
						if(advertType == TEXTBANNER)
						{
							parsePopupData(jsonObject);
							currentRequestType = BannerRequestType.SendPopupImpression;
							loadData();
							addPopup();
						}else {
							parseBannerData(jsonObject);
							addBanner();
						}
						break;
					}
				} else {
					String errorMessage = jsonObject.getString(ERROR_MESSAGE);
					Log.e("JVAdNetwork", errorMessage); 
				}
			} catch (JSONException e1) {
				Log.e("JVAdNetwork", e1.getMessage());
			}
		}
	}

	/**
	 * Reads the popup fields and buttons, removes any timer and dialog left from the previous
	 * popup, then schedules the next advert request. A duration of "30" gives a 30,000 ms delay.
	 */
	private void parsePopupData(JSONObject jsonObject) throws JSONException {
		popupId = jsonObject.getString(POPUP_ID);
		popupGroupId = jsonObject.getString(POPUPGROUP_ID);
		popupDescription = jsonObject.getString(POPUP_DESCRIPTION);
		popupTitle = jsonObject.getString(POPUP_TITLE);
		sourceAppId = jsonObject.getString(SOURCE_APPID);
		targetAppId = jsonObject.getString(TARGET_APPID);
		clickUrl = jsonObject.getString(CLICK_URL);
		duration = Integer.valueOf(jsonObject.getString(DURATION));
		
		popupButtons.clear();
		
		String popupButtonBase = "popup_button";
		int index = 1;
		
		// Buttons are read from popup_button1 upwards and stop at the first missing index, so a
		// gap ends the list.
		while (jsonObject.has(popupButtonBase + index)) {
		    JSONObject singleButton = jsonObject.getJSONObject(popupButtonBase + index);
		    parsePopupButton(singleButton);
		    index++;
		}

		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if(popup != null)
		{
			popup.dismiss();
			popup = null;
			isAlertShowing = false;
		}

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentRequestType = BannerRequestType.AdvertRequest;
				loadData();
			}
		}, 1000 * duration);
	}

	/**
	 * Parses one button description. Unknown weight, family or alignment strings fall back to
	 * NORMAL, ARIAL and CENTER.
	 */
	private void parsePopupButton(JSONObject jsonObject) throws JSONException {
		PopupButton.Weight weight; 
		if(jsonObject.getString(FONT_WEIGHT).equals("bold"))
		{
			weight = PopupButton.Weight.BOLD;
		}else if(jsonObject.getString(FONT_WEIGHT).equals("bolder"))
		{
			weight = PopupButton.Weight.BOLDER;
		}else {
			weight = PopupButton.Weight.NORMAL;
		}
		
		PopupButton.FontFamily fontFamily;
		
		if(jsonObject.getString(FONT_FAMILY).equals("helvetica"))
		{
			fontFamily = PopupButton.FontFamily.HELVETICA;
		}else if(jsonObject.getString(FONT_FAMILY).equals("verdana"))
		{
			fontFamily = PopupButton.FontFamily.VERDANA;
		}else {
			fontFamily = PopupButton.FontFamily.ARIAL;
		}
		
		PopupButton.FontAlign fontAlign;
		
		if(jsonObject.getString(FONT_ALIGN).equals("left"))
		{
			fontAlign = PopupButton.FontAlign.LEFT;
		}else if(jsonObject.getString(FONT_ALIGN).equals("right"))
		{
			fontAlign = PopupButton.FontAlign.RIGHT;
		}else if(jsonObject.getString(FONT_ALIGN).equals("justify"))
		{
			fontAlign = PopupButton.FontAlign.JUSTIFY;
		}else {
			fontAlign = PopupButton.FontAlign.CENTER;
		}
		
		String sizeString = jsonObject.getString("font_size");
		// Drops the last two characters of the size, so "14px" becomes 14.
		int fontSize = Integer.parseInt(sizeString.substring(0, sizeString.length() - 2));
		
		// Skips the leading character and reads the rest as hex, so "#FF0000" becomes 0xFF0000
		// with no alpha bits set.
		int color = Integer.parseInt(jsonObject.getString("font_color").substring(1), 16);
		
		
		PopupButton popupButton = new PopupButton(weight, fontAlign, fontFamily, jsonObject.getString("button_text"), fontSize, jsonObject.getInt("action_code"), color, jsonObject.getInt("required") == 1);
		// Buttons whose required value is not 1 are parsed but dropped.
		if(popupButton.isRequired()) {
			popupButtons.add(popupButton); 
		}
	}

	/**
	 * The image URL is the image server URL, then the publisher id, a slash and the image name.
	 * Portrait uses pimage_name and every other orientation uses limage_name.
	 */
	private void parseBannerData(JSONObject jsonObject) throws JSONException {
		StringBuilder sb = new StringBuilder(SessionDataManager.getInstance().getImageServerUrl());
		String publisherId = jsonObject.getString(PUBLISHER_ID);

		Context context = ContextHolder.getInstance().getContext();
		Configuration config = context.getResources().getConfiguration();
		String resultImageName = "";
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			resultImageName = jsonObject.getString(PIMAGE_NAME);
		}
		else
		{
			resultImageName = jsonObject.getString(LIMAGE_NAME);
		}
		
		sb.append(publisherId).append("/").append(resultImageName);
		imageUrl = sb.toString();
		Log.d("JVAdNetwork", "Banner url - " + imageUrl);

		bannerId = jsonObject.getString(BANNER_ID);
		bannerGroupId = jsonObject.getString(BANNERGROUP_ID);
		sourceAppId = jsonObject.getString(SOURCE_APPID);
		targetAppId = jsonObject.getString(TARGET_APPID);
		clickUrl = jsonObject.getString(CLICK_URL);
		// This local value shadows the duration field, so banner replies leave the popup duration
		// unchanged.
		int duration = Integer.valueOf(jsonObject.getString(DURATION));

		// Only the bottom banner refreshes itself on a timer; full-screen and custom banners stay
		// until they are closed or clicked.
		if(advertType == BANNER) {
			if(timer != null)
			{
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					currentRequestType = BannerRequestType.AdvertRequest;
					loadData();
				}
			}, 1000 * duration);
		}
	}

	/**
	 * Builds the popup dialog from the fields that parsePopupData stored. It is also reached from
	 * showTextPopup to show a paused popup again without a request.
	 */
	private void addPopup() {
		// Reshowing a paused popup needs a new refresh timer, because invalidate cancelled the old
		// one.
		if(isAlertShowing) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					currentRequestType = BannerRequestType.AdvertRequest;
					loadData();
				}
			}, 1000 * duration);
		}

		isAlertShowing = true;
		final Context context = ContextHolder.getInstance().getContext();
		ScrollView parentView = new ScrollView(context);
		LinearLayout parentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		pageLayoutParams.setMargins(GlobalUtils.convertDpiToPixels(context, 15),
				GlobalUtils.convertDpiToPixels(context, 15), 
				GlobalUtils.convertDpiToPixels(context, 15),
				GlobalUtils.convertDpiToPixels(context, 15));
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setLayoutParams(pageLayoutParams);
		parentView.addView(parentLayout);

		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.addView(headerLayout);

		LinearLayout footerLayout = new LinearLayout(context);
		parentLayout.addView(footerLayout);

		TextView messageView = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		textParams.setMargins(GlobalUtils.convertDpiToPixels(context, 10),
				GlobalUtils.convertDpiToPixels(context, 20), 
				GlobalUtils.convertDpiToPixels(context, 10),
				GlobalUtils.convertDpiToPixels(context, 20));
		
		textParams.gravity = Gravity.CENTER_HORIZONTAL;
		messageView.setLayoutParams(textParams);
		messageView.setTextSize(14);
		messageView.setText(popupDescription);
		headerLayout.addView(messageView);	


		// the first button also opens the click url, the last one only closes the popup
		int index = 1;
		// Each button gets weight 1, so the buttons share the footer width evenly. Only the BOLD
		// weight changes the typeface.
		for (final PopupButton pb : popupButtons) {
			Button pButton = new Button(context);
			pButton.setText(pb.getText());
			pButton.setTextSize(pb.getSize());
			if(pb.getWeight() == PopupButton.Weight.BOLD)
			{
				pButton.setTypeface(null, Typeface.BOLD);
			}
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			pButton.setLayoutParams(buttonParams);
			
			footerLayout.addView(pButton);
			
			if(index == 1) {
				pButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						invalidate(false); 
						buttonClicked(pb.getCode());
						
						if(clickUrl != null && clickUrl.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(clickUrl));
							context.startActivity(intent);
						}
					}
				});
			}
			// With a single button both conditions hold, and this listener replaces the first one,
			// so that button only closes the popup and reports the click.
			if(index == popupButtons.size()) {
				pButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// invalidate(false) dismisses the dialog and clears isAlertShowing, so a
						// later showTextPopup asks the server for a new popup.
						invalidate(false); 
						buttonClicked(pb.getCode());
					}
				});
			}
			index++;
		}


		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(popupTitle);
		builder.setView(parentView);
		// The dialog cannot be cancelled with the back key, so it closes only through its buttons
		// or invalidate.
		builder.setCancelable(false);
		popup = builder.show();
	}

	/**
	 * Creates the image view and close button only while bannerImageView is null, which is true
	 * after loadBannerData or invalidate. It then shows the bitmap from the cache or starts a
	 * download.
	 */
	private void addBanner() {
		Context context = ContextHolder.getInstance().getContext();
		if(bannerImageView == null)
		{			
			bannerImageView = new ImageView(context);	
			bannerImageView.setClickable(true);
			bannerImageView.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no click URL the overlay is removed and the view is dropped, so the
					// next addBanner builds a fresh one.
					if(clickUrl == null || clickUrl.length() == 0)
					{
						Log.e("JVAdNetwork", "Click url null ar empty");
						parentLayout.removeView(dimmerLayout);
						bannerImageView = null;
					} else {
						// The close button is hidden, the click is reported, and the browser is
						// opened with the click URL.
						if(closeBanner != null) {
							closeBanner.setVisibility(View.GONE);
						}
						currentRequestType = BannerRequestType.SendBannerClick;
						loadData();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)); 
						ContextHolder.getInstance().getContext().startActivity(intent);
					}
				}
			});
			RelativeLayout.LayoutParams bannerParams;
			if(advertType == BANNER)
			{
				RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
				bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				bannerImageView.setLayoutParams(bottomParams);

			} else {
				bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				bannerImageView.setLayoutParams(bannerParams);
				
				// The close button stays hidden until setFsBannerParams places it on the sized
				// image.
				closeBanner = new CloseBannerButton(context);
				closeBanner.setClickable(true);
				closeBanner.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						invalidate(false); 
					}
				});
			}
			dimmerLayout.addView(bannerImageView);

			if(closeBanner != null && advertType != BANNER) {				
				dimmerLayout.addView(closeBanner);			
				closeBanner.setVisibility(View.GONE);
			}	
		}

		// A cached bitmap is sized and shown at once. Only the download path in
		// ImageDownload.onPostExecute reports an impression.
		if(cache.get(imageUrl) != null)
		{				
			Bitmap responseBitmap = cache.get(imageUrl).getBitmap(); 
			RelativeLayout.LayoutParams params = getBannerImageLayoutParams(advertType, bannerImageView, responseBitmap,
					dimmerLayout.getWidth(), dimmerLayout.getHeight());
			bannerImageView.setLayoutParams(params);	
			if(advertType != BANNER)
			{
				setFsBannerParams(params);
			}
			bannerImageView.setImageBitmap(responseBitmap);
		}
		else {
			ImageDownload imageDownload = new ImageDownload();
			imageDownload.execute(imageUrl);
		}
	}

	/**
	 * Places the close button on the top right corner of the centred image, dims the overlay and
	 * frames the image. For an overlay of 1000x800, params of 720x545 and a 56 px button,
	 * leftMargin is 1000 - 140 - 28 - 3 = 829 and topMargin is 127 - 28 + 3 = 102.
	 */
	private void setFsBannerParams(RelativeLayout.LayoutParams params){
		// close button sits on the top right corner of the centered image
		int closeButtonSize = convertDpiToPixels(28);
		float leftMargin = dimmerLayout.getWidth() - ((dimmerLayout.getWidth() - params.width) / 2) - closeButtonSize/2 - 3;
		float topMargin = ((dimmerLayout.getHeight() - params.height) / 2) - (closeButtonSize/2) + 3;

		RelativeLayout.LayoutParams closeBannerParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
		closeBannerParams.setMargins((int)leftMargin, (int)topMargin, 0, 0);
		closeBanner.setLayoutParams(closeBannerParams);

		closeBanner.setVisibility(View.VISIBLE);
		// Semi-transparent black in ARGB form dims the host screen behind the full-screen banner.
		this.dimmerLayout.setBackgroundColor(0xB2000000);
		
		Context context = ContextHolder.getInstance().getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Bitmap bm;
		// The lower-density nine-patch is used up to DENSITY_HIGH, matching the threshold in
		// getBorderWidth.
		if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			bm = FileContent.getBorderBitmap();
		} else {
			bm = FileContent.getBorderHdpiBitmap();
		}
		
		byte[] chunk = bm.getNinePatchChunk();
		NinePatchDrawable d = new NinePatchDrawable(context.getResources(), bm, chunk, new Rect(), null);
		int borderSize = getBorderWidth();
		bannerImageView.setBackgroundDrawable(d);	
		bannerImageView.setPadding(borderSize, borderSize, borderSize, borderSize);
	}

	/**
	 * Downloads and decodes a banner bitmap on a background thread and applies it on the UI
	 * thread, reading and writing the outer manager's fields.
	 */
	public class ImageDownload extends AsyncTask<String, Void, Bitmap>
	{
		public static final int DEFAULT_BUFFER_SIZE = 8192;
		private static final String CONNECTION = "Connection";
		private static final String KEEP_ALIVE = "Keep-Alive";

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// invalidate nulls the view, so a download that finishes after the banner is removed
			// is dropped without being shown or counted, as is a download that failed.
			if(bannerImageView != null && result != null)
			{				
				RelativeLayout.LayoutParams params = getBannerImageLayoutParams(advertType, bannerImageView, result, 
						dimmerLayout.getWidth(), dimmerLayout.getHeight());
				bannerImageView.setLayoutParams(params);	
				if(advertType != BANNER)
				{
					setFsBannerParams(params);
				}
				bannerImageView.setImageBitmap(result);
				currentRequestType = BannerRequestType.SendBannerImpression;
				loadData();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			InputStream in = null;
			try {
				in = download(params[0]);
				bm = BitmapFactory.decodeStream(in);
				// Only a decoded bitmap is cached. An OutOfMemoryError is logged and the method
				// returns null.
				if (bm != null) {
					cache.put(params[0], new CacheImage(bm));
				}
			} catch (OutOfMemoryError e) {
				Log.e("JVAdNetwork", Log.getStackTraceString(e));
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
				}
			}
			return bm;
		}

		/**
		 * Opens a keep-alive HTTP connection and wraps its stream in an 8192-byte buffer. Any
		 * caught failure leaves the stream null, and IOExceptions are not logged.
		 */
		private BufferedInputStream download(String urlString) {
			URL url = null;
			HttpURLConnection connection = null;
			BufferedInputStream inputStream = null;
			try {
				url = new URL(urlString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setRequestProperty(CONNECTION, KEEP_ALIVE);
				connection.connect();

				inputStream = new BufferedInputStream(
						connection.getInputStream(), DEFAULT_BUFFER_SIZE);
			} catch (MalformedURLException e) {
				Log.d("JVAdNetwork", Log.getStackTraceString(e));
			} catch (IOException e) {

			} catch (OutOfMemoryError e) {
				Log.d("JVAdNetwork", Log.getStackTraceString(e));
			} catch (IllegalStateException e) {
				Log.d("JVAdNetwork", Log.getStackTraceString(e));
			}

			return inputStream;
		}
	}
	
	/**
	 * All three banner entry points only set the type code before sharing the same request path.
	 */
	public void showBanner(RelativeLayout parLa){
		advertType = BANNER;		
		loadBannerData(parLa);
	}
	
	public void showFullBanner(RelativeLayout parLa){
		advertType = FULLBANNER;		
		loadBannerData(parLa);
	}
	
	public void showCustomBanner(RelativeLayout parLa){
		advertType = CUSTOMBANNER;		
		loadBannerData(parLa);
	}
	
	/**
	 * A popup paused with invalidate(true) is rebuilt locally. Otherwise an advert request is sent
	 * without a parent layout, because the popup is a dialog.
	 */
	public void showTextPopup() {
		advertType = TEXTBANNER;		
		if(isAlertShowing) {
			addPopup();
		} else {
			loadBannerData(null);			
		}
	}
	
	/**
	 * Resets the request type to AdvertRequest and builds a new transparent overlay. It sends the
	 * request now if a session exists, or registers for event 0 so handleEvent retries once the
	 * session is ready.
	 */
	private void loadBannerData(RelativeLayout parLa) {
		currentRequestType = BannerRequestType.AdvertRequest;
		
		parentLayout = parLa;
		dimmerLayout = new RelativeLayout(ContextHolder.getInstance().getContext()); 
		dimmerLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dimmerLayout.setBackgroundColor(Color.TRANSPARENT);
		// text popups are requested without a parent layout
		if(parentLayout != null)
		{
			parentLayout.addView(dimmerLayout);
		}
		
		SessionDataManager sessionDataManager = SessionDataManager.getInstance();
		if(sessionDataManager.getSessionId() != null && !sessionDataManager.getSessionId().equals(""))
		{
			loadData();
		} else {
			Log.e("JVAdNetwork", "Session id not setted, please wait while session will be setted");
			sessionDataManager.addConsumer(this, 0);
		}
	}

	@Override
	public void invalidate() {
		invalidate(true);
	}
	
	/**
	 * Cancels the refresh timer, removes the banner views and overlay, dismisses the popup and
	 * stops waiting for a session. isAlertShowing changes only when a popup was actually shown.
	 */
	public void invalidate(boolean isPause) {
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if(dimmerLayout != null)
		{
			dimmerLayout.removeView(closeBanner);
			dimmerLayout.removeView(bannerImageView);
			// Nulling the view makes a pending ImageDownload drop its result and makes the next
			// addBanner create a new view.
			bannerImageView = null;			
		}
		if(parentLayout != null)
		{
			parentLayout.removeView(dimmerLayout);
			dimmerLayout = null;
		}
		if(popup != null)
		{
			popup.dismiss();
			popup = null;
			isAlertShowing = isPause;
		}

		SessionDataManager.getInstance().removeConsumer(this, 0);
		super.invalidate();
	}
	
	/**
	 * Rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5 + 0.5, which truncates to 14.
	 */
	public static int convertDpiToPixels(int dip) 
	{ 
		Resources r = ContextHolder.getInstance().getContext().getResources(); 
		float scale = r.getDisplayMetrics().density; 
		int pixels = (int) (dip * scale + 0.5f); 
		return pixels;
	}

	public void setCurrentRequestType(BannerRequestType currentRequestType) {
		this.currentRequestType = currentRequestType;
	}
	                     
	/**
	 * Stores the button's action code for getPairs and sends a SendPopupClick request.
	 */
	private void buttonClicked(int code) {
		setCurrentRequestType(BannerRequestType.SendPopupClick);
		actionCode = code;
		loadData();
	}
	
	/**
	 * Border thickness is 9 dp up to DENSITY_HIGH and 14 dp above it. It is used both for the
	 * image padding and for the size added in getBannerImageLayoutParams.
	 */
	private static int getBorderWidth() {
		Context context = ContextHolder.getInstance().getContext();
		int borderSize;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if(metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			borderSize = BannerDataManager.convertDpiToPixels(9);
		} else {
			borderSize = BannerDataManager.convertDpiToPixels(14); 
		}
		return borderSize;
	}
}
