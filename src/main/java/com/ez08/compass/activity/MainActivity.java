package com.ez08.compass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.R;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.fragment.InfoTabFragment;
import com.ez08.compass.fragment.MyClassFragment;
import com.ez08.compass.fragment.StockMainFragment;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.push.ThirdPushManager;
import com.ez08.compass.tools.PushManager;
import com.ez08.compass.view.PushMessageDialog;

/**
 * The main tab host: a page per bottom tab (stocks and market, news, classroom), the customer
 * service chat and the personal centre drawer, and the flags the other screens read.
 */
public class MainActivity extends BaseFragmentLActivity implements View.OnClickListener {
	/** True from creation until destroy: a push opened while it runs goes straight to its screen. */
	public static boolean IS_ALIVE = false;
	/** True while this screen is in front, so it rather than a detail screen shows push dialogs. */
	public static boolean canShow = false;
	public static boolean isTopActivity = false;
	/** A forced logout that came while no screen was in front; the next screen to resume shows it. */
	public static boolean forceLogout = false;
	public static String forceMsg = "";

	private static final int[] TAB_IDS = {R.id.main_tab_stock, R.id.main_tab_info, R.id.main_tab_class,
			R.id.main_tab_kefu, R.id.main_tab_person};
	private final Fragment[] mPages = new Fragment[3];
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IS_ALIVE = true;
		setContentView(R.layout.main_layout);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showPage(0);
		ThirdPushManager.getInstance().connect(this);
		registerReceiver(pushReceiver, new IntentFilter("com.compass.push.dialog"), Context.RECEIVER_NOT_EXPORTED);
		IntentFilter finish = new IntentFilter("relogin");
		finish.addAction("com.compass.finish");
		registerReceiver(finishReceiver, finish, Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(liveReceiver, new IntentFilter("com.ez08.gotolive"), Context.RECEIVER_NOT_EXPORTED);
		IntentFilter level = new IntentFilter("level_receiver");
		level.addAction("com.ez08.refresh_fragment");
		registerReceiver(levelReceiver, level, Context.RECEIVER_NOT_EXPORTED);
		showNotify(getIntent(), true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showNotify(intent, false);
	}

	/**
	 * A push opened from its notification (HandleMessageActivity) or cached while the app was not
	 * running (StartActivity, replayed): an article opens in the web page, a news page in its
	 * list, a replayed one reported opened and marked read here (HandleMessageActivity does so for
	 * the others); any other goes to its own screen through HandleMessageActivity, now that this
	 * screen runs.
	 */
	private void showNotify(Intent intent, boolean replayed) {
		PushMessageEntity pme = (PushMessageEntity) intent.getSerializableExtra("notify");
		if (pme == null) {
			return;
		}
		intent.removeExtra("notify");
		if ("gotopage".equals(pme.getAction())) {
			Intent page = new Intent("gotopage");
			page.putExtra("value", pme.getUrl());
			sendBroadcast(page);
		}
		if (replayed && ("gotoinfo".equals(pme.getAction()) || "gotopage".equals(pme.getAction()))) {
			NetInterface.pushResultNotify(new Handler(), 0, pme.getPushid(), 3);
			PushManager.updatePushInfoToLocal(this, pme.getPushid(), true);
		}
		if ("gotoinfo".equals(pme.getAction())) {
			ItemStock item = new ItemStock();
			item.setTitle("资讯");
			item.setUrl(pme.getUrl());
			item.setName(pme.getTitle());
			startActivity(new Intent(this, WebActivity.class).putExtra("type", 0).putExtra("entity", item)
					.putExtra("shareurl", pme.getUrl()));
		} else if ("gotopage".equals(pme.getAction())) {
			startActivity(new Intent(this, InfoDetailActivity.class).putExtra("category", pme.getUrl()));
		} else {
			String action = "cancel".equals(pme.getAction()) ? "gotocancel" : pme.getAction();
			startActivity(new Intent(this, HandleMessageActivity.class).setAction(action).putExtra("pushentity", pme));
		}
	}

	/** A logout or an expired session closes the tab host; the login screen opens a new one. */
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/** A gotolive push opened while the app runs: the room its uri names ("gotolive:r1") opens. */
	private final BroadcastReceiver liveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String uri = intent.getStringExtra("uri");
			startActivity(new Intent(MainActivity.this, ClassRoomActivity.class)
					.putExtra("roomid", uri.substring(uri.indexOf(':') + 1)));
		}
	};

	/** A payment or a login changed the level: the pages made for the old one are made again. */
	private final BroadcastReceiver levelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < mPages.length; i++) {
				if (mPages[i] != null) {
					transaction.remove(mPages[i]);
					mPages[i] = null;
				}
			}
			transaction.commitAllowingStateLoss();
			int current = mCurrent;
			mCurrent = -1;
			showPage(current);
		}
	};

	/** A tapped push that came while this screen was behind another; shown when it is next resumed. */
	private PushMessageEntity mPendingPush;

	/**
	 * Shows a push message while this screen is in front (the detail screens show it otherwise),
	 * and keeps a tapped one (IS_FROM_PUSH) for the next resume.
	 */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushMessageEntity entity = (PushMessageEntity) intent.getSerializableExtra("pushentity");
			if (canShow) {
				showPush(entity);
			} else if (BaseActivity.IS_FROM_PUSH) {
				mPendingPush = entity;
			}
		}
	};

	private void showPush(PushMessageEntity entity) {
		BaseActivity.IS_FROM_PUSH = false;
		new PushMessageDialog(this, entity).show();
		NetInterface.pushResultNotify(new Handler(), 0, entity.getPushid(), 2);
	}

	/** The page of a tab, made the first time it is shown; null where the page has none. */
	private Fragment createPage(int index) {
		switch (index) {
			case 0:
				return new StockMainFragment();
			case 1:
				return new InfoTabFragment();
			case 2:
				return new MyClassFragment();
			default:
				return null;
		}
	}

	private void showPage(int index) {
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0 && mPages[mCurrent] != null) {
			transaction.hide(mPages[mCurrent]);
		}
		if (mPages[index] == null) {
			mPages[index] = createPage(index);
			if (mPages[index] != null) {
				transaction.add(R.id.main_content, mPages[index]);
			}
		} else {
			transaction.show(mPages[index]);
		}
		transaction.commitAllowingStateLoss();
		mCurrent = index;
		for (int i = 0; i < mPages.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_tab_person) {
			startActivity(new Intent(this, PersonActivity.class));
		} else if (id == R.id.main_tab_kefu) {
			startActivity(new Intent(this, KefuTalkActivity.class));
		} else {
			for (int i = 0; i < mPages.length; i++) {
				if (TAB_IDS[i] == id) {
					showPage(i);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		canShow = true;
		isTopActivity = true;
		// A stock screen that showed the kept push first has cleared IS_FROM_PUSH.
		if (mPendingPush != null && BaseActivity.IS_FROM_PUSH) {
			showPush(mPendingPush);
		}
		mPendingPush = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		canShow = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pushReceiver);
		unregisterReceiver(finishReceiver);
		unregisterReceiver(liveReceiver);
		unregisterReceiver(levelReceiver);
		IS_ALIVE = false;
	}
}
