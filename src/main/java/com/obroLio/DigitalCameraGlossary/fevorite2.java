/*
 * Shows one favourite glossary term at a time: its title in txt1 and txt2 and its meaning in txt3.
 * The starting index comes from fev._p and indexes the shared home.favlist. Each meaning is read
 * back from glossarydb through retrivetext. The arrow buttons step through the list, wrapping at
 * both ends. Other buttons share the meaning through the Facebook UiLifecycleHelper or through
 * ImageTwitter, each only after a connectivity check, and two more change the text size. The
 * Android lifecycle callbacks are forwarded to uiHelper so the Facebook helper follows the
 * activity's state.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Feed;
import com.facebook.UiLifecycleHelper;
import com.obroLio.twitter.ImageTwitter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;

public class fevorite2 extends BaseActivity implements View.OnClickListener {
	
	glossarydb db;
	ImageButton im1,im2,im3,im4,im5,im6,im7,im8;
	TextView txt1,txt2,txt3;
	String temp;
	/**
	 * po is the index of the entry on screen in home.favlist; every navigation step reads the
	 * title and meaning at this index.
	 */
	int po,len;
	/**
	 * size is the text size of txt3 and size1 that of txt2; both start at 15, and im6 and im7
	 * always change them together.
	 */
	float size,size1;
	private SharedPreferences prefs;
	private TextView loginStatus;
	
	private static final String FACEBOOK_PERMISSION = "publish_stream";
    private static final String MSG = "Message from FacebookSample";
    private static final String TAG = "FacebookSample";
    
    
	Feed feed = new Feed();
	private UiLifecycleHelper uiHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    
		LayoutInflater vi=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Adds this screen's views into the layout container inherited from BaseActivity; the
		// findViewById calls below can find them only after this has run.
		vi.inflate(R.layout.favourite2, layout);

	    uiHelper = new UiLifecycleHelper(this);
	    // uiHelper must receive onCreate before the later lifecycle calls are forwarded to it.
	    uiHelper.onCreate(savedInstanceState);
	    
		txt1=(TextView) findViewById(R.id.TextView01);
    	txt2=(TextView) findViewById(R.id.TextView02);
    	txt3=(TextView) findViewById(R.id.TextView03);
    	
    	size=15;
    	size1=15;

    	this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    
    	db=new glossarydb(this);
    		 
    	im1=(ImageButton) findViewById(R.id.ImageButton01);
    	im2=(ImageButton) findViewById(R.id.ImageButton02);
    	im3=(ImageButton) findViewById(R.id.ImageButton03);
    	im4=(ImageButton) findViewById(R.id.ImageButton04);
    	im5=(ImageButton) findViewById(R.id.ImageButton05);
    	im6=(ImageButton) findViewById(R.id.ImageButton06);
    	im7=(ImageButton) findViewById(R.id.ImageButton07);
    	
    	// Precondition: fev._p must be a valid index into home.favlist, otherwise the get below
    	// throws.
    	po=fev._p;
    		
    	temp=home.favlist.get(po);
    	txt1.setText(temp);
    	
    	txt2.setText(home.favlist.get(po));
    	// txt1 and txt2 both show the title; only txt3 gets the meaning, which is looked up in the
    	// database.
    	txt3.setText(retrivetext(home.favlist.get(po)));
    	    
    	im1.setOnClickListener(this);
    	im2.setOnClickListener(this);
    	im3.setOnClickListener(this);
    	im4.setOnClickListener(this);
    	im5.setOnClickListener(this);
    	im6.setOnClickListener(this);
    	im7.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) 
	{
		
		// Returns to the favourites list; the back key in onKeyDown does the same thing.
		if(v==im1)
		{
			finish();
			startActivity(new Intent(fevorite2.this,fev.class));
		}
		
		if(v==im2)
		{
			// Wraps past the end, so with 3 favourites, pressing next at index 2 makes po 3, and
			// the check resets it to 0.
			po=po+1;
			
			if(po>=home.favlist.size())
	 		{
	 			po=0;
	 			temp=home.favlist.get(po);
	 		    txt1.setText(temp);
	 		    txt2.setText(home.favlist.get(po));
	 		    txt3.setText(retrivetext(home.favlist.get(po)));
	 		}
			else
	 		{
				temp=home.favlist.get(po);
			    txt1.setText(temp);
			    txt2.setText(home.favlist.get(po));
			    txt3.setText(retrivetext(home.favlist.get(po)));	    
	    	 }
		}
		
		if(v==im3)
		{
			// Wraps before the start, so with 3 favourites, pressing previous at index 0 makes po
			// -1, and the check sets it to size()-1 = 2.
			po=po-1;
			
			if(po<0)
	 		{
	 			po=home.favlist.size()-1;
	 		    temp=home.favlist.get(po);
	 		    txt1.setText(temp);
	 		    txt2.setText(home.favlist.get(po));
	 		    txt3.setText(retrivetext(home.favlist.get(po)));
	 		}
			else
	 		{
				temp=home.favlist.get(po);
			    txt1.setText(temp);
			    txt2.setText(home.favlist.get(po));
			    txt3.setText(retrivetext(home.favlist.get(po)));
	    	 }
		}
		
		if(v==im4)
		{	
			if(isNetworkAvailable())
			{			
				// The Facebook post is the meaning text followed by the store link.
				uiHelper.postSimpleText(txt3.getText().toString()+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary");
			}
			else
			{
				networkAccessMessage();
			}
			
		}
		
		if(v==im5)
		{
			if(isNetworkAvailable())
			{
				boolean authOnly =false;
			// authOnly is false, so the tweet text from getTweetMsg is passed on to be sent; the
			// completion listener shows a toast with the action string that comes back.
			ImageTwitter imgTweet = new ImageTwitter(fevorite2.this, authOnly, getTweetMsg());
            imgTweet.setOnCompleteListener(new ImageTwitter.OnCompleteListener() {
                    @Override
                    public void onComplete(String action) {
                            Toast.makeText(getApplicationContext(), action, Toast.LENGTH_SHORT).show();
                    }
                    });
            imgTweet.send();
			}
			else
			{
				networkAccessMessage();
			}
		}
		if(v==im6)
		{
			// The two sizes never differ, so this caps both at 25; from the start of 15, ten
			// presses reach 25, and further presses change nothing.
			if(size<25||size1<25)
			{
				size=size+1;
				size1=size1+1;
			}
			
			txt3.setTextSize(size);
			txt2.setTextSize(size1);
		}
		if(v==im7)
		{
			// Like the step above, this keeps both sizes at 10 or more; from 15, five presses
			// reach 10.
			if(size>10|| size1>10)
			{
				size=size-1;
				size1=size1-1;
			}
			
			txt3.setTextSize(size);
			txt2.setTextSize(size1);
		}
		
	}
	
	/**
	 * Opens the database, runs the lookup and closes it on each call. The meaning comes back
	 * through the static glossarydb.favouriteMeaning, so the return value depends on retrivefev
	 * having just set it.
	 */
	public String retrivetext(String item)
	{
		db.openDataBase();	
		db.retrivefev(item);
		db.close();
		return glossarydb.favouriteMeaning;
	}
	
 
    /* TWITTER CODE */
    private final Handler mTwitterHandler = new Handler();
    
    public void updateLoginStatus()
    {
         loginStatus.setText("Logged into Twitter : " + TwitterUtils.isAuthenticated(this.prefs));
    }

    private String getTweetMsg()
    {
    	// Meanings of up to 37 characters are sent whole, while longer ones are cut to their first
    	// 33 characters plus " ..."; a 50-character meaning becomes 33 characters, " ...", the
    	// hashtags and the link.
    	return (txt3.getText().toString().length() < 38 ? txt3.getText().toString() + " #Glossary for #Android" + " https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary" :
    		txt3.getText().toString().substring(0, 33) + " ..." + " #Glossary for #Android" + " https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary");
    }
    
    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
            Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
        }
    };
    
    public void sendTweet()
    {       
        // TwitterUtils.sendTweet runs on a worker thread, and the toast is posted through
        // mTwitterHandler, which was built with the activity, so the toast shows on that thread;
        // errors are only printed.
        Thread t = new Thread() {
                public void run() {
                        try {
                               
                                TwitterUtils.sendTweet(prefs, getTweetMsg());
                                mTwitterHandler.post(mUpdateTwitterNotification);
                        } catch (Exception ex) {
                                ex.printStackTrace();
                        }
                }
        };

        t.start();
    }
    private void clearCredentials()
    {
            // Removes both stored OAuth token keys from the default preferences; commit writes the
            // change before returning.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("oauth_token");
            edit.remove("oauth_token_secret");
            edit.commit();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean result = false;
    	
    	// Back is handled here and reopens the favourites list instead of the default back
    	// behaviour; other keys go to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		finish();
    		startActivity(new Intent(fevorite2.this,fev.class));
    		
    		result = true;
    	}
    	else
    	{
    		result = super.onKeyDown(keyCode, event);
    	}
    	
    	return result;
    }
     
    
    
    /* FACEBOOK CODE */
    private FacebookConnector facebookConnector;

private String getFacebookMsg()
{
	// The message takes the title from txt2 and the current date in the locale's format.
	return "I liked "+txt2.getText().toString()+"," + "here is the convenient #Glossary for #Android at" + new Date().toLocaleString();
}

    private void postMessageInThread()
    {
           
            // Posts on a worker thread and hands the success toast back through mFacebookHandler;
            // a failure is only logged under TAG.
            Thread t = new Thread() {
            	public void run() {
            		try {
            			facebookConnector.postMessageOnWall(getFacebookMsg());
            			mFacebookHandler.post(mUpdateFacebookNotification);
            		} catch (Exception ex) {

            			Log.e(TAG, "Error sending msg", ex);
            		}
            	}
            };
     
            t.start();
    }
    
    private final Handler mFacebookHandler = new Handler();
    
    final Runnable mUpdateFacebookNotification = new Runnable() {
            public void run() {
                    Toast.makeText(getBaseContext(), "Facebook status updated !", Toast.LENGTH_LONG).show();
            }
    };
    
    private void clearCredentialsfb()
    {
            try {
					// Logout exceptions are printed and not passed on.
					facebookConnector.getFacebook().logout(getApplicationContext());

				} catch (MalformedURLException e)
				{
				
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
            
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Each forwarded lifecycle call runs after the superclass call, so uiHelper sees every
        // resume, pause, activity result and destroy.
        uiHelper.onResume();
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Results from activities started by the Facebook helper, such as login, reach it through
         // this call.
         uiHelper.onActivityResult(requestCode, resultCode, data);

        
     }

     @Override
     public void onPause() {
         super.onPause();
         uiHelper.onPause();
     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }
    
    
    public boolean isNetworkAvailable()
    {
		ConnectivityManager connectManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectManager.getActiveNetworkInfo();
		
		// Counts the active network as available only once it is connected.
		if(info != null && info.isConnected())
		{
			return true;
		}
		
		  else
		  {
			return false;  
		  } 
		
	}
    
    public void networkAccessMessage()
	{
		// The OK listener is empty; the dialog closes when its button is pressed, and nothing else
		// happens.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this );
	    alertbox.setMessage("Please check your network connection");
	    alertbox.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
	    alertbox.show();
    
	}
}
