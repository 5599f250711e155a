/*
 * Empty activity: it runs only the base onCreate and sets no layout.
 */
package com.ez08.compass.activity;

import android.os.Bundle;

public class NewsActivity extends com.ez08.compass.activity.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
