package com.ez08.compass.fragment;

import android.content.Context;
import android.util.Log;

import com.ez08.support.net.EzNet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests outside EzNet: the JSON/text quote addresses and the feedback form. Every
 * address goes to the app's server (EzNet.serverAddress()): the scheme and host an address names
 * are replaced by the server's, its path and query are kept.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT_MS = 15000;
    /** Where the feedback form is posted. */
    static final String FEEDBACK_PATH = "/app/feedback.php";

    /** The body of a GET of url, or "" when there is no answer. */
    public static String getJsonContent(String url) {
        HttpURLConnection c = null;
        try {
            c = open(onServer(url));
            c.setRequestMethod("GET");
            return answer(c);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, url + ": " + e);
            return "";
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * Posts a feedback text (form field "content") and returns the server's JSON answer
     * {"ret":"OK"|"ERROR","errmsg":URL-encoded}, or "" when there is no answer.
     */
    public String connect(String content, Context context) {
        HttpURLConnection c = null;
        try {
            byte[] form = ("content=" + URLEncoder.encode(content == null ? "" : content, "UTF-8")
                    + "&from=" + URLEncoder.encode(context.getPackageName(), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            c = open(EzNet.serverAddress() + FEEDBACK_PATH);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            c.setFixedLengthStreamingMode(form.length);
            OutputStream out = c.getOutputStream();
            out.write(form);
            out.close();
            return answer(c);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "feedback: " + e);
            return "";
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        return c;
    }

    private static String answer(HttpURLConnection c) throws IOException {
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.w(TAG, c.getURL() + ": HTTP " + c.getResponseCode());
            return "";
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The address on the app's server: "http://host/a/b?x=1|2" becomes SERVER + "/a/b?x=1%7C2"
     * (characters a URI may not hold are percent-encoded).
     */
    static String onServer(String url) {
        String rest = url;
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int slash = url.indexOf('/', scheme + 3);
            rest = slash < 0 ? "/" : url.substring(slash);
        }
        StringBuilder sb = new StringBuilder(EzNet.serverAddress());
        for (byte b : rest.getBytes(StandardCharsets.UTF_8)) {
            int ch = b & 0xff;
            if (ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0) {
                sb.append((char) ch);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(ch >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(ch & 15, 16)));
            }
        }
        return sb.toString();
    }
}
