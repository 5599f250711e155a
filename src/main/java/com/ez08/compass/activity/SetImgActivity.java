/*
 * Lets a new user choose a profile image from the camera or gallery, upload it, and submit the
 * returned image id before entering MainActivity. Taking or picking a photo uses
 * BasePhotoActivity. onActivityResult passes imageFile to performSendImg, which uploads on a
 * worker thread, stores imgId and shows the bitmap on the UI thread. Submitting needs imgId and a
 * network. It shows the busy dialog and calls NetInterface.setUserInfo. mHandler then dismisses
 * the dialog and, on success, opens MainActivity with "state" and "regist" set. The skip button
 * opens MainActivity without uploading anything.
 */
package com.ez08.compass.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UpLoadEntity;
import com.ez08.compass.tools.UpLoadTools;
import com.ez08.compass.view.CircleImageView;
import com.ez08.support.net.NetResponseHandler2;

import java.io.File;

public class SetImgActivity extends BasePhotoActivity implements View.OnClickListener {
	private static final int WHAT_SET_INFO = 0x64;																	// 注册
	/**
	 * Null until an upload succeeds, so submitting is refused until then.
	 */
	private String imgId;																							// 服务返回的id
	private CircleImageView mImageView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setimg_layout);
		
		((TextView)findViewById(R.id.regist_submit)).setOnClickListener(this);
		((TextView)findViewById(R.id.icon_pass)).setOnClickListener(this);
		mImageView = (CircleImageView)findViewById(R.id.img_head_icon);
		mImageView.setOnClickListener(this);
		
		((RelativeLayout) findViewById(R.id.regist_photo)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.regist_camera)).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_pass:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.regist_photo:
			doTakePhoto();
			break;
		case R.id.regist_submit:
			if (TextUtils.isEmpty(imgId)) {
				Toast.makeText(getApplicationContext(), "请选择头像", Toast.LENGTH_LONG).show();
				return;
			}
			// With no network it returns without sending a request or showing the dialog.
			if(!isNetworkAvailble())
				return;
			
			showBusyDialog();
			Intent intent = new Intent();
			intent.putExtra("imageid", imgId);
			NetInterface.setUserInfo(mHandler, WHAT_SET_INFO, intent);
			break;
		case R.id.regist_camera:
			doPickPhotoFromGallery();
			break;
		case R.id.img_head_icon:
			// Passes imgId as a one-element array; before any upload that element is null.
			Intent intent2 = new Intent(this,ImgScanActivity.class);
			intent2.putExtra("imageId", new String[]{imgId});
			intent2.putExtra("edite", "show.choose.icon.dialog");
			startActivity(intent2);
			break;
		}
	}

    ProgressDialog pDialog;
    protected void dismissBusyDialog(){
        if(pDialog != null)
            pDialog.dismiss();
    }

    protected void showBusyDialog() {
        pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍候...");
				pDialog.setCancelable(true);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (Thread.currentThread() == Looper.getMainLooper().getThread())
                    pDialog.show();
                else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.show();
                            }
                        });
	}

	/** 网络请求回调处理 */
	private NetResponseHandler2 mHandler = new NetResponseHandler2() {
		public void receive(int what, boolean ok, Intent data) {
			// errcode -1 is handled before the request code is checked. It broadcasts
			// "com.compass.finish", opens LoginActivity and skips the switch below.
			if (data.getIntExtra("errcode", 0) == -1) {
				Intent intent = new Intent();
				intent.setAction("com.compass.finish");
				sendBroadcast(intent);
				Intent intent2 = new Intent(SetImgActivity.this,LoginActivity.class);
				startActivity(intent2);
				return;
			}

			switch (what) {
			case WHAT_SET_INFO:// 注册
				dismissBusyDialog();
				// On failure the user stays on this screen and can submit again.
				if (!ok) {
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_LONG).show();
					break;
				}
				Intent intent = new Intent(SetImgActivity.this, MainActivity.class);
				intent.putExtra("state", true);
				intent.putExtra("regist", true);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 uploads only if imageFile exists, and code 2 uploads without that check.
		// resultCode is not consulted, and any other code is ignored.
		case 0:
			if (imageFile.exists()) {
				performSendImg(imageFile);
			}
			break;
		case 2:
			performSendImg(imageFile);
			break;
		default:
			break;
		}
	}

	private void performSendImg(final File imgFile) {
		// The upload runs on its own thread because it blocks. Results reach the UI only through
		// mImageView.post.
		new Thread() {
			public void run() {
				UpLoadTools uploadTools = new UpLoadTools();
				UpLoadEntity entity = uploadTools.uploadFile(imgFile);
				if (entity != null) {
					// A non-zero code shows the server's errmsg, and a null entity shows a fixed
					// failure message. In both cases imgId keeps its previous value.
					if (entity.getCode() != 0) {
						uoloaderror(entity.getErrmsg());
					} else {
						imgId = entity.getImageid();
						mImageView.post(new Runnable() {
							public void run() {
								// Shows bitmap, which is not declared in this class, once the
								// upload has succeeded.
								mImageView.setImageBitmap(bitmap);
							}
						});

					}
				} else {
					uoloaderror("图片上传失败!");
				}
			}
		}.start();
	}

	/**
	 * Posts the toast through the view so it can be called from the upload thread.
	 */
	protected void uoloaderror(final String msg) {
		mImageView.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});

	}

}
