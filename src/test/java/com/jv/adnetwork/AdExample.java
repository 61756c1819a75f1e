/*
 * Runs the whole library once, in order, inside a Robolectric activity. The session is started
 * first, because ads are only requested once its id exists. Then a bottom banner, a full banner, a
 * custom banner, a text popup, the more-apps page and the rate-my-app popup are each shown, waited
 * for, captured and invalidated before the next one is shown. Each wait uses AdLibraryTest.waitFor
 * on the request that shows the ad was displayed, which is an impression or a tracking call.
 * Requests are printed in batches.
 */
package com.jv.adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jv.adnetwork.adserver.AdServer;
import com.jv.adnetwork.data.ContextHolder;
import com.jv.adnetwork.data.CustomBannerDataManager;
import com.jv.adnetwork.data.DataManager;
import com.jv.adnetwork.data.FullBannerDataManager;
import com.jv.adnetwork.data.MoreAppsDataManager;
import com.jv.adnetwork.data.RMADataManager;
import com.jv.adnetwork.data.SessionDataManager;
import com.jv.adnetwork.data.TextPopupDataManager;
import com.jv.adnetwork.data.BannerDataManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library's example: does the host's part (an Activity and a RelativeLayout), starts the
 * stand-in ad server, hands the library the context, starts a session and shows each kind of ad.
 * It prints what came back and saves each screen as target/ad-KIND.png. Surefire runs it only when
 * it is named with -Dtest=AdExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdExample {

	private AdServer server;
	/**
	 * Number of requests already printed; print and served both start reading from this index.
	 */
	private int printed;

	@Test
	public void showEachKindOfAd() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout layout = new RelativeLayout(host);
		TextView content = new TextView(host);
		content.setText("The host app's own screen");
		layout.addView(content);
		host.setContentView(layout);

		server = new AdServer();
		ContextHolder.getInstance().setContext(host);
		DataManager.getInstance().setBaseUrl(server.getBaseUrl());
		SessionDataManager.getInstance().startSession("example-app", "example-signature");
		// An empty id means no session yet, so the wait ends only once startsession has been
		// answered.
		AdLibraryTest.waitFor(() -> !SessionDataManager.getInstance().getSessionId().equals(""));
		print();

		BannerDataManager banner = BannerDataManager.getInstance();
		banner.showBanner(layout);
		AdLibraryTest.waitFor(() -> served("SendBannerImpression"));
		save(layout, "banner");
		banner.invalidate(false);

		FullBannerDataManager full = new FullBannerDataManager();
		full.showBanner(layout);
		AdLibraryTest.waitFor(() -> served("SendBannerImpression"));
		save(layout, "full");
		full.invalidate(false);

		CustomBannerDataManager custom = new CustomBannerDataManager();
		custom.showBanner(layout);
		AdLibraryTest.waitFor(() -> served("SendBannerImpression"));
		save(layout, "custom");
		custom.invalidate(false);

		TextPopupDataManager popup = new TextPopupDataManager();
		popup.showBanner();
		AdLibraryTest.waitFor(() -> served("sendpopupimpression"));
		saveDialog("popup");
		popup.invalidate(false);

		MoreAppsDataManager moreApps = MoreAppsDataManager.getInstance();
		moreApps.showMoreApps(layout);
		AdLibraryTest.waitFor(() -> served("sendmoreappspageimpression"));
		save(layout, "moreapps");
		moreApps.invalidate(false);

		// The rate popup is a dialog, so it is captured through saveDialog rather than the layout.
		RMADataManager.getInstance().rateApplication();
		AdLibraryTest.waitFor(() -> served("trackratemyapp"));
		saveDialog("rate");
		RMADataManager.getInstance().invalidate();
		server.stop();
	}

	/** Prints each request that the stand-in answered since the last call. */
	private void print() {
		// subList from printed skips what earlier calls already printed; the marker then moves to
		// the current end.
		for (AdServer.Request request : server.requests().subList(printed, server.requests().size())) {
			System.out.println(request);
		}
		printed = server.requests().size();
	}

	private boolean served(String endpoint) {
		// Only requests made since the last print count, so a request an earlier ad made can't end
		// the wait for the next one.
		for (AdServer.Request request : server.requests().subList(printed, server.requests().size())) {
			if (request.endpoint.equals(endpoint)) {
				return true;
			}
		}
		return false;
	}

	private void saveDialog(String kind) throws Exception {
		// Dialogs draw in their own window, not under the layout, so the latest dialog's decor
		// view is what gets captured.
		Dialog dialog = ShadowDialog.getLatestDialog();
		save(dialog.getWindow().getDecorView(), kind);
	}

	private void save(View view, String kind) throws Exception {
		// settle lets pending task results, such as decoded images, arrive before drawing; print
		// then also lists requests made while settling.
		AdLibraryTest.settle();
		print();
		// Drawing the root captures the whole window, with the host content and the ad together.
		View root = view.getRootView();
		// A root that was never laid out has width 0, for which createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target directory must exist there or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/ad-" + kind + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/ad-" + kind + ".png");
	}
}
