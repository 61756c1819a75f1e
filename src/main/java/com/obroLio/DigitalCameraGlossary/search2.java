/*
 * Shows one glossary term with its title and meaning, and lets the user toggle it as a favourite,
 * share it to Facebook, tweet it and change the text size. onCreate fills three text views from
 * glossarydb's static search fields and colours the favourite button from home.favlist. It then
 * routes every button to the single onClick handler, which compares the clicked view against each
 * stored button. Favourite changes reach the byname2 store only when a dialog's OK is pressed.
 * Network actions first pass isNetworkAvailable, and the lifecycle callbacks are forwarded to the
 * UiLifecycleHelper.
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

/**
 * Detail screen for one glossary term; the title and body come from the static fields
 * glossarydb.searchTitle and glossarydb.searchMeaning set before this screen starts.
 */
public class search2  extends BaseActivity implements View.OnClickListener
{
	
	TextView txt1,txt2,txt3;
	/**
	 * Current text sizes for the meaning (size) and the shown title (size1); both start at 15 and
	 * step together between 10 and 25.
	 */
	float size,size1;
	ImageButton backButton, shareButton, favouriteButton, tweetButton,increaseSizeButton,decreaseSizeButton;
	/**
	 * Set during the favourite scan when the shown title was found and removed from home.favlist;
	 * it chooses the "deleted" dialog over the "added" one.
	 */
	boolean favouriteRemoved=false;
	int len;
	/**
	 * Persistent favourites store, updated together with the in-memory home.favlist.
	 */
	byname2 favouriteDb = new byname2();
	Feed feed =new Feed(); 
	private TextView loginStatus;
	 /* Twitter */
    private SharedPreferences prefs;
    /**
     * Created while the activity is built on the main thread, so the background tweet thread can
     * post the toast runnable back to that thread.
     */
    private final Handler mTwitterHandler = new Handler();
    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
            Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
        }
    };

  
    /* Facebook */
    private static final String FACEBOOK_PERMISSION = "publish_stream";
    /**
     * Tag for logging failures from the background Facebook post.
     */
    private static final String TAG = "FacebookSample";
    private static final String MSG = "Message from FacebookSample";
    private UiLifecycleHelper uiHelper;
    private final Handler mFacebookHandler = new Handler();
    final Runnable mUpdateFacebookNotification = new Runnable() {
        public void run() {
            Toast.makeText(getBaseContext(), "Facebook status updated !", Toast.LENGTH_LONG).show();
        }
    }; 
    private FacebookConnector facebookConnector;
    
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        LayoutInflater vi = (LayoutInflater) search2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate this screen into the base activity's layout
        vi.inflate(R.layout.search2, layout);
        
        /* Facebook */
        uiHelper = new UiLifecycleHelper(this);
        // The helper gets onCreate with the saved state before the later forwards in onResume,
        // onPause, onActivityResult and onDestroy use it.
        uiHelper.onCreate(savedInstanceState);                 
		
        /* Twitter */
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
       txt1 =(TextView) findViewById(R.id.TextView01);
       txt2 =(TextView) findViewById(R.id.TextView02);
       txt3 =(TextView) findViewById(R.id.TextView03);  
       
       // These are the starting values the size buttons step from; the views are not resized until
       // a size button is pressed.
       size=15;
       size1=15;

       backButton = (ImageButton)findViewById(R.id.ImageButton01);
       favouriteButton = (ImageButton)findViewById(R.id.ImageButton04);
       shareButton=(ImageButton)findViewById(R.id.ImageButton05);
       tweetButton=(ImageButton)findViewById(R.id.ImageButton06);
       increaseSizeButton=(ImageButton)findViewById(R.id.ImageButton07);
       decreaseSizeButton=(ImageButton)findViewById(R.id.ImageButton08);

       // txt1 and txt2 both hold the title; the favourite check reads txt1 while the toggle and
       // the Facebook message read txt2, so both must keep the same text.
       txt1.setText(glossarydb.searchTitle);
       txt2.setText(glossarydb.searchTitle);
       txt3.setText(glossarydb.searchMeaning);   
       
       // With an empty list the button is set grey; with entries it turns yellow only on a match,
       // and otherwise keeps its existing background.
       if(home.favlist.size()>0)
       {
       	for(int i=0;i<home.favlist.size();i++)
       	{
       		String shownTitle = txt1.getText().toString();
       		String favouriteTitle = home.favlist.get(i);
       		if (shownTitle.equals(favouriteTitle))
       		{
       			favouriteButton.setBackgroundResource(R.drawable.favouritesyellow);
       		}
       		
       	}
       	
       }
       else
       {
       	favouriteButton.setBackgroundResource(R.drawable.favouritesgrey);
       }

       
       
       backButton.setOnClickListener(this);
       favouriteButton.setOnClickListener(this);
       shareButton.setOnClickListener(this);
       tweetButton.setOnClickListener(this);
       increaseSizeButton.setOnClickListener(this);
       decreaseSizeButton.setOnClickListener(this);
  	
    }

    public void onClick(View v)
    {
    	if(v==backButton)
    	{
    	 // Back returns to whichever list opened this screen; search.byTitle selects between
    	 // search1 and search3.
    	 if(search.byTitle)
    	  {
    	   // finish() is called before startActivity so this screen leaves the back stack when the
    	   // list opens.
    	   finish();
    	   startActivity(new Intent(search2.this,search1.class));
    	  }
    	  else
    	  {
    		finish();
         	startActivity(new Intent(search2.this,search3.class));
    	  }
    	}

    	if(v==favouriteButton)
    	{
    		// toggle the current term in the favourites
        	if(home.favlist.size()>0)
        	{
        		// A matching entry is removed from home.favlist right away, before the dialog
        		// appears; only the persistent store update waits for OK.
        		for(int i=0;i<home.favlist.size();i++)
        		{
        			String shownTitle = txt2.getText().toString();
        			String favouriteTitle = home.favlist.get(i);
        			if (shownTitle.equals(favouriteTitle))
        			{
        				favouriteRemoved=true;
        				home.favlist.remove(i);
        			}
        		}
        		// The flag is cleared inside the OK handler; the dialog can't be cancelled, so OK
        		// always runs.
        		if(favouriteRemoved)
        		{
    				AlertDialog.Builder alertbox1 = new AlertDialog.Builder(this);
    				alertbox1.setMessage("Item is Deleted");
    				// Passing 0 to updateFavList is the removal case here, while 1 is passed for
    				// the additions below.
    				alertbox1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				// click listener on the alert box
    				public void onClick(DialogInterface dialog, int which) {
    						// remove the item from the favourite db
    						favouriteDb.updateFavList(txt2.getText().toString(),0);
    						favouriteButton.setBackgroundResource(R.drawable.favouritesgrey);

    						favouriteRemoved=false;
    				}
    				});
    				alertbox1.setCancelable(false);
    				// show the alert box
    				alertbox1.show();
        		}
        		else
        		{
        			AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
                    alertbox2.setMessage("Added to Favourites");
                    // This dialog can be cancelled, so dismissing it without OK leaves the term
                    // out of both home.favlist and the store.
                    alertbox2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	favouriteDb.updateFavList(txt2.getText().toString(),1);

                    	home.favlist.add(String.valueOf(txt2.getText()));
                    	favouriteButton.setBackgroundResource(R.drawable.favouritesyellow);
                    }
                    
                    });
                    // show the alert box
                    alertbox2.show();
        		}
        	}
        	else
        	{
				// With an empty list there is nothing to remove, so this branch always adds,
				// confirmed with a neutral rather than a positive button.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setMessage("Added to Favourites");
				// add a neutral button to the alert box and assign a click listener
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				// click listener on the alert box
				public void onClick(DialogInterface dialog, int which) {
					favouriteDb.updateFavList(txt2.getText().toString(),1);
					home.favlist.add(String.valueOf(txt2.getText()));
					favouriteButton.setBackgroundResource(R.drawable.favouritesyellow);
				}
				});
				// show the alert box
				alertbox.show(); 
        	}
    	}
    	if(v==shareButton)
    	{
    		if(isNetworkAvailable()) 
    		{
        		// Posts the meaning text followed by the store link through the helper.
        		uiHelper.postSimpleText(txt3.getText().toString()+" "+"https://play.google.com/store/apps/details?id=com.example.DigitalCameraGlossary");
    		}
    		else
    		{
    			networkAccessMessage();
    		}
    	}
    	if(v==tweetButton)
    	{
    		/* Twitter */
    		if(isNetworkAvailable()) 
    		{
                boolean auth = false;
                // The tweet body from getTweetMsg is passed with auth set to false, and the
                // completion listener toasts whatever text ImageTwitter reports back.
                ImageTwitter imgTweet = new ImageTwitter(search2.this,auth,getTweetMsg());
                imgTweet.setOnCompleteListener(new ImageTwitter.OnCompleteListener() {
                    @Override
                    public void onComplete(String sharedText) {
                        Toast.makeText(getApplicationContext(), sharedText, Toast.LENGTH_SHORT).show();
                        
                    }
                });
                imgTweet.send();
    		}
    		else
    		{
    			networkAccessMessage();
    		}
    	}	
    	if(v==increaseSizeButton)
    	{
    		// Both sizes move in lockstep, so this check caps them at 25: from 24 one press gives
    		// 25, and further presses leave 25. The sizes are reapplied even when unchanged.
    		if(size>=25 && size1>=25)
    		{
    			
    		}
    		else
    		{
    			size+=1;
    			size1+=1;
    		}
        	// The one-argument setTextSize reads the value in scaled pixels.
        	txt3.setTextSize(size);
        	txt2.setTextSize(size1);
    	}
    	if(v==decreaseSizeButton)
    	{
    		// A floor of 10 mirrors the cap above: from 11 one press gives 10, after which the
    		// size stays at 10.
    		if(size<=10 && size1<=10)
    		{
    			
    		}
    		else
    		{
    			size-=1;
    			size1-=1;
    		}
    		txt3.setTextSize(size);
        	txt2.setTextSize(size1);
    	}
		
	}
	/* Twitter */
	 public void updateLoginStatus() {
		 loginStatus.setText("Logged into Twitter : " + TwitterUtils.isAuthenticated(prefs));
	 }
	
	 /**
		 * Build the Tweet body
		 * 
		 * @return Returns the body of the tweet
		 */
		private String getTweetMsg() {
			String msg;
			// Meanings under 38 characters go in whole; longer ones are cut to their first 33
			// characters plus " ...", so the quoted part is at most 37 characters. For example, a
			// 50-character meaning becomes its first 33 characters, then " ...", then the hashtags
			// and link.
			if(txt3.getText().toString().length()<38)
			{
				msg=txt3.getText().toString()+" #Glossary for #Android https://play.google.com/store/apps/details?id=com.example.DigitalCameraGlossary";
				return msg;
			}
			else
			{
				msg=txt3.getText().toString().substring(0,33)+" ..."+" #Glossary for #Android https://play.google.com/store/apps/details?id=com.example.DigitalCameraGlossary";
				return msg;
			}
			
	        
		}
		
    public void sendTweet() {
        // Runs TwitterUtils.sendTweet off the main thread and returns to the main thread through
        // mTwitterHandler for the toast. Exceptions are only printed, so a failed send shows no
        // toast.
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

     private void clearCredentials() {
            // Removes the stored token and secret from the default preferences; commit writes the
            // change before returning.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor edit = prefs.edit();
            edit.remove("oauth_token");
            edit.remove("oauth_token_secret");
            edit.commit();
        } 
     public boolean onKeyDown(int keycode, KeyEvent e) {
         switch(keycode) {
             // The hardware back key always returns to the search screen, unlike the on-screen
             // back button, which picks search1 or search3.
             case KeyEvent.KEYCODE_BACK:
             {
            	 finish();
             	startActivity(new Intent(search2.this,search.class));
             	return true; 
             }
         }
         return super.onKeyDown(keycode, e);
     }
    /* 
    *
    * Facebook methods
    *
    */
     private String getFacebookMsg() {
   		
   		// Builds the message from txt2's title and the current local date and time.
   		String msg="I liked "+txt2.getText().toString()+",here is the convenient #Glossary for #Android at"+ new Date().toLocaleString(); 
   		return msg;
   	}
     
     
       

    /**
     * Make the post in a secondary thread
     */
    private void postMessageInThread() {
        // Posts through facebookConnector on a background thread. Success shows a toast through
        // mFacebookHandler, and any exception is only logged under TAG.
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
    private void clearCredentialsfb() {
    	try {
			// Logs out of the connector's Facebook session; the URL and I/O exceptions are printed
			// and otherwise ignored.
			facebookConnector.getFacebook().logout(getApplicationContext());
			
		} catch (MalformedURLException e) {
		
			e.printStackTrace();
		} catch (IOException e) {
		
			e.printStackTrace();
		}
    
	}

    @Override
    public void onResume() {
        // Each lifecycle callback calls super first and then forwards to uiHelper, so the helper
        // follows the activity's state.
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
    /* Network Access Check Methods  */
    public boolean isNetworkAvailable() {
    	// Use the Connectivity Manager
    	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
    	// Checks that the active network is connected, not that it reaches the internet.
    	return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void networkAccessMessage()
    {
    	// The OK handler is empty, so the button only dismisses the dialog.
    	AlertDialog.Builder alertbox1 = new AlertDialog.Builder(this);
		alertbox1.setMessage("Please check your network connection");
		// add a neutral button to the alert box and assign a click listener
		alertbox1.setNeutralButton("OK", new DialogInterface.OnClickListener() {
		// click listener on the alert box
		public void onClick(DialogInterface dialog, int which) {
		}
		});
		// show the alert box
		alertbox1.show();
    }
  }
