/*
 * Lists the viewing history kept in the shared home.history, home.date and home.time lists.
 * Tapping a row looks up that term's meaning in glossarydb and opens history1, which reads the
 * static fields the lookup filled. A clear button asks for confirmation and then empties all three
 * lists. The back key and the second button return to home.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class history extends BaseActivity {

	glossarydb db;
	ListView ls;
	ImageButton ib, ib1;

	/**
	 * Holds placeholder objects, one per history entry; only the count matters, because it sets
	 * how many rows the adapter shows.
	 */
	public static List<Object> listitem = new ArrayList<Object>();

	private ListitemAdapter ad = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.history, layout);

		ls = (ListView) findViewById(R.id.ListView01);
		ib = (ImageButton) findViewById(R.id.ImageButton01);
		ib1 = (ImageButton) findViewById(R.id.ImageButton02);

		// Cleared before refilling, so the placeholders match home.history's current size each
		// time the screen opens.
		listitem.clear();

		db = new glossarydb(this);
		for (int i = 0; i < home.history.size(); i++) {
			listitem.add(new Object());
		}

		ad = new ListitemAdapter(listitem);
		ls.setAdapter(ad);
		// With no history, the clear button is hidden.
		if (home.history.size() == 0) {
			ib.setVisibility(View.INVISIBLE);
		}
		
		ib.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						history.this);
				alertbox.setMessage("Permission For Clear Item");
				alertbox.setPositiveButton("Clear",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Detaches the adapter before clearing the shared lists, so the
								// view never asks for rows that no longer exist.
								ls.setAdapter(null);
								home.history.clear();
								home.date.clear();
								home.time.clear();
							}
						});

				alertbox.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
							}
						});

				alertbox.show();
			}
		});

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				// Row positions line up with home.history, because the adapter draws row pos from
				// the same index.
				String selectedItem = home.history.get(pos);
				db.openDataBase();

				// Fills the static glossarydb.historyTitle and historyMeaning that history1
				// reads, so this must finish before history1 starts.
				db.retriveforhistory(selectedItem);

				db.close();
				finish();
				startActivity(new Intent(history.this, history1.class));
			}
		});
		
		ib1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				startActivity(new Intent(history.this, home.class));
			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back goes to home rather than to the previous screen; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(history.this, home.class));

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public class ListitemAdapter extends ArrayAdapter<Object> {
		ViewHolder holder;

		public ListitemAdapter(List<Object> tech) {
			// The simple_list_item_1 layout given here is not used for drawing, because getView
			// inflates list_tech1 itself.
			super(history.this, android.R.layout.simple_list_item_1, tech);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row view is inflated on every call, whether or not an old view is passed in.
			convertView = inflater.inflate(R.layout.list_tech1, null);

			holder = new ViewHolder();

			holder.txt = (TextView) convertView.findViewById(R.id.TextView01);
			holder.txt1 = (TextView) convertView.findViewById(R.id.TextView02);
			holder.txt2 = (TextView) convertView.findViewById(R.id.TextView03);
			convertView.setTag(holder);

			// Reads index pos from three parallel lists, so home.history, home.date and home.time
			// must each be at least as long as listitem.
			holder.txt.setText(home.history.get(pos));
			holder.txt1.setText(home.date.get(pos));
			holder.txt2.setText(home.time.get(pos));

			return convertView;
		}

		private class ViewHolder {
			TextView txt, txt1, txt2;
		}
	}

}
