package com.obroLio.DigitalCameraGlossary;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

public class index extends AdmobActivity {
	/**
	 * A single 2000 ms interval, so onTick does no work and onFinish opens home after two seconds.
	 */
	MyCount mc = new MyCount(2000, 2000);
	static int Splash_Flage;
	  
	  @Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.splash);
		  mc.start();
	  }
	  @Override
		protected void onResume() {
		  
	      super.onResume();
	    // home sets this flag to 1, so the splash closes itself once the user comes back to it.
	    if (Splash_Flage == 1) {
	      Splash_Flage = 0;
	      finish();
	    }
	  }  
	public class MyCount extends CountDownTimer
	{
	
	public MyCount(long csecond, long countDownInterval)
	{
	super(csecond, countDownInterval);
	}

	@Override
	public void onFinish()
	{
	
	startActivity(new Intent(index.this, home.class));
	
	}

	@Override
	public void onTick(long millisUntilFinished)
	
	{
	               
	}
	}
	@Override
    public void onBackPressed() {
    super.onBackPressed();
    // stop the splash timer before closing
    mc.cancel();
  
    finish();
    }
@Override
protected void onPause() {
	super.onPause();
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// a splash that is recreated starts its own timer, so this one must not open home too
	mc.cancel();
}
}
