/*
 * Screen for live-stream push settings: each control is filled from the live preferences in
 * AppPreference and writes back to them as soon as the user changes it, with no save step. A seek
 * bar picks a resolution from six bands and snaps to the band's upper edge on release. Three radio
 * groups pick the preview orientation, the front or back camera, and quality-first or
 * fluency-first mode. Each control is restored before its listener is attached, so restoring a
 * value never writes it back.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.common.AppPreference;

/**
 * Acts as its own click listener, which handles only the back icon.
 */
public class SettingLiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Label for the chosen resolution; both initView and the seek bar listener write it.
     */
    private TextView mResolutionNum;
    private AlivcPreviewOrientationEnum mOrientationEnum;//初始化渲染方向
    private AlivcQualityModeEnum qualityModeEnum;//初始化清晰度

    /**
     * Band edges on the 0 to 100 seek bar: a progress p above one edge and at or below the next
     * belongs to the band ending at that next edge, e.g. 35 lies in the band ending at 40.
     */
    private static final int PROGRESS_0 = 0;//进度条划过1/6
    private static final int PROGRESS_20 = 20;//进度条划过2/6
    private static final int PROGRESS_40 = 40;//进度条划过3/6
    private static final int PROGRESS_60 = 60;//进度条划过4/6
    private static final int PROGRESS_80 = 80;//进度条划过5/6
    private static final int PROGRESS_100 = 100;//进度条划过:一直到最大值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_live);
        mImmersionBar.titleBar(R.id.toolbar).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);

        //进行进度条设置清晰度的计算
        SeekBar mResolutionSeekbar = (SeekBar) findViewById(R.id.resolution_seekbar);
        // The saved progress is applied before the listener is attached, so this call fires no
        // onProgressChanged; that avoids saving the resolution again and touching mResolutionNum
        // while it is still null.
        mResolutionSeekbar.setProgress(AppPreference.getLivePreferences().getProgressResolution());//清晰度的进度条设置
        mResolutionSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mResolutionNum = (TextView) findViewById(R.id.resolution_text);
        // The label comes from the stored resolution number, not from the progress value, and uses
        // an upper-case suffix where the listener uses lower case.
        mResolutionNum.setText(AppPreference.getLivePreferences().getResolutionNum() + "P");

        //设置裸渲染的方向
        RadioGroup screenOrientation = (RadioGroup) findViewById(R.id.screen_orientation);
        RadioButton screenHorizontal = (RadioButton) findViewById(R.id.screen_horizontal);
        RadioButton screenVertical = (RadioButton) findViewById(R.id.screen_vertical);
        // Only the two orientations below check a button; any other stored orientation leaves both
        // buttons unchecked.
        mOrientationEnum = AppPreference.getLivePreferences().getOrientation();
        int orientation = mOrientationEnum.getOrientation();
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()) {
            screenHorizontal.setChecked(true);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation()) {
            screenVertical.setChecked(true);
        }
        // Attached after the restore above, so the setChecked calls there do not trigger a save;
        // each case stores the enum constant's ordinal.
        screenOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //横屏
                    case R.id.screen_horizontal: {
                        AppPreference.getLivePreferences().setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
                        break;
                    }
                    //竖屏
                    case R.id.screen_vertical: {
                        AppPreference.getLivePreferences().setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal());
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        //设置前置后置摄像头
        RadioGroup camera = (RadioGroup) findViewById(R.id.camera_radiogroup);
        // The stored value is compared against each enum's camera id; a value matching neither
        // leaves both buttons unchecked.
        int cameraId = AppPreference.getLivePreferences().getCameraType();
        RadioButton cameraFront = (RadioButton) findViewById(R.id.camera_front);
        RadioButton cameraBack = (RadioButton) findViewById(R.id.camera_after);
        //判断得知是前置还是后置摄像头，然后进行设置
        if (cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
            cameraFront.setChecked(true);
        } else if (cameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()) {
            cameraBack.setChecked(true);
        }
        // Saves the chosen camera as its camera id, the same form the restore above reads.
        camera.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //后置摄像头
                    case R.id.camera_after: {
                        AppPreference.getLivePreferences().setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId());
                        break;
                    }
                    //前置摄像头
                    case R.id.camera_front: {
                        AppPreference.getLivePreferences().setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId());
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        //设置分辨率优先还是流畅优先
        RadioGroup qualityRadioGroup = (RadioGroup) findViewById(R.id.quality_mode_radiogroup);
        RadioButton qualityFirst = (RadioButton) findViewById(R.id.first_quality);
        RadioButton fluencyFirst = (RadioButton) findViewById(R.id.first_fluency);
        // Restored the same way as orientation: a stored mode matching neither constant checks no
        // button.
        qualityModeEnum = AppPreference.getLivePreferences().getQualityMode();
        int qualityMode = qualityModeEnum.getQualityMode();
        if (qualityMode == AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode()) {
            qualityFirst.setChecked(true);
        } else if (qualityMode == AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode()) {
            fluencyFirst.setChecked(true);
        }
        // Ids other than the two buttons fall through the switch and save nothing.
        qualityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.first_fluency: {//流畅优先
                        AppPreference.getLivePreferences().setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST.getQualityMode());
                        break;
                    }
                    case R.id.first_quality: {//分辨率优先
                        AppPreference.getLivePreferences().setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST.getQualityMode());
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so only that id is handled.
        switch (v.getId()) {
            // 返回
            case R.id.back_iv:
                finish();
                break;
        }
    }

    //清晰度进度条监听
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        //进度条移动时的回调函数
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Saves a resolution on every change, including the programmatic ones from
            // onStopTrackingTouch, since fromUser is not checked: 0 gives 180, 1 to 20 gives 240,
            // 21 to 40 gives 360, 41 to 60 gives 480, 61 to 80 gives 540, and above 80 gives 720.
            // For example, progress 35 saves 360 and shows 360p.
            if (progress <= PROGRESS_0) {
                AppPreference.getLivePreferences().setResolution(180);
                mResolutionNum.setText("180p");
            } else if (progress > PROGRESS_0 && progress <= PROGRESS_20) {
                AppPreference.getLivePreferences().setResolution(240);
                mResolutionNum.setText("240p");
            } else if (progress > PROGRESS_20 && progress <= PROGRESS_40) {
                AppPreference.getLivePreferences().setResolution(360);
                mResolutionNum.setText("360p");
            } else if (progress > PROGRESS_40 && progress <= PROGRESS_60) {
                AppPreference.getLivePreferences().setResolution(480);
                mResolutionNum.setText("480p");
            } else if (progress > PROGRESS_60 && progress <= PROGRESS_80) {
                AppPreference.getLivePreferences().setResolution(540);
                mResolutionNum.setText("540p");
            } else if (progress > PROGRESS_80) {
                AppPreference.getLivePreferences().setResolution(720);
                mResolutionNum.setText("720p");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //离开seekbar时的进度比例
            int progress = seekBar.getProgress();
            // Snaps the bar to its band's upper edge, so 35 becomes 40; that re-enters
            // onProgressChanged, which still saves 360. Anything from 81 to 100 becomes 100, and a
            // progress of 0 matches no branch and stays at 0.
            if (progress < PROGRESS_0) {
                seekBar.setProgress(PROGRESS_0);
            } else if (progress > PROGRESS_0 && progress <= PROGRESS_20) {
                seekBar.setProgress(PROGRESS_20);
            } else if (progress > PROGRESS_20 && progress <= PROGRESS_40) {
                seekBar.setProgress(PROGRESS_40);
            } else if (progress > PROGRESS_40 && progress <= PROGRESS_60) {
                seekBar.setProgress(PROGRESS_60);
            } else if (progress > PROGRESS_60 && progress <= PROGRESS_80) {
                seekBar.setProgress(PROGRESS_80);
            } else if (progress > PROGRESS_80) {
                seekBar.setProgress(PROGRESS_100);
            }
        }
    };
}
