/*
 * Drives the app from its launcher screen against a Backend on a loopback port. It walks a new
 * user through registration by SMS code until MainActivity opens. The visible texts of each screen
 * are printed as it appears. The final screen is then laid out at 720 x 1280 and saved as
 * target/start.png.
 */
package com.ez08.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ez08.compass.activity.LoginActivity;
import com.ez08.compass.activity.MainActivity;
import com.ez08.compass.activity.StartActivity;
import com.ez08.compass.activity.VerifyCodeActivity;
import com.ez08.server.AccountApi;
import com.ez08.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start command: the app from its launcher, with the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final String MOBILE = "13900000001";

	@Test
	public void start() throws Exception {
		Backend backend = new Backend();
		// Port 0 leaves the choice of a free port to backend.start, and the returned port goes
		// into compass.server before any screen is built.
		System.setProperty("compass.server", "http://127.0.0.1:" + backend.start(0));
		System.out.println("backend stand-in: " + System.getProperty("compass.server"));
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		print(activity);
		// Without a session the app asks for a login: register the number with the SMS code the
		// stand-in issues (it logs it), as a person would, and follow the screens into MainActivity.
		for (int i = 0, step = 0; i < 40 && !(activity instanceof MainActivity); i++, step++) {
			settle();
			if (activity instanceof LoginActivity && step == 0) {
				activity.findViewById(R.id.login_regist).performClick();
			} else if (activity instanceof VerifyCodeActivity && step == 0) {
				((EditText) activity.findViewById(R.id.sphone_num)).setText(MOBILE);
				activity.findViewById(R.id.identify_click).performClick();
			} else if (activity instanceof VerifyCodeActivity && step == 2) {
				((EditText) activity.findViewById(R.id.identify_code)).setText(
						AccountApi.store(backend).lastCode(MOBILE));
				activity.findViewById(R.id.setpass_next).performClick();
			}
			// getNextStartedActivity consumes the intent; the screen it names is built and becomes
			// the current one.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(
						(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
				print(activity);
				step = -1;
			}
		}
		// Ten more rounds, about 2 s of real sleep and 5 s of looper time, let MainActivity's
		// requests answer before the screenshot.
		for (int i = 0; i < 10; i++) {
			settle();
		}
		print(activity);
		View root = activity.getWindow().getDecorView();
		// Measured and laid out explicitly at the bitmap's size so that the drawing fills the 720
		// x 1280 image.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
		backend.stop();
	}

	/** Lets the answers of the stand-in arrive and the screen's posted work run. */
	private static void settle() throws InterruptedException {
		// The real sleep lets answers from other threads arrive, and idleFor then advances the
		// paused clock 500 ms to run the work they posted.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Only shown, non-empty TextViews are printed, in depth-first order of the view tree.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
