/*
 * Lists the results of a glossary search and opens the chosen term in search2. The results live in
 * the parallel lists home.searchtitle and home.searchcontent, and listitem holds one placeholder
 * per result only to give the adapter its row count. Tapping a row records the title with the
 * current date and time in home's history lists, looks the title up through glossarydb and then
 * starts search2. Both the back button and the back key return to the search screen.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;
import android.content.Intent;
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

public class search3 extends Activity {
	ListView listviewsearchcontent;
	/**
	 * This list is static and shared, so onCreate clears it before refilling it; otherwise rows
	 * from an earlier search would remain.
	 */
	public static List<Object>listitem = new ArrayList<Object>();
	private ListitemAdapter adapter=null;
	TextView txtsearch;
	ImageButton backButton;
	glossarydb glossaryDb;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search3);
				
		backButton = (ImageButton)findViewById(R.id.ImageButton01);
		listviewsearchcontent = (ListView)findViewById(R.id.ListView01);
		txtsearch=(TextView)findViewById(R.id.TextView01);
		
		// The header shows the query typed on the search screen, read from that screen's static
		// text field.
		txtsearch.setText("Search"+" "+"("+search.et.getText().toString()+")");
		
		glossaryDb = new glossarydb(this);
		
		// one placeholder item per search result; the adapter reads the texts from home
		listitem.clear(); 
		// The row count comes from searchcontent, but getView also indexes searchtitle, so that
		// list needs at least as many entries.
		for(int i=0;i<home.searchcontent.size();i++)
		{
			listitem.add(new Object());
		}	
		
		adapter = new ListitemAdapter(listitem);
		listviewsearchcontent.setAdapter(adapter);
		
				
		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				finish();
		       	startActivity(new Intent(search3.this,search.class));
				
			}
		});
		
		listviewsearchcontent.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				String selectedTitle=home.searchtitle.get(position);
				// history, date and time are appended in one step, keeping the three lists aligned
				// by index.
				home.history.add(selectedTitle);
				home.date.add(byname.getdate());
				home.time.add(byname.gettime());
				// The lookup runs before search2 starts because search2 reads glossarydb's static
				// title and meaning in its onCreate.
				glossaryDb.openDataBase();
				glossaryDb.retrivesearch(selectedTitle);
				glossaryDb.close(); 		
											
				 finish();
				 startActivity(new Intent(search3.this,search2.class));
			}
		});
	}
	 public boolean onKeyDown(int keycode, KeyEvent e) {
         switch(keycode) {
             case KeyEvent.KEYCODE_BACK:
             {
            	 finish();
             	startActivity(new Intent(search3.this,search.class));
             	return true; 
             }
         }
         return super.onKeyDown(keycode, e);
     }
	
	public class ListitemAdapter extends ArrayAdapter<Object> {
		
		public ListitemAdapter(List<Object> data){
	            super(search3.this,android.R.layout.simple_list_item_1, data);
		}
	          
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	  	
	        	// A new row is inflated on every call and filled from home's lists at the same
	        	// position; the holder is attached as the row's tag but never read back.
	        	View view=getLayoutInflater().inflate(R.layout.list_search, null);
	        	holder = new ViewHolder();
	        	holder.txt=(TextView)view.findViewById(R.id.TextView01);
	        	holder.txt1=(TextView)view.findViewById(R.id.TextView02);
	        	view.setTag(holder);
	        	holder.txt.setText(home.searchtitle.get(position));
	        	holder.txt1.setText(home.searchcontent.get(position));
	        	
	            return view;
	        }
	        private class ViewHolder {
		        TextView txt;
		        TextView txt1;
		    }

	        ViewHolder holder;
	    }

	
}
