/*
 * Feeds a grid or list with one cell per icon. Cell i shows mResIds[i] with mNotices[i], and
 * getItem returns the label.
 */
package com.ez08.compass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez08.compass.R;

/** The chat's "more" panel: one cell (icon and label) per entry, index for index. */
public class TalkPlusAdapter extends BaseAdapter {

	private final int[] mResIds;
	private final String[] mNotices;
	private final Context mContext;

	public TalkPlusAdapter(int[] resIds, String[] notices, Context context) {
		mResIds = resIds;
		mNotices = notices;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The icon array sets the count, so mNotices needs at least as many entries as mResIds.
		return mResIds.length;
	}

	@Override
	public Object getItem(int position) {
		return mNotices[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view; reused cells just get their icon and
			// text replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.talk_plus_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.talk_plus_icon)).setImageResource(mResIds[position]);
		((TextView) convertView.findViewById(R.id.talk_plus_text)).setText(mNotices[position]);
		return convertView;
	}
}
