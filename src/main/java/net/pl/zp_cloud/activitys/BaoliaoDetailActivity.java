/*
 * Shows one ReportMaterial passed in the "ReportMaterial" intent extra and lets the user approve
 * or refuse it. initView fills in the nickname, the formatted creation time and the text, binds
 * the image set and the video set to two lists through BaoliaoDetailAdapter, and wires both
 * buttons to check. check sends the material id and a state flag through
 * ApiService.getCheckReport, using the stored user token. A reply with code 0 sets the result and
 * closes the screen, so the caller can react.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.text.SimpleDateFormat;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.BaoliaoDetailAdapter;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.CommenUtil;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaoliaoDetailActivity extends BaseActivity {

    private ReportMaterial reportMaterial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao_detail);
        mImmersionBar.titleBar(R.id.toolbar).init();
        reportMaterial= (ReportMaterial) getIntent().getSerializableExtra("ReportMaterial");
        initView();
    }

    private void initView() {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView nickNameTv= (TextView) findViewById(R.id.baoliao_nickName);
        TextView  timeTv= (TextView) findViewById(R.id.baoliao_time);
        TextView contentTv= (TextView) findViewById(R.id.baoliao_content);

        ListViewNew listViewImage= (ListViewNew) findViewById(R.id.baoliao_listview_image);
        ListViewNew listViewVideo= (ListViewNew) findViewById(R.id.baoliao_listview_video);

        // Without a material every field stays empty and neither button sends anything.
        if (reportMaterial!=null){
            nickNameTv.setText(reportMaterial.getNickname());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getCreatetime is treated as epoch milliseconds: SimpleDateFormat.format accepts a
            // Number and renders it as "yyyy-MM-dd HH:mm:ss", and CommenUtil.getTime then turns
            // that string into the displayed text.
            timeTv.setText(CommenUtil.getTime(df.format(new Long(reportMaterial.getCreatetime()))));
            contentTv.setText(reportMaterial.getData());

            // The last argument selects the adapter's mode: true for the image set here, false for
            // the video set below.
            BaoliaoDetailAdapter imgAdapter=new BaoliaoDetailAdapter(BaoliaoDetailActivity.this, reportMaterial.getDataBaoliaoattachSet(),true);
            listViewImage.setAdapter(imgAdapter);
            BaoliaoDetailAdapter videoAdapter=new BaoliaoDetailAdapter(BaoliaoDetailActivity.this, reportMaterial.getDataBaoliaoVedioSet(),false);
            listViewVideo.setAdapter(videoAdapter);
        }

        TextView passTv= (TextView) findViewById(R.id.pass_tv);
        passTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportMaterial!=null){
                    // The pass button sends state "1" and the refuse button below sends "0"; both
                    // strings go to check unchanged.
                    check(reportMaterial.getId(),"1");
                }
            }
        });
        TextView refuseTv= (TextView) findViewById(R.id.refuse_tv);
        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportMaterial!=null){
                    check(reportMaterial.getId(),"0");
                }
            }
        });

    }

    /**
     * Retrofit's enqueue runs the request off the main thread and calls back later, so the screen
     * stays open until a reply arrives.
     */
    private void check(String id,String state) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = apiService.getCheckReport(AppPreference.getUserPreference().getToken(),
                id,state);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean=response.body();
                    // Only code 0 counts as success; the result code is
                    // Settings.intent_requestCode_BaoliaoDetail, which the caller has to compare
                    // against.
                    if (simpleBean.getCode()==0){
                        setResult(Settings.intent_requestCode_BaoliaoDetail);
                        finish();
                    }else {
                        PLToastUtils.showShort("失败");
                    }
                } else {
                    try {
                        // A non-2xx reply is read as a SimpleBean JSON body; code 11 triggers
                        // RefreshToken, but the check itself is not resent here, so the user has
                        // to tap again.
                        String errorBody = response.errorBody().string();
                        final SimpleBean baseBean = new Gson().fromJson(errorBody, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode()==11){
                            RefreshToken.getInstance(BaoliaoDetailActivity.this).refreshToken();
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
