package com.jalvirex.mobile.account.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos shrunk to fit a given size.
 */
public class PictureUtils {

	/** The picture in the file at filePath, no larger than reqWidth x reqHeight. */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return fit(decode(filePath, options), reqWidth, reqHeight);
	}

	private static Bitmap decode(String filePath, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** The picture in the encoded bytes data, no larger than reqWidth x reqHeight. */
	public static Bitmap getSmallBitmapView(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return fit(BitmapFactory.decodeByteArray(data, 0, data.length, options), reqWidth, reqHeight);
	}

	/** The largest power of two that keeps the decoded picture at least as big as asked. */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** Scales bitmap down, keeping its proportions, until it fits reqWidth x reqHeight. */
	private static Bitmap fit(Bitmap bitmap, int reqWidth, int reqHeight) {
		if (bitmap == null || (bitmap.getWidth() <= reqWidth && bitmap.getHeight() <= reqHeight)) {
			return bitmap;
		}
		float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
