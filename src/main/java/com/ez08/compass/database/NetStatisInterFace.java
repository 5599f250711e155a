package com.ez08.compass.database;

import android.content.Intent;

import com.ez08.compass.CompassApp;
import com.ez08.support.net.EzNet;
import com.ez08.support.net.NetResponseHandler2;

import java.util.List;

/**
 * Uploads the usage statistics recorded so far (CompassApp.mgr) to the server and tells the
 * listener whether the server took them, so it can drop the uploaded records.
 */
public class NetStatisInterFace {
	/** Told the outcome of an upload: bret true when the server stored the records; msgId is the upload's request number. */
	public interface StatisticsFace {
		void StatisticsCall(boolean bret, long msgId);
	}

	private static final int WHAT_UPLOAD = 1;
	private static final long TIMEOUT_MS = 15000L;

	private StatisticsFace mFace;
	private long mMsgId = -1;

	private final NetResponseHandler2 mHandler = new NetResponseHandler2() {
		@Override
		public void receive(int what, boolean isok, Intent data) {
			if (mFace != null) {
				mFace.StatisticsCall(isok && data.getIntExtra("errcode", 0) == 0, mMsgId);
			}
		}

		@Override
		public void timeout(int what) {
			if (mFace != null) {
				mFace.StatisticsCall(false, mMsgId);
			}
		}

		@Override
		public void netConnectLost(int what) {
			if (mFace != null) {
				mFace.StatisticsCall(false, mMsgId);
			}
		}
	};

	/**
	 * Sets the listener and sends every record made before now as ez08.statis.upload.q
	 * {list: "event,type,value,time" per record}.
	 */
	public void setStatis(StatisticsFace face) {
		mFace = face;
		List<String[]> records = CompassApp.mgr.query(System.currentTimeMillis());
		String[] list = new String[records.size()];
		for (int i = 0; i < list.length; i++) {
			String[] r = records.get(i);
			list[i] = r[0] + "," + r[1] + "," + (r[2] == null ? "" : r[2]) + "," + r[3];
		}
		Intent request = new Intent("ez08.statis.upload.q");
		request.putExtra("list", list);
		mMsgId = EzNet.Request(request, mHandler, WHAT_UPLOAD, 2, TIMEOUT_MS);
	}
}
