/*
 * Handles the buttons of the photo preview. register binds this listener only for the ON_CLICK
 * key. OK disables itself, builds a multipart form on the main thread and posts it from a
 * background thread. The server's answer is handed back to the main looper: a failure re-enables
 * the button and shows a toast, while a success finishes the activity with the response text and
 * the image type. The back button deletes the picture and finishes with RESULT_CANCELED.
 */
package com.jalvirex.mobile.account.video.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.mobile.account.activitys.CameraActivity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The photo preview's buttons: OK uploads the photo with the account-opening fields to the
 * page's address and closes the screen with the server's answer; the title and the close icon
 * drop the photo and close the screen.
 */
public class CameraListenerController extends ListenerControllerAdapter implements OnClickListener {
	/** The event kind CameraActivity registers its preview buttons for. */
	public static final int ON_CLICK = 7974913;

	/** The fields sent with the photo, as CameraActivity names them. */
	private static final String[] FIELDS = {"uuid", "user_id", "r", "signMsg", "img_type", "clientinfo",
			"jsessionid", "funcNo", "id_no", "client_name", "mobile_tel", "qq"};

	@Override
	public void register(int eventKey, View v) {
		if (eventKey == ON_CLICK) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		final CameraActivity activity = (CameraActivity) getContext();
		if (v.getId() == CameraActivity.OK_BUTTON_ID) {
			// Disabled so that repeated taps cannot start parallel uploads; it is enabled again
			// only when the upload fails.
			v.setEnabled(false);
			upload(activity, v);
		} else if (v.getId() == CameraActivity.BACK_BUTTON_ID) {
			activity.detletPicture();
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

	private void upload(final CameraActivity activity, final View button) {
		final Parameter param = activity.getParameter();
		// The form is built before the thread starts, so the worker only sends it.
		final HttpEntity entity = buildEntity(activity, param);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The connection blocks, so it runs off the main thread; a null answer stands for
				// any failure.
				final String answer = post(param.getString("url"), entity);
				// Views and the activity are touched only on the main thread, which is why the
				// result is handed back here.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (answer == null) {
							button.setEnabled(true);
							Toast.makeText(activity, "上传失败,请重试", Toast.LENGTH_LONG).show();
							return;
						}
						Intent result = new Intent();
						result.putExtra("response", answer);
						result.putExtra("img_type", param.getString("img_type"));
						activity.setResult(Activity.RESULT_OK, result);
						activity.finish();
					}
				});
			}
		}, "account-upload").start();
	}

	private static HttpEntity buildEntity(CameraActivity activity, Parameter param) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (String field : FIELDS) {
			String value = param.getString(field);
			// Absent parameters are left out of the form rather than sent as empty parts.
			if (value != null) {
				builder.addTextBody(field, value, text);
			}
		}
		builder.addPart("file", activity.getFileBody());
		return builder.build();
	}

	/** Posts entity to url; the answer's text, or null when it failed. */
	private static String post(String url, HttpEntity entity) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// The header must carry the boundary the entity generated, or the server cannot split
			// the parts.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
			// Any status outside 200 to 299 counts as failure; for example, 302 / 100 = 3 and 500
			// / 100 = 5.
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				// Only the n bytes actually read are copied; the loop ends when read returns -1 at
				// end of stream.
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
