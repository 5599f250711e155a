package com.ez08.compass.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Base of the screens that set a head image: takes a photo (request code 0) or picks one from the
 * gallery (request code 2) into imageFile and bitmap, before the subclass's onActivityResult
 * uploads it.
 */
public class BasePhotoActivity extends BaseActivity {
	protected static final int REQUEST_CAMERA = 0;
	protected static final int REQUEST_GALLERY = 2;

	/** The picture taken or picked, as a file and decoded. */
	protected File imageFile;
	protected Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageFile = new File(getCacheDir(), "head_image.jpg");
	}

	/** withCamera true offers "拍照" and "从相册选择" in a dialog; false opens the gallery at once. */
	protected void showSendPicDialog(boolean withCamera) {
		if (!withCamera) {
			doPickPhotoFromGallery();
			return;
		}
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							doTakePhoto();
						} else {
							doPickPhotoFromGallery();
						}
					}
				}).show();
	}

	protected void doTakePhoto() {
		imageFile.delete();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	protected void doPickPhotoFromGallery() {
		imageFile.delete();
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		boolean saved = false;
		if (requestCode == REQUEST_CAMERA) {
			saved = PhotoManagerFragment.savePhoto(data, imageFile);
		} else if (requestCode == REQUEST_GALLERY) {
			saved = PhotoManagerFragment.copyPicked(this, data.getData(), imageFile);
		}
		if (saved) {
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		}
	}
}
