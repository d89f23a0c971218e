/*
 * Uploads one queued manuscript: its local images and videos go to the server first, then the
 * manuscript itself is submitted, and the stored Upload record tracks progress so a failed run can
 * resume. start() picks the image, video or general path by media type and wraps each pending file
 * in an Observable that only ever completes. merge() runs them together and submits the content
 * when numSuccess equals their count. Images use a multipart Retrofit call, and videos use the
 * Alibaba VOD client with server-issued credentials followed by a resource-id lookup. setfinish()
 * or error() ends the run and notifies listeners on the main thread.
 */
package net.pl.zp_cloud.upload;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.FileTransferActivity;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoAliToken;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.News;
import net.pl.zp_cloud.greendao.bean.Progress;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.retrofit.FileRequestBody;
import net.pl.zp_cloud.retrofit.RetrofitCallback;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.utils.network.OnNetStateChangedListener;
import net.pl.zp_cloud.youmeng.GoActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件上传任务
 */
public class UploadTask  implements Runnable,OnNetStateChangedListener {
    /**
     * Activity used as the Context for the database manager, the broadcasts and the failure
     * notification.
     */
    Activity context;
    /**
     * Listeners keyed by their tag. Registering again with an existing tag replaces the earlier
     * listener, and every callback is posted through the main-thread handler.
     */
    Map<String, UploadListener> listenerMap;
    /**
     * Persisted queue record. Its news JSON, finished and current sizes, state and
     * isOverUploadFiles flag are written back through UploadManager as files complete, so a later
     * start() resumes from them.
     */
    public Upload upload;
    /**
     * Bytes reported for this upload so far, including files finished in earlier runs. Each
     * progress callback adds the difference from that file's previous report; for example, a file
     * last at 40 KB that now reports 100 KB adds 60 KB.
     */
    private long curSize = 0;
    /**
     * Sum of the sizes of files whose progress reached their total. It is copied into finishedSize
     * on each successful upload, so a restart begins its counters there.
     */
    long lastSize = 0;
    /**
     * One entry per pending file; merge() compares numSuccess against the size of this list.
     */
    List<Observable> observableList = new ArrayList<>();  //要合并的被观察者集合
    /**
     * Raised once per file whose upload and follow-up bookkeeping succeeded. Failure paths
     * complete the emitter without touching it.
     */
    private int numSuccess = 0;
    Handler handler;
    private final Gson gson;
    /**
     * Manuscript parsed from upload.getNews() in start(). The upload callbacks edit it in place
     * and reserialize it into the record after each file.
     */
    private News news;
    /**
     * Last progress value reported for the manuscript's main video, so the next report adds only
     * the new bytes to curSize.
     */
    long videoNewsUploadSize = 0L;

    /**
     * VOD clients still uploading; onNetWorkStateChanged pauses or resumes each of them.
     */
    private List<VODUploadClient> vodUploadClients = new ArrayList<>();

    public UploadTask(Activity context, Upload upload) {
        this.context = context;
        this.upload = upload;
        listenerMap = new HashMap<>();
        // Bound to the main looper, so callbacks posted from network and upload threads reach
        // listeners on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        // Registered at construction as well as in start(); setfinish() and error() remove it.
        NetStateChangeManager.getInstance().addListener(this);
    }

    /**
     * Resets the per-run counters and lists so observables or clients from an earlier run are not
     * counted again, then dispatches to the upload path for the manuscript's media type. When
     * isOverUploadFiles is set, all files were uploaded before, so only the content submission is
     * repeated.
     */
    public UploadTask start() {
        vodUploadClients.clear();
        observableList.clear();
        videoNewsUploadSize = 0L;
        numSuccess = 0;
        // setfinish() and error() let go of the network listener, so a restarted task registers
        // again.
        NetStateChangeManager.getInstance().addListener(this);
        // Both counters start from the bytes of files already finished, so progress resumes where
        // the failed run stopped rather than at zero.
        lastSize = upload.getFinishedSize();
        curSize = upload.getFinishedSize();
        // Broadcasts the current queue head so the list screen shows the uploading state.
        queryList();
        // Parsed fresh from the record each run. URLs already replaced with server URLs are kept,
        // and only entries still holding a local path are uploaded again.
        news = gson.fromJson(upload.getNews(), News.class);
        // Image manuscripts upload their photo gallery list. Video ones upload the main video plus
        // the embedded files, and every other media type uploads only the files in its content
        // list.
        if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
            if (upload.getIsOverUploadFiles()) {
                uploadImageContent(news);
            } else {
                uploadImage();
            }
        } else if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
            if (upload.getIsOverUploadFiles()) {
                uploadVideoContent(news);
            } else {
                uploadVideo();
            }
        } else {
            if (upload.getIsOverUploadFiles()) {
                uploadContent(news);
            } else {
                uploadFiles();
            }
        }
        // Enables the OSS SDK's log output.
        OSSLog.enableLog();


        return this;
    }

    /**
     * Edits of an existing manuscript must be locked on the server first. lock() calls start()
     * only when the lock succeeds and otherwise ends in error(), while newly created drafts start
     * directly.
     */
    public UploadTask reStart() {
        News news = gson.fromJson(upload.getNews(), News.class);
        if (upload.getUploadEditSourceType() != Settings.Edit_Source_Type_Created) {
            lock(news);
        } else {
            start();
        }
        return this;
    }

    /**
     * Adds an observable for the manuscript's main video when its url is a local path (non-empty
     * and not starting with "http"), then continues with the embedded files, whose uploadFiles()
     * call runs merge(). An empty url, or one already on the server, adds nothing for the main
     * video.
     */
    private void uploadVideo() {
        String videourl = news.getVideoInfo().getUrl();
        String aliVideoId = news.getVideoInfo().getAliVideoId();
        if (!TextUtils.isEmpty(videourl) && !videourl.startsWith("http")) {
            // Created lazily: nothing is sent until merge() subscribes, and subscribeOn gives this
            // file its own new thread.
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // A stored aliVideoId means the VOD upload finished on an earlier run, so
                    // only the resource id is fetched.
                    if (!TextUtils.isEmpty(aliVideoId)) {
                        getResourceIdByVideoId(e, aliVideoId);
                    } else {
                        // No video id yet, so credentials are requested first. The null client
                        // tells getVideoToken to start a new upload rather than resume one.
                        getVideoToken(e, videourl, null);

                    }
                }
            }).subscribeOn(Schedulers.newThread());
            // Queued ahead of the content-list files, so merge() counts the main video as one of
            // the expected successes.
            observableList.add(observable);
            uploadFiles();
        } else {
            uploadFiles();
        }
    }

    /**
     * 获取token
     * @param observable
     * @param filePath
     */
    private void getVideoToken(ObservableEmitter<String> observable, String filePath, VODUploadClient uploader) {
        // Only the file name is sent with the request; the local path stays on the device.
        String fileName = new File(filePath).getName();
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<VideoAliToken>> call = apiService.getVideoUplodToken(AppPreference.getUserPreference().getToken(), fileName);
        call.enqueue(new Callback<BaseBean<VideoAliToken>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                if (response.isSuccessful()) {
                    BaseBean<VideoAliToken> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        VideoAliToken videoAliToken = baseBean.getData();
                        String accessKeyId = videoAliToken.getAccessKeyId();
                        String accessKeySecret = videoAliToken.getAccessKeySecret();
                        String expireTime = videoAliToken.getExpiration();
                        String secretToken = videoAliToken.getSecurityToken();
                        if (uploader == null) {
                            uploadAliVideo(observable, filePath, accessKeyId, accessKeySecret, secretToken, expireTime);
                        } else {
                            uploader.resumeWithToken(accessKeyId, accessKeySecret, secretToken, expireTime);

                        }
                    } else {
                        observable.onComplete();

                    }

                } else {
                    observable.onComplete();

                }
            }

            @Override
            public void onFailure(Call<BaseBean<VideoAliToken>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * 上传阿里视频
     * @param observable
     * @param filePath
     * @param accessKeyId
     * @param accessKeySecret
     * @param secretToken
     * @param expireTime
     */
    private void uploadAliVideo(ObservableEmitter<String> observable, String filePath, String accessKeyId, String accessKeySecret, String secretToken, String expireTime) {
        // Starts a VOD upload of one local file. Completion runs the resource-id lookup, which
        // alone raises numSuccess and completes the emitter; failure completes the emitter
        // directly. Progress is folded into curSize through videoNewsUploadSize.
        VODUploadClient uploader = new VODUploadClientImpl(MyApplication.getInstance());
        // Kept in vodUploadClients so network changes can pause or resume it; it is removed once
        // the upload finishes or fails.
        vodUploadClients.add(uploader);
        // Upload part size of 100 * 1024 = 102,400 bytes.
        uploader.setPartSize(100 * 1024L);
        ResumableVODUploadCallback callback = new ResumableVODUploadCallback() {
            @Override
            public void onUploadFinished(UploadFileInfo uploadFileInfo, VodUploadResult result) {
                vodUploadClients.remove(uploader);
                PLLogUtils.d("ali_video", "finished===" + result.getVideoid());
                // Records the bytes of fully finished files, including this video once its last
                // progress report matched its total, so a restart's counters begin here.
                upload.setFinishedSize(lastSize);
                // The manuscript's own video info is kept, so its other fields (the description)
                // go with it.
                VideoInfo videoInfo = news.getVideoInfo();
                // The url is set to a text that does not start with "http", so a restart still
                // treats the video as pending. With the video id stored, that restart only repeats
                // the resource-id lookup.
                videoInfo.setUrl("转码中");
                videoInfo.setAliVideoId(result.getVideoid());
                videoInfo.setThumbUrl("https://media.example/video/transacting.png");
                news.setVideoInfo(videoInfo);
                // Persisted before the lookup, so the video id survives if the lookup fails or the
                // app stops.
                upload.setNews(gson.toJson(news));
                upload.setUploadState(Settings.LOADING);
                UploadManager.getInstance(context).updateObject(upload);
                getResourceIdByVideoId(observable, result.getVideoid());

            }

            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                PLLogUtils.d("ali_video", "成功");
                // The emitter completes once the resource-id lookup started in onUploadFinished
                // has answered, so merge() counts this file only after numSuccess has risen.
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                PLLogUtils.d("ali_video", "失败" + info.getFilePath() + " " + code + " " + message);
                // A failed client leaves the list, so a network change does not restart it.
                vodUploadClients.remove(uploader);
                observable.onComplete();

            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                // A report reaching the total marks the file as finished for lastSize.
                if (uploadedSize == totalSize) {
                    lastSize += totalSize;
                }
                // Adds only the bytes that are new since the last report. For example, reports of
                // 300 and then 800 bytes add 300 and then 500 to curSize.
                curSize += (uploadedSize -videoNewsUploadSize);
                videoNewsUploadSize = uploadedSize;
                upload.setCurrentSize(curSize);
                loading(upload);            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                PLLogUtils.d("ali_video", "开始");
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
                // On a retry notice the client is paused; onUploadRetryResume below resumes it.
                uploader.pause();
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
                uploader.resume();
            }

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                // Fetches fresh credentials. Because this client is passed along, the upload is
                // resumed with them instead of a new one being started.
                getVideoToken(observable, filePath, uploader);
            }
        };
        // Credentials and callback are set before the file is added and the upload started.
        uploader.init(accessKeyId, accessKeySecret, secretToken, expireTime, callback);
        uploader.addFile(filePath, getVodInfo(new File(filePath).getName()));
        uploader.start();
    }

    /**
     * 根据阿里视频id，获取资源库id
     * @param observable
     * @param videoId
     */
    private void getResourceIdByVideoId(ObservableEmitter<String> observable, String videoId) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<String>> call = apiService.getResourceIdByVideoId(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId(), videoId);
        call.enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        String resourceId = baseBean.getData();
                        VideoInfo videoInfo = news.getVideoInfo();
                        videoInfo.setId(resourceId);
                        news.setVideoInfo(videoInfo);
                        upload.setNews(gson.toJson(news));
                        upload.setUploadState(Settings.LOADING);
                        UploadManager.getInstance(context).updateObject(upload);
                        // Raised before onComplete, so merge()'s final comparison already sees it.
                        numSuccess++;
                        observable.onComplete();

                    } else {
                        observable.onComplete();
                        PLLogUtils.d("ali_video", baseBean.getMsg());
                    }
                } else {
                    observable.onComplete();
                    PLLogUtils.d("ali_video", response.errorBody().toString());
                }
            }
            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * 获取token
     * @param observable
     * @param progress
     */
    private void getToken(ObservableEmitter<String> observable, Progress progress, VODUploadClient uploader) {
        String fileName = new File(progress.getUrl()).getName();
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<VideoAliToken>> call = apiService.getVideoUplodToken(AppPreference.getUserPreference().getToken(), fileName);
        call.enqueue(new Callback<BaseBean<VideoAliToken>>() {
            @Override
            public void onResponse(Call<BaseBean<VideoAliToken>> call, Response<BaseBean<VideoAliToken>> response) {
                if (response.isSuccessful()) {
                    BaseBean<VideoAliToken> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        VideoAliToken videoAliToken = baseBean.getData();
                        String accessKeyId = videoAliToken.getAccessKeyId();
                        String accessKeySecret = videoAliToken.getAccessKeySecret();
                        String expireTime = videoAliToken.getExpiration();
                        String secretToken = videoAliToken.getSecurityToken();
                        if (uploader == null) {
                            uploadAliVideo(observable, progress, accessKeyId, accessKeySecret, secretToken, expireTime);
                        } else {
                            uploader.resumeWithToken(accessKeyId, accessKeySecret, secretToken, expireTime);

                        }
                    } else {
                        observable.onComplete();

                    }
                } else {
                    observable.onComplete();

                }
            }

            @Override
            public void onFailure(Call<BaseBean<VideoAliToken>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();
            }
        });
    }

    /**
     * VOD upload for a video embedded in the content list. Per-file progress is kept in the
     * entry's own currentSize rather than in videoNewsUploadSize, so several embedded videos can
     * upload at once without mixing their counts.
     */
    private void uploadAliVideo(ObservableEmitter<String> observable, Progress progress, String accessKeyId, String accessKeySecret, String secretToken, String expireTime) {
        VODUploadClient uploader = new VODUploadClientImpl(MyApplication.getInstance());
        vodUploadClients.add(uploader);
        uploader.setPartSize(100 * 1024L);
        ResumableVODUploadCallback callback = new ResumableVODUploadCallback() {
            @Override
            public void onUploadFinished(UploadFileInfo uploadFileInfo, VodUploadResult result) {
                super.onUploadFinished(uploadFileInfo, result);
                vodUploadClients.remove(uploader);
                PLLogUtils.d("ali_video", "finished===" + result.getVideoid());
                upload.setFinishedSize(lastSize);
                // The video id goes onto the list entry, which is part of news, so serializing
                // news on the next line stores it. A restart then skips straight to the
                // resource-id lookup.
                progress.setAliVideoId(result.getVideoid());
                upload.setNews(gson.toJson(news));
                UploadManager.getInstance(context).updateObject(upload);
                getResourceIdByVideoId(observable, progress);
            }

            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                super.onUploadSucceed(info);
                PLLogUtils.d("ali_video", "成功");
                // The emitter completes once the resource-id lookup has answered.
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                super.onUploadFailed(info, code, message);
                PLLogUtils.d("ali_video", "失败" + info.getFilePath() + " " + code + " " + message);
                vodUploadClients.remove(uploader);
                observable.onComplete();
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                super.onUploadProgress(info, uploadedSize, totalSize);
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                if (uploadedSize == totalSize) {
                    lastSize += totalSize;
                }
                // Uses the entry's last report as the base. For example, an entry at 0 reporting
                // 1,000 bytes adds 1,000, and a later report of 1,500 adds 500.
                curSize += (uploadedSize - progress.getCurrentSize());
                progress.setCurrentSize(uploadedSize);
                upload.setCurrentSize(curSize);
                loading(upload);
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                super.onUploadStarted(uploadFileInfo);
                PLLogUtils.d("ali_video", "开始");
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
                PLLogUtils.d("ali_video", "onUploadRetryResume");
            }

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                getToken(observable, progress, uploader);
            }
        };
        uploader.init(accessKeyId, accessKeySecret, secretToken, expireTime, callback);
        uploader.addFile(progress.getUrl(), getVodInfo(new File(progress.getUrl()).getName()));
        uploader.start();
    }

    /**
     * Fetches the resource id for an embedded video and rewrites the matching video tag in the
     * HTML content. A tag matches when its first source's src contains the entry's url and its alt
     * equals the entry's fileAlt. Only the first match is rewritten, receiving a poster image, the
     * resource id in paicent-data-id and a fixed source text. The count is raised for any code 0
     * answer.
     */
    private void getResourceIdByVideoId(ObservableEmitter<String> observable, Progress progress) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<String>> call = apiService.getResourceIdByVideoId(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId(), progress.getAliVideoId());
        call.enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        String resourceId = baseBean.getData();
                        // Parses the stored HTML; after the edit, only the body's inner HTML is
                        // written back into the content.
                        Document document = Jsoup.parse(news.getContent());
                        Elements elements = document.getElementsByTag("video");
                        for (Element element : elements) {
                            element.attr("poster");
                            String videoUrl = element.getElementsByTag("source").get(0).attr("src");
                            String title = element.attr("alt");
                            if (videoUrl.contains(progress.getUrl()) && title.equals(progress.getFileAlt())) {
                                // Clearing the url means the entry no longer names a local file.
                                progress.setUrl("");
                                element.attr("poster", "https://media.example/video/transacting.png");
                                element.attr("paicent-data-id", resourceId);
                                element.getElementsByTag("source").get(0).attr("src", "转码中");
                                news.setContent(document.body().html().toString());
                                upload.setNews(gson.toJson(news));
                                upload.setUploadState(Settings.LOADING);
                                break;
                            }
                        }
                        UploadManager.getInstance(context).updateObject(upload);
                        numSuccess++;
                        observable.onComplete();

                    } else {
                        observable.onComplete();
                        PLLogUtils.d("ali_video", baseBean.getMsg());
                    }
                } else {
                    observable.onComplete();
                    PLLogUtils.d("ali_video", response.errorBody().toString());
                }

            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                observable.onComplete();

            }
        });
    }

    /**
     * Builds VOD metadata whose title and description are fixed prefixes followed by the file
     * name.
     */
    private VodInfo getVodInfo(String fileName) {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle("标题" + fileName);
        vodInfo.setDesc("描述." + fileName);
        return vodInfo;
    }

    /**
     * Queues an observable for each content-list entry whose url does not start with "http";
     * entries already on the server are skipped. Videos go through the VOD path and images through
     * uploadFile(), while entries of other types get no observable and are not counted. The method
     * ends by calling merge(), which submits the content at once when nothing was queued.
     */
    private void uploadFiles() {
        if (news.getList() != null && news.getList().size() != 0) {
            for (int i = 0; i < news.getList().size(); i++) {
                Progress progress = news.getList().get(i);
                if (!progress.getUrl().startsWith("http")) {
                    // Reset so the first progress report of this run is counted in full against
                    // curSize.
                    progress.setCurrentSize(0L);
                    if (progress.getFileType().equals("video")) {
                        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                // Entries without a video id need credentials and a full upload,
                                // and the null client tells getToken to start one. Entries that
                                // have an id only repeat the lookup.
                                if (TextUtils.isEmpty(progress.getAliVideoId())) {
                                    getToken(e, progress, null);
                                } else {
                                    getResourceIdByVideoId(e, progress);
                                }
                            }
                        }).subscribeOn(Schedulers.newThread());
                        observableList.add(observable);
                    } else if (progress.getFileType().equals("image")) {
                        // uploadFile() returns a lazy observable that runs only when merge()
                        // subscribes.
                        observableList.add(uploadFile(news, progress));
                    }
                }
            }
        }
        merge(news);
    }

    /**
     * 上传文件
     *
     * @param news
     * @param progress
     */
    private Observable<String> uploadFile(News news, Progress progress) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                RetrofitCallback<BaseBean<FileBean>> callback = new RetrofitCallback<BaseBean<FileBean>>() {
                    @Override
                    public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                        if (response.isSuccessful()) {
                            BaseBean<FileBean> bean = response.body();
                            if (bean != null && bean.getCode() ==0) {
                                upload.setFinishedSize(lastSize);
                                FileBean fileBean = bean.getData();
                                if (fileBean != null) {
                                    Document document = Jsoup.parse(news.getContent());
                                    if (progress.getFileType().equals("image")) {
                                        Elements elements = document.getElementsByTag("img");
                                        for (Element element: elements) {
                                            String url = element.attr("src");
                                            String title = element.attr("alt");
                                            // Unlike the video rewrite, every img tag whose src
                                            // contains the local path and whose alt equals fileAlt
                                            // is updated, not just the first.
                                            if (url.contains(progress.getUrl()) && title.equals(progress.getFileAlt())) {
                                                progress.setUrl(fileBean.getUrl());
                                                element.attr("src",fileBean.getUrl() );
                                            }
                                        }
                                    }
                                    // The whole body is written back whether or not a tag matched.
                                    news.setContent(document.body().html().toString());
                                    upload.setNews(gson.toJson(news));
                                    upload.setUploadState(Settings.LOADING);
                                    UploadManager.getInstance(context).updateObject(upload);
                                    numSuccess++;
                                }
                            }
                        }
                        // Completed in every branch, successful or not, so merge() can finish;
                        // only numSuccess tells the outcomes apart.
                        e.onComplete();
                    }
                    @Override
                    public void onLoading(long total, long uploadedSize) {
                        Log.d("progress===", uploadedSize + "------" + total);
                        // As in the VOD callbacks, a report equal to the total adds the file's
                        // size to lastSize.
                        if (total == uploadedSize) {
                            lastSize += total;
                        }
                        curSize +=  (uploadedSize - progress.getCurrentSize());
                        progress.setCurrentSize(uploadedSize);
                        upload.setCurrentSize(curSize);
                        Log.d("curSize===", curSize+"");
                        loading(upload);
                    }
                    @Override
                    public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                        e.onComplete();
                    }
                };
                // Points the HTTP client at the file server's base URL before the service on the
                // following lines is created.
                PLServerClient.openLogOut(false);
                PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
                File file = new File(progress.getUrl());
                RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)).build();
                FileRequestBody body = new FileRequestBody<>(requestBody, callback);
                Call<BaseBean<FileBean>> call = apiService.uploadFiles(AppPreference.getUserPreference().getToken(), body);
                call.enqueue(callback);
            }
        }).subscribeOn(Schedulers.newThread());
        return observable;
    }

    /**
     * Uploads each gallery photo whose url is still a local path, then merges. A successful upload
     * stores the server id and URL on the PhotoInfo, which is reserialized with news. With no
     * photos at all, the image content is submitted directly.
     */
    private void uploadImage() {
        if (news.getPhotoInfo() != null && news.getPhotoInfo().size() != 0) {
            for (int i = 0; i < news.getPhotoInfo().size(); i++) {
                PhotoInfo photoInfo = news.getPhotoInfo().get(i);
                {
                    if (!photoInfo.getUrl().startsWith("http")) {
                        // Per-photo progress base, reset so this run's first report counts in
                        // full.
                        photoInfo.setCurSize(0L);
                        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                RetrofitCallback<BaseBean<FileBean>> callback = new RetrofitCallback<BaseBean<FileBean>>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                                        if (response.isSuccessful()) {
                                            BaseBean<FileBean> bean = response.body();
                                            if (bean.getCode() == 0) {
                                                upload.setFinishedSize(lastSize);
                                                FileBean fileBean = bean.getData();
                                                if (fileBean != null) {
                                                    photoInfo.setId(fileBean.getId());
                                                    photoInfo.setUrl(fileBean.getUrl());
                                                    upload.setNews(gson.toJson(news));
                                                    upload.setUploadState(Settings.LOADING);
                                                    UploadManager.getInstance(context).updateObject(upload);
                                                    numSuccess++;
                                                }
                                            }
                                        }
                                        e.onComplete();

                                    }

                                    @Override
                                    public void onLoading(long total, long progress) {
                                        Log.d("progress===", progress + "------" + total);
                                        if (total == progress) {
                                            lastSize += total;
                                        }
                                        // Adds the bytes since this photo's last report. Unlike
                                        // the content-list uploads, each report here also persists
                                        // the record.
                                        curSize +=  (progress - photoInfo.getCurSize());
                                        photoInfo.setCurSize(progress);
                                        upload.setCurrentSize(curSize);
                                        Log.d("curSize===", curSize+"");
                                        UploadManager.getInstance(context).updateObject(upload);
                                        loading(upload);
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                                        e.onComplete();

                                    }
                                };
                                PLServerClient.openLogOut(false);
                                PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
                                PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
                                ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
                                File file = new File(photoInfo.getUrl());
                                RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                        .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)).build();
                                FileRequestBody body = new FileRequestBody<>(requestBody, callback);
                                Call<BaseBean<FileBean>> call = apiService.uploadFiles(AppPreference.getUserPreference().getToken(), body);
                                call.enqueue(callback);
                            }
                        }).subscribeOn(Schedulers.newThread());
                        observableList.add(observable);
                    }
                }
            }
            merge(news);
        } else {
            uploadImageContent(news);
        }

    }


    /**
     * Runs every queued observable together and acts once all of them have completed. Because
     * these emitters only complete, the merged stream's onComplete fires after the last file
     * finishes, whether it succeeded or not. Success is judged by count: with three queued files
     * of which two succeeded, numSuccess is 2, not 3, and the run ends in error(). Equal counts
     * submit the content for the media type.
     */
    private void merge(News news) {
        // Nothing is pending, because the files were already uploaded or there were none, so the
        // content is submitted at once.
        if (observableList == null || observableList.size() == 0) {
            if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
                uploadVideoContent(news);
            } else if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)){
                uploadImageContent(news);
            }else {
                uploadContent(news);
            }
        } else {
            // mergeArray takes an array, so the list is copied into one.
            Observable[] observableArray = new Observable[observableList.size()];
            observableList.toArray(observableArray);
            Observable.mergeArray(observableArray)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String upload) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // The comparison covers all queued files, including the main video of
                            // a video manuscript.
                            if (numSuccess != observableList.size()) {
                                error();
                            } else {
                                if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
                                    uploadVideoContent(news);
                                } else if (news.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)){
                                    uploadImageContent(news);
                                } else {
                                    uploadContent(news);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 上传普通新闻内容
     *
     * @param news
     */
    public void uploadContent(News news) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("mediaType", news.getMediaType());
        map.put("submitType", news.getSubmitType());
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", news.getPriority());
            map.put("selectedSystem", news.getSelectedSystem());
            map.put("publishType", news.getPublishType());
            map.put("location", news.getLocation());
        } else {
            map.put("id", news.getId());
        }
        Call<SimpleBean> call;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            call = apiService.saveGeneralNews(AppPreference.getUserPreference().getToken(), map);
        } else {
            call = apiService.postGeneralNews(AppPreference.getUserPreference().getToken(), map);
        }
        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }
    /**
     * Same flow as uploadContent for video manuscripts, plus a videoInfo JSON whose id is the
     * resource id filled in by the lookup after the VOD upload.
     */
    public void uploadVideoContent(News news) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("content", news.getContent());
        map.put("mediaType", news.getMediaType());
        map.put("submitType", news.getSubmitType());
        // Copies only the id, url, description and thumbnail into a new VideoInfo before
        // serializing it.
        VideoInfo videoInfo = new VideoInfo(news.getVideoInfo().getId(), news.getVideoInfo().getUrl(),news.getVideoInfo().getDesc(), news.getVideoInfo().getThumbUrl());
        map.put("videoInfo", gson.toJson(videoInfo));
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", news.getPriority());
            map.put("selectedSystem", news.getSelectedSystem());
            map.put("publishType", news.getPublishType());
            map.put("location", news.getLocation());
        } else {
            map.put("id", news.getId());
        }
        Call<SimpleBean> call;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            call = apiService.saveVideoNews(AppPreference.getUserPreference().getToken(), map);
        } else {
            call = apiService.postVideoNews(AppPreference.getUserPreference().getToken(), map);
        }
        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Submits a gallery manuscript with its title, media type, submit type and a photoInfo JSON
     * list. Unlike the other two submissions, no content field is sent.
     */
    public void uploadImageContent(News news) {
        upload.setIsOverUploadFiles(true);
        UploadManager.getInstance(context).updateObject(upload);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("title", news.getTitle());
        map.put("mediaType", news.getMediaType());
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            map.put("author", AppPreference.getUserPreference().getUserName());
            map.put("priority", news.getPriority());
            map.put("selectedSystem", news.getSelectedSystem());
            map.put("publishType", news.getPublishType());
            map.put("location", news.getLocation());
        } else {
            map.put("id", news.getId());
        }
        map.put("submitType", news.getSubmitType());
        List<PhotoInfo> photoInfos = new ArrayList<>();
        for (PhotoInfo photoInfo : news.getPhotoInfo()) {
            // Each photo is rebuilt from its id, url and description before the list is
            // serialized.
            photoInfos.add(new PhotoInfo(photoInfo.getId(), photoInfo.getUrl(), photoInfo.getDesc()));
        }
        map.put("photoInfo", gson.toJson(photoInfos));
        Call<SimpleBean> call;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            call = apiService.saveImageNews(AppPreference.getUserPreference().getToken(), map);
        } else {
            call = apiService.postImageNews(AppPreference.getUserPreference().getToken(), map);
        }
        call.enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        PLToastUtils.showShort("上传成功");
                        setfinish(upload);
                    } else {
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }

    /**
     * Called from upload threads; the handler moves the notification to the main thread, and the
     * same Upload object is passed to every listener.
     */
    public void loading(Upload upload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : listenerMap.values()) {
                    listener.onChanged(upload);
                }
            }
        });
    }

    /**
     * Ends a successful run. The record is deleted from the queue table before queryList(), so the
     * broadcast names the next queued upload. The source list is then told to refresh, and
     * listeners get onFinish on the main thread.
     */
    public void setfinish(Upload upload) {
        UploadManager.getInstance(context).deleteObject(upload);
        NetStateChangeManager.getInstance().removeListener(this);
        queryList();
        refreshData(upload);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : listenerMap.values()) {
                    listener.onFinish(upload);
                }
            }
        });
    }

    /**
     * Ends a failed run. The record stays in the table with the ERROR state so it can be
     * restarted, and the network listener is dropped. The queue state is then broadcast, edits are
     * unlocked on the server, listeners get onError and a notification may be shown.
     */
    public void error() {
        PLToastUtils.showShort("上传失败");
        upload.setUploadState(Settings.ERROR);
        UploadManager.getInstance(context).updateObject(upload);
        NetStateChangeManager.getInstance().removeListener(this);
        queryList();
        // Only edits were locked in reStart(), so only edits are unlocked here.
        if (upload.getUploadEditSourceType() != Settings.Edit_Source_Type_Created) {
            unlock(upload);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener listener : listenerMap.values()) {
                    listener.onError();
                }
            }
        });
        // The title is read from the stored JSON rather than from the news field.
        createNotify(gson.fromJson(upload.getNews(), News.class).getTitle());
    }

    /**
     * Runnable entry point with an empty body; the work starts through start() or reStart().
     */
    @Override
    public void run() {

    }

    /**
     * A network loss pauses every active VOD client. When a connection returns, a paused client is
     * resumed. Any other client has the file at its last index cancelled, re-queued with
     * resumeFile and started again.
     */
    @Override
    public void onNetWorkStateChanged(int state) {
        PLLogUtils.d("network_state", "network_state===" + state);
        if (vodUploadClients != null && vodUploadClients.size() != 0) {
            for (VODUploadClient uploader : vodUploadClients) {
                if (state == NetStateChangeManager.NETWORK_NONE) {
                    uploader.pause();
                } else {
                    if (uploader.getStatus() == VodUploadStateType.PAUSED) {
                        uploader.resume();
                    } else {
                        // Each client in this class is given one file, so this is index 0.
                        int index = uploader.listFiles().size() - 1;
                        uploader.cancelFile(index);
                        uploader.resumeFile(index);
                        uploader.start();
                    }
                }
                PLLogUtils.d("ali_video", uploader.getStatus() + "");
            }
        }
    }

    /**
     * Callbacks for the three outcomes a listener observes: completion with the deleted record,
     * progress with the updated record, and failure.
     */
    public interface OnStateChangedListener {
        void onFinish(Upload upload);

        void onChanged(Upload upload);

        void onError();

    }

    /**
     * Listeners with the same tag replace each other, and a null listener is ignored. Returns this
     * so calls can be chained.
     */
    public UploadTask register(UploadListener listener) {
        if (listener != null) {
            listenerMap.put(listener.tag, listener);
        }
        return this;
    }

    /**
     * Removes by tag; an unknown tag does nothing.
     */
    public void unRegister(String tag) {
        listenerMap.remove(tag);
    }

    /**
     * Tells the list the manuscript came from to reload. Created and Grgj manuscripts refresh the
     * Grgj list, and DaiShen and DaiQian ones refresh the review list with the type extra "1" or
     * "2" respectively. Other source types send nothing.
     */
    private void refreshData(Upload upload) {
        if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Created) {
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_refresh_data, true);
            context.sendBroadcast(intent);

        }else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_Grgj) {
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_refresh_data, true);
            context.sendBroadcast(intent);

        }else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_DaiShen) {
            Intent intent = new Intent("android.intent.action.ReviewNewsListFragment");
            intent.putExtra(Settings.intent_shenorqian_type, "1");
            context.sendBroadcast(intent);

        }else if (upload.getUploadEditSourceType() == Settings.Edit_Source_Type_DaiQian) {
            Intent intent = new Intent("android.intent.action.ReviewNewsListFragment");
            intent.putExtra(Settings.intent_shenorqian_type, "2");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Broadcasts whether uploads are still queued. With records left, the first one is sent as a
     * Serializable extra together with loading true; otherwise only loading false is sent.
     */
    private void queryList() {
        List<Upload> list = UploadManager.getInstance(context).queryUploading();
        if (list != null && list.size() != 0) {
            Upload nextUpload = list.get(0);
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_receiver_loading, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Settings.intent_receiver_uploadBean, nextUpload);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("android.intent.action.GrgjFragment");
            intent.putExtra(Settings.intent_receiver_loading, false);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 解锁稿件
     *
     * @param upload
     */
    private void unlock(Upload upload) {
        News news = new Gson().fromJson(upload.getNews(), News.class);
        if (news != null && !TextUtils.isEmpty(news.getId())) {
            ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
            Call<SimpleBean> call;
            if (news.getFlowStatus() == Settings.FlowStatus_DaiQian || news.getFlowStatus() == Settings.FlowStatus_YiQian || news.getFlowStatus() == Settings.FlowStatus_CheQian) {
                call = apiService.unlockNewsApp(AppPreference.getUserPreference().getToken(), news.getId());
            } else {
                call = apiService.unlockNews(AppPreference.getUserPreference().getToken(), news.getId());
            }
            call.enqueue(new Callback<SimpleBean>() {
                @Override
                public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                    if (response.isSuccessful()) {
                        SimpleBean simpleBean = response.body();
                        if (simpleBean.getCode() != 0) {
                            PLToastUtils.showShort(simpleBean.getMsg());
                        }
                    } else {
                        // The error body is read as text and parsed by hand, since a non-2xx
                        // response carries no parsed body.
                        try {
                            String error = response.errorBody().string();
                            SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                            if (baseBean != null && baseBean.getCode() == 11) {
                                RefreshToken.getInstance(context).refreshToken();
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
    }

    /**
     * 锁定稿件
     */
    private void lock(News news) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call;
        if (news.getFlowStatus() == Settings.FlowStatus_DaiQian || news.getFlowStatus() == Settings.FlowStatus_YiQian || news.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.lockNewsApp(AppPreference.getUserPreference().getToken(), news.getId());
        } else {
            call = apiService.lockNews(AppPreference.getUserPreference().getToken(), news.getId());
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode() == 0) {
                        start();
                    } else {
                        PLToastUtils.showShort(simpleBean.getMsg());
                        error();

                    }
                } else {
                    error();

                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                error();
            }
        });
    }
    /**
     * Shows a failure notification only when GoActivity.isAppAlive returns 2 and both the
     * receive-push and upload-error preferences are on. Tapping it opens FileTransferActivity with
     * isShowError set.
     */
    private void createNotify(String title) {
        if (GoActivity.isAppAlive(context) == 2) {
            if(AppPreference.getMessagePreference().getReceivePush()) {
                if(AppPreference.getMessagePreference().getPushUploadError()) {
                    Intent intent = new Intent(context, FileTransferActivity.class);
                    intent.putExtra("isShowError", true);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "file_error")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("稿件\"" + title + "\"" + "上传失败")
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    Random random = new Random();
                    // A random id keeps each failure notification from replacing an earlier one,
                    // unless two draws happen to collide.
                    notificationManager.notify(random.nextInt(), mBuilder.build());
                }
            }
        }
    }
}
