// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): an image to share (URL, file or resource) with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final String url;
    private final File file;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
        this.file = null;
        this.resId = 0;
    }

    public UMImage(Context context, File file) {
        this.url = null;
        this.file = file;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.file = null;
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** Whether there is something to send: a URL, an existing file or a resource. */
    public boolean isValid() {
        return url != null && !url.isEmpty() || file != null && file.isFile() || resId != 0;
    }
}
