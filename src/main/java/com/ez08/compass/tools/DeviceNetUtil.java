package com.ez08.compass.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells a listener when the device gains or loses its network connection. */
public class DeviceNetUtil {

	/** Receives the connectivity changes: onConnected when a network is up, else onDisconnected. */
	public static abstract class ConnectivityChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				onConnected();
			} else {
				onDisconnected();
			}
		}

		protected abstract void onConnected();

		protected abstract void onDisconnected();
	}

	/** Registers the receiver for the system's connectivity changes. */
	public static void registerReceiver(Context context, ConnectivityChangeReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
