/*
 * Builds the dialog in onCreate from the entity it is given. The picture appears only when the
 * entity has an image url. The uri is split at its first colon into an action and a target. The
 * open button appears only for actions starting with "goto" (except "gotocancel") that have a
 * non-empty target. openIntent then chooses between the web page and HandleMessageActivity.
 */
package com.ez08.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ez08.compass.R;
import com.ez08.compass.activity.HandleMessageActivity;
import com.ez08.compass.activity.WebActivity;
import com.ez08.compass.entity.ItemStock;
import com.ez08.compass.entity.PushMessageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one push message: its title, picture (when it has one) and text, and offers to open the
 * target its uri names after the ":" ("gotourl:http://…", "gotostock:600000").
 */
public class PushMessageDialog extends Dialog {
	/**
	 * openIntent writes the target into this entity (as a stock code or a url) before passing it
	 * on in the intent.
	 */
	private final PushMessageEntity mEntity;

	public PushMessageDialog(Context context, PushMessageEntity entity) {
		super(context);
		mEntity = entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; the platform throws if it
		// comes after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.push_message_dialog, null);
		setContentView(view);
		((TextView) view.findViewById(R.id.push_dialog_title)).setText(mEntity.getTitle());
		((TextView) view.findViewById(R.id.push_dialog_content)).setText(mEntity.getDescription());
		ImageView img = (ImageView) view.findViewById(R.id.push_dialog_img);
		// Without an image url the image view keeps the visibility the layout gives it.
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
		// A null uri is treated as empty, which leaves no target and so no open button.
		String uri = mEntity.getUri() == null ? "" : mEntity.getUri();
		int colon = uri.indexOf(':');
		final String action = colon < 0 ? uri : uri.substring(0, colon);
		final String target = colon < 0 ? "" : uri.substring(colon + 1);
		// A uri without a colon gets an empty target here, so it never shows the open button.
		if (action.startsWith("goto") && !"gotocancel".equals(action) && !TextUtils.isEmpty(target)) {
			View open = view.findViewById(R.id.push_dialog_open);
			open.setVisibility(View.VISIBLE);
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the new screen starts, so it does not stay over
					// the returning screen.
					dismiss();
					getContext().startActivity(openIntent(action, target));
				}
			});
		}
	}

	/**
	 * A link opens in the web page as its own gotourl links do; any other target through
	 * HandleMessageActivity, as a tapped notification does.
	 */
	private Intent openIntent(String action, String target) {
		// "gotoshare" opens the same web page as "gotourl", with the target also passed as the
		// share url.
		if ("gotourl".equals(action) || "gotoshare".equals(action)) {
			ItemStock item = new ItemStock();
			item.setTitle("网页");
			item.setUrl(target);
			return new Intent(getContext(), WebActivity.class).putExtra("type", 0).putExtra("entity", item)
					.putExtra("shareurl", target).putExtra("style", false);
		}
		// A stock target goes into the entity's stock code; any other non-web target goes into its
		// url.
		if ("gotostock".equals(action)) {
			mEntity.setStockCode(target);
		} else {
			mEntity.setUrl(target);
		}
		// The uri's action string becomes the intent's action, and the changed entity goes with it
		// as "pushentity".
		return new Intent(action).setClass(getContext(), HandleMessageActivity.class).putExtra("pushentity", mEntity);
	}
}
