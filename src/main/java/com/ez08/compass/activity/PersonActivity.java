/*
 * Hosts the side menu page: it records a statistic, picks the day or night theme from
 * CompassApp.THEME_STYLE, and then places a new PersonalFragment in the layout's fragment
 * container.
 */
package com.ez08.compass.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.fragment.PersonalFragment;

/**
 * 侧滑栏
 */
public class PersonActivity extends BaseFragmentLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompassApp.mgr.addStatis("personal.main", "0", "", System.currentTimeMillis());
		// The window feature and the theme are set before setContentView, because Android rejects
		// window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (CompassApp.THEME_STYLE == 0)
            setTheme(R.style.DayTheme);// 设置theme
        else
            setTheme(R.style.NightTheme);// 设置theme
		
		setContentView(R.layout.person_layout);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		PersonalFragment fragment = new PersonalFragment();
		transaction.replace(R.id.fragment, fragment);
		transaction.commit();

	}
}
