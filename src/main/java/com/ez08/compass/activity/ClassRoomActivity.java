/*
 * Runs one live class room: a video stream, a chat list and a schedule header. onCreate asks
 * NetInterface for the live list, and requestHandler handles the reply. It picks the room whose id
 * matches mRoomId and builds a chat cursor from IMDBHelper with the header and TalkAdapter. It
 * then shows the status of the first class, asks the server for history after the newest stored
 * message, and broadcasts a play request. Outgoing text and images are first written to the local
 * message table in the sending state, then sent through EzNet. Playback is driven only by
 * ROOM_LIVING broadcasts whose "type" extra is 0, 1 or 2. The static mRoomEntity must be set by a
 * live list reply before the static message factories are called.
 */
package com.ez08.compass.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.adapter.TalkAdapter;
import com.ez08.compass.adapter.TalkPlusAdapter;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.compass.entity.ClassEntity;
import com.ez08.compass.entity.ClassRoomEntity;
import com.ez08.compass.entity.RoomEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.service.MediaplayerService;
import com.ez08.compass.tools.FileUtils;
import com.ez08.compass.tools.Rom;
import com.ez08.compass.tools.SoftInputUtility;
import com.ez08.compass.tools.UpLoadEntity;
import com.ez08.compass.tools.UpLoadTools;
import com.ez08.compass.tools.ViewTools;
import com.ez08.compass.view.ClassRoomHeader;
import com.ez08.compass.view.ClassRoomHeader.CallBack;
import com.ez08.compass.view.Emotion_ViewPager;
import com.ez08.compass.view.ResizeLayout;
import com.ez08.compass.view.ResizeLayout.OnResizeListener;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.EzNetRequest;
import com.ez08.support.net.NetResponseHandler2;
import com.ez08.support.util.EzValue;
import com.ez08.tools.IntentTools;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens directly only for the back button and the play/stop button; chat controls use
 * mOnClickListener instead.
 */
public class ClassRoomActivity extends BaseFragmentLActivity implements OnClickListener {

	public static final String LivingVoiceAction = "LIVING_VOICE";
	/**
	 * Value written into the "state" column of im_message_history for an outgoing row before the
	 * network reply arrives.
	 */
	public static final int MSG_SEND_STATE_SENDING = 4;
	/**
	 * Action of every Intent built by the message factories below; these Intents serve as message
	 * records for IMDBHelper.saveMessage and as EzNet request payloads.
	 */
	public static final String ACTION_CS_MESSAGE = "ez08.znt.message";
	/**
	 * Request codes that EzNet echoes back in EzNetRequest.mWhat; newMsgHandler switches on them.
	 */
	private static final int WHAT_NOTIFY = 8001;
	private static final int WHAT_RECEIVE_MESSAGE = 8002;
	/**
	 * BIGGER is also reused as the msg.what of resize messages, and arg1 carries BIGGER or
	 * SMALLER.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * Codes passed to NetInterface and switched on in requestHandler.receive.
	 */
	private final int WHAT_LIVE_REFRESH = 1001;
	private final int WHAT_HISTORY_MESSAGE = 1002;
	private final int REQUEST_CODE_PERMISSION_WRITE_CALENDAR = 10;
	/**
	 * Set by the first live list reply; until then onResume blanks the room name and the status
	 * text.
	 */
	private boolean mIsFirst = false;
	/**
	 * Start time of the second class in the list, which runnable compares with the current minute.
	 */
	private long mNextTime = 0;
	/**
	 * True until a reply has built the cursor, adapter and header; later replies only refresh the
	 * header. onNewIntent sets it back to true.
	 */
	private boolean initCursor = true;

	/**
	 * Static flag, true from onCreate until onDestroy.
	 */
	public static boolean IS_ALIVE = false;
	// 是否在聊天
	public static boolean istalk = false;
	/**
	 * Static, so the user's stop choice outlives this instance; the phone listener reads it to
	 * decide whether to resume after a call.
	 */
	public static boolean mIsQuiet = false;
	// 房间id
	private String mRoomId;
	// 房间名称
	private String mRoomName;
	private TextView mRoomNameTv;
	private ClassRoomHeader header;
	/**
	 * Static, because the static createNewMessage overloads read its id. Each live list reply
	 * first resets it to null, so it stays null when no room in the reply matches mRoomId.
	 */
	private static RoomEntity mRoomEntity;
	// 直播状态
	private TextView lState;
	// 开始按钮
	private ImageView mStart;
	LayoutInflater inflater;
	ListView lv;

	private List<ClassRoomEntity> mList = new ArrayList<ClassRoomEntity>();

	// 历史记录查询起始时间
	long time = 0;
	// 直播url
	private String mMediaUrl = "";

	// 自定义表情
	private Emotion_ViewPager vp;

	private GridView gvPlus;
	// 适配器
	private TalkAdapter mAdapter;
	/**
	 * Cursor over the room's conversation table. notifyNewMsg replaces it on every refresh, the
	 * first-time setup closes the old one before rebuilding, and onDestroy closes the last one.
	 */
	private Cursor mCursor;
	
	private TextView tvSend;
	private ImageView ivAddMore, ivShowEotion;
	private EditText mInputTextView;

	private TalkPlusAdapter plusAdapter;
	// 直播播放控制广播
	public static final String ACTION = "ROOM_LIVING";
	/**
	 * 数据库
	 */
	private IMDBHelper helper;
	Context context;
	// 展示图片的Fragment
	PhotoManagerFragment photoFragment;

	/**
	 * Resolved in onCreate from the theme attribute at index 26 of main_attrs, after the theme is
	 * applied. Used for the status text when the room has a class.
	 */
	protected int redColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On EMUI the screen is kept on until onDestroy clears the flag. A one-time dialog
		// explains why.
		super.onCreate(savedInstanceState);
		context = this;
		// EMUI 息屏后会停止联网和服务，保持屏幕常亮并首次提示
        if (Rom.isEmui()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The "first_tip" flag is cleared only in the button handler, and the dialog is not
            // cancelable, so the tip repeats until the user taps the button.
            final SharedPreferences lCrashSp = context.getSharedPreferences("exceptionsp", Context.MODE_PRIVATE);
            if(lCrashSp.getBoolean("first_tip", true))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("小提示");
                builder
                        .setMessage("听课期间请不要息屏。\n当前系统会在息屏一段时间后，自动停止程序的联网和服务。");
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Editor lSpEditor = lCrashSp.edit();
                        lSpEditor.putBoolean("first_tip", false);
                        lSpEditor.apply();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

		// 主题
		if (CompassApp.THEME_STYLE == 0) {
			this.setTheme(R.style.DayTheme);
		} else {
			this.setTheme(R.style.NightTheme);
		}
		int resid;
		TypedArray a = obtainStyledAttributes(null, R.styleable.main_attrs, 0, 0);		
		resid = a.getResourceId(26, 0);
		a.recycle();
		redColor = getResources().getColor(resid);
		// Must come before setContentView, which follows below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		IS_ALIVE = true;
		// 取消直播有新的消息通知
		((NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
		setContentView(R.layout.classroom_layout);
		Intent intent = getIntent();
		mRoomId = intent.getStringExtra("roomid");
		mRoomName = intent.getStringExtra("roomname");
		// The room id and name are mirrored into CompassApp globals. The name may be replaced by
		// the server's name once the live list reply arrives.
		CompassApp.mLivingRoomId = mRoomId;
		CompassApp.mLivingRoomName = mRoomName;
		// The reply is handled in requestHandler under WHAT_LIVE_REFRESH, which uses header, lv
		// and lState created by initView.
		NetInterface.requestLiveList(requestHandler, WHAT_LIVE_REFRESH);

		inflater = LayoutInflater.from(this);
		initView();
	}
	
	/**
	 * Brought back by a push for another room, the screen loads that room in place; a room_message
	 * intent carries no roomid and keeps the open room.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String roomid = intent.getStringExtra("roomid");
		if (roomid != null && !roomid.equals(mRoomId)) {
			// Stores the new intent so that later getIntent calls see the new room.
			setIntent(intent);
			// Stops the old stream and cancels the next-class polling, which belonged to the
			// previous room.
			stop_();
			lState.removeCallbacks(runnable);
			handler.removeCallbacks(runnable);
			handler.removeMessages(0);
			mRoomId = roomid;
			mRoomName = intent.getStringExtra("roomname");
			CompassApp.mLivingRoomId = mRoomId;
			CompassApp.mLivingRoomName = mRoomName;
			// Detaching the header and adapter lets the next WHAT_LIVE_REFRESH reply, with
			// initCursor true, add them again without a second header.
			lv.removeHeaderView(header);
			lv.setAdapter(null);
			initCursor = true;
			// Restarting from zero lets getHistoryList query from the start unless the new room's
			// cursor already has rows. heartRunnable is not restarted; it reads mRoomId on each
			// run, so it follows the new room.
			time = 0;
			NetInterface.requestLiveList(requestHandler, WHAT_LIVE_REFRESH);
		}
	}

	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CODE_PERMISSION_WRITE_CALENDAR:

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// "from" records which control asked for the permission: 0 for the header
					// alarm, 1 for the room_advance screen. Only the first entry of grantResults
					// is checked, which for the two-permission request is WRITE_CALENDAR.
					if (from == 0) {
						header.setAlarm();
					} else {
						Intent intent = new Intent(context,
								AdvanceActivity.class);
						intent.putExtra("roomid", mRoomId);
						context.startActivity(intent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "闹钟权限被拒绝", Toast.LENGTH_LONG)
							.show();
				}
				break;

			default:
				break;
		}

	}
	
	private void play_() {
		// Does nothing while mMediaUrl is empty. It stays empty until a live list reply carries at
		// least one class.
		if (!TextUtils.isEmpty(mMediaUrl)) {
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.setAction(ACTION);
			intent.putExtra("url", mMediaUrl);
			sendBroadcast(intent);
		}
	}

	/**
	 * Sent unconditionally and without a url, so calling it when nothing is playing is harmless
	 * for this screen.
	 */
	private void stop_() {
		Intent intent = new Intent();
		intent.putExtra("type", 0);
		intent.setAction(ACTION);
		sendBroadcast(intent);
	}

	/**
	 * The del_living broadcast is sent only once a room has been resolved. onDestroy also calls
	 * this, so finish can run on an activity that is already finishing.
	 */
	public void closeLiving() {
		if (mRoomEntity != null) {
			Intent i = new Intent();
			i.setAction("del_living");
			i.putExtra("id", mRoomEntity.getId());
			sendBroadcast(i);
		}
		CompassApp.mIsInLiving = false;
		stop_();
		this.finish();
	}

	/**
	 * Parallel arrays for the plus panel; position 0 is the only entry, the picture item.
	 */
	private int[] resIds = { R.drawable.im_input_panel_send_pic };
	private String[] notices = { "图片" };
	int from = 0;

	/**
	 * 相册
	 */
	private GridView.OnItemClickListener GVPlusListener = new GridView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			// Position 0 opens the picture chooser; the chosen file goes to performSendImg.
			case 0:
				photoFragment
				.showSendPicDialog(
						false,
						new com.ez08.compass.activity.PhotoManagerFragment.Callback() {
							public void callback(
									PhotoManagerFragment.resultType resultType,
									File file) {

								performSendImg(file);
							}
						});
			default:
				break;
			}
		}
	};
	
	private void performSendImg(File imgFile) {
		if (mRoomEntity == null || helper == null) {
			return;
		}
		// The key has second resolution (see toServerFormat). Rows saved within the same second
		// share it, so setMsgState and setImgUrl update all of them.
		final long time = toServerFormat(System.currentTimeMillis());
		Intent imageintent = createNewMessage("", time);
		// The placeholder value "<time>{loading}" is the key setImgUrl uses later to find this
		// row.
		imageintent.putExtra("imageurl", time + "{loading}");
		imageintent.putExtra("target", mRoomEntity.getId());
		saveMessage(imageintent, true, time);
		setMsgState(time, MSG_SEND_STATE_SENDING);
		notifyNewMsg();
		// 上传图片，成功后发送并更新数据库
		new Thread() {
			@Override
			public void run() {
				UpLoadEntity mEntity = new UpLoadTools().uploadFile(imgFile);
				if (mEntity != null) {
					// A non-zero code carries the server's error text. A null entity falls back to
					// a generic failure message. Both paths mark the placeholder as "error".
					if (mEntity.getCode() != 0) {
						uoloaderror(time, mEntity.getErrmsg());
						return;
					}
					final String imgId = mEntity.getImageid();
					gvPlus.post(new Runnable() {
						@Override
						public void run() {
							setBitmap(time, imgId);
						}
					});
				} else {
					uoloaderror(time, "图片上传失败!");
				}
			}
		}.start();
	}

	protected void uoloaderror(final long time, final String msg) {
		// Posted so the database update, list refresh and toast run on the main thread even when
		// called from the upload thread.
		gvPlus.post(new Runnable() {
			@Override
			public void run() {
				setImgUrl(time, "error");
				notifyNewMsg();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Sends the marker text "{znz<imgId>znz}", which saveServerMessage later splits back into
	 * image rows, and then replaces the placeholder key with the image id. The send uses a
	 * 15-second timeout.
	 */
	private void setBitmap(long time, String imgId) {
		Intent imgIntent = createNewMessage("", time);
		imgIntent.putExtra("imageurl", imgId);
		// 真实内容
		Intent sendIntent = createNewMessage("{znz" + imgId + "znz}", time);
		setMsgState(time, MSG_SEND_STATE_SENDING);
		notifyNewMsg();
		// 发送
		EzNet.Request(sendIntent, newMsgHandler, WHAT_RECEIVE_MESSAGE, 0,
				15000L);
		imgIntent.putExtra("target", mRoomEntity.getId());
		setImgUrl(time, imgId);
	}

	/**
	 * Matches rows by the "<time>{loading}" placeholder, so it only affects rows written by
	 * performSendImg in that same second.
	 */
	public void setImgUrl(long time, String imgId) {
		ContentValues values = new ContentValues();
		values.put("imageurl", imgId);
		helper.update("im_message_history", values,
				"imageurl=?", new String[] { time + "{loading}" });
	}

	/**
	 * One piece of a mixed message: plain text, or one whole "{znz...znz}" token when isImage is
	 * true.
	 */
	class ImageEntity {
		String content;
		boolean isImage;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The panels are hidden only when the root layout got shorter (arg1 is SMALLER);
			// growth is ignored.
			case BIGGER: // 布局尺寸改变
				if (msg.arg1 == SMALLER) {
					findViewById(R.id.plus_layout).setVisibility(View.GONE);
					vp.setVisibility(View.GONE);
				}
				break;
			// saveServerMessage sends 3 after storing rows, so the list reloads on the main
			// thread.
			case 3: //消息改变
				notifyNewMsg();
				break;
			case 4: //删除对话
				new AlertDialog.Builder(ClassRoomActivity.this)
				.setTitle("提示").setMessage("是否清空聊天记录?") //提示框标题  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { //确定按钮的响应事件 				
						// Deletes every stored message for the current room id and reloads the
						// list only on success.
						if (!helper.deleteAll(mRoomEntity.getId())) {
							Toast.makeText(getApplicationContext(), "删除失败",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), "删除成功",
									Toast.LENGTH_LONG).show();
							notifyNewMsg();
						}
                          
					}  
                          
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  

					public void onClick(DialogInterface dialog, int which) {  

					}  

				}).show(); 
				break;
				
			default:
			}
		}
	};

	private void initView() {
		mStart = (ImageView) findViewById(R.id.living_start);
		mStart.setOnClickListener(this);
		findViewById(R.id.room_back).setOnClickListener(this);
		mRoomNameTv = (TextView) findViewById(R.id.room_name);
		findViewById(R.id.room_advance).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opening the advance screen needs both calendar permissions. Otherwise
						// both are requested with from = 1, so the result handler opens the screen
						// once WRITE_CALENDAR is granted.
						if (ContextCompat
								.checkSelfPermission(
										ClassRoomActivity.this,
										Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
								&& ContextCompat
										.checkSelfPermission(
												ClassRoomActivity.this,
												Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
							Intent intent = new Intent(context,
									AdvanceActivity.class);
							intent.putExtra("roomid", mRoomId);
							context.startActivity(intent);
						} else {
							from = 1;
							ActivityCompat.requestPermissions(
									ClassRoomActivity.this,
									new String[] {
											Manifest.permission.WRITE_CALENDAR,
											Manifest.permission.READ_CALENDAR },
									REQUEST_CODE_PERMISSION_WRITE_CALENDAR);
						}
					}
				});

		lv = (ListView) findViewById(R.id.lv);
		// Touching the list closes the emoticon pager, keyboard and plus panel. Returning false
		// keeps normal scrolling.
		lv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				vp.setVisibility(View.GONE);
				SoftInputUtility.hideSoftInput(mInputTextView);
				findViewById(R.id.plus_layout).setVisibility(View.GONE);
				return false;
			}
		});
		header = (ClassRoomHeader) inflater.inflate(R.layout.classroom_header,
				null);
		header.setCallBack(new CallBack() {
			@Override
			public void requestAlarmPermission() {
				// The alarm path checks only WRITE_CALENDAR and requests it with from = 0, so a
				// grant calls header.setAlarm.
				if (ContextCompat
						.checkSelfPermission(
								ClassRoomActivity.this,
								Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
					from = 0;
					ActivityCompat.requestPermissions(ClassRoomActivity.this,
							new String[] { Manifest.permission.WRITE_CALENDAR },
							REQUEST_CODE_PERMISSION_WRITE_CALENDAR);
				} else {
					header.setAlarm();
				}

			}
		});
		tvSend = (TextView) findViewById(R.id.cs_send);
		tvSend.setOnClickListener(mOnClickListener);
		ivAddMore = (ImageView) findViewById(R.id.im_talk_iv_add_more);
		ivAddMore.setVisibility(View.VISIBLE);
		tvSend.setVisibility(View.GONE);

		lState = (TextView) findViewById(R.id.salon_living_state);// 直播状态
		
		mInputTextView = (EditText) findViewById(R.id.cs_input);
		vp = (Emotion_ViewPager) findViewById(R.id.emo_layout2);
		vp.setVisibility(View.GONE);
		vp.setEditText(mInputTextView);
		ivShowEotion = (ImageView) findViewById(R.id.im_talk_send_iv_add_emotion);
		ivShowEotion.setOnClickListener(mOnClickListener);
		mInputTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// An empty input shows the plus button, and any text swaps it for the send button.
				if (arg0 == null || arg0.length() <= 0) {
					tvSend.setVisibility(View.GONE);
					ivAddMore.setVisibility(View.VISIBLE);

				} else {
					tvSend.setVisibility(View.VISIBLE);
					ivAddMore.setVisibility(View.GONE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// 聊天界面广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("im.action.message.received.room");
		// Registered here and unregistered in onDestroy.
		registerReceiver(notifyUIReceiver, filter);
		ResizeLayout rl_root = (ResizeLayout) findViewById(R.id.root_layout);
		rl_root.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				// Compares only heights: a shorter layout reports SMALLER, and anything else
				// reports BIGGER.
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = BIGGER;
				msg.arg1 = change;
				mHandler.sendMessage(msg);

			}
		});

		plusAdapter = new TalkPlusAdapter(resIds, notices, context);
		gvPlus = (GridView) findViewById(R.id.plus_layout);
		gvPlus.setAdapter(plusAdapter);
		gvPlus.setOnItemClickListener(GVPlusListener);
		ivAddMore.setOnClickListener(mOnClickListener);

		// The first heartbeat runs after 300000 ms (5 minutes), and each run posts the next one
		// another 5 minutes later.
		lState.postDelayed(heartRunnable, 300000);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 添加照片
		photoFragment = new PhotoManagerFragment();

		// The photo fragment fills R.id.pef and provides the send-picture dialog used by the plus
		// panel.
		transaction.replace(R.id.pef, photoFragment);
		transaction.commit();
		createPhoneListener();
		Intent intent = new Intent(context, MediaplayerService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
	}

	private BroadcastReceiver notifyUIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"im.action.message.received.room")) {
				// Waits until the adapter, helper and room exist, because notifyNewMsg and
				// CreateCursor use all three.
				if (mAdapter != null && helper != null && mRoomEntity != null)
					notifyNewMsg();
			}
		}
	};

	private void getHistoryList() {

		// When stored rows exist, the query starts just past the time of the cursor's last row,
		// converted by ViewTools.toLocalFormat. Otherwise the field keeps its previous value,
		// which starts at 0.
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				int index = mCursor.getColumnIndex("time");
				if (mCursor.moveToLast()) {
					time = ViewTools.toLocalFormat(mCursor.getLong(index)) + 1;
				}
			}
		}

		NetInterface.getLivingList(requestHandler, mRoomId, time,
				WHAT_HISTORY_MESSAGE);

	}

	/**
	 * Also receives the heartbeat replies under code 11111; the default branch ignores them, and
	 * timeouts are ignored too.
	 */
	NetResponseHandler2 requestHandler = new NetResponseHandler2() {
		@Override
		public void receive(int paramInt, boolean paramBoolean, Intent paramIntent) {
			switch (paramInt) {
			case WHAT_LIVE_REFRESH: // 上课列表
				mIsFirst = true;
				mRoomEntity = null;

				List<ClassEntity> classList = new ArrayList<ClassEntity>();

				if (paramIntent != null) {
					// "list" holds the classes and "roomlist" the rooms. Each class is later
					// attached to the room whose id equals its roomid.
					EzValue value = IntentTools.safeGetEzValueFromIntent(paramIntent, "list");
					EzMessage[] temps2;
					if (value != null) {
						temps2 = value.getMessages();
						if (temps2 != null && temps2.length > 0) {
							for (int i = 0; i < temps2.length; i++) {
								ClassEntity entity = parser(temps2[i]);
								classList.add(entity);
							}
						}
					}

					value = IntentTools.safeGetEzValueFromIntent(paramIntent, "roomlist");

					if (value != null) {
						temps2 = value.getMessages();
						if (temps2 != null && temps2.length > 0) {
							for (int i = 0; i < temps2.length; i++) {
								RoomEntity r = parserRoom(temps2[i]);
								// Only the room matching mRoomId is kept; setList is called once
								// for every class whose roomid matches it.
								if (r.getId().equals(mRoomId)) {
									for (int i1 = 0; i1 < classList.size(); i1++) {
										if (TextUtils.equals(classList.get(i1).getRoomid(),
												r.getId())) {
											r.setList(classList.get(i1));
										}
									}
									mRoomEntity = r;
									// A room opened from a push came without its name.
									mRoomName = r.getName();
									CompassApp.mLivingRoomName = mRoomName;
								}
							}
						}
					}
					if (mRoomEntity != null) {
						// First-time setup only: the header must be added before setAdapter, and
						// the selection jumps to the last row so the newest chat shows.
						if (initCursor) {
							if (mCursor != null) {
								mCursor.close();
							}
							helper = IMDBHelper.getInstance(getApplicationContext());
							mCursor = CreateCursor();

							mAdapter = new TalkAdapter(ClassRoomActivity.this,
									mCursor,
									"mTargetName",
									mRoomEntity.getId(),
									"mTargetImageId",
									0);
							mAdapter.settype(1);
							mAdapter.setHandler(mHandler);
							header.setEntity(mRoomEntity.getList());
							lv.addHeaderView(header);
							lv.setAdapter(mAdapter);
							if (lv.getCount() > 0)
								lv.setSelection(lv.getCount() - 1);
						} else {
							header.setEntity(mRoomEntity.getList());
						}
						initCursor = false;
					}
				}

				// The first class decides the status text and the stream url. With no class the
				// screen shows "no live" and the intent's room name.
				if (mRoomEntity != null && mRoomEntity.getList() != null
						&& mRoomEntity.getList().size() != 0) {
					mRoomNameTv.setText(mRoomEntity.getName());
					mStart.setVisibility(View.VISIBLE);

					lState.setTextColor(redColor);
					lState.setText(getLiveDate(mRoomEntity.getList()
							.get(0).getTimemillis(), mRoomEntity
							.getList().get(0).getEndtime()));
				} else {
					mStart.setVisibility(View.GONE);
					lState.setText("暂无直播");
					mRoomNameTv.setText(mRoomName);
					lState.setTextColor(getResources().getColor(R.color.lable_item_style));
				}
				if (mRoomEntity != null && mRoomEntity.getList() != null
						&& mRoomEntity.getList().size() > 0) {
					mMediaUrl = mRoomEntity.getList().get(0).getUrl();
					Log.e("mediaUrl", mMediaUrl);
					// With a second class, runnable starts checking once a minute for that class's
					// start minute, which triggers a new live list request.
					if (mRoomEntity.getList().size() > 1) {
						mNextTime = mRoomEntity.getList().get(1).getTimemillis();
						lState.postDelayed(runnable, 1000 * 60);
					}
				}
				// 统计。
				if (mRoomEntity != null && mRoomEntity.getList() != null
						&& mRoomEntity.getList().get(0) != null) {

					CompassApp.addStatis(
							"live.roomdetail",
							"0", CompassApp.mLivingRoomId
									+ "&"
									+ mRoomEntity.getList().get(0).getId(),
							System.currentTimeMillis());
				}

				// Runs after every reply, even when no room matched. play_ then uses whatever url
				// is stored.
				getHistoryList();

				play_();
				break;
			case WHAT_HISTORY_MESSAGE:
				Intent intent;
				// "jsonlist" is a JSON array of objects whose "msg" is the text and whose "ts" is
				// converted by toServerFormat. Each object becomes a received row targeted at
				// mRoomId.
				if (paramIntent != null && paramIntent.getStringExtra("jsonlist")!=null) {
					String jsonStr = paramIntent.getStringExtra("jsonlist");
					if (TextUtils.isEmpty(jsonStr))
						return;
					JSONArray array;
					try {
						array = new JSONArray(jsonStr);

						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							intent = createNewMessage(mRoomId,
									json.optString("msg"),
									toServerFormat(json.optLong("ts")));
							saveServerMessage(intent, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

			default:
				break;
			}
		}

		@Override
		public void timeout(int paramInt) {

		}
	};

	Runnable heartRunnable = new Runnable() {
		@Override
		public void run() {
			NetInterface.requestRoomHeart(requestHandler, 11111, mRoomId);
			lState.postDelayed(this, 1000 * 60 * 5);

		}
	};

	/**
	 * Compares "MM-dd HH:mm" strings of mNextTime and now. For a next class at 09:30, any check
	 * during the 09:30 minute matches and sends message 0. Otherwise it re-posts itself on handler
	 * one minute later.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mNextTime);
				String nextData = sdf.format(c.getTime());

				c.setTimeInMillis(System.currentTimeMillis());
				String currenTData = sdf.format(c.getTime());

				if (TextUtils.equals(nextData, currenTData)) {
					handler.sendEmptyMessage(0);
				} else {
					handler.postDelayed(runnable, 1000 * 60);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 0 comes only from runnable and re-requests the live list, which refreshes
			// the header, status and url.
			if (msg.what == 0) {
				Log.e("0", "直播");
				NetInterface.requestLiveList(requestHandler, WHAT_LIVE_REFRESH);
			}

		};
	};

	/**
	 * classEntity 解析
	 * 
	 * @param message
	 * @return
	 */
	private ClassEntity parser(EzMessage message) {

		// String fields missing from the message default to ""; starttime is stored as the
		// entity's timemillis.
		ClassEntity classEntity = new ClassEntity();
		String id = message.getKVData("id").getStringWithDefault("");
		String professor = message.getKVData("professor").getStringWithDefault("");
		String title = message.getKVData("title").getStringWithDefault("");
		String content = message.getKVData("content").getStringWithDefault("");
		String imageid = message.getKVData("imageid").getStringWithDefault("");
		long starttime = message.getKVData("starttime").getInt64();
		long endtime = message.getKVData("endtime").getInt64();
		boolean isfollow = message.getKVData("isfollow").getBoolean();
		int type = message.getKVData("type").getInt32();
		String url = message.getKVData("url").getStringWithDefault("");
		String roomid = message.getKVData("roomid").getStringWithDefault("");

		classEntity.setRoomid(roomid);
		classEntity.setContent(content);
		classEntity.setId(id);
		classEntity.setImageid(imageid);
		classEntity.setIsfollow(isfollow);
		classEntity.setProfessor(professor);
		classEntity.setTimemillis(starttime);
		classEntity.setEndtime(endtime);
		classEntity.setTitle(title);
		classEntity.setType(type);
		classEntity.setUrl(url);

		return classEntity;
	}

	/**
	 * Romm 解析
	 * 
	 * @param message
	 * @return
	 */
	private RoomEntity parserRoom(EzMessage message) {
		RoomEntity room = new RoomEntity();
		String id = message.getKVData("id").getStringWithDefault("");
		// The single-argument URLDecoder.decode uses the platform default charset.
		String name = URLDecoder.decode(message.getKVData("name").getStringWithDefault(
				""));
		String imageid = message.getKVData("imageid").getStringWithDefault("");
		room.setId(id);
		room.setImageid(imageid);
		room.setName(name);
		return room;
	}

	/**
	 * 根据直播的开始和结束时间得出直播状态文字
	 * 
	 * @param timemillis
	 * @return
	 */
	private String getLiveDate(long timemillis, long endTime) {
		long currentTime = System.currentTimeMillis();
		long c = timemillis - currentTime;
		CompassApp.mIsInLiving = false;
		header.setLivingState();
		if (currentTime > endTime) {
			return "直播已结束";
		}
		if (c < 0) {
			// 直播中
			CompassApp.mIsInLiving = true;
			header.setLivingState();
			return "直播中";
		}
		long time = c / 1000;
		if (time < 120) {
			return "1分钟后即将开始";
		} else if (time >= 2 * 60 && time < 60 * 60) {
			return (int) (time / 60) + "分钟后即将开始";
		} else if (3600 <= time && time < 24 * 3600) {
			return (int) (time / 3600) + "小时后即将开始";
		} else if (24 * 3600 <= time && time < 30 * 24 * 3600) {
			return (int) (time / (24 * 3600)) + "天后即将开始";
		} else if (30 * 24 * 3600 <= time && time < 360 * 24 * 3600) {
			return (int) (time / (30 * 24 * 3600)) + "月后即将开始";
		}

		return "";
	}

	public static void hideSoftInput(View paramView) {
		InputMethodManager localInputMethodManager = (InputMethodManager) paramView
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		localInputMethodManager.hideSoftInputFromWindow(
				paramView.getWindowToken(), 0);
	}

	/**
	 * Requires mAdapter, helper and mRoomEntity to be set. The new cursor is handed to the
	 * adapter, and mCursor then points at it.
	 */
	private void notifyNewMsg() {
		mCursor = CreateCursor();
		if (null != mCursor) {
			mAdapter.changeCursor(mCursor);
		}
		mAdapter.notifyDataSetChanged();
	}

	
	protected void onResume() {
		super.onResume();
		istalk = true;
		// The status is recomputed on every resume because it is relative to the current time;
		// each resume also records a statistics event.
		if (mIsFirst) {
			if (mRoomEntity != null && mRoomEntity.getList() != null
					&& mRoomEntity.getList().size() > 0) {
				ClassEntity entity = mRoomEntity.getList().get(0);
				lState.setText(getLiveDate(entity.getTimemillis(),
						entity.getEndtime()));
				lState.setTextColor(redColor);
				mRoomNameTv.setText(mRoomEntity.getName());

				CompassApp.addStatis(
						"live.roomdetail",
						"0", CompassApp.mLivingRoomId
								+ "&"
								+ entity.getId(), System.currentTimeMillis());
			} else {
				lState.post(new Runnable() {

					@Override
					public void run() {

						lState.setText("暂无直播");
						mRoomNameTv.setText(mRoomName);
						lState.setTextColor(getResources().getColor(R.color.lable_item_style));
					}
				});
			}
		} else {
			// Before the first live list reply, the name and status are blanked.
			mRoomNameTv.setText("");
			lState.setText("");
		}

	}
	
	protected void onPause() {
		super.onPause();
		istalk = false;
	}

	private Cursor CreateCursor() {
		return helper.getConversationTableCursor(mRoomEntity.getId());

	}

	/**
	 * Builds a "localTime = <time>" clause, so every row stored with that second-resolution key
	 * changes state.
	 */
	public void setMsgState(long time, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);

		helper.update("im_message_history", values,
				"  localTime = " + time, null);
	}

	private void sendMsg(String msg) {
		if (mRoomEntity == null || helper == null) {
			return;
		}
		long time = ClassRoomActivity.toServerFormat(System
				.currentTimeMillis());
		String send = msg;
		// Only the network copy converts each "[name]" emoticon from EMOS_ALI into its SEND_ALI
		// form. The stored row keeps the bracket text, which saveServerMessage converts back for
		// server history.
		for (int i = 0; i < FileUtils.EMOS_ALI.length; i++) {
			String e = "[" + FileUtils.EMOS_ALI[i] + "]";
			if (send.contains(e)) {

				send = send.replace(e, FileUtils.SEND_ALI[i]);
			}

		}
		Intent info = ClassRoomActivity.createNewMessage(
				mRoomEntity.getId(), msg, time);
		Intent Intent = ClassRoomActivity.createNewMessage(send, time);
		// The row is saved before the request, so setMsgState can mark it as sending right after.
		// The request is sent with a timeout of 0.
		saveMessage(info, true, time);

		// 发送
		EzNet.Request(Intent, newMsgHandler, WHAT_RECEIVE_MESSAGE, 0, 0);
		setMsgState(time, MSG_SEND_STATE_SENDING);
		notifyNewMsg();

	}

	private void saveMessage(Intent intent, boolean isSend, long time) {
		helper.saveMessage(intent, isSend, time);

	}

	/**
	 * 时间格式转服务器格式
	 * 
	 * @param time
	 * @return
	 */
	public static long toServerFormat(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(time);
		long formatTime = Long.parseLong(format.format(date));

		return formatTime;
	}

	/**
	 * 创建新的消息
	 * 
	 * @param msg
	 * @param time
	 * @return
	 */
	public static Intent createNewMessage(String msg, long time) {

		Intent intent = new Intent(ACTION_CS_MESSAGE);
		// 写入内容
		intent.putExtra("text", msg);
		// 写入房间
		intent.putExtra("roomid", mRoomEntity.getId());
		return intent;

	}

	/**
	 * 创建新的消息
	 * 
	 * @param from
	 * @param msg
	 * @param time
	 * @return
	 */
	public static Intent createNewMessage(String from, String msg, long time) {
		Intent intent = new Intent(ACTION_CS_MESSAGE);
		// 写入内容
		intent.putExtra("text", msg);
		// 写入目标
		intent.putExtra("target", from);
		// 写入时间
		intent.putExtra("time", time);

		intent.putExtra("roomid", mRoomEntity.getId());

		return intent;

	}

	/**
	 * 创建从服务器发来的消息 服务器对应创建时间
	 * 
	 * @param from
	 * @param msg
	 * @param time
	 * @return
	 */
	public static Intent createServerMessage(String from, String msg, long time) {
		Intent intent = new Intent(ACTION_CS_MESSAGE);
		// 写入内容
		intent.putExtra("text", msg);
		// 写入来源
		intent.putExtra("from", from);
		// 写入时间
		intent.putExtra("time", time);

		return intent;

	}

	/**
	 * 存入服务器消息
	 * 
	 * @param intent
	 */
	private void saveServerMessage(Intent intent, boolean isSend) {
		// A missing or zero time falls back to the current moment.
		long time = intent.getLongExtra("time", 0);
		if (time == 0) {
			time = ClassRoomActivity.toServerFormat(System
					.currentTimeMillis());
		}
		if (helper == null) {
			helper = IMDBHelper.getInstance(context);
		}
		String msg = intent.getStringExtra("text");
		Log.e("text", msg);
		
		
		if (!TextUtils.isEmpty(msg)) {
			// Reverses sendMsg's mapping by turning each SEND_ALI form back into its "[EMOS_ALI]"
			// text.
			for (int i = 0; i < FileUtils.SEND_ALI.length; i++) {
				if (msg.contains(FileUtils.SEND_ALI[i])) {

					msg = msg.replace(FileUtils.SEND_ALI[i], "["
							+ FileUtils.EMOS_ALI[i] + "]");
				}

			}
		}
		if (msg != null) {
			if (msg.contains("znz}")) {// 图文混排
				List<ImageEntity> list = new ArrayList<ImageEntity>();
				// Splits on "{znz"/"znz}" markers. "a{znz12znz}b" yields text "a", image
				// "{znz12znz}" and text "b". Trailing text is added only when it holds no further
				// marker, since the next pass handles it. "{znz1znz}{znz2znz}" yields two image
				// rows.
				while (msg.contains("znz}")) {
					final int startIndex = msg.indexOf("{znz"); // 开始
					final int endIndex = msg.indexOf("znz}") + 4;// 结束

					final String img = msg.substring(startIndex, endIndex);
					final String startStr = msg.substring(0, startIndex);
					final String endStr = msg.substring(endIndex,
							msg.length());
					msg = endStr;

					ImageEntity im = new ImageEntity();
					ImageEntity im2 = new ImageEntity();
					ImageEntity im3 = new ImageEntity();

					im.content = startStr;
					im.isImage = false;
					im2.content = img;
					im2.isImage = true;
					im3.content = endStr;
					im3.isImage = false;
					if (!im.content.equals(""))
						list.add(im);
					list.add(im2);
					if (!im3.content.equals("") && !endStr.contains("znz}"))
						list.add(im3);
				}

				for (int i = 0; i < list.size(); i++) {
					Log.e("",
							list.get(i).content + "==" + list.get(i).isImage);

				}

				// Each piece is a separate row written with the same reused Intent and the same
				// time. The text and imageurl extras are overwritten for each piece.
				for (int i = 0; i < list.size(); i++) {
					ImageEntity entity = list.get(i);
					if (!entity.isImage) {
						intent.putExtra("text", entity.content);
						intent.putExtra("imageurl", "");
					} else {
						intent.putExtra("text", "");
						intent.putExtra("imageurl", setToUrl(entity.content));
					}
					helper.saveMessage(intent, isSend, time);

				}

			} else {
				helper.saveMessage(intent, isSend, time);
			}
		} else {
			helper.saveMessage(intent, isSend, time);
		}

		// Reloads the list through mHandler rather than directly.
		mHandler.sendEmptyMessage(3);

	}

	/**
	 * 图文混排取出图片链接
	 * 
	 * @param yuan
	 * @return
	 */

	private String setToUrl(String yuan) {
		// Returns the text between the markers, for example "{znz12znz}" gives "12".
		final int startIndex = yuan.indexOf("{znz");
		final int endIndex = yuan.indexOf("znz}");
		String url = yuan.substring(startIndex + 4, endIndex);
		Log.e("ss", "url=" + url);
		return url;

	}

	

	
	protected void onDestroy() {

		super.onDestroy();
		CompassApp.mIsInLiving = false;
		// closeLiving broadcasts del_living, stops playback and calls finish on the already
		// finishing activity.
		closeLiving();
		stop_();
		// runnable re-posts itself on handler, so it is removed from both lState and handler,
		// along with any pending refresh message 0.
		lState.removeCallbacks(runnable);
		lState.removeCallbacks(heartRunnable);
		handler.removeCallbacks(runnable);
		handler.removeMessages(0);
		if (phoneListener != null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mCursor != null) {
			mCursor.close();
		}
		if (notifyUIReceiver != null)
			unregisterReceiver(notifyUIReceiver);
		IS_ALIVE = false;
		if (helper != null)
			helper.close();
        if (Rom.isEmui()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

		// The last broadcast on this action carries type 2.
		Intent intent = new Intent();
		intent.putExtra("type", 2);
		intent.setAction(ACTION);
		sendBroadcast(intent);

	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			int i = paramView.getId();
			vp.setVisibility(View.GONE);
			if (i == R.id.cs_send) {

				if (mInputTextView != null) {
					String msg = mInputTextView.getText().toString();
					// The input is cleared before the check, so an empty send only shows a toast.
					mInputTextView.setText("");
					if (msg == null || msg.equalsIgnoreCase("")) {
						Toast.makeText(context, "请输入要发送的内容",
								Toast.LENGTH_LONG).show();
					} else {
						sendMsg(msg);
					}
				}
				findViewById(R.id.plus_layout).setVisibility(View.GONE);

			} else if (i == R.id.im_talk_iv_add_more) {

				if (findViewById(R.id.plus_layout).getVisibility() == View.VISIBLE) {
					findViewById(R.id.plus_layout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.plus_layout).setVisibility(View.VISIBLE);
				}
				hideSoftInput(mInputTextView);

			} else if (i == R.id.im_talk_send_iv_add_emotion) {

				if (vp.getVisibility() == View.GONE) {
					vp.setVisibility(View.VISIBLE);
				} else {
					vp.setVisibility(View.GONE);
				}
				SoftInputUtility.hideSoftInput(mInputTextView);
				findViewById(R.id.plus_layout).setVisibility(View.GONE);
			}

		}
	};
	private Handler newMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only EzNetRequest objects are handled; anything else, or a request whose message
			// does not convert to an Intent, is dropped.
			if (msg == null || msg.obj == null
					|| !msg.obj.getClass().equals(EzNetRequest.class)) {
				return;
			}
			EzNetRequest req = (EzNetRequest) msg.obj;
			Intent intent = IntentTools.messageToIntent(req.reqMsg);
			if (intent == null) {
				return;
			}

			Intent intent2 = new Intent();
			// Every accepted reply broadcasts "im.action.kefu.received" before the list reloads.
			intent2.setAction("im.action.kefu.received");
			sendBroadcast(intent2);

			switch (req.mWhat) {
			case WHAT_NOTIFY:
				notifyNewMsg();
				break;
			case WHAT_RECEIVE_MESSAGE: // 发消息
				notifyNewMsg();
				break;
			}

		}

	};

	/**
	 * 来电时暂停直播，挂断后按当前状态恢复
	 */
	class OnePhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.i("TAG", "[Listener]电话号码:" + incomingNumber);
			// Every call state change stops playback first. The rest runs only while a class is
			// live.
			stop_();
			super.onCallStateChanged(state, incomingNumber);
			if (!CompassApp.mIsInLiving) {
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("TAG", "[Listener]电话挂断:" + incomingNumber);
				// After a call ends, playback resumes unless the user had stopped it with the play
				// button.
				if (mIsQuiet) {
					stop_();
					mStart.setImageResource(R.drawable.tingzhi);
				} else {
					play_();
					mStart.setImageResource(R.drawable.bofang);
				}

				break;
			case TelephonyManager.CALL_STATE_RINGING:
				mStart.setImageResource(R.drawable.tingzhi);
				stop_();
				Log.i("TAG", "[Listener]等待接电话:" + incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("TAG", "[Listener]通话中:" + incomingNumber);
				mStart.setImageResource(R.drawable.tingzhi);
				break;
			}
		}
	};

	private OnePhoneStateListener phoneListener;

	public void createPhoneListener() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				phoneListener = new OnePhoneStateListener();
				// Registration errors are swallowed, so the screen works without call handling.
				tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.room_back) {
			// Both the back button and the back key finish with result code 500.
			this.setResult(500);
			finish();
		} else if (id == R.id.living_start) {
			// Toggles the user's stop choice; statistics code "4" marks a resume and "3" marks a
			// stop.
			mIsQuiet = !mIsQuiet;
			if (!mIsQuiet) {

				CompassApp.addStatis(
						"live.roomdetail",
						"4", "", System.currentTimeMillis());
				mStart.setImageResource(R.drawable.bofang);
				play_();
			} else {
				CompassApp.addStatis(
						"live.roomdetail",
						"3", "", System.currentTimeMillis());
				stop_();
				mStart.setImageResource(R.drawable.tingzhi);
			}
		} else if (id == R.id.im_talk_send_iv_add_emotion) {
			if (vp.getVisibility() == View.GONE) {
				vp.setVisibility(View.VISIBLE);
			} else {
				vp.setVisibility(View.GONE);
			}
			SoftInputUtility.hideSoftInput(mInputTextView);
			findViewById(R.id.plus_layout).setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the plus panel first, then the emoticon pager, and finishes only
		// when neither is open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果有显示add
			if (findViewById(R.id.plus_layout).getVisibility() == View.VISIBLE) {
				findViewById(R.id.plus_layout).setVisibility(View.GONE);
				hideSoftInput(mInputTextView);
				return true;
			}
			if (vp.getVisibility() == View.VISIBLE) {
				vp.setVisibility(View.GONE);
				hideSoftInput(mInputTextView);
				return true;
			}

			this.setResult(500);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
