package com.ez08.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ez08.compass.R;

/**
 * The long-press menu of a chat message: copy (a text) or save (type 1, an image), delete this
 * message, clear the whole chat. The user of the dialog says what each does.
 */
public abstract class TalkSelectDialog extends Dialog {

	private final int mType;

	/** The menu of a text message. */
	public TalkSelectDialog(Context context) {
		this(context, 0);
	}

	/** type 1: the menu of an image message. */
	public TalkSelectDialog(Context context, int type) {
		super(context);
		mType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.talk_select_dialog);
		TextView positive = (TextView) findViewById(R.id.talk_select_positive);
		positive.setText(mType == 1 ? "保存图片" : "复制");
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positioneBtn();
			}
		});
		findViewById(R.id.talk_select_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeBtn();
			}
		});
		findViewById(R.id.talk_select_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomBtn();
			}
		});
	}

	/** Copy the text, or save the image. */
	public abstract void positioneBtn();

	/** Delete this message. */
	public abstract void negativeBtn();

	/** Clear the chat. */
	public abstract void bottomBtn();
}
