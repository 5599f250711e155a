/*
 * Opens the Umeng share board for five platforms and shares text, text with an image, or a local
 * image file to the platform the user taps. The share methods store their arguments in static
 * fields, and the board listeners read those fields when a platform is tapped, so each call
 * replaces whatever the previous call left. umShareListener reports the outcome with a toast, and
 * when a share with an id succeeds it also notifies the server. Several paths also record a
 * statistic through CompassApp.mgr.
 */
package com.ez08.compass.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ez08.compass.CompassApp;
import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.player.ToastUtils;
import com.ez08.support.net.NetResponseHandler2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

public class UMShareManager {
    private static Activity activity;
    private static String sharecontent;
    private static String sharetitle;
    private static String shareimgurl;
    private static String shareurl;
    private static String shareid;
    /**
     * Platforms offered on the board, in display order.
     */
    static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA};
    /**
     * Set by the two share methods to choose between a text-only share and text with an image in
     * shareBoardlistener.
     */
    private static boolean onlyText=false;
    private static ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (onlyText) {
                new ShareAction(activity).setPlatform(share_media).setCallback(umShareListener)
                        .withText(sharecontent)
                        .share();
            }else{
                UMImage image;
                // A null or empty image URL falls back to the bundled logo drawable.
                if (shareimgurl != null && !shareimgurl.equals("")) {
                    image = new UMImage(activity, shareimgurl);
                } else {
                    image = new UMImage(activity, R.drawable.logo_);
                }
                // Sina gets the content URL appended to its text; the other platforms get only the
                // text and the image.
                if (!share_media.equals(SHARE_MEDIA.SINA)) {
                    new ShareAction(activity).setPlatform(share_media).setCallback(umShareListener)
                            .withText(sharecontent)
                            .withMedia(image)
                            .share();
                } else {
                    new ShareAction(activity).setPlatform(share_media).setCallback(umShareListener)
                            .withText(sharecontent + shareurl)
                            .withMedia(image)
                            .share();
                }
            }
        }
    };
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The text-only and image methods set shareid to null, so only the full share method
            // reaches the server. Request code 100 goes to mHandler, which ignores the reply.
            if (shareid != null) {
                NetInterface.shareResultNotify(mHandler, 100, shareid, "info");
            }
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
            // A cancel is recorded under statistic code 7; the image listener uses codes 2 to 6
            // for the chosen platform.
            CompassApp.mgr.addStatis("detail.share", "7", "", System.currentTimeMillis());
        }
    };

    /**
     * Sets every field the board listener reads before opening the board, since the listener only
     * runs later, when a platform is tapped.
     */
    public static void share(Activity act, String content, String title, String imgurl, String contenturl, String id) {
        onlyText=false;
        shareimgurl = imgurl;
        activity = act;
        sharecontent = content;
        sharetitle = title;
        shareurl = contenturl;
        shareid = id;
        new ShareAction(act).setDisplayList(displaylist)
                .setListenerList(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }
    public static void share(Activity act, String content) {
        onlyText=true;
        shareid=null;
        activity=act;
        sharecontent=content;
        new ShareAction(act).setDisplayList(displaylist)
                .setListenerList(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }
    /**
     * Uses its own MyShareListener with the file path instead of the shared listener, so onlyText
     * and the text fields are not read.
     */
    public static void shareImage(Activity act, String file) {
        shareid=null;
        activity=act;
        new ShareAction(activity).setDisplayList(displaylist)
                .setListenerList(umShareListener).
                setShareboardclickCallback(new MyShareListener(file))
                .open();

    }
    public static class MyShareListener implements  ShareBoardlistener
    {
        String path;
        public MyShareListener(String path)
        {
            this.path =path;
        }
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            UMImage image = new UMImage(activity, new File(path));
            if (!share_media.equals(SHARE_MEDIA.SINA)) {
                // QZONE is refused with a toast, and no share is started; only the statistic is
                // recorded.
                if (share_media.equals(SHARE_MEDIA.QZONE)) {
                    ToastUtils.show(activity, "暂不能分享到qzone哦");
                    CompassApp.mgr.addStatis("detail.share", "5", "", System.currentTimeMillis());
                } else {
                    if (share_media.equals(SHARE_MEDIA.QQ)) {
                        CompassApp.mgr.addStatis("detail.share", "4", "", System.currentTimeMillis());
                    } else if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                        CompassApp.mgr.addStatis("detail.share", "2", "", System.currentTimeMillis());
                    } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        CompassApp.mgr.addStatis("detail.share", "3", "", System.currentTimeMillis());
                    }
                    new ShareAction(activity).setPlatform(share_media).setCallback(umShareListener)
                            .withMedia(image)
                            .share();
                }
            } else {
                CompassApp.mgr.addStatis("detail.share", "6", "", System.currentTimeMillis());
                // Sina gets a fixed caption with the image; the other platforms get the image
                // alone.
                new ShareAction(activity).setPlatform(share_media).setCallback(umShareListener)
                        .withMedia(image)
                        .withText("股海茫茫，为您导航")
                        .share();
            }
        }
    }
    static NetResponseHandler2 mHandler = new NetResponseHandler2() {
        @Override
        public void receive(int requestCode, boolean isOk, Intent data) {
        }
    };
}
