package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;

import java.io.Serializable;

import net.pl.zp_cloud.R;

/**
 * The push screen: camera preview and the live push to pushUrl with the settings chosen in
 * LiveReadyActivity. Pushing starts as soon as the screen opens, pauses while the screen is
 * hidden, and 结束直播 or leaving the screen stops it and frees the pusher.
 */
public class LivingActivity extends BaseActivity {

    private static final String KEY_PUSH_URL = "push_url";
    private static final String KEY_CONFIG = "push_config";
    private static final String KEY_ORIENTATION = "push_orientation";

    private AlivcLivePusher mAlivcLivePusher;
    private boolean paused;
    private boolean released;

    /** The config travels as a Serializable extra. */
    public static void startActivity(Activity activity, String pushUrl, AlivcLivePushConfig config, AlivcPreviewOrientationEnum orientation) {
        Intent intent = new Intent(activity, LivingActivity.class);
        intent.putExtra(KEY_PUSH_URL, pushUrl);
        intent.putExtra(KEY_CONFIG, (Serializable) config);
        intent.putExtra(KEY_ORIENTATION, orientation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlivcPreviewOrientationEnum orientation = (AlivcPreviewOrientationEnum) getIntent().getSerializableExtra(KEY_ORIENTATION);
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_living);
        mImmersionBar.titleBar(R.id.toolbar).init();
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopLive();
                finish();
            }
        };
        findViewById(R.id.back_iv).setOnClickListener(close);
        findViewById(R.id.living_stop_tv).setOnClickListener(close);

        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePusher.init(this, (AlivcLivePushConfig) getIntent().getSerializableExtra(KEY_CONFIG));
        mAlivcLivePusher.startPreview((SurfaceView) findViewById(R.id.living_surfaceview));
        mAlivcLivePusher.startPush(getIntent().getStringExtra(KEY_PUSH_URL));
    }

    /** The pusher stays reachable after it is released, so its last state can be read. */
    public AlivcLivePusher getPusher() {
        return mAlivcLivePusher;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused && !released) {
            mAlivcLivePusher.resume();
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!released && mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.pause();
            paused = true;
        }
    }

    /** Stops the push and the preview and frees the pusher; later calls do nothing. */
    private void stopLive() {
        if (released) {
            return;
        }
        released = true;
        if (mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        mAlivcLivePusher.stopPreview();
        mAlivcLivePusher.destroy();
    }

    @Override
    protected void onDestroy() {
        stopLive();
        super.onDestroy();
    }
}
