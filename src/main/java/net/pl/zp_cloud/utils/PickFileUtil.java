/*
 * Lets an Activity get a local file path for a photo or video chosen from the gallery or taken
 * with the camera. Each open method first requests runtime permissions through PLPermissionUtils
 * and, once they are granted, starts a picker or the camera with one of four request codes. The
 * host Activity must pass its onActivityResult through to this object's onActivityResult, which
 * maps the code back to a path. Camera photos use the file chosen before launch and held in
 * mCurrentFile, while videos return as Uris that are resolved through MediaStore or Downloads
 * queries.
 */
package net.pl.zp_cloud.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;

public class PickFileUtil {
    /**
     * Used to start every picker and, as a Context, to query content Uris; results return through
     * this Activity's onActivityResult.
     */
    private Activity context;
    /**
     * Set when a camera photo is requested and read back when PICK_PHOTO_FROM_CAMERA returns. An
     * instance that did not request the photo (the Activity was recreated meanwhile) has none and
     * returns null for it.
     */
    private File mCurrentFile;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult;
     * PICK_PHOTO_FROM_ALBUM is also the result code for the Matisse picker.
     */
    public static final int PICK_PHOTO_FROM_ALBUM = 1001;
    public static final int PICK_VIDEO_FROM_ALBUM = 1002;
    public static final int PICK_PHOTO_FROM_CAMERA = 1003;
    public static final int PICK_VIDEO_FROM_CAMERA = 1004;

    public PickFileUtil(Activity context) {
        this.context = context;
    }

    //打开相册多选图片
    public void openAlbumPhoto() {
        // The picker opens only from onGranted; onDenied is empty, so a denial shows no picker and
        // delivers no result.
        PLPermissionUtils.permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        openAlbum();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                    }
                })
                .request();
    }

    //打开相册选择视频
    public void openAlbumVideo() {
        PLPermissionUtils.permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // ACTION_PICK on the external video table; the chosen item's Uri returns
                        // under PICK_VIDEO_FROM_ALBUM.
                        Intent intentV = new Intent("android.intent.action.PICK");
                        intentV.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        context.startActivityForResult(intentV, PICK_VIDEO_FROM_ALBUM);
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                    }
                })
                .request();
    }

    //打开照相机拍图片
    public void openCamera() {
        PLPermissionUtils.permission(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        Environment.getExternalStorageState();
                        File dcimFile = new File(Environment.getExternalStorageDirectory(), Settings.FILE_PATH);
                        File file = new File(dcimFile, Settings.TEMP_PATH);
                        // The target is a new timestamped file in the same temp folder that
                        // FileUtil.bitmapToFile uses; if that folder cannot be created, the camera
                        // is not opened.
                        if (file.exists() || file.mkdirs()) {
                            mCurrentFile = new File(file, "photo_" + System.currentTimeMillis() + ".jpg");
                        } else {
                            return;
                        }
                        Intent intentC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri imageUri = FileProvider.getUriForFile(context, "net.pl.zp_cloud.provider", mCurrentFile);
                            intentC.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intentC.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        } else {
                            // Below Android 7.0 the camera app receives a plain file Uri to write
                            // into.
                            intentC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
                        }
                        // The camera writes into mCurrentFile, and onActivityResult later returns
                        // that path without reading the result Intent.
                        context.startActivityForResult(intentC, PICK_PHOTO_FROM_CAMERA);
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                    }
                })
                .request();
    }

    //照相机拍摄视频
    public void openCameraVideo() {
        PLPermissionUtils.permission(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // No output Uri is supplied, so the camera app chooses where to store the
                        // video and returns its content Uri in the result Intent, which
                        // onActivityResult resolves.
                        Intent intentV = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        context.startActivityForResult(intentV, PICK_VIDEO_FROM_CAMERA);
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {

                    }
                })
                .request();
    }

    /**
     * Call from the host Activity's onActivityResult with its arguments; returns an absolute path,
     * or null for a non-OK result, for an unresolved Uri, or for a request code with no case here,
     * such as PICK_PHOTO_FROM_ALBUM.
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        String filePath = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_VIDEO_FROM_ALBUM:
                    // From KitKat, document Uris from the system picker are also decoded; earlier
                    // versions query the Uri directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //            4.4及4.4以上版本才有用，使用封装过了的判断     智能选择图片
                        filePath = handleImageOnKitKat(data, PICK_VIDEO_FROM_ALBUM);
                    } else {
                        filePath = handleImageBeforeKitKat(data, PICK_VIDEO_FROM_ALBUM);
                    }
                    break;
                //照相机拍摄图片
                case PICK_PHOTO_FROM_CAMERA:
                    // The file name was fixed before launch, so no result data is needed; whether
                    // the file exists is not checked here.
                    if (mCurrentFile != null) {
                        filePath = mCurrentFile.getAbsolutePath();
                    }
                    break;
                case PICK_VIDEO_FROM_CAMERA:
                    // Camera videos go through the same path as album videos, with the video
                    // request code, so their content Uri is read through the video table's DATA
                    // column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //            4.4及4.4以上版本才有用，使用封装过了的判断     智能选择图片
                        filePath = handleImageOnKitKat(data, PICK_VIDEO_FROM_ALBUM);
                    } else {
                        filePath = handleImageBeforeKitKat(data, PICK_VIDEO_FROM_ALBUM);
                    }
                    break;
            }
        }

        return filePath;
    }

    /**
     * Resolves the Uri in the result Intent by its kind: media documents by id in the Images or
     * Video table, download documents by a raw path or a downloads id, other content Uris by
     * direct query, and file Uris by their path.
     */
    private String handleImageOnKitKat(Intent data, int requestCode) {
        /**
         * Android4.4及以上系统专门为第三方应用提供了API
         *
         */
        String imagePath = null;
        Uri imageUri = data.getData();
        // For document Uris the provider authority decides how the document id maps to a file; any
        // other document authority leaves the path null.
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // 解析出数字格式的id

                String id = docId.split(":")[1];//document id 为"类型:id"格式

                // Selects the row whose _ID equals the part of the "type:id" document id after the
                // colon.
                String selection = MediaStore.Images.Media._ID + "=" + id;

                // Only PICK_PHOTO_FROM_ALBUM queries the Images table; every other code, including
                // both video codes passed in by onActivityResult, queries Video.
                if (requestCode == PICK_PHOTO_FROM_ALBUM) {
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,requestCode);
                } else {
                    imagePath = getImagePath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection,requestCode);
                }
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {

                // Download document ids are numeric on older systems. Newer ones also give
                // "raw:" followed by the file's path, or other ids, which are queried as they stand.
                if (docId.startsWith("raw:")) {
                    // e.g. "raw:/sdcard/Download/a.mp4" yields "/sdcard/Download/a.mp4", the text
                    // after the four-character prefix.
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    // A numeric id is appended to the public downloads content Uri, and that row's
                    // DATA column is read.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                    imagePath = getImagePath(contentUri, null,requestCode);
                } else {
                    // Any other download id is queried through the document Uri itself.
                    imagePath = getImagePath(imageUri, null, requestCode);
                }

            }

        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) { // 如果是content类型的Uri
            // A plain content Uri is queried directly with no selection.
            imagePath = getImagePath(imageUri, null, requestCode);

        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) { // 如果是File类型的Uri，直接获取路径即可
            // A file Uri already carries the path.
            imagePath = imageUri.getPath();

        }
        return imagePath;
    }

    /**
     * 处理图片4.4之前的版本
     *
     * @param data
     */
    private String handleImageBeforeKitKat(Intent data, int requestCode) {
        Uri imageUri = data.getData();
        // No document handling here: the returned Uri is queried as it stands.
        return getImagePath(imageUri, null, requestCode);
    }

    /**
     * Reads the DATA column of the first row the query returns, from the Images or the Video
     * column set by request code; returns null when the cursor is null or empty, or when the query
     * throws, in which case the exception is printed.
     */
    private String getImagePath(Uri uri, String selection, int requestCode) {
        String Path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (requestCode == PICK_PHOTO_FROM_ALBUM) {
                        Path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } else {
                        Path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    }

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Path;
    }


    /**
     * 打开相册多选图片
     */
    private void openAlbum() {
        // Matisse multi-select of images only: up to 9 items with numbered checks, no capture
        // inside the picker, portrait only, 4 columns, Glide loading, and a GIF size filter; the
        // two listeners only log, and the selection returns under PICK_PHOTO_FROM_ALBUM.
        Matisse.from(context)
                .choose(MimeType.ofImage(), true)//MimeType.ofAll()最后一个参数代表是否显示 具体类型的图标
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "net.pl.zp_cloud.provider"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
                .maxSelectable(9)
                .addFilter(new GifSizeFilter(320, 320, 5242880))//最小（320，320） 最大5M
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.space_100))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new Glide4Engine())//Picasso_PhotoAdapter  Glide4Engine   UilEngine  切换不同加载引擎
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        PLLogUtils.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .originalEnable(true)
                .maxOriginalSize(10)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        PLLogUtils.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .spanCount(4)//每行显示
                .showSingleMediaType(true)//false:座下分类切换文件类型  true：只显示一种文件类型
                .originalEnable(false)//是否显示“原图”
                .forResult(PICK_PHOTO_FROM_ALBUM);
    }

}
