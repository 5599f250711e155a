/*
 * Gets one image, either from PhotographActivity or from the gallery picker depending on the
 * CAMERA_TYPE extra, then shrinks it, keeps it as a base64 data URI in the static base64Str,
 * writes it as a JPEG under PATH and shows it on an upload preview screen. onCreate copies request
 * fields from the launching Intent into a Parameter and builds the file name from user_id and
 * img_type. onActivityResult does the image work inside a startTask callback and posts the preview
 * build back through mHandler. Failures reach mHandler as MSG_TAKE_FAILED or MSG_SELECT_FAILED,
 * which show a toast and finish; getters expose the Parameter, the FileBody and the web view to
 * other classes.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.R;
import com.jalvirex.mobile.account.base.State;
import com.jalvirex.mobile.account.tools.ImageUtil;
import com.jalvirex.mobile.account.tools.PictureUtils;
import com.jalvirex.mobile.account.tools.PortableView;
import com.jalvirex.mobile.account.video.listeners.CameraListenerController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.cordova.CordovaWebView;
import org.apache.http.entity.mime.content.FileBody;

public class CameraActivity extends BasicActivity {
	/**
	 * builderRootPanel assigns these ids to the preview views so listeners can match them; the
	 * title and the close icon both get BACK_BUTTON_ID.
	 */
	public static final int BACK_BUTTON_ID = 135004162;
	public static final int OK_BUTTON_ID = 135004163;
	/**
	 * The external storage root joined with a configured relative path, computed once when the
	 * class loads.
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory()
			+ ConfigStore.getConfigValue("business", "VIDEO_SAVE_PATH");
	private static final int MSG_SELECT_FAILED = 1;
	private static final int MSG_TAKE_FAILED = 2;
	private boolean isBig = false;
	private LinearLayout displayPanel;
	private TextView tvbut_ok = null;
	private String name;
	private Handler mHandler;
	private String filename;
	private byte[] byteImage;
	/**
	 * Static, so it outlives this instance; it holds the "data:image/jpg;base64," prefix followed
	 * by the encoded last image.
	 */
	public static String base64Str = null;
	private FileBody fileBody = null;
	private Parameter param = null;
	private PortableView portableView = null;
	
	public FileBody getFileBody() {
		return fileBody;
	}

	public Parameter getParameter() {
		return param;
	}

	public CordovaWebView getWebView() {
		return portableView.getWebView();
	}

	public String getImageFileName() {
		// With user_id 42 and img_type 3, this returns PATH + "/42_3.jpg".
		return PATH + "/" + filename;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getIntent().getStringExtra("PHOTO_TYPE");
		// When the extra is missing, the default value selects the PhotographActivity branch
		// below.
		int action = getIntent().getIntExtra("CAMERA_TYPE", 8437760);
		param = new Parameter();
		param.addParameter("uuid", getIntent().getStringExtra("uuid"));
		param.addParameter("user_id", getIntent().getStringExtra("user_id"));
		param.addParameter("r", getIntent().getStringExtra("rodam"));
		param.addParameter("signMsg", getIntent().getStringExtra("md5"));
		param.addParameter("img_type", getIntent().getStringExtra("img_type"));
		param.addParameter("url",getIntent().getStringExtra("url"));
		param.addParameter("clientinfo", getIntent().getStringExtra("clientinfo"));
		param.addParameter("jsessionid", getIntent().getStringExtra("jsessionid"));
		param.addParameter("funcNo",getIntent().getStringExtra("funcNo"));
		// An exception while adding these four fields is swallowed, so onCreate goes on without
		// them.
		try{	param.addParameter("id_no", getIntent().getStringExtra("id_no"));
		param.addParameter("client_name", getIntent().getStringExtra("client_name"));
		param.addParameter("mobile_tel", getIntent().getStringExtra("mobile_tel"));
		param.addParameter("qq", getIntent().getStringExtra("qq"));
		}catch(Exception e){
			
		}
		// The same name is used for saving, deleting and the FileBody, so a new image overwrites
		// the earlier one for the same user and type.
		filename = getFileName(param.getString("user_id") + "_"
				+ param.getString("img_type"));
		
		switch (action) {
		case 8437760:
			Intent it = new Intent(this, PhotographActivity.class);
			it.putExtra("img_type", param.getString("img_type"));
			// Request code 1 sends the result to the camera branch of onActivityResult.
			startActivityForResult(it, 1);
			break;
		case 8437761:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			try {
				// Request code 2 is the gallery branch; if no activity handles ACTION_PICK, the
				// ACTION_GET_CONTENT intent is sent with the same code.
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			}
			break;
		default:
			break;
		}
		// Created on the main thread during onCreate, before any activity result can arrive, so
		// callbacks can post UI work to it.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SELECT_FAILED: {
					try {
						Toast.makeText(CameraActivity.this, "获取图片失败,请重新从相册选择", Toast.LENGTH_LONG)
								.show();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case MSG_TAKE_FAILED: {
					try {
						Toast.makeText(CameraActivity.this,"获取图片失败，请重新调用系统相机进行拍摄",Toast.LENGTH_LONG).show();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
		// 15.5, cast to 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Replaces the activity's whole content view; a null bitmap leaves the preview's default image
	 * in place.
	 */
	private void builderRootPanel(Bitmap img) {
		View view = LayoutInflater.from(this).inflate(R.layout.uploadcard,
				null);
		TextView tvbut_ok = (TextView) view.findViewById(R.id.tv_upload);
		ImageView img_preview = (ImageView) view.findViewById(R.id.image_photo);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ImageView img_close = (ImageView) view.findViewById(R.id.image_delete);

		tvbut_ok.setId(OK_BUTTON_ID);
		tv_title.setId(BACK_BUTTON_ID);
		img_close.setId(BACK_BUTTON_ID);
		tv_title.setText(name);
		if (null != img) {
			img_preview.setImageBitmap(img);
		}
		CameraListenerController listenerController = new CameraListenerController();
		registerListener(CameraListenerController.ON_CLICK, tv_title,
				listenerController);
		registerListener(CameraListenerController.ON_CLICK, tvbut_ok,
				listenerController);
		registerListener(CameraListenerController.ON_CLICK, img_close,
				listenerController);
		setContentView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK processes an image; a cancel deletes any file already saved under
		// filename and finishes, and any other code just finishes.
		if (resultCode == Activity.RESULT_OK) {
			DialogFrame dialog = new DialogFrame(this);
			try {
				dialog.waitDialog("请稍等...", "影像正在处理中", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Integer.valueOf(ConfigStore.getConfigValue("business", "IMG_SIZE"));
			switch (requestCode) {
			case 1: {
				try {
					startTask(new CallBack.SchedulerCallBack() {
						@Override
						public void handler(MessageAction messageAction) {
							// The camera branch takes the bytes from State rather than from the
							// result Intent; null bytes end with MSG_TAKE_FAILED.
							byteImage = State.getState().getByteImage();
							Bitmap bitmap = null;
							try {
								System.gc();
								if(byteImage==null){
									mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
									if (dialog != null) {
										dialog.unWaitDialog();
									}
									return;
								}
								// The image is shrunk with a 500 by 500 target before encoding,
								// and the same bitmap is saved and shown.
								bitmap = PictureUtils.getSmallBitmapView(byteImage,500,500);
								base64Str = ImageUtil.bitmapToBase64(bitmap);
								base64Str = "data:image/jpg;base64," + base64Str;	
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
							}
							saveBitmap(bitmap);
							final Bitmap toSave = bitmap;

							// builderRootPanel calls setContentView, so it is posted through
							// mHandler to the main thread.
							mHandler.post(new Runnable() {
								public void run() {
									builderRootPanel(toSave);
								}
							});
							try {
								if (dialog != null) {
									dialog.unWaitDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
				}
			}
				break;
			case 2: {
				try {
					if (data == null) {
						mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
					}
					startTask(new CallBack.SchedulerCallBack() {
						@Override
						public void handler(MessageAction messageAction) {
							try {

								// In the gallery branch the content URI is first turned into a
								// file path; if that throws, the dialog is closed and
								// MSG_SELECT_FAILED finishes the activity.
								Uri imgUri = data.getData();
								System.gc();
								String strImgPath = null;
								try {
									strImgPath = ImageUtil.uri2FilePath(CameraActivity.this,imgUri);
							    } catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
									if (dialog != null) {
										dialog.unWaitDialog();
									}
									return;
							    }
								Bitmap newImage = null;
								try {
								       System.gc();
								       newImage=PictureUtils.getSmallBitmap(strImgPath,500,500);
								       base64Str = ImageUtil.bitmapToBase64(newImage);
								       base64Str = "data:image/jpg;base64," + base64Str;	
								       
								} catch (Exception e) {
									e.printStackTrace();
								}								
								saveBitmap(newImage);
								final Bitmap toSave = newImage;
								Runnable runnable = new Runnable() {
									public void run() {
										builderRootPanel(toSave);
									}
								};
								mHandler.post(runnable);

									if (dialog != null) {
										dialog.unWaitDialog();
									}
							} catch (Exception e) {
								Logger.info(getClass(), "");
								mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
							}
						}
					});
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
				}
			}
				break;
			default:
				break;
			}

			// Built right after the task is started, pointing at the same file that saveBitmap
			// writes.
			fileBody = new FileBody(new File(PATH, filename));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			detletPicture();
			finish();
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Builds a two-line text bitmap, a fixed label and the current date and time, and draws it
	 * onto the image with ImageUtil.doodle.
	 */
	private Bitmap addWaterMark(Bitmap bitmap) {
		String strText = "示例公司\n"
				+ Utilities.parseDateTimeToString(new Date(), true);
		Bitmap textBitmap = ImageUtil.makeWaterMark(strText);
		return ImageUtil.doodle(bitmap, textBitmap);
	}

	public void saveBitmap(Bitmap bm) {
		// Creates the parent directory with mkdir if it is missing, then writes the bitmap as a
		// JPEG at quality 85 over any existing file.
		File f = new File(PATH, filename);
		File dir = f.getParentFile();
		if (!dir.exists()) {
			dir.mkdir();
		}
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			// The finally block closes the stream even if compress or flush throws; the I/O errors
			// are then logged, not rethrown.
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			Logger.info(getClass(), "CameraActivity中图片保存文件错误", e);
		} catch (IOException e) {
			Logger.info(getClass(), "CameraActivity中图片保存磁盘错误", e);
		}
	}

	public void detletPicture() {
		File f = new File(PATH, filename);
		// Deletes only when a regular file exists under the current filename.
		if (f.isFile() && f.exists()) {
			f.delete();
		}
	}

	private String getFileName(String prefix) {
		return prefix + ".jpg";
	}

}
