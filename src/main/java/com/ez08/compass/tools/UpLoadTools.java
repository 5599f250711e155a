package com.ez08.compass.tools;

import android.util.Base64;

import com.ez08.support.net.EzNet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads an image (avatar or chat picture) to the image server. Blocking: call it off the main
 * thread.
 */
public class UpLoadTools {
	/** Path of the image upload on the server; the stored image is served back at the returned imageid. */
	public static final String UPLOAD_PATH = "/upload/image";
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Posts the file as a form (name, image = the bytes in Base64) and returns the server's answer
	 * (code, errmsg, imageid), or null when the file can't be read or the server can't be reached.
	 */
	public UpLoadEntity uploadFile(File file) {
		HttpURLConnection conn = null;
		try {
			byte[] bytes = read(file);
			String form = "name=" + URLEncoder.encode(file.getName(), "UTF-8") + "&image="
					+ URLEncoder.encode(Base64.encodeToString(bytes, Base64.NO_WRAP), "UTF-8");
			conn = (HttpURLConnection) new URL(EzNet.serverAddress() + UPLOAD_PATH).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			JSONObject json = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
			UpLoadEntity entity = new UpLoadEntity();
			entity.setCode(json.optInt("code", -1));
			entity.setErrmsg(json.optString("errmsg", ""));
			entity.setImageid(json.optString("imageid", ""));
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] read(File file) throws java.io.IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
