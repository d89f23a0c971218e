// Stand-in for Matisse's Item (com.zhihu.matisse.internal.entity): one picked file as a filter sees it.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final Uri uri;
    public final String mimeType;
    /** Bytes; -1 when unknown. */
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }
}
