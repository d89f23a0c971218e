package net.velnelin.plbasiccommon.utils;

import android.text.TextUtils;

import java.io.File;

public final class PLFileUtils {

    private PLFileUtils() {
    }

    /**
     * True when the path names an existing local file.
     */
    public static boolean isFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }
}
