package com.ez08.compass.tools.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.UmengShareManager;
import com.ez08.support.net.NetResponseHandler2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a page: its title and summary with its picture (the app logo when it has none); Sina
 * gets the page address in the text as well. A finished share is reported to the server under the
 * share id ("info").
 */
public class LinkShare implements Share {

    private final String title;
    private final String imgUrl;
    private final String content;
    private final String url;
    private final String id;

    public LinkShare(String title, String imgUrl, String content, String url, String id) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.content = content;
        this.url = url;
        this.id = id;
    }

    @Override
    public void invoke(final Activity activity, SHARE_MEDIA media, String platName) {
        UMImage image;
        if (!TextUtils.isEmpty(imgUrl)) {
            image = new UMImage(activity, imgUrl);
        } else {
            image = new UMImage(activity, R.drawable.logo_);
        }
        String text = title + (TextUtils.isEmpty(content) ? "" : "\n" + content);
        if (media == SHARE_MEDIA.SINA && url != null) {
            text = text + url;
        }
        new ShareAction(activity).setPlatform(media)
                .setCallback(new UmengShareManager.MyShareListener(activity, platName) {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        super.onResult(platform);
                        NetInterface.shareResultNotify(notifyHandler, 100, id, "info");
                    }
                })
                .withText(text).withMedia(image)
                .share();
    }

    /** The answer to the share report is not needed. */
    private static final NetResponseHandler2 notifyHandler = new NetResponseHandler2() {
        @Override
        public void receive(int what, boolean isok, Intent data) {
        }
    };
}
