package com.ez08.compass.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ez08.compass.R;

/**
 * The chat emoticons. On screen and in the local history an emoticon is its name in brackets
 * ("[微笑]"); on the wire it is the code at the same index of SEND_ALI. EMOS_RES holds the picture
 * of each.
 */
public class FileUtils {
	/** Emoticon names, as typed between brackets. */
	public static final String[] EMOS_ALI = { "微笑", "大笑", "害羞", "流泪", "惊讶", "点赞", "鼓掌", "握手" };
	/** Wire codes of the emoticons, index for index with EMOS_ALI. */
	public static final String[] SEND_ALI = { "/::)", "/::D", "/::$", "/::<", "/::O", "/:strong", "/:clap", "/:share" };
	/** Pictures of the emoticons, index for index with EMOS_ALI. */
	public static final int[] EMOS_RES = { R.drawable.emo_weixiao, R.drawable.emo_daxiao, R.drawable.emo_haixiu,
			R.drawable.emo_liulei, R.drawable.emo_jingya, R.drawable.emo_dianzan, R.drawable.emo_guzhang,
			R.drawable.emo_woshou };

	/** The text with every "[name]" of a known emoticon shown as its picture at the text's size. */
	public static CharSequence getEmotion(Context context, String content) {
		SpannableString span = new SpannableString(content);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < EMOS_ALI.length; i++) {
			String key = "[" + EMOS_ALI[i] + "]";
			int from = content.indexOf(key);
			while (from >= 0) {
				Drawable d = context.getResources().getDrawable(EMOS_RES[i]);
				d.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(d), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				from = content.indexOf(key, from + key.length());
			}
		}
		return span;
	}
}
