// Stand-in for Matisse's MimeType (com.zhihu.matisse), written from the app's calls: the image types the picker offers.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mimeTypeName;
    private final Set<String> extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** True when the resolver's type for uri is this type, or the uri's path ends with one of its extensions. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) return false;
        String type = resolver == null ? null : resolver.getType(uri);
        if (type != null) return mimeTypeName.equalsIgnoreCase(type);
        String path = uri.getPath();
        if (path == null || path.lastIndexOf('.') < 0) return false;
        return extensions.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
