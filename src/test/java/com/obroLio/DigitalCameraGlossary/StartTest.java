/*
 * Checks the app's first steps. The index splash screen must start home only after two seconds of
 * main-looper time have passed. Home must fill its static title, text and favlist lists from the
 * Database.db asset.
 */
package com.obroLio.DigitalCameraGlossary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHomeAfterTwoSeconds() {
		index splash = Robolectric.buildActivity(index.class).setup().get();
		// Nothing is started after 1.9 s and home is started after 2.1 s, so the delay lies
		// between the two.
		ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(home.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void homeLoadsEveryTermAndTheFavourites() throws Exception {
		List<String> terms = new ArrayList<String>();
		List<String> meanings = new ArrayList<String>();
		// SQLiteDatabase opens a file path, not an asset stream, so the asset is first copied to a
		// temporary file. The expected lists come straight from the asset, not from the app's own
		// copy.
		File copy = File.createTempFile("glossary", ".db");
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Database.db");
				FileOutputStream out = new FileOutputStream(copy)) {
			in.transferTo(out);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// With no ORDER BY, rows arrive in the table's order, and title and text must match that
		// order.
		android.database.Cursor c = db.rawQuery("select Category, meaning from Question", null);
		while (c.moveToNext()) {
			terms.add(c.getString(0));
			meanings.add(c.getString(1));
		}
		c.close();
		db.close();

		// Each build runs home's loading again and refills its static lists.
		Robolectric.buildActivity(home.class).setup();
		assertEquals(terms, home.title);
		assertEquals(meanings, home.text);
		// A new database has no favourites.
		assertEquals(new ArrayList<String>(), home.favlist);

		glossarydb gdb = new glossarydb(RuntimeEnvironment.getApplication());
		gdb.openDataBase();
		gdb.setFavFlag(terms.get(3), 1);
		gdb.setFavFlag(terms.get(1), 1);
		gdb.close();
		Robolectric.buildActivity(home.class).setup();
		// The flags were set on terms 3 then 1, yet favlist holds 1 before 3: it follows the order
		// of the terms, not the order in which they were marked.
		assertEquals(List.of(terms.get(1), terms.get(3)), home.favlist);
	}
}
