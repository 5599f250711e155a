/*
 * Hosts a single PhotoManagerFragment in the tab_content container of the photo manager layout.
 */
package com.ez08.compass.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.R;

/**
 * 照片管理界面
 */
public class PhotoManagerActivity extends BaseFragmentLActivity {

	private FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photh_manager);
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a duplicate.
		if (savedInstanceState != null) return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		PhotoManagerFragment      photoManagerFragment = new PhotoManagerFragment();
		transaction.add(R.id.tab_content, photoManagerFragment);
		transaction.show(photoManagerFragment);
		// Commits even after state is saved, at the risk of losing this add.
		transaction.commitAllowingStateLoss();
	}
	
	
}
