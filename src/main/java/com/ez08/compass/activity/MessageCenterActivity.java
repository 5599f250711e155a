/*
 * Shows the current user's stored push messages, read from a per-user preferences entry holding a
 * JSON array, newest stored entry first. Tapping a row marks it seen, reports it through
 * NetInterface and opens it in a PushMessageDialog. An edit mode adds checkboxes, select-all and a
 * delete button; deletion rewrites the stored array from what remains. A "dataChange" broadcast
 * reloads the list from storage, and a "gotopage" broadcast with a "value" extra closes the
 * screen. The fields list, adapter and the header views are shared by the click handler, both
 * receivers and initData.
 */
package com.ez08.compass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.adapter.MessageListAdapter;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.PushManager;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.PushMessageDialog;
import com.ez08.support.net.NetResponseHandler2;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_edit;
	private TextView tv_all_select;
	private ImageView iv_back;
	private Button btn_delete;
	private ListView lv_message_list;
	private List<PushMessageEntity> list;
	/**
	 * Scratch list reused by each delete to collect the entries that survive; cleared before every
	 * use.
	 */
	private List<PushMessageEntity> unselectlist;
	private MessageListAdapter adapter;

	private TextView tv_no_message;

	private static final int WHAT_PUSH_RESULT = 20;

	/**
	 * Receives the reply to pushResultNotify under WHAT_PUSH_RESULT; the reply is ignored.
	 */
	NetResponseHandler2 mHandler = new NetResponseHandler2() {

		@Override
		public void receive(int what, boolean success, Intent data) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("dataChange");
		// Must be unregistered in onDestroy, which also unregisters the "gotopage" receiver
		// created in initView.
		registerReceiver(dataChangeReceiver, filter);
	}

	private void initView() {
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_all_select = (TextView) findViewById(R.id.tv_all_select);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setVisibility(View.GONE);
		btn_delete.setOnClickListener(this);
		lv_message_list = (ListView) findViewById(R.id.lv_message_list);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);

		// initData replaces list, so the empty check and the adapter below must come after it.
		initData();
		if (list == null || list.size() == 0) {
			tv_edit.setVisibility(View.GONE);
			tv_no_message.setVisibility(View.VISIBLE);
		} else {
			tv_edit.setVisibility(View.VISIBLE);
			tv_no_message.setVisibility(View.GONE);
		}
		// The adapter holds this same list object, so later in-place edits to list only need
		// notifyDataSetChanged.
		adapter = new MessageListAdapter(this, list, this);
		lv_message_list.setAdapter(adapter);

		tv_edit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_all_select.setOnClickListener(this);

		lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PushMessageEntity entity = list.get(position);

				CompassApp.addStatis("kefu.message", "1", entity.getPushid(), System.currentTimeMillis());

				if (!entity.ishasfind()) {
					entity.setIshasfind(true);
					adapter.notifyDataSetChanged();
					// 修改本地存储的推送消息是否被看过的字段
					PushManager.updatePushInfoToLocal(MessageCenterActivity.this, list.size() - 1 - position, true);
				}

				// Reports the opened message to the server with a type code of 2; the result goes
				// to mHandler.
				NetInterface.pushResultNotify(mHandler, WHAT_PUSH_RESULT, entity.getPushid(), 2);
				PushMessageDialog dialog = new PushMessageDialog(MessageCenterActivity.this, entity);
				dialog.show();
			}
		});

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String toPage = intent.getStringExtra("value");
					if (toPage != null)
						finish();
				}
			}

		};

		// Any "gotopage" broadcast carrying a non-null "value" extra finishes this screen,
		// whatever its content.
		registerReceiver(receiver, new IntentFilter("gotopage"));

	}

	private void initData() {
		List<String> pushId = new ArrayList<String>();
		list = new ArrayList<PushMessageEntity>();
		unselectlist = new ArrayList<PushMessageEntity>();
		// 读取本地保存的推送消息列表
		SharedPreferences pushPreferences = getSharedPreferences("pushlist&" + AuthUserInfo.getMyCid(), MODE_PRIVATE);

		String pushString = "";
		pushString = pushPreferences.getString("list", "");

		if (TextUtils.isEmpty(pushString)) {
			new JSONArray();
		} else {
			try {
				JSONArray array = new JSONArray(pushString);
				if (array.length() > 0) {
					// Walks the stored array from its last element to its first, so the
					// last-stored message is shown first.
					for (int i = array.length() - 1; i >= 0; i--) {
						PushMessageEntity entity = new PushMessageEntity();
						JSONObject object;

						object = (JSONObject) array.get(i);

						// Skips a pushid already added; since the walk is backwards, the
						// later-stored copy of a duplicate wins.
						if (!pushId.contains(object.getString("pushid"))) {
							entity.setPushid(object.getString("pushid"));
							entity.setTitle(object.getString("title"));
							entity.setDescription(object.getString("description"));
							entity.setImgurl(object.getString("imgurl"));
							entity.setUri(object.getString("uri"));
							entity.setPushtype(object.getString("pushtype"));
							entity.setUsertype(object.getString("usertype"));
							entity.setTime(object.getString("time"));
							entity.setStarttime(object.getString("starttime"));
							entity.setEndtime(object.getString("endtime"));
							// The stored key is "ifhasfind", not "ishasfind".
							entity.setIshasfind(object.getBoolean("ifhasfind"));
							entity.setReceivertime(object.getString("receivertime"));
							list.add(entity);
							pushId.add(object.getString("pushid"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private BroadcastReceiver receiver;

	@Override
	protected void onDestroy() {
		unregisterReceiver(dataChangeReceiver);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds list from storage as fresh entities and binds a new adapter, so any
			// edit-mode selection on screen is discarded.
			initData();
			if (list == null || list.size() == 0) {
				tv_edit.setVisibility(View.GONE);
				tv_no_message.setVisibility(View.VISIBLE);
			} else {
				tv_edit.setVisibility(View.VISIBLE);
				tv_no_message.setVisibility(View.GONE);
			}
			adapter = new MessageListAdapter(MessageCenterActivity.this, list, MessageCenterActivity.this);
			lv_message_list.setAdapter(adapter);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			CompassApp.addStatis("kefu.message", "2", "", System.currentTimeMillis());
			// The label text doubles as the mode flag: "编辑" means not editing, so this branch
			// enters edit mode with nothing selected and delete disabled.
			if (tv_edit.getText().equals("编辑")) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setShowCheckBox(true);
					list.get(i).setIsSelected(false);
				}
				tv_edit.setText("完成");
				iv_back.setVisibility(View.GONE);
				btn_delete.setVisibility(View.VISIBLE);
				btn_delete.setClickable(false);
				btn_delete.setBackgroundColor(getResources().getColor(R.color.gray));
				adapter.notifyDataSetChanged();
				tv_all_select.setVisibility(View.VISIBLE);
			} else {
				tv_edit.setText("编辑");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setShowCheckBox(false);
				}
				tv_all_select.setVisibility(View.GONE);
				iv_back.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();

			}

			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_all_select:
			// The label again acts as state; the button is updated inside the loop, so on an empty
			// list its look and clickability stay unchanged.
			if (tv_all_select.getText().toString().equals("全选")) {
				tv_all_select.setText("取消全选");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelected(true);
					if (CompassApp.THEME_STYLE == 0) {
						btn_delete.setBackgroundResource(R.drawable.red_grand);
					} else {
						btn_delete.setBackgroundResource(R.drawable.red_grand_night);
					}
					btn_delete.setClickable(true);
				}
			} else {
				tv_all_select.setText("全选");
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelected(false);
					btn_delete.setBackgroundColor(getResources().getColor(R.color.gray));
					btn_delete.setClickable(false);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_delete:
			// Keeps only unselected entries and copies them back into the same list object, which
			// the adapter still references.
			unselectlist.clear();
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).getIsSelected()) {
					unselectlist.add(list.get(i));
				}
			}
			list.clear();
			list.addAll(unselectlist);
			adapter.notifyDataSetChanged();
			// After a delete no remaining entry is selected, so this leaves the button gray and
			// not clickable.
			updateButtonState();
			if (list.size() == 0) {
				tv_no_message.setVisibility(View.VISIBLE);
				tv_edit.setVisibility(View.GONE);
				tv_all_select.setVisibility(View.GONE);
				iv_back.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.GONE);
			}
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			SharedPreferences pushPreferences = getSharedPreferences("pushlist&" + AuthUserInfo.getMyCid(), MODE_PRIVATE);
			if (pushPreferences.contains("list")) {
				// Empties the stored array before the remaining entries are saved again below.
				pushPreferences.edit().putString("list", "").commit();
			}
			JSONArray array = new JSONArray();
			// Saves from last to first, into one shared JSONArray, so storage is back in the order
			// that initData reverses again for display.
			for (int i = list.size() - 1; i >= 0; i--) {
				PushManager.savePushInfoToLocal(this, list.get(i), array);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts from gray and not clickable, then switches to the theme's red background and enables
	 * the button if any entry is selected.
	 */
	public void updateButtonState() {
		btn_delete.setBackgroundColor(getResources().getColor(R.color.gray));
		btn_delete.setClickable(false);
		for (PushMessageEntity entity : list) {
			if (entity.getIsSelected()) {
				if (CompassApp.THEME_STYLE == 0) {
					btn_delete.setBackgroundResource(R.drawable.red_grand);
				} else {
					btn_delete.setBackgroundResource(R.drawable.red_grand_night);
				}
				btn_delete.setClickable(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to UMShareAPI so its share or login flows started from this screen get
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
