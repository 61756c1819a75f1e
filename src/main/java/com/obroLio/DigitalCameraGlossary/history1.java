/*
 * Shows one glossary entry, with its title in txt1 and txt2 and its meaning in txt3, all read from
 * static fields on glossarydb, and lets the user mark it as a favourite, share the meaning, and
 * resize the text. Favourite state is held in two places that must agree: the shared in-memory
 * list home.favlist and favouriteDb.updateFavList, which gets 1 to add and 0 to remove. The im4
 * icon is switched to match after each change. Each share button checks connectivity first and
 * shows networkAccessMessage when offline. Both the back key and im1 finish this screen and open
 * the history list.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;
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

public class history1 extends Activity implements View.OnClickListener{
	
	TextView txt1,txt2,txt3;
	/**
	 * Current text sizes, in scaled pixels, for the meaning (size) and the title (size1). Both
	 * start at 15 in onCreate and are always changed together, so they stay equal.
	 */
	float size,size1;
	ImageButton im1,im4,im5,im6,im7,im8; 
	private FacebookConnector facebookConnector;
	private static final String FACEBOOK_PERMISSION = "publish_stream";
	private SharedPreferences prefs;
	private TextView loginStatus;
	private final Handler mTwitterHandler = new Handler();
	
	byname2 favouriteDb = new byname2();
	Feed feed =new Feed();
	/**
	 * Set while the im4 handler scans favlist, and read right after the scan to choose between the
	 * delete dialog and the add dialog. It is reset to false only when the delete dialog's OK
	 * button is pressed.
	 */
	boolean favouriteRemoved; 
	
	
	final Runnable mUpdateTwitterNotification = new Runnable() {
	    public void run() {
	        Toast.makeText(getBaseContext(), 
	        "Tweet sent !", 
	        Toast.LENGTH_LONG).show();
	    }
	};
	private final Handler mFacebookHandler = new Handler();
	final Runnable mUpdateFacebookNotification = new Runnable() {
	    public void run() {
	        Toast.makeText(getBaseContext(), 
	        "Facebook status updated !", 
	        Toast.LENGTH_LONG).show();
	    }
	    
		
	};
	int len;
	private UiLifecycleHelper uiHelper;
	
	private static final String TAG = "FacebookSample";
    private static final String MSG = "Message from FacebookSample";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		   
		 // uiHelper is created after the layout is set and is given the saved state, so it can
		 // restore its own session. Every later lifecycle callback forwards to it as well.
		 setContentView(R.layout.history1);
		 
		 uiHelper = new UiLifecycleHelper(this);
		 uiHelper.onCreate(savedInstanceState);
		 
		 txt1 =(TextView)findViewById(R.id.TextView01);
		 txt2 =(TextView)findViewById(R.id.TextView02);
		 txt3 =(TextView)findViewById(R.id.TextView03);
		 
		 size = 15;
		 size1 = 15;
		 prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 
		 im1=(ImageButton)findViewById(R.id.ImageButton01);
		 im4=(ImageButton)findViewById(R.id.ImageButton04);
		 im5=(ImageButton)findViewById(R.id.ImageButton05);
		 im6=(ImageButton)findViewById(R.id.ImageButton06);
		 im7=(ImageButton)findViewById(R.id.ImageButton07);
		 im8=(ImageButton)findViewById(R.id.ImageButton08);
		 
		 txt1.setText(glossarydb.historyTitle);
		 txt2.setText(glossarydb.historyTitle);
		 txt3.setText(glossarydb.historyMeaning);
		 // The star turns yellow when the shown title equals any entry in the shared favourites
		 // list, and grey when that list is empty. When the list has entries but none match, the
		 // background from the layout is left as it is.
		 if(home.favlist.size()>0){
         	for(int i=0;i<home.favlist.size();i++)
         	{
         		String shownTitle = txt1.getText().toString();
         		String favouriteTitle = home.favlist.get(i);
         		if (shownTitle.equals(favouriteTitle)){        
         			im4.setBackgroundResource(R.drawable.favouritesyellow);
         		}
         	}
         	
         	
         }
         else{
         	im4.setBackgroundResource(R.drawable.favouritesgrey);
         }
		
		 im1.setOnClickListener(this);
		 im4.setOnClickListener(this);
		 im5.setOnClickListener(this);
		 im6.setOnClickListener(this);
		 im7.setOnClickListener(this);
		 im8.setOnClickListener(this);
	}
	 @Override
		public void onClick(View v) {
		
		 // Finishing before starting the history screen means this entry is not left on the back
		 // stack.
		 if( v == im1){
			 	finish();
			 	startActivity(new Intent(this, history.class));
		 }
		 // The title in txt2 matches the one in txt1, since both come from historyTitle. A match
		 // is removed from favlist at once, but the database write waits for the OK press. When
		 // there is no match, both the list add and the database write happen only in OK. A
		 // dismissed add dialog therefore changes nothing.
		 if( v == im4) {
			 if(home.favlist.size() > 0){
				 for(int i=0;i<home.favlist.size();i++)
			        {
						String shownTitle = txt2.getText().toString();
						String favouriteTitle = home.favlist.get(i);
							if (shownTitle.equals(favouriteTitle)){
								favouriteRemoved=true;
								home.favlist.remove(i);
							}
					}
					
					if(favouriteRemoved){
						final AlertDialog.Builder alertbox1 = new AlertDialog.Builder(history1.this);
						 alertbox1.setMessage("Item is Deleted");
						 alertbox1.setPositiveButton("OK", new DialogInterface.OnClickListener()
						 {
							public void onClick(DialogInterface arg0, int arg1) 
							{
								
								favouriteDb.updateFavList(txt2.getText().toString(), 0);
								im4.setBackgroundResource(R.drawable.favouritesgrey);
								favouriteRemoved=false;
							}
						 });
						 // The delete dialog cannot be dismissed without OK. That ensures the
						 // database update runs and favouriteRemoved is cleared, so the next tap
						 // is not mistaken for another removal.
						 alertbox1.setCancelable(false);
						 alertbox1.show();
					}
					else{
						final AlertDialog.Builder alertbox2 = new AlertDialog.Builder(history1.this);
						alertbox2.setMessage("Added to Favourites");
						alertbox2.setPositiveButton("OK", new DialogInterface.OnClickListener()
						 {
							public void onClick(DialogInterface arg0, int arg1) 
							{
								favouriteDb.updateFavList(txt2.getText().toString(), 1);		
								home.favlist.add(String.valueOf(txt2.getText()));
								im4.setBackgroundResource(R.drawable.favouritesyellow);
							}
						 });
						alertbox2.show();
					}
			 }
			 else{
			 final AlertDialog.Builder alertbox = new AlertDialog.Builder(history1.this);
			 alertbox.setMessage("Added to Favourites");
			 alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
			 {
				public void onClick(DialogInterface arg0, int arg1) 
				{
					favouriteDb.updateFavList(txt2.getText().toString(), 1);
					home.favlist.add(String.valueOf(txt2.getText()));
					im4.setBackgroundResource(R.drawable.favouritesyellow);
				}
			 });
			 alertbox.show();
			 }
		}
		 if( v == im5){
			 	if(isNetworkAvailable()){
			 		// Posts the full meaning followed by the store link through uiHelper.
			 		uiHelper.postSimpleText(txt3.getText().toString()+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary");
			 	}
			 	else{
			 		networkAccessMessage();
			 	}
		 }
		 
		 if( v == im6){
			 	if(isNetworkAvailable()){
			 		boolean authOnly = false;
					// authOnly is false, so the helper is built with the message from getTweetMsg.
					// Whatever result string it reports on completion is shown as a short toast.
					ImageTwitter imgTweet = new ImageTwitter(history1.this,authOnly, getTweetMsg());
					imgTweet.setOnCompleteListener(new ImageTwitter.OnCompleteListener() {
						public void onComplete(String result) {
							Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
						}
					});
					imgTweet.send();
			 	}
			 	else{
			 		networkAccessMessage();
			 	}
     	
		 }
		 if( v == im7){
			 // Both sizes grow by one step per tap until they reach 25. Starting at 15, ten taps
			 // reach the limit, and after that the same size is just applied again.
			 if(size<25 || size1<25)
			 {
		     size=size+1;
		     size1=size1+1;
	    
			 }
			 txt3.setTextSize(size);
			 txt2.setTextSize(size1);
		 }
		 if( v == im8){
			 // Both sizes shrink by one step per tap down to 10. From the starting 15 that takes
			 // five taps.
			 if(size>10 || size1>10)
			 {
		     size=size-1;
		     size1=size1-1;
	    
			 }
			 txt3.setTextSize(size);
			 txt2.setTextSize(size1);
		 }
     }
     
     public void updateLoginStatus() {
		loginStatus.setText("Logged into Twitter : " + TwitterUtils.isAuthenticated(prefs));	
     }


	/**
	 * Builds the tweet from the meaning text. Text shorter than 38 characters is used whole.
	 * Longer text is cut to its first 33 characters and followed by " ... ". For example, a
	 * 40-character meaning keeps characters 0 to 32, then comes the ellipsis, the hashtags and the
	 * store link.
	 */
	private String getTweetMsg() {
		String tWord=txt3.getText().toString();
		if(tWord.length()<38)
		return(txt3.getText().toString() +" "+"#Glossary for #Android"+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary");
		else
		return(txt3.getText().toString().substring(0,33)+" "+"..."+" "+"#Glossary for #Android"+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary");
     }

     public void sendTweet() {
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
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	     SharedPreferences.Editor edit = prefs.edit();
	     edit.remove("oauth_token");
	     edit.remove("oauth_token_secret");
	     edit.commit();
    }
     
     
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Back is consumed (true is returned) and goes to the history list instead of the previous
     // screen. Every other key is passed to the default handling.
     boolean result=false;
     if(keyCode==KeyEvent.KEYCODE_BACK)
       	{
    	 	finish();
    	 	startActivity(new Intent(this, history.class));
    	 	result=true;
       	}
       	else
       		result=super.onKeyDown(keyCode, event);
     return result;
     }
     private String getFacebookMsg() {
 		return("I liked "+ txt2.getText().toString()+","+"here is the convenient "+"#Glossary for #Android"+" "+"at"+new Date().toLocaleString());
      }
     private void postMessageInThread() {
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
  		  	facebookConnector.getFacebook().logout(getApplicationContext());
  		  } catch (MalformedURLException e) {
  			e.printStackTrace();
  		  } catch (IOException e) {
  			e.printStackTrace();
  		  } 
 		
 	}
    @Override
    public void onResume() {
		// super runs first, then uiHelper gets the same callback. This order is the same for
		// resume, pause, destroy and activity results.
		super.onResume();
		uiHelper.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to uiHelper so that a sign-in or share flow it started can
		// complete.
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
    
    /**
     * getActiveNetworkInfo returns null when no network is active, so both the null check and
     * isConnected are needed before reporting true.
     */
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
		 // The OK listener does nothing, so pressing it only closes the dialog.
		 alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
		 {
			public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		 });
		 alertbox.show();
    }
}
