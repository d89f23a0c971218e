/*
 * Formats byte counts as readable sizes, and saves a Bitmap as a timestamped JPEG in the app's
 * temp folder on external storage, registering it with the media library and returning its path.
 */
package net.pl.zp_cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.forward.androids.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import net.pl.zp_cloud.common.Settings;

public class FileUtil {
    //将文件大小转为对应字串
    public static String FormetFileSize(long fileS){
        // The "#.00" pattern always prints two decimals, e.g. 1536 bytes is 1536/1024 = 1.5 and
        // prints "1.50KB", while 512 prints "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString ="0B";
        if (fileS ==0){
            return  fileSizeString;
        }

        // Each threshold is a power of 1024, so a unit is chosen only when the value reaches a
        // whole unit of that size.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }

        return fileSizeString;

    }

    /**
     * 将bitmap保存为jpg文件并加入媒体库，返回文件路径
     * @param context
     * @param bitmap
     * @return
     */
    public static String bitmapToFile(Context context, Bitmap bitmap){

        File dcimFile = new File(Environment.getExternalStorageDirectory(), Settings.FILE_PATH);
        File file = new File(dcimFile,Settings.TEMP_PATH);
        // Continues only if the folder exists or can be created; otherwise nothing is written and
        // an empty string is returned.
        if (file.exists() || file.mkdirs()) {
            File mCurrentFile = new File(file, "photo_" + System.currentTimeMillis() + ".jpg");

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mCurrentFile);
                // JPEG at quality 95 of 100. An exception while writing or registering is only
                // printed, and the method still returns the path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                ImageUtils.addImage(context.getContentResolver(),mCurrentFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            return TextUtils.isEmpty(mCurrentFile.getAbsolutePath()) ? "" : mCurrentFile.getAbsolutePath();
        }
        return "";
    }


}
