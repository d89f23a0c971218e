package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.pl.zp_cloud.R;

/**
 * Shows the picture at extra "url" full screen (a workflow doodle, a live image). A tap on the
 * picture or the back icon closes it.
 */
public class PictureViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        mImmersionBar.titleBar(R.id.toolbar).init();
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.back_iv).setOnClickListener(close);
        ImageView imageView = (ImageView) findViewById(R.id.picture_view_iv);
        imageView.setOnClickListener(close);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(imageView);
    }
}
