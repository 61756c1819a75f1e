/*
 * Main menu screen: it inflates its layout into the container supplied by BaseActivity and wires
 * eight buttons that each open another screen or share the app. The static lists declared here are
 * shared state that other screens read and change directly; for example, history1 edits favlist.
 * onCreate creates or opens the glossary database, calls its retrieve methods for titles, texts
 * and favourites, and then closes it. Setting index.Splash_Flage makes the splash screen finish
 * itself the next time it resumes, so back from here does not return to it.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class home extends BaseActivity implements View.OnClickListener {
	
	Button ib1,ib2,ib3,ib4,ib5,ib6,ib8;
	ImageButton ib7;
	glossarydb db;
	
	public static 	ArrayList<String> title=new ArrayList<String>();
	public static 	ArrayList<String> text=new ArrayList<String>();
	public static 	ArrayList<String> favlist=new ArrayList<String>();
	public static 	ArrayList<String> history=new ArrayList<String>();
	public static 	ArrayList<String> date=new ArrayList<String>();
	public static 	ArrayList<String> time=new ArrayList<String>();
	public static 	ArrayList<String> searchtitle=new ArrayList<String>();
	public static 	ArrayList<String> searchcontent=new ArrayList<String>();
	public static int flag;
	/**
	 * Holds the most recently created home instance, so code elsewhere can reach a Context
	 * statically.
	 */
	public static Context context;
	RelativeLayout relativeLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  
		  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		  vi.inflate(R.layout.home,layout); 
		  home.context=this;
		  
		  // index.onResume reads this flag, resets it to 0, and finishes the splash when it is 1.
		  index.Splash_Flage=1;
		  relativeLayout = (RelativeLayout)findViewById(R.id.homePage);

		  ib1=(Button)findViewById(R.id.Button01);
		  ib2=(Button)findViewById(R.id.Button02);
		  ib3=(Button)findViewById(R.id.Button03);
		  ib4=(Button)findViewById(R.id.Button04);
		  ib5=(Button)findViewById(R.id.Button05);
		  ib6=(Button)findViewById(R.id.Button06);
		  ib7=(ImageButton)findViewById(R.id.ImageButton07);
		  ib8=(Button)findViewById(R.id.Button08);
		  
		  
		  ib1.setOnClickListener(this);
		  ib2.setOnClickListener(this);
		  ib3.setOnClickListener(this);
		  ib4.setOnClickListener(this);
		  ib5.setOnClickListener(this);
		  ib6.setOnClickListener(this);
		  ib7.setOnClickListener(this);
		  ib8.setOnClickListener(this);
		  
		  
		  db=new glossarydb(this);
		  try 
		    {
				// Any failure to create or open the database becomes an Error, which stops
				// onCreate before the retrieve calls run on a database that is not open.
				db.createDataBase(); //it ll check and create db in system.
				db.openDataBase();//open database
		    } 
		    catch (Exception e) 
		    {
		    	throw new Error("Unable to create database or open ");
		    }
		  // All three loads run while the database is open, and it is closed only after the last
		  // one.
		  db.retrievefortitle();	
		  db.retrievefortext();
		  db.retrieveFavList();
		  db.close();
	}
	
	
	
	@Override
	public void onClick(View v){
		// Each navigation button finishes home before starting its target, so home is not left on
		// the back stack.
		if( v == ib1){
			finish();
			startActivity(new Intent(this, byname.class));
		}
		if( v == ib2){
			finish();
			startActivity(new Intent(this, random.class));
		}
		if( v == ib3){
			finish();
			startActivity(new Intent(this, fev.class));
		}
		if( v == ib4){
			finish();
			startActivity(new Intent(this, history.class));
		}
		if( v == ib5){
			finish();
			startActivity(new Intent(this, search.class));
		}
		// The email share runs only when a network is connected; otherwise the connection dialog
		// is shown.
		if( v == ib6){
       	 if(isNetworkAvailable()){
       		 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
       		  
       		 emailIntent.setType("text/plain");  
       		         
       		 // The recipient array is empty, so the user fills in the address in the mail app.
       		 String[] sendTo = new String[0];    
       		  
       		 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);   
       		 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Glossary of Digital Camera");  
       		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I am using Digital Camera Glossary Application https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary" );  
       		 try { 
       			startActivity(Intent.createChooser(emailIntent, "Send Mail..."));  
       		    } 
       		    catch (ActivityNotFoundException ex) { 
       		    	Log.v("BBUtils", "Exception while sending email. " + ex); 
       		}  
       	 }
       	 else{
       		 networkAccessMessage();
       	 }
			
		}
		if( v == ib7){
			finish();
			startActivity(new Intent(this, index1.class));
		}
		if( v == ib8){
			// This button sets the shared Constants.count to 1 and does not navigate.
			Constants.count = 1;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		}  
	
 	@Override
    protected void onPause() {					
           super.onPause();
            
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    	}

    public void networkAccessMessage()
    {
    	final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		 alertbox.setMessage("Please check your network connection");
		 alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
		 {
			public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		 });
		 alertbox.show();
    }
}
