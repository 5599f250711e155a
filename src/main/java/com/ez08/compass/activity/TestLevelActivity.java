/*
 * Test screen that reads the asset "test.txt" into one string and passes it to an EzAttachement
 * view through setContentData.
 */
package com.ez08.compass.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ez08.compass.R;
import com.ez08.compass.attachemen.EzAttachement;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TestLevelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_attach_layout);
		EzAttachement mEzAttachement = (EzAttachement)findViewById(R.id.test_attach);
		String content = getFromAssets("test.txt");
		mEzAttachement.setContentData(content);
	}
	
	/**
	 * Concatenates the lines without separators, so "a\nb" becomes "ab". Any exception is printed
	 * and gives "". The reader is closed in finally in both cases.
	 */
	public String getFromAssets(String fileName){ 
	        BufferedReader bufReader = null;
	        try {
	            // Uses the platform default charset to decode the asset.
	            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
	            bufReader = new BufferedReader(inputReader);
	            String line="";
	            String Result="";
	            while((line = bufReader.readLine()) != null)
	                Result += line;
	            return Result;
	        } catch (Exception e) { 
	            e.printStackTrace(); 
	        } finally {
	            if (bufReader != null) {
	                try {
	                    bufReader.close();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }    
	    return ""; 
	}
	
}
