package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: does the host's part of starting the app under Robolectric. It builds the
 * launcher, lets its clock run, builds the activity it started, prints the menu's words and the
 * number of terms loaded, and saves the screen to target/home.png. Surefire runs it only when it is
 * named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(index.class).setup().get();
		// Two seconds of clock lets the splash's delayed start run. StartTest shows that it fires
		// between 1.9 and 2.1 seconds.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent started = Shadows.shadowOf(splash).getNextStartedActivity();
		// The class comes from the intent the splash started, and that intent is handed on, so
		// whatever the splash launches is built as the host would build it.
		Activity screen = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
				.setup().get();
		System.out.println("Started: " + screen.getClass().getSimpleName());
		printButtons(screen.getWindow().getDecorView());
		// home.title is a static list that is filled when home is built.
		System.out.println("Terms loaded: " + home.title.size());
		View root = screen.getWindow().getDecorView();
		// createBitmap throws if the decor view measures 0 wide or high, so this relies on setup
		// having laid the screen out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream fails if target does not
		// exist there.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	/**
	 * Walks depth first in child order. An ImageButton is not a Button, so it is never printed.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("Button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
