/*
 * Lets the user pick a start and end time for delegating to the user whose id and name arrive in
 * the launching intent, then posts that delegation to the server. Tapping either time row opens
 * CalendarActivity with the current start and end as epoch milliseconds. onActivityResult then
 * stores the picked string and renders it as a morning/afternoon label and a month/day label.
 * Sending is refused until both times are set. postData then trims each time string, posts it with
 * the user token, and on code 0 shows a toast, sets a result code and closes.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ToastWT;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 委托页面
 */
public class EntrustmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public alias of the shared time-picker request code from Settings.
     */
    public static final int CHOOSE_TIME = Settings.intent_requestCode_chooseTime;

    private RelativeLayout relative_time;
    private TextView start_date_tv,start_time_tv,end_date_tv,end_time_tv;
    /**
     * Picked times as returned by CalendarActivity. Both stay null until a pick succeeds, and the
     * send button checks them before posting.
     */
    private String startTime, endTime;
    private String userId, userName;
    /**
     * Pattern with seconds, used only in onClick to turn the stored times into epoch milliseconds
     * for the picker.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrustment);
        mImmersionBar.titleBar(R.id.toolbar)
                .init();
        // The delegate's id and name come from the launching intent and are sent as toUserId and
        // toUserName. A missing name leaves the label's layout text.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");

        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        if (userName != null){
            name_tv.setText(userName);
        }
        relative_time = (RelativeLayout) findViewById(R.id.relative_time);
        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        findViewById(R.id.starttime_layout).setOnClickListener(this);
        findViewById(R.id.endtime_layout).setOnClickListener(this);
        findViewById(R.id.send_wt_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.relative_time:
                Intent intent = new Intent(this, CalendarActivity.class);
                startActivityForResult(intent, CHOOSE_TIME);
                break;
            // Both time rows pass the picker a type flag plus the current start and end, with 0
            // meaning not yet chosen. They differ only in the type flag and in the request code
            // that routes the result back to onActivityResult.
            case R.id.starttime_layout:
                Intent intent_start = new Intent(this, CalendarActivity.class);
                intent_start.putExtra("Choose_Time_Type", Settings.Choose_Time_Start);
                // If parsing throws, the remaining puts are skipped, but the picker is still
                // launched.
                try {
                    if(TextUtils.isEmpty(startTime)){
                        intent_start.putExtra("startTime", 0);
                    }else {
                        long start = sdf.parse(startTime).getTime();
                        intent_start.putExtra("startTime", start);
                    }
                    if (TextUtils.isEmpty(endTime)){
                        intent_start.putExtra("endTime", 0);
                    }else {
                        long end = sdf.parse(endTime).getTime();
                        intent_start.putExtra("endTime", end);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent_start, Settings.intent_requestCode_chooseTime_Start);
                break;
            case R.id.endtime_layout:
                Intent intent_end = new Intent(this, CalendarActivity.class);
                intent_end.putExtra("Choose_Time_Type", Settings.Choose_Time_End);
                try {
                    if(TextUtils.isEmpty(startTime)){
                        intent_end.putExtra("startTime", 0);
                    }else {
                        long start = sdf.parse(startTime).getTime();
                        intent_end.putExtra("startTime", start);
                    }
                    if (TextUtils.isEmpty(endTime)){
                        intent_end.putExtra("endTime", 0);
                    }else {
                        long end = sdf.parse(endTime).getTime();
                        intent_end.putExtra("endTime", end);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent_end, Settings.intent_requestCode_chooseTime_End);
                break;
            case R.id.send_wt_tv:
                // Both times must be non-empty. Otherwise a short toast asks for a date and
                // nothing is sent.
                if (startTime == null || startTime.length() == 0 || endTime == null || endTime.length() == 0){
                    PLToastUtils.showShort("请选择委托日期");
                    return;
                }
                postData();
                break;
            default:
                break;
        }
    }

    private void postData(){

        ApiService apiService= PLHttpFactory.getCurrentApi(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("toUserId", userId);
        map.put("toUserName", userName);
        // Drops the last four characters of each stored time before sending it as startDate and
        // endDate, so each string must be at least four characters long or substring throws.
        map.put("startDate", startTime.substring(0, startTime.length() - 4));
        map.put("endDate", endTime.substring(0, endTime.length() - 4));
        Call<SimpleBean> call=apiService.postDelegate(AppPreference.getUserPreference().getToken(), map);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // An HTTP success with code 0 shows the success toast, returns the
                // restart-entrustment code as the result code to the calling screen, and finishes.
                // Any other code shows the server's msg and stays open.
                if(response.isSuccessful()){
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode() == 0){
                        ToastWT.showToast(EntrustmentActivity.this, "成功发起委托", R.mipmap.ic_entrust_succeed)
                                .show();
                        setResult(Settings.intent_requestCode_restart_entrustment);
                        finish();
                    }else{
                        ToastWT.showToast(EntrustmentActivity.this, simpleBean.getMsg(), R.mipmap.ic_entrust_fail)
                                .show();
                    }
                }else{
                    // HTTP errors always show the failure toast first. If the error body parses to
                    // code 11, the shared RefreshToken instance is asked to renew the token.
                    ToastWT.showToast(EntrustmentActivity.this, "发起委托失败", R.mipmap.ic_entrust_fail)
                            .show();
                    try{
                        String error=response.errorBody().string();
                        Gson gson=new Gson();
                        SimpleBean baseBean=gson.fromJson(error,SimpleBean.class);
                        if(baseBean!=null&&baseBean.getCode()==11){
                            RefreshToken.getInstance(EntrustmentActivity.this).refreshToken();
                        }
                    }catch (IOException | JsonParseException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // A network failure only shows the failure toast; the screen stays open so sending
                // can be tried again.
                ToastWT.showToast(EntrustmentActivity.this, "发起委托失败", R.mipmap.ic_entrust_fail)
                        .show();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result strings are read with minute precision here, unlike sdf.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Only an OK result with data for the start request updates startTime and its labels, so a
        // cancelled pick keeps the previous value.
        if (requestCode == Settings.intent_requestCode_chooseTime_Start && resultCode == RESULT_OK && data != null){
            startTime = data.getExtras().getString("starttime");
            try {
                // startTime is already replaced before this parse, so a parse failure leaves the
                // new value stored while the labels keep their old text.
                Date dateStart = df.parse(startTime);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateStart);
                // HOUR_OF_DAY below 12 selects the morning prefix, otherwise the afternoon one.
                // The number shown is Calendar.HOUR, the 12-hour value, and the minute has two digits.
                if (calendarStart.get(Calendar.HOUR_OF_DAY) < 12){
                    // For example, HOUR_OF_DAY 14 with minute 5 shows 下午2:05, and midnight shows
                    // 上午0:05, because Calendar.HOUR gives 0 there.
                    start_time_tv.setText("上午" + calendarStart.get(Calendar.HOUR) + ":" + String.format("%02d", calendarStart.get(Calendar.MINUTE)));
                }else{
                    start_time_tv.setText("下午" + calendarStart.get(Calendar.HOUR) + ":" + String.format("%02d", calendarStart.get(Calendar.MINUTE)));
                }
                // MONTH is zero-based, so 1 is added and single digits get a leading zero: month
                // index 2 shows as 03. The day of month is shown without padding.
                int startMonth = calendarStart.get(Calendar.MONTH) + 1;
                String start;
                if (startMonth < 10){
                    start = "0" + startMonth;
                }else{
                    start = "" + startMonth;
                }
                start_date_tv.setText(start + "月" + calendarStart.get(Calendar.DAY_OF_MONTH) + "日");
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        // The end branch mirrors the start branch, reading the endtime extra and filling the end
        // labels.
        if (requestCode== Settings.intent_requestCode_chooseTime_End
                &&resultCode== RESULT_OK&&data!=null){
            endTime = data.getExtras().getString("endtime");
            try{
                Date dateEnd = df.parse(endTime);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(dateEnd);
                if (calendarEnd.get(Calendar.HOUR_OF_DAY) < 12){
                    end_time_tv.setText("上午" + calendarEnd.get(Calendar.HOUR) + ":" + String.format("%02d", calendarEnd.get(Calendar.MINUTE)));
                }else{
                    end_time_tv.setText("下午" + calendarEnd.get(Calendar.HOUR) + ":" + String.format("%02d", calendarEnd.get(Calendar.MINUTE)));
                }
                int endMonth = calendarEnd.get(Calendar.MONTH) + 1;
                String end;
                if (endMonth < 10){
                    end = "0" + endMonth;
                }else{
                    end = "" + endMonth;
                }
                end_date_tv.setText(end + "月" + calendarEnd.get(Calendar.DAY_OF_MONTH) + "日");
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
    }
}
