/*
 * Routes a JSON extras string to a screen, choosing how according to whether the app is in the
 * foreground, in the background or not running. startActivity asks isAppAlive for that state. A
 * foreground app goes straight to skip. A background app first has its task moved to the front,
 * using the task id that isAppAlive stored in appTaskId, so the isAppAlive call must come first.
 * When the login screen is on top, or the app is not running, the payload is stored in
 * MyApplication's extra field and no destination screen opens. skip reads the "type" key and opens
 * a news, entrustment or live screen. showNotify only shows a dialog over the current foreground
 * activity.
 */
package net.pl.zp_cloud.youmeng;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.activitys.DialogActivity;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.UserEntrustmentActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class GoActivity {
    /**
     * Id of the background task found by the most recent isAppAlive call that returned 2.
     * startActivity reads it right after that call; any other result leaves the previous value in
     * place.
     */
    private static int appTaskId;

    /**
     * Acts only when the app is in the foreground and LoginActivity is not on top, and only for
     * type "2". The context is cast to Activity for overridePendingTransition, so callers must
     * pass an Activity.
     */
    public static void showNotify(Context context, String extras) {

        if (isAppAlive(context) == 1 && !isActivityTop(LoginActivity.class, context)) {//当app在前台运行 且不是登录界面 弹出dialog 委托使用
            String json = extras;
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        // A missing or null "type" stays "", which matches no case, so nothing is
                        // shown; it also keeps null out of the string switch.
                        String type = "";
                        if (!jsonObject.isNull("type")) {
                            type = jsonObject.getString("type");
                        }
                        switch (type) {
                            case "2":
                                if (!jsonObject.isNull("delegate")) {
                                    String jsonBean = jsonObject.getString("delegate");
                                    // The "delegate" value is itself a JSON string that Gson maps
                                    // onto EntrustmentBean; a null result skips the dialog.
                                    EntrustmentBean entrustmentBean = new Gson().fromJson(jsonBean, EntrustmentBean.class);
                                    if (entrustmentBean != null) {
                                        // No NEW_TASK flag is set here, since the dialog is
                                        // launched from the Activity context. The bean travels as
                                        // a Serializable extra under "delegate", and
                                        // overridePendingTransition(0, 0) turns off the transition
                                        // animation.
                                        Intent entrustment_intent = new Intent(context, DialogActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("delegate", entrustmentBean);
                                        entrustment_intent.putExtras(bundle);
                                        context.startActivity(entrustment_intent);
                                        ((Activity) context).overridePendingTransition(0, 0);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and no dialog opens.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isAppAlive returns 1 for foreground, 2 for background and 0 otherwise, and each state gets
     * its own branch below. In every branch, a login screen on top leads to storing the extras
     * instead of navigating.
     */
    public static void startActivity(Context context, String extras) {
        int isAppRuning = isAppAlive(context);
        if (isAppRuning == 1) {//app位于栈顶
            if (isActivityTop(LoginActivity.class, context)) {//是否为登录界面
                // Navigating would cover the login screen, so the payload is kept in
                // MyApplication's extra field instead.
                MyApplication.getInstance().extra = extras;
            } else {
                skip(context, extras);
            }
        } else if (isAppRuning == 2) {//app位于后台
            //移动位于栈顶
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // appTaskId was set by the isAppAlive call above, which returned 2. The top activity
            // is checked after the move, because the task brought forward may have the login
            // screen on top.
            activityManager.moveTaskToFront(appTaskId, 0);
            if (isActivityTop(LoginActivity.class, context)) {
                MyApplication.getInstance().extra = extras;
            } else {
                skip(context, extras);
            }
        } else {//App未启动
            // With no running task, the login screen starts in a new task, which a non-Activity
            // context requires, and the extras are stored alongside it.
            Intent intent_login = new Intent(context, LoginActivity.class);
            intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_login);
            MyApplication.getInstance().extra = extras;
        }
    }

    /**
     * Each type launches with FLAG_ACTIVITY_NEW_TASK, so the context need not be an Activity: "1"
     * opens news detail, "2" opens the entrustment list and "3" opens a live screen chosen by
     * owner, live type and state. Empty extras and other types do nothing.
     */
    public static void skip(Context context, String extras) {
        try {
            if (!TextUtils.isEmpty(extras)) {
                JSONObject jsonObject = new JSONObject(extras);
                if (jsonObject != null) {
                    String type = "";
                    if (!jsonObject.isNull("type")) {
                        type = jsonObject.getString("type");
                    }
                    switch (type) {
                        case "1"://资讯
                            String newsId = null;//资讯ID
                            // Stays -1 when "flowStatus" is absent or empty. -1 matches neither
                            // status checked below, so no Edit_Source_Type extra is added.
                            int newsflowStatus = -1;
                            GrgjBean bean = new GrgjBean();
                            Intent news_intent = new Intent(context, NewsDetailActivity.class);
                            if (!jsonObject.isNull("contentId")) {
                                newsId = jsonObject.getString("contentId");
                                bean.setId(newsId);
                            }
                            if (!jsonObject.isNull("flowStatus")) {
                                if (TextUtils.isEmpty(jsonObject.getString("flowStatus"))) {
                                    newsflowStatus = -1;
                                } else {
                                    newsflowStatus = Integer.parseInt(jsonObject.getString("flowStatus"));
                                }
                                bean.setFlowStatus(newsflowStatus);
                            }

                            // Example: a flowStatus equal to Settings.FlowStatus_ShenHe sets
                            // dataType 1 and the DaiShen source type, and FlowStatus_DaiQian sets
                            // dataType 2 and the DaiQian source type. Any other value leaves
                            // dataType unset.
                            if ((newsflowStatus == Settings.FlowStatus_ShenHe)) {
                                bean.setDataType(1);
                                news_intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiShen);
                            } else if (newsflowStatus == Settings.FlowStatus_DaiQian) {
                                bean.setDataType(2);
                                news_intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiQian);
                            }
                            // news_id is null when "contentId" is missing. The bean also goes
                            // under "news_intent" as a Serializable extra.
                            news_intent.putExtra("news_id", newsId);

                            Bundle bu = new Bundle();
                            bu.putSerializable("news_intent", bean);
                            news_intent.putExtras(bu);
                            news_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(news_intent);
                            break;
                        case "2":
                            // The parsed bean only decides whether to open the screen; it is not
                            // attached to the intent.
                            if (!jsonObject.isNull("delegate")) {
                                String jsonBean = jsonObject.getString("delegate");
                                EntrustmentBean entrustmentBean = new Gson().fromJson(jsonBean, EntrustmentBean.class);
                                if (entrustmentBean != null) {
                                    Intent entrustment_intent = new Intent(context, UserEntrustmentActivity.class);
                                    entrustment_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(entrustment_intent);
                                }
                            }
                            break;
                        case "3":
                            if (!jsonObject.isNull("live")) {
                                String liveJson = jsonObject.getString("live");
                                LiveBean liveBean = new Gson().fromJson(liveJson, LiveBean.class);
                                if (liveBean != null) {
                                    // The branch is chosen by whether the live's creator id equals
                                    // the logged-in user's id. getType 0 means video and 1 means
                                    // image-text, and other types open nothing.
                                    if (liveBean.getCreatorId().equals(AppPreference.getUserPreference().getUserId())) {//自己创建的直播
                                        //自己的直播间
                                        if (liveBean.getType() == 0) {//视频直播
                                            if (liveBean.getState() == Settings.Live_State_Finished) {
                                                LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                                            } else if (liveBean.getState() == Settings.Live_State_Started) {

                                                Intent live_intent = new Intent(context, LiveReadyActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                                live_intent.putExtras(bundle);
                                                live_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(live_intent);
                                            } else if (liveBean.getState() == Settings.Live_State_NotStarted) {

                                                Intent live_intent = new Intent(context, ZhiboSettingActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                                live_intent.putExtras(bundle);
                                                live_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(live_intent);
                                            }
                                        } else if (liveBean.getType() == 1) {
                                            // An image-text live opens only while it is not
                                            // finished, both here and in the branch for others'
                                            // lives.
                                            if (liveBean.getState() != Settings.Live_State_Finished) {
                                                Intent textlive = new Intent(context, ImageTextLiveActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                                textlive.putExtras(bundle);
                                                textlive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(textlive);
                                            }
                                        }
                                    } else {
                                        // Another user's video live has no settings screen: a
                                        // finished one opens LiveCreateActivity and every other
                                        // state opens LiveReadyActivity.
                                        if (liveBean.getType() == 0) {//视频直播
                                            if (liveBean.getState() == Settings.Live_State_Finished) {
                                                LiveCreateActivity.startActivity(context, liveBean, LiveCreateActivity.fromAddress);
                                            } else {
                                                Intent live_intent = new Intent(context, LiveReadyActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                                live_intent.putExtras(bundle);
                                                live_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(live_intent);
                                            }
                                        } else if (liveBean.getType() == 1) {//图文直播
                                            if (liveBean.getState() != Settings.Live_State_Finished) {
                                                Intent textlive = new Intent(context, ImageTextLiveActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                                                textlive.putExtras(bundle);
                                                textlive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(textlive);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error ends routing silently, so no screen opens.
            e.printStackTrace();
        }
    }

    /**
     * 判断界面是否是该类
     */
    public static boolean isActivityTop(Class cls, Context context) {
        // Reads only the most recent task, so the check fails if the class is on top of a task
        // further back. At least one task must be listed, or get(0) throws
        // IndexOutOfBoundsException. The match compares fully qualified class names.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName().equals(cls.getName());
    }

    /**
     * 判断app是否处于活动状态。1：前台 2：后台 0：killed
     */
    public static int isAppAlive(Context context) {
        // Returns 1 when the most recent task's top activity is in package net.pl.zp_cloud.
        // Returns 2 when another of the 20 most recent tasks has it, storing that task's id in
        // appTaskId. Otherwise returns 0, also when no task is listed, so a task beyond the first
        // 20 counts as not running.
        ActivityManager activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList =
                activityManager.getRunningTasks(20);
        if (!taskList.isEmpty() && taskList.get(0).topActivity.getPackageName().equals("net.pl.zp_cloud")) {
            return 1;
        } else {
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                if (rti.topActivity.getPackageName().equals("net.pl.zp_cloud")) {
                    appTaskId = rti.id;
                    return 2;
                }
            }
            return 0;
        }
    }
}
