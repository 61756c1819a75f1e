/*
 * Drives the ad library end to end under Robolectric. Before each test, the singleton managers are
 * cleared by reflection, and a fresh Activity holding a RelativeLayout becomes the library's
 * context. A new AdServer, whose base URL the library is pointed at, answers and records every
 * request. Tests act through the public managers, then poll the recorded requests with waitFor
 * while idling the main looper, so AsyncTask results get delivered. Assertions compare request
 * parameters with the JSON the server answered, and check the view tree or the latest dialog
 * through find and texts.
 */
package com.jv.adnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jv.adnetwork.adserver.AdServer;
import com.jv.adnetwork.cache.CacheImage;
import com.jv.adnetwork.cache.ImageCacheMap;
import com.jv.adnetwork.data.BannerDataManager;
import com.jv.adnetwork.data.ContextHolder;
import com.jv.adnetwork.data.CustomBannerDataManager;
import com.jv.adnetwork.data.DataManager;
import com.jv.adnetwork.data.FullBannerDataManager;
import com.jv.adnetwork.data.MoreAppsDataManager;
import com.jv.adnetwork.data.RMADataManager;
import com.jv.adnetwork.data.SessionDataManager;
import com.jv.adnetwork.data.TextPopupDataManager;
import com.jv.adnetwork.ui.MoreAppsItemCell;
import com.jv.adnetwork.view.CloseBannerButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each job of the ad library, run against the stand-in ad server in a host Activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLibraryTest {

	private AdServer server;
	/**
	 * The Activity whose context the library uses; openedUrl reads the intents it started.
	 */
	private Activity host;
	private RelativeLayout layout;

	@Before
	public void startHostAndServer() throws Exception {
		// The reset comes first, so no manager built in an earlier test carries its state into
		// this one.
		resetManagers();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new RelativeLayout(host);
		// The layout already holds one child, so tests that close an ad expect a child count of 1
		// afterwards.
		layout.addView(new TextView(host));
		host.setContentView(layout);
		ContextHolder.getInstance().setContext(host);
		server = new AdServer();
		// DataManager is not among the reset classes, so its base URL is set again for each new
		// server.
		DataManager.getInstance().setBaseUrl(server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The managers are singletons of the process: each test starts with new ones. */
	private static void resetManagers() throws Exception {
		for (Class<?> c : new Class<?>[] { SessionDataManager.class, BannerDataManager.class,
				MoreAppsDataManager.class, RMADataManager.class }) {
			// Each listed class must declare a static field named instance, or getDeclaredField
			// throws and setup fails.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			// A null target is allowed because the field is static.
			instance.set(null, null);
		}
	}

	/**
	 * Polls up to 500 times, about five seconds, idling the main looper before each 10 ms sleep so
	 * results posted by background tasks get to run. A final idle and check follow, so a condition
	 * met during the last sleep still passes.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		if (!done.getAsBoolean()) {
			throw new AssertionError("no answer in time");
		}
	}

	/** Lets the background tasks in flight finish and their results arrive. */
	static void settle() throws InterruptedException {
		// Has no condition: it runs 30 rounds of idling and 10 ms sleeps. Tests use it where they
		// check that something did not happen, such as a request that must not be sent.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/**
	 * Keeps the order in which the server received the requests; the endpoint name is compared
	 * exactly, case included.
	 */
	private List<AdServer.Request> requests(String endpoint) {
		List<AdServer.Request> found = new ArrayList<AdServer.Request>();
		for (AdServer.Request request : server.requests()) {
			if (request.endpoint.equals(endpoint)) {
				found.add(request);
			}
		}
		return found;
	}

	private void waitForRequests(String endpoint, int count) throws InterruptedException {
		// Waits for an exact count, so a request beyond it also makes the wait fail.
		waitFor(() -> requests(endpoint).size() == count);
	}

	private void startSession() throws InterruptedException {
		SessionDataManager.getInstance().startSession("test-app", "test-signature");
		// The session counts as started once its id is no longer empty.
		waitFor(() -> !SessionDataManager.getInstance().getSessionId().equals(""));
	}

	private String openedUrl() {
		// getNextStartedActivity consumes the intent it returns, so two clicks that open pages
		// need two calls.
		Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * Depth first, with a parent before its children and children in index order; the starting
	 * view counts too if it matches. Tests rely on this order when they take get(0) or get(1).
	 */
	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	private static List<String> texts(View view, Class<? extends TextView> type) {
		List<String> texts = new ArrayList<String>();
		for (TextView text : find(view, type)) {
			// Button extends TextView, so asking for TextView would also list button captions;
			// they are dropped here so labels and buttons can be checked apart.
			if (type == TextView.class && text instanceof Button) {
				continue;
			}
			texts.add(text.getText().toString());
		}
		return texts;
	}

	@Test
	public void sessionKeepsItsIdAndReportsTheFirstRunOnce() throws Exception {
		// A 401 answer must leave the session id empty and send no sendappsdownload report.
		server.answer("startsession", "{\"responsecode\":\"401\",\"errormessage\":\"refused\"}");
		SessionDataManager.getInstance().startSession("test-app", "test-signature");
		waitForRequests("startsession", 1);
		settle();
		assertEquals("", SessionDataManager.getInstance().getSessionId());
		assertEquals(0, requests("sendappsdownload").size());

		// Fresh managers and a fresh server, so the next start succeeds and the request lists
		// begin empty.
		resetManagers();
		server = restart(server);
		startSession();
		AdServer.Request start = requests("startsession").get(0);
		assertEquals("test-app", start.params.get("app_id"));
		assertEquals("test-signature", start.params.get("signature"));
		SessionDataManager session = SessionDataManager.getInstance();
		// The kept id is the one in the server's answer, and the image URL is the base URL
		// followed by images/.
		assertEquals(new JSONObject(start.answer).getString("session_id"), session.getSessionId());
		assertEquals(server.getBaseUrl() + "images/", session.getImageServerUrl());
		waitForRequests("sendappsdownload", 1);
		assertEquals(session.getSessionId(), requests("sendappsdownload").get(0).params.get("session_id"));

		// A second start on the same manager calls startsession again but sends no second
		// sendappsdownload; settle gives such a report time to appear before the count is checked.
		session.startSession();
		waitForRequests("startsession", 2);
		settle();
		assertEquals(1, requests("sendappsdownload").size());
	}

	private static AdServer restart(AdServer old) throws Exception {
		old.stop();
		AdServer server = new AdServer();
		// The library is pointed at the new server, since the old one has stopped.
		DataManager.getInstance().setBaseUrl(server.getBaseUrl());
		return server;
	}

	@Test
	public void anAdAskedBeforeTheSessionIsRequestedOnceItArrives() throws Exception {
		// The ad is asked for before any session exists: no advert_request goes out until
		// startSession, and then it carries the full banner's type, 502.
		FullBannerDataManager full = new FullBannerDataManager();
		full.showBanner(layout);
		// settle and not waitFor, because the check is that nothing was sent.
		settle();
		assertEquals(0, requests("advert_request").size());
		startSession();
		waitForRequests("SendBannerImpression", 1);
		assertEquals("502", requests("advert_request").get(0).params.get("ad_type"));
		full.invalidate(false);
	}

	@Test
	public void bannerShowsFullWidthAtTheBottomAndReportsItsClick() throws Exception {
		startSession();
		BannerDataManager banner = BannerDataManager.getInstance();
		banner.showBanner(layout);
		waitForRequests("SendBannerImpression", 1);
		AdServer.Request ad = requests("advert_request").get(0);
		assertEquals("501", ad.params.get("ad_type"));
		JSONObject answer = new JSONObject(ad.answer);
		assertEquals(answer.getString("banner_id"), requests("SendBannerImpression").get(0).params.get("banner_id"));

		ImageView image = find(layout, ImageView.class).get(0);
		Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
		// The image is 320 pixels wide and is stretched to the layout's width, with its height
		// scaled by 50/320; a 480-pixel layout gives 75.
		assertEquals(320, bitmap.getWidth());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		assertEquals(layout.getWidth(), params.width);
		assertEquals(50 * layout.getWidth() / 320, params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		// The click reports the same banner_id and opens click_url through a VIEW intent.
		image.performClick();
		waitForRequests("SendBannerClick", 1);
		assertEquals(answer.getString("banner_id"), requests("SendBannerClick").get(0).params.get("banner_id"));
		assertEquals(answer.getString("click_url"), openedUrl());
		banner.invalidate(false);

		// An image that can't be had shows nothing and counts no impression.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
		// Any uncaught exception on any thread is recorded instead of ending the run, so a crash
		// in the image path fails the assertNull below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
		// put changes the earlier answer and returns it, so the next advert_request serves the
		// same ad with an image name the server can't supply.
		server.answer("advert_request", answer.put("pimage_name", "missing.png").toString());
		banner.showBanner(layout);
		waitForRequests("advert_request", 2);
		settle();
		// The previous handler is restored before asserting, so the capture can't reach later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		assertNull(crash.get());
		assertNull(find(layout, ImageView.class).get(0).getDrawable());
		// Still one impression, from the first banner; the banner without an image counted none.
		assertEquals(1, requests("SendBannerImpression").size());
		banner.invalidate(false);
	}

	@Test
	public void fullAndCustomBannersAreFramedInADimmedOverlayWithAClose() throws Exception {
		startSession();
		// Both managers go through one loop: index i gives the ad types 502 and 503 and a running
		// impression count of i + 1.
		BannerDataManager[] managers = { new FullBannerDataManager(), new CustomBannerDataManager() };
		for (int i = 0; i < managers.length; i++) {
			int shown = i + 1;
			managers[i].showBanner(layout);
			waitForRequests("SendBannerImpression", shown);
			assertEquals(String.valueOf(502 + i), requests("advert_request").get(i).params.get("ad_type"));
			// The overlay is the layout's last child, added above the host content.
			ViewGroup dimmer = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
			// An alpha of 0xB2 is 178 of 255, about 70 percent opaque black.
			assertEquals(0xB2000000, ((ColorDrawable) dimmer.getBackground()).getColor());
			ImageView image = find(dimmer, ImageView.class).get(0);
			assertTrue(image.getBackground() instanceof NinePatchDrawable);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
			assertTrue(params.getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);
			CloseBannerButton close = find(dimmer, CloseBannerButton.class).get(0);
			assertEquals(View.VISIBLE, close.getVisibility());

			close.performClick();
			// The looper is idled so that anything the click posted runs before the checks.
			ShadowLooper.idleMainLooper();
			assertNull(dimmer.getParent());
			// Only the host's own TextView is left.
			assertEquals(1, layout.getChildCount());
		}
	}

	@Test
	public void textPopupShowsItsRequiredButtonsAndReportsThem() throws Exception {
		startSession();
		// Three buttons are sent, and the second has required 0, so it must not be shown.
		JSONObject popupAnswer = new JSONObject().put("responsecode", "200").put("popupad_id", "popup-1")
				.put("popupgroup_id", "group-1").put("popup_title", "Popup title")
				.put("popup_description", "Popup text").put("source_appid", "test-app").put("target_appid", "app-2")
				.put("click_url", "http://127.0.0.1/popup").put("duration", "60")
				.put("popup_button1", button("Open", 11, 1)).put("popup_button2", button("Hidden", 12, 0))
				.put("popup_button3", button("Close", 13, 1));
		server.answer("advert_request", popupAnswer.toString());
		TextPopupDataManager popup = new TextPopupDataManager();
		popup.showBanner();
		waitForRequests("sendpopupimpression", 1);
		assertEquals("504", requests("advert_request").get(0).params.get("ad_type"));
		assertEquals("popup-1", requests("sendpopupimpression").get(0).params.get("popupad_id"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Popup title", Shadows.shadowOf(dialog).getTitle());
		View content = dialog.findViewById(android.R.id.custom);
		assertEquals(List.of("Popup text"), texts(content, TextView.class));
		// Open and Close only, in that order; Hidden is left out.
		assertEquals(List.of("Open", "Close"), texts(content, Button.class));

		// Open carries action code 11; tapping it reports that code, opens the popup's click URL
		// and closes the dialog.
		find(content, Button.class).get(0).performClick();
		waitForRequests("sendpopupclick", 1);
		assertEquals("11", requests("sendpopupclick").get(0).params.get("action_code"));
		assertEquals("http://127.0.0.1/popup", openedUrl());
		assertFalse(dialog.isShowing());

		popup.showBanner();
		waitForRequests("sendpopupimpression", 2);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Index 1 is Close, since Hidden is absent; it reports 13 but starts no activity.
		find(dialog.findViewById(android.R.id.custom), Button.class).get(1).performClick();
		waitForRequests("sendpopupclick", 2);
		assertEquals("13", requests("sendpopupclick").get(1).params.get("action_code"));
		assertNull(Shadows.shadowOf(host).getNextStartedActivity());
		assertFalse(dialog.isShowing());
		popup.invalidate(false);
	}

	/**
	 * The font fields every popup part carries, all as strings.
	 */
	private static JSONObject font() throws Exception {
		return new JSONObject().put("font_weight", "normal").put("font_family", "verdana").put("font_align", "left")
				.put("font_size", "14px").put("font_color", "#000000");
	}

	private static JSONObject button(String text, int code, int required) throws Exception {
		// action_code and required go out as JSON numbers here, while the rate-my-app answers
		// below use strings.
		return font().put("button_text", text).put("action_code", code).put("required", required);
	}

	@Test
	public void moreAppsListsTheAppsAndReportsATap() throws Exception {
		startSession();
		MoreAppsDataManager moreApps = MoreAppsDataManager.getInstance();
		moreApps.showMoreApps(layout);
		waitForRequests("sendmoreappspageimpression", 1);
		JSONObject answer = new JSONObject(requests("moreappspage_request").get(0).answer);
		ScrollView page = find(layout, ScrollView.class).get(0);
		// The first text on the page is its heading.
		assertEquals("More Apps", find(page, TextView.class).get(0).getText().toString());
		List<MoreAppsItemCell> cells = find(page, MoreAppsItemCell.class);
		assertEquals(3, cells.size());
		for (int i = 0; i < cells.size(); i++) {
			// Cells follow the answer's keys n1, n2 and n3 in order, each showing line1 over
			// line2.
			JSONObject app = answer.getJSONObject("n" + (i + 1));
			assertEquals(List.of(app.getString("line1"), app.getString("line2")), texts(cells.get(i), TextView.class));
		}
		// Icons arrive later through their own download, so the test waits until the last row's
		// icon is set.
		waitFor(() -> cells.get(2).getIcon().getDrawable() != null);

		// Tapping the second row reports row-2 and app-2, opens its click_url and removes the
		// page.
		cells.get(1).performClick();
		waitForRequests("sendmoreappspageclick", 1);
		AdServer.Request click = requests("sendmoreappspageclick").get(0);
		assertEquals("row-2", click.params.get("row_id"));
		assertEquals("app-2", click.params.get("target_appid"));
		assertEquals(answer.getJSONObject("n2").getString("click_url"), openedUrl());
		assertNull(page.getParent());

		moreApps.showMoreApps(layout);
		waitForRequests("sendmoreappspageimpression", 2);
		// The second showing is closed through the close button's parent view, the third with the
		// Back key.
		ScrollView second = find(layout, ScrollView.class).get(0);
		((View) find(second, CloseBannerButton.class).get(0).getParent()).performClick();
		assertNull(second.getParent());

		moreApps.showMoreApps(layout);
		waitForRequests("sendmoreappspageimpression", 3);
		ScrollView third = find(layout, ScrollView.class).get(0);
		// The key-down event goes straight to the page, not through the activity.
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(third.getParent());
	}

	@Test
	public void rateMyAppShowsThePopupAndRemembersARating() throws Exception {
		startSession();
		RMADataManager.getInstance().rateApplication();
		waitForRequests("trackratemyapp", 1);
		// Showing the popup sends trackratemyapp with 113; tapping Rate now below sends 102.
		assertEquals("113", requests("trackratemyapp").get(0).params.get("action_code"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.findViewById(android.R.id.custom);
		assertEquals(List.of("Rate test-app", "Do you like test-app?"), texts(content, TextView.class));
		assertEquals(List.of("Rate now", "Later", "No, thanks"), texts(content, Button.class));

		find(content, Button.class).get(0).performClick();
		waitForRequests("trackratemyapp", 2);
		assertEquals("102", requests("trackratemyapp").get(1).params.get("action_code"));
		assertEquals("http://127.0.0.1/review/test-app", openedUrl());
		assertFalse(dialog.isShowing());

		// After a rating, asking again sends no second getratemyapp.
		RMADataManager.getInstance().rateApplication();
		settle();
		assertEquals(1, requests("getratemyapp").size());
	}

	@Test
	public void rateMyAppConditionsPutThePopupOffAndOtherAnswers() throws Exception {
		startSession();
		// The base answer has one title and one Later button; each case copies it through toString
		// and adds one condition.
		JSONObject body = new JSONObject().put("responsecode", "200").put("review_url", "http://127.0.0.1/review")
				.put("rma_popup_title", font().put("title_text", "Rate us"))
				.put("rma_popup_button1", font().put("action_code", "103").put("caption_text", "Later"));

		answerRate(new JSONObject(body.toString())
				.put("rma_popup_conditions", new JSONObject().put("days", "3")).toString());
		// askToRate's argument is the running total of getratemyapp requests, so an unchanged
		// number means the answer was not fetched again. With days 3, neither ask shows the popup.
		assertEquals(0, askToRate(1));
		assertEquals(0, askToRate(1));

		answerRate(new JSONObject(body.toString())
				.put("rma_popup_conditions", new JSONObject().put("instances_open", "2")).toString());
		// With instances_open 2, only the third ask shows the popup.
		assertEquals(0, askToRate(2));
		assertEquals(0, askToRate(2));
		assertEquals(1, askToRate(2));

		answerRate(new JSONObject(body.toString())
				.put("rma_popup_conditions", new JSONObject().put("minutes_used", "1")).toString());
		assertEquals(0, askToRate(3));
		// With minutes_used 1, nothing is shown at 59 seconds, and the popup appears after one
		// more second.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertNull(ShadowDialog.getLatestDialog());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
		assertEquals(List.of("Rate us"), texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.custom), TextView.class));
		// The delay ends after the host let go of its context: nothing is shown then.
		assertEquals(0, askToRate(4));
		ContextHolder.getInstance().setContext(null);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		ContextHolder.getInstance().setContext(host);
		assertNull(ShadowDialog.getLatestDialog());

		answerRate("{\"responsecode\":\"201\",\"upgrade_message\":\"Please upgrade\"}");
		// A 426 status with responsecode 201 shows the upgrade message in an AlertDialog.
		server.status("getratemyapp", 426);
		askToRate(5);
		assertEquals("Please upgrade", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

		answerRate("{\"responsecode\":\"500\",\"errormessage\":\"down\"}");
		// An error responsecode shows no dialog.
		askToRate(6);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Answers getratemyapp with this JSON from now on, on an app that was never asked before. */
	private void answerRate(String json) {
		// commit writes synchronously, so the cleared state is in place before the next ask.
		host.getSharedPreferences("jvadnetworkprefs", Context.MODE_PRIVATE).edit().clear().commit();
		server.answer("getratemyapp", json);
	}

	/**
	 * Asks with a new manager and no dialog shown yet, waits until getratemyapp has been asked the
	 * given number of times, and tells how many popups were shown.
	 */
	private int askToRate(int asked) throws Exception {
		Field instance = RMADataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The reset means getLatestDialog can only return a dialog from this ask.
		ShadowDialog.reset();
		int tracked = requests("trackratemyapp").size();
		RMADataManager.getInstance().rateApplication();
		waitForRequests("getratemyapp", asked);
		settle();
		// Each shown popup sends one trackratemyapp, so the difference counts the popups shown by
		// this ask.
		return requests("trackratemyapp").size() - tracked;
	}

	@Test
	public void imageCacheDropsTheOldestEntriesAndExpiredOnes() throws Exception {
		// Images are 2 or 10 pixels a side under a limit of 60. After the four puts only k4
		// remains: big alone is over the limit, and the oldest entries go first.
		ImageCacheMap cache = new ImageCacheMap(60, 60000L);
		cache.put("k1", image(2));
		cache.put("k2", image(2));
		cache.put("big", image(10));
		cache.put("k4", image(2));
		assertNull(cache.get("k1"));
		assertNull(cache.get("k2"));
		assertNull(cache.get("big"));
		assertTrue(cache.get("k4") != null);

		// What clear disposes no longer counts against the size.
		ImageCacheMap cleared = new ImageCacheMap(60, 60000L);
		cleared.put("k1", image(2));
		cleared.put("k2", image(2));
		// k2 survives the next two puts, which it would not if what clear(1) disposed still
		// counted against the limit of 60.
		cleared.clear(1);
		cleared.put("k3", image(2));
		cleared.put("k4", image(2));
		assertTrue(cleared.get("k2") != null);

		// A 50 ms lifetime with a limit no test image reaches, so after 60 ms the entry reads as
		// absent only because it expired.
		ImageCacheMap expiring = new ImageCacheMap(20000, 50L);
		expiring.put("k", image(2));
		assertTrue(expiring.get("k") != null);
		Thread.sleep(60);
		assertNull(expiring.get("k"));
	}

	private static CacheImage image(int side) {
		// ARGB_8888 takes 4 bytes per pixel.
		return new CacheImage(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
	}
}
