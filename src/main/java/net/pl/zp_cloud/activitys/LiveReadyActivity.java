/*
 * Collects the settings for a live stream push (resolution, preview orientation, camera and
 * quality mode) and shows the details of one live event before the stream starts. onCreate reads
 * the event from the intent and calls initView. initView restores each setting from the stored
 * live preferences into fields and attaches listeners that update those fields as the user changes
 * the controls. When the start button is pressed and camera and microphone permission is granted,
 * onClick copies the fields into one AlivcLivePushConfig and opens the streaming screen with the
 * event's push URL.
 */
package net.pl.zp_cloud.activitys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class LiveReadyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Band edges on the 0–100 resolution slider. Each band of 20 maps to one resolution, and
     * releasing the thumb snaps it to the band's upper edge.
     */
    private static final int PROGRESS_0 = 0;
    private static final int PROGRESS_20 = 20;
    private static final int PROGRESS_40 = 40;
    private static final int PROGRESS_60 = 60;
    private static final int PROGRESS_80 = 80;
    private static final int PROGRESS_100 = 100;

    private TextView mResolutionNum;
    /**
     * Resolution chosen on the slider. It starts from the stored preference and is only read when
     * pushing starts.
     */
    private AlivcResolutionEnum mDefinition;
    /**
     * Preview orientation to push with. It is also passed on its own to the streaming screen.
     */
    private AlivcPreviewOrientationEnum mOrientationEnum;
    private AlivcQualityModeEnum qualityModeEnum;
    /**
     * Camera picked in the radio group. It keeps its default when the stored camera id matches
     * neither front nor back and the user never taps a button.
     */
    private AlivcLivePushCameraTypeEnum cameraTypeEnum;

    private LiveBean liveBean;
    /**
     * One config, built in initView and reused. Every granted start press overwrites its
     * orientation, quality mode, resolution and camera before handing it on.
     */
    AlivcLivePushConfig mAlivcLivePushConfig;

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps raw progress to a label and a resolution: 0 gives 180p, 1–20 gives 240p, and so
            // on up to 81 and above for 720p. For example, progress 35 falls in 21–40 and yields
            // 360p.
            if (progress<=PROGRESS_0) {
                mResolutionNum.setText("180p");
                mDefinition = AlivcResolutionEnum.RESOLUTION_180P;
            } else if (progress>PROGRESS_0 && progress<=PROGRESS_20){
                mResolutionNum.setText("240p");
                mDefinition=AlivcResolutionEnum.RESOLUTION_240P;
            } else if (progress>PROGRESS_20 && progress<=PROGRESS_40) {
                mResolutionNum.setText("360p");
                mDefinition=AlivcResolutionEnum.RESOLUTION_360P;
            } else if (progress>PROGRESS_40 && progress<=PROGRESS_60) {
                mResolutionNum.setText("480p");
                mDefinition=AlivcResolutionEnum.RESOLUTION_480P;
            } else if (progress>PROGRESS_60 && progress<=PROGRESS_80) {
                mResolutionNum.setText("540p");
                mDefinition=AlivcResolutionEnum.RESOLUTION_540P;
            } else if (progress>PROGRESS_80) {
                mResolutionNum.setText("720p");
                mDefinition=AlivcResolutionEnum.RESOLUTION_720P;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Snaps the thumb to the upper edge of its band, so 35 becomes 40 and 85 becomes 100.
            // setProgress fires onProgressChanged again, which lands in the same band, so the
            // chosen resolution does not change. Progress of exactly 0 matches no branch and is
            // left as it is.
            int progress = seekBar.getProgress();
            if (progress<PROGRESS_0) {
                seekBar.setProgress(PROGRESS_0);
            } else if (progress>PROGRESS_0 && progress<=PROGRESS_20) {
                seekBar.setProgress(PROGRESS_20);
            } else if (progress>PROGRESS_20 && progress<=PROGRESS_40) {
                seekBar.setProgress(PROGRESS_40);
            } else if (progress>PROGRESS_40 && progress<=PROGRESS_60) {
                seekBar.setProgress(PROGRESS_60);
            } else if (progress>PROGRESS_60 && progress<=PROGRESS_80) {
                seekBar.setProgress(PROGRESS_80);
            } else if (progress>PROGRESS_80) {
                seekBar.setProgress(PROGRESS_100);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_ready);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // This may be null when the intent carries no live detail. The info texts and the copy
        // button are then left unfilled.
        liveBean = (LiveBean) getIntent().getSerializableExtra(Settings.intent_live_detail);

        initView();
    }

    private void initView() {
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.start_push).setOnClickListener(this);

        //分辨率进度条
        SeekBar mResolutionSeekbar = (SeekBar) findViewById(R.id.resolution_seekbar);
        // The stored progress is applied before the listener is attached, so it does not pass
        // through onProgressChanged. mDefinition and the label are read from preferences just
        // below instead.
        mResolutionSeekbar.setProgress(AppPreference.getLivePreferences().getProgressResolution());
        mResolutionSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        //分辨率初始化
        mDefinition = AppPreference.getLivePreferences().getResolutionAlivc();
        mResolutionNum = (TextView) findViewById(R.id.resolution_text);
        mResolutionNum.setText(AppPreference.getLivePreferences().getResolutionNum() + "P");

        //屏幕方向
        RadioGroup screenOrientation = (RadioGroup) findViewById(R.id.screen_orientation);
        RadioButton screenHorizontal = (RadioButton) findViewById(R.id.screen_horizontal);
        RadioButton screenVertical = (RadioButton) findViewById(R.id.screen_vertical);
        // Only landscape-home-right and portrait check a button. Any other stored orientation
        // leaves both buttons unchecked, but mOrientationEnum still holds it and is used as is.
        mOrientationEnum = AppPreference.getLivePreferences().getOrientation();
        int orientation = mOrientationEnum.getOrientation();
        if (orientation  == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()){
            screenHorizontal.setChecked(true);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation()){
            screenVertical.setChecked(true);
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // fire it. Each later user change replaces mOrientationEnum.
        screenOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.screen_horizontal:
                        mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                        break;
                    case R.id.screen_vertical:
                        mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
                        break;
                }
            }
        });

        //摄像头类型
        RadioGroup camera = (RadioGroup) findViewById(R.id.camera_radiogroup);
        // The stored id is compared with each enum's camera id. Only a match sets both the checked
        // button and cameraTypeEnum.
        int cameraId = AppPreference.getLivePreferences().getCameraType();
        RadioButton cameraFront = (RadioButton) findViewById(R.id.camera_front);
        RadioButton cameraBack = (RadioButton) findViewById(R.id.camera_after);
        if (cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
            cameraFront.setChecked(true);
            cameraTypeEnum=AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
        } else if (cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()) {
            cameraBack.setChecked(true);
            cameraTypeEnum=AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        }
        // The listener is attached after restoring, so the initial setChecked does not reach it.
        camera.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                    case R.id.camera_after:
                        cameraTypeEnum=AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
                        break;
                    case R.id.camera_front:
                        cameraTypeEnum=AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
                        break;
                }
            }
        });

        //选择模式
        RadioGroup qualityRadioGroup= (RadioGroup) findViewById(R.id.quality_mode_radiogroup);
        RadioButton qualityFirst = (RadioButton) findViewById(R.id.first_quality);
        RadioButton fluencyFirst = (RadioButton) findViewById(R.id.first_fluency);
        // As with orientation, only the two known quality modes check a button, while the stored
        // enum is kept either way.
        qualityModeEnum = AppPreference.getLivePreferences().getQualityMode();
        int qualityMode = qualityModeEnum.getQualityMode();
        if (qualityMode==AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode()){
            qualityFirst.setChecked(true);
        } else if(qualityMode==AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode()){
            fluencyFirst.setChecked(true);
        }
        qualityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.first_fluency:
                        qualityModeEnum = AlivcQualityModeEnum.QM_FLUENCY_FIRST;
                        break;
                    case R.id.first_quality:
                        qualityModeEnum = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
                        break;
                }
            }
        });

        //直播信息
        TextView liveTitleTv = (TextView) findViewById(R.id.live_ready_title);
        TextView liveTimeTv = (TextView) findViewById(R.id.live_ready_time);
        TextView liveLocationTv = (TextView) findViewById(R.id.live_ready_location);
        TextView liveMissionTV = (TextView) findViewById(R.id.live_ready_mission);
        TextView copyPushUrlTv = (TextView) findViewById(R.id.copy_push_url);
        // Without live detail, these views keep their layout text and tapping the copy text does
        // nothing.
        if (liveBean!=null){
            liveTitleTv.setText(liveBean.getTitle());
            liveTimeTv.setText(liveBean.getStartTimeString());
            liveLocationTv.setText(liveBean.getLocation());
            liveMissionTV.setText(liveBean.getMission());
            copyPushUrlTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The push URL is read at tap time. A missing or empty URL shows a toast
                    // saying the copied content is empty and leaves the clipboard untouched.
                    String pushUrl = "";
                    if (liveBean!=null){
                        pushUrl = liveBean.getPushStreamUrl();
                    }
                    if (pushUrl==null || pushUrl.length()==0){
                        PLToastUtils.showShort("复制的内容为空");
                        return;
                    }
                    // Puts the URL on the system clipboard as plain text labelled PushUrl, then
                    // confirms with a success toast.
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("PushUrl", pushUrl);
                    cm.setPrimaryClip(mClipData);
                    PLToastUtils.showShort("复制成功");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Start first requests camera and microphone permission and only
        // continues in the callback.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.start_push:
                PLPermissionUtils.permission("android.permission.CAMERA","android.permission.RECORD_AUDIO")
                        .callback(new PLPermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                // The settings are copied into the shared config only here, after
                                // permission, so the latest control values at the moment of the
                                // grant are what the stream uses.
                                mAlivcLivePushConfig.setPreviewOrientation(mOrientationEnum);
                                mAlivcLivePushConfig.setQualityMode(qualityModeEnum);
                                mAlivcLivePushConfig.setResolution(mDefinition);
                                mAlivcLivePushConfig.setCameraType(cameraTypeEnum);
                                // With no live detail, the grant does nothing further. With an
                                // empty push URL, a toast reports the live address as invalid
                                // instead of opening the streaming screen.
                                if (liveBean!=null){
                                    String pushUrl = liveBean.getPushStreamUrl();
                                    if (!TextUtils.isEmpty(pushUrl)){
                                        // The orientation is passed separately as well as inside
                                        // the config.
                                        LivingActivity.startActivity(LiveReadyActivity.this,pushUrl,mAlivcLivePushConfig,mOrientationEnum);
                                    } else {
                                        PLToastUtils.showShort("直播地址失效");
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            }
                        })
                        .request();
                break;
        }
    }
}
