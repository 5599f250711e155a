/*
 * Covers two parts. A demo screen writes its list to a file cache, reads it back and acts through
 * a listener controller. CameraActivity has a gallery path and a camera path, and both end in a
 * saved JPEG and a preview panel. Native graphics mode makes bitmaps really encode and decode, so
 * the saved picture's size can be measured.
 */
package com.ez08.compass.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.activitys.PhotographActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import test.jalvirex.DefaultListenerController;
import test.jalvirex.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoScreensTest {

	/** The adf demo reads its list back from the file cache; its buttons toast and finish. */
	@Test
	public void adfDemoRoundTripsTheFileCacheAndItsButtonsAct() {
		// Setting up the screen must log test: 1 under the tag test and leave a non-empty cache
		// file.
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			logged |= item.msg.equals("test: 1");
		}
		assertTrue(logged);
		assertTrue(new File(demo.getFilesDir(), "adf_cache/test").length() > 0);

		// The controller acts on view ids: the first id makes it show a toast, and the second
		// finishes the screen.
		Button toast = new Button(demo);
		toast.setId(com.ez08.compass.R.string.abc_action_mode_done);
		Button close = new Button(demo);
		close.setId(com.ez08.compass.R.string.abc_activity_chooser_view_see_all);
		demo.registerListener(DefaultListenerController.ON_CLICK, toast, new DefaultListenerController());
		demo.registerListener(DefaultListenerController.ON_CLICK, close, new DefaultListenerController());
		toast.performClick();
		assertEquals("test is test", ShadowToast.getTextOfLatestToast());
		close.performClick();
		assertTrue(demo.isFinishing());
	}

	/** The gallery: a picked picture is shrunk to 500 px, written as JPEG and previewed. */
	@Test
	public void galleryPictureIsShrunkSavedAndPreviewed() throws Exception {
		// With this CAMERA_TYPE extra the screen starts an ACTION_PICK instead of
		// PhotographActivity.
		Intent start = accountIntent().putExtra("CAMERA_TYPE", 8437761);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File picked = new File(camera.getCacheDir(), "picked.jpg");
		// Shrinking to 500 px wide keeps the aspect ratio, so 1600 by 1200 becomes 500 by 1200 *
		// 500 / 1600 = 375.
		Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		big.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picked);
		big.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		awaitPreview(camera);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new java.io.FileInputStream(camera.getImageFileName()), null, bounds);
		assertEquals(500, bounds.outWidth);
		assertEquals(375, bounds.outHeight);
		// The saved name is built from user_id and img_type, 42 and 3.
		assertTrue(camera.getImageFileName().endsWith("/42_3.jpg"));
		assertTrue(CameraActivity.base64Str.startsWith("data:image/jpg;base64,"));
	}

	/** The camera: PhotographActivity takes the photo; CameraActivity previews and saves it. */
	@Test
	public void cameraPhotoGoesThroughPhotographActivity() throws Exception {
		// Without CAMERA_TYPE the screen starts PhotographActivity for a result.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, accountIntent()).setup().get();
		ShadowActivity.IntentForResult take = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(PhotographActivity.class.getName(), take.intent.getComponent().getClassName());

		PhotographActivity photograph = Robolectric.buildActivity(PhotographActivity.class, take.intent).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(photograph).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture result carries the bitmap in its data extra.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		shadowOf(photograph).receiveResult(capture.intent, Activity.RESULT_OK, shot);
		assertEquals(Activity.RESULT_OK, shadowOf(photograph).getResultCode());

		// No data comes back here, so CameraActivity must find the photo without it.
		shadowOf(camera).receiveResult(take.intent, Activity.RESULT_OK, null);
		awaitPreview(camera);
		assertTrue(new File(camera.getImageFileName()).length() > 0);
	}

	private static Intent accountIntent() {
		return new Intent().putExtra("PHOTO_TYPE", "身份证正面").putExtra("user_id", "42").putExtra("img_type", "3")
				.putExtra("url", "http://127.0.0.1:1/upload");
	}

	/** Waits for the background task to post the preview panel, then checks it shows the photo. */
	private static void awaitPreview(CameraActivity camera) throws InterruptedException {
		for (int i = 0; i < 200 && camera.findViewById(CameraActivity.OK_BUTTON_ID) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(camera.findViewById(CameraActivity.OK_BUTTON_ID));
		ImageView preview = camera.findViewById(com.jalvirex.mobile.account.R.id.image_photo);
		assertNotNull(preview.getDrawable());
	}
}
