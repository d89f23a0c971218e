/*
 * Runs the screen for writing or editing a video news item: a title, one video shown by a cover
 * image, and a rich HTML body with images and links. A new item is kept as a local draft:
 * findviews restores it and onPause inserts, updates or deletes it. The "next" path then builds an
 * Upload record and hands it to ManuscriptattributeActivity. In edit mode the fields are filled
 * from the GrgjBean extra, and "save" stores an Upload and starts its upload task at once. Leaving
 * edit mode goes through an exit dialog and a server unlock request, and onActivityResult feeds
 * picked images into the editor and the picked video into pathVideo.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.TbsVideo;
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
import net.pl.zp_cloud.bean.VideoInfo;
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
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogAddLink;
import net.pl.zp_cloud.views.DialogExit;
import net.pl.zp_cloud.views.DialogPickPhotoOrVideo;
import net.pl.zp_cloud.views.DialogSave;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.RichEditor;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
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

public class VideoNewsActivity extends BaseActivity implements View.OnClickListener {
    private RichEditor richEditor;
    private DialogPickPhotoOrVideo dialogVideo;
    private PickFileUtil pickFileUtil;
    /**
     * Counts images inserted by this activity instance; each insert bumps it first, so the first
     * image gets the alt "image_1", the next "image_2", and so on.
     */
    private int filepositon = 0;
    private EditTextField newsTitleEt;
    /**
     * Local file path of the chosen video, or in edit mode the server URL from VideoInfo; set to
     * "" when the video is deleted. tonext treats an "http" prefix as already uploaded.
     */
    private String pathVideo;
    /**
     * Set only from an existing VideoInfo in edit mode and cleared by the delete button; sent back
     * only in the save branch of tonext.
     */
    private String entityId;
    /**
     * Server cover address of an edited video; a newly picked local video gets its cover from
     * showVideo instead and leaves this unchanged.
     */
    private String coverUrl;
    private LinearLayout addVideoLLayout;
    private ImageView bgVideoIv;
    private ImageView playVideoIv;
    private RelativeLayout showVideoRLayout;
    private RelativeLayout loadingLayout;
    /**
     * Chooses between save and next, between the exit and save dialogs, and whether onPause writes
     * a draft at all.
     */
    private boolean isEdit; //是否是编辑
    private GrgjBean newsContent;
    /**
     * Falls back to Settings.Edit_Source_Type_Created when the extra is absent, and is copied
     * unchanged onto the Upload in the save branch.
     */
    private int editSourceType;//编辑来源

    private CacheNews cacheNews;
    private CacheNewsManager manager;
    /**
     * True when cacheNews is a row already in the draft store, so onPause updates or deletes it
     * instead of inserting a new one.
     */
    private boolean isHasCache = false;

    private RelativeLayout rootLayout;
    private VideoInfo videoInfo;
    private TextView saveTv;

    /**
     * Starts true; only the "don't save" choice in finishThis sets it false, which makes the
     * onPause that follows finish() delete the draft it has just written.
     */
    private boolean isFinishSave = true;
    private ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_news);
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();

        manager = new CacheNewsManager(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        newsContent = (GrgjBean) getIntent().getSerializableExtra("news_Content");
        editSourceType = getIntent().getIntExtra("Edit_Source_Type", Settings.Edit_Source_Type_Created);

        // The intent extras must be read first, because findviews branches on isEdit and
        // newsContent.
        findviews();
    }

    /**
     * 初始化view
     */
    private void findviews() {

        richEditor = (RichEditor) findViewById(R.id.news_edit);
        richEditor.setFontSize(16);
        richEditor.setEditorFontSize(16);
        richEditor.setEditorFontColor(ContextCompat.getColor(this, R.color.color_black));
        richEditor.setPadding(10, 10, 10, 30);
        richEditor.setPlaceholder(getString(R.string.hint_newcontent));
        LinearLayout addLinkLLayout = (LinearLayout) findViewById(R.id.news_addlink_layout);
        addLinkLLayout.setOnClickListener(this);
        LinearLayout pickFromAlbumLLayout = (LinearLayout) findViewById(R.id.pick_fromAlbum_layout);
        pickFromAlbumLLayout.setOnClickListener(this);
        LinearLayout pickFromCameraLLayout = (LinearLayout) findViewById(R.id.pick_fromCamera_layout);
        pickFromCameraLLayout.setOnClickListener(this);
        LinearLayout pickFromLibraryLLayout = (LinearLayout) findViewById(R.id.pick_fromLibrary_layout);
        pickFromLibraryLLayout.setOnClickListener(this);

        final RelativeLayout layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        final LinearLayout bottomLLayout = (LinearLayout) findViewById(R.id.bottom);


        newsTitleEt = (EditTextField) findViewById(R.id.news_title_et);
        // While the title has focus the editor loses focus, the bottom toolbar is hidden and the
        // video area is forced visible; the layout listener below skips its own check in this
        // case.
        newsTitleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    richEditor.clearFocusEditor();
                    bottomLLayout.setVisibility(View.GONE);
                    layoutVideo.setVisibility(View.VISIBLE);
                } else {
                    bottomLLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // A tap on the editor view moves input focus into the editable content.
        richEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.focusEditor();
            }
        });

        pickFileUtil = new PickFileUtil(this);

        addVideoLLayout = (LinearLayout) findViewById(R.id.linear_addvideo);
        addVideoLLayout.setOnClickListener(this);

        showVideoRLayout = (RelativeLayout) findViewById(R.id.show_video_layout);
        bgVideoIv = (ImageView) findViewById(R.id.bg_video_iv);
        playVideoIv = (ImageView) findViewById(R.id.play_video_iv);
        playVideoIv.setOnClickListener(this);

        ImageView delete = (ImageView) findViewById(R.id.delete_video_iv);
        delete.setOnClickListener(this);

        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        TextView nextTv = (TextView) findViewById(R.id.next_tv);
        nextTv.setOnClickListener(this);


        saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

        //如果新闻是编辑的
        if (isEdit) {
            // With a null newsContent the fields stay empty, but the save button is still shown
            // below.
            if (newsContent != null) {
                //设置文章标题
                newsTitleEt.setText(newsContent.getTitle());
                //设置视频新闻
                if (newsContent.getExtAttrs().getVideoInfo() != null) {
                    videoInfo = newsContent.getExtAttrs().getVideoInfo();
                    //保存视频信息，再编辑保存时使用
                    entityId = videoInfo.getId();
                    pathVideo = videoInfo.getUrl();//视频地址
                    coverUrl = videoInfo.getThumbUrl();//视频封面地址
                    //加载封面
                    PLImageLoaderUtil.getInstance().loadImage(coverUrl, bgVideoIv);//显示封面
                    showVideoRLayout.setVisibility(View.VISIBLE);
                    addVideoLLayout.setVisibility(View.GONE);
                }

                //设置内容
                richEditor.setHtml(newsContent.getContent());
            }

            // Edit mode offers only save; the next button belongs to new items.
            saveTv.setVisibility(View.VISIBLE);
            nextTv.setVisibility(View.GONE);

        } else {//如果不是编辑，就是获取缓存的数据
            // Only the first draft of video media type is restored; any further rows in the list
            // are ignored.
            List<CacheNews> list = manager.queryNewsByType(Settings.NEWS_MEDIA_TYPE_VIDEO);
            if (list != null && list.size() != 0) {
                isHasCache = true;
                cacheNews = list.get(0);
                // When the draft's video file is still there, the cover is rebuilt from its first
                // frame. Otherwise (no path, or the file was deleted or moved) the add-video entry
                // is shown.
                if (!TextUtils.isEmpty(cacheNews.getVideoUrl()) && new File(cacheNews.getVideoUrl()).exists()) {
                    pathVideo = cacheNews.getVideoUrl();
                    showVideo();
                } else {
                    showVideoRLayout.setVisibility(View.GONE);
                    addVideoLLayout.setVisibility(View.VISIBLE);
                }
                richEditor.setHtml(cacheNews.getContent());
                newsTitleEt.setText(cacheNews.getTitle());
            }
            saveTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.VISIBLE);
        }
        saveTv.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        // 软键盘弹出时隐藏视频区域
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (!newsTitleEt.isFocused()) {
                    if (heightDifference > 200){
                        layoutVideo.setVisibility(View.GONE);
                    }else {
                        layoutVideo.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }
    /*******************************************************
     * 缓存生命周期（onPause）
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Edit mode never reads or writes the draft store; only new items are cached.
        if (!isEdit) {
            String content = richEditor.getHtml();
            String title = newsTitleEt.getText().toString().trim();
            if (isHasCache) {
                // A draft counts as empty only when the title, the video path and the content are
                // all empty. Content that is only "&nbsp;" and "<br>" counts as empty, e.g.
                // "<br>&nbsp;<br>". An empty draft is deleted rather than kept.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(pathVideo) && (TextUtils.isEmpty(content) || isEmpty(content))) {
                    manager.deleteObject(cacheNews);
                    isHasCache = false;
                } else {
                    cacheNews.setVideoUrl(pathVideo);
                    cacheNews.setContent(content);
                    cacheNews.setTitle(title);
                    manager.updateObject(cacheNews);
                }
            } else {
                // With no draft row yet, one is inserted even when everything is empty; the next
                // pause then finds it empty and deletes it.
                cacheNews = new CacheNews();
                cacheNews.setVideoUrl(pathVideo);
                cacheNews.setContent(content);
                cacheNews.setTitle(title);
                cacheNews.setMediaType(Settings.NEWS_MEDIA_TYPE_VIDEO);
                cacheNews.setUserId(AppPreference.getUserPreference().getUserId());
                manager.insertObject(cacheNews);
                isHasCache = true;
            }

            // This runs after the insert or update, so a "don't save" exit always removes the row,
            // whatever was just written.
            if (!isFinishSave && isHasCache) {
                manager.deleteObject(cacheNews);
                isHasCache = false;
            }

        }
    }

    /**
     * 去掉&nbsp;和<br>后判断内容是否为空
     */
    private boolean isEmpty(String content) {
        // The check strips "&nbsp;" and "<br>" before testing for emptiness, so "&nbsp;<br>"
        // counts as empty.
        if (TextUtils.isEmpty(content.replace("&nbsp;", "").replace("<br>", ""))) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The keyboard is hidden first. Edit mode asks about exiting and releasing the lock,
            // while a new item asks about keeping the draft.
            case R.id.back_iv:
                //隐藏软键盘
                if (PLKeyboardUtils.isSoftInputVisible(this)) {
                    PLKeyboardUtils.hideSoftInput(this);
                }
                if (isEdit) {
                    ExitThis();
                } else {
                    finishThis();
                }
                break;
            // Checks run in order title, video, content, and only the first failure is toasted.
            // The content check tests the raw HTML length, so content such as "<br>" passes here
            // even though isEmpty would call it empty.
            case R.id.next_tv:
                String content = richEditor.getHtml();
                String videoNewsTitle = newsTitleEt.getText().toString().trim();
                if (videoNewsTitle == null || videoNewsTitle.length() == 0) {
                    PLToastUtils.showShort("请输入标题");
                } else if (pathVideo == null || pathVideo.length() == 0) {
                    PLToastUtils.showShort("请添加视频");
                } else if (content == null || content.length() == 0) {
                    PLToastUtils.showShort("请输入内容");
                } else {
                    tonext(content, videoNewsTitle, false);
                }
                break;
            case R.id.news_addlink_layout:
                final DialogAddLink dialogAddLink = new DialogAddLink(this);
                dialogAddLink.show();
                // The listener is attached after show(); the confirmed link is inserted into the
                // editor with its name as text.
                dialogAddLink.setPositiveButtonListener(new DialogAddLink.OnPositiveButtonListener() {
                    @Override
                    public void OnClick(String linkUrl, String linkName) {
                        richEditor.insertLink(linkUrl, linkName);
                    }
                });

                break;
            case R.id.linear_addvideo:
                // The dialog is kept in a field because its picker results come back through
                // onActivityResult, which hands the video request codes back to it.
                dialogVideo = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_VIDEO);
                dialogVideo.show();
                break;

            case R.id.pick_fromAlbum_layout:
                pickFileUtil.openAlbumPhoto();
                break;
            case R.id.pick_fromCamera_layout:
                pickFileUtil.openCamera();
                break;
            case R.id.pick_fromLibrary_layout:
                Intent intentL = new Intent(this, PersonalPhotosActivity.class);
                // Type "1" matches the getResType() check in onActivityResult, which accepts only
                // type "1" items from the library.
                intentL.putExtra("ResourceType", "1");
                startActivityForResult(intentL, Settings.intent_requestCode_PhotoResource);
                break;

            // Clearing all three values means a later save sends an empty VideoInfo, and both next
            // and save refuse to continue until another video is picked.
            case R.id.delete_video_iv:
                showVideoRLayout.setVisibility(View.GONE);
                addVideoLLayout.setVisibility(View.VISIBLE);
                pathVideo = "";
                entityId = "";
                coverUrl = "";
                break;
            case R.id.play_video_iv:
                // When the TBS player cannot be used, the tap does nothing; pathVideo may be a
                // local file or a server URL here.
                if (TbsVideo.canUseTbsPlayer(this)) {
                    TbsVideo.openVideo(getApplicationContext(), pathVideo);
                }
                break;
            case R.id.save_tv:
                String contentStr = richEditor.getHtml();
                String videoNewsTitleStr = newsTitleEt.getText().toString().trim();
                if ((videoNewsTitleStr == null) || videoNewsTitleStr.length() == 0) {
                    PLToastUtils.showShort("请输入标题");
                } else if (pathVideo == null || pathVideo.length() == 0) {
                    PLToastUtils.showShort("请添加视频");
                } else if (contentStr == null || contentStr.length() == 0) {
                    PLToastUtils.showShort("请输入内容");
                } else {
                    // Disabled to stop a second submit; tonext enables it again just before
                    // finish(). A failed validation never disables it.
                    saveTv.setEnabled(false);
                    tonext(contentStr, videoNewsTitleStr, true);
                }
                break;
        }
    }

    private void finishThis() {
        String content = richEditor.getHtml();
        String title = newsTitleEt.getText().toString().trim();
        // Same emptiness rule as onPause. An empty draft closes at once, and the onPause that
        // follows deletes any stored row because the draft is empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(pathVideo) && (TextUtils.isEmpty(content) || isEmpty(content))) {
            finish();
        } else {
            final DialogSave dialogSave = new DialogSave(this);
            dialogSave.show();
            dialogSave.setOnNoSaveListener(new DialogSave.OnNoSaveListener() {
                @Override
                public void onNoSave() {
                    // Marks the draft for deletion in the onPause that finish() triggers; the save
                    // choice leaves it true, so onPause keeps the draft.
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

    private void tonext(String content, String title, boolean isSave) {
        long totalSize = 0;

        List<Progress> resourceArray = null;
        if (content != null && content.length() > 0) {
            Document document = Jsoup.parse(content);
            resourceArray = new ArrayList<>();
            Elements elements = document.getElementsByTag("img");// 查找img标签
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
        }
        // The save branch copies author, location, publish type, system, priority, id and flow
        // status from newsContent, so it needs the edit-mode extra. Save is only shown in edit
        // mode.
        if (isSave) {
            Upload upload = new Upload();
            upload.setUploadState(Settings.LOADING);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(newsContent.getAuthor());
            news.setContent(richEditor.getHtml());
            news.setList(resourceArray);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_VIDEO);


            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setId(entityId);
            videoInfo.setUrl(pathVideo);
            videoInfo.setThumbUrl(coverUrl);

            news.setVideoInfo(videoInfo);
            news.setLocation(newsContent.getLocation());
            news.setPublishType(newsContent.getPublishType());
            news.setSelectedSystem(newsContent.getSelectedSystem());

            news.setSubmitType("0");

            news.setPriority(newsContent.getPriority());

            news.setId(newsContent.getId());
            news.setFlowStatus(newsContent.getFlowStatus());

            // getTotalSize writes each item's own size into the Progress objects, so it must run
            // before the News is turned into JSON for those sizes to be stored.
            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            // Marks the record as having nothing left to send when there are no local images and
            // the video is empty or already a server URL. An edit that keeps its http video and
            // adds no images is an example.
            if ((resourceArray == null || resourceArray.size() == 0) && (pathVideo == null || pathVideo.length() == 0 || pathVideo.startsWith("http"))) {
                upload.setIsOverUploadFiles(true);
            }
            upload.setUploadEditSourceType(editSourceType);
            // The record is inserted before the task starts, and the task is keyed by the id read
            // from it afterwards.
            UploadManager.getInstance(this).insertObject(upload);

            UploadTaskManager.UploadTaskrequest(this, "" + upload.getId(), upload).start();

            Intent intent = new Intent();
            // Tells the caller that the item was submitted, then the screen closes.
            intent.putExtra("isFinish", true);
            setResult(RESULT_OK, intent);
            saveTv.setEnabled(true);
            finish();

        } else {
            // Unlike save, nothing is stored here: the Upload is sent as a Serializable extra,
            // with state NONE, the current user as author and a VideoInfo holding only the path.
            Upload upload = new Upload();
            upload.setUploadState(Settings.NONE);
            News news = new News();
            news.setTitle(title);
            news.setAuthor(AppPreference.getUserPreference().getUserName());
            news.setContent(richEditor.getHtml());
            news.setList(resourceArray);
            news.setMediaType(Settings.NEWS_MEDIA_TYPE_VIDEO);

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setUrl(pathVideo);
            news.setVideoInfo(videoInfo);

            upload.setTotalSize(getTotalSize(news));
            upload.setNews(new Gson().toJson(news));
            if ((resourceArray == null || resourceArray.size() == 0) && (pathVideo == null || pathVideo.length() == 0 || pathVideo.startsWith("http"))) {
                upload.setIsOverUploadFiles(true);
            }

            Intent intentNext = new Intent(this, ManuscriptattributeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadNews", upload);
            intentNext.putExtras(bundle);
            // Request code 101 is matched in onActivityResult, where a result code of 101 closes
            // this screen too.
            startActivityForResult(intentNext, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PickFileUtil.PICK_PHOTO_FROM_ALBUM:
                if (resultCode == RESULT_OK) {
                    final List<String> pathList = Matisse.obtainPathResult(data);
                    for (String path : pathList) {
                        if (!TextUtils.isEmpty(path)) {
                            filepositon++;
                            richEditor.insertImage("file://" + path, "image_" + filepositon);
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
                        }
                    }

                }
                break;
            case PickFileUtil.PICK_PHOTO_FROM_CAMERA:
                // PickFileUtil turns the camera result into a file path; an empty path, for
                // example after a cancelled capture, inserts nothing.
                String path = pickFileUtil.onActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(path)) {
                    filepositon++;
                    richEditor.insertImage("file://" + path, "image_" + filepositon);
                }
                break;
        }
        // The dialog resolves its own request codes (1002, 1004): whatever it returns replaces
        // pathVideo, including a null or empty result. It is cleared afterwards, so later results
        // bypass it.
        if (dialogVideo != null && (requestCode == PickFileUtil.PICK_VIDEO_FROM_ALBUM || requestCode == PickFileUtil.PICK_VIDEO_FROM_CAMERA)) {
            pathVideo = dialogVideo.onActivityResult(requestCode, resultCode, data);
            if (pathVideo != null && pathVideo.length() != 0) {
                switch (requestCode) {
                    case PickFileUtil.PICK_VIDEO_FROM_ALBUM:
                        showVideo();
                        PLLogUtils.d("ali_video", "" + new File(pathVideo).length());
                        break;
                    case PickFileUtil.PICK_VIDEO_FROM_CAMERA:
                        showVideo();
                        break;
                }
            }
            dialogVideo = null;
        }

        // Request 101 with result 101 comes back from ManuscriptattributeActivity; this screen
        // then finishes as well. Other result codes keep it open.
        if (requestCode == 101 && resultCode == 101) {
            finish();
        }

        //照片资源库返回用户选中图片
        if ((requestCode == Settings.intent_requestCode_PhotoResource) && (resultCode == Settings.intent_requestCode_PhotoResource)) {
            if (data != null && data.hasExtra(Settings.intent_photobean_back)) {
                PhotoBean photoBean = (PhotoBean) data.getSerializableExtra(Settings.intent_photobean_back);
                if (photoBean != null && photoBean.getResType().equals("1")) {
                    filepositon++;
                    richEditor.insertImage(photoBean.getResUrl(), "image_" + filepositon);
                }
            }
        }//照片资源库返回数据部分结束
    }

    /**
     * 显示视频首帧作为封面
     */
    private void showVideo() {
        // Takes the sync frame closest to time 0 as the cover and then switches from the add-video
        // entry to the preview. pathVideo must be a readable local path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(pathVideo);
        Bitmap bmp = retriever.getFrameAtTime(0,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        bgVideoIv.setImageBitmap(bmp);
        showVideoRLayout.setVisibility(View.VISIBLE);
        addVideoLLayout.setVisibility(View.GONE);
    }

    /*******************************************
     * 释放稿件锁
     */
    private void unlock() {
        Call<SimpleBean> call;
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Items in one of the three listed flow states are unlocked through unlockNewsApp, and all
        // others through unlockNews. Both calls send the user token and the item id.
        if (newsContent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsContent.getFlowStatus() == Settings.FlowStatus_YiQian
                || newsContent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.unlockNewsApp(AppPreference.getUserPreference().getToken(), newsContent.getId());
        } else {
            call = apiService.unlockNews(AppPreference.getUserPreference().getToken(), newsContent.getId());
        }
        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    // Only a body code of 0 closes the screen; any other code shows the server
                    // message and the screen stays open.
                    if (simpleBean.getCode() == 0) {
                        finish();
                    } else {
                        PLToastUtils.showShort(simpleBean.getMsg());
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);

                        // An error body with code 11 starts a token refresh; the screen stays
                        // open, so the user must confirm the exit again.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(VideoNewsActivity.this).refreshToken();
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

    @Override
    public void onBackPressed() {
        // Same choice as the back icon, but the keyboard is not hidden first.
        if (isEdit) {
            ExitThis();
        } else {
            finishThis();
        }
    }

    private void ExitThis() {
        final DialogExit dialogExit = new DialogExit(this);
        dialogExit.show();
        dialogExit.setOnExitListener(new DialogExit.OnExitListener() {
            @Override
            public void onExit() {

                // Confirming the dialog only sends the unlock request; the screen closes when the
                // server answers with code 0.
                unlock();

            }
        });
    }

    private long getTotalSize(News news) {
        long totalSize = 0;
        // Items of type "video" count their raw file length, and all others count the size of a
        // multipart upload body. Each item's size is stored on it and added to the total.
        if (news.getList() != null && news.getList().size() != 0) {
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
        // The main video is added by file length. For an http URL, File.length() of a path that
        // does not exist is 0, so an already uploaded video adds nothing.
        if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
            if (news.getVideoInfo().getUrl() != null && news.getVideoInfo().getUrl().length() != 0) {
                totalSize += getSize(true, news.getVideoInfo().getUrl());
            }
        }
        return totalSize;
    }

    private long getSize(boolean isVideo, String filePath) {
        long size = 0;
        File file = new File(filePath);
        // Video sizes are the bare file length. An image is measured as the multipart body it
        // would be sent in, with the userId field and part headers, so its size is a little larger
        // than the file itself.
        if (isVideo) {
            size = file.length();
        } else {
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                    .addFormDataPart(
                            "file", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build();
            try {
                // If the body length cannot be computed, the IOException is printed and the size
                // stays 0.
                size = requestBody.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }
}
