/*
 * Shares one image, from a web URL or a local file path, to a chosen social platform through the
 * Umeng share SDK. It attaches a fixed caption and a bundled thumbnail, and reports the result to
 * a listener tagged with the platform name.
 */
package com.ez08.compass.tools.share;

import android.app.Activity;

import com.ez08.compass.R;
import com.ez08.compass.tools.UmengShareManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ImageShare implements Share {

    String imagePath;

    public ImageShare(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void invoke(Activity activity, SHARE_MEDIA media,String platName) {

        // A null path makes the share do nothing, with no callback.
        if (imagePath != null) {
            UMImage image;
            // Any path that starts with "http" (which covers "https") is loaded as a remote URL;
            // every other path is read as a local file.
            if (imagePath.startsWith("http")) {
                image = new UMImage(activity, imagePath);
            } else {
                image = new UMImage(activity, new File(imagePath));
            }
            // The thumbnail is always the bundled drawable, not a scaled copy of the shared image.
            image.setThumb(new UMImage(activity,R.drawable.thumb));
            new ShareAction(activity).setPlatform(media)
                    .setCallback(new UmengShareManager.MyShareListener(activity, platName))
                    .withText("股海茫茫，为您指南").withMedia(image)
                    .share();
        }

    }
}
