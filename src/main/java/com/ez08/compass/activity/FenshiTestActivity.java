/*
 * Draws a simple intraday chart from canned data. It reads the asset "zzz.txt" into one string,
 * logs it, and hands it with the view to FenshiSimpleManager.initFenshi. After layout, a posted
 * runnable gives the view its measured size, one pixel smaller in each dimension, through
 * initData.
 */
package com.ez08.compass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ez08.compass.R;
import com.ez08.compass.tools.FenshiSimpleManager;
import com.ez08.compass.view.FenShiSimpleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FenshiTestActivity extends Activity {
	private FenShiSimpleView fenShiView;
	protected int mContainerWidth;
	protected int mContainerHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenshitest);
		String data = getFromAssets("zzz.txt");
		Log.e("",data);
		fenShiView = (FenShiSimpleView) findViewById(R.id.fenshis);
		FenshiSimpleManager fenshiSimpleManager = new FenshiSimpleManager();
		fenshiSimpleManager.initFenshi(this, fenShiView, data);

		// Measured sizes are 0 until layout has run, so they are read in a posted runnable.
		fenShiView.post(new Runnable() {

			@Override
			public void run() {
				mContainerWidth = fenShiView.getMeasuredWidth();
				mContainerHeight = fenShiView.getMeasuredHeight();
				fenShiView.initData(mContainerWidth-1, mContainerHeight-1);
			}
		});
	}
	
	/**
	 * Joins the lines with no separators between them, so line breaks in the asset are lost. If
	 * opening or reading fails, the error is printed and whatever was read so far is returned,
	 * which is "" when opening fails.
	 */
	public String getFromAssets(String fileName) {
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources()
					.getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return Result;

	}

}
