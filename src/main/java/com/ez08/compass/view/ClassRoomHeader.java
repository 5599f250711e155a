/*
 * Shows a header card for the first class in a list: title, content or a placeholder, host, start
 * time, a follow button and a close button. A follow click sends a "+" or "-" request through
 * mHandler. On success the reply flips the follow flag of every class with that id, restyles the
 * button, stores that class and its state in entity and lfollow, and asks CallBack for alarm
 * permission. setAlarm then adds or deletes an alarm from that stored state. A "room_atten"
 * broadcast restyles the button when its class id matches. setEntity must run before
 * setLivingState and before any broadcast arrives, since lGoto is null until then.
 */
package com.ez08.compass.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.entity.ClassEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.AlarmTools;
import com.ez08.support.net.NetResponseHandler2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassRoomHeader extends LinearLayout implements View.OnClickListener {
	private ImageView lLivingCLose;
	private TextView lGoto;
	private CallBack mCallBack;
	private boolean lfollow;
	private final int WHAT_ATTENTION_FOLLOW = 1001;
	private String tatgetId = "";
	private Context mContext;
	private List<TimeState> mTimeList = new ArrayList<TimeState>();
	private boolean mIsClickIcon;
	private boolean mReceiverRegistered;

	private final int REQUEST_CODE_PERMISSION_WRITE_CALENDAR = 10;

	public ClassRoomHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The preferences file and the key share the AlarmTools.SLIPWITCH_KEY name, and the switch
		// defaults to on when nothing is stored. The value is read once here and passed to every
		// later alarm add.
		mySharedPreferences = mContext.getSharedPreferences(
				AlarmTools.SLIPWITCH_KEY, Context.MODE_PRIVATE);
		isSwitchOn = mySharedPreferences.getBoolean(AlarmTools.SLIPWITCH_KEY,
				true);
		mClassList = new ArrayList<ClassEntity>();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("room_atten");
		// The receiver is registered at construction. mReceiverRegistered keeps the attach and
		// detach callbacks below from registering it twice or unregistering it when it is not
		// registered.
		mContext.registerReceiver(attenReceiver, intentFilter);
		mReceiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mReceiverRegistered) {
			mContext.registerReceiver(attenReceiver, new IntentFilter("room_atten"));
			mReceiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(attenReceiver);
			mReceiverRegistered = false;
		}
	}

	class TimeState {
		public TextView timeState;
		public ClassEntity entity;
	}

	class Attention {
		TextView lAttention;
		String targetId;
	}

	private ClassEntity entity = null;
	private List<ClassEntity> mClassList;

	public interface CallBack {
		public void requestAlarmPermission();
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * entity and lfollow are set only by a successful follow reply in mHandler, so this must run
	 * after one. Deletion finds the alarm by the text title + ":" + content.
	 */
	public void setAlarm() {
		if (mAlarmTools == null) {
			mAlarmTools = new AlarmTools(mContext);
		}

		if (lfollow) {
			mAlarmTools.add(entity.getTimemillis(), entity.getEndtime(),
					entity.getTitle(), entity.getContent(), isSwitchOn);
		} else {
			String stringExtra = entity.getTitle() + ":" + entity.getContent();
			mAlarmTools.delete(stringExtra);
		}
	}

	private List<Attention> attentionList = new ArrayList<Attention>();
	private AlarmTools mAlarmTools;
	private BroadcastReceiver attenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean follow = intent.getBooleanExtra("attened", false);
			String classIdString = intent.getStringExtra("classid");
			// Matches against classid, which setEntity sets to the shown class's id. It only
			// restyles the button and does not change the entity's follow flag.
			if (classIdString.equals(classid)) {
				if (follow) {
					lGoto.setText("取消关注");
					lGoto.setBackgroundResource(R.color.gray);
				} else {
					lGoto.setText("关注");
					lGoto.setBackgroundResource(R.color.grand_blue);
				}
			}

		}
	};
	private SharedPreferences mySharedPreferences;
	private boolean isSwitchOn;
	String classid = "";

	/**
	 * Only the first class is rendered. Each call clears the time and attention lists and rebuilds
	 * the card, so lGoto and classid always refer to the latest card. A null or empty list hides
	 * the group but still replaces mClassList.
	 */
	public void setEntity(List<ClassEntity> classList) {
		LinearLayout header_group = (LinearLayout) findViewById(R.id.header_group);
		mClassList = classList;
		mTimeList.clear();
		attentionList.clear();
		if (classList == null || classList.size() == 0) {
			header_group.setVisibility(View.GONE);
			return;
		}
		header_group.removeAllViews();
		header_group.setVisibility(View.VISIBLE);
		ClassEntity classEntity = classList.get(0);
		classid = classEntity.getId();
		View pager = inflate(mContext, R.layout.classroom_pager, null);
		TextView livingTheme = (TextView) pager
				.findViewById(R.id.living_state);// 主题
		livingTheme.setText(classEntity.getTitle());
		TextView livingContent = (TextView) pager
				.findViewById(R.id.class_living_content);// 内容
		if (!TextUtils.isEmpty(classEntity.getContent())) {
			livingContent.setText(classEntity.getContent());
		} else { // 无预告的情况下,高度为5行,显示"暂无预告"
			livingContent.setMinLines(5);
			livingContent.setText("暂无预告");
		}
		TextView livingHost = (TextView) pager
				.findViewById(R.id.class_living_host);// 主讲人
		livingHost.setText(classEntity.getProfessor());
		lGoto = (TextView) pager.findViewById(R.id.salon_living_goto);// 关注
		if (classEntity.isIsfollow()) {
			lGoto.setText("取消关注");
			lGoto.setBackgroundResource(R.color.gray);
		} else {
			lGoto.setText("关注");
			lGoto.setBackgroundResource(R.color.grand_blue);
		}
		lLivingCLose = (ImageView) pager.findViewById(R.id.salon_living_close);// 关闭按钮
		lLivingCLose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((ClassRoomActivity) mContext).closeLiving();
			}
		});
		Attention attention = new Attention();
		attention.lAttention = lGoto;
		attention.targetId = classEntity.getId();
		// attentionList is cleared at the start of each call, so it holds only this button. The
		// reply handler updates every entry whose id matches.
		attentionList.add(attention);
		final ClassEntity entity = classEntity;
		lGoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加关注
				String todo = entity.isIsfollow() ? "-" : "+";
				NetInterface.requestLiveFollow(mHandler,
						WHAT_ATTENTION_FOLLOW, todo, entity.getId());
				tatgetId = entity.getId();

				// 统计关注
				if (entity.isIsfollow()) {
					CompassApp.addStatis("live.roomdetail", "2",
							CompassApp.mLivingRoomId + "&" + entity.getId(),
							System.currentTimeMillis());
				} else {
					CompassApp.addStatis("live.roomdetail", "1",
							CompassApp.mLivingRoomId + "&" + entity.getId(),
							System.currentTimeMillis());
				}

			}
		});
		TimeState state = new TimeState();
		state.entity = classEntity;
		mTimeList.add(state);
		TextView livingTime = (TextView) pager
				.findViewById(R.id.salon_living_time);// 时间
		header_group.addView(pager);

		// Formats the start time in milliseconds as month-day and hour:minute in the device's
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(classEntity.getTimemillis());
		livingTime.setText(sdf.format(c.getTime()));
	}

	public void setLivingState() {
		lLivingCLose.setVisibility(View.GONE);
		lGoto.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View view) {
	}

	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int requestCode, boolean success, Intent intent) {

			// When errcode is missing it reads as 0. An errcode of -1 with the re-login message
			// broadcasts a finish action, opens the login screen and returns before any other
			// handling.
			int code = intent.getIntExtra("errcode", 0);
			String msg = intent.getStringExtra("msg");

			// 登录失效时关闭页面并重新登录
			if (code == -1 && TextUtils.equals(msg, "请重新登录")) {
				Intent loginIntent = new Intent();
				loginIntent.setAction("com.compass.finish");
				mContext.sendBroadcast(loginIntent);
				loginIntent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(loginIntent);
				return;
			}

			// Any message from the server is shown as a toast, even when the request succeeded.
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}

			switch (requestCode) {
			case WHAT_ATTENTION_FOLLOW:
				if (success) {
					// Every class with the clicked id is flipped, and lfollow ends up holding the
					// state of the last match.
					for (int i = 0; i < mClassList.size(); i++) {
						if (mClassList.get(i).getId().equals(tatgetId)) {

							entity = mClassList.get(i);
							entity.setIsfollow(!entity.isIsfollow());
							lfollow = entity.isIsfollow();
						}
					}
					for (int i = 0; i < attentionList.size(); i++) {
						if (attentionList.get(i).targetId.equals(tatgetId)) {
							if (lfollow) {
								attentionList.get(i).lAttention.setText("取消关注");
								attentionList.get(i).lAttention
										.setBackgroundResource(R.color.gray);
							} else {
								attentionList.get(i).lAttention.setText("关注");
								attentionList.get(i).lAttention
										.setBackgroundResource(R.color.grand_blue);
							}
							// Called once for each matching button, so a CallBack must be set
							// before a follow succeeds.
							mCallBack.requestAlarmPermission();
						}
					}
				} else {
					Toast.makeText(mContext, "修改失败!", Toast.LENGTH_LONG).show();

				}
				break;
			}
		}
	};

}
