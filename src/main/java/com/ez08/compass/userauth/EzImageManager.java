/*
 * Wraps the Universal Image Loader singleton so views can show remote images with a fallback
 * resource. It can also write raw image bytes into, or remove them from, the loader's disk cache,
 * and it makes grayscale copies of bitmaps. init must run first to set IMAGE_DIR, which save and
 * isBitmapExist depend on; bindImage and the cache calls use the shared loader and option sets
 * held in static fields.
 */
package com.ez08.compass.userauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ez08.tools.SDTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;

public class EzImageManager {

	private static final String tag = "UserImageManager";
	public static final String IMAGE_LEVEL_TINY = "_tiny";
	public static final String IMAGE_LEVEL_MIDDLE = "_middle";
	public static final String IMAGE_LEVEL_LARGE = "_large";
	public static final String IMAGE_LEVEL_AD = "_AD";
	private static final boolean D = true;

	/**
	 * Caches in memory and on disk, and honours EXIF orientation, so rotated photos display
	 * upright.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.build();
	
	/**
	 * Same caching as options, but draws the bitmap with rounded corners of radius 20 pixels.
	 */
	private static DisplayImageOptions rOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();

	private static ImageLoader imageLoader = ImageLoader.getInstance();

	private static String IMAGE_DIR;

	/**
	 * If getExternalCacheDir fails, for example when external storage is unavailable, the
	 * exception is caught and IMAGE_DIR becomes null.
	 */
	public static void init(Context context) {
		try {
			IMAGE_DIR = context.getExternalCacheDir().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			IMAGE_DIR = null;
		}
	}
	
	/**
	 * Views that are not ImageViews, and null views, are ignored. The fallback resource is shown
	 * at once, so the view never keeps an old image while loading.
	 */
	public static void bindImage(View imageView,String url, int resId) {
		if (imageView != null && imageView instanceof ImageView) {
			final ImageView iv = (ImageView) imageView;
			iv.setImageResource(resId);
			// Treats the literal text "null" from server data the same as an empty URL and keeps
			// the fallback image.
			if(TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
				iv.setImageResource(resId);
				return;
			}
			// The listener shows the fallback again when loading starts or fails. It replaces it
			// only with a non-null bitmap, and a cancelled load leaves the fallback in place.
			imageLoader.displayImage(url, iv, options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							iv.setImageResource(resId);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							iv.setImageResource(resId);
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if(loadedImage!=null)iv.setImageBitmap(loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			}
	}
	
	/**
	 * Stores the bytes in the loader's disk cache under the URL as key. Any exception is printed
	 * and swallowed, so callers get no signal that the save failed.
	 */
	public static void save(String url, byte[] img) {
		try {
			
			if(IMAGE_DIR.indexOf("null")>=0) {
				Log.e(tag, "尚未设置应用名称。appName = null");
			}
			SDTools.createDirIfNotExsit(IMAGE_DIR);
			imageLoader.getDiskCache().save(url,new ByteArrayInputStream(img),null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void delete(String url) {
        imageLoader.getDiskCache().remove(url);
	}

	/**
	 * Checks for a file named by the URL inside IMAGE_DIR, which init must have set.
	 */
	public static boolean isBitmapExist(final String url) {
		return SDTools.isFileExist(IMAGE_DIR, url);
	}

	/**
	 * Returns a grayscale ARGB_8888 copy the same size as the input. It returns null for null
	 * input, and on an exception it returns whatever was built before the failure.
	 */
	public static Bitmap getGrayImg(Bitmap img) {
		Bitmap GrayImg = null;
		try {
			if (img == null) {
				return GrayImg;
			}
			GrayImg = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(GrayImg);
			Paint paint = new Paint();
			ColorMatrix colorMatrix = new ColorMatrix();
			// 设置饱和度
			colorMatrix.setSaturation(0);
			ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
					colorMatrix);
			paint.setColorFilter(colorMatrixFilter);
			canvas.drawBitmap(img, 0, 0, paint);
		} catch (Exception e) {
			if (D)
				e.printStackTrace();
		}
		return GrayImg;
	}

}
