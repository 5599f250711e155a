/*
 * Shows the full detail of an info item by hosting a single InfoFragment inside this screen.
 * Before the fragment is built, the ids of items the current user has already viewed are read from
 * the database into a list. That list, the database helper and the launching intent's "category"
 * extra are then handed to the fragment. The screen closes itself when the "com.compass.finish"
 * broadcast arrives; the receiver is registered in onCreate and removed in onDestroy.
 */
package com.ez08.compass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.fragment.InfoFragment;
import com.ez08.compass.userauth.AuthUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详细信息界面
 */
public class InfoDetailActivity extends BaseFragmentLActivity{

	/**
	 * 数据库帮助类
	 */
	public IMDBHelper mHelper;
	/**
	 * 用于保存已查看资讯的资讯id、
	 */
	private List<String> mHistoryList;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	/**
	 * 创建InfoDetailActivity，初始化信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature and setTheme must both run before setContentView at the end of this
		// setup, because Android rejects window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(CompassApp.THEME_STYLE == 0){
			setTheme(R.style.DayTheme);
		}else {
			setTheme(R.style.NightTheme);
		}
		 mHelper = IMDBHelper.getInstance(this);//初始化数据库帮助类
		 mHistoryList = new ArrayList<String>();//初始化已查看的资讯id
		 // Rows are read through the "infoid" column. If the query returns null, the history list
		 // stays empty and the fragment still gets a valid, empty list.
		 Cursor cursor = mHelper.getInfoIdList(AuthUserInfo.getMyCid());//游标获取已查看的资讯id
		 if(cursor != null){
			 while(cursor.moveToNext()){
				 String infoId = cursor.getString(cursor.getColumnIndex("infoid"));
				 mHistoryList.add(infoId);
			 }
			 cursor.close();
		 }
		setContentView(R.layout.info_detail_layout);//设置详细资讯显示布局
		RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.info_detail_group);//找到显示资讯详细内容的id
		 fragmentManager = getSupportFragmentManager();//获取FragmentManager对象，用于管理Fragment
		 fragmentTransaction = fragmentManager.beginTransaction();//事务管理
		InfoFragment infoFragment = new InfoFragment();//新建InfoFragment对象，用于显示资讯详细内容
		Bundle bundle = new Bundle();//新建bundle
		// The history list is fully filled at this point, so the fragment receives the ids that
		// were already read rather than a list that is still loading.
		infoFragment.setDBHelper(mHelper, mHistoryList);//设置数据库和历史查看的参数
		bundle.putString("category", getIntent().getStringExtra("category"));
		infoFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.info_detail_group, infoFragment);
		fragmentTransaction.commit();
		 IntentFilter intentFilter = new IntentFilter();
		   intentFilter.addAction("com.compass.finish");
		   // Pairs with unregisterReceiver in onDestroy; every onCreate registration must be
		   // matched there or the receiver leaks.
		   registerReceiver(finishReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	   /**
	    * Built as a field initializer, so it already exists when onCreate registers it.
	    */
	   private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            finish();
	        }
	    };
}
