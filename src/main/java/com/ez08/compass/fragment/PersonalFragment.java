/*
 * Builds the personal-centre screen: it fills in the name, card number and avatar from
 * AuthUserInfo, and handles every row tap in onClick with a statistics call and an activity
 * launch. A tap on the avatar goes through showSendPicDialog, uploads the picked file on a worker
 * thread, then calls NetInterface.setUserInfo on the main thread; its reply reaches mHandler,
 * which stores the new info and broadcasts "headchange". HeadBroadCast and NameBroadCast redraw
 * the avatar and name when those broadcasts arrive; onCreateView registers them and onDestroyView
 * unregisters them. The update check reads a cached JSON string from the "viewpager" preferences,
 * parses it in parserResult and compares versions in setUpDate.
 */
package com.ez08.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.activity.AboutActivity;
import com.ez08.compass.activity.CommonSettingActivity;
import com.ez08.compass.activity.DeveloperActivity;
import com.ez08.compass.activity.FeedBackActivity;
import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MessageCenterActivity;
import com.ez08.compass.activity.MyCollectActivity;
import com.ez08.compass.activity.PhotoManagerFragment;
import com.ez08.compass.activity.ResetPassActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.autoupdate.updateModule.AutoUpdateActivity;
import com.ez08.compass.autoupdate.updateModule.AutoUpdatePacket;
import com.ez08.compass.entity.InitEntity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.push.ThirdPushManager;
import com.ez08.compass.tools.AdsManager;
import com.ez08.compass.tools.UpLoadEntity;
import com.ez08.compass.tools.UpLoadTools;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthModule;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.CircleImageView;
import com.ez08.support.net.NetResponseHandler2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PhotoManagerFragment to get showSendPicDialog and its Callback, and serves as the one
 * click listener for every clickable row in the layout.
 */
public class PersonalFragment extends PhotoManagerFragment implements
		View.OnClickListener {
	private CircleImageView mHeadIcon;
	/**
	 * The what code passed to NetInterface.setUserInfo, so mHandler.receive can pick out the
	 * avatar reply; the else branch there ignores replies with any other what.
	 */
	private static final int WHAT_REQUEST_SET_HEAD_ICON = 1002;
	private LinearLayout mAboutApp, mAggement, mUseAggrement, mFeedBack,
			mCommonSetting,ll_developer_mode;
	/**
	 * Image id returned by the upload; it is written on the upload thread and read by the Runnable
	 * posted to mHeadIcon.
	 */
	private String imgId;
	private TextView lName, lPhone;
	private ImageView iv_red_dot;
	/**
	 * Preferences file "viewpager"; this class reads only the cached "updateresult" string from
	 * it, in the software-update case.
	 */
	private SharedPreferences mySharedPreferences;
	private HeadBroadCast headReceiver;
	private NameBroadCast nameReceiver;

	private List<PushMessageEntity> list;
	private List<PushMessageEntity> unselectlist;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared avatar options: an empty URI or a failed load shows avatar_default, and loaded images
	 * are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.avatar_default)
			.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receivers are created and registered before the view is inflated; onDestroyView
		// unregisters both, so they live exactly as long as this view.
		headReceiver = new HeadBroadCast();
		IntentFilter headIntent = new IntentFilter();
		mySharedPreferences = getActivity().getSharedPreferences(
				"viewpager", Context.MODE_PRIVATE);


		headIntent.addAction("headchange");
		getActivity().registerReceiver(headReceiver, headIntent);

		nameReceiver = new NameBroadCast();
		IntentFilter nameIntent = new IntentFilter();
		nameIntent.addAction("namechange");
		getActivity().registerReceiver(nameReceiver, nameIntent);


		getActivity().registerReceiver(headReceiver, headIntent);
		View view = View.inflate(getActivity(), R.layout.personal_layout, null);
		view.findViewById(R.id.person_back).setOnClickListener(this);

		lName = (TextView) view.findViewById(R.id.txt_name);
		lPhone = (TextView) view.findViewById(R.id.txt_phone);
		// An empty real name or card id shows a placeholder instead of a blank field; a card id
		// gets a label prefix.
		if(TextUtils.isEmpty(AuthUserInfo.getMyRealName())){
			lName.setText("无");
		}else{
			lName.setText(AuthUserInfo.getMyRealName());
		}
		if(TextUtils.isEmpty(AuthUserInfo.getMyCid())){
			lPhone.setText("无");
		}else{
			lPhone.setText("卡号:" + AuthUserInfo.getMyCid());
		}

		mHeadIcon = (CircleImageView) view.findViewById(R.id.img_head_icon);
		mHeadIcon.setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.exit)).setOnClickListener(this);

		Log.e("ss", AuthUserInfo.getMySex() + "=" + AuthUserInfo.getMyRealName() + "cid=" + AuthUserInfo.getMyCid() + "=" + AuthUserInfo.getMyPhone() + AuthUserInfo.getMyPicid() );

		// With no picid, displayImage is not called and the CircleImageView keeps whatever the
		// layout gives it.
		if (!TextUtils.isEmpty(AuthUserInfo.getMyPicid())) {
			Log.e("img", AuthUserInfo.getMyPicid());
			ImageLoader.getInstance().displayImage(AuthUserInfo.getMyPicid(), mHeadIcon, options);

		}

		((LinearLayout) view.findViewById(R.id.ll_message_center)).setOnClickListener
				(this);
		iv_red_dot = (ImageView)view.findViewById(R.id.iv_red_dot);

		((LinearLayout) view.findViewById(R.id.message_remind))
                    .setOnClickListener(this);

		mAboutApp = (LinearLayout) view.findViewById(R.id.about_app);
		mAboutApp.setOnClickListener(this);
		mAggement = (LinearLayout) view.findViewById(R.id.private_aggrement);
		mAggement.setOnClickListener(this);
		mUseAggrement = (LinearLayout) view.findViewById(R.id.use_aggrement);
		mUseAggrement.setOnClickListener(this);
		mFeedBack = (LinearLayout) view.findViewById(R.id.feedback);
		ll_developer_mode = (LinearLayout) view.findViewById(R.id.ll_developer_mode);
		ll_developer_mode.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.software_update))
				.setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.my_collect)).setOnClickListener
				(this);
		mCommonSetting = (LinearLayout) view.findViewById(R.id.common_set);
		mCommonSetting.setOnClickListener(this);
		// THEME_STYLE 1 swaps the update icon for its night variant; any other value keeps the
		// layout default.
		if (CompassApp.THEME_STYLE == 1) {
			((ImageView) view.findViewById(R.id.software_update_img))
					.setBackgroundResource(R.drawable.update_icon_frag_night);
		}

		return view;
	}

	/**
	 * Redraws the name on "namechange". The broadcast carries no data, so the name shown is
	 * whatever AuthUserInfo holds when it arrives.
	 */
	public class NameBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			lName.setText(AuthUserInfo.getMyRealName());
		}

	}

	/**
	 * Reloads the avatar on "headchange". mHandler sends this broadcast only after modifyUserInfo,
	 * so the receiver reads the new picid. An empty picid leaves the current image in place.
	 */
	public class HeadBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(!TextUtils.isEmpty(AuthUserInfo.getMyPicid())) {
				ImageLoader.getInstance().displayImage(AuthUserInfo.getMyPicid
						(), mHeadIcon, options);
			}
		}

	}

	@Override
	public void onDestroyView() {
		// These calls use getActivity(), so the fragment must still be attached when its view is
		// destroyed.
		getActivity().unregisterReceiver(headReceiver);
		getActivity().unregisterReceiver(nameReceiver);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("personalfragment");
		// The developer row is shown only when DEVELOPER_MODE is 1. No line here hides it again,
		// so once shown it stays visible for this view.
		if(CompassApp.DEVELOPER_MODE==1) {
			ll_developer_mode.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("personalfragment");
	}

	/**
	 * Runs uploadFile synchronously on a new thread. A null result or a nonzero code shows an
	 * error toast. Code 0 stores the image id and hands it to setUserInfo on the main thread.
	 */
	private void performSendImg(final File imgFile) {
		Thread t = new Thread() {
			public void run() {
				// 上传图片,返回图片上传后的id
				UpLoadEntity entity = new UpLoadTools().uploadFile(imgFile);
				if (entity != null) {
					if (entity.getCode() != 0) {
						uoloaderror(entity.getErrmsg());
					} else {
						imgId = entity.getImageid();
						// Posting through mHeadIcon moves the setUserInfo call from the upload
						// thread onto the main thread.
						mHeadIcon.post(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("imageid", imgId);
								NetInterface.setUserInfo(mHandler,
										WHAT_REQUEST_SET_HEAD_ICON, intent);
							}
						});
					}
				} else {
					uoloaderror("图片上传失败!");
				}
			}
		};
		t.start();
	}

	/**
	 * Called from the upload thread, so the toast is posted through mHeadIcon to show on the main
	 * thread.
	 */
	protected void uoloaderror(final String msg) {
		mHeadIcon.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 请求网络的Handler。
	 */
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean ok, Intent data) {
			// Missing extras default to errcode 0 and a null msg, which take the normal branch
			// below.
			int errcode = data.getIntExtra("errcode", 0);
			String msg = data.getStringExtra("msg");
			// While LoginActivity.isOnLogin is set, every reply is dropped, so no second
			// LoginActivity is started from here.
			if(LoginActivity.isOnLogin){
				return;
			}
			// Both conditions must hold: errcode -1 and that exact message. Then
			// com.compass.finish is broadcast and LoginActivity opens. Any other error falls
			// through to the what check.
			if(errcode==-1 && TextUtils.equals(msg, "请重新登录")){
				Intent closeIntent = new Intent();
				closeIntent.setAction("com.compass.finish");
				getActivity().sendBroadcast(closeIntent);
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			else {

				if (what == WHAT_REQUEST_SET_HEAD_ICON) {// 上传图片的请求
					String imageid = data.getStringExtra("imageid");
					// Only a nonempty imageid in the reply updates AuthUserInfo. The avatar is
					// then redrawn twice: once through the headchange broadcast and once directly
					// here.
					if (imageid != null && imageid.length() > 0) {
						AuthUserInfo.modifyUserInfo(data.getExtras());
						// 发送广播显示头像
						Intent headchange = new Intent("headchange");
						getActivity().sendBroadcast(headchange);

						if (!TextUtils.isEmpty(AuthUserInfo.getMyPicid())) {
							ImageLoader.getInstance().displayImage(AuthUserInfo
									.getMyPicid(), mHeadIcon, options);
						}
					}
				}

			}
		}
	};

	/**
	 * Starts the Intent carried in msg.obj. setUpDate uses it to open AutoUpdateActivity after a
	 * 1000 ms delay.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = (Intent) msg.obj;
			startActivity(intent);
		}

	};

	/**
	 * Removes only the home_cache file under compass/cache on external storage, and only while
	 * storage is mounted. It creates the directory if it is absent.
	 */
	private void deleteCache() {
		String cacheDir = Environment.getExternalStorageDirectory().toString() + "/compass/cache/";
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			File file1 = new File(cacheDir);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File file = new File(cacheDir + "home_cache");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Every case except back, message center, collections and developer first records a
		// personal.main statistic with its own code, 1 through 9, and then acts.
		switch (v.getId()) {
		case R.id.person_back:
			getActivity().finish();
			break;
		case R.id.img_head_icon:
			CompassApp.mgr.addStatis("personal.main", "1", "", System.currentTimeMillis());
			showSendPicDialog(true, new Callback() {
				@Override
				public void callback(resultType type, File file) {
					// The upload starts only if the returned file exists; type is not checked.
					if (file.exists()) {
						performSendImg(file);
					}
				}
			});
			break;
		case R.id.message_remind:

			CompassApp.mgr.addStatis("personal.main", "2", "", System.currentTimeMillis());
			Intent remind = new Intent(getActivity(), ResetPassActivity.class);
			startActivity(remind);
			break;
		case R.id.use_aggrement:

			CompassApp.mgr.addStatis("personal.main", "3", "", System.currentTimeMillis());
			Intent useAggrement = new Intent(getActivity(), WebActivity.class);
			ItemStock entity3 = new ItemStock();
			entity3.setTitle("使用协议");
			entity3.setUrl("http://app.vendor.example/app/use_policy.php?" + UtilTools.getDate(getActivity()));
			// WebActivity gets type 3 plus an ItemStock carrying the title and URL; the privacy
			// case below passes the same pair.
			useAggrement.putExtra("type", 3);
			useAggrement.putExtra("entity", entity3);
			startActivity(useAggrement);
			break;
		case R.id.feedback:

			 CompassApp.mgr.addStatis("personal.main", "4", "", System.currentTimeMillis());
			 Intent feedback = new Intent(getActivity(), FeedBackActivity.class);
			 startActivity(feedback);
			break;
		case R.id.exit:
			 CompassApp.mgr.addStatis("personal.main", "9", "", System.currentTimeMillis());
			 logout();
			break;
		case R.id.about_app:

			CompassApp.mgr.addStatis("personal.main", "8", "", System.currentTimeMillis());
			Intent aboutApp = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutApp);
			break;
		case R.id.private_aggrement:

			CompassApp.mgr.addStatis("personal.main", "5", "", System.currentTimeMillis());
			Intent aggrement = new Intent(getActivity(), WebActivity.class);
			ItemStock entity = new ItemStock();
			entity.setTitle("隐私协议");
			entity.setUrl("http://app.vendor.example/app/privacy_policy.php?" + UtilTools.getDate(getActivity()));
			aggrement.putExtra("type", 3);
			aggrement.putExtra("entity", entity);
			startActivity(aggrement);
			break;
		case R.id.common_set:

			CompassApp.mgr.addStatis("personal.main", "6", "", System.currentTimeMillis());
			Intent common = new Intent(getActivity(), CommonSettingActivity.class);
			startActivity(common);
			break;
		case R.id.software_update:

			 CompassApp.mgr.addStatis("personal.main", "7", "", System.currentTimeMillis());
			 String packageName = getActivity().getPackageName();
			 String versionName = "";
			 PackageManager pm = getActivity().getPackageManager();
			 PackageInfo packageInfo;
			 try {
			 // If the version name cannot be read, it stays empty, and the check below ends the
			 // click with a toast before any update logic runs.
			 packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			 versionName = packageInfo.versionName;
			 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
			 }
			 if(versionName.equals("")){
				Toast.makeText(getActivity(), "无法获取版本信息", Toast.LENGTH_LONG).show();
				 return;
				
			 }
			 // The update info comes from the preference cache, not from the network. An empty
			 // value and a JSON parse failure both show the same "no update info" toast.
			 String result = mySharedPreferences.getString("updateresult", "");
			 if (!TextUtils.isEmpty(result)) {
			 InitEntity initEntity = parserResult(result);
			 if (initEntity != null) {
			 setUpDate(initEntity,versionName);
			 }else{
				 Toast.makeText(getActivity(), "无法获取升级信息", Toast.LENGTH_LONG).show();
				 return; 
			 }
			 }else{
				 Toast.makeText(getActivity(), "无法获取升级信息", Toast.LENGTH_LONG).show();
				 return; 
			 }
			break;
		case R.id.ll_message_center:
			//消息中心
			Intent  messageCenter = new Intent(getActivity(), MessageCenterActivity.class);
            startActivity(messageCenter);
			break;
		case R.id.my_collect:
			//我的收藏
			Intent  myCollect = new Intent(getActivity(), MyCollectActivity.class);
			startActivity(myCollect);
			break;
			case R.id.ll_developer_mode:
				//开发列表
				Intent  developer = new Intent(getActivity(), DeveloperActivity.class);
				startActivity(developer);
				break;
        default:
			break;
		}

	}

	/**
	 * Compares the dot-separated numeric segments from left to right and stops at the first
	 * difference. For example, installed 2.9 against server 2.10 gives 9 < 10 on the second
	 * segment, so an update is offered. Installed 2.10 against server 2.9 gives 10 > 9, which
	 * breaks with no update.
	 */
	private void setUpDate(InitEntity initEntity,String versionName) {
		// 逐段比较当前版本号与服务器版本号
		String[] serverVersion = initEntity.getVersion().split("\\.");
		String[] currentVersion = versionName.split("\\.");
		boolean needUpdate = false;
		// A missing segment counts as 0. Installed "2.3" against server "2.3.1" compares
		// 0 < 1 on the third segment, so an update is offered.
		for (int i = 0; i < currentVersion.length || i < serverVersion.length; i++) {
			int current = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
			int server = i < serverVersion.length ? Integer.parseInt(serverVersion[i]) : 0;
			if (current < server) {
				needUpdate = true;
				break;
			}
			if (current > server) {
				break;
			}
		}
		// Versions that are equal in every segment leave needUpdate false, so the toast reports
		// the installed version as current.
		if (!needUpdate) {
			Toast.makeText(getActivity(), "指南针" +versionName+" 已是最新版本", Toast.LENGTH_LONG).show();
		} else {
			// The packet carries the download URL, the release notes and the target version. The
			// intent gets FLAG_ACTIVITY_NEW_TASK and is started through handler one second later.
			AutoUpdatePacket packet = new AutoUpdatePacket();
			packet.setType(0);
			packet.setCaburl(initEntity.getUrl());
			packet.setBrief(initEntity.getInfo());
			packet.setTver(initEntity.getVersion());
			Intent update = new Intent(getActivity(), AutoUpdateActivity.class);
			update.putExtra("up", packet);
			update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Message msg = Message.obtain();
			msg.obj = update;
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Sets each of the six keys only when it is present and not JSON null; absent keys leave that
	 * field unset. Malformed JSON returns null, which the caller reports as no update info.
	 */
	private InitEntity parserResult(String result) {
		InitEntity initEntity = new InitEntity();
		try {
			JSONObject json = new JSONObject(result);
			if (!json.isNull("server"))
				initEntity.setServer(json.getString("server"));
			if (!json.isNull("imageupload"))
				initEntity.setImageupload(json.getString("imageupload"));
			if (!json.isNull("date"))
				initEntity.setDate(json.getString("date"));
			if (!json.isNull("info"))
				initEntity.setInfo(json.getString("info"));
			if (!json.isNull("url"))
				initEntity.setUrl(json.getString("url"));
			if (!json.isNull("version"))
				initEntity.setVersion(json.getString("version"));
			return initEntity;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Order of teardown: the push token is deleted, stored user info and the auth session are
		// cleared, and the ad cid is cleared. Then "relogin" is broadcast, LoginActivity is
		// started and the host activity finished. deleteCache still runs afterwards, because
		// finish() only schedules the activity's end.
		ThirdPushManager.getInstance().deleteToken();
		AuthUserInfo.clearUserInfo();
		AuthModule.logout();
		AdsManager.getInstance(getActivity()).clearCid();
		Intent closeIntent = new Intent();
		closeIntent.setAction("relogin");
		getActivity().sendBroadcast(closeIntent);
		Intent logout = new Intent(getActivity(), LoginActivity.class);
		startActivity(logout);
		getActivity().finish();
		deleteCache();
	}
}
