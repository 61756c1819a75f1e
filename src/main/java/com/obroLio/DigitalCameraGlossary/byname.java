/*
 * Lists the glossary terms of home.title, with each row's text in bold. A tap adds the term, the
 * current date and the current time to home's history, date and time lists. The term then goes to
 * glossarydb's retrivebyname2 between openDataBase and close, and byname2 is started. The back
 * button and the Back key both close this screen and start home. Each navigation finishes this
 * activity before starting the next, so it never stays on the back stack.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists every term of home.title. A tap records the term in history, loads it and opens byname2.
 */
public class byname extends Activity {
	/**
	 * Position of the tapped term, read by byname2 as its titlePosition.
	 */
	static int p;
	ListView listView;
	ImageButton backButton;
	glossarydb glossaryDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byname);
		listView = (ListView) findViewById(R.id.ListView01);
		backButton = (ImageButton) findViewById(R.id.ImageButton01);
		glossaryDb = new glossarydb(this);
		// The adapter shows home.title itself, so the position a tap receives indexes straight
		// into that list.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_tech, R.id.TextView01, home.title) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView may hand back a recycled convertView, so the bold face is set on
				// every call rather than only when a row is created.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.TextView01)).setTypeface(null, Typeface.BOLD);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// p is static so byname2 can still read the position after this activity has
				// finished.
				p = position;
				String selectedTitle = home.title.get(position);
				home.history.add(selectedTitle);
				home.date.add(getdate());
				home.time.add(gettime());
				// The database is opened only for this lookup and closed before the screen
				// changes.
				glossaryDb.openDataBase();
				glossaryDb.retrivebyname2(selectedTitle);
				glossaryDb.close();
				finish();
				startActivity(new Intent(byname.this, byname2.class));
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(byname.this, home.class));
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and home is started, instead of the system's default of only
		// closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(byname.this, home.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Today's date, as shown in the history list.
	 */
	public static String getdate() {
		// A new formatter on each call, in the default time zone: two-digit day and month, then
		// the four-digit year.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	/**
	 * The time now, as shown in the history list.
	 */
	public static String gettime() {
		// A 24-hour clock with seconds, each field two digits.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
