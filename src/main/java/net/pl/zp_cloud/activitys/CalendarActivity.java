/*
 * Hosts an MNCalendarVertical and returns a chosen start time, end time or both, depending on the
 * "Choose_Time_Type" extra. In the start and end modes, the range listener checks the pick against
 * the opposite bound, passed in as "startTime"/"endTime" epoch-millisecond extras, and returns at
 * once. In range mode it only displays the two times, and the confirm button returns them. Results
 * go back as RESULT_OK with the string extras "starttime" and "endtime", written in sdf's
 * millisecond format.
 */
package net.pl.zp_cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.calendar.MNCalendarVertical;
import net.pl.zp_cloud.calendar.MNCalendarVerticalConfig;
import net.pl.zp_cloud.calendar.OnCalendarRangeChooseListener;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class CalendarActivity extends BaseActivity {

    /**
     * Format for the strings returned to the caller; the bound checks reparse these strings with a
     * minute-only pattern.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private Context context;
    private MNCalendarVertical mnCalendarVertical;

    private TextView text_starttime;
    private TextView text_endtime;
    private TextView text_sure;
    private RelativeLayout relativeTime;
    private String startTime;
    private String endTime;
    private int chooseTimeType;  //选择时间的类型,1是选择开始时间,2是结束时间
    /**
     * Opposite bound from the caller in epoch milliseconds; 0, also the default when the extra is
     * missing, means no bound, so any pick is accepted.
     */
    private long intentStartDate,intentEndDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        mImmersionBar.titleBar(R.id.toolbar).init();
        context=CalendarActivity.this;
        // Defaults to the range mode; any value other than Choose_Time_Start or Choose_Time_End
        // falls into the listener's range branch.
        chooseTimeType=getIntent().getIntExtra("Choose_Time_Type",Settings.Choose_Time_StartAndEnd);
        mnCalendarVertical = (MNCalendarVertical)findViewById(R.id.mnCalendarVertical);
        intentStartDate=getIntent().getLongExtra("startTime",0);
        intentEndDate=getIntent().getLongExtra("endTime",0);
        initview();
        mnCalendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
            @Override
            public void onRangeDate(Date startDate, Date endDate) {
                // Only the start date matters in this mode; endTime is never assigned here, so the
                // returned "endtime" extra is null.
                if (chooseTimeType==Settings.Choose_Time_Start) {
                    if (startDate!=null) {
                        startTime = sdf.format(startDate);
                        Intent intent=new Intent();
                        intent.putExtra("starttime",startTime);
                        intent.putExtra("endtime",endTime);
                        try {
                            // Parsing with "yyyy-MM-dd HH:mm" reads only the leading part of the
                            // "HH:mm:ss.SSS" string and ignores the rest, so the comparison works
                            // at minute precision; for example, a pick formatted as 09:30:45.123
                            // compares as 09:30:00.000.
                            SimpleDateFormat dbsdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            long starttime = dbsdf.parse(startTime).getTime();
                            if (intentEndDate==0){
                                setResult(RESULT_OK, intent);
                                finish();
                            }else if (intentEndDate <= starttime){
                                PLToastUtils.showShort("结束时间不能早于开始时间");
                            }else {
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }else if (chooseTimeType==Settings.Choose_Time_End){
                    if (endDate!=null) {
                        // Mirrors the start case: startTime stays null, and the check below
                        // rejects an end at or before the given start.
                        endTime = sdf.format(endDate);
                        Intent intent=new Intent();
                        intent.putExtra("starttime",startTime);
                        intent.putExtra("endtime",endTime);
                        try {
                            SimpleDateFormat dbsdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            long endtime = dbsdf.parse(endTime).getTime();
                            if (intentStartDate==0){
                                setResult(RESULT_OK, intent);
                                finish();
                            }else if (intentStartDate >= endtime){
                                PLToastUtils.showShort("结束时间不能早于开始时间");
                            }else {
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // In range mode an incomplete range hides the summary bar, while a complete
                    // one stores both times for the confirm button and shows them to the minute.
                    if (startDate == null || endDate == null) {
                        relativeTime.setVisibility(View.GONE);
                    }else {
                        //起始时间
                        relativeTime.setVisibility(View.VISIBLE);
                        startTime=sdf.format(startDate);
                        endTime=sdf.format(endDate);
                        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        text_starttime.setText("开始: "+sdf1.format(startDate));
                        text_endtime.setText("结束: "+sdf1.format(endDate));
                    }
                }
                }
        });

    }

    private void initview() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relativeTime= (RelativeLayout) findViewById(R.id.relative_time);
        relativeTime.setVisibility(View.GONE);
        text_starttime= (TextView) findViewById(R.id.text_starttime);
        text_endtime= (TextView) findViewById(R.id.text_endtime);
        text_sure= (TextView) findViewById(R.id.text_sure);
        text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns whatever the listener last stored; if no complete range has been chosen
                // yet, both extras are null.
                Intent intent=new Intent();
                intent.putExtra("starttime",startTime);
                intent.putExtra("endtime",endTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //设置日历属性
        MNCalendarVerticalConfig mnCalendarVerticalConfig = new MNCalendarVerticalConfig.Builder()
                //周显示
                .setMnCalendar_showWeek(true)
                //农历显示
                .setMnCalendar_showLunar(false)
                .setMnCalendar_colorWeek("#151515")
                .setMnCalendar_titleFormat("yyyy-MM")
                .setMnCalendar_colorTitle("#151515")
                //公历颜色(当月)
                .setMnCalendar_colorSolar("#151515")
                //农历颜色(当月)
                .setMnCalendar_colorLunar("#00ff00")
                .setMnCalendar_colorBeforeToday("#999999")
                .setMnCalendar_colorRangeBg("#ecfffa")
                .setMnCalendar_colorRangeText("#151515")
                .setMnCalendar_colorStartAndEndBg("#37BC9B")
                .setMnCalendar_countMonth(12)
                .build();
        // The same mode value that drives the listener is also passed to the calendar view along
        // with the display config.
        mnCalendarVertical.setConfig(mnCalendarVerticalConfig,chooseTimeType);
    }

}
