/*
 * Fetches a list of promoted apps from the ad server and shows it as a full-screen scrolling
 * overlay, then reports impressions and clicks back to the server. Every request goes through the
 * inherited loadData, which reads getDataURL, getPairs and getEventType, so currentRequestType
 * must be set before each call. The server's JSON reply comes back through handleEvent, which
 * parses the item list and builds the overlay inside the caller's RelativeLayout. invalidate
 * removes the overlay, and the isAlertShowing flag decides whether a later show reuses the parsed
 * list or asks the server again.
 */
package com.jv.adnetwork.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jv.adnetwork.cache.CacheImage;
import com.jv.adnetwork.cache.ImageCacheMap;
import com.jv.adnetwork.cache2.ImageLoader;
import com.jv.adnetwork.task.DataEvent;
import com.jv.adnetwork.ui.MoreAppsItemCell;
import com.jv.adnetwork.view.CloseBannerButton;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsDataManager extends AbstractDataManager {

	/**
	 * Created on the first getInstance call and then shared; the same instance is registered with
	 * SessionDataManager when the session is not ready yet.
	 */
	private static MoreAppsDataManager instance;
	private static final String MORE_APPS_PAGE_ID = "moreapps_pageid";
	private static final String TITLE = "line1";
	private static final String SUBTITLE = "line2";
	private static final String ICON_IMAGE_NAME = "icon_image_name";
	private static final String LAST_UPDATE_NO_MORE_APPS = "lastupdate_no_moreapps";
	private static final String ROW_ID = "row_id";
	private static final String TARGET_APPID = "target_appid";
	private static final String SOURCE_APPID = "source_appid";
	private static final String PUBLISHER_ID = "publisher_id";
	private static final String RESPONCE_CODE = "responsecode";
	private static final String ERROR_MESSAGE = "errormessage";
	private static final String CLICK_URL = "click_url";

	enum BannerRequestType {
		MoreAppsRequest, SendMoreAppsClick, SendMoreAppsImpression
	}

	/**
	 * Set only by appClicked, and read by getPairs when it builds the click request.
	 */
	private AppItem currentAppItem;
	/**
	 * Shared by getDataURL, getPairs and getEventType, so all three describe the same request;
	 * each entry point assigns it just before loadData.
	 */
	private BannerRequestType currentRequestType;
	/**
	 * Stays "0" until parseJson stores the page id from the first successful reply; it is then
	 * sent back with every request.
	 */
	private String moreAppsPageId = "0";
	private String sourceAppId;
	private int lastUpdateNoMoreApps;
	private List<AppItem> moreAppsList = new ArrayList<MoreAppsDataManager.AppItem>();
	/**
	 * When true, the public showMoreApps rebuilds the overlay from moreAppsList without a new page
	 * request, and no impression is sent again.
	 */
	private boolean isAlertShowing = false;
	private RelativeLayout parentLayout;
	private RelativeLayout moreAppsLayout;
	private ScrollView scrollView;

	private ImageCacheMap cache;

	private MoreAppsDataManager() {
		// Icons are put here only by ImageDownload after a bitmap decodes successfully.
		cache = new ImageCacheMap(20000, 60 * 60 * 1000L);
	}

	public static MoreAppsDataManager getInstance() {

		if (instance == null) {
			instance = new MoreAppsDataManager();
		}
		return instance;
	}

	@Override
	public String getDataURL() {
		DataManager dataManager = DataManager.getInstance();
		String url;
		switch (currentRequestType) {
		case MoreAppsRequest:
			url = dataManager.getBaseUrl() + "moreappspage_request";
			break;
		case SendMoreAppsClick:
			url = dataManager.getBaseUrl() + "sendmoreappspageclick";
			break;
		case SendMoreAppsImpression:
			url = dataManager.getBaseUrl() + "sendmoreappspageimpression";
			break;
		default:
			currentRequestType = BannerRequestType.MoreAppsRequest;
			url = dataManager.getBaseUrl() + "moreappspage_request";
			break;
		}

		return url;
	}

	@Override
	public List<NameValuePair> getPairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		NameValuePair pair;

		pair = new BasicNameValuePair("session_id", SessionDataManager
				.getInstance().getSessionId());
		pairs.add(pair);

		pair = new BasicNameValuePair("signature", SessionDataManager
				.getInstance().getSignature());
		pairs.add(pair);

		pair = new BasicNameValuePair(MORE_APPS_PAGE_ID, moreAppsPageId);
		pairs.add(pair);

		if (currentRequestType == BannerRequestType.SendMoreAppsClick) {
			pair = new BasicNameValuePair(SOURCE_APPID, sourceAppId);
			pairs.add(pair);

			pair = new BasicNameValuePair(ROW_ID, currentAppItem.getRowId());
			pairs.add(pair);

			pair = new BasicNameValuePair(TARGET_APPID,
					currentAppItem.getTargetAppId());
			pairs.add(pair);
		} else if (currentRequestType == BannerRequestType.SendMoreAppsImpression) {
			pair = new BasicNameValuePair(SOURCE_APPID, sourceAppId);
			pairs.add(pair);
		} else {
			pair = new BasicNameValuePair(LAST_UPDATE_NO_MORE_APPS,
					Integer.toString(lastUpdateNoMoreApps));
			pairs.add(pair);
		}

		return pairs;
	}

	@Override
	public int getEventType() {
		int eventType;
		switch (currentRequestType) {
		case SendMoreAppsClick:
			eventType = 8;
			break;
		case SendMoreAppsImpression:
			eventType = 7;
			break;
		default:
			eventType = 9;
			break;
		}
		return eventType;
	}

	@Override
	public void handleEvent(DataEvent event) {
		super.handleEvent(event);
		if (event.getData() != null) {
			JSONObject jObject = (JSONObject) event.getData();
			Log.d("JVAdNetwork", jObject.toString());
			try {
				if (jObject.getString(RESPONCE_CODE).equals("200")) {
					switch (event.getType()) {
					case 0:
						SessionDataManager sessionDataManager = SessionDataManager
								.getInstance();
						// The event type 0 is the same value used when registering with
						// SessionDataManager; if the session id is still empty the manager
						// registers again rather than sending a request.
						if (sessionDataManager.getSessionId() == null
								|| sessionDataManager.getSessionId().equals("")) {
							Log.e("JVAdNetwork", "Session id not setted");
							sessionDataManager.addConsumer(getInstance(), 0);
						} else
							loadData();
						break;
					case 9:
						parseJson(jObject);
						showMoreApps();
						break;
					}
				} else {
					String message = jObject.getString(ERROR_MESSAGE);
					Log.e("JVAdNetwork", message);
				}
			} catch (JSONException e) {
				Log.e("JVAdNetwork", e.getMessage());
			}
		}
	}

	/**
	 * Builds a new ScrollView tree on every call, so calling it twice without invalidate would add
	 * a second overlay on top of the first.
	 */
	private void showMoreApps() {
		final Context context = ContextHolder.getInstance().getContext();
		if (!isAlertShowing) {
			// An impression is reported only on the first display; a redisplay after
			// invalidate(true) skips it because the flag is still true.
			currentRequestType = BannerRequestType.SendMoreAppsImpression;
			loadData();
		}

		isAlertShowing = true;
		scrollView = new ScrollView(context);

		moreAppsLayout = new RelativeLayout(context);
		scrollView.addView(moreAppsLayout);
		RelativeLayout.LayoutParams rlLayoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		scrollView.setLayoutParams(rlLayoutParams2);
		scrollView.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		moreAppsLayout.setLayoutParams(layoutParams);
		// Each view gets the next id so the following row can be placed BELOW it; the header takes
		// the first id and each cell the next.
		int viewId = 0x146001;
		int relativeLayoutId = -1;
		ImageLoader imageLoader = new ImageLoader(context);
		RelativeLayout headerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				convertDpiToPixels(48));
		// The header is the first row, so it has no real view to sit below.
		headerLayoutParams.addRule(RelativeLayout.BELOW, relativeLayoutId);
		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setId(viewId++);
		TextView header = new TextView(context);
		header.setText("More Apps");
		header.setTextSize(20);
		header.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		header.setLayoutParams(layoutParams2);
		headerLayout.setBackgroundColor(Color.BLACK);
		headerLayout.addView(header);
		moreAppsLayout.addView(headerLayout);
		relativeLayoutId = headerLayout.getId();
		for (final AppItem appItem : moreAppsList) {
			MoreAppsItemCell cell = new MoreAppsItemCell(context);
			cell.bind(appItem);
			cell.setId(viewId++);
			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layParams.addRule(RelativeLayout.BELOW, relativeLayoutId);
			cell.setLayoutParams(layParams);
			moreAppsLayout.addView(cell);
			relativeLayoutId = cell.getId();
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The overlay is removed before the click is reported, then the click URL is
					// opened only if it is non-empty.
					invalidate(false);
					appClicked(appItem);
					if (appItem.getClickUrl() != null
							&& appItem.getClickUrl().length() > 0) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(appItem.getClickUrl()));
						context.startActivity(intent);
					}
				}
			});
			imageLoader.DisplayImage(appItem.getImageUrl(), cell.getIcon());

		}

		CloseBannerButton closeBanner = new CloseBannerButton(context);
		// The close button is 30 dp inside a 48 dp frame placed at the top right with 8 dp
		// margins.
		int px = convertDpiToPixels(30);
		FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(px, px);
		lParam.gravity = Gravity.TOP | Gravity.RIGHT;
		closeBanner.setLayoutParams(lParam);

		FrameLayout buttonFrame = new FrameLayout(context);
		int pxp = convertDpiToPixels(48);
		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
				pxp, pxp);
		rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		rlLayoutParams.rightMargin = convertDpiToPixels(8);
		rlLayoutParams.topMargin = convertDpiToPixels(8);
		buttonFrame.setLayoutParams(rlLayoutParams);
		buttonFrame.addView(closeBanner);
		buttonFrame.setClickable(true);
		buttonFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invalidate(false);
			}
		});
		View.OnKeyListener keyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					invalidate(false);
					return true;
				}
				return false;
			}
		};
		moreAppsLayout.addView(buttonFrame);
		// Inserting at index 1 needs the parent to already hold at least one child;
		// bringChildToFront then draws the overlay above every sibling.
		parentLayout.addView(scrollView, 1);
		parentLayout.bringChildToFront(scrollView);
		// The scroll view has to hold focus in touch mode, or the back-key listener would never
		// receive key events.
		scrollView.setFocusableInTouchMode(true);
		scrollView.requestFocus();
		scrollView.setOnKeyListener(keyListener);
	}

	/**
	 * Records which item was clicked so getPairs can add its row and target ids, then sends the
	 * click request.
	 */
	protected void appClicked(AppItem appItem) {
		currentAppItem = appItem;
		currentRequestType = BannerRequestType.SendMoreAppsClick;
		loadData();
	}

	/**
	 * Reading stops at the first missing key, so with n1, n2 and n4 present only two items are
	 * kept. A JSONException partway through leaves the page fields updated and the list partly
	 * filled.
	 */
	private void parseJson(JSONObject jObject) throws JSONException {
		sourceAppId = jObject.getString(SOURCE_APPID);
		moreAppsPageId = jObject.getString(MORE_APPS_PAGE_ID);
		lastUpdateNoMoreApps = jObject.getInt(LAST_UPDATE_NO_MORE_APPS);
		moreAppsList.clear();
		final String tagPrefix = "n";
		int index = 1;
		String tag = null;
		// items are stored under consecutive keys n1, n2, ...
		while (jObject.has(tag = tagPrefix + (index++))) {
			moreAppsList.add(AppItem.parseFromJson(jObject
					.getJSONObject(tag)));
		}
	}

	/**
	 * Must be called before any reply arrives, because showMoreApps adds its overlay to the layout
	 * stored here.
	 */
	public void showMoreApps(RelativeLayout parentLayout2) {
		parentLayout = parentLayout2;
		if (isAlertShowing) {
			showMoreApps();
		} else {
			loadMoreAppsData();
		}
	}

	/**
	 * If there is no session yet, the manager registers as a consumer, and handleEvent's type 0
	 * branch calls loadData once the session is set.
	 */
	private void loadMoreAppsData() {
		currentRequestType = BannerRequestType.MoreAppsRequest;
		SessionDataManager sessionDataManager = SessionDataManager.getInstance();
		if (sessionDataManager.getSessionId() == null
				|| sessionDataManager.getSessionId().equals("")) {
			Log.e("JVAdNetwork",
					"Session id not setted, please wait while session will be setted");
			sessionDataManager.addConsumer(getInstance(), 0);
		} else
			loadData();
	}

	@Override
	public void invalidate() {
		invalidate(true);
	}

	/**
	 * The flag changes only when an overlay was actually attached; closing by button, back key or
	 * click passes false, so the next show fetches the list again.
	 */
	public void invalidate(boolean isForFinalDeletion) {
		if (parentLayout != null && scrollView != null) {
			parentLayout.removeView(scrollView);
			isAlertShowing = isForFinalDeletion;
		}
		// Drops any pending wait for the session, so a session that arrives later does not start a
		// page request.
		SessionDataManager.getInstance().removeConsumer(getInstance(), 0);
		super.invalidate();
	}

	/**
	 * One row of the page; every field comes from the server and never changes after construction.
	 */
	public static class AppItem {
		private final String publisherId;
		private final String targetAppId;
		private final String iconImageName;
		private final String clickUrl;
		private final String rowId;
		private final String title;
		private final String subtitle;

		AppItem(String publisherId, String targetAppId, String clickUrl,
				String iconImageName, String rowId, String title,
				String subtitle) {
			this.publisherId = publisherId;
			this.targetAppId = targetAppId;
			this.iconImageName = iconImageName;
			this.clickUrl = clickUrl;
			this.rowId = rowId;
			this.title = title;
			this.subtitle = subtitle;
		}

		/**
		 * For example, with publisher "p7" and icon "a.png" this gives the image server URL
		 * followed by "p7/a.png".
		 */
		public String getImageUrl() {
			return SessionDataManager.getInstance().getImageServerUrl()
					+ publisherId + "/" + iconImageName;
		}

		public String getTargetAppId() {
			return targetAppId;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getRowId() {
			return rowId;
		}

		/**
		 * Every key is required; one missing key throws, which aborts the whole parseJson loop.
		 */
		static AppItem parseFromJson(JSONObject jObject) throws JSONException {
			return new AppItem(jObject.getString(PUBLISHER_ID), jObject
					.getString(TARGET_APPID), jObject.getString(CLICK_URL),
					jObject.getString(ICON_IMAGE_NAME), jObject
							.getString(ROW_ID), jObject.getString(TITLE),
					jObject.getString(SUBTITLE));
		}
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 2.0 gives 60.5,
	 * which becomes 60.
	 */
	public static int convertDpiToPixels(int dp) {
		Context context = ContextHolder.getInstance().getContext();
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * The icon field must be assigned before execute, since onPostExecute writes the result into
	 * it.
	 */
	public class ImageDownload extends AsyncTask<String, Void, Bitmap> {

		ImageView icon;

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			icon.setImageBitmap(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				in = download(params[0]);
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					cache.put(params[0], new CacheImage(bitmap));
				}
			} catch (OutOfMemoryError ex) {
				Log.e("JVAdNetwork", Log.getStackTraceString(ex));
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
			return bitmap;
		}

		/**
		 * Returns null if the URL is malformed or the connection fails, so the caller has to
		 * tolerate a missing stream.
		 */
		private BufferedInputStream download(String url) {
			BufferedInputStream bi = null;
			try {
				URL url2 = new URL(url);
				HttpURLConnection conn;
				conn = (HttpURLConnection) url2.openConnection();
				conn.setDoInput(true);
				conn.setRequestProperty(CONNECTION, KEEP_ALIVE);
				conn.connect();
				bi = new BufferedInputStream(conn.getInputStream(),
						DEFAULT_BUFFER_SIZE);
			} catch (MalformedURLException e) {
				Log.d("JVAdNetwork", Log.getStackTraceString(e));
			} catch (IOException e) {
				// ignored
			} catch (OutOfMemoryError ex) {
				Log.d("JVAdNetwork", Log.getStackTraceString(ex));
			} catch (IllegalStateException e) {
				Log.d("JVAdNetwork", Log.getStackTraceString(e));
			}
			return bi;
		}

		public static final int DEFAULT_BUFFER_SIZE = 8192;
		private static final String CONNECTION = "Connection";
		private static final String KEEP_ALIVE = "Keep-Alive";
	}

}
