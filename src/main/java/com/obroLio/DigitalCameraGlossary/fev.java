/*
 * Lists the user's favourite terms from the shared home.favlist and lets them open or delete
 * entries. refreshlist sorts home.favlist and builds an adapter over placeholder objects, one per
 * favourite, so each row reads its text from home.favlist by position. The delete button sets flag
 * to show a delete icon on each row, and done clears it; both rebuild the list. Tapping a row logs
 * the term to history, looks it up through glossarydb.retrivefev and opens fevorite2.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import java.util.Collections;
import java.util.List;

public class fev extends BaseActivity
{
	glossarydb db;
	ImageButton ib,delete,done;
	ListView ls1;
	/**
	 * True while delete mode is on; getView reads it to decide whether rows show their delete
	 * button.
	 */
	boolean flag=false;
	/**
	 * One placeholder per favourite; the adapter uses only its size. It is static, so every
	 * instance shares it.
	 */
	public static List<Object> listitem = new ArrayList<Object>();
	private ListitemAdapter ad = null;
	/**
	 * Held only so the delete confirmation can call its updateFavList.
	 */
	byname2 bn2=new byname2();
	/**
	 * Position of the last tapped row, kept in a static field.
	 */
	static int _p;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// inflate this screen into the container provided by BaseActivity
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.fev, layout);
		db= new glossarydb(this);
		ib =(ImageButton) findViewById(R.id.ImageButton01);
		ls1=(ListView)findViewById(R.id.ListView01);
		delete=(ImageButton)findViewById(R.id.ImageButton02);
		done=(ImageButton) findViewById(R.id.imageButton1);
		
		ib.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
				startActivity(new Intent(fev.this, home.class));
				
			}
		});
		
		ls1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				
				// Position indexes home.favlist directly, because refreshlist sorted it before
				// building rows in that order.
				String text = home.favlist.get(position);
				_p=position;
				home.history.add(text);
				home.date.add(byname.getdate());
				home.time.add(byname.gettime());
				  // The database is open only for the retrivefev lookup of the tapped title, which
				  // runs before fevorite2 starts.
				  db.openDataBase();
			      db.retrivefev(text);
				  db.close();
			      finish();
				 startActivity(new Intent(fev.this, fevorite2.class));
				
				
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				flag=true;
				delete.setVisibility(ImageButton.INVISIBLE);
				done.setVisibility(ImageButton.VISIBLE);
				refreshlist();
				
			}
		});
		
		done.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				flag=false;
				done.setVisibility(ImageButton.INVISIBLE);
				delete.setVisibility(ImageButton.VISIBLE);
				refreshlist();
				
			}
		});
		refreshlist();
	}
	
	public void refreshlist()
	{
		// listitem is rebuilt to exactly home.favlist.size() entries, so the row count tracks the
		// favourite list after each add or delete.
		listitem.clear();
		for(int i=0;i<home.favlist.size();i++)
		{
			listitem.add(new Object());
		}
		// Sorting happens before the adapter is set, so row positions follow natural String order
		// and match the indexes that getView and onItemClick read.
		Collections.sort(home.favlist);
		ad = new ListitemAdapter(listitem);
		
		ls1.setTextFilterEnabled(true);
		ls1.setAdapter(ad);
		
	}
	private class ListitemAdapter extends ArrayAdapter<Object>
	{
		ViewHolder holder; 
		public ListitemAdapter(List<Object> items) 
		{
			super(fev.this, android.R.layout.simple_list_item_1,items);
		}
		@Override
		public View getView(final int position,View convertView, ViewGroup parent) 
		{
			// Each call inflates a fresh row and ignores convertView, so holder only ever refers
			// to the latest row.
			View row = getLayoutInflater().inflate(R.layout.list_tech, null);
			holder = new ViewHolder();
			holder.txt = (TextView) row.findViewById(R.id.TextView01);
			holder.ib1 = (ImageButton)row.findViewById(R.id.ImageButton01);
			holder.ib2 = (ImageButton)row.findViewById(R.id.ImageButton02);
			row.setTag(holder);
			// In delete mode the row's second button is shown and asks for confirmation; otherwise
			// only the bold title is set, and ib1 is left as the layout defines it.
			if(flag)
			{
			
				holder.txt.setText(home.favlist.get(position));
			    holder.txt.setTypeface(null, Typeface.BOLD);
			    holder.ib2.setVisibility(ImageButton.VISIBLE);
			    holder.ib2.setOnClickListener(new View.OnClickListener()
			    {
					

					@Override
					public void onClick(View v) 
					{
						AlertDialog.Builder alertbox=new AlertDialog.Builder(fev.this);
						alertbox.setMessage("Permission For Delete Item");
						alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) 
							{
								// The flag is cleared through the term's text before removing it
								// at position. The list is then rebuilt, because every later index
								// shifts down.
								bn2.updateFavList(home.favlist.get(position), 0);
								home.favlist.remove(position);
								refreshlist();
								
							}
						});
						// NO only dismisses the dialog and leaves the favourite in place.
						alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								
								
							}
						});
						alertbox.show();
						
					}
				});
				
			}
			else
			{
				holder.txt.setText(home.favlist.get(position));
				holder.txt.setTypeface(null, Typeface.BOLD);
			}
			
			
			
			return row;
		}
		
		
		private class ViewHolder
		{
			TextView txt;
			ImageButton ib1,ib2;
			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		// Back returns to home by starting it anew instead of using the back stack; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {        
			finish();
			startActivity(new Intent(fev.this, home.class));
			return true;    
		}          
		return super.onKeyDown(keyCode, event);
		
	}

}
