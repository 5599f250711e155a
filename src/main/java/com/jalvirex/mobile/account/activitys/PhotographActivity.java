/*
 * Starts the system camera once, when the screen is first created, and turns the small bitmap the
 * camera hands back into JPEG bytes. Those bytes go into the shared State singleton before the
 * screen finishes. The caller learns only the outcome from the result code and must read the photo
 * from State afterwards.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jalvirex.mobile.account.base.State;

import java.io.ByteArrayOutputStream;

/**
 * Takes the ID photo with the device's camera and hands its JPEG bytes to CameraActivity through
 * the shared State; the result is RESULT_OK with a photo and RESULT_CANCELED without one.
 */
public class PhotographActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen already has its camera request outstanding, so launching again would
		// open a second camera.
		if (savedInstanceState != null) {
			return;
		}
		// Cleared first so that a cancelled or failed capture leaves no earlier photo behind for
		// the reader.
		State.getState().setByteImage(null);
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo = null;
		// Without an output address, ACTION_IMAGE_CAPTURE returns only a small bitmap under the
		// "data" extra.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			photo = (Bitmap) data.getExtras().get("data");
		}
		if (photo == null) {
			setResult(RESULT_CANCELED);
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
			State.getState().setByteImage(out.toByteArray());
			setResult(RESULT_OK);
		}
		finish();
	}
}
