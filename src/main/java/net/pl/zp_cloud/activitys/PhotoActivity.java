/*
 * Shows one photo in full, from the PhotoBean passed as "photo_detail", with a check icon that
 * shows whether the caller already had it selected. Tapping the icon returns the photo under
 * intent_photobean_back and closes the screen. The back button closes it without a result.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;

public class PhotoActivity extends BaseActivity {


    private boolean isSeclected = false;
    private  PhotoBean photoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        mImmersionBar.titleBar(R.id.toolbar).init();
        isSeclected = getIntent().getBooleanExtra("isSeclected", false);
        // Must be present: initView reads its URL without a null check.
        photoBean = (PhotoBean) getIntent().getSerializableExtra("photo_detail");
        initView();
    }


    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoActivity.this.finish();
            }
        });
        final ImageView seclectIv = (ImageView) this.findViewById(R.id.seclect_iv);
        if (isSeclected) {
            // The color filter is cleared so the checked icon keeps its own colors after the white
            // tint used for the unchecked state.
            seclectIv.clearColorFilter();
            seclectIv.setImageResource(R.drawable.choose_checked);
        } else {
            seclectIv.setImageResource(R.drawable.choose_unchecked);
            seclectIv.setColorFilter(Color.WHITE);//设置单选框白色
        }
        seclectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping always selects; there is no way to unselect here. The result code
                // matches the one PersonalPhotosListActivity checks in onActivityResult.
                seclectIv.setImageResource(R.drawable.choose_checked);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Settings.intent_photobean_back, photoBean);
                intent.putExtras(bundle);
                setResult(Settings.intent_requestCode_PhotoResource, intent);
                finish();
            }
        });
        ImageView imageView = (ImageView) this.findViewById(R.id.photo_iv);
        // The image loads from the bean's resource URL into the full-size view.
        PLImageLoaderUtil.getInstance().loadImage(photoBean.getResUrl(), imageView);
    }

}
