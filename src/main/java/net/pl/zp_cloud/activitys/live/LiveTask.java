/*
 * Sends one live-post entry (text, image or video) to the server, either for the first time or as
 * a resend of an entry stored after an earlier failure. Each start method first deletes any stored
 * failed copy and then picks a path. An image with a local path goes through a multipart upload,
 * and the returned URL is wrapped in HTML. A video with a local path is uploaded to Alibaba Cloud
 * VOD with an STS token, its VOD video id is exchanged for a server resource id, and an HTML video
 * fragment is built from that id. All paths end in postContent. Progress, success and failure
 * reach the listeners in liveBean.listenerMap through onUploading, onfinish and onError, and
 * onError also stores the bean again through LiveManager. The task listens to network changes from
 * construction until onfinish or onError, pausing and resuming the VOD upload while one is active.
 */
package net.pl.zp_cloud.activitys.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoAliToken;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.manager.LiveManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.retrofit.FileRequestBody;
import net.pl.zp_cloud.retrofit.RetrofitCallback;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.utils.network.OnNetStateChangedListener;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLFileUtils;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * run() has an empty body, so the work is started by calling startText, startImage or startVideo
 * on a new instance; each returns this.
 */
public class LiveTask implements Runnable, OnNetStateChangedListener {

    /**
     * The entry being sent; its content, its toAliVideoInfo JSON, its isLoadFail flag and its
     * listenerMap are read and rewritten as the steps proceed.
     */
    public LiveImageTextBean liveBean;
    Activity context;
    /**
     * Bound to the main looper, so the onFinish and onLoading callbacks posted through it run on
     * the main thread whatever thread the network callback used.
     */
    Handler handler;
    /**
     * Holds failed entries for resending: every start method deletes the stored copy when
     * isLoadFail is set, and onError inserts the bean again.
     */
    private final LiveManager manager;
    private Gson gson;

    /**
     * Set only in uploadAliVideo and cleared in onUploadFinished; while it is null,
     * onNetWorkStateChanged only logs the new state.
     */
    private VODUploadClient uploader;
    //视频发送失败时不回写content
    private boolean isVideo;

    /**
     * Registration with NetStateChangeManager happens here, before any start method runs; the
     * listener is removed in onfinish and in onError.
     */
    public LiveTask(Activity context, LiveImageTextBean liveBean) {
        this.context = context;
        this.liveBean = liveBean;
        handler = new Handler(Looper.getMainLooper());
        manager = new LiveManager(context);
        gson = new Gson();
        NetStateChangeManager.getInstance().addListener(this);
    }

    //文字重发
    public LiveTask startText() {
        // With isVideo false, every failure branch of postContent writes the content it sent back
        // into the bean before it is stored.
        isVideo = false;
        //加载失败的liveBean已存在数据库里，先删掉
        if (liveBean.getIsLoadFail()) {
            //失败时在onError里会重新insert
            manager.deleteObject(liveBean);
        }
        // A text resend posts the stored content unchanged.
        postContent(liveBean.getContent());
        return this;
    }

    //图片重发
    public LiveTask startImage() {
        isVideo = false;
        if (liveBean.getIsLoadFail()) {
            manager.deleteObject(liveBean);
        }
        String imgSrc = "";
        onUploading();
        //解析,取出content里面的图片/视频地址
        Document document = Jsoup.parse(liveBean.getContent());
        Elements elementsImg = document.getElementsByTag("img");
        if (elementsImg != null && elementsImg.size() > 0) {
            imgSrc = elementsImg.get(0).attr("src");
        }

        if (!TextUtils.isEmpty(imgSrc)) {
            // A src starting with "http" means the file reached the server in an earlier attempt
            // and only the post failed, so just the post is repeated.
            if (!imgSrc.startsWith("http")) {
                //文件是否存在
                if (PLFileUtils.isFile(imgSrc)) {
                    uploadFile(imgSrc);
                } else {
                    // A missing local file ends the task through onfinish, which clears isLoadFail
                    // and reports onFinish rather than onError, so the entry is not stored again.
                    onfinish();
                    PLToastUtils.showShort("文件不存在,不能发送");
                    if (liveBean.getIsLoadFail()) {
                        manager.deleteObject(liveBean);
                    }
                }
            } else {
                //已经发送出去了 只是发内容给服务器出错
                postContent(liveBean.getContent());
            }
        } else {//图文都不存在，其实不会到此处
            onfinish();
        }
        return this;
    }

    //发送视频
    public LiveTask startVideo() {
        // With isVideo true, a failed post leaves the bean's content alone, because the video HTML
        // is kept in toAliVideoInfo instead.
        isVideo = true;
        if (liveBean.getIsLoadFail()) {
            manager.deleteObject(liveBean);
        }
        String videoUrl = "";
        onUploading();

        // toAliVideoInfo is VideoInfo as JSON: url holds an HTML fragment with a video and source
        // tag, and aliVideoId is filled once the VOD upload has finished.
        VideoInfo videoInfo = gson.fromJson(liveBean.getToAliVideoInfo(), VideoInfo.class);
        if (null != videoInfo) {
            //解析,取出content里面的视频地址
            Document document = Jsoup.parse(videoInfo.getUrl());
            Elements elementsVideo = document.getElementsByTag("video");
            if (elementsVideo != null && elementsVideo.size() > 0) {
                Elements elementsSource = elementsVideo.get(0).getElementsByTag("source");
                // The source src decides the path. A local path means an upload or an id lookup is
                // still needed. The placeholder "转码中" means the fragment was already built from a
                // resource id and can be posted as is. An empty value or one starting with "http"
                // ends the task through onfinish.
                videoUrl = elementsSource.get(0).attr("src");
            }
            if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http")) {
                if (!videoUrl.equals("转码中")) {
                    //传到服务器是经过转码的,把最后的url传到服务器,不是手机文件路径
                    if (!TextUtils.isEmpty(videoInfo.getAliVideoId())) {
                        //先从videoId上换回资源id
                        getResourceIdByVideoId(videoInfo.getAliVideoId());
                    } else {// 调用后台接口,索要Token
                        if (PLFileUtils.isFile(videoUrl)) {
                            // Passing a null uploader tells getVideoToken to start a fresh upload
                            // rather than refresh the token of a running one.
                            getVideoToken(videoUrl, null);
                        } else {
                            onfinish();
                            PLToastUtils.showShort("文件不存在，不能发送");
                            if (liveBean.getIsLoadFail()) {
                                manager.deleteObject(liveBean);
                            }
                        }
                    }
                } else {//已经有转码中的内容,就直接用这个内容发送
                    postContent(videoInfo.getUrl());
                }
            } else {//图文都不存在，其实不会到此处
                onfinish();
            }
        } else {//图文都不存在，其实不会到此处
            onfinish();
        }

        return this;
    }

    //上传服务器发表/重发
    private void postContent(final String content) {
        // Sends contentId, liveId, userId and the HTML content together with the user token; every
        // failure branch ends in onError, which stores the bean for a later resend.
        onUploading();
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("contentId", liveBean.getContentId());//主键id
        map.put("liveId", liveBean.getLiveId());
        map.put("userId", AppPreference.getUserPreference().getUserId());
        map.put("content", content);
        Call<BaseBean<List<String>>> call = apiService.postLiveContent(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new Callback<BaseBean<List<String>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<String>>> call, Response<BaseBean<List<String>>> response) {
                if (response.isSuccessful()) {
                    BaseBean<List<String>> baseBean = response.body();
                    if (null != baseBean) {
                        if (baseBean.getCode() == 0) {
                            List<String> list = baseBean.getData();
                            // An empty or null data list returns without calling onfinish or
                            // onError, so listeners get neither callback for this send.
                            if (null == list || list.size() == 0) {
                                return;
                            }
                            // The first element of the returned list is the new content id; it is
                            // stored on the bean and broadcast under the ImageTextLiveActivity
                            // action with the Settings.intent_receiver_liveId extra.
                            String contentid = list.get(0);
                            liveBean.setId(contentid);
                            Intent intent = new Intent("android.intent.action.ImageTextLiveActivity");
                            intent.putExtra(Settings.intent_receiver_liveId, contentid);
                            context.sendBroadcast(intent);

                            onfinish();
                        } else {
                            PLToastUtils.showShort("发送失败");
                            if (!isVideo) {//视频的地址已存在videoInfo里，不用再加地址
                                liveBean.setContent(content);
                            }
                            onError();
                        }
                    } else {
                        if (!isVideo) {
                            liveBean.setContent(content);
                        }
                        onError();
                    }
                } else {
                    if (!isVideo) {
                        liveBean.setContent(content);
                    }
                    // onError runs before the error body is read; a body code of 11 triggers a
                    // token refresh, but this post is not sent again here.
                    onError();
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
            public void onFailure(Call<BaseBean<List<String>>> call, Throwable t) {
                if (!isVideo) {
                    liveBean.setContent(content);
                }
                onError();
            }
        });
    }

    //上传图片
    private void uploadFile(String filePath) {

        // FileRequestBody reports upload progress to this same callback, so each onLoading call
        // fires onUploading, next to the final onSuccess or onFailure.
        RetrofitCallback<BaseBean<FileBean>> callback = new RetrofitCallback<BaseBean<FileBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<FileBean> bean = response.body();
                    if (bean.getCode() == 0) {
                        FileBean fileBean = bean.getData();
                        if (fileBean != null) {//伪文本发送上传服务器
                            //不要换行 \n, 直播页面展示用webview展示的，\n无效果
                            String content = "<p><img src=\"" + fileBean.getUrl() + "\" alt=\"" + fileBean.getOriginal() + "\" /></p>" + "<p><br/></p>";
                            // Because isVideo is false, a failed post writes this http fragment
                            // into the bean's content, so a later startImage takes the http branch
                            // and skips the upload.
                            postContent(content);
                            onUploading();
                        } else {
                            onError();
                        }

                    } else {
                        onError();
                    }
                } else {
                    onError();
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
            public void onLoading(long total, long progress) {
                Log.d("live_image_loading===", progress + "------" + total);
                onUploading();
            }

            @Override
            public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                //图片上传失败
                PLLogUtils.d("live_image_loading", "失败" + t.getMessage());
                onError();
            }
        };

        // The shared PLServerClient is set to Retrofit and BASE_PY_URL before the API instance is
        // fetched, so the upload call is built against that base URL.
        PLServerClient.openLogOut(false);
        PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
        PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
        // 上传图片
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 0L, 0L, 0L);
        File targetFile = new File(filePath);
        // The form has two parts: userId and the file itself, which is sent under its own file
        // name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", targetFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), targetFile))
                .build();
        // 带上传进度回调的请求体
        FileRequestBody fileRequestBody = new FileRequestBody(requestBody, callback);
        Call<BaseBean<FileBean>> call = apiService.uploadFiles(AppPreference.getUserPreference().getToken(), fileRequestBody);
        call.enqueue(callback);

    }

    //获取上传STS token,来传到阿里云服务器
    private void getVideoToken(final String filePath, final VODUploadClient uploader) {
        onUploading();
        // Only the file name, not the full path, is sent when asking the server for a token.
        final String fileName = new File(filePath).getName();
        //调用后台接口,索要Token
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
                        //上传阿里云
                        if (uploader == null) {//上传文件
                            uploadAliVideo(filePath, accessKeyId, accessKeySecret, secretToken, expireTime);
                        } else {//翻新token
                            uploader.resumeWithToken(accessKeyId, accessKeySecret, secretToken, expireTime);
                        }
                    } else {
                        onError();
                    }
                } else {
                    onError();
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
            public void onFailure(Call<BaseBean<VideoAliToken>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                onError();
            }
        });
    }

    private void uploadAliVideo(final String filePath, String accessKeyId, String accessKeySecret, String secretToken, String expireTime) {
        onUploading();
        // The new client replaces the field, so from here on network changes pause and resume this
        // upload.
        uploader = new VODUploadClientImpl(MyApplication.getInstance());
        // Each uploaded part is 100 * 1024 = 102400 bytes.
        uploader.setPartSize(100 * 1024);

        ResumableVODUploadCallback callback = new ResumableVODUploadCallback() {
            @Override
            public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
                // Clearing the field first means later network changes no longer act on the
                // finished client.
                uploader = null;
                PLLogUtils.d("ali_video", "finished===" + result.getVideoid());
                //取videoid换回resourceId后发送
                VideoInfo videoInfo = gson.fromJson(liveBean.getToAliVideoInfo(), VideoInfo.class);
                if (null != videoInfo) {
                    videoInfo.setAliVideoId(result.getVideoid());
                    liveBean.setToAliVideoInfo(gson.toJson(videoInfo));
                }
                getResourceIdByVideoId(result.getVideoid());
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                PLLogUtils.d("ali_video", "失败" + info.getFilePath() + " " + code + " " + message);
                //TODO 重新上传 存断点信息
                onError();
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                PLLogUtils.d("ali_video", uploadedSize + "----" + totalSize);
                //上传中
                onUploading();
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                PLLogUtils.d("ali_video", "开始");
            }

            @Override
            public void onUploadRetry(String code, String message) {
                // onUploadRetry pauses the client and onUploadRetryResume resumes it, so retries
                // are driven through these two callbacks.
                super.onUploadRetry(code, message);
                PLLogUtils.d("ali_video", "onUploadRetry");
                //上传重试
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
                // A fresh token is fetched for the same file path and handed to the live client,
                // so the upload continues instead of restarting.
                super.onUploadTokenExpired();
                PLLogUtils.d("ali_video", "onUploadTokenExpired");
                //token超期，重新获取token
                getVideoToken(filePath, uploader);
            }
        };
        // init must run before addFile and start, because it supplies the credentials and the
        // callback that the upload uses.
        uploader.init(accessKeyId, accessKeySecret, secretToken, expireTime, callback);
        // 添加上传的文件
        uploader.addFile(filePath, getVodInfo(new File(filePath).getName()));
        // 开启上传
        uploader.start();
    }

    /**
     * Title and description are fixed prefixes plus the file name; for example "clip.mp4" gives
     * the title "标题clip.mp4".
     */
    private VodInfo getVodInfo(String videoName) {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle("标题" + videoName);
        vodInfo.setDesc("描述." + videoName);
        return vodInfo;
    }


    //获取资源id,同getVideoResourcesId
    private void getResourceIdByVideoId(String aliVideoId) {
        onUploading();
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Exchanges the VOD video id for the server's resource id, which is needed to build the
        // post's video fragment.
        Call<BaseBean<String>> call = apiService.getResourceIdByVideoId(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId(), aliVideoId);
        call.enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                if (response.isSuccessful()) {
                    BaseBean<String> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        // The resource id goes into the fragment's paicent-data-id attribute, with
                        // "转码中" as the source src; startVideo recognises that value on a resend
                        // and posts the fragment unchanged.
                        String resourceId = baseBean.getData();
                        //用资源id拼出视频内容
                        String content = "<p><video controls=\"\" poster=\"https://video.example/poster/transacting.png\" paicent-data-id=\""
                                + resourceId
                                + "\"><source src=\"转码中\" type=\"video/mp4\"/></video></p><p><br/></p>";
                        // Saving the fragment as VideoInfo.url lets a resend after a failed post
                        // skip the upload and the lookup.
                        VideoInfo videoInfo = gson.fromJson(liveBean.getToAliVideoInfo(), VideoInfo.class);
                        if (null != videoInfo) {
                            videoInfo.setUrl(content);
                            liveBean.setToAliVideoInfo(gson.toJson(videoInfo));
                        }
                        //内容上传服务器
                        postContent(content);
                    } else {
                        PLLogUtils.d("ali_video", baseBean.getMsg());
                        onError();
                    }
                } else {
                    // This logs the error body object's toString; the body text itself is read a
                    // few lines below for the code-11 check.
                    PLLogUtils.d("ali_video", response.errorBody().toString());
                    onError();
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
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                PLLogUtils.d("ali_video", t.toString());
                onError();
            }
        });
    }


    @Override
    public void run() {

    }

    //发送完成，通知监听者
    private void onfinish() {
        // Clears the failure flag so the entry counts as sent, then stops listening to the network
        // and posts onFinish to the main thread.
        liveBean.setIsLoadFail(false);
        // The send has ended, so the task stops listening to network changes.
        NetStateChangeManager.getInstance().removeListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LiveListener listener : liveBean.listenerMap.values()) {
                    listener.onFinish(liveBean);
                }
            }
        });
    }

    /**
     * Marks the entry failed and stores it so it can be resent; unlike onfinish and onUploading,
     * its listeners are called directly on the calling thread rather than through handler.
     */
    private void onError() {
        liveBean.setIsLoadFail(true);
        manager.insertObject(liveBean);
        NetStateChangeManager.getInstance().removeListener(this);
        for (LiveListener listener : liveBean.listenerMap.values()) {
            listener.onError();
        }
    }

    /**
     * Called at each step and for every progress report, so listeners may receive many onLoading
     * calls during one send.
     */
    private void onUploading() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LiveListener listener : liveBean.listenerMap.values()) {
                    listener.onLoading(liveBean);
                }
            }
        });
    }

    @Override
    public void onNetWorkStateChanged(int netState) {
        PLLogUtils.d("network_state", "network_state===" + netState);
        if (null == uploader) {
            return;
        }
        if (netState == NetStateChangeManager.NETWORK_NONE) {
            //断网时暂停上传
            uploader.pause();
        } else {//网络恢复后继续上传
            if (uploader.getStatus() == VodUploadStateType.PAUSED) {
                uploader.resume();
            } else {//取消最后一个文件后重新加入并开始上传
                int size = uploader.listFiles().size();
                int i = size - 1;
                uploader.cancelFile(i);
                uploader.resumeFile(i);
                uploader.start();
            }
        }
        PLLogUtils.d("ali_video", "" + uploader.getStatus());
    }

    /**
     * Declares the same three callbacks, onFinish, onError and onLoading, that onfinish, onError
     * and onUploading invoke on the listeners in liveBean.listenerMap.
     */
    public interface OnStateChangedListener {
        void onFinish(LiveImageTextBean liveBean);

        void onError();

        void onLoading(LiveImageTextBean liveBean);

    }
}
