/*
 * Lists the titles found by a title search, read from home.searchtitle, with the query shown in
 * the header through search.et. Tapping a title logs it to home's history lists, has glossarydb
 * load that entry, and replaces this screen with search2; back returns to a new search screen.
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

import java.util.ArrayList;
import java.util.List;

public class search1  extends Activity{
/**
 * Backing list for the adapter; it is static, so it persists between visits and is emptied in
 * onCreate before refilling, otherwise rows from an earlier search would remain.
 */
public static List<Object> listitem = new ArrayList<Object>();
ListView listView;
TextView txtsearch;
ImageButton backButton;
glossarydb glossaryDb;
	private ListitemAdapter itemAdapter = null;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search1);
		listView=(ListView) findViewById(R.id.ListView01);
		backButton=(ImageButton) findViewById(R.id.ImageButton01);
		txtsearch=(TextView) findViewById(R.id.TextView01);
		txtsearch.setText("Search"+" ("+search.et.getText().toString()+")");
		glossaryDb = new glossarydb(this);
		listitem.clear();
		// one placeholder item per search result; the adapter reads titles from home.searchtitle
		for (int i = 0; i < (home.searchtitle.size()); i++) {
			listitem.add(new Object());
		}
		itemAdapter = new ListitemAdapter(listitem);
		listView.setTextFilterEnabled(true);		
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The list has one row per title in the same order, so the row position maps
				// directly into home.searchtitle.
				String selectedTitle=home.searchtitle.get(position);
				home.history.add(selectedTitle);
				home.date.add(byname.getdate());
				home.time.add(byname.gettime());
				glossaryDb.openDataBase();
				glossaryDb.retrivesearch(selectedTitle);
				glossaryDb.close();
				finish();
				Intent ne=new Intent(search1.this,search2.class);
				startActivity(ne);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			Intent i=new Intent(search1.this,search.class);
			startActivity(i);
			}
		});
		
	}
	/**
	 * The back key matches the back button: both open a new search screen in place of this one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				Intent i=new Intent(search1.this,search.class);
				startActivity(i);
				return true;
			}
			return super.onKeyDown(keyCode, event);

		
	}
	private class ListitemAdapter extends ArrayAdapter<Object> {

		ViewHolder holder;

		public ListitemAdapter(List<Object> items) {
			super(search1.this, android.R.layout.simple_list_item_1, items);
		}

		/**
		 * Inflates a new list_tech row on each call and sets its text, in bold, to the title at
		 * the same position in home.searchtitle.
		 */
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.list_tech, null);

			holder = new ViewHolder();

			holder.txt = ((TextView) view.findViewById(R.id.TextView01));

			view.setTag(holder);

			holder.txt.setText(home.searchtitle.get(position));
			holder.txt.setTypeface(null, Typeface.BOLD);
			return view;
		}

		private class ViewHolder {

			TextView txt;
		}
	}

}
