/*
 * Plays the video from the "url" extra in a VideoView with system MediaController controls, starts
 * at once, and stops playback when the screen is destroyed.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import net.pl.zp_cloud.R;

/**
 * Plays a tip-off's video at extra "url" (BaoliaoDetailAdapter) with the system player controls.
 */
public class LiveModeActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_mode);
        mImmersionBar.titleBar(R.id.toolbar).init();
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.live_mode_videoview);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the control bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        String url = getIntent().getStringExtra("url");
        // Without a url the player stays empty and the controls have nothing to play.
        if (url != null) {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy so the player is released while the view
        // still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
