/*
 * Edits the settings of one live broadcast and posts them to the server as JSON: its title, start
 * and end time, an on/off state, a watermark flag and a list of broadcast members. The arguments
 * packed by getInstance choose the mode. Create mode relabels the save button and hides
 * ready-push, while edit mode with a bean fetches the server detail to fill the member list and
 * reports to a listener whether a Velnelin URL exists. Times come back from CalendarActivity and
 * members from AddLiveMemberActivity through onActivityResult, which updates the fields and list
 * that onClick validates and postData sends.
 */
package net.pl.zp_cloud.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.AddLiveMemberActivity;
import net.pl.zp_cloud.activitys.CalendarActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.CreatLiveParam;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhiboSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the arguments. When true, findview relabels the save button, hides ready-push and
     * skips the detail fetch.
     */
    private boolean isCreated;
    /**
     * Null when no bean was passed. When present, its id goes into the save request and into the
     * detail request.
     */
    private LiveBean liveBean;
    private SwitchCompat zhiBoSwitch, waterMarkSwitch;
    private EditText liveTitleEt;
    private TextView liveStartTimeTv, liveEndTimeTv;

    /**
     * The adapter holds this same list object, so a row deleted in the adapter also leaves this
     * list. postData builds its request from whatever this list holds at save time.
     */
    private List<AddLiveMemberBean> liveMembersList = new ArrayList<>();
    private LiveMembersAdapter membersAdapter;
    /**
     * Text in the pattern of sdf, set from the bean or from a calendar result. postData replaces
     * the first space with "T", so "yyyy-MM-dd HH:mm:ss" is sent as "yyyy-MM-ddTHH:mm:ss".
     */
    private String startTime, endTime;
    /**
     * These texts are shown in the time views until a time is chosen. onClick compares the view
     * text with them by equality to tell that no time has been picked.
     */
    private String hintStartTime = "请选择直播开始时间", hintEndTime = "请选择直播结束时间";
    private Context context;
    /**
     * -1 means the next member result is appended. Any other value is the index of the row being
     * edited, set on item click and reset to -1 after each member result.
     */
    private  int positionEdit = -1;

    /**
     * Parses the time text read from the views and reformats calendar results. Text that does not
     * match throws ParseException, which every caller catches and only logs.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. Views are looked up and
        // wired later in findview, once getView() is available.
        return inflater.inflate(R.layout.fragment_zhibo_setting, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity is used for switch toasts and for the broadcast sent after a
        // successful save.
        this.context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isCreated stays false and liveBean stays null, so findview takes the
        // edit path but does not fetch any detail.
        if (getArguments() != null) {
            isCreated = getArguments().getBoolean("isCreated", false);
            liveBean = (LiveBean) getArguments().getSerializable(Settings.intent_live_detail);
        }
    }

    public static ZhiboSettingFragment getInstance(boolean isCreated, LiveBean liveBean) {
        // Mode and bean travel in the arguments bundle, and onCreate reads them back with the same
        // keys.
        ZhiboSettingFragment zhiboSettingFragment = new ZhiboSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreated", isCreated);
        bundle.putSerializable(Settings.intent_live_detail, liveBean);
        zhiboSettingFragment.setArguments(bundle);
        return zhiboSettingFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() inside findview is non-null.
        findview();
    }

    private void findview() {
        zhiBoSwitch = getView().findViewById(R.id.zhibo_switch);
        waterMarkSwitch = getView().findViewById(R.id.waterMark_switch);
        // Both switches only show a toast when toggled. Their checked state matters only when
        // postData reads it at save time.
        zhiBoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Toast.makeText(context, "打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
        waterMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Toast.makeText(context, "打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
        liveTitleEt = (EditText) getView().findViewById(R.id.live_title);
        RelativeLayout liveStartTimeLayout = (RelativeLayout) getView().findViewById(R.id.live_time_choose_start);
        liveStartTimeLayout.setOnClickListener(this);
        liveStartTimeTv = getView().findViewById(R.id.live_starttime);
        // The time views start with the hint text. A bean, if present, overwrites it a few lines
        // below.
        liveStartTimeTv.setText(hintStartTime);

        RelativeLayout liveEndTimeLayout = (RelativeLayout) getView().findViewById(R.id.live_time_choose_end);
        liveEndTimeLayout.setOnClickListener(this);
        liveEndTimeTv = getView().findViewById(R.id.live_endtime);
        liveEndTimeTv.setText(hintEndTime);

        TextView saveTv = (TextView) getView().findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

        TextView readyPush = (TextView) getView().findViewById(R.id.ready_push);
        // Builds a white background with corner radius 8 and a stroke width of 1 in the gray
        // color, and uses it only for the ready-push button.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8);
        drawable.setStroke(1, ContextCompat.getColor(getActivity(), R.color.color_gray_c));
        readyPush.setBackground(drawable);
        readyPush.setOnClickListener(this);

        ListViewNew listViewLiveMembers = (ListViewNew) getView().findViewById(R.id.live_members_listview);
        // The adapter is given the field's list object, not a copy.
        membersAdapter = new LiveMembersAdapter(liveMembersList);
        listViewLiveMembers.setAdapter(membersAdapter);
        listViewLiveMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AddLiveMemberBean memberBean = (AddLiveMemberBean) parent.getItemAtPosition(position);
                if (memberBean != null) {
                    // Recording the tapped index makes the later member result replace this row
                    // instead of appending a new one.
                    positionEdit = position;
                    Intent intent = new Intent(getActivity(), AddLiveMemberActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Settings.intent_choose_live_member, memberBean);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Settings.intent_requestCode_addLiveMember);
                }
            }
        });

        getView().findViewById(R.id.add_live_member).setOnClickListener(this);

        // Both the view text and the startTime/endTime fields are filled from the bean, so saving
        // works without reopening the calendar.
        if (liveBean != null) {
            liveTitleEt.setText(liveBean.getTitle());
            liveStartTimeTv.setText(liveBean.getStartTimeString());
            liveEndTimeTv.setText(liveBean.getEndTimeString());
            startTime = liveBean.getStartTimeString();
            endTime = liveBean.getEndTimeString();
        }

        // Create mode relabels the save button and hides ready-push, and no detail request is
        // made.
        if (isCreated) {
            saveTv.setText("提交");
            readyPush.setVisibility(View.GONE);
        } else {
            // Only edit mode with a bean fetches the member list and the Velnelin flag.
            if (liveBean != null) {
                getLiveDetail();
            }

        }
    }

    /**
     * 保存
     */
    private void postData(String title) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);

        // Each member is rebuilt from only its user id, location and mission before serialization.
        List<AddLiveMemberBean> list = new ArrayList<>();
        for (AddLiveMemberBean bean : liveMembersList) {
            AddLiveMemberBean memberBean = new AddLiveMemberBean(bean.getUserId(), bean.getLocation(), bean.getMission());
            list.add(memberBean);
        }
        CreatLiveParam param = new CreatLiveParam();
        // The id is set only when a bean exists, so create mode sends none.
        if (liveBean != null) {
            param.setId(liveBean.getId());
        }
        param.setTitle(title);
        // Switch states are sent as the strings "1" and "0".
        param.setState(zhiBoSwitch.isChecked() ? "1" : "0");
        // Relies on startTime and endTime being non-null. They are set from the bean in findview
        // or from calendar results in onActivityResult.
        param.setStartTime(startTime.replace(" ", "T"));
        param.setEndTime(endTime.replace(" ", "T"));
        param.setShowWaterMark(waterMarkSwitch.isChecked() ? "1" : "0");
        param.setUserInfos(list);
        String postInfo = (new Gson()).toJson(param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), postInfo);

        // The stored user token is passed as the first argument along with the JSON body.
        Call<SimpleBean> call = apiService.postAddLive(AppPreference.getUserPreference().getToken(), body);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    SimpleBean simpleBean = response.body();
                    if (simpleBean != null) {
                        // Code 0 is success. The activity, if the user has not left it, gets the
                        // save result and finishes, and a refresh broadcast goes out through the
                        // stored context.
                        if (simpleBean.getCode() == 0) {
                            if (getActivity() != null) {
                                getActivity().setResult(Settings.intent_requestCode_SaveLiveDetail);
                                getActivity().finish();
                            }
                            Intent intent = new Intent("android.intent.action.GrgjFragment");
                            intent.putExtra(Settings.intent_refresh_data, true);
                            context.sendBroadcast(intent);
                        } else {
                            PLToastUtils.showShort(simpleBean.getMsg());
                        }
                    }
                } else {
                    // On a non-success HTTP status, the error body is read as a SimpleBean. Code
                    // 11 starts a token refresh, and the save itself is not repeated here.
                    try {
                        String error = response.errorBody().string();
                        Gson gson = new Gson();
                        SimpleBean baseBean = gson.fromJson(error, SimpleBean.class);
                        if (baseBean != null) {
                            int code = baseBean.getCode();
                            if (code == 11) {
                                RefreshToken.getInstance(getActivity()).refreshToken();
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        // A failed read of the error body (IOException) or unparsable JSON
                        // (JsonParseException) is only logged, and the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    /**
     * 获取直播详情
     */
    private void getLiveDetail() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);

        // Dereferences liveBean, which findview checks for null before calling this.
        Call<BaseBean<LiveBean>> call = apiService.getLiveDetail(AppPreference.getUserPreference().getToken(), liveBean.getId());
        call.enqueue(new Callback<BaseBean<LiveBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LiveBean>> call, Response<BaseBean<LiveBean>> response) {
                // The shared list is emptied on every response before success is checked.
                liveMembersList.clear();
                if (response.isSuccessful()) {
                    BaseBean<LiveBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        LiveBean bean = baseBean.getData();
                        if (bean != null) {
                            List<AddLiveMemberBean> list = bean.getUserInfos();
                            // The adapter is refreshed only when the server returned a non-empty
                            // member list.
                            if (list != null && list.size() != 0) {
                                liveMembersList.addAll(list);
                                membersAdapter.notifyDataSetChanged();
                            }
                        }
                        // A non-empty velnelinUrl makes the listener show; an empty or null URL
                        // makes it hide.
                        String velnelinUrl = bean != null ? bean.getVelnelinUrl() : null;
                        boolean isShowVelnelin = false;
                        if (!TextUtils.isEmpty(velnelinUrl)) {
                            isShowVelnelin = true;
                        }
                        if (onShowVelnelinListener != null) {
                            onShowVelnelinListener.onShow(isShowVelnelin);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LiveBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. The save, add-member, ready-push and both time rows
        // all route here.
        switch (view.getId()) {
            case R.id.save_tv:
                String title = liveTitleEt.getText().toString().trim();
                String sStartTime = liveStartTimeTv.getText().toString().trim();
                String sEndTime = liveEndTimeTv.getText().toString().trim();
                try {
                    // Checks run in this order: title, start time, end time, members. The first
                    // failure shows its toast and nothing is posted. A time counts as missing when
                    // it is empty or still equals its hint text.
                    if (title == null || title.length() == 0) {
                        PLToastUtils.showShort("请输入标题");
                    } else if (sStartTime == null || sStartTime.length() == 0 || sStartTime.equals(hintStartTime)) {
                        PLToastUtils.showShort(hintStartTime);
                    } else if (sEndTime == null || sEndTime.length() == 0 || sEndTime.equals(hintEndTime)) {
                        PLToastUtils.showShort(hintEndTime);
                    } else if (liveMembersList == null || liveMembersList.size() == 0) {
                        PLToastUtils.showShort("请添加直播员");
                    } else {
                        // These parses act as a format gate. Text that does not match the pattern
                        // throws ParseException, which ends the check with only a stack trace: no
                        // post.
                        sdf.parse(sStartTime).getTime();
                        sdf.parse(sEndTime).getTime();
                        postData(title);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_live_member:
                Intent intent = new Intent(getActivity(), AddLiveMemberActivity.class);
                // No member is passed and positionEdit stays -1, so the result is appended.
                startActivityForResult(intent, Settings.intent_requestCode_addLiveMember);
                break;
            case R.id.ready_push:
                Intent intentR = new Intent(getActivity(), LiveReadyActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current bean, which is null in create mode, but create mode hides
                // this button.
                bundle.putSerializable(Settings.intent_live_detail, liveBean);
                intentR.putExtras(bundle);
                startActivity(intentR);
                break;
            case R.id.live_time_choose_start:
                Intent intentTime = new Intent(getActivity(), CalendarActivity.class);
                intentTime.putExtra("Choose_Time_Type", Settings.Choose_Time_Start);
                // Both current times go to the picker as epoch milliseconds, or 0 when no time has
                // been chosen. If a parse throws, the remaining extras are skipped, but the picker
                // still opens because startActivityForResult sits outside the try.
                String startTime = liveStartTimeTv.getText().toString().trim();
                String endTime = liveEndTimeTv.getText().toString().trim();
                try {
                    if (startTime == null || startTime.length() == 0 || startTime.equals(hintStartTime)) {
                        intentTime.putExtra("startTime", 0);
                    } else {
                        long startDate = sdf.parse(startTime).getTime();
                        intentTime.putExtra("startTime", startDate);
                    }
                    if (endTime == null || endTime.length() == 0 || endTime.equals(hintEndTime)) {
                        intentTime.putExtra("endTime", 0);
                    } else {
                        long endDate = sdf.parse(endTime).getTime();
                        intentTime.putExtra("endTime", endDate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intentTime, Settings.intent_requestCode_chooseTime_Start);
                break;
            case R.id.live_time_choose_end:
                // Same as the start row, but with the end type and the end request code, so the
                // result is routed to the end branch of onActivityResult.
                Intent intentEndTime = new Intent(getActivity(), CalendarActivity.class);
                intentEndTime.putExtra("Choose_Time_Type", Settings.Choose_Time_End);
                String eStartTime = liveStartTimeTv.getText().toString().trim();
                String eEndTime = liveEndTimeTv.getText().toString().trim();

                try {
                    if (eStartTime == null || eStartTime.length() == 0 || eStartTime.equals(hintStartTime)) {
                        intentEndTime.putExtra("startTime", 0);
                    } else {
                        long startDate = sdf.parse(eStartTime).getTime();
                        intentEndTime.putExtra("startTime", startDate);
                    }
                    if (eEndTime == null || eEndTime.length() == 0 || eEndTime.equals(hintEndTime)) {
                        intentEndTime.putExtra("endTime", 0);
                    } else {
                        long endDate = sdf.parse(eEndTime).getTime();
                        intentEndTime.putExtra("endTime", endDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intentEndTime, Settings.intent_requestCode_chooseTime_End);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A member result is accepted only when the result code equals the request-code constant,
        // not RESULT_OK.
        if (requestCode == Settings.intent_requestCode_addLiveMember && resultCode == Settings.intent_requestCode_addLiveMember) {
            if (data != null) {
                if (data.hasExtra(Settings.intent_choose_live_member)) {
                    AddLiveMemberBean memberBean = (AddLiveMemberBean) data.getSerializableExtra(Settings.intent_choose_live_member);
                    boolean isExist = false;
                    // Duplicate check by user id. For example, with rows A (id 1) and B (id 2):
                    // editing row 0 and getting back id 2 matches at i=1, which differs from 0, so
                    // the result is rejected. Getting back id 1 matches only its own row, so row 0
                    // is replaced.
                    for (int i = 0; i < liveMembersList.size(); i++) {
                        if (liveMembersList.get(i).getUserId().equals(memberBean.getUserId())) {
                            if (positionEdit == -1) {
                                isExist = true;
                                PLToastUtils.showShort("不能重复添加同一个直播员");
                                break;
                            } else if (positionEdit!=i){
                                isExist = true;
                                PLToastUtils.showShort("不能重复添加同一个直播员");
                                break;
                            } else {
                                // the member being edited matches itself; keep looking for other duplicates
                                isExist = false;
                            }
                        }
                    }

                    if (!isExist) {
                        if (positionEdit == -1) {
                            liveMembersList.add(memberBean);
                        } else {
                            liveMembersList.set(positionEdit, memberBean);
                        }

                    }
                }
                // The list is refreshed even when the result is rejected or lacks the member
                // extra.
                membersAdapter.notifyDataSetChanged();
            }
            // Reset for every member result, so the next add appends unless a row is tapped again.
            positionEdit = -1;
        }
        if (requestCode == Settings.intent_requestCode_chooseTime_Start && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The key is the lowercase "starttime". The field is updated before parsing, so a
                // parse failure leaves the view showing old text while startTime already holds the
                // new value.
                startTime = data.getExtras().getString("starttime");
                try {
                    // Parsing and then formatting normalizes the returned text to the exact sdf
                    // pattern shown in the view.
                    liveStartTimeTv.setText(sdf.format(sdf.parse(startTime)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == Settings.intent_requestCode_chooseTime_End && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Same as the start branch, but with the "endtime" key, the endTime field and the
                // end view.
                endTime = data.getExtras().getString("endtime");
                try {
                    liveEndTimeTv.setText(sdf.format(sdf.parse(endTime)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Renders one row per member over the fragment's shared list. Deleting a row removes it from
     * that list directly.
     */
    private class LiveMembersAdapter extends BaseAdapter {
        private List<AddLiveMemberBean> list = new ArrayList<>();

        public LiveMembersAdapter(List<AddLiveMemberBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift when a row is deleted.
            return i;
        }

        private class Holder {
            private TextView memberNameTv;
            private ImageView deleteIv;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // Reuses the holder stored in the view tag. A recycled view without a tag is replaced
            // by a freshly inflated one.
            if (convertView != null && convertView.getTag() != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_live_members, null);
                holder.memberNameTv = (TextView) convertView.findViewById(R.id.item_live_member_name);
                holder.deleteIv = convertView.findViewById(R.id.item_live_member_delete);
                convertView.setTag(holder);
            }
            holder.memberNameTv.setText(list.get(position).getUserName());
            // The delete listener is rebound on every bind so the captured position matches the
            // row currently shown. Removing from list also removes from liveMembersList because
            // both are the same object.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    /**
     * Receives the result of the Velnelin URL check made in getLiveDetail. While null, that result
     * is dropped.
     */
    private OnShowVelnelinListener onShowVelnelinListener;

    public interface OnShowVelnelinListener {
        void onShow(boolean isShow);
    }

    /**
     * The host must set this before the detail response arrives, or that one check is lost.
     */
    public void setOnShowVelnelinListener(OnShowVelnelinListener onShowVelnelinListener) {
        this.onShowVelnelinListener = onShowVelnelinListener;
    }
}
