package com.ez08.compass.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number, price, date and screen helpers the screens share.
 */
public class UtilTools {

	/** dp to pixels with the screen's density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A quote price is an integer scaled by decm: decm 4 means hundredths (2 decimals), any other
	 * decm thousandths (3 decimals). 123456 gives "1234.56" with decm 4 and "123.456" otherwise.
	 */
	public static String getDecmPrice(double price, int decm, String code) {
		int digits = decm == 4 ? 2 : 3;
		return round(price / (decm == 4 ? 100 : 1000), digits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** The scaled integer price as a number: /100 for decm 4, /1000 otherwise. */
	public static float getPriceInt2Float(double price, int decm) {
		return (float) (price / (decm == 4 ? 100 : 1000));
	}

	/** Two decimals, rounded half up: 3.14159 gives "3.14", 2 gives "2.00". */
	public static String format2Num(double value) {
		return round(value, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** num with exactly count decimals, rounded half up; a text that is no number comes back as is. */
	public static String getFormatNum(String num, int count) {
		return getFormatNum(num, count, true);
	}

	/**
	 * num with exactly count decimals ("1.5" with 2 gives "1.50", "+0.5" gives "+0.50"); rounding
	 * true rounds half up, false cuts the further decimals off. A text that is no number comes
	 * back as is.
	 */
	public static String getFormatNum(String num, int count, boolean rounding) {
		if (TextUtils.isEmpty(num)) {
			return num;
		}
		double value;
		try {
			value = Double.parseDouble(num.trim());
		} catch (NumberFormatException e) {
			return num;
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return num;
		}
		String result = round(value, count, rounding ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN).toPlainString();
		return num.trim().startsWith("+") ? "+" + result : result;
	}

	/** value rounded half up to count decimals. */
	public static float getRoundingNum(float value, int count) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Float.toString(value)).setScale(count, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Large figures in 万 and 亿: from 10000 up the value is divided by 10000 (万), from 100000000
	 * up by 100000000 (亿), shown with count decimals. Below 10000 a type 3 figure (a whole count,
	 * such as shares) is shown as a whole number and a type 1 figure with count decimals.
	 * 1234567 gives "123.46万", 250000000 gives "2.50亿". A text that is no number comes back as is.
	 */
	public static String getTransFormNum(String num, int type, int count) {
		double value;
		try {
			value = Double.parseDouble(num.trim());
		} catch (Exception e) {
			return num;
		}
		double abs = Math.abs(value);
		if (abs >= 100000000d) {
			return round(value / 100000000d, count, BigDecimal.ROUND_HALF_UP).toPlainString() + "亿";
		} else if (abs >= 10000d) {
			return round(value / 10000d, count, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
		} else if (type == 3) {
			return round(value, 0, BigDecimal.ROUND_HALF_UP).toPlainString();
		} else {
			return round(value, count, BigDecimal.ROUND_HALF_UP).toPlainString();
		}
	}

	/** A lot count: below 10000 as is, then in 万 and 亿 with two decimals (12345 gives "1.23万"). */
	public static String getTransFormNum1(int num) {
		if (Math.abs(num) >= 100000000) {
			return round(num / 100000000d, 2, BigDecimal.ROUND_HALF_UP).toPlainString() + "亿";
		} else if (Math.abs(num) >= 10000) {
			return round(num / 10000d, 2, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
		}
		return String.valueOf(num);
	}

	/**
	 * A volume in shares shown in lots (÷100): "856手", "1.23万手", "4.56亿手".
	 */
	public static String formatDouble(double volume) {
		double lots = volume / 100;
		if (lots >= 100000000d) {
			return String.format(Locale.US, "%.2f", lots / 100000000d) + "亿手";
		} else if (lots >= 10000d) {
			return String.format(Locale.US, "%.2f", lots / 10000d) + "万手";
		}
		return String.format(Locale.US, "%.0f", lots) + "手";
	}

	/** An HHmmss time as "HH:mm": 93005 gives "09:30". */
	public static String getMiniuteTime(int time) {
		String t = String.format(Locale.US, "%06d", time);
		return t.substring(0, 2) + ":" + t.substring(2, 4);
	}

	/**
	 * The query the app's web pages are opened with: the time, the theme (0 day, 1 night) and the
	 * app version, e.g. "date=202401021530&theme=0&version=1.0".
	 */
	public static String getDate(Context context) {
		return "date=" + new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date())
				+ "&theme=" + CompassApp.THEME_STYLE
				+ "&version=" + CompassApp.VERSION;
	}

	/** The query appended to a pushed link: the same as the web pages get. */
	public static String getPushUrlDate(Context context) {
		return getDate(context);
	}

	/** The install channel, from the manifest's UMENG_CHANNEL meta-data; "" without one. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				if (channel != null) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** True when both yyyy-MM-dd dates lie in the same week (Monday to Sunday). */
	public static boolean isSameDate(String date1, String date2) {
		return isSameWeek(date1, date2, "yyyy-MM-dd");
	}

	/** True when both yyyyMMdd dates lie in the same week (Monday to Sunday). */
	public static boolean isInSameWeek(String date1, String date2) {
		return isSameWeek(date1, date2, "yyyyMMdd");
	}

	private static boolean isSameWeek(String date1, String date2, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			return mondayOf(format.parse(date1)) == mondayOf(format.parse(date2));
		} catch (ParseException e) {
			return false;
		}
	}

	private static long mondayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
		c.add(Calendar.DAY_OF_MONTH, -back);
		return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** True when a password holds a Chinese character. */
	public static boolean isSpecialCharerPassword(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (isChinese(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** True when a user name holds anything besides Chinese characters, letters and digits. */
	public static boolean isSpecialCharer(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!isChinese(c) && !(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && !(c >= '0' && c <= '9')) {
				return true;
			}
		}
		return false;
	}

	private static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/**
	 * Where a popup window goes beside its anchor: below it when the popup fits under it on the
	 * screen, else above it; left-aligned with the anchor, kept inside the screen's width.
	 * Returns {x, y} in screen coordinates.
	 */
	public static int[] calculatePopWindowPos(View anchorView, View contentView) {
		int[] windowPos = new int[2];
		int[] anchorLoc = new int[2];
		anchorView.getLocationOnScreen(anchorLoc);
		int anchorHeight = anchorView.getHeight();
		int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
		int screenWidth = anchorView.getContext().getResources().getDisplayMetrics().widthPixels;
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int windowHeight = contentView.getMeasuredHeight();
		int windowWidth = contentView.getMeasuredWidth();
		if (screenHeight - anchorLoc[1] - anchorHeight < windowHeight) {
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {
			windowPos[1] = anchorLoc[1] + anchorHeight;
		}
		windowPos[0] = Math.max(0, Math.min(anchorLoc[0], screenWidth - windowWidth));
		return windowPos;
	}

	/** Loads the picture at imageUrl and stores it in the gallery; a toast tells how it went. */
	public static void saveBitmap(final Context context, String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), loadedImage,
						"compass_" + System.currentTimeMillis(), "");
				Toast.makeText(context, saved != null ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The file name in dir. */
	public static File buildFile(File dir, String name) {
		return new File(dir, name);
	}

	/** The picture stored in file, or null when there is none. */
	public static Bitmap getLoacalBitmap(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static BigDecimal round(double value, int count, int mode) {
		return new BigDecimal(Double.toString(value)).setScale(count, mode);
	}
}
