package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.barlibrary.ImmersionBar;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Progress;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.upload.UploadTaskManager;
import net.pl.zp_cloud.utils.FileUtil;
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogAddLink;
import net.pl.zp_cloud.views.DialogExit;
import net.pl.zp_cloud.views.DialogPickPhotoOrVideo;
import net.pl.zp_cloud.views.DialogSave;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.RichEditor;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Response;

public class GeneralNewActivity extends BaseActivity implements View.OnClickListener{
    private RichEditor richEditor;
    private EditTextField newsTitleEt;
    private DialogPickPhotoOrVideo dialogAlbumCamera;
    /**
     * Read from the intent once. True means edit mode: the save button shows, no draft cache is
     * kept, and exiting goes through the unlock call. False means create mode: the next button
     * shows and drafts are cached in onPause.
     */
    private boolean isEdit;
    /**
     * Only supplied when editing. The save branch of tonext and unlock dereference it, so those
     * paths need isEdit to be true.
     */
    private GrgjBean newsContent;
    private RelativeLayout loadingLayout;
    private LinearLayout bottomLLayout;
    /**
     * Incremented before every inserted image or video and appended to its alt name, e.g. the
     * first pick gives image_1 and the next video gives video_2. It starts at zero for each
     * activity instance.
     */
    private int filepositon = 0;
    /**
     * The cached draft row. isHasCache tells onPause whether this row already exists, so it is
     * updated or deleted rather than inserted again.
     */
    private CacheNews cacheNews;
    private CacheNewsManager manager;
    private boolean isHasCache = false;
    private ExecutorService executor;
    private int editSourceType;
    /**
     * Set false when the user picks "don't save" in the exit dialog, so onPause deletes the draft
     * it has just written.
     */
    private boolean isFinishSave=true;
    private TextView saveTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_new);
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
        manager=new CacheNewsManager(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        newsContent = (GrgjBean) getIntent().getSerializableExtra("news_Content");
        // Falls back to Edit_Source_Type_Created when the extra is absent. It is only copied into
        // the Upload on the save path.
        editSourceType=getIntent().getIntExtra("Edit_Source_Type",Settings.Edit_Source_Type_Created);
        findviews();
    }

    private void findviews() {
        richEditor = (RichEditor) findViewById(R.id.news_edit);
        //设置编辑框字符大小
        richEditor.setFontSize(16);
        richEditor.setEditorFontSize(16);
        richEditor.setEditorFontColor(ContextCompat.getColor(this,R.color.color_black));
        richEditor.setPadding(10, 10, 10, 10);
        richEditor.setPlaceholder(getString(R.string.hint_newcontent));
        bottomLLayout = (LinearLayout) findViewById(R.id.bottom);
        newsTitleEt = (EditTextField) findViewById(R.id.news_title_et);
        // Hides the bottom insertion toolbar while the title has focus and shows it again when
        // focus leaves, so the media buttons appear only while the body is being edited.
        newsTitleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLLayout.setVisibility(View.GONE);
                } else {
                    bottomLLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayout addLinkLLayout = (LinearLayout) findViewById(R.id.news_addlink_layout);
        addLinkLLayout.setOnClickListener(this);
        LinearLayout pickFromAlbumLLayout = (LinearLayout) findViewById(R.id.pick_fromAlbum_layout);
        pickFromAlbumLLayout.setOnClickListener(this);
        LinearLayout pickFromCameraLLayout = (LinearLayout) findViewById(R.id.pick_fromCamera_layout);
        pickFromCameraLLayout.setOnClickListener(this);
        LinearLayout pickFromLibraryLLayout = (LinearLayout) findViewById(R.id.pick_fromLibrary_layout);
        pickFromLibraryLLayout.setOnClickListener(this);
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        TextView nextTv = (TextView) findViewById(R.id.next_tv);
        nextTv.setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_root);
        saveTv = (TextView)findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        // Edit mode fills the editor from newsContent, which must be non-null here.
        if (isEdit) {
            richEditor.setHtml(newsContent.getContent());
            newsTitleEt.setText(newsContent.getTitle());
            saveTv.setVisibility(View.VISIBLE);
            nextTv.setVisibility(View.GONE);
        } else {

           // Create mode restores the first cached draft of this media type, if any. It also sets
           // isHasCache so the next onPause updates that row instead of inserting a new one.
           List<CacheNews> list= manager.queryNewsByType(Settings.NEWS_MEDIA_TYPE);
           if(list!=null &&list.size()!=0){
                isHasCache=true;
                cacheNews=list.get(0);
               richEditor.setHtml(cacheNews.getContent());
               newsTitleEt.setText(cacheNews.getTitle());
           }
            saveTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.VISIBLE);

        }
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Drafts are cached only in create mode. With an existing draft, empty title and body
        // delete it; otherwise it is updated. With no draft, a new one is inserted even when
        // empty, e.g. opening and pausing with nothing typed stores an empty draft, which the next
        // pause then deletes.
        if (!isEdit) {
            String content = richEditor.getHtml();
            String title = newsTitleEt.getText().toString().trim();
            if(isHasCache){
                if(TextUtils.isEmpty(title) && (TextUtils.isEmpty(content)||isEmpty(content))){
                    manager.deleteObject(cacheNews);
                    isHasCache=false;
                }else {
                    cacheNews.setContent(content);
                    cacheNews.setTitle(title);
                    manager.updateObject(cacheNews);
                }
            }else {
                cacheNews=new CacheNews();
                cacheNews.setContent(content);
                cacheNews.setTitle(title);
                cacheNews.setMediaType(Settings.NEWS_MEDIA_TYPE);
                cacheNews.setUserId(AppPreference.getUserPreference().getUserId());
                manager.insertObject(cacheNews);
                isHasCache=true;
            }
            // Runs after the write above. After "don't save" in finishThis, this pause first
            // stores the draft and then removes it at once.
            if(!isFinishSave && isHasCache){
                manager.deleteObject(cacheNews);
                isHasCache=false;
            }

        }
    }

    /**
     * Treats editor markup made only of non-breaking spaces and line breaks as empty, so
     * "&nbsp;<br>&nbsp;" counts as no content. Content must be non-null; callers check
     * TextUtils.isEmpty first, which short-circuits.
     */
    private boolean isEmpty(String content){
        return TextUtils.isEmpty(content.replace("&nbsp;","").replace("<br>",""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Hides the keyboard before a dialog may appear or the activity closes.
                if (PLKeyboardUtils.isSoftInputVisible(this)) {
                    PLKeyboardUtils.hideSoftInput(this);
                }
                // Same routing as onBackPressed: edit mode asks to exit and unlock, create mode
                // may offer to save the draft.
                if (isEdit) {
                    ExitThis();
                } else {
                    finishThis();
                }
                break;
            case R.id.news_addlink_layout:

                DialogAddLink dialogAddLink = new DialogAddLink(this);
                dialogAddLink.show();
                dialogAddLink.setPositiveButtonListener(new DialogAddLink.OnPositiveButtonListener() {
                    @Override
                    public void OnClick(String linkUrl, String linkName) {

                        // The link is inserted only when the dialog's positive button is pressed.
                        richEditor.insertLink(linkUrl, linkName);
                    }
                });
                break;
            case R.id.next_tv:
                // Next needs a title and a body that is not just non-breaking spaces and line
                // breaks.
                String content = richEditor.getHtml();
                String title = newsTitleEt.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    PLToastUtils.showShort("请输入标题");
                    break;
                }
                if (TextUtils.isEmpty(content)||isEmpty(content)) {
                    PLToastUtils.showShort("请输入内容");
                    break;
                }
                tonext(content, title, false);
                break;

            case R.id.pick_fromAlbum_layout:
                // The dialog is kept in a field because onActivityResult handles pick results only
                // while it is non-null, and it asks the dialog to extract the file path.
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_ALBUM);
                dialogAlbumCamera.show();
                break;
            case R.id.pick_fromCamera_layout:
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_CAMERA);
                dialogAlbumCamera.show();
                break;

            case R.id.pick_fromLibrary_layout:
                // The library screen returns a PhotoBean, which onActivityResult reads when both
                // the request and result codes are intent_requestCode_PhotoResource.
                Intent intentL = new Intent(this, PersonalPhotosActivity.class);
                startActivityForResult(intentL, Settings.intent_requestCode_PhotoResource);
                break;

            case R.id.save_tv:

                String contentStr = richEditor.getHtml();
                String titleStr = newsTitleEt.getText().toString().trim();
                if (TextUtils.isEmpty(titleStr)) {
                    PLToastUtils.showShort("请输入标题");
                    break;
                }
                if (TextUtils.isEmpty(contentStr)) {
                    PLToastUtils.showShort("请输入内容");
                    break;
                }
                // Disabled so a second tap cannot start a second tonext. It is re-enabled just
                // before the activity finishes.
                saveTv.setEnabled(false);
                tonext(contentStr, titleStr, true);

                break;
            default:
                break;
        }


    }
    private void finishThis(){
        String content = richEditor.getHtml();
        String title = newsTitleEt.getText().toString().trim();
        // Nothing entered means the activity closes without asking. Otherwise both dialog choices
        // finish; they differ only in isFinishSave, which the following onPause reads to keep or
        // drop the draft.
        if (TextUtils.isEmpty(title) && (TextUtils.isEmpty(content)||isEmpty(content))) {
            finish();
        }else {
            DialogSave dialogSave=new DialogSave(this);
            dialogSave.show();
            dialogSave.setOnNoSaveListener(new DialogSave.OnNoSaveListener() {
                @Override
                public void onNoSave() {
                    isFinishSave=false;
                  finish();
                }
            });
            dialogSave.setOnSaveListener(new DialogSave.OnSaveListener() {
                @Override
                public void onSave() {
                    isFinishSave=true;
                   finish();
                }
            });
        }
    }

    /**
     * Builds the upload record from the editor HTML. isSave true queues it for upload directly
     * (edit mode). False passes it unsent to the attribute screen (create mode).
     */
    private void tonext(String content, String title, boolean isSave) {
        long totalSize = 0;
        List<Progress> resourceArray = null;
        // resourceArray stays null when content is empty. Both branches below treat null and an
        // empty list alike.
        if (content != null && content.length() > 0) {
            Document document = Jsoup.parse(content);

            resourceArray = new ArrayList<Progress>();
            Elements elements = document.getElementsByTag("img");
            for (Element element : elements) {

                String imgSrc = element.attr("src");
                String imgAlt = element.attr("alt");
                if (imgSrc.startsWith("file")) {
                    String url = imgSrc.substring("file://".length());
                    long fileLength = new File(url).length();
                    totalSize += fileLength;
                    Progress progress = new Progress();
                    progress.setFileType("image");
                    progress.setFileAlt(imgAlt);
                    progress.setUrl(url);
                    resourceArray.add(progress);
                }
                System.out.println(imgSrc);
            }
            Elements elementsv = document.getElementsByTag("video");
            for (Element element : elementsv) {
                element.attr("poster");
                Elements elementsource = element.getElementsByTag("source");
                // Each video element needs at least one source child: get(0) on an empty Elements
                // list throws. Only the first source is used.
                String videoSrc = elementsource.get(0).attr("src");
                String videoAlt = element.attr("alt");
                System.out.println(videoSrc);
                if (videoSrc.startsWith("file")) {
                    String url = videoSrc.substring("file://".length());
                    long fileLength = new File(url).length();
                    totalSize +=fileLength;
                    Progress progress = new Progress();
                    progress.setFileAlt(videoAlt);
                    progress.setFileType("video");
                    progress.setUrl(url);
                    resourceArray.add(progress);
                }
            }

        }
        // Edit-mode save: the state is LOADING, and location, publish type, system, priority, id
        // and flow status are copied from newsContent. The submit type is fixed at "0".
        if (isSave) {

            Upload upload = new Upload();
            upload.setUploadState(Settings.LOADING);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            news.setContent(richEditor.getHtml());
            news.setList(resourceArray);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE);
            news.setLocation(newsContent.getLocation());
            news.setPublishType(newsContent.getPublishType());
            news.setSelectedSystem(newsContent.getSelectedSystem());
            news.setSubmitType("0");
            news.setPriority(newsContent.getPriority());
            news.setId(newsContent.getId());
            news.setFlowStatus(newsContent.getFlowStatus());
            // getTotalSize also writes each file's size into its Progress, so it must run before
            // Gson serializes the news for those sizes to appear in the JSON.
            upload.setTotalSize(getTotalSize(news));


            upload.setNews(new Gson().toJson(news));
            // With no local files found, the upload's file stage is marked complete.
            if(resourceArray==null || resourceArray.size()==0){
                upload.setIsOverUploadFiles(true);
            }
            upload.setUploadEditSourceType(editSourceType);
            // The record is stored before the task is built; the task key is the upload's id as a
            // string. The caller gets isFinish=true as the result.
            UploadManager.getInstance(this).insertObject(upload);
            UploadTaskManager.UploadTaskrequest(this, upload.getId() + "", upload).start();
            Intent intent=new Intent();
            intent.putExtra("isFinish",true);
            setResult(RESULT_OK,intent);
            saveTv.setEnabled(true);
            finish();
        } else {

            // Create mode: the state is NONE and only title, author, content and files are set.
            // ManuscriptattributeActivity receives the Upload as a Serializable under request code
            // 101.
            Upload upload = new Upload();
            upload.setUploadState(Settings.NONE);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            news.setContent(richEditor.getHtml());
            news.setList(resourceArray);
            if(resourceArray==null ||resourceArray.size()==0){
                upload.setIsOverUploadFiles(true);
            }
            news.setMediaType(Settings.NEWS_MEDIA_TYPE);
            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            Intent intentNext = new Intent(this, ManuscriptattributeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadNews", upload);
            intentNext.putExtras(bundle);
            startActivityForResult(intentNext,101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick results are handled only while a pick dialog exists. The field is then cleared, so
        // a later unrelated result is not read as a pick.
        if (dialogAlbumCamera != null) {
            switch (requestCode) {
                case PickFileUtil.PICK_PHOTO_FROM_ALBUM:
                    if (resultCode == RESULT_OK) {
                        // Matisse can return several paths. Each non-empty one gets the next
                        // index, e.g. two photos picked with the counter at 0 become image_1 and
                        // image_2. A media-scan broadcast makes each file visible to the gallery.
                        List<String> pathList = Matisse.obtainPathResult(data);
                        for (String path : pathList) {
                            if (!TextUtils.isEmpty(path)) {
                                filepositon += 1;
                                richEditor.insertImage("file://" + path, "image_" + filepositon);
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(path))));
                            }
                        }
                    }
                    break;
                case PickFileUtil.PICK_VIDEO_FROM_ALBUM:
                    // The dialog turns the result into a file path. A cover image is taken from
                    // the video's first frame and inserted with an empty id.
                    String path3 = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(path3)) {
                        filepositon += 1;
                        richEditor.insertVideo("file://" + path3, "video_" + filepositon, getVideoCover(path3), "");
                    }
                    break;

                case PickFileUtil.PICK_PHOTO_FROM_CAMERA:
                    String path1 = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(path1)) {

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(path1))));
                        filepositon += 1;
                        richEditor.insertImage("file://" + path1, "image_" + filepositon);
                    }
                    break;
                case PickFileUtil.PICK_VIDEO_FROM_CAMERA:
                    String path2 = dialogAlbumCamera.onActivityResult(requestCode, resultCode, data);
                    if (!TextUtils.isEmpty(path2)) {
                        filepositon += 1;
                        richEditor.insertVideo("file://" + path2, "video_" + filepositon, getVideoCover(path2), "");
                    }

                    break;
            }
            dialogAlbumCamera = null;
        }
        // A result code of 101 from the attribute screen (request 101) closes this editor too.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }
        if (requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource) {
            if (data != null) {
                if (data.hasExtra(Settings.intent_photobean_back)) {
                    PhotoBean photoBean = (PhotoBean) data.getSerializableExtra(Settings.intent_photobean_back);
                    if (photoBean != null) {

                        // resType "1" inserts an image and "2" a video with its cover URL and id;
                        // any other type is ignored. These remote URLs do not start with "file",
                        // so tonext does not queue them for upload.
                        if (photoBean.getResType().equals("1")) {
                            filepositon += 1;
                            richEditor.insertImage(photoBean.getResUrl(), "image_" + filepositon);
                        } else if (photoBean.getResType().equals("2")) {
                            filepositon += 1;
                            richEditor.insertVideo(photoBean.getResUrl(), "video_" + filepositon, photoBean.getCoverUrl(), photoBean.getId());
                        }
                    }
                }
            }


        }


    }

    /**
     * Takes the sync frame nearest time zero of the local video and has FileUtil write it to a
     * file. Returns the string FileUtil returns for it, which is used as the video's cover.
     */
    private String getVideoCover(String pathVideo) {
        //创建一个视频文件的媒体对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bmp = null;
        retriever.setDataSource(pathVideo);
        //得到视频指定帧的一个bitmap对象
        bmp = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        return FileUtil.bitmapToFile(this, bmp);
    }

    private void unlock() {
        Call<SimpleBean> call;
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Items in the DaiQian, YiQian or CheQian flow statuses use unlockNewsApp; every other
        // status uses unlockNews. Both send the stored token and the item id.
        if (newsContent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsContent.getFlowStatus() == Settings.FlowStatus_YiQian || newsContent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.unlockNewsApp(AppPreference.getUserPreference().getToken(), newsContent.getId());
        } else {
            call = apiService.unlockNews(AppPreference.getUserPreference().getToken(), newsContent.getId());
        }

        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean bean = response.body();
                    // Only a code of 0 in the body closes the editor; any other code shows the
                    // server message and keeps it open.
                    if (bean.getCode() == 0) {
                        finish();
                    } else {
                        PLToastUtils.showShort(bean.getMsg());
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        // An HTTP error whose JSON body carries code 11 triggers a token refresh.
                        // The activity stays open, so the user must try exiting again.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(GeneralNewActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, so the activity stays open.
            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }


    @Override
    public void onBackPressed() {

        if (isEdit) {
            ExitThis();
        } else {
            finishThis();
        }

    }

    /**
     * Only the dialog's exit action proceeds, and then the activity closes only once unlock
     * succeeds.
     */
    private void ExitThis() {
        DialogExit dialogExit = new DialogExit(this);
        dialogExit.show();
        dialogExit.setOnExitListener(new DialogExit.OnExitListener() {
            @Override
            public void onExit() {
                unlock();
            }
        });
    }

    /**
     * Sums the sizes of all listed files and, as a side effect, stores each size on its Progress.
     * A null or empty list gives 0.
     */
    private long getTotalSize(News news) {
        long totalSize = 0;
        if(news.getList()!=null &&news.getList().size()!=0){
            for (int i = 0; i < news.getList().size(); i++) {
                Progress progress = news.getList().get(i);
                if (progress.getFileType().equals("video")) {

                    long size = getSize(true, progress.getUrl());
                    progress.setTotalSize(size);
                    totalSize += size;
                } else {
                    long size = getSize(false, progress.getUrl());
                    progress.setTotalSize(size);
                    totalSize += size;
                }

            }
        }

        return totalSize;
    }

    /**
     * Videos count their raw file length. Images count the full multipart body, so an image's size
     * is its file length plus boundaries, part headers and the userId field. If contentLength
     * throws IOException the size stays 0.
     */
    private long getSize(boolean isVideo, String filePath) {
        long size = 0L;
        File file = new File(filePath);
        if (isVideo) {
            size = file.length();
        } else {
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build();
            try {
                size = requestBody.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }


}
