package com.ez08.compass;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ez08.compass.database.StatisDBManager;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.StockCodeEntity;
import com.ez08.compass.push.ThirdPushManager;
import com.ez08.compass.tools.AuthTool;
import com.ez08.compass.tools.ChatMessageManager;
import com.ez08.compass.tools.PushManager;
import com.ez08.compass.userauth.EzImageManager;
import com.ez08.support.net.EzNet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The application: the state the screens share (theme, the customer's level and auths, the stack of
 * stocks the detail screens walk, live-room state) and the usage statistics store.
 */
public class CompassApp extends Application {
	/** 0 day, 1 night. */
	public static int THEME_STYLE = 0;
	/** The customer's level; -1 until the server or the cached login tells it. */
	public static int CUSTOMER_LEVEL = -1;
	public static String CUSTOMER_PAYED_LEVEL = "";
	public static String CUSTOMER_AUTHS = "";
	public static boolean HAS_LEVEL2 = false;
	/** The auth id that grants level-2 quotes. */
	public static String level2ID = "level2";
	public static String KEFU_ID = "";
	public static String PAY_PERSONID = "";
	public static String PAY_PWD = "";
	public static String VERSION = "";
	public static int DEVELOPER_MODE = 0;
	public static int screenWidth;
	public static boolean mFirstInstall = false;
	public static boolean isActive = false;

	/** The stocks the detail screens were opened with, the last one on top. */
	public static ArrayList<StockCodeEntity> mStockList = new ArrayList<StockCodeEntity>();
	public static ArrayList<ItemStock> mTempList = new ArrayList<ItemStock>();
	public static ItemStock mBeforeEntity;
	public static int mStockDetailType = 1;
	public static int mStockFenshiType = 0;
	public static boolean isDr = false;
	public static boolean isTouchFenshiView = false;
	public static boolean isScroll = false;
	public static int dividerHeight;

	public static String mLivingRoomId = "";
	public static String mLivingRoomName = "";
	public static boolean mIsInLiving = false;

	public static StatisDBManager mgr;

	public int mSingleLineHeight14, mSingleLineHeight15, mSingleLineHeight16, mSingleLineHeight17;

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mgr = new StatisDBManager(this);
		// Images the server stores (head images, chat pictures) are named by their bare id.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
						return getStreamFromNetwork(EzNet.serverAddress() + "/image?id=" + imageUri, extra);
					}
				}).build());
		EzImageManager.init(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		try {
			VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			VERSION = "";
		}
		SharedPreferences kefu = getSharedPreferences("kefu", 0);
		CUSTOMER_LEVEL = kefu.getInt("compass_level", -1);
		CUSTOMER_AUTHS = kefu.getString("auths", "");
		HAS_LEVEL2 = AuthTool.level2(CUSTOMER_AUTHS, level2ID);
		KEFU_ID = kefu.getString("uid", "");
		DEVELOPER_MODE = kefu.getInt("developer_mode", 0);
		mFirstInstall = getSharedPreferences("viewpager", 0).getBoolean("install_switch", false);
		// Vendor push (the phone's ROM picks it) and the server's push messages.
		ThirdPushManager.getInstance().init(this);
		PushManager.listen(this);
		ChatMessageManager.listen(this);
	}

	public static Context getmContext() {
		return mContext;
	}

	/** Records one usage event (page, action type, value, time) in the statistics store. */
	public static void addStatis(String event, String type, String value, long time) {
		if (mgr != null) {
			mgr.addStatis(event, type, value, time);
		}
	}
}
