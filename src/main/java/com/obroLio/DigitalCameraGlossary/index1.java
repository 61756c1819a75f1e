/*
 * Help screen: it loads the raw resource named "info" as text into textView1. Its image button and
 * the back key both finish it and open home.
 */
package com.obroLio.DigitalCameraGlossary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class index1 extends Activity {
	
	ImageButton ib;
	private TextView helptext;
	private static final String DEBUG_TAG = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);   
		 setContentView(R.layout.index);
		 ib=(ImageButton)findViewById(R.id.ImageButton01);
		 ib.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
           finish();
           startActivity(new Intent(index1.this, home.class));
         }
     });
		 
		 
		// The resource id is looked up by name at run time, in the raw type of this package.
		int resId = this.getResources().getIdentifier("info", "raw", "com.obroLio.DigitalCameraGlossary");
        InputStream iFile = this.getResources().openRawResource(resId);
        String strFile;
        try{
        	helptext = (TextView) this.findViewById(R.id.textView1);
        	strFile = InputStreamToString(iFile);
        	helptext.setText(strFile);
        } catch (IOException e) {
        	// When reading fails, the text view keeps its layout text and the error is logged.
        	Log.e(DEBUG_TAG, "InputStreamToString failure", e);
        }  
	}	
   

	/**
	 * Reads the stream line by line and appends "\n" after every line, so the final line gets a
	 * newline even if the file lacks one. Both streams are closed only after a full read; an
	 * IOException part way through skips the closes.
	 */
	private String InputStreamToString(InputStream is) throws IOException {
        StringBuffer sBuffer = new StringBuffer();
        DataInputStream dataIO = new DataInputStream(is);
        String strLine = null;
        while((strLine = dataIO.readLine()) != null){
            sBuffer.append(strLine + "\n");
        }             
        dataIO.close();
        is.close();
        return sBuffer.toString();
    }
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean result=false;

	  // Back is consumed and goes to home instead of the previous screen; other keys get default
	  // handling.
	  if(keyCode==KeyEvent.KEYCODE_BACK)

	  	{
	    		finish();
	    	 	 startActivity(new Intent(this, home.class));
	    	 
	    	 	result=true;


	   	 }

	   	 else

	         	 result=super.onKeyDown(keyCode, event);

	 return result;

	 }
	 
  
}
