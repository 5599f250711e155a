package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Picture conversions for the account-opening photos.
 */
public class ImageUtil {

	/** The picture as base64 of its JPEG encoding. */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The file path behind a picked picture: the path itself for a file:// address, else the
	 * gallery's DATA column for it. Throws when there is none.
	 */
	public static String uri2FilePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			throw new IllegalArgumentException("no picture behind " + uri);
		}
		try {
			if (!cursor.moveToFirst()) {
				throw new IllegalArgumentException("no picture behind " + uri);
			}
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}

	/** The text (lines split at \n) drawn white on a transparent picture of its own size. */
	public static Bitmap makeWaterMark(String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		String[] lines = text.split("\n");
		float width = 1;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.bottom - metrics.top;
		Bitmap mark = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mark);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], 0, i * lineHeight - metrics.top, paint);
		}
		return mark;
	}

	/** A copy of src with mark drawn in its bottom-right corner. */
	public static Bitmap doodle(Bitmap src, Bitmap mark) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(mark, src.getWidth() - mark.getWidth() - 10, src.getHeight() - mark.getHeight() - 10, null);
		return result;
	}
}
