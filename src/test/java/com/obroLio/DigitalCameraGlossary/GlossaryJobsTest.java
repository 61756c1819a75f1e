/*
 * Drives the app's screens under Robolectric the way a user would, starting from home. Each helper
 * clicks a view or taps a list row, idles the main looper so the posted work runs, and then builds
 * whatever activity the current screen started, using the same intent, so `current` is always the
 * screen the user would see. The screens share state through home's static lists (title, text,
 * history, date, time, favlist) and through Database.db in the app's database folder, which
 * favflag reads back. Because the history lists are static, openHome empties them before every
 * test.
 */
package com.obroLio.DigitalCameraGlossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job run from home as a user would: every activity that the last one started is built, as the
 * host would build it.
 */
@RunWith(RobolectricTestRunner.class)
public class GlossaryJobsTest {

	/**
	 * Play store details prefix. The share text, the tweet and the mail text must all contain it;
	 * in the mail text it is followed by the package name.
	 */
	private static final String LINK = "https://play.google.com/store/apps/details?id=";

	/**
	 * The screen that the next click, tap or text lookup acts on. next() moves it to each newly
	 * started screen, and tests assign it directly to go back to a screen built earlier.
	 */
	private Activity current;

	@Before
	public void openHome() {
		// history, date and time are static, so they survive from one test to the next. Without
		// clearing them, exact-list checks such as List.of(term) would also see rows added by
		// earlier tests.
		home.history.clear();
		home.date.clear();
		home.time.clear();
		// Building home runs its loading again, so title, text and favlist are refilled from the
		// database for this test.
		current = Robolectric.buildActivity(home.class).setup().get();
	}

	/** Clicks the view and builds the activity that it started. */
	private Activity open(int id) {
		click(id);
		return next();
	}

	private void click(int id) {
		current.findViewById(id).performClick();
		// Runs what the click posted to the main thread (a started screen, a dialog, a database
		// write) before any check reads it.
		ShadowLooper.idleMainLooper();
	}

	private Activity next() {
		// getNextStartedActivity also consumes the intent, so each started screen is built only
		// once.
		Intent intent = Shadows.shadowOf(current).getNextStartedActivity();
		assertTrue("nothing was started", intent != null);
		// The new screen is built with the intent the old one sent, so it sees that intent's
		// extras. setup() takes it through create, start and resume before it is returned.
		current = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
		return current;
	}

	/**
	 * Names the class the current screen started, or gives null when it started nothing. Unlike
	 * next(), it builds nothing and leaves current where it is, so a test can check where a button
	 * or the back key leads.
	 */
	private Class<?> started() {
		Intent intent = Shadows.shadowOf(current).getNextStartedActivity();
		return intent == null ? null : classOf(intent);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A component name that matches no class fails the test here, rather than forcing
			// throws clauses on every caller.
			throw new AssertionError(e);
		}
	}

	private void backKey() {
		// Calls onKeyDown directly, so only screens that handle back there react. Their target
		// screen is then seen through started().
		current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private Activity tapRow(int position) {
		ListView list = current.findViewById(R.id.ListView01);
		// Fires the list's item click listener as if the row at this position were tapped.
		Shadows.shadowOf(list).performItemClick(position);
		ShadowLooper.idleMainLooper();
		return next();
	}

	private List<String> rows(int textId) {
		ListView list = current.findViewById(R.id.ListView01);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, with no view to reuse, so every row is
			// read, not only those laid out on screen. An empty adapter gives an empty list.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return rows;
	}

	private String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		// The latest alert dialog raised by any screen in this test.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogMessage() {
		return Shadows.shadowOf(dialog()).getMessage().toString();
	}

	private static void press(int which) {
		// The idle lets the button's listener finish its work (a database write, a list refresh)
		// before the caller checks the result.
		dialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static int favflag(String term) {
		// Opens the app's own database read-only, the same file the screens write, rather than the
		// asset copy.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("Database.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select favflag from Question where Category = ?", new String[] { term });
		// Assumes the term has a row. Only the first row whose Category equals the term is read.
		c.moveToFirst();
		int flag = c.getInt(0);
		c.close();
		db.close();
		return flag;
	}

	private static int star(Activity screen) {
		ImageButton star = screen.findViewById(R.id.ImageButton04);
		// Gives the drawable resource the star's background was made from, which lets a test tell
		// favouritesgrey from favouritesyellow.
		return Shadows.shadowOf(star.getBackground()).getCreatedFromResId();
	}

	private static void networkOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screens' connectivity check fails. This lasts for the rest
		// of the test.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// The message of the newest line logged under the tag, or null when nothing was logged
		// under it.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private Activity openFromHistory(String term) {
		home.history.add(term);
		// Records the term the way a tapped term is recorded, with byname's date and time, so all
		// three lists stay the same length.
		home.date.add(byname.getdate());
		home.time.add(byname.gettime());
		current = Robolectric.buildActivity(history.class).setup().get();
		// The history screen is built after the lists change, so the new term is its last row. For
		// example, right after a clear the size is 1 and row 0 is tapped.
		return tapRow(home.history.size() - 1);
	}

	/** Marks the terms at these positions as favourites in the database and opens home again. */
	private void favourite(int... positions) {
		glossarydb db = new glossarydb(current);
		db.openDataBase();
		for (int i : positions) {
			// Positions index home.title. For example, favourite(9, 2, 5) sets the flag to 1 for
			// the titles at 9, 2 and 5.
			db.setFavFlag(home.title.get(i), 1);
		}
		db.close();
		// Home is rebuilt so that favlist is reloaded with the new flags.
		current = Robolectric.buildActivity(home.class).setup().get();
	}

	private Activity openFromSearch(String query) {
		current = Robolectric.buildActivity(home.class).setup().get();
		// Button05 opens the search screen, and ImageButton02 on it runs the search by title.
		open(R.id.Button05);
		((EditText) current.findViewById(R.id.EditText01)).setText(query);
		return open(R.id.ImageButton02);
	}

	@Test
	public void termsByNameListsEveryTermAndOpensTheTappedOne() {
		open(R.id.Button01);
		// The list screen shows every term, in the order of home.title.
		assertEquals(home.title, rows(R.id.TextView01));

		tapRow(2);
		assertTrue(current instanceof byname2);
		assertEquals(home.title.get(2), text(R.id.TextView02));
		assertEquals(home.text.get(2), text(R.id.TextView03));
		// Opening a term appends it, today's date and a time to the history lists.
		assertEquals(List.of(home.title.get(2)), home.history);
		assertEquals(List.of(byname.getdate()), home.date);
		assertEquals(1, home.time.size());

		click(R.id.ImageButton01);
		// Both the ImageButton01 button and the back key lead back to byname.
		assertEquals(byname.class, started());
		backKey();
		assertEquals(byname.class, started());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		// Index of the last term. Next from it must wrap to 0, and previous from 0 must wrap back
		// to it.
		int last = home.title.size() - 1;
		open(R.id.Button01);
		tapRow(last);
		click(R.id.ImageButton02);
		assertEquals(home.title.get(0), text(R.id.TextView02));
		assertEquals(home.text.get(0), text(R.id.TextView03));
		click(R.id.ImageButton03);
		assertEquals(home.title.get(last), text(R.id.TextView02));
		assertEquals(home.text.get(last), text(R.id.TextView03));

		current = Robolectric.buildActivity(home.class).setup().get();
		random screen = (random) open(R.id.Button02);
		// Pins random's position to 0, so that previous (ImageButton03) wraps to the last term
		// instead of depending on the random pick.
		screen.selectedPosition = 0;
		click(R.id.ImageButton03);
		assertEquals(home.title.get(last), text(R.id.TextView02));
		assertEquals(home.text.get(last), text(R.id.TextView03));
		click(R.id.ImageButton02);
		assertEquals(home.title.get(0), text(R.id.TextView02));

		// Among favourites, next and previous move only over the favourites: with 5 and 7 marked,
		// row 1 is term 7, next wraps to 5, and previous goes from 5 to 7 and back to 5.
		favourite(5, 7);
		open(R.id.Button03);
		tapRow(1);
		assertEquals(home.title.get(7), text(R.id.TextView02));
		click(R.id.ImageButton02);
		assertEquals(home.title.get(5), text(R.id.TextView02));
		assertEquals(home.text.get(5), text(R.id.TextView03));
		click(R.id.ImageButton03);
		assertEquals(home.title.get(7), text(R.id.TextView02));
		click(R.id.ImageButton03);
		assertEquals(home.title.get(5), text(R.id.TextView02));
	}

	/**
	 * Marks the term at this position as a favourite and opens it on each term screen: byname2,
	 * random, fevorite2, search2 and history1.
	 */
	private List<Activity> termScreens(int position) {
		String term = home.title.get(position);
		favourite(position);
		List<Activity> screens = new ArrayList<Activity>();
		open(R.id.Button01);
		screens.add(tapRow(position));
		current = Robolectric.buildActivity(home.class).setup().get();
		((random) open(R.id.Button02)).selectedPosition = position - 1;
		click(R.id.ImageButton02);
		screens.add(current);
		current = Robolectric.buildActivity(home.class).setup().get();
		open(R.id.Button03);
		// The term is the only favourite marked in this test, so it is row 0 of the favourites
		// list.
		screens.add(tapRow(0));
		openFromSearch(term);
		// Takes the first hit of a title search for the term's full title.
		screens.add(tapRow(0));
		screens.add(openFromHistory(term));
		return screens;
	}

	/** The share, tweet, text larger and text smaller buttons of a term screen. */
	private static int[] shareTweetLargerSmaller(Activity screen) {
		// On the screens other than fevorite2, ImageButton04 is the star (see
		// theStarAddsAndRemovesAFavourite), which moves their share, tweet, larger and smaller
		// buttons up to 05 to 08.
		return screen instanceof fevorite2
				? new int[] { R.id.ImageButton04, R.id.ImageButton05, R.id.ImageButton06, R.id.ImageButton07 }
				: new int[] { R.id.ImageButton05, R.id.ImageButton06, R.id.ImageButton07, R.id.ImageButton08 };
	}

	@Test
	public void textSizeStaysBetweenTenAndTwentyFive() {
		for (Activity screen : termScreens(10)) {
			current = screen;
			int[] buttons = shareTweetLargerSmaller(screen);
			TextView meaning = current.findViewById(R.id.TextView03);
			TextView shown = current.findViewById(R.id.TextView02);
			// 15 clicks on "larger" are enough to reach the top. The exact 25 shows that the size
			// stops there instead of growing further. The term line (TextView02) must follow the
			// meaning line (TextView03).
			for (int n = 0; n < 15; n++) {
				click(buttons[2]);
			}
			assertEquals(current.getClass().getSimpleName(), 25f, meaning.getTextSize(), 0.01f);
			assertEquals(25f, shown.getTextSize(), 0.01f);
			// 20 clicks on "smaller" from 25 must stop at 10, on both lines.
			for (int n = 0; n < 20; n++) {
				click(buttons[3]);
			}
			assertEquals(current.getClass().getSimpleName(), 10f, meaning.getTextSize(), 0.01f);
			assertEquals(10f, shown.getTextSize(), 0.01f);
		}
	}

	@Test
	public void theStarAddsAndRemovesAFavourite() {
		List<Activity> screens = new ArrayList<Activity>();
		open(R.id.Button01);
		screens.add(tapRow(3));
		current = Robolectric.buildActivity(home.class).setup().get();
		screens.add(open(R.id.Button02));
		openFromSearch(home.title.get(4));
		screens.add(tapRow(0));
		screens.add(openFromHistory(home.title.get(6)));
		for (Activity screen : screens) {
			current = screen;
			String term = text(R.id.TextView02);
			String name = screen.getClass().getSimpleName();
			// Each screen opens on a term that starts out not being a favourite, because every
			// pass of the loop removes its favourite again.
			assertEquals(name, R.drawable.favouritesgrey, star(screen));
			click(R.id.ImageButton04);
			assertEquals(name, "Added to Favourites", dialogMessage().trim());
			// The button pressed depends on whether favlist is still empty while the notice is up.
			press(home.favlist.isEmpty() ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE);
			assertEquals(name, 1, favflag(term));
			assertTrue(name, home.favlist.contains(term));
			assertEquals(name, R.drawable.favouritesyellow, star(screen));

			click(R.id.ImageButton04);
			assertEquals(name, "Item is Deleted", dialogMessage().trim());
			// Back leaves the notice up: the removal is written when OK is pressed.
			dialog().onBackPressed();
			assertTrue(name, dialog().isShowing());
			press(AlertDialog.BUTTON_POSITIVE);
			// After OK, the flag in the database, favlist and the star must all be back to their
			// state before the add.
			assertEquals(name, 0, favflag(term));
			assertFalse(name, home.favlist.contains(term));
			assertEquals(name, R.drawable.favouritesgrey, star(screen));
		}
		// A favourite made on a term screen is listed in fev.
		current = screens.get(0);
		click(R.id.ImageButton04);
		press(AlertDialog.BUTTON_NEUTRAL);
		current = Robolectric.buildActivity(home.class).setup().get();
		open(R.id.Button03);
		// The favourites list reads the flag written from the byname2 screen, and lists only that
		// term.
		assertEquals(List.of(home.title.get(3)), rows(R.id.TextView01));
	}

	@Test
	public void shareAndTweetHandTheMeaningOnOrAskForANetwork() {
		String meaning = home.text.get(10);
		List<Activity> screens = termScreens(10);
		// The tweet carries the first 33 characters of the meaning, so the meaning at 10 must be
		// at least that long.
		String tweet = "): " + meaning.substring(0, 33) + " ... #Glossary for #Android " + LINK;
		for (Activity screen : screens) {
			current = screen;
			int[] buttons = shareTweetLargerSmaller(screen);
			String name = current.getClass().getSimpleName();
			assertEquals(name, meaning, text(R.id.TextView03));
			click(buttons[0]);
			String posted = lastLog("UiLifecycleHelper");
			// Share must hand over the full meaning followed by the store link. It is read back
			// from the log line that postSimpleText writes.
			assertTrue(name + ": " + posted, posted.startsWith("postSimpleText: " + meaning + " " + LINK));
			click(buttons[1]);
			String sent = lastLog("ImageTwitter");
			assertTrue(name + ": " + sent, sent.contains(tweet));
			assertEquals(name, "Tweet handed to the Twitter stand-in", ShadowToast.getTextOfLatestToast());
		}

		networkOff();
		for (Activity screen : screens) {
			current = screen;
			// i is 0 for share and 1 for tweet. Each of the two must show the network notice by
			// itself.
			for (int i = 0; i < 2; i++) {
				ShadowDialog.reset();
				click(shareTweetLargerSmaller(screen)[i]);
				assertEquals("Please check your network connection", dialogMessage());
			}
		}
	}

	@Test
	public void randomShowsATermWithItsOwnMeaningAndRecordsIt() {
		open(R.id.Button02);
		String term = text(R.id.TextView02);
		// The meaning shown must be the one at the same index as the shown term.
		assertEquals(home.text.get(home.title.indexOf(term)), text(R.id.TextView03));
		assertEquals(List.of(term), home.history);
	}

	@Test
	public void favouritesAreSortedAndCanBeDeletedOrOpened() {
		favourite(9, 2, 5);
		open(R.id.Button03);
		// The favourites are marked as 9, 2, 5 but listed in home.title order: 2, 5, 9.
		List<String> sorted = List.of(home.title.get(2), home.title.get(5), home.title.get(9));
		assertEquals(sorted, rows(R.id.TextView01));

		ListView list = current.findViewById(R.id.ListView01);
		// Rows are rebuilt through getView for each check, so each check sees the visibility the
		// adapter gives at that moment.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ImageButton02).getVisibility());
		// The screen's ImageButton02 shows each row's delete button and imageButton1; imageButton1
		// hides them again.
		click(R.id.ImageButton02);
		assertEquals(View.VISIBLE, current.findViewById(R.id.imageButton1).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ImageButton02).getVisibility());
		click(R.id.imageButton1);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ImageButton02).getVisibility());

		click(R.id.ImageButton02);
		// Row 1 is the term at 5. Its delete must ask for leave before clearing the flag.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ImageButton02).performClick();
		assertEquals("Permission For Delete Item", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, favflag(sorted.get(1)));
		assertEquals(List.of(sorted.get(0), sorted.get(2)), rows(R.id.TextView01));

		// The list has shrunk, so row 1 is now the term at 9.
		tapRow(1);
		assertTrue(current instanceof fevorite2);
		assertEquals(sorted.get(2), text(R.id.TextView02));
		assertEquals(home.text.get(9), text(R.id.TextView03));
	}

	@Test
	public void historyListsViewedTermsClearsAndOpensThem() {
		open(R.id.Button01);
		tapRow(4);
		current = Robolectric.buildActivity(home.class).setup().get();
		open(R.id.Button04);
		assertEquals(List.of(home.title.get(4)), rows(R.id.TextView01));
		// Each history row shows the term, the date from byname.getdate() and the time recorded in
		// home.time.
		assertEquals(List.of(byname.getdate()), rows(R.id.TextView02));
		assertEquals(home.time, rows(R.id.TextView03));

		tapRow(0);
		assertTrue(current instanceof history1);
		assertEquals(home.title.get(4), text(R.id.TextView02));
		assertEquals(home.text.get(4), text(R.id.TextView03));
		click(R.id.ImageButton01);
		// Builds the screen that history1's ImageButton01 started. On that screen, ImageButton01
		// is the clear button.
		next();

		click(R.id.ImageButton01);
		assertEquals("Permission For Clear Item", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, home.history.size());
		// Once history is cleared, the list is left with no adapter.
		assertNull(((ListView) current.findViewById(R.id.ListView01)).getAdapter());

		// After a clear, a new entry is listed with its own date and time.
		openFromHistory(home.title.get(1));
		// openFromHistory adds one entry to each list, so the sizes match only if the clear also
		// emptied date and time.
		assertEquals(home.history.size(), home.date.size());
		assertEquals(home.history.size(), home.time.size());
	}

	@Test
	public void searchByTitleAndByMeaning() {
		open(R.id.Button05);
		EditText field = current.findViewById(R.id.EditText01);
		// ImageButton02 searches titles and ImageButton03 searches meanings. An empty field is
		// turned away before any search is run.
		click(R.id.ImageButton02);
		assertEquals("Please Enter valid Data", dialogMessage());
		field.setText("zzzz");
		click(R.id.ImageButton03);
		assertEquals("No Record Found", dialogMessage());
		// The query holds a quote mark. The meaning search must still run and find the single
		// term.
		field.setText("camera's");
		open(R.id.ImageButton03);
		assertEquals(List.of("Exposure Compensation"), rows(R.id.TextView01));

		// The back key returns to the search screen, and next() builds it so that the next query
		// can be typed.
		backKey();
		next();
		((EditText) current.findViewById(R.id.EditText01)).setText("zoom");
		open(R.id.ImageButton02);
		assertTrue(current instanceof search1);
		// The title search heading repeats the query in brackets.
		assertEquals("Search (zoom)", text(R.id.TextView01));
		assertEquals(List.of("Digital Zoom", "Optical Zoom"), rows(R.id.TextView01));
		tapRow(1);
		assertTrue(current instanceof search2);
		assertEquals("Optical Zoom", text(R.id.TextView02));
		assertEquals(home.text.get(home.title.indexOf("Optical Zoom")), text(R.id.TextView03));
		assertEquals(search1.class, classOfNext(R.id.ImageButton01));

		current = Robolectric.buildActivity(home.class).setup().get();
		open(R.id.Button05);
		((EditText) current.findViewById(R.id.EditText01)).setText("shutter");
		open(R.id.ImageButton03);
		assertTrue(current instanceof search3);
		List<String> terms = rows(R.id.TextView01);
		List<String> meanings = rows(R.id.TextView02);
		assertTrue(terms.contains("Shutter Speed") && terms.contains("Burst Mode"));
		for (int i = 0; i < terms.size(); i++) {
			assertEquals(home.text.get(home.title.indexOf(terms.get(i))), meanings.get(i));
			// Every meaning listed must contain the query, whatever its case.
			assertTrue(meanings.get(i).toLowerCase().contains("shutter"));
		}
		tapRow(0);
		assertEquals(terms.get(0), text(R.id.TextView02));
		assertEquals(search3.class, classOfNext(R.id.ImageButton01));
	}

	private Class<?> classOfNext(int id) {
		// Clicks, then reports the class that was started without building it.
		click(id);
		return started();
	}

	@Test
	public void helpShowsTheInfoTextAndReturnsHome() {
		open(R.id.ImageButton07);
		assertTrue(current instanceof index1);
		// The help screen's text starts with the app's name on its own line.
		assertTrue(text(R.id.textView1).startsWith("Digital Camera Glossary\n"));
		assertEquals(home.class, classOfNext(R.id.ImageButton01));
		backKey();
		assertEquals(home.class, started());
	}

	@Test
	public void shareByMailOpensAChooserOrAsksForANetwork() {
		click(R.id.Button06);
		Intent chooser = Shadows.shadowOf(current).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the mail intent, which is read back out of its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		assertEquals("Glossary of Digital Camera", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(LINK + "com.obroLio.DigitalCameraGlossary"));

		networkOff();
		click(R.id.Button06);
		// With no network, nothing is started and only the notice is shown.
		assertNull(Shadows.shadowOf(current).getNextStartedActivity());
		assertEquals("Please check your network connection", dialogMessage());
	}
}
