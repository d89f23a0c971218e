/*
 * Shows and edits the current user's push-notification settings by combining the local
 * AppPreference store, the Umeng PushAgent and a remote settings endpoint. onCreate loads every
 * switch and checkbox from preferences and wires the listeners. It then either fetches the server
 * settings through getSettings (push on) or blanks the screen through setCloseSettings (push off).
 * Toggling the master switch enables or disables the push agent asynchronously, and both callbacks
 * post message 0 to the handler, which redraws the screen from the stored receive flag. On
 * destroy, the checked categories are encoded as code strings and posted with the time window.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.message.IUmengCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.PushSettingBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.calendar.CalendarPop;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.DialogWarn;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLLogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息推送设置界面
 */

public class NewMessageNotify extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, used only when the postSettings request fails at the network level.
     */
    private static String TAG = "NewMessageNotify";

    /**
     * The checked state of each category switch maps to a config code in onDestroy and
     * setSuccessSettings: uploadErrorSwitch is "5", shenheSwitch "6", weituoSwitch "7" and
     * qianfaSwitch "8".
     */
    private SwitchCompat openPushSwitch, qianfaSwitch, weituoSwitch, uploadErrorSwitch,shenheSwitch;
    /**
     * zhibotask_switch is a parent toggle for checkVideo (code "3") and checkImg (code "4"), and
     * is kept on exactly when at least one of the two is checked.
     */
    private SwitchCompat soundSwitch, zhibotask_switch;
    /**
     * Obtained in onCreate before initView, because listeners that fire during initView, such as
     * the sound switch's during setCloseSettings, already call into it.
     */
    private PushAgent mPushAgent;
    private LinearLayout LinearstartTime;
    private LinearLayout LinearendTime;
    /**
     * These texts hold the push window as "HH:mm" and are read directly by postSettings, so
     * whatever they show is what gets sent to the server.
     */
    private TextView startTimeTv, endTimeTv;
    private CheckBox checkVideo;
    private CheckBox checkImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .init();
        mPushAgent = PushAgent.getInstance(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        openPushSwitch = (SwitchCompat) findViewById(R.id.open_push_switch);
        soundSwitch = (SwitchCompat) findViewById(R.id.sound_switch);
        LinearstartTime = (LinearLayout) findViewById(R.id.start_time);
        LinearendTime = (LinearLayout) findViewById(R.id.end_time);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        zhibotask_switch = (SwitchCompat) findViewById(R.id.zhibotask_switch);
        checkVideo = (CheckBox) findViewById(R.id.check_video);
        checkImg = (CheckBox) findViewById(R.id.check_img);
        shenheSwitch = (SwitchCompat) findViewById(R.id.shenhe_switch);
        qianfaSwitch = (SwitchCompat) findViewById(R.id.qianfa_switch);
        uploadErrorSwitch = (SwitchCompat) findViewById(R.id.upload_error_switch);
        weituoSwitch = (SwitchCompat) findViewById(R.id.weituo_switch);
        LinearstartTime.setOnClickListener(this);
        LinearendTime.setOnClickListener(this);

        String startTime = AppPreference.getMessagePreference().getPushStarttime();
        String endTime = AppPreference.getMessagePreference().getPushEndtime();
        startTimeTv.setText(startTime);
        endTimeTv.setText(endTime);
        // The restored state is applied before the listener is attached, so showing the saved
        // value does not re-run the SDK calls or pop the warning dialog.
        soundSwitch.setChecked(AppPreference.getMessagePreference().getOpenSound());

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPreference.getMessagePreference().setOpenSound(true);
                    mPushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
                    mPushAgent.setNotificationPlayLights(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
                    mPushAgent.setNotificationPlayVibrate(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
                    // The switch stays on after the warning. Only the dialog's cancel path, via
                    // setCloseSettings, turns it back off.
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    }
                } else {
                    AppPreference.getMessagePreference().setOpenSound(false);
                    mPushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_DISABLE);
                    mPushAgent.setNotificationPlayLights(MsgConstant.NOTIFICATION_PLAY_SDK_DISABLE);
                    mPushAgent.setNotificationPlayVibrate(MsgConstant.NOTIFICATION_PLAY_SDK_DISABLE);
                }
            }
        });
        // The initial checkbox state is set before its listener exists, so restoring it does not
        // drive the parent switch.
        checkImg.setChecked(AppPreference.getMessagePreference().getPushLiveImage());
        checkImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a box while push is on forces the parent switch on. The parent's own
                // listener then sees a checked box and leaves the other box alone. Unchecking
                // clears the parent only when the sibling is also unchecked, because the parent's
                // off path would clear both boxes. For example, with video checked, unchecking
                // image keeps the parent on.
                if (isChecked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    } else {
                        zhibotask_switch.setChecked(true);
                    }
                } else {
                    if (!checkVideo.isChecked()) {
                        zhibotask_switch.setChecked(false);
                    }
                }
            }
        });

        checkVideo.setChecked(AppPreference.getMessagePreference().getPushLiveVideo());
        checkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    } else {
                        zhibotask_switch.setChecked(true);
                    }
                } else {
                    if (!checkImg.isChecked()) {
                        zhibotask_switch.setChecked(false);
                    }
                }
            }
        });

        // The parent state is derived once here, before its listener is attached at the next step,
        // so this initial set does not cascade into the checkboxes.
        if (checkVideo.isChecked() == false && checkImg.isChecked() == false) {
            zhibotask_switch.setChecked(false);
        } else {
            zhibotask_switch.setChecked(true);
        }

        zhibotask_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    } else {
                        // Turning the parent on with no box checked checks both boxes. Each box's
                        // listener then sets the parent to true again, which fires nothing because
                        // CompoundButton only notifies on an actual change.
                        if (!checkVideo.isChecked() && !checkImg.isChecked()) {
                            checkVideo.setChecked(true);
                            checkImg.setChecked(true);
                        }
                    }
                } else {
                    // Turning the parent off clears both boxes. The sibling check in each box's
                    // listener then finds nothing left to switch off.
                    checkVideo.setChecked(false);
                    checkImg.setChecked(false);
                }
            }
        });

        // The category switches only warn on enable. Their values reach the preferences and the
        // server only later, through onDestroy and setSuccessSettings.
        shenheSwitch.setChecked(AppPreference.getMessagePreference().getPushNewsShenhe());
        shenheSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    }
                }
            }
        });
        qianfaSwitch.setChecked(AppPreference.getMessagePreference().getPushNewsQianfa());
        qianfaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    }
                }
            }
        });
        weituoSwitch.setChecked(AppPreference.getMessagePreference().getPushWeituo());
        weituoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    }
                }
            }
        });
        uploadErrorSwitch.setChecked(AppPreference.getMessagePreference().getPushUploadError());
        uploadErrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppPreference.getMessagePreference().getReceivePush()) {
                        showDialogWarn();
                    }
                }
            }
        });
        // The master switch is restored before its listener is attached, so opening the screen
        // never calls enable or disable on the push agent.
        openPushSwitch.setChecked(AppPreference.getMessagePreference().getReceivePush());

        openPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only a successful enable stores the true flag. Both outcomes post message 0
                    // so the handler redraws from the stored flag on the main looper. After a
                    // failure, the flag is still false, and the switch is reset from it.
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            AppPreference.getMessagePreference().setReceivePush(true);
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            handler.sendEmptyMessage(0);

                        }
                    });
                } else {
                    // This mirrors enabling: success stores false, and a failure leaves the
                    // previous flag in place for the handler to redraw from.
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            AppPreference.getMessagePreference().setReceivePush(false);
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            handler.sendEmptyMessage(0);

                        }
                    });

                }
            }
        });

        // Server settings are fetched only when push reception is stored as on. Otherwise every
        // control is shown off.
        if (AppPreference.getMessagePreference().getReceivePush()) {
            getSettings();
        } else {
            setCloseSettings();

        }
    }

    /**
     * Resets the UI to the off state. Setting soundSwitch to false fires its listener, which
     * stores openSound false and disables sound, lights and vibration in the SDK. The time texts
     * change only on screen and are not stored here.
     */
    private void setCloseSettings() {
        soundSwitch.setChecked(false);
        startTimeTv.setText("00:00");
        endTimeTv.setText("23:59");
        shenheSwitch.setChecked(false);
        qianfaSwitch.setChecked(false);
        zhibotask_switch.setChecked(false);
        checkVideo.setChecked(false);
        checkImg.setChecked(false);
        weituoSwitch.setChecked(false);
        uploadErrorSwitch.setChecked(false);
    }

    /**
     * Confirming turns the master switch on, whose listener starts mPushAgent.enable. Cancelling
     * reverts to the closed state, which also unchecks whatever control raised the dialog.
     */
    private void showDialogWarn() {
        final DialogWarn dialogWarn = new DialogWarn(this);
        dialogWarn.show();
        dialogWarn.setOnSureListener(new DialogWarn.OnSureListener() {
            @Override
            public void onSure() {
                openPushSwitch.setChecked(true);
            }
        });

        dialogWarn.setOnCancleListener(new DialogWarn.OnCancleListener() {
            @Override
            public void onCancle() {
                setCloseSettings();
            }
        });
    }

    /**
     * The picker opens only while push is on; otherwise the warning dialog is shown instead.
     * isstart selects which text view receives the chosen time.
     */
    private void addTimedialog(final View view, final boolean isstart) {
        if (AppPreference.getMessagePreference().getReceivePush()) {
            final CalendarPop calendarPop = new CalendarPop(this, view, isstart);
            calendarPop.show();
            calendarPop.setTimePictureListener(new CalendarPop.TimePickerDialogInterface() {
                @Override
                public void positiveListener(int hour, int minuter) {
                    calendarPop.dismiss();
                    String startTime = startTimeTv.getText().toString().trim();
                    String endTime = endTimeTv.getText().toString().trim();
                    if (isstart) {
                        // Each part is zero-padded to two digits by string concatenation. For
                        // example, hour 7 and minute 5 give "07:05", while 14 and 30 give "14:30".
                        // The new time is stored only after postSettings succeeds.
                        String time = (hour > 9 ? hour : "0" + hour) + ":" + (minuter > 9 ? minuter : "0" + minuter);
                        startTimeTv.setText(time);
                    } else {
                        String time = (hour > 9 ? hour : "0" + hour) + ":" + (minuter > 9 ? minuter : "0" + minuter);
                        endTimeTv.setText(time);
                    }
                }
            });
        } else {
            showDialogWarn();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two time rows are registered with this listener, and their ids choose the start
        // or end picker.
        switch (view.getId()) {
            case R.id.end_time:
                addTimedialog(view, false);
                break;
            case R.id.start_time:
                addTimedialog(view, true);
                break;
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so the push callbacks' UI work
     * runs there. Message 0 is the only one handled. When push is on, setting the sound switch on
     * fires its listener, which stores the sound flag and re-enables the SDK effects. When a
     * user-initiated enable has failed, setting the already-on master switch to false fires its
     * listener again and issues a disable call.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (AppPreference.getMessagePreference().getReceivePush()) {
                    openPushSwitch.setChecked(true);
                    soundSwitch.setChecked(true);
                    getSettings();
                } else {
                    openPushSwitch.setChecked(false);
                    setCloseSettings();
                }
            }
        }
    };


    /**
     * Only the first element of the returned list is used. A non-success HTTP status, a non-zero
     * code, a null body or an empty list falls back to the stored preferences. setDefaultSetting
     * leaves the time texts as loaded from preferences.
     */
    private void getSettings() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<PushSettingBean>>> call = apiService.getPushSettings(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId());
        call.enqueue(new Callback<BaseBean<List<PushSettingBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<PushSettingBean>>> call, Response<BaseBean<List<PushSettingBean>>> response) {
                if (response.isSuccessful()) {
                    BaseBean<List<PushSettingBean>> baseBean = response.body();
                    if (baseBean != null && baseBean.getCode() == 0) {
                        List<PushSettingBean> list = baseBean.getData();
                        // Times from the server replace the preference values shown in initView,
                        // and the config codes then set every category control.
                        if (list != null && list.size() != 0) {
                            PushSettingBean bean = list.get(0);
                            startTimeTv.setText(bean.getBeginTime());
                            endTimeTv.setText(bean.getEndTime());
                            setSuccessSettings(bean.getAppConfigs());
                        } else {
                            setDefaultSetting();
                        }
                    } else {
                        setDefaultSetting();

                    }

                } else {
                    // The fallback runs before the error body is parsed, so the screen is filled
                    // even if parsing throws.
                    setDefaultSetting();
                    try {
                        // An error body with code 11 triggers a token refresh. Read failures and
                        // malformed JSON are only printed.
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewMessageNotify.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<PushSettingBean>>> call, Throwable t) {
                setDefaultSetting();
            }
        });
    }

    /**
     * 设置服务端获取到的设置
     */
    private void setSuccessSettings(List<String> configsList) {
        // All flags start false, so any code missing from the list turns its control off. Unknown
        // codes are ignored, and duplicates change nothing. For example, ["3","6"] checks video
        // and shenhe, turns the parent on and turns the rest off.
        boolean isLiveVideo = false, isLiveImage = false,
                isNewsShenhe = false, isNewsQianfa = false,
                isWeituo = false, isUploadError = false;
        if (configsList != null && configsList.size() != 0) {
            for (String string : configsList) {
                if (string.equals("3")) {
                    isLiveVideo = true;
                }
                if (string.equals("4")) {
                    isLiveImage = true;
                }
                if (string.equals("5")) {
                    isUploadError = true;
                }
                if (string.equals("6")) {
                    isNewsShenhe = true;
                }

                if (string.equals("7")) {
                    isWeituo = true;
                }
                if (string.equals("8")) {
                    isNewsQianfa = true;
                }

            }
        }
        // Each value is written to both the control and the preference. Checking a box here also
        // fires its listener, which turns the parent on while push is on.
        checkVideo.setChecked(isLiveVideo);
        AppPreference.getMessagePreference().setPushLiveVideo(isLiveVideo);
        checkImg.setChecked(isLiveImage);
        AppPreference.getMessagePreference().setPushLiveImage(isLiveImage);
        // The parent is set explicitly as well, because an unchecked box leaves the parent
        // unchanged while its sibling is still checked.
        if (isLiveImage == false && isLiveVideo == false) {
            zhibotask_switch.setChecked(false);
        } else {
            zhibotask_switch.setChecked(true);
        }
        shenheSwitch.setChecked(isNewsShenhe);
        AppPreference.getMessagePreference().setPushNewsShenhe(isNewsShenhe);
        qianfaSwitch.setChecked(isNewsQianfa);
        AppPreference.getMessagePreference().setPushNewsQianfa(isNewsQianfa);
        weituoSwitch.setChecked(isWeituo);
        AppPreference.getMessagePreference().setPushWeituo(isWeituo);
        uploadErrorSwitch.setChecked(isUploadError);
        AppPreference.getMessagePreference().setPushUploadError(isUploadError);
    }

    /**
     * Restores the categories from the stored preferences without writing anything back. The
     * parent switch follows only through the checkbox listeners, which fire when a box's state
     * actually changes.
     */
    private void setDefaultSetting() {
        checkVideo.setChecked(AppPreference.getMessagePreference().getPushLiveVideo());
        checkImg.setChecked(AppPreference.getMessagePreference().getPushLiveImage());
        shenheSwitch.setChecked(AppPreference.getMessagePreference().getPushNewsShenhe());
        qianfaSwitch.setChecked(AppPreference.getMessagePreference().getPushNewsQianfa());
        weituoSwitch.setChecked(AppPreference.getMessagePreference().getPushWeituo());
        uploadErrorSwitch.setChecked(AppPreference.getMessagePreference().getPushUploadError());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Settings are posted only while push reception is on. Codes are appended in the fixed
        // order "3" to "8", so video plus weituo gives ["3","7"].
        if (AppPreference.getMessagePreference().getReceivePush()) {
            List<String> list = new ArrayList<>();
            if (checkVideo.isChecked())
                list.add("3");
            if (checkImg.isChecked())
                list.add("4");
            if (uploadErrorSwitch.isChecked())
                list.add("5");
            if (shenheSwitch.isChecked())
                list.add("6");
            if (weituoSwitch.isChecked())
                list.add("7");
            if (qianfaSwitch.isChecked())
                list.add("8");
            postSettings(list);
        }
    }

    /**
     * This request is started from onDestroy. On success, setSuccessSettings writes the same list
     * back to the preferences.
     */
    private void postSettings(final List<String> configsList) {
        String configs;
        if (configsList != null && configsList.size() != 0) {
            // Codes are sent comma-joined, for example "3,7". A null or empty list is sent as "-1"
            // instead.
            configs = Joiner.on(",").join(configsList);
        } else {
            configs = "-1";
        }
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // The window is read from the text views at send time, so an unsaved picker choice is sent
        // as shown.
        final String beginTime = startTimeTv.getText().toString().trim();
        final String endTime = endTimeTv.getText().toString().trim();
        Call<SimpleBean> call = apiService.postPushSettings(
                AppPreference.getUserPreference().getToken(),
                AppPreference.getUserPreference().getUserId(),
                beginTime,
                endTime,
                configs);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // Only a success code of 0 stores the categories and the time window locally. A
                // successful response with another code changes nothing.
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        setSuccessSettings(configsList);
                        AppPreference.getMessagePreference().setPushStarttime(beginTime);
                        AppPreference.getMessagePreference().setPushEndtime(endTime);
                    }
                } else {
                    try {
                        // The same code-11 token refresh as in getSettings. Read and JSON failures
                        // are only printed.
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11) {
                            RefreshToken.getInstance(NewMessageNotify.this).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // On a network failure, the change is only logged and the previous preferences
                // stay unchanged.
                PLLogUtils.d(TAG, t.toString());
            }
        });
    }
}
