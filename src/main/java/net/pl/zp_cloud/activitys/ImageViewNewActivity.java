/*
 * Lets the user compose an image manuscript (a title plus a list of photos), either as a new draft
 * or while editing an existing manuscript passed in as a GrgjBean. In new mode the draft is
 * restored from a CacheNews row for the image media type, and on every pause that row is written
 * back; the isFinishSave flag set by the leave dialog decides whether the row survives. Photos
 * come from the camera, the Matisse album picker or PersonalPhotosActivity through
 * onActivityResult and are appended to ImageViewNewList. Submitting builds an Upload that wraps a
 * Gson-serialized News: in edit mode it is stored and started at once, otherwise it is handed to
 * ManuscriptattributeActivity for more attributes.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.barlibrary.ImmersionBar;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.upload.UploadTask;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogExit;
import net.pl.zp_cloud.views.DialogSave;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.ImageViewNewList;
import net.pl.zp_cloud.views.PhotoPop;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageViewNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while cacheNews refers to a row already stored by manager; onPause uses it to choose
     * between updating, deleting and inserting the draft.
     */
    private boolean isHasCache=false;
    private CacheNews cacheNews;
    private CacheNewsManager manager;
    /**
     * Read from the isEdit extra. It switches the visible button between save_tv (edit) and
     * text_next (new), and switches back handling between the unlock dialog and the save-draft
     * dialog.
     */
    private boolean isEdit;
    /**
     * Manuscript being edited. toNext copies its location, publish type, system, priority, id and
     * flow status into the upload when isDirect is true, and unlock uses its id and flow status.
     */
    private GrgjBean newsContent;
    private ImageView text_cancel;
    private PhotoPop photopop;
    private TextView text_next, saveTv;
    private PickFileUtil pickFileUtil;
    /**
     * Cleared only when the user chooses not to save in the leave dialog; onPause then deletes the
     * draft row it has just written.
     */
    private boolean isFinishSave = true;
    /**
     * Passed through unchanged to the upload; defaults to Settings.Edit_Source_Type_Created when
     * the extra is absent.
     */
    private int editSourceType;
    private ExecutorService executor;
    private EditTextField titleEt;
    private ImageViewNewList image_list;

    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_new);
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
        manager = new CacheNewsManager(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        newsContent = (GrgjBean) getIntent().getSerializableExtra("news_Content");
        editSourceType = getIntent().getIntExtra("Edit_Source_Type", Settings.Edit_Source_Type_Created);
        // findview runs after the extras are read because it fills the form from isEdit and
        // newsContent.
        findview();
    }

    private void findview() {
        pickFileUtil = new PickFileUtil(this);
        text_cancel = (ImageView) findViewById(R.id.back_iv);  // 取消
        text_next = (TextView) findViewById(R.id.text_next);
        text_next.setOnClickListener(this);
        text_cancel.setOnClickListener(this);

        titleEt = (EditTextField) findViewById(R.id.news_title);
        image_list = (ImageViewNewList) findViewById(R.id.image_list);
        // The list calls back here when the user asks to add a picture, and the photo source popup
        // is anchored to the list.
        image_list.setMyListener(new ImageViewNewList.MyListener() {
            @Override
            public void selectImg() {
                addImagedialog(image_list);
            }
        });
        saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

        // Edit mode fills the form from the passed manuscript and never reads the draft cache.
        if (isEdit) {
            if (newsContent != null) {
                titleEt.setText(newsContent.getTitle());
                List<PhotoInfo> photoInfos = newsContent.getExtAttrs().getPhotoInfo();
                if (photoInfos != null && photoInfos.size() != 0) {
                    for (PhotoInfo p : photoInfos) {
                        image_list.addImgAndEdit(p);
                    }
                }
            }
            saveTv.setVisibility(View.VISIBLE);
            text_next.setVisibility(View.GONE);
        } else {
            // New mode restores only the first cached image draft returned by the query; any later
            // rows are not read here.
            List<CacheNews> list = manager.queryNewsByType(Settings.NEWS_MEDIA_TYPE_IMAGE);
            if (null != list && list.size() != 0) {
                isHasCache=true;
                cacheNews=list.get(0);
                titleEt.setText(cacheNews.getTitle());
                // The draft stores the photos as a Gson JSON array of PhotoInfo; a null or empty
                // result leaves the list empty.
                List<PhotoInfo> photoInfos = (new Gson()).fromJson(cacheNews.getImgArray(), new TypeToken<List<PhotoInfo>>() {
                }.getType());
                if(null!=photoInfos&& photoInfos.size()!=0) {
                    for (PhotoInfo photoInfo :photoInfos) {
                        image_list.addImgAndEdit(photoInfo);
                    }
                }
            }

            saveTv.setVisibility(View.GONE);
            text_next.setVisibility(View.VISIBLE);
        }

        saveTv.setOnClickListener(this);

        loadingLayout=(RelativeLayout)findViewById(R.id.loading_layout);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(!isEdit){
            String title=titleEt.getText().toString().trim();
            List<PhotoInfo> photoInfoLists=image_list.getPhotoList();
            // An existing row is deleted once both the title and the photo list are empty;
            // otherwise it is overwritten with the current form.
            if(isHasCache){
                if(TextUtils.isEmpty(title)&&(null==photoInfoLists||photoInfoLists.size()==0)) {
                    manager.deleteObject(cacheNews);
                    isHasCache=false;
                }else {
                    cacheNews.setImgArray((new Gson()).toJson(photoInfoLists));
                    cacheNews.setTitle(title);
                    manager.updateObject(cacheNews);
                }
            }else{
                // With no row yet, a new one is inserted even when both fields are empty, tagged
                // with the image media type and the current user; the photo JSON stays unset when
                // there are no photos.
                cacheNews =new CacheNews();
                if(null!=photoInfoLists&& photoInfoLists.size()!=0){
                    cacheNews.setImgArray((new Gson()).toJson(photoInfoLists));
                }
                cacheNews.setTitle(title);
                cacheNews.setMediaType(Settings.NEWS_MEDIA_TYPE_IMAGE);
                cacheNews.setUserId(AppPreference.getUserPreference().getUserId());
                manager.insertObject(cacheNews);
                isHasCache=true;
            }
            // After a no-save choice the row written above is removed, so the next launch's query
            // does not find the discarded draft.
            if(!isFinishSave&&isHasCache){
                manager.deleteObject(cacheNews);
                isHasCache=false;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Edit mode asks before unlocking the manuscript on the server; new mode offers to
            // keep the draft.
            case R.id.back_iv://取消
                if(isEdit){
                    ExitThis();
                }else{
                    finishThis();
                }
                break;
            case R.id.save_tv:
                String titleStr = titleEt.getText().toString().trim();
                List<PhotoInfo> photoInfoLists = image_list.getPhotoList();
                // The title is checked before the photos, so only the first missing field is
                // reported.
                if (titleStr == null || titleStr.length() == 0) {
                    PLToastUtils.showShort("请输入标题");
                } else if (photoInfoLists == null || photoInfoLists.size() == 0) {
                    PLToastUtils.showShort("请添加图片");
                } else {
                    // Disabled while toNext builds and starts the upload; toNext re-enables it
                    // just before finishing.
                    saveTv.setEnabled(false);
                    toNext(titleStr, photoInfoLists, true);
                }
                break;
            case R.id.text_next: // 下一步
                String title = titleEt.getText().toString().trim();
                List<PhotoInfo> photoInfoList = image_list.getPhotoList();
                if (title == null || title.length() == 0) {
                    PLToastUtils.showShort("请输入标题");
                } else if (photoInfoList == null || photoInfoList.size() == 0) {
                    PLToastUtils.showShort("请添加图片");
                } else {
                    toNext(title, photoInfoList, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves at once when nothing has been entered. Otherwise the save dialog's choice sets
     * isFinishSave before finish(), and the onPause that follows acts on that flag.
     */
    private void finishThis() {
        String title=titleEt.getText().toString().trim();
        List<PhotoInfo> photoInfoLists=image_list.getPhotoList();
        if(TextUtils.isEmpty(title)&&(null==photoInfoLists||photoInfoLists.size()==0)) {
            finish();
        }else {
            DialogSave dialogSave=new DialogSave(this);
            dialogSave.show();
            dialogSave.setOnNoSaveListener(new DialogSave.OnNoSaveListener() {
                @Override
                public void onNoSave() {
                    isFinishSave = false;
                    finish();
                }
            });
            dialogSave.setOnSaveListener(new DialogSave.OnSaveListener() {
                @Override
                public void onSave() {
                    isFinishSave = true;
                    finish();
                }
            });
        }
    }

    /**
     * Builds an Upload from the form. With isDirect (edit mode's save), it copies the edited
     * manuscript's metadata, stores the upload, starts its UploadTask and returns isFinish=true.
     * Otherwise an unsaved upload in state NONE goes to ManuscriptattributeActivity under request
     * code 101.
     */
    private void toNext(String titleStr, List<PhotoInfo> photoInfoLists, boolean isDirect) {
        if (isDirect) {
            Upload upload = new Upload();
            upload.setUploadState(Settings.LOADING);
            News news = new News();
            news.setTitle(titleStr);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            // This call must come before the news is serialized into the upload, because it writes
            // each local photo's size into the same PhotoInfo objects.
            upload.setTotalSize(getTotalSiza(photoInfoLists));
            news.setPhotoInfo(photoInfoLists);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_IMAGE);

            news.setLocation(newsContent.getLocation());
            news.setPublishType(newsContent.getPublishType());
            news.setSelectedSystem(newsContent.getSelectedSystem());
            news.setSubmitType("0");
            news.setPriority(newsContent.getPriority());
            news.setId(newsContent.getId());
            news.setFlowStatus(newsContent.getFlowStatus());
            upload.setNews(new Gson().toJson(news));
            // Flags the upload when every photo URL already starts with http, that is, when none
            // of them is a local path.
            if (isOver(photoInfoLists)) {
                upload.setIsOverUploadFiles(true);

            }
            upload.setUploadEditSourceType(editSourceType);
            // The insert runs before the task is created because the task key is built from
            // upload.getId().
            UploadManager.getInstance(this).insertObject(upload);
            UploadTask task = UploadTaskManager.UploadTaskrequest(this,upload.getId() + "", upload);
            task.start();
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(RESULT_OK, intent);
            saveTv.setEnabled(true);
            finish();
        } else {
            Upload upload = new Upload();
            upload.setUploadState(Settings.NONE);
            News news = new News();
            news.setTitle(titleStr);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            upload.setTotalSize(getTotalSiza(photoInfoLists));
            news.setPhotoInfo(photoInfoLists);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_IMAGE);
            upload.setNews(new Gson().toJson(news));
            if (isOver(photoInfoLists)) {
                upload.setIsOverUploadFiles(true);

            }

            Intent intentNext = new Intent(this, ManuscriptattributeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadNews", upload);
            intentNext.putExtras(bundle);
            // onActivityResult matches request code 101 and finishes this screen when the
            // attribute screen returns result 101.
            startActivityForResult(intentNext, 101);
        }
    }

    private boolean isOver(List<PhotoInfo> photoInfoLists) {
        boolean isOver = true;
        for (int i = 0; i < photoInfoLists.size(); i++) {
            PhotoInfo photoInfo = photoInfoLists.get(i);
            if (!photoInfo.getUrl().startsWith("http")) {
                isOver = false;
            }
        }
        return isOver;
    }

    // 添加图片
    private void addImagedialog(View view) {
        // The popup is created once and reused; its three listeners are set again on each show.
        if (photopop == null) {
            photopop = new PhotoPop(ImageViewNewActivity.this, view);
        }
        photopop .show();
        photopop.setTakePictureListener(new PhotoPop.TakePictureListener() {
            @Override
            public void TakePicture() {
                //拍照
                pickFileUtil.openCamera();
            }
        });
        photopop.setOpenAlbumListener(new PhotoPop.OpenAlbumListener() {
            @Override
            public void OpenAlbum() {
                pickFileUtil.openAlbumPhoto();
            }
        });
        photopop.setOpenLibraryListener(new PhotoPop.OpenLibraryListener() {
            @Override
            public void OpenLibrary() {
                Intent intentL = new Intent(ImageViewNewActivity.this, PersonalPhotosActivity.class);
                // ResourceType "1" asks for pictures, matching the resType "1" check in
                // onActivityResult.
                intentL.putExtra("ResourceType", "1");
                startActivityForResult(intentL, Settings.intent_requestCode_PhotoResource);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result yields one file path from PickFileUtil. The media scanner broadcast
        // makes the new file visible to other gallery apps.
        if (PickFileUtil.PICK_PHOTO_FROM_CAMERA == requestCode && Activity.RESULT_OK == resultCode) {
            String path = pickFileUtil.onActivityResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setUrl(path);
                image_list.addImgAndEdit(photoInfo);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            }

        } else if (PickFileUtil.PICK_PHOTO_FROM_ALBUM == requestCode && Activity.RESULT_OK == resultCode) {
            // An album result may carry several paths from Matisse; empty paths are skipped.
            List<String> pathList = Matisse.obtainPathResult(data);
            for (String path : pathList) {
                if (!TextUtils.isEmpty(path)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setUrl(path);
                    image_list.addImgAndEdit(photoInfo);
                }
            }
        }

        // These checks are separate ifs rather than else-ifs, so each request code is tested on
        // every result.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }

        // PersonalPhotosActivity answers with its request code as the result code and a PhotoBean.
        // Only picture resources are added, and the server id is kept with the URL.
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource) {
            if (data != null && data.hasExtra(Settings.intent_photobean_back)) {
                PhotoBean photoBean = (PhotoBean) data.getSerializableExtra(Settings.intent_photobean_back);
                if (photoBean != null && photoBean.getResType().equals("1")) {  //1表示图片
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setUrl(photoBean.getResUrl());
                    photoInfo.setId(photoBean.getId());
                    image_list.addImgAndEdit(photoInfo);
                }
            }
        }
    }


    // 退出
    private void unlock() {
        // Picks the unlock endpoint by flow status: the three listed statuses use unlockNewsApp
        // and any other uses unlockNews. The screen closes only when the server answers code 0;
        // other codes are shown as a toast.
        Call<SimpleBean> call;
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        if (newsContent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsContent.getFlowStatus() == Settings.FlowStatus_YiQian || newsContent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.unlockNewsApp(AppPreference.getUserPreference().getToken(), newsContent.getId());
        } else {
            call = apiService.unlockNews(AppPreference.getUserPreference().getToken(), newsContent.getId());
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode() == 0) {
                        finish();
                    } else {
                        PLToastUtils.showShort(simpleBean.getMsg());
                    }
                } else {
                    // On an HTTP error, the error body is parsed as a SimpleBean, and code 11
                    // triggers a token refresh without closing the screen; a network failure is
                    // ignored.
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(ImageViewNewActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    /**
     * Back follows the same path as the back icon.
     */
    @Override
    public void onBackPressed() {
        if(isEdit){
            ExitThis();
        }else{
            finishThis();
        }
    }

    private void ExitThis() {
        DialogExit dialogExit=new DialogExit(this);
        dialogExit.show();
        dialogExit.setOnExitListener(new DialogExit.OnExitListener() {
            @Override
            public void onExit() {
                unlock();
            }
        });
    }

    //获取上传图片的大小
    private long getTotalSiza(List<PhotoInfo> photoInfoLists) {
        // Sums sizes for local photos only; http, null and empty URLs add nothing. For example,
        // local files of 1000 and 2000 bytes plus one http URL give 3000 bytes plus the multipart
        // overhead of each local file.
        long size = 0;
        if (photoInfoLists != null && photoInfoLists.size() != 0) {
            for (int i = 0; i < photoInfoLists.size(); i++) {
                PhotoInfo photoInfo = photoInfoLists.get(i);
                if (photoInfo.getUrl() != null && photoInfo.getUrl().length() != 0 && !photoInfo.getUrl().startsWith("http")) {
                    long curSize = getSize(photoInfo.getUrl());
                    photoInfo.setTotalSize(curSize);
                    size += curSize;
                }
            }
        }
        return size;
    }

    /**
     * Measures the file by building a multipart form body (userId plus the file part) and reading
     * its contentLength. The result therefore includes boundaries and part headers as well as the
     * file bytes, and an IOException leaves it at 0.
     */
    private long getSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        try {
            size = requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }



}
