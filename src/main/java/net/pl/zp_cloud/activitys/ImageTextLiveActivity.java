/*
 * Runs a live image-and-text feed for the LiveBean passed in the starting intent: it loads entries
 * from the server, keeps polling for newer ones, loads older ones on pull-down, and lets the user
 * post text, photos or videos. datalist is the list the adapter renders, and it collects server
 * entries, entries the user just posted through LiveTask, and stored unsent entries. newDatalist
 * holds only server entries and supplies the time cursor for each request. Polling is a loop of
 * repeadGetList, a one-second delayed Handler message and getContentList, whose callback schedules
 * the next round. Ids that arrive by broadcast make a later poll skip the matching server entries.
 */
package net.pl.zp_cloud.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.live.LiveTask;
import net.pl.zp_cloud.adapters.LiveRecycleViewAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.manager.LiveManager;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.retrofit.FileRequestBody;
import net.pl.zp_cloud.retrofit.RetrofitCallback;
import net.pl.zp_cloud.utils.PickFileUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogPickPhotoOrVideo;
import net.pl.zp_cloud.views.MyRefreshHeader;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 实况图文直播适配
 */
public class ImageTextLiveActivity extends BaseActivity implements View.OnClickListener{

    private static String TAG = "ImageTextLiveActivity";
    private LiveBean liveBean;
    private LiveManager manager;
    /**
     * Backing list shared with the adapter; every insertion here is followed by a
     * notifyItemRangeInserted call with the matching start and count, so the list and the adapter
     * stay in step.
     */
    private List<LiveImageTextBean> datalist = new ArrayList<>();
    /**
     * Holds server entries only, in display order with the oldest at index 0; getNowTime reads its
     * first and last element as cursors, so entries posted or restored locally never move a
     * cursor.
     */
    private List<LiveImageTextBean> newDatalist = new ArrayList<>();
    /**
     * Filled by LiveBroadcastReceiver; getContentList drops a polled entry whose id matches and
     * removes that id, so one received id suppresses exactly one entry.
     */
    private List<String> contentIdList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private DialogPickPhotoOrVideo dialogAlbumCamera;
    private SmartRefreshLayout smartRefreshLayout;
    private MyRefreshHeader myRefreshHeader;
    private RecyclerView recyclerView;
    private LiveRecycleViewAdapter adapter;
    private LiveBroadcastReceiver myReceiver;
    private long newDateTime = 0;
    private EditText editContent;
    /**
     * Cleared by the first addFailList call, so stored unsent entries are appended only once,
     * after the first server response.
     */
    private boolean isFirst = true;
    /**
     * Created on the thread that builds the activity. Message 1 is a poll tick: it first sends
     * message 0, which removes any still-queued runnable posts, and then fetches new entries.
     * Message 0 does nothing but that removal.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mHandler.removeCallbacks(runnable);
                    PLLogUtils.d("", "结束---");
                    break;
                case 1:
                    // A tick queued before onDestroy still arrives, because onDestroy removes
                    // queued runnables but not queued messages; this check stops the loop there
                    // without a request.
                    if(!isDestroyed()){
                        mHandler.sendEmptyMessage(0);
                        getContentList(true, false);
                    }else{
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    };
    /**
     * Each post of this runnable queues one tick a second later; since getContentList posts it
     * again only from its callback, polling forms a single chain in which each request starts
     * about a second after the previous response.
     */
    Runnable runnable=new Runnable() {

        @Override

        public void run() {
            //倒计时（自定义毫秒），到时间后间隔定义时间重新执行 加上自定义时间定时执行
            mHandler.sendEmptyMessageDelayed(1, 1000);

        }

    };
    Timer timer;
    int count = 1;
    int COUNT_DOWN = count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_live);
        View view = findViewById(R.id.toolbar);
        ImmersionBar.with(this).titleBar(view)
                .keyboardEnable(true)
                .init();

        // The rest of the screen reads liveBean without a null check, in the first request and in
        // most click handlers, so the starting intent must carry it.
        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);
        manager = new LiveManager(this);
        receiveBroadcast();
        initView();
    }

    private void initView(){
        this.findViewById(R.id.back_iv).setOnClickListener(this);
        editContent = findViewById(R.id.edit_content);
        // Lets long input wrap onto new lines instead of scrolling sideways.
        editContent.setHorizontallyScrolling(false);
        // White background with 10px rounded corners and a 1px gray border, drawn in code instead
        // of from a drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);// 设置颜色
        // 设置半径
        drawable.setCornerRadius(10.0f);
        drawable.setStroke(1, ContextCompat.getColor(this,R.color.color_gray_c));
        editContent.setBackground(drawable);
        ImageView addFromAlbumIv = findViewById(R.id.add_from_album);
        addFromAlbumIv.setOnClickListener(this);
        ImageView addFromCameraIv = findViewById(R.id.add_from_camera);
        addFromCameraIv.setOnClickListener(this);
        TextView sendTv = findViewById(R.id.live_image_text_send);
        sendTv.setOnClickListener(this);
         this.findViewById(R.id.live_image_text_members).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
       linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end anchors the items to the bottom of the list, so a short feed sits
        // at the bottom and new entries appear there.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LiveRecycleViewAdapter(this,datalist);
        recyclerView.setAdapter(adapter);
        TextView title = findViewById(R.id.live_image_text_title);
        if(liveBean != null && !TextUtils.isEmpty(liveBean.getTitle())){
            title.setText(liveBean.getTitle());
        }



        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refreshlayout);
        myRefreshHeader = new MyRefreshHeader(this);
        // These labels are static and shared by every MyRefreshHeader; they are set to
        // load-history wording here and set back to refresh wording in onDestroy, so other
        // screens' headers do not keep this text.
        MyRefreshHeader.REFRESH_HEADER_PULLING ="下拉可以加载";
        MyRefreshHeader.REFRESH_HEADER_REFRESHING = "正在加载...";
        MyRefreshHeader.REFRESH_HEADER_FINISH = "加载完成";
        MyRefreshHeader.REFRESH_HEADER_RELEASE = "释放立即加载";
        smartRefreshLayout.setRefreshHeader(myRefreshHeader);
        // Pulling down loads the page of entries older than the oldest server entry shown.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getContentList(false, true);
            }
        });


        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = editContent.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    sendTv.setVisibility(View.GONE);
                    addFromAlbumIv.setVisibility(View.VISIBLE);
                    addFromCameraIv.setVisibility(View.VISIBLE);
                }else{
                    sendTv.setVisibility(View.VISIBLE);
                    addFromAlbumIv.setVisibility(View.GONE);
                    addFromCameraIv.setVisibility(View.GONE);
                }
            }
        });
        // First load: newDatalist is still empty, so the cursor sent is an empty string.
        getContentList(false, false);

    }

    /**
     * 获取内容添加时间
     * @param isLoadHistory 加载历史记录
     * @return
     */
    private String getNowTime(boolean isLoadHistory){
        String nowTime = "";
        if(newDatalist == null || newDatalist.size() == 0){

        }else{
            if(isLoadHistory){
                nowTime = newDatalist.get(0).getModifyDateTime()+"";
            }else{
                nowTime = newDatalist.get(newDatalist.size()-1).getModifyDateTime()+"";
            }

        }
        return nowTime;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_from_album:
                // The dialog is kept in a field because onActivityResult needs it to resolve the
                // picked path and ignores results while it is null.
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_ALBUM);
                dialogAlbumCamera.show();
                break;
            case R.id.add_from_camera:
                dialogAlbumCamera = new DialogPickPhotoOrVideo(this, DialogPickPhotoOrVideo.PICK_FROM_CAMERA);
                dialogAlbumCamera.show();
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.live_image_text_members:
                Intent intent = new Intent(this, LiveMembersActivity.class);
                intent.putExtra("liveId", liveBean.getId());
                startActivity(intent);
                break;

            case R.id.live_image_text_send:
                String content = editContent.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    PLToastUtils.showShort("请输入内容");
                    break;
                }
                // The input is cleared before the entry is sent, so the watcher switches back to
                // the media buttons at once.
                editContent.setText("");


                // The entry is built locally: the current time serves as both creation and
                // modification time, in formatted and millisecond form, and the author comes from
                // the stored user preferences.
                LiveImageTextBean bean = new LiveImageTextBean();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                long currentTime = System.currentTimeMillis();
                Date nowDate = new Date(currentTime);
                String nowTime = df.format(nowDate);//新获取的时间
                bean.setModifyDate(nowTime);
                bean.setCreateDate(nowTime);

                bean.setModifyDateTime(currentTime);
                bean.setCreateDateTime(currentTime);
                bean.setContent(content);

                bean.setNickname(AppPreference.getUserPreference().getRealName());
                bean.setAvatarUrl(AppPreference.getUserPreference().getUserThumb());
                bean.setUserId(AppPreference.getUserPreference().getUserId());
                bean.setLiveId(liveBean.getId());
                bean.setContentId(liveBean.getContentId());
                // LiveTask performs the text send; its liveBean is appended to datalist right away
                // but not to newDatalist, so it never serves as a cursor.
                LiveTask task = new LiveTask(this,bean);
                task.startText();
                int size = datalist.size();
                datalist.add(task.liveBean);
                adapter.notifyItemRangeInserted(size, 1);
                recyclerView.smoothScrollToPosition(datalist.size());
                break;
        }
    }
    /**
     * Posts an HTML content string for this live. Code 0 clears the input, another code shows a
     * failure toast, and an HTTP error has its body parsed, starting a token refresh when the code
     * is 11. Here it is reached from uploadFile once a file has been stored.
     */
    private void postContent(String content){
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String > map = new HashMap<>();
        map.put("contentId", liveBean.getContentId());
        map.put("liveId", liveBean.getId());
        map.put("userId", AppPreference.getUserPreference().getUserId());
        map.put("content", content);
        Call<BaseBean<List<String>>> call = apiService.postLiveContent(AppPreference.getUserPreference().getToken(),
                map);

        call.enqueue(new Callback<BaseBean<List<String>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<String>>> call, Response<BaseBean<List<String>>> response) {
                if(response.isSuccessful()){
                    BaseBean<List<String>> baseBean = response.body();
                    if(baseBean != null){
                        if(baseBean.getCode() == 0){
                            editContent.setText("");
                            List<String> list = baseBean.getData();
                            if (list != null && list.size() != 0) {
                                String s = list.get(0);
                            }
                        }else{
                            PLToastUtils.showShort("发送失败");
                        }
                    }

                }else{
                    try {
                        String error =response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error,SimpleBean.class);
                        if(baseBean != null && baseBean.getCode() == 11){

                            RefreshToken.getInstance(ImageTextLiveActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<String>>> call, Throwable t) {

            }
        });
    }
    /**
     * Requests one page of Settings.pageLimit entries with a single time cursor: history sends the
     * oldest server entry's modifyDateTime, a poll (isNewDate) sends the newest entry's
     * createDateTime, and the first load sends the newest modifyDateTime, which is empty at that
     * point.
     */
    private void getContentList(boolean isNewDate, boolean isLoadHistory){
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String > map = new HashMap<>();
        map.put("contentId", liveBean.getContentId());
        map.put("liveId", liveBean.getId());

        map.put("limit", Settings.pageLimit+"");
        if(isLoadHistory){
            map.put("modifyDateTime", getNowTime(true));
        }else{
            if(isNewDate){
                map.put("createDateTime", getNowTime(false));
            }else{
                map.put("modifyDateTime", getNowTime(false));
            }

        }


        Call<BaseBean<List<LiveImageTextBean>>> call = apiService.getListLiveImageText(AppPreference.getUserPreference().getToken(),
                map);
        call.enqueue(new Callback<BaseBean<List<LiveImageTextBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LiveImageTextBean>>> call, Response<BaseBean<List<LiveImageTextBean>>> response) {
                // The refresh animation is ended after 100 ms for every history response, whatever
                // its outcome.
                if(isLoadHistory){
                    smartRefreshLayout.finishRefresh(100);
                }
                if(response.isSuccessful()){
                    BaseBean<List<LiveImageTextBean>> baseBean = response.body();
                    // Only code 0 is handled; with another code no entries are added and this
                    // branch schedules no further poll.
                    if(baseBean.getCode() == 0){

                        List<LiveImageTextBean> list = baseBean.getData();
                        if(list != null && list.size() != 0){
                            // The page is reversed before use; history pages are then put in front
                            // of both lists, so index 0 stays the entry whose time the next
                            // history request sends.
                            Collections.reverse(list);
                            if (isLoadHistory){
                                datalist.addAll(0,list);
                                newDatalist.addAll(0,list);
                                adapter.notifyItemRangeInserted(0, list.size());
                            }else{
                                // Entries whose id is in contentIdList are skipped and the id
                                // removed; with contentIdList [a] and a page [a, b], only b is
                                // inserted and contentIdList ends empty. newDatalist still gets
                                // the whole page, so the next cursor moves past a as well.
                                List<LiveImageTextBean> newList = new ArrayList<>();
                                for (LiveImageTextBean bean : list) {
                                    boolean isAdd = true;
                                    for (String id: contentIdList) {
                                        if(id.equals(bean.getId())){
                                            isAdd = false;
                                            contentIdList.remove(id);
                                            break;
                                        }
                                    }
                                    if(isAdd){
                                        newList.add(bean);
                                    }
                                }
                                int sizeAll = datalist.size();
                                datalist.addAll(newList);
                                newDatalist.addAll(list);
                                adapter.notifyItemRangeInserted(sizeAll, newList.size());
                                // Scrolls only when the user is near the bottom: with 40 items and
                                // position 37 the last visible, 40 - 37 = 3 is below 5 and the
                                // list scrolls; with position 20 visible it stays put.
                                int lastItemPosition=linearLayoutManager.findLastVisibleItemPosition();
                                if(datalist.size() - lastItemPosition < 5){
                                    recyclerView.smoothScrollToPosition(datalist.size());
                                }
                                // Only non-history calls schedule the next poll, so a pull-down
                                // load never starts a second polling chain.
                                repeadGetList();
                            }
                        }else{
                            // An empty page still keeps polling alive.
                            if(!isLoadHistory) {
                                repeadGetList();
                            }
                        }
                    }
                }else{
                    // An HTTP error keeps polling alive, and an error code of 11 in the body
                    // starts a token refresh.
                    if(!isLoadHistory) {
                        repeadGetList();
                    }
                    try {
                        String error =response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error,SimpleBean.class);
                        if(baseBean != null && baseBean.getCode() == 11){

                            RefreshToken.getInstance(ImageTextLiveActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every response that reaches this point, but only the first one
                // appends stored entries.
                addFailList();
            }

            @Override
            public void onFailure(Call<BaseBean<List<LiveImageTextBean>>> call, Throwable t) {
                // A failed history request only ends the refresh animation; a failed poll is
                // retried after the usual one-second delay.
                if(isLoadHistory){
                    smartRefreshLayout.finishRefresh(100);
                }else{
                    repeadGetList();
                }
                addFailList();
            }
        });
    }

    /**
     * 获取上次未成功发送的数据
     * @return
     */
    private List<LiveImageTextBean> getFailList(){
        List<LiveImageTextBean> list = new ArrayList<>();
        List<LiveImageTextBean> newList = new ArrayList<>();
        list = manager.queryListByLiveid(liveBean.getId());
        long curTime = System.currentTimeMillis();
        Date curDate = new Date(curTime);
        for (LiveImageTextBean liveBean:list) {
            long time = liveBean.getModifyDateTime();
            Date date = new Date(time);
            int flag = curDate.compareTo(date);
            if(flag > 0){
                if((curTime - time)/(1000*60*60) < 24){
                    newList.add(liveBean);
                }else{
                    manager.deleteObject(liveBean);
                }
            }
        }
        return newList;
    }

    /**
     * 添加上次未成功发送的数据
     */
    private void addFailList(){
        if(isFirst){
            List<LiveImageTextBean> fails = getFailList();
            int size = datalist.size();
            if(fails != null && fails.size() != 0){
                datalist.addAll(fails);

            }
            adapter.notifyItemRangeInserted(size, fails.size());
            recyclerView.smoothScrollToPosition(datalist.size());
            isFirst = false;
        }
    }

    /**
     * Posts the runnable, which queues a poll tick one second later; in this class it is called
     * only from getContentList's callbacks.
     */
    public void repeadGetList(){
        mHandler.post(runnable);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(dialogAlbumCamera != null){
            switch (requestCode) {
                case PickFileUtil.PICK_PHOTO_FROM_ALBUM:
                    if(resultCode==RESULT_OK){
                        // Each non-empty picked path becomes an entry of its own, in the order
                        // Matisse returns them.
                        List<String> pathList = Matisse.obtainPathResult(data);
                        for (String path : pathList) {
                            if(!TextUtils.isEmpty(path)){
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(path)));  //发送一个广播
                                sendBroadcast(intent);
                                addContent(true, path);
                            }
                        }
                    }
                    break;
                case PickFileUtil.PICK_VIDEO_FROM_ALBUM: {
                    String path = dialogAlbumCamera.onActivityResult(requestCode,resultCode,data);
                    if(!TextUtils.isEmpty(path)){
                        addContent(false, path);
                    }
                    break;
                }
                case PickFileUtil.PICK_PHOTO_FROM_CAMERA: {
                    String path = dialogAlbumCamera.onActivityResult(requestCode,resultCode,data);
                    if(!TextUtils.isEmpty(path)){
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(path)));  //发送一个广播
                        sendBroadcast(intent);
                        addContent(true, path);
                    }
                    break;
                }
                case PickFileUtil.PICK_VIDEO_FROM_CAMERA: {
                    String path = dialogAlbumCamera.onActivityResult(requestCode,resultCode,data);
                    if(!TextUtils.isEmpty(path)){
                        addContent(false, path);

                    }
                    break;
                }
            }
        }
        dialogAlbumCamera = null;

    }

    /**
     * Builds a local entry the same way as a text send, but its content is HTML pointing at the
     * local file path: an img tag for images, or a video tag with an mp4 source for videos. For
     * videos a VideoInfo holding that same HTML string as its url is stored as JSON. LiveTask then
     * runs the image or video send, and the entry is appended and scrolled into view.
     */
    private void addContent(boolean isImage, String url){
        LiveImageTextBean bean = new LiveImageTextBean();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        long currentTime = System.currentTimeMillis();
        Date nowDate = new Date(currentTime);
        String nowTime = df.format(nowDate);//新获取的时间
        bean.setModifyDate(nowTime);
        bean.setCreateDate(nowTime);

        bean.setModifyDateTime(currentTime);
        bean.setCreateDateTime(currentTime);
        if(isImage){
            String content = "<p><img src=\"" + url + "\" alt=\"\" /></p><p><br/></p>";
            bean.setContent(content);
        }else{
            String content = "<p><video controls=\"\" poster=\"\" paicent-data-id=\"\"><source src=\""+url+"\" type=\"video/mp4\"/></video></p><p><br/></p>";
            bean.setContent(content);

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setUrl(content);
            bean.setToAliVideoInfo(new Gson().toJson(videoInfo));
        }

        bean.setNickname(AppPreference.getUserPreference().getRealName());
        bean.setAvatarUrl(AppPreference.getUserPreference().getUserThumb());
        bean.setUserId(AppPreference.getUserPreference().getUserId());
        bean.setLiveId(liveBean.getId());
        bean.setContentId(liveBean.getContentId());
        LiveTask task = new LiveTask(this,bean);
        if(isImage) {
            task.startImage();
        }else{
            task.startVideo();
        }
        int size = datalist.size();
        datalist.add(task.liveBean);
        adapter.notifyItemRangeInserted(size, 1);
        recyclerView.smoothScrollToPosition(datalist.size());
    }



    /**
     * Uploads a file as a multipart form with the userId and the file. On code 0 it builds HTML
     * from the returned FileBean, using the url and original name for images or the cover url, id
     * and url for videos, and posts it through postContent. An HTTP error with code 11 starts a
     * token refresh; other failures show a toast.
     */
    private void uploadFile(String fileUrl, boolean isImage){
        RetrofitCallback<BaseBean<FileBean>> fileCallBack = new RetrofitCallback<BaseBean<FileBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<FileBean>> call, Response<BaseBean<FileBean>> response) {

                if(response.isSuccessful()){
                    BaseBean<FileBean> bean = response.body();
                    if(bean.getCode() == 0){
                        FileBean fileBean = bean.getData();
                        if(fileBean != null){
                            String content = "";
                            if(isImage){
                                content = "<p><img src=\"" + fileBean.getUrl() + "\" alt=\"" + fileBean.getOriginal()+"\" /></p><p><br/></p>";
                            }else{
                                content = "<p><video controls=\"\" poster=\""+fileBean.getCoverUrl()+"\" paicent-data-id=\""+fileBean.getId()+"\" ><source src=\""+fileBean.getUrl()+"\" type=\"video/mp4\"/></video></p><p><br/></p>";
                            }

                            postContent(content);
                        }else{
                            PLToastUtils.showShort("上传失败");
                        }
                    }else{
                        PLToastUtils.showShort("上传失败");
                    }
                }else{
                    try {
                        String error =response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error,SimpleBean.class);
                        if(baseBean != null && baseBean.getCode() == 11){

                            RefreshToken.getInstance(ImageTextLiveActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onLoading(long total, long progress) {
                Log.d("progress===", progress+"------"+total);
            }

            @Override
            public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
                PLToastUtils.showShort("失败"+t.getMessage());
            }
        };
        // These calls change PLServerClient's shared settings, turning logging off, choosing
        // Retrofit and setting BASE_PY_URL as base URL, before the ApiService for the upload is
        // obtained.
        PLServerClient.openLogOut(false);
        PLServerClient.registerHttpWay(PLApiEnum.Retrofit);
        PLServerClient.registerHttpUrl(ApiConstant.BASE_PY_URL);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 0L,0L,0L);
        File file = new File(fileUrl);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();

        // The same callback object is handed both to the FileRequestBody wrapper and to enqueue.
        FileRequestBody body = new FileRequestBody<>(requestBody, fileCallBack);
        Call<BaseBean<FileBean>> call = apiService.uploadFiles(AppPreference.getUserPreference().getToken(), body);
        call.enqueue(fileCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyRefreshHeader.REFRESH_HEADER_PULLING ="下拉可以刷新";
        MyRefreshHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        MyRefreshHeader.REFRESH_HEADER_FINISH = "刷新完成";
        MyRefreshHeader.REFRESH_HEADER_RELEASE = "释放立即刷新";
        if (timer != null) {
            timer.cancel();
        }
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 注册接收已发送内容id的广播
     */
    private void receiveBroadcast(){

        myReceiver = new LiveBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.ImageTextLiveActivity");
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * For the matching action, adds the string under Settings.intent_receiver_liveId to
     * contentIdList; any exception, such as one from a null action, is printed and the broadcast
     * dropped.
     */
    public class LiveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if(intent.getAction().equals("android.intent.action.ImageTextLiveActivity")){
                    if(intent.hasExtra(Settings.intent_receiver_liveId)){
                      String id = intent.getStringExtra(Settings.intent_receiver_liveId);
                      contentIdList.add(id);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
