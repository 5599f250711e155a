package com.ez08.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.entity.PushMessageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows one push message: its title, picture (when it has one) and text. */
public class PushMessageDialog extends Dialog {
	private final PushMessageEntity mEntity;

	public PushMessageDialog(Context context, PushMessageEntity entity) {
		super(context);
		mEntity = entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.push_message_dialog, null);
		setContentView(view);
		((TextView) view.findViewById(R.id.push_dialog_title)).setText(mEntity.getTitle());
		((TextView) view.findViewById(R.id.push_dialog_content)).setText(mEntity.getDescription());
		ImageView img = (ImageView) view.findViewById(R.id.push_dialog_img);
		if (!TextUtils.isEmpty(mEntity.getImgurl())) {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mEntity.getImgurl(), img);
		}
		view.findViewById(R.id.push_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
