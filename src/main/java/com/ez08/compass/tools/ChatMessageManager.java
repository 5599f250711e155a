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
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ez08.compass.CompassApp;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.activity.KefuTalkActivity;
import com.ez08.compass.database.IMDBHelper;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.EzNetRequest;
import com.ez08.tools.IntentTools;

/**
 * The chat messages the server sends the customer (ez08.znt.message: from, text, time in epoch ms,
 * and roomid for a live classroom's). Each is stored in the local chat history (IMDBHelper) under
 * its room, or under its sender (the service agent), as the chat screens store theirs: emoticon
 * codes back to "[name]", every "{znz<id>znz}" as an image row. The open chat is then told to
 * refresh ("im.action.message.received.room" / "im.action.message.received"), and while that chat
 * is not in front a notification opens it (HandleMessageActivity room_message / my_message).
 */
public class ChatMessageManager {

	/** Receives the server's chat messages for as long as the app runs. */
	public static void listen(final Context app) {
		EzNet.regMessageHandler(ClassRoomActivity.ACTION_CS_MESSAGE, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof EzNetRequest) {
					Intent message = IntentTools.messageToIntent(((EzNetRequest) msg.obj).reqMsg);
					if (message != null) {
						received(app, message);
					}
				}
			}
		});
	}

	static void received(Context context, Intent message) {
		String roomid = message.getStringExtra("roomid");
		boolean room = !TextUtils.isEmpty(roomid);
		long time = ClassRoomActivity.toServerFormat(message.getLongExtra("time", System.currentTimeMillis()));
		String text = message.getStringExtra("text");
		text = text == null ? "" : text;
		for (int i = 0; i < FileUtils.SEND_ALI.length; i++) {
			text = text.replace(FileUtils.SEND_ALI[i], "[" + FileUtils.EMOS_ALI[i] + "]");
		}
		Intent row = new Intent(message);
		row.putExtra("target", room ? roomid : message.getStringExtra("from"));
		row.putExtra("time", time);
		IMDBHelper helper = IMDBHelper.getInstance(context);
		String shown = text;
		int start = text.indexOf("{znz");
		int end = text.indexOf("znz}");
		while (start >= 0 && end > start) {
			if (start > 0) {
				helper.saveMessage(row.putExtra("text", text.substring(0, start)).putExtra("imageurl", ""), false, time);
			}
			helper.saveMessage(row.putExtra("text", "").putExtra("imageurl", text.substring(start + 4, end)), false, time);
			text = text.substring(end + 4);
			start = text.indexOf("{znz");
			end = text.indexOf("znz}");
		}
		if (text.length() > 0 || shown.length() == 0) {
			helper.saveMessage(row.putExtra("text", text).putExtra("imageurl", ""), false, time);
		}

		Intent refresh = new Intent(room ? "im.action.message.received.room" : "im.action.message.received");
		refresh.setPackage(context.getPackageName());
		context.sendBroadcast(refresh);
		if (room ? !ClassRoomActivity.istalk : !KefuTalkActivity.istalk) {
			String title = room ? CompassApp.mLivingRoomName
					: context.getSharedPreferences("kefu", Context.MODE_PRIVATE).getString("name", "");
			notify(context, room ? 1 : 0, room ? "room_message" : "my_message", title,
					shown.contains("{znz") ? "[图片]" : shown);
		}
	}

	/** Posts the notification id (0 service chat, 1 classroom) that opens HandleMessageActivity with action. */
	private static void notify(Context context, int id, String action, String title, String text) {
		Intent open = new Intent(action);
		open.setClassName(context, "com.ez08.compass.activity.HandleMessageActivity");
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(PushManager.CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(PushManager.CHANNEL_ID, "channel_name_compass_1",
					NotificationManager.IMPORTANCE_HIGH));
		}
		Notification notification = new NotificationCompat.Builder(context, PushManager.CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		manager.notify(id, notification);
	}
}
