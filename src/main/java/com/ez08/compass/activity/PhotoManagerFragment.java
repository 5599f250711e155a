package com.ez08.compass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture for its host (an avatar, a chat image): from the camera or the gallery, copied
 * into a file of the app's cache, which the Callback receives.
 */
public class PhotoManagerFragment extends Fragment {
	/** Where the picture came from. */
	public enum resultType {
		camera, gallery
	}

	public interface Callback {
		void callback(resultType type, File file);
	}

	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_GALLERY = 2;

	private Callback mCallback;

	/**
	 * withCamera true offers "拍照" and "从相册选择" in a dialog; false opens the gallery at once.
	 * The picture then goes to callback as a file.
	 */
	public void showSendPicDialog(boolean withCamera, Callback callback) {
		mCallback = callback;
		if (!withCamera) {
			pickFromGallery();
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("选择图片")
				.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else {
							pickFromGallery();
						}
					}
				}).show();
	}

	private void pickFromGallery() {
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, REQUEST_GALLERY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null || mCallback == null) {
			return;
		}
		File file = new File(getActivity().getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
		boolean saved;
		resultType type;
		if (requestCode == REQUEST_CAMERA) {
			type = resultType.camera;
			saved = savePhoto(data, file);
		} else if (requestCode == REQUEST_GALLERY) {
			type = resultType.gallery;
			saved = copyPicked(getActivity(), data.getData(), file);
		} else {
			return;
		}
		if (saved) {
			mCallback.callback(type, file);
		}
	}

	/** Writes the camera's picture (the "data" extra) into file as a JPEG. */
	static boolean savePhoto(Intent data, File file) {
		Bundle extras = data.getExtras();
		Object photo = extras == null ? null : extras.get("data");
		if (!(photo instanceof Bitmap)) {
			return false;
		}
		try (OutputStream out = new FileOutputStream(file)) {
			((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Copies the picture the gallery picked into file. */
	static boolean copyPicked(Activity activity, Uri uri, File file) {
		if (uri == null) {
			return false;
		}
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
