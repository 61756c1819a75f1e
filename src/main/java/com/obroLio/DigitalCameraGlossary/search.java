/*
 * Search screen where the user types a query and chooses either a title search or a content
 * search. Either way the query goes to glossarydb, whose static cursor glossarydb.c is then
 * checked: zero rows shows an alert, and otherwise this screen closes and opens search1 for title
 * results or search3 for content results. The query field and the byTitle flag are static so those
 * later screens can read them after this activity has finished. An empty query is rejected with an
 * alert before any database call.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

public class search extends BaseActivity {
	/**
	 * Static so that search1 can show the query in its header after this activity finishes; it
	 * holds the view from the most recent onCreate.
	 */
	public static EditText et;
	ImageButton searchTitleButton, searchContentButton;
	ImageButton hide;
	public static boolean byTitle=false;
	ImageButton backButton;
	glossarydb glossaryDb;
	private AdView adView;
	private String MY_AD_UNIT_ID="YOUR_AD_UNIT_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search, layout);
		
		
		et = (EditText) findViewById(R.id.EditText01);
		searchTitleButton = (ImageButton) findViewById(R.id.ImageButton02);
		searchContentButton = (ImageButton) findViewById(R.id.ImageButton03);
		backButton = (ImageButton) findViewById(R.id.ImageButton01);
		glossaryDb = new glossarydb(this);

		searchTitleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// byTitle records which search ran: true for a title search, false for a content
				// search.
				byTitle=true;
				// Only a completely empty field is rejected; a query made only of spaces still
				// goes to the database.
				String query = String.valueOf(et.getText());
				if (query.length() == 0) {
					AlertDialog.Builder alertbox1 = new AlertDialog.Builder(
							search.this);
					// set the message to display
					alertbox1.setMessage("Please Enter valid Data");

					// set a positive/yes button that just closes the dialog
					alertbox1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					// display box
					alertbox1.show();
				} else {
					// The retrieve call leaves its results in the static cursor glossarydb.c,
					// which the count check below reads.
					glossaryDb.openDataBase();
					glossaryDb.retrivesearchtitle(query);
					glossaryDb.close();
					if (glossarydb.c.getCount() == 0) {

						AlertDialog.Builder alertbox1 = new AlertDialog.Builder(
								search.this);
						// set the message to display
						alertbox1.setMessage("No Record Found");

						// set a positive/yes button that just closes the dialog
						alertbox1.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						// display box
						alertbox1.show();
					} else {
						// Calling finish before starting search1 keeps this screen off the back
						// stack; search1 later comes back by starting a new search activity.
						finish();
						Intent i = new Intent(search.this, search1.class);
						startActivity(i);
					}
				}
			}
		});
		searchContentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				byTitle=false;
				String query = String.valueOf(et.getText());
				if (query.length() == 0) {
					AlertDialog.Builder alertbox1 = new AlertDialog.Builder(
							search.this);
					// set the message to display
					alertbox1.setMessage("Please Enter valid Data");
					// set a positive/yes button that just closes the dialog
					alertbox1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					// display box
					alertbox1.show();
				} else {
					// Same flow as the title search, but it matches against entry content and
					// leads to search3.
					glossaryDb.openDataBase();
					glossaryDb
							.retrivesearchcontent(query);
					glossaryDb.close();
					if (glossarydb.c.getCount() == 0) {
						AlertDialog.Builder alertbox1 = new AlertDialog.Builder(
								search.this);
						// set the message to display
						alertbox1.setMessage("No Record Found");
						// set a positive/yes button that just closes the dialog
						alertbox1.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						// display box
						alertbox1.show();
					} else {
						finish();
						Intent i = new Intent(search.this, search3.class);
						startActivity(i);
					}
				}

			}
		});

		// The back button and the back key below both replace this screen with home rather than
		// returning to whatever was beneath it.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent i = new Intent(search.this, home.class);
				startActivity(i);
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				Intent i = new Intent(search.this, home.class);
				startActivity(i);
				return true;
			}
			return super.onKeyDown(keyCode, event);

		
	}
}
