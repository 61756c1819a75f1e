/*
 * Shows one glossary term with its meaning and lets the user step through terms, mark the term as
 * a favourite, share it, and resize its text. onCreate inflates the layout into BaseActivity's
 * container and fills the three text views from glossarydb.byNameTitle and byNameMeaning. Next and
 * previous then move titlePosition through the shared home.title and home.text lists and call
 * setext, which also appends to home.history, home.date and home.time. The favourite button edits
 * the shared home.favlist and mirrors each change into the database through updateFavList, and
 * sharing goes through UiLifecycleHelper or ImageTwitter after a connectivity check.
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
import com.google.android.gms.ads.AdView;
import com.obroLio.twitter.ImageTwitter;

import java.util.Date;

public class byname2 extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * txt1 and txt2 both hold the title and txt3 holds the meaning; txt2's text is what the
	 * favourite button and the Facebook message read.
	 */
	public TextView txt1,txt2,txt3;
	public ImageButton im1,im2,im3,im4,im5,im6,im7,im8;
	int len;
	/**
	 * Text sizes in scaled pixels, applied by the zoom buttons to txt3 (size) and txt2 (size1);
	 * onCreate starts both at 15.
	 */
	float size,size1;
	int titlePosition;
	/**
	 * Set when the favourite button finds the shown title in home.favlist and cleared by the OK of
	 * the "Item is Deleted" dialog.
	 */
	boolean favRemoved;
	
	 private static final String TAG = "FacebookSample";

	   
	 private static final String FACEBOOK_PERMISSION = "publish_stream";

	   private static final String MSG = "Message from FacebookSample";


	   private FacebookConnector facebookConnector;
	    private SharedPreferences prefs;
	    private TextView loginStatus;

	    Feed feed = new Feed();
	   
	   /**
	    * Handlers built on the thread that constructs the activity; the background threads post
	    * the toast runnables through them so each Toast is shown on that thread.
	    */
	   private final Handler mTwitterHandler = new Handler();

	    final Runnable mUpdateTwitterNotification = new Runnable() {
	        public void run() 
	        {
	            Toast.makeText(getBaseContext(),
	             "Tweet sent !", Toast.LENGTH_LONG).show();
	        }
	    };

	   private final Handler mFacebookHandler = new Handler();
	       

	    final Runnable mUpdateFacebookNotification = new Runnable() {
	        @Override
	        public void run() {
	            Toast.makeText(getBaseContext(),
	            "Facebook status updated !", Toast.LENGTH_LONG).show();
	        }
	    };
	
    private String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private AdView adView;
    private UiLifecycleHelper uiHelper;
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// inflate this screen into the container provided by BaseActivity
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.byname2, layout);
		
		
		// The helper gets the saved state here and afterwards receives onResume, onPause,
		// onActivityResult and onDestroy from the overrides further down.
		uiHelper = new UiLifecycleHelper(this);
	    uiHelper.onCreate(savedInstanceState);
	    
		
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
	    txt1=(TextView) findViewById(R.id.TextView01);
	    txt2=(TextView) findViewById(R.id.TextView02);
		txt3=(TextView)findViewById(R.id.TextView03);
		size=15;
		size1=15;
		im1=(ImageButton) findViewById(R.id.ImageButton01);
		im2=(ImageButton) findViewById(R.id.ImageButton02);
		im3=(ImageButton) findViewById(R.id.ImageButton03);
		im4=(ImageButton) findViewById(R.id.ImageButton04);
		im5=(ImageButton) findViewById(R.id.ImageButton05);
		im6=(ImageButton) findViewById(R.id.ImageButton06);
		im7=(ImageButton) findViewById(R.id.ImageButton07);
		im8=(ImageButton) findViewById(R.id.ImageButton08);
	
		txt1.setText(glossarydb.byNameTitle);
		txt2.setText(glossarydb.byNameTitle);
		txt3.setText(glossarydb.byNameMeaning);
		// Index into home.title and home.text of the shown term. Next and previous step from it,
		// so it must match the term glossarydb.byNameTitle was loaded for.
		titlePosition= byname.p;
		// Turns the favourite button yellow when the shown title equals any entry in home.favlist;
		// a non-empty list with no match sets no background, leaving the layout's default.
		if(home.favlist.size()>0)
        {
        	for(int i=0;i<home.favlist.size();i++)
        	{
        		String shownTitle = txt1.getText().toString();
        		String favouriteTitle = home.favlist.get(i);
        		
        		
        		if (shownTitle.equals(favouriteTitle))
        		{
        			im4.setBackgroundResource(R.drawable.favouritesyellow);
        			        		}
        		
        		
        		
        	}
        }
        else
        {
        	
        	im4.setBackgroundResource(R.drawable.favouritesgrey);
        }
		
		// All eight buttons share this activity as listener, and onClick tells them apart by
		// comparing the view reference.
		im1.setOnClickListener(this);   
		im2.setOnClickListener(this);
		im3.setOnClickListener(this);
		im4.setOnClickListener(this);
		im5.setOnClickListener(this);
		im6.setOnClickListener(this);
		im7.setOnClickListener(this);
		im8.setOnClickListener(this);
	}           
		
	@Override
public void onClick(View v) 
	{
		
		// Closes this screen and reopens the byname list, the same as the back key.
		if (v==im1)
		{
			finish();
			startActivity(new Intent(byname2.this, byname.class));
					        	
		}
		if (v==im2)
        {
			// Grey is set first because setext turns the button yellow again only if the new term
			// is a favourite.
			im4.setBackgroundResource(R.drawable.favouritesgrey);
			titlePosition++;
        	// Wraps past the end: with 120 titles and titlePosition 119, the increment gives 120,
        	// which is not below size, so it becomes 0.
        	if (titlePosition >= home.title.size())
        	{
        		titlePosition=0;
        		setext(home.title.get(titlePosition));
        	}
        	else
        	setext(home.title.get(titlePosition));
          
             
        }
		if (v==im3)
        {
        	im4.setBackgroundResource(R.drawable.favouritesgrey);
        	
			titlePosition--;
        	// Wraps below the start: with 120 titles, stepping back from 0 gives -1 and then 119.
        	if (titlePosition<0)
        	{
        		titlePosition=home.title.size()-1;
        		setext(home.title.get(titlePosition));
        	}
        	else
        	setext(home.title.get(titlePosition));
               
        	
        }
		if (v==im4)
        {
        	// Toggles by txt2's text: matches are taken out of home.favlist at once, while the
        	// database flag is cleared (fav_status 0) only when the dialog's OK is pressed.
        	if(home.favlist.size()>0)
            {
            	for(int i=0;i<home.favlist.size();i++)
            	{
            		String shownTitle = txt2.getText().toString();
            		String favouriteTitle = home.favlist.get(i);
            		
            		
            		if (shownTitle.equals(favouriteTitle))
            		{
            			favRemoved=true;
            			home.favlist.remove(i);
            			        		}
            		
            		
            		
            	}
            	if (favRemoved==true)
                 {
                 AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
                 alertbox.setMessage("Item is Deleted ");
                 alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {

     				public void onClick(DialogInterface arg0, int arg1) 
     				{
     					updateFavList(txt2.getText().toString(),0);
     					im4.setBackgroundResource(R.drawable.favouritesgrey);
     					// The dialog can't be cancelled, so this OK always clears favRemoved.
     					favRemoved=false;
     					
     				}
     			});
                 alertbox.setCancelable(false);
                 alertbox.show();
                 }
                 else
                 {
                 	// No match means an add: the entry goes into home.favlist and gets flag 1 only
                 	// on OK, and this dialog may be cancelled, leaving both unchanged.
                 	AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
                     alertbox.setMessage("Added to Favourites");
                     alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
     					
     					public void onClick(DialogInterface arg0, int arg1) 
     					{
     						updateFavList(txt2.getText().toString(),1);
     						home.favlist.add(String.valueOf(txt2.getText()));
     						im4.setBackgroundResource(R.drawable.favouritesyellow);
     					}
     				});
                     alertbox.show();
                     
                 
                 }
            }
            else
            {
            	// With an empty favourite list every tap is an add, handled like the branch above
            	// but with a neutral button.
            	AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
                alertbox.setMessage("Added to Favourites");
                alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) 
					{
						updateFavList(txt2.getText().toString(),1);
						home.favlist.add(String.valueOf(txt2.getText()));
						im4.setBackgroundResource(R.drawable.favouritesyellow);
					}
				});
                alertbox.show();
                
            }
        
        } 
		if (v==im5)
        {
			 if(isNetworkAvailable())
			 {
        	// Posts the meaning followed by the store link through the Facebook helper; without a
        	// network only the warning dialog appears.
        	uiHelper.postSimpleText(txt3.getText().toString()+" "+"https://play.google.com/store/apps/details?id=com.example.cameraglossary");
			 }else{
				  networkAccessMessage();	
		          }
        	
        	
        }
		if (v==im6)
        {
			if(isNetworkAvailable())
			 {

        	// Sends getTweetMsg() through ImageTwitter and shows whatever response string it
        	// reports in a short toast.
        	final ImageTwitter imgTweet = new ImageTwitter(this, false, getTweetMsg());
			imgTweet.setOnCompleteListener(new ImageTwitter.OnCompleteListener() {
       		 public void onComplete(String response) {
       			 	Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
       		    }
       		});
			imgTweet.send();
			
			}else{
				  networkAccessMessage();	
		          }
		
        }

		if (v==im7)
        {
			// Both sizes change together by 1, and since they start equal at 15 the cap works out
			// to 25: at 24 a tap gives 25, and further taps only reapply 25.
			if ((size<25)||(size1<25))
			{
				size=size+1;
				size1=size1+1;
			}	
			txt3.setTextSize(size);
			txt2.setTextSize(size1);
		}
		if (v==im8)
        {
			// Mirrors zoom in with a floor of 10: from 11 a tap gives 10, after which the sizes
			// stay put.
			if ((size>10)||(size1>10))
			{
				size=size-1;
				size1=size1-1;
			}	
			txt3.setTextSize(size);
			txt2.setTextSize(size1);
		}
	}
	/**
	 * Shows the term at titlePosition and logs it to history. title is expected to be
	 * home.title.get(titlePosition), because txt3 is read from the same index.
	 */
	public void setext(String title)
	{
		txt1.setText(title);
		txt2.setText(title);
		txt3.setText(home.text.get(titlePosition));
		// Same favourite check as in onCreate, run against the newly shown title.
		if(home.favlist.size()>0)
        {
        	for(int i=0;i<home.favlist.size();i++)
        	{
        		String shownTitle = txt1.getText().toString();
        		String favouriteTitle = home.favlist.get(i);
        		
        		
        		if (shownTitle.equals(favouriteTitle))
        		{
        			im4.setBackgroundResource(R.drawable.favouritesyellow);
        			        		}
        		
        		
        		
        	}
        }
        else
        {
        	
        	im4.setBackgroundResource(R.drawable.favouritesgrey);
        } 
		// Each shown term is logged, and the three history lists grow in step, so index i in each
		// refers to the same visit.
		home.history.add(title);
		home.date.add(byname.getdate());
		home.time.add(byname.gettime());
		
	}

	
	
	   public void updateLoginStatus() {
	        // Reports whether TwitterUtils finds stored credentials in prefs.
	        loginStatus.setText("Logged into Twitter : " + TwitterUtils.isAuthenticated(prefs))
	        ;
	    }



	    private String getTweetMsg() {
	    	// Meanings under 38 characters are used whole; longer ones are cut to their first 33
	    	// characters plus " ...", then the hashtags and store link are appended.
	    	if (txt3.getText().toString().length() < 38) {
		 		 return txt3.getText().toString() + " #Glossary for #Android"+" "+"https://play.google.com/store/apps/details?id=com.example.cameraglossary";
		 		                    }
		 		                    else {
		 		                         return txt3.getText().toString().substring(0, 33) + " " + "..." + " #Glossary for #Android"+" "+"https://play.google.com/store/apps/details?id=com.example.cameraglossary";
		 		               }


	    	
	    }

	 // Send a tweet in a background thread
	    public void sendTweet() {
	        // The network call runs off the UI thread; success posts the toast back through
	        // mTwitterHandler, and any exception only prints a stack trace.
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


	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		// Back reopens the byname list instead of returning through the back stack; every other
		// key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {        
			finish();
			startActivity(new Intent(byname2.this, byname.class));
			return true;    
		}          
		return super.onKeyDown(keyCode, event);
		
	}
	
	  private String getFacebookMsg() 
	    {
	        // Ends with the current date and time formatted for the device locale by
	        // Date.toLocaleString.
	        return "I liked "+txt2.getText().toString()+",here is the convenient "
	        + "#Glossary for #Android at" + new Date().toLocaleString();
	    }
	    private void postMessageInThread() {
	        // Same pattern as sendTweet, but failures are logged under TAG.
	        Thread t = new Thread() {
	            public void run() {
	                try {
	                    facebookConnector.postMessageOnWall(getFacebookMsg());
	                    mFacebookHandler.post(mUpdateFacebookNotification);
	                } catch(Exception ex) {
	                    Log.e(TAG, "Error sending msg", ex);
	                }
	            }
	        };
	        t.start();
	    }
	 @Override
	    public void onResume() {
	        super.onResume();
	        uiHelper.onResume();
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Forwarded so results of activities started by the Facebook helper reach it.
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

	 public void updateFavList(String txt, int fav_status)
	    {    		           // to update the favourite flag in the database.
     	// Opens a fresh glossarydb for each call and closes it afterwards; fav_status is 1 to mark
     	// a term and 0 to clear it, as passed by the favourite dialogs here and in fev.
     	glossarydb dbhis=new glossarydb(this);
				
			dbhis.openDataBase();

			dbhis.setFavFlag(txt, fav_status);
			dbhis.close();
	    }

	    public boolean isNetworkAvailable() {
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        // Only an active network that is connected counts here.
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    }
	    public void networkAccessMessage()
	    {
	    	
	    	 // Informational dialog whose OK only dismisses it.
	    	 AlertDialog.Builder alertbox=new AlertDialog.Builder(this);
             alertbox.setMessage("Please check your network connection");
            
 
             alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) 
					{
					}
				});
             alertbox.show();
	    }
}
