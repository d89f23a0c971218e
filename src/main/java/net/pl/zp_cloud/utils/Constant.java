/*
 * Holds the external-storage folder path used as the local photo cache.
 */
package net.pl.zp_cloud.utils;

import android.os.Environment;

public class Constant {
    //照片缓存到本地文件夹，
    public static String PHOTO_DIR = Environment.getExternalStorageDirectory()
            + "/yidongcaibian/PhotoCache";
}
