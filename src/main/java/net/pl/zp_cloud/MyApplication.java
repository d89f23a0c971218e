/*
 * Sets up process-wide state once at app start: it stores the singleton, picks the server base
 * URL, initializes the shared utilities, preferences, HTTP client and network receiver, creates
 * two notification channels, and wires push handling. A tap on a push notification routes its
 * "form" value through GoActivity. The lifecycle callbacks track which activity is in the
 * foreground so that an arriving notification can also show a prompt over that screen. The base
 * URL has to be settled before PLServerClient.init, which receives the value read at that moment.
 */
package net.pl.zp_cloud;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiConstant;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.youmeng.GoActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLServerClient;
import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;
import net.velnelin.plbasiccommon.utils.PLUtils;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null to anything that runs before
     * Application.onCreate.
     */
    private static MyApplication instance;

    /** 推送消息，登录前到达时暂存，登录后再跳转 */
    public String extra;
    public boolean isGetUpdateAppInfo = true;
    public boolean isRefreshedToken;
    /** 当前在前台的界面，推送的委托提示弹在它上面 */
    private Activity resumedActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup step.
        instance = this;
        // 设置 zp.baseUrl 时连接本机的服务器（运行与测试），否则用 ApiConstant 中的地址
        String baseUrl = System.getProperty("zp.baseUrl");
        if (baseUrl != null) {
            // This must come before PLServerClient.init below, which is handed BASE_PY_URL as it
            // stands at that call.
            ApiConstant.BASE_PY_URL = baseUrl;
        }
        PLUtils.init(this);
        AppPreference.init(this);
        PLServerClient.init(ApiConstant.BASE_PY_URL, PLApiEnum.Retrofit);
        NetStateChangeManager.registerReceiver(this);
        // NotificationChannel exists only from API 26 (O), so older devices skip channel creation;
        // notifications must post to the ids "download_apk" and "file_error".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("download_apk", "下载", NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel("file_error", "上传失败", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // 点击通知：消息的 extra 中 form 为跳转信息，交给 GoActivity
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // msg.extra is a map, so a message without a "form" key passes null on to
                // GoActivity.
                GoActivity.startActivity(context, msg.extra.get("form"));
            }
        });
        // 收到通知：前台时委托推送弹出委托提示
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The super call still posts the normal status-bar notification; the prompt below
                // is shown in addition to it.
                super.dealWithNotificationMessage(context, msg);
                // resumedActivity is null from a pause until the next resume, so an app in the
                // background gets only the status-bar notification.
                if (resumedActivity != null) {
                    GoActivity.showNotify(resumedActivity, msg.extra.get("form"));
                }
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { resumedActivity = activity; }
            // Every pause clears the field. When screen A gives way to B, it goes from A to null
            // to B.
            @Override public void onActivityPaused(Activity activity) { resumedActivity = null; }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        // Registration comes after both handlers are set. Neither the device token nor the failure
        // arguments are used.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }
}
