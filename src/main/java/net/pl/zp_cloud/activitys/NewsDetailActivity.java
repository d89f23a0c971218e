/*
 * Shows one news item loaded from the server by id and lets the user act on it according to its
 * workflow status and the user's permissions. onCreate reads the intent extras and the stored
 * permission ids, initView wires the views and picks the visible action buttons from the status in
 * the launching intent, and getNewsContent loads the item and renders it as HTML, a URL, a video
 * thumbnail or an image list. Each action (submit, publish, approve, reject, forward, withdraw,
 * lock for editing, comment) sends one Retrofit request with the stored token and newsId, and most
 * of them set a result code and finish when the server returns code 0. When an error body carries
 * code 11, the shared RefreshToken is asked to refresh, and its success listener reloads only the
 * content. The screenshot button saves a screenshot, opens the graffiti screen, uploads the drawn
 * image and posts it as an img comment.
 */
package net.pl.zp_cloud.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hzw.graffiti.GraffitiParams;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.PhotoInfoAdapter;
import net.pl.zp_cloud.adapters.WorkflowAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.FlowLogList;
import net.pl.zp_cloud.bean.FlowMsgBean;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.VideoInfo;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.ScreenShott;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻详细
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Comment input. Its trimmed text decides whether the send button or the screenshot button is
     * shown, and a successful comment clears it.
     */
    private EditText commentEditText;
    /**
     * Renders the HTML body, the preview URL or the link URL of the item. Its lifecycle is
     * forwarded in onPause, onResume and onDestroy.
     */
    private WebView mWebView;
    // 新闻详细
    private TextView newsTitle;
    private TextView newsTime, tv_withdraw, paper_medium;
    private ImageView videoImg, videoPlay;
    private RelativeLayout showVideoLayout, loadingLayout;
    private ListViewNew newsImgListview;
    /**
     * Set only by a successful getNewsContent response. lock() reads its media type and passes it
     * to the editors, so opening an editor depends on the content having loaded first.
     */
    private GrgjBean newsContent;
    private PhotoInfoAdapter photoInfoAdapter;
    /**
     * Backing list handed to photoInfoAdapter. getNewsContent clears and refills this same
     * instance before notifying that adapter, so the field is never reassigned.
     */
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    private ScrollView scrollView;
    private LinearLayout workFlowLayout, postLLayout;
    /**
     * Workflow log entries shown by workflowAdapter. getNewsContent refills this instance in place
     * on every load, including the reload after a comment.
     */
    private List<FlowLogList> flowLogLists = new ArrayList<>();
    private WorkflowAdapter workflowAdapter;
    /**
     * Token refresher obtained in initView. Its success listener reloads the news content, not the
     * request that received code 11.
     */
    private RefreshToken refreshToken;
    private LinearLayout checkLLayout;
    private TextView passTv, refuseTv, turnTv, postTv, submitTv, noticeTv;
    /**
     * Id from the news_id extra. Every request made by this screen sends it together with the
     * stored token.
     */
    private String newsId;
    private Call<SimpleBean> call;
    /**
     * Source list type from the Edit_Source_Type extra, defaulting to Edit_Source_Type_Grgj.
     * Together with the flow status it selects the action buttons and the edit entry, forces
     * preview rendering for Edit_Source_Type_DaiQian, and is passed on to the editors.
     */
    private int editSourceType;
    /**
     * Item passed by the caller. Its flow status chooses both the buttons and the endpoints before
     * any content loads, and its data type is sent by audit, reject and forward. getNewsContent
     * reads it on every path, so the news_intent extra is required.
     */
    private GrgjBean newsIntent;
    /**
     * Set in onCreate when permission id 6 is present. It gates the submit button in the
     * draft-like statuses.
     */
    private boolean isHasSubmit = false;
    /**
     * Set in onCreate when permission id 7 is present. It gates the publish button in the
     * draft-like and submitted statuses.
     */
    private boolean isHasPost = false;
    /**
     * Preview mode from the isCommonPreview extra. It hides every action bar, the withdraw and
     * paper buttons, and the edit entry.
     */
    private boolean isCommonPreview;
    //请求码
    private static int intent_general_news = 1001;
    private static int intent_image_news = 1002;
    private static int intent_video_news = 1003;

    /**
     * Reads the launch extras and the permission flags before initView, because initView already
     * needs isCommonPreview, newsIntent and both flags to choose the visible buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_news_detail);
        // Places the toolbar below the status bar, and keyboardEnable lets the layout adjust when
        // the soft keyboard opens over the comment box.
        ImmersionBar.with(this).titleBar(R.id.toolbar).keyboardEnable(true).init();
        // news_id names the item to fetch. news_intent supplies the status used to choose
        // endpoints and buttons before the server data arrives.
        newsId = getIntent().getStringExtra("news_id");
        editSourceType = getIntent().getIntExtra("Edit_Source_Type", Settings.Edit_Source_Type_Grgj);
        isCommonPreview = getIntent().getBooleanExtra("isCommonPreview", false);
        newsIntent = (GrgjBean) getIntent().getSerializableExtra("news_intent");

        //判断用户权限
        List<Integer> grantedPermissionIds = new Gson().fromJson(AppPreference.getUserPreference().getUserPermisson(),
                new TypeToken<List<Integer>>() {
                }.getType());
        // The stored permissions are a JSON list of integer ids. Only ids 7 and 6 matter here, and
        // a null or empty list leaves both flags false. For example, [3, 6] sets isHasSubmit only,
        // and [6, 7] sets both.
        if (grantedPermissionIds != null && grantedPermissionIds.size() != 0) {
            for (int i = 0; i < grantedPermissionIds.size(); i++) {
                if (grantedPermissionIds.get(i) == 7) {
                    isHasPost = true;
                }
                if (grantedPermissionIds.get(i) == 6) {
                    isHasSubmit = true;
                }
            }
        }
        // initView must run first, because the getNewsContent callback writes into the views,
        // lists and adapters that initView creates.
        initView();
        getNewsContent();
    }

    /**
     * Finds and configures every view, installs the WebView clients and the token refresh
     * listener, and sets which action bars are visible from newsIntent's flow status,
     * editSourceType and the permission flags.
     */
    private void initView() {
        // Overlay shown while submit, publish, approve, reject or forward is in flight. Both
        // callbacks of each of those requests hide it again.
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        ListViewNew workflowListView = (ListViewNew) findViewById(R.id.listview_workflow);
        // The adapter is bound to flowLogLists once here. Later loads only mutate that list and
        // call notifyDataSetChanged.
        workflowAdapter = new WorkflowAdapter(this, flowLogLists);
        workflowListView.setAdapter(workflowAdapter);
        noticeTv = (TextView) findViewById(R.id.notice);
        // Edit entry. A click locks the item through lock(), and getNewsContent decides whether
        // the entry is shown at all.
        noticeTv.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView_newsdetail);
        final WebSettings webSettings = mWebView.getSettings();
        // DOM storage and JavaScript are enabled so that pages which rely on them render properly,
        // both in loaded HTML and in preview or link URLs.
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportMultipleWindows(true);
        // Allows file access in the WebView. The body is loaded with a null base URL, so relative
        // links in it have no base to resolve against.
        webSettings.setAllowFileAccess(true);

        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // Lets scripts open windows without a user gesture. With multiple-window support enabled
        // above, such requests are left to the WebView client.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Uses the medium default zoom density for the pages shown here.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // Sends tapped web links to a separate WebviewActivity so the detail page itself never
        // navigates away from the news body.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test covers both http and https. Any other scheme returns false and
                // is left to the WebView's own loading.
                if (url.startsWith("http")) {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    int type = hitTestResult.getType();
                    // A hit-test type of unknown means the navigation has no tapped target, as
                    // with a script or redirect. Returning false lets the page load in place.
                    if (hitTestResult == null || type == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    } else {
                        // A real tapped link is opened in WebviewActivity under
                        // Settings.intent_webview_url, and returning true cancels the load in this
                        // WebView.
                        Intent intent = new Intent(NewsDetailActivity.this, WebviewActivity.class);
                        intent.putExtra(Settings.intent_webview_url, url);
                        startActivity(intent);
                        return true;
                    }

                } else {
                    return false;
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webview, String title) {
                super.onReceivedTitle(webview, title);
            }
        });
        // Back arrow. onClick simply finishes the screen, with no result code set.
        findViewById(R.id.back_iv).setOnClickListener(this);

        newsTitle = (TextView) findViewById(R.id.news_title);
        newsTime = (TextView) findViewById(R.id.news_time);
        showVideoLayout = (RelativeLayout) findViewById(R.id.show_video_layout);
        videoImg = (ImageView) findViewById(R.id.bg_video_iv);
        videoPlay = (ImageView) findViewById(R.id.play_video_iv);
        newsImgListview = (ListViewNew) findViewById(R.id.news_image_listview);
        // The image list sits inside the ScrollView. Making it unfocusable stops it from taking
        // focus and scrolling the page down to it when it fills.
        newsImgListview.setFocusable(false);
        photoInfoAdapter = new PhotoInfoAdapter(this, photoInfoList);
        newsImgListview.setAdapter(photoInfoAdapter);
        scrollView = (ScrollView) findViewById(R.id.news_scrollview);
        workFlowLayout = (LinearLayout) findViewById(R.id.work_flow_layout);

        // After a token refresh succeeds, only the content is fetched again. A failed submit,
        // audit or comment has to be repeated by the user.
        refreshToken = RefreshToken.getInstance(this);
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getNewsContent();
            }
        });

        passTv = (TextView) findViewById(R.id.pass_tv);
        passTv.setOnClickListener(this);
        refuseTv = (TextView) findViewById(R.id.refuse_tv);
        refuseTv.setOnClickListener(this);
        turnTv = (TextView) findViewById(R.id.turn_tv);
        turnTv.setOnClickListener(this);
        // Bar holding the approve, reject and forward buttons. It is shown only to a reviewer or
        // signer viewing an item in the matching status.
        checkLLayout = (LinearLayout) findViewById(R.id.check_layout);

        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        postTv = (TextView) findViewById(R.id.post_tv);
        postTv.setOnClickListener(this);
        // Bar holding the submit and publish buttons. It is shown only for draft-like or submitted
        // items when the user has a matching permission.
        postLLayout = (LinearLayout) findViewById(R.id.post_layout);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
        paper_medium = (TextView) findViewById(R.id.paper_medium);
        paper_medium.setOnClickListener(this);
        // Preview mode overrides every status rule below and hides all action bars. It does not
        // read newsIntent, although getNewsContent still does.
        if (isCommonPreview) {
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
            tv_withdraw.setVisibility(View.GONE);
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_Reject || newsIntent.getFlowStatus() == Settings.FlowStatus_CaoGao
                || newsIntent.getFlowStatus() == Settings.FlowStatus_YiCheGao) {
            // Rejected, draft and FlowStatus_YiCheGao items can be submitted or published again,
            // depending on the user's permissions.
            checkLLayout.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
            tv_withdraw.setVisibility(View.GONE);
            // The bar is shown when either permission is present, and each button follows its own
            // flag. For example, submit-only permission shows the bar with just the submit button.
            if (isHasSubmit || isHasPost) {
                //有提交、发布权限
                postLLayout.setVisibility(View.VISIBLE);
                if (isHasSubmit) {
                    //提交
                    submitTv.setVisibility(View.VISIBLE);
                } else {
                    submitTv.setVisibility(View.GONE);
                }
                if (isHasPost) {
                    //发布
                    postTv.setVisibility(View.VISIBLE);
                } else {
                    postTv.setVisibility(View.GONE);
                }
            } else {
                postLLayout.setVisibility(View.GONE);
            }
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_Submit) {
            // A submitted item can only be published. The bar is hidden first and shown again only
            // together with the publish button when isHasPost is set.
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);
            submitTv.setVisibility(View.GONE);
            tv_withdraw.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
            if (isHasPost) {
                //有发布权限
                postTv.setVisibility(View.VISIBLE);
                postLLayout.setVisibility(View.VISIBLE);
            } else {
                postTv.setVisibility(View.GONE);
            }
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_ShenHe) {
            // A FlowStatus_ShenHe item shows the review bar only when opened from the
            // pending-review list. In that case the forward button is relabelled for forwarding a
            // review.
            if (editSourceType == Settings.Edit_Source_Type_DaiShen) {
                checkLLayout.setVisibility(View.VISIBLE);
                postLLayout.setVisibility(View.GONE);
                tv_withdraw.setVisibility(View.GONE);
                turnTv.setText("转审");
            } else if (editSourceType == Settings.Edit_Source_Type_Grgj) {
                // Opened from the user's own list while under review, only withdraw is offered.
                // withdraw() recalls the item from review.
                tv_withdraw.setVisibility(View.VISIBLE);
                checkLLayout.setVisibility(View.GONE);
                postLLayout.setVisibility(View.GONE);
            } else {
                // Any other source list shows no action for an item under review.
                checkLLayout.setVisibility(View.GONE);
                postLLayout.setVisibility(View.GONE);
                tv_withdraw.setVisibility(View.GONE);
            }
            paper_medium.setVisibility(View.GONE);

        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian) {
            // A FlowStatus_DaiQian item shows the same three-button bar to a user in the
            // pending-sign list, with the forward button relabelled for signing.
            if (editSourceType == Settings.Edit_Source_Type_DaiQian) {
                checkLLayout.setVisibility(View.VISIBLE);
                postLLayout.setVisibility(View.GONE);
                turnTv.setText("转签");
            } else {
                // Viewers of a FlowStatus_DaiQian item from any other list get no actions.
                checkLLayout.setVisibility(View.GONE);
                postLLayout.setVisibility(View.GONE);
            }
            tv_withdraw.setVisibility(View.GONE);
            paper_medium.setVisibility(View.GONE);
        } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_YiShen) {
            //向纸媒投稿
            paper_medium.setVisibility(View.VISIBLE);
            // FlowStatus_YiShen items only offer submission to print media, which opens
            // PaperMediumActivity.
            tv_withdraw.setVisibility(View.GONE);
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);

        } else {
            //其他
            tv_withdraw.setVisibility(View.GONE);
            // Every status not matched above hides all actions.
            paper_medium.setVisibility(View.GONE);
            checkLLayout.setVisibility(View.GONE);
            postLLayout.setVisibility(View.GONE);

        }

        // Screenshot button. It shares its slot with the send button, and the text watcher shows
        // exactly one of the two.
        ImageView scrawlImg = (ImageView) findViewById(R.id.scrawl_iv);
        scrawlImg.setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.click_show_edit);
        // Turning off horizontal scrolling makes long comments wrap onto new lines instead of
        // scrolling sideways.
        commentEditText.setHorizontallyScrolling(false);
        // Rounded white background with a 1-pixel gray border for the comment box. The corner
        // radius is in pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setStroke(1, ContextCompat.getColor(this, R.color.color_gray_c));
        commentEditText.setBackground(gradientDrawable);
        TextView sendTv = (TextView) findViewById(R.id.text_send);
        sendTv.setOnClickListener(this);
        // Only afterTextChanged does any work. It swaps the send and screenshot buttons each time
        // the text changes, including when comment() clears the box.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mString = commentEditText.getText().toString().trim();
                // Whitespace counts as empty after trim. For example, typing "  " keeps the
                // screenshot button, while " a" shows send.
                if (TextUtils.isEmpty(mString)) {
                    sendTv.setVisibility(View.GONE);
                    scrawlImg.setVisibility(View.VISIBLE);
                } else {
                    sendTv.setVisibility(View.VISIBLE);
                    scrawlImg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches each click by view id. The workflow actions each call one request method, and the
     * forward button first opens a user picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                NewsDetailActivity.this.finish();
                break;
            case R.id.notice://notice
                // Shows a loading label while lock() runs. Both lock callbacks restore the default
                // label and re-enable the entry.
                noticeTv.setText("正在打开编辑");
                lock();
                break;
            case R.id.scrawl_iv:
                // Captures the root view that holds the clicked button. A null bitmap ends the
                // click with no feedback.
                Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfRootView(v);
                if (bitmap != null) {
                    // Storage permission is requested only after the capture succeeds, because
                    // saving the screenshot to the pictures folder needs it.
                    PLPermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PLPermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> granted) {
                                    try {
                                        // Any save or launch error is caught and printed, and the
                                        // graffiti screen is then not opened.
                                        File screenshot = ScreenShott.getInstance()
                                                .saveScreenshotToPicturesFolder(NewsDetailActivity.this, bitmap,
                                                        "screenshot_");
                                        GraffitiParams mParam = new GraffitiParams();
                                        mParam.mImagePath = screenshot.getPath();
                                        // Starting brush size for the annotation screen. Request
                                        // code 101 routes its result to the upload branch of
                                        // onActivityResult.
                                        mParam.mPaintSize = 20;
                                        NewsGraffitiActivity.startActivityForResult(NewsDetailActivity.this, mParam, 101); //自定义涂鸦页面
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> deniedForever, List<String> denied) {
                                    // Without the permission, nothing is saved and the captured
                                    // bitmap is discarded.
                                    Toast.makeText(NewsDetailActivity.this, "Permission Denied! You cannot save image!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }).request();
                }

                break;
            case R.id.text_send:

                String mString = commentEditText.getText().toString().trim();
                // Empty or whitespace-only text sends nothing. The keyboard is hidden in either
                // case.
                if (!(mString == null || mString.length() == 0)) {
                    comment(mString);
                }
                if (PLKeyboardUtils.isSoftInputVisible(this)) {
                    PLKeyboardUtils.hideSoftInput(this);
                }
                break;
            case R.id.pass_tv://审核通过
                audit();
                break;
            case R.id.refuse_tv://审核拒绝
                reject();
                break;
            case R.id.turn_tv://转签//转审
                // Opens a user picker. The chosen user comes back through onActivityResult, which
                // calls forward().
                UserTXLActivity.startActivityForChoose(this);
                break;
            case R.id.submit_tv://提交
                submit();
                break;
            case R.id.post_tv://发布
                sendAudit();
                break;
            case R.id.tv_withdraw://撤销
                withdraw();
                break;
            case R.id.paper_medium://向纸媒投稿
                paperMedium();
                break;
        }
    }

    /**
     * 向纸媒投稿
     */
    private void paperMedium() {
        // Opens the print-media submission screen with newsId under "id". No result is awaited, so
        // this screen stays open.
        Intent intent = new Intent(this, PaperMediumActivity.class);
        intent.putExtra("id", newsId);
        startActivity(intent);
    }

    /**
     * 撤销
     */
    private void withdraw() {
        // Recalls the item with getRecover. On code 0 it sets
        // Settings.intent_requestCode_ToNewsDetail as the result and finishes, and any other code
        // shows a generic failure toast.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean> call = apiService.getRecover(AppPreference.getUserPreference().getToken(), newsId);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (response.isSuccessful()) {
                    BaseBean baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        //成功
                        PLToastUtils.showShort("追回成功");
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        NewsDetailActivity.this.finish();
                    } else {
                        //返回异常
                        PLToastUtils.showShort("操作失败");
                    }
                } else {
                    String errorBody;
                    try {
                        errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        // Code 11 in the error body triggers a refresh, but only while the
                        // app-wide isRefreshedToken flag is false. Setting the flag first keeps
                        // repeated failures from refreshing again.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                //token过期刷新token，重新请求
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored here, with no toast shown.
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });

    }


    /**
     * 获取新闻内容
     */
    private void getNewsContent() {
        // Loads the item and renders it by media type, then refills the workflow log and decides
        // whether the edit entry is visible. It runs at start, after a token refresh and after
        // each successful comment.
        Call<BaseBean<GrgjBean>> call;
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // Items in FlowStatus_DaiQian, FlowStatus_YiQian or FlowStatus_CheQian use the APP
        // endpoint and all others use the Work endpoint. lock() applies the same split.
        if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsIntent.getFlowStatus() == Settings.FlowStatus_YiQian
                || newsIntent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.getNewsContentAPP(AppPreference.getUserPreference().getToken(), newsId);
        } else {
            call = apiService.getNewsContentWork(AppPreference.getUserPreference().getToken(), newsId);
        }
        call.enqueue(new Callback<BaseBean<GrgjBean>>() {
            @Override
            public void onResponse(Call<BaseBean<GrgjBean>> call, Response<BaseBean<GrgjBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<GrgjBean> baseBean = response.body();
                    // A missing body or missing data returns silently, so the scroll view is not
                    // made visible by this call.
                    if (baseBean == null) {
                        return;
                    }
                    if (baseBean.getCode() == 0) {
                        newsContent = baseBean.getData();
                        if (newsContent == null) {
                            return;
                        }
                        scrollView.setVisibility(View.VISIBLE);
                        newsTitle.setText(newsContent.getTitle());
                        newsTime.setText(newsContent.getCreateUserName() + "  " + newsContent.getModifyDate());
                        // Opened from the pending-sign list, the item is always shown as its
                        // preview page with the native title and time hidden, whatever its media
                        // type.
                        if (editSourceType == Settings.Edit_Source_Type_DaiQian) {//转签的新闻内容直接显示H5内容
                            mWebView.setVisibility(View.VISIBLE);
                            mWebView.loadUrl(newsContent.getPreviewUrl());
                            newsTime.setVisibility(View.GONE);
                            newsTitle.setVisibility(View.GONE);
                        } else if (newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE)) {// 常规新闻
                            mWebView.setVisibility(View.VISIBLE);
                            newsImgListview.setVisibility(View.GONE);
                            showVideoLayout.setVisibility(View.GONE);
                            // 第一个参数baseUrl，意思是前面可以添加基准地址,本地->基准地址+新地址
                            // historyUrl：HTML的URL历史记录
                            mWebView.loadDataWithBaseURL(null, newsContent.getContent(), "text/html", "utf-8", null);
                        } else if (newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {// 视频新闻
                            mWebView.setVisibility(View.VISIBLE);
                            newsImgListview.setVisibility(View.GONE);
                            showVideoLayout.setVisibility(View.VISIBLE);
                            mWebView.loadDataWithBaseURL(null, newsContent.getContent(), "text/html", "utf-8", null);
                            // The play button is wired only when extAttrs and videoInfo are both
                            // present. Otherwise the video layout shows with no thumbnail and no
                            // click action.
                            if (newsContent.getExtAttrs() != null) {
                                final VideoInfo videoInfo = newsContent.getExtAttrs().getVideoInfo();
                                if (videoInfo != null) {
                                    PLImageLoaderUtil.getInstance().loadImage(videoInfo.getThumbUrl(), videoImg);
                                    videoPlay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String videoUrl = videoInfo.getUrl();
                                            // An empty URL and the fixed text compared below both
                                            // show a toast instead of playing. Playback happens
                                            // only when the TBS player is usable on the device.
                                            if (!TextUtils.isEmpty(videoUrl)) {
                                                if (videoUrl.equals("转码中")) {
                                                    PLToastUtils.showShort("视频正在转码中，不能播放");
                                                } else {
                                                    if (TbsVideo.canUseTbsPlayer(NewsDetailActivity.this)) {
                                                        TbsVideo.openVideo(NewsDetailActivity.this, videoUrl);
                                                    }
                                                }
                                            } else {
                                                PLToastUtils.showShort("播放地址不能为空");
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {// 图集新闻
                            newsImgListview.setVisibility(View.VISIBLE);
                            showVideoLayout.setVisibility(View.GONE);
                            mWebView.setVisibility(View.GONE);
                            // The image list is cleared even when no photos arrive, so a reload
                            // never leaves stale images in it.
                            photoInfoList.clear();
                            if (newsContent.getExtAttrs() != null) {
                                List<PhotoInfo> photoInfos = newsContent.getExtAttrs().getPhotoInfo();
                                if (photoInfos != null && photoInfos.size() != 0) {
                                    photoInfoList.addAll(photoInfos);
                                }
                            }
                            photoInfoAdapter.notifyDataSetChanged();
                        } else if (newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_LINK)) {// 链接新闻
                            mWebView.setVisibility(View.VISIBLE);
                            // A link item loads its external URL in the WebView and hides the
                            // native title and time, because the page carries its own.
                            mWebView.loadUrl(newsContent.getContentUrl());
                            newsTime.setVisibility(View.GONE);
                            newsTitle.setVisibility(View.GONE);
                        }

                        // 工作流
                        flowLogLists.clear();
                        if (newsContent.getFlowLogList() != null && newsContent.getFlowLogList().size() != 0) {
                            workFlowLayout.setVisibility(View.VISIBLE);
                            flowLogLists.addAll(newsContent.getFlowLogList());
                        }
                        workflowAdapter.notifyDataSetChanged();

                        // The edit entry depends on the loaded status and, for review and sign
                        // cases, on the status from the intent. Link items and preview mode never
                        // show it.
                        int state = newsContent.getFlowStatus();
                        if (isCommonPreview) {
                            noticeTv.setVisibility(View.GONE);
                        } else if (newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE) ||
                                newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_VIDEO) ||
                                newsContent.getMediaType().equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
                            // Statuses numerically below FlowStatus_ShenHe are editable. For
                            // example, a draft whose constant is smaller than FlowStatus_ShenHe
                            // shows the entry, and so does FlowStatus_YiCheGao.
                            if (state < Settings.FlowStatus_ShenHe) {
                                noticeTv.setVisibility(View.VISIBLE);
                            } else if (state == Settings.FlowStatus_YiCheGao) {
                                noticeTv.setVisibility(View.VISIBLE);
                            } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian) {
                                if (editSourceType == Settings.Edit_Source_Type_DaiQian) {
                                    noticeTv.setVisibility(View.VISIBLE);
                                } else {
                                    noticeTv.setVisibility(View.GONE);
                                }
                            } else if (newsIntent.getFlowStatus() == Settings.FlowStatus_ShenHe) {
                                if (editSourceType == Settings.Edit_Source_Type_DaiShen) {
                                    noticeTv.setVisibility(View.VISIBLE);
                                } else {
                                    noticeTv.setVisibility(View.GONE);
                                }
                            } else {
                                noticeTv.setVisibility(View.GONE);
                            }
                        } else {
                            noticeTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        // Here code 11 triggers a refresh without checking isRefreshedToken, and
                        // the refresh listener then calls this method again.
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<GrgjBean>> call, Throwable t) {
                // A network failure shows a toast and leaves the screen as it is.
                PLToastUtils.showShort("失败");
            }
        });
    }

    /**
     * Asks the server to lock the item for editing and, on code 0, opens the editor that matches
     * the loaded media type with the content and editSourceType. The editor's result comes back
     * through onActivityResult.
     */
    private void lock() {
        // The entry stays disabled until either callback runs, which blocks a second lock request
        // from repeated taps.
        noticeTv.setEnabled(false);
        Call<SimpleBean> call;
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        if (newsIntent.getFlowStatus() == Settings.FlowStatus_DaiQian || newsIntent.getFlowStatus() == Settings.FlowStatus_YiQian
                || newsIntent.getFlowStatus() == Settings.FlowStatus_CheQian) {
            call = apiService.lockNewsApp(AppPreference.getUserPreference().getToken(), newsId);
        } else {
            call = apiService.lockNews(AppPreference.getUserPreference().getToken(), newsId);
        }
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                noticeTv.setEnabled(true);
                noticeTv.setText("点击此处可编辑");
                if (response.isSuccessful()) {
                    SimpleBean baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        // Reads newsContent, so the lock only leads somewhere after getNewsContent
                        // has succeeded. A link item matches no branch and nothing opens.
                        String mediaType = newsContent.getMediaType();
                        if (mediaType.equals(Settings.NEWS_MEDIA_TYPE)) {
                            Intent intent = new Intent(NewsDetailActivity.this, GeneralNewActivity.class);
                            intent.putExtra("isEdit", true);
                            intent.putExtra("Edit_Source_Type", editSourceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_Content", newsContent);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, intent_general_news);
                        } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_IMAGE)) {
                            Intent intent = new Intent(NewsDetailActivity.this, ImageViewNewActivity.class);
                            intent.putExtra("isEdit", true);
                            intent.putExtra("Edit_Source_Type", editSourceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_Content", newsContent);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, intent_image_news);
                        } else if (mediaType.equals(Settings.NEWS_MEDIA_TYPE_VIDEO)) {
                            Intent intent = new Intent(NewsDetailActivity.this, VideoNewsActivity.class);
                            intent.putExtra("isEdit", true);
                            intent.putExtra("Edit_Source_Type", editSourceType);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_Content", newsContent);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, intent_video_news);
                        }
                    } else {
                        // A non-zero code shows the server's message, which explains why the item
                        // could not be locked.
                        PLToastUtils.showShort(baseBean.getMsg());
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                noticeTv.setEnabled(true);
                noticeTv.setText("点击此处可编辑");
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // Submits the item. The button is disabled and the overlay shown until a callback runs,
        // and on code 0 the screen sets its result and finishes.
        submitTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<FlowMsgBean>>> call = apiService.submit(AppPreference.getUserPreference().getToken(), newsId);
        call.enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call,
                                   Response<BaseBean<List<FlowMsgBean>>> response) {
                submitTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        if (!TextUtils.isEmpty(baseBean.getMsg())) {
                            PLToastUtils.showShort(baseBean.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        NewsDetailActivity.this.finish();
                    } else {
                        // A failed submission carries its reasons as a list of FlowMsgBean. Only
                        // the first message is shown, and an empty list shows nothing.
                        List<FlowMsgBean> flowMsgBeanList = baseBean.getData();
                        if (flowMsgBeanList != null && flowMsgBeanList.size() != 0) {
                            PLToastUtils.showShort(flowMsgBeanList.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            // Fetches the RefreshToken instance again instead of using the field.
                            // The refresh is requested without checking isRefreshedToken.
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                submitTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发布审核
     */
    private void sendAudit() {
        // Publishes the item through send_audit, following the same disable, overlay and finish
        // pattern as submit().
        postTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<FlowMsgBean>>> call = apiService.send_audit(AppPreference.getUserPreference().getToken(), newsId);
        call.enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call,
                                   Response<BaseBean<List<FlowMsgBean>>> response) {
                postTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        if (!TextUtils.isEmpty(baseBean.getMsg())) {
                            PLToastUtils.showShort(baseBean.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        NewsDetailActivity.this.finish();
                    } else {
                        // Error details come back in the data list, and only its first entry is
                        // shown.
                        List<FlowMsgBean> flowMsgBeanList = baseBean.getData();
                        if (flowMsgBeanList != null && flowMsgBeanList.size() != 0) {
                            PLToastUtils.showShort(flowMsgBeanList.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                postTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 审核通过
     */
    private void audit() {
        // Approves the item. It sends the data type from the launching intent rather than from the
        // loaded content, and finishes on code 0.
        passTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<FlowMsgBean>>> call = apiService.audit(AppPreference.getUserPreference().getToken(), newsId, newsIntent.getDataType());
        call.enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call,
                                   Response<BaseBean<List<FlowMsgBean>>> response) {
                passTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        if (!TextUtils.isEmpty(baseBean.getMsg())) {
                            PLToastUtils.showShort(baseBean.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        NewsDetailActivity.this.finish();
                    } else {
                        // A rejected approval shows the first FlowMsgBean message. An empty or
                        // null list leaves the screen with no feedback.
                        List<FlowMsgBean> flowMsgBeanList = baseBean.getData();
                        if (flowMsgBeanList != null && flowMsgBeanList.size() != 0) {
                            PLToastUtils.showShort(flowMsgBeanList.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                passTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 拒绝
     */
    private void reject() {
        // Rejects the item, sending newsIntent's data type. The refuse button and overlay follow
        // the same lock-until-callback pattern.
        refuseTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<FlowMsgBean>>> call = apiService.reject(AppPreference.getUserPreference().getToken(), newsId,
                newsIntent.getDataType());
        call.enqueue(new Callback<BaseBean<List<FlowMsgBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<FlowMsgBean>>> call,
                                   Response<BaseBean<List<FlowMsgBean>>> response) {
                refuseTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    BaseBean<List<FlowMsgBean>> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        if (!TextUtils.isEmpty(baseBean.getMsg())) {
                            PLToastUtils.showShort(baseBean.getMsg());
                        }
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        NewsDetailActivity.this.finish();
                    } else {
                        // As in audit(), only the first returned message is shown on failure.
                        List<FlowMsgBean> flowMsgBeanList = baseBean.getData();
                        if (flowMsgBeanList != null && flowMsgBeanList.size() != 0) {
                            PLToastUtils.showShort(flowMsgBeanList.get(0).getMsg());
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<FlowMsgBean>>> call, Throwable t) {
                refuseTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 转审、转签
     */
    private void forward(String userId) {
        // Passes the item to the user chosen in the picker, for review or for signing depending on
        // the list. On code 0 it finishes with no toast.
        turnTv.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.forward(AppPreference.getUserPreference().getToken(), newsId,
                newsIntent.getDataType(), userId);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                turnTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    SimpleBean baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        setResult(Settings.intent_requestCode_ToNewsDetail);
                        NewsDetailActivity.this.finish();
                    } else {
                        // A non-zero code shows the server's message and keeps the screen open so
                        // another user can be chosen.
                        PLToastUtils.showShort(baseBean.getMsg());
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                turnTv.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Routes three kinds of results: the graffiti image to upload, editor results that may close
     * this screen, and the picked user for forward().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //涂鸦返回
        if (requestCode == 101) {
            // A null intent returns early before the result code is checked, so neither a success
            // nor an error is reported.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // The drawn image path comes back under key_image_path. An empty path uploads
                // nothing.
                String pathimg = data.getStringExtra("key_image_path");
                if (!TextUtils.isEmpty(pathimg)) {
                    uploadFile(pathimg);
                }
            } else if (resultCode == NewsGraffitiActivity.RESULT_ERROR) {
                Toast.makeText(NewsDetailActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        } else if ((requestCode == intent_general_news && resultCode == Activity.RESULT_OK) || (requestCode
                == intent_image_news && resultCode == Activity.RESULT_OK) || (requestCode == intent_video_news &&
                resultCode == Activity.RESULT_OK)) {
            if (data == null) {
                return;
            }
            // When an editor returns RESULT_OK with isFinish, this screen closes too. Otherwise it
            // stays open without reloading the content.
            if (data.hasExtra("isFinish")) {
                finish();
            }
        }
        // The picker reports success by returning its own request code as the result code, so both
        // values must equal Settings.intent_requestCode_txl_choose.
        if (requestCode == Settings.intent_requestCode_txl_choose
                && resultCode == Settings.intent_requestCode_txl_choose) {
            if (data != null && data.hasExtra(Settings.intent_org_detail)) {
                OrgUserBean userBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if (userBean != null) {
                    forward(userBean.getId());
                }
            }
        }

    }

    /**
     * Posts a comment. The text is either typed by the user or an img tag built by uploadFile.
     */
    private void comment(final String comment) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.comment(AppPreference.getUserPreference().getToken(), newsId, comment);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        if (commentEditText != null) {
                            // Clearing the box fires the text watcher, which hides send and shows
                            // the screenshot button again.
                            commentEditText.setText("");
                        }
                        // Reloading refreshes the workflow log and all other content views.
                        getNewsContent();   //成功后重新请求数据
                    } else {
                        PLToastUtils.showShort(baseBean.getMsg());
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewsDetailActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, and the typed text stays in the box.
            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }


    /**
     * 上传涂鸦结果
     */
    private void uploadFile(final String fileUrl) {
        // Uploads the annotated screenshot as a multipart form, then posts its URL as a comment.
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class, 300L);
        File file = new File(fileUrl);
        // The form has two parts: userId from preferences, and the file under its own name with
        // media type multipart/form-data.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppPreference.getUserPreference().getUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"),
                        file))
                .build();
        Call<BaseBean<FileBean>> call = apiService.uploadFiles(AppPreference.getUserPreference().getToken(),
                requestBody);
        call.enqueue(new Callback<BaseBean<FileBean>>() {
            @Override
            public void onResponse(Call<BaseBean<FileBean>> call,
                                   Response<BaseBean<FileBean>> response) {
                if (response.isSuccessful()) {
                    BaseBean<FileBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        FileBean data = baseBean.getData();
                        if (data != null) {
                            // The returned URL is wrapped in an img tag. For example, the URL u
                            // gives the comment <img src="u" />.
                            comment("<img src=\"" + data.getUrl() + "\" />");
                        }
                    }
                }
            }

            // Upload failures and non-zero codes are ignored, with no refresh, toast or retry.
            @Override
            public void onFailure(Call<BaseBean<FileBean>> call, Throwable t) {
            }
        });
    }

    /**
     * After the activity is torn down, the WebView's form data, view and child views are cleared
     * before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.clearFormData();
        mWebView.clearView();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the WebView so page activity such as media stops while the screen
        // is hidden.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView that was paused in onPause.
        mWebView.onResume();
    }
}
