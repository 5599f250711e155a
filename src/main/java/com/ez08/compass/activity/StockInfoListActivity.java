/*
 * Full-screen host that shows one InfoSingleFragment for the "category" string extra. It picks the
 * day or night theme from CompassApp.THEME_STYLE, inflates the layout, and passes the category to
 * the fragment as its "category" argument.
 */
package com.ez08.compass.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.fragment.InfoSingleFragment;

public class StockInfoListActivity extends BaseFragmentLActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and theme are set before setContentView, because they must be in
        // place before the view is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (CompassApp.THEME_STYLE == 0)
            setTheme(R.style.DayTheme);
        else
            setTheme(R.style.NightTheme);
        setContentView(R.layout.person_layout);

        String category = getIntent().getStringExtra("category");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        InfoSingleFragment singleFragment = new InfoSingleFragment();
        Bundle arg = new Bundle();
        arg.putString("category", category);
        singleFragment.setArguments(arg);
        // replace, rather than add, leaves only this fragment in R.id.fragment.
        ft.replace(R.id.fragment, singleFragment);
        ft.commit();
    }
}
