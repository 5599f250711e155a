/*
 * Shows a non-cancelable logout alert with the given message. Its confirm button sends a broadcast
 * with action com.compass.finish and then starts LoginActivity, using the same context for both.
 */
package com.ez08.compass.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ez08.compass.activity.LoginActivity;

public class LogoutDialog
{
	/**
	 * Holds the dialog built by the latest showDialog call; each call replaces it.
	 */
	AlertDialog mlDialog;
	public void showDialog(final Context mContext,String txtMsg)
	{
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		
		builder.setTitle("登出提示");
		builder.setMessage(txtMsg);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent();
						intent.setAction("com.compass.finish");
						mContext.sendBroadcast(intent);
						Intent it = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(it);
					}
				});
		mlDialog = builder.create();
		// Back presses and outside touches can't close it, so the confirm button is the only way
		// out.
		mlDialog.setCancelable(false);
		mlDialog.show();
	}
}
