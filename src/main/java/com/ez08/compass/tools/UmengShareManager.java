package com.ez08.compass.tools;

import android.app.Activity;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.tools.share.Share;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Opens the share board for one screen and hands the picked platform to a Share (ImageShare,
 * ...), which sends its content with a MyShareListener.
 */
public class UmengShareManager {

    /** Platforms on the share board, in this order. */
    static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    private final Activity activity;

    public UmengShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the board; the picked platform runs share.invoke. statKey is the statistics event of
     * this share (e.g. "detail.share"), or null for none.
     */
    public void share(final Share share, final String statKey) {
        new ShareAction(activity).setDisplayList(displaylist)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        share.invoke(activity, share_media, statKey);
                    }
                }).open();
    }

    /**
     * Shares what a page's znzapp:// share link names: "type=image" with "img" shares that picture,
     * otherwise the page "url" with its "title", "content", "img" and share "id". statKey as in share.
     */
    public void shareFactory(String link, String statKey) {
        android.net.Uri uri = android.net.Uri.parse(link);
        String img = uri.getQueryParameter("img");
        if ("image".equals(uri.getQueryParameter("type"))) {
            share(new com.ez08.compass.tools.share.ImageShare(img), statKey);
        } else {
            String id = uri.getQueryParameter("id");
            share(new com.ez08.compass.tools.share.LinkShare(uri.getQueryParameter("title"), img,
                    uri.getQueryParameter("content"), uri.getQueryParameter("url"), id == null ? "0" : id), statKey);
        }
    }

    /**
     * Tells the user how a share went. With a statistics event (platName), a finished share records
     * the platform's code (2 WeChat, 3 Moments, 4 QQ, 5 QZone, 6 Sina) and a cancelled one 7. An
     * event of the form "event@value" records value with it.
     */
    public static class MyShareListener implements UMShareListener {

        private final Activity activity;
        private final String platName;

        public MyShareListener(Activity activity, String platName) {
            this.activity = activity;
            this.platName = platName;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
            record(platform == SHARE_MEDIA.WEIXIN ? "2" : platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "3"
                    : platform == SHARE_MEDIA.QQ ? "4" : platform == SHARE_MEDIA.QZONE ? "5" : "6");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
            record("7");
        }

        private void record(String type) {
            if (platName == null) {
                return;
            }
            int at = platName.indexOf('@');
            String event = at < 0 ? platName : platName.substring(0, at);
            String value = at < 0 ? "" : platName.substring(at + 1);
            CompassApp.addStatis(event, type, value, System.currentTimeMillis());
        }
    }
}
