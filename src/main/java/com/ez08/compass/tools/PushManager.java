package com.ez08.compass.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ez08.compass.activity.BaseFragmentLActivity;
import com.ez08.compass.activity.HandleMessageActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StockActivity;
import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.push.PushUtils;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.StockVerticalHeader;
import com.ez08.support.net.EzMessage;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.EzNetRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push messages kept for the message centre: a JSON array, oldest first, under "list" in the
 * preferences "pushlist&" + the user's cid; each entry holds the message fields and "ifhasfind"
 * (read).
 */
public class PushManager {

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("pushlist&" + AuthUserInfo.getMyCid(), Context.MODE_PRIVATE);
	}

	/** Appends the message to array and stores the array as the whole list. */
	public static void savePushInfoToLocal(Context context, PushMessageEntity entity, JSONArray array) {
		JSONObject object = new JSONObject();
		try {
			object.put("pushid", entity.getPushid());
			object.put("title", entity.getTitle());
			object.put("description", entity.getDescription());
			object.put("imgurl", entity.getImgurl());
			object.put("uri", entity.getUri());
			object.put("pushtype", entity.getPushtype());
			object.put("usertype", entity.getUsertype());
			object.put("time", entity.getTime());
			object.put("starttime", entity.getStarttime());
			object.put("endtime", entity.getEndtime());
			object.put("ifhasfind", entity.ishasfind());
			object.put("receivertime", entity.getReceivertime());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		array.put(object);
		store(context).edit().putString("list", array.toString()).commit();
	}

	/** Marks the stored message at this index (oldest first) read or unread. */
	public static void updatePushInfoToLocal(Context context, int index, boolean hasFind) {
		JSONArray array = load(context);
		if (array == null || index < 0 || index >= array.length()) {
			return;
		}
		try {
			array.getJSONObject(index).put("ifhasfind", hasFind);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		store(context).edit().putString("list", array.toString()).commit();
	}

	/** Marks every stored message with this pushid read or unread. */
	public static void updatePushInfoToLocal(Context context, String pushid, boolean hasFind) {
		JSONArray array = load(context);
		if (array == null) {
			return;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (TextUtils.equals(pushid, object.optString("pushid"))) {
					object.put("ifhasfind", hasFind);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		store(context).edit().putString("list", array.toString()).commit();
	}

	private static JSONArray load(Context context) {
		String list = store(context).getString("list", "");
		if (TextUtils.isEmpty(list)) {
			return null;
		}
		try {
			return new JSONArray(list);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The notification channel the vendor push set-ups create. */
	public static final String CHANNEL_ID = "channel_id_compass_1";

	/** Receives the server's push messages (msg.push.info) for as long as the app runs. */
	public static void listen(final Context app) {
		EzNet.regMessageHandler("msg.push.info", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof EzNetRequest) {
					received(app, new EzMessage[]{((EzNetRequest) msg.obj).reqMsg});
				}
			}
		});
	}

	/**
	 * Stores the messages (PushUtils keeps the last ten) and shows the newest: a kick-out (uri
	 * force_logout) through HandleMessageActivity while a screen is in front, else kept for the
	 * next screen to show; any other as the push dialog while the main screen or a stock screen is
	 * in front, else as a notification.
	 */
	public static void received(Context context, EzMessage[] messages) {
		PushMessageEntity entity = PushUtils.saveLocalList(context, messages);
		if (entity == null) {
			return;
		}
		if ("force_logout".equals(entity.getUri())) {
			if (BaseFragmentLActivity.IS_ONRESUME) {
				context.startActivity(new Intent(context, HandleMessageActivity.class).setAction("force_logout")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				MainActivity.forceLogout = true;
				MainActivity.forceMsg = entity.getDescription();
			}
		} else if (MainActivity.canShow || StockActivity.IS_ONRESUME || StockVerticalHeader.IS_ONRESUME) {
			PushUtils.showDailog(context, entity);
		} else {
			showNotification(context, entity);
		}
	}

	/**
	 * Posts the message as a notification. Tapping it opens HandleMessageActivity with the action
	 * the message's uri names before its ":" ("gotostock:SHHQ600000" is gotostock, "my_message"
	 * is my_message) and the message as "pushentity"; what follows the ":" is the stock code of a
	 * gotostock and the address of the other goto actions.
	 */
	public static void showNotification(Context context, PushMessageEntity entity) {
		String uri = entity.getUri() == null ? "" : entity.getUri();
		int colon = uri.indexOf(':');
		String action = colon < 0 ? uri : uri.substring(0, colon);
		String target = colon < 0 ? "" : uri.substring(colon + 1);
		if ("gotostock".equals(action)) {
			entity.setStockCode(target);
		} else if (action.startsWith("goto")) {
			entity.setUrl(target);
		}
		Intent open = new Intent(action);
		open.setClassName(context, "com.ez08.compass.activity.HandleMessageActivity");
		open.putExtra("pushentity", entity);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = TextUtils.isEmpty(entity.getPushid()) ? 0 : entity.getPushid().hashCode();
		PendingIntent pending = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "channel_name_compass_1",
					NotificationManager.IMPORTANCE_HIGH));
		}
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
						: android.R.drawable.stat_notify_chat)
				.setContentTitle(entity.getTitle())
				.setContentText(entity.getDescription())
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		manager.notify(id, notification);
	}
}
