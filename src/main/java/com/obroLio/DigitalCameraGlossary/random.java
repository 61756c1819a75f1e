/*
 * Shows one glossary entry at a time, starting from a random index into the parallel lists
 * home.title and home.text. The user can step forward or back with wraparound, mark or unmark the
 * entry as a favourite, resize the text, and share it to Facebook or Twitter. selectedPosition is
 * the shared cursor: getrandom sets it, the next and previous handlers move it, and setext reads
 * it to fill the text views and to log the visit into home.history, home.date and home.time.
 * Favourite state is kept in home.favlist in memory and written through favouriteDb once a
 * confirmation dialog is acknowledged. Sharing first checks connectivity and shows an alert
 * instead when the device is offline.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class random extends BaseActivity implements View.OnClickListener {

	TextView titleView, descriptionView, shownTitleView;
	ImageButton nextButton, previousButton, backButton, favouriteButton ,shareButton,tweetButton,increaseSizeButton, decreaseSizeButton;
	String text = "";
	/**
	 * selectedPosition indexes home.title and home.text together and must stay within 0..size-1,
	 * which getrandom and the wrap logic in onClick maintain.
	 */
	int selectedPosition, length, position1;
	/**
	 * Sizes in sp that both start at 15 and are always changed together, so they stay equal and
	 * keep within 10..25.
	 */
	float textSize, titleTextSize;
	/**
	 * Set while scanning favlist when the shown title is found, and cleared only in the OK handler
	 * of the "Item is Deleted" dialog; that dialog cannot be cancelled, so OK is the only way to
	 * close it and reset the flag.
	 */
	boolean favouriteRemoved;
	private SharedPreferences prefs;

	private static final String FACEBOOK_PERMISSION = "publish_stream";
	private static final String MSG = "Message from FacebookSample";
	private static final String TAG = "FacebookSample";
	private FacebookConnector facebookConnector;
	Random generator = new Random();
	byname2 favouriteDb = new byname2();
	Feed feed = new Feed();
	private TextView loginStatus;
	/**
	 * Handlers created in field initializers bind to the thread that builds the activity, the main
	 * thread, so the background threads in sendTweet and postMessageInThread can post their toasts
	 * through them.
	 */
	private final Handler mTwitterHandler = new Handler();
	private final Handler mFacebookHandler = new Handler();
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !",
					Toast.LENGTH_LONG).show();
		}
	};

	final Runnable mUpdateFacebookNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					"Facebook status updated !", Toast.LENGTH_LONG).show();
		}
	};
	
	private UiLifecycleHelper uiHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.random, layout);
		
		// The helper must exist and receive onCreate before the lifecycle forwarding below and
		// before shareButton uses it.
		uiHelper = new UiLifecycleHelper(this);
		uiHelper.onCreate(savedInstanceState);
		
		titleView = (TextView) findViewById(R.id.TextView01);
		shownTitleView = (TextView) findViewById(R.id.TextView02);
		descriptionView = (TextView) findViewById(R.id.TextView03);
		textSize = 15;
		titleTextSize = 15;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		backButton = (ImageButton) findViewById(R.id.ImageButton01);
		nextButton = (ImageButton) findViewById(R.id.ImageButton02);
		previousButton = (ImageButton) findViewById(R.id.ImageButton03);
		favouriteButton = (ImageButton) findViewById(R.id.ImageButton04);
		shareButton = (ImageButton) findViewById(R.id.ImageButton05);
		tweetButton = (ImageButton) findViewById(R.id.ImageButton06);
		increaseSizeButton = (ImageButton) findViewById(R.id.ImageButton07);
		decreaseSizeButton = (ImageButton) findViewById(R.id.ImageButton08);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		tweetButton.setOnClickListener(this);
		increaseSizeButton.setOnClickListener(this);
		decreaseSizeButton.setOnClickListener(this);
		// getrandom runs first as the argument, so selectedPosition already holds the chosen index
		// when setext reads it.
		setext(getrandom(home.title));

	}

	/**
	 * Picks a uniformly random index in 0..size-1, stores it in selectedPosition and returns that
	 * title; nextInt throws if the list is empty.
	 */
	public String getrandom(ArrayList<String> title) {

		selectedPosition = generator.nextInt(title.size());
		return title.get(selectedPosition);

	}

	/**
	 * Fills both title views and the description for selectedPosition, so the caller must first
	 * set selectedPosition to the index of title. It also appends the title with the current date
	 * and time to home's history lists, so every navigation step, including a wraparound, adds one
	 * history entry.
	 */
	public void setext(String title) {

		titleView.setText(title);
		shownTitleView.setText(title);
		descriptionView.setText(home.text.get(selectedPosition));
		// With a non-empty favlist the button turns yellow on a match and is otherwise left as it
		// was; the next and previous handlers set it to grey beforehand, so a non-favourite shows
		// grey.
		if (home.favlist.size() > 0) {
			for (int i = 0; i < home.favlist.size(); i++) {
				String shownTitle = titleView.getText().toString();
				String favouriteTitle = home.favlist.get(i);
				if (shownTitle.equals(favouriteTitle)) {
					favouriteButton
							.setBackgroundResource(R.drawable.favouritesyellow);
				}
			}
		} else {
			favouriteButton.setBackgroundResource(R.drawable.favouritesgrey);
		}
		home.history.add(title);
		home.date.add(byname.getdate());
		home.time.add(byname.gettime());

	}

	public void onClick(View v) {

		if (v == backButton) {
			finish();
			Intent i = new Intent(random.this, home.class);
			startActivity(i);
		}

		// Wraps past the end: with 100 titles, pressing next at index 99 gives 100, which resets
		// to 0.
		if (v == nextButton) {
			favouriteButton.setBackgroundResource(R.drawable.favouritesgrey);
			selectedPosition = selectedPosition + 1;
			if (selectedPosition >= home.title.size()) {
				selectedPosition = 0;
				setext(home.title.get(selectedPosition));
			} else {
				setext(home.title.get(selectedPosition));
			}
		}

		// Wraps before the start: at index 0 the step gives -1, which becomes size-1, for example
		// 99 with 100 titles.
		if (v == previousButton) {
			favouriteButton.setBackgroundResource(R.drawable.favouritesgrey);
			selectedPosition = selectedPosition - 1;
			if (selectedPosition < 0) {
				selectedPosition = home.title.size() - 1;
				setext(home.title.get(selectedPosition));
			} else {
				setext(home.title.get(selectedPosition));
			}
		}

		// Toggles the shown title. If it is already in favlist, it is removed from the list at
		// once and the database flag is set to 0 after OK. Otherwise the title is added to both
		// the list and the database, with flag 1, only when OK is pressed.
		if (v == favouriteButton) {
			if (home.favlist.size() > 0) {
				for (int i = 0; i < home.favlist.size(); i++) {

					String shownTitle = shownTitleView.getText().toString();
					String favouriteTitle = String
							.valueOf(home.favlist.get(i));
					if (shownTitle.equals(favouriteTitle)) {
						favouriteRemoved = true;
						home.favlist.remove(i);
					}
				}
				if (favouriteRemoved) {
					AlertDialog.Builder alertbox1 = new AlertDialog.Builder(
							this);
					// set the message to display
					alertbox1.setMessage("Item is Deleted");

					// set a positive/yes button and create a listener
					alertbox1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								// do something when the button is clicked
								public void onClick(
										DialogInterface dialog, int which) {
									favouriteDb
											.updateFavList(shownTitleView
													.getText().toString(), 0);
									favouriteButton
											.setBackgroundResource(R.drawable.favouritesgrey);
									favouriteRemoved = false;
								}
							});

					alertbox1.setCancelable(false);
					// display box
					alertbox1.show();
				} else {
					AlertDialog.Builder alertbox2 = new AlertDialog.Builder(
							this);
					// set the message to display
					alertbox2.setMessage("Added to Favourites");

					// set a positive/yes button and create a listener
					alertbox2.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								// do something when the button is clicked
								public void onClick(
										DialogInterface dialog, int which) {
									favouriteDb
											.updateFavList(shownTitleView
													.getText().toString(), 1);
									home.favlist.add(String
											.valueOf(shownTitleView.getText()));
									favouriteButton
											.setBackgroundResource(R.drawable.favouritesyellow);
								}
							});

					// display box
					alertbox2.show();

				}
			} else {
				// An empty favlist means the title cannot be a favourite yet, so this branch
				// always adds it.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				// set the message to display
				alertbox.setMessage("Added to Favourites");
				// set a neutral button and create a listener
				alertbox.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

							// do something when the button is clicked
							public void onClick(DialogInterface dialog, int which) {
								favouriteDb.updateFavList(shownTitleView
										.getText().toString(), 1);
								home.favlist.add(String
										.valueOf(shownTitleView.getText()));
								favouriteButton
										.setBackgroundResource(R.drawable.favouritesyellow);
							}
						});

				// display box
				alertbox.show();

			}
		}
		
		if(v==shareButton){
			if (isNetworkAvailable()) {
			// Shares the description followed by the store link through the Facebook helper; the
			// title is not included.
			uiHelper.postSimpleText(descriptionView.getText().toString()+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary");	
			}
			else {
				networkAccessMessage();		
			}
		}
		
		if(v==tweetButton){
			if (isNetworkAvailable()) {
				boolean authOnly = false;
				ImageTwitter imgTweet = new ImageTwitter(this, authOnly,getTweetMsg());
				// The completion callback shows whatever action string ImageTwitter reports as a
				// short toast.
				imgTweet.setOnCompleteListener(new ImageTwitter.OnCompleteListener() {
					public void onComplete(String action) {
					Toast.makeText(
							getApplicationContext(),action,Toast.LENGTH_SHORT).show();
					}
				});
				imgTweet.send();
			}
			else {
				networkAccessMessage();		
			}
		}
		
		if (v == increaseSizeButton) {
			// Example: from 15, five presses reach 20; once the size is 25, further presses change
			// nothing but still reapply it.
			if (textSize < 25 || titleTextSize < 25) {
				textSize = (float) (textSize + 1);
				titleTextSize = titleTextSize + 1;
			}
			descriptionView.setTextSize(textSize);
			shownTitleView.setTextSize(titleTextSize);
		}
		if (v == decreaseSizeButton) {
			// The floor is 10: from 15, five presses reach 10, and further presses only reapply
			// that size.
			if (textSize > 10 || titleTextSize > 10) {
				textSize = (float) (textSize - 1);
				titleTextSize = titleTextSize - 1;
			}
			descriptionView.setTextSize(textSize);
			shownTitleView.setTextSize(titleTextSize);
		}

	}
	
	public void updateLoginStatus() {
		loginStatus.setText("Logged into Twitter : "
				+ TwitterUtils.isAuthenticated(prefs));
	}


	/**
	 * Keeps the tweet short. Descriptions under 38 characters go in whole; longer ones are cut to
	 * their first 33 characters (indexes 0 to 32) followed by an ellipsis, so a 50-character
	 * description loses its last 17. The hashtags and store link are appended in both cases.
	 */
	private String getTweetMsg() {
		if(descriptionView.getText().toString().length()<38){
			return descriptionView.getText().toString()+" "+"#Glossary for #Android"+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary";
		}
		else{
		return descriptionView.getText().toString().substring(0,33)+" "+"..."+" "+"#Glossary for #Android"+" "+"https://play.google.com/store/apps/details?id=com.obroLio.DigitalCameraGlossary";
	}
	}
	
	/**
	 * Keeps the network call off the main thread; on success the toast is posted back through
	 * mTwitterHandler, and any failure is only printed.
	 */
	public void sendTweet() {
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs,getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Removes the stored Twitter OAuth token and secret from the default preferences; commit
	 * writes them synchronously.
	 */
	private void clearCredentials() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("oauth_token");
		edit.remove("oauth_token_secret");
		edit.commit();
	}


	/**
	 * The back key does the same as the back button: it closes this screen and opens home, and
	 * returning true consumes the event so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent i = new Intent(random.this, home.class);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a wall post from the shown title and the current time, formatted for the device
	 * locale.
	 */
	private String getFacebookMsg() {
		return "I liked "+shownTitleView.getText().toString() + ",here is the convenient #Glossary for #Android at"+ new Date().toLocaleString();
	}

	/**
	 * Same threading pattern as sendTweet; failures are logged under TAG and no toast is shown.
	 */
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
	
	/**
	 * Logout failures are only printed, so this method never throws.
	 */
	private void clearCredentialsfb() {

		try {
			facebookConnector.getFacebook().logout(getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each lifecycle callback is forwarded to uiHelper so it can track the Facebook session
	 * alongside the activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}
	/**
	 * Forwarded so the Facebook helper receives login and dialog results.
	 */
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
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Only an active network that is connected counts.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	public void networkAccessMessage(){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		// set the message to display
		alertbox.setMessage("Please check your network connection");
		// set a neutral button that just closes the dialog
		alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// display box
		alertbox.show();
	}

}
