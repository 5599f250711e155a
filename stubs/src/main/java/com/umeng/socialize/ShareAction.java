// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): builds one share and carries it out.
// The board is a plain list dialog of the platforms; a share goes nowhere outside the app and is reported to its listener as done.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    /** Shares started and not yet reported, oldest first. */
    private static final List<ShareAction> pending = new ArrayList<ShareAction>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMImage media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listenerList = new UMShareListener[0];
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listenerList = listeners;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /**
     * Shows the share board: one row per platform of the display list. Picking one hands it to the
     * board callback, or, without one, shares this action's content to it.
     */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].toSnsPlatformName();
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA picked = displayList[which];
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(picked), picked);
                } else {
                    setPlatform(picked);
                    if (callback == null && listenerList.length > 0) {
                        callback = listenerList[0];
                    }
                    share();
                }
            }
        }).show();
    }

    /**
     * Carries the share out: the listener hears onStart at once and, on the main thread, onResult
     * (or onError when there is no platform or nothing to send: no text and no usable media).
     */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        synchronized (pending) {
            pending.add(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    /** Reports every share still pending (the SDK does this when a platform app returns). */
    static void reportPending() {
        List<ShareAction> all;
        synchronized (pending) {
            all = new ArrayList<ShareAction>(pending);
        }
        for (ShareAction a : all) {
            a.report();
        }
    }

    private void report() {
        synchronized (pending) {
            if (!pending.remove(this)) {
                return;
            }
        }
        if (callback == null) {
            return;
        }
        boolean hasText = text != null && !text.isEmpty();
        boolean hasMedia = media != null && media.isValid();
        if (platform == null || !hasText && !hasMedia) {
            callback.onError(platform, new IllegalArgumentException("nothing to share"));
        } else {
            callback.onResult(platform);
        }
    }
}
