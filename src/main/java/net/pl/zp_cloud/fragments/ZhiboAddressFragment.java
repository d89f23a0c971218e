/*
 * Shows the stream addresses for one live session described by the LiveBean passed to getInstance.
 * getInstance stores the bean in the arguments, onCreate reads it back, and onActivityCreated
 * calls findview. findview starts fetching the session's member list and wires three buttons that
 * copy the push URL, play URL and share code to the clipboard. The members shown come from the
 * server reply. The copied values come from the argument bean, not from that reply.
 */
package net.pl.zp_cloud.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.ZhiboAddressAdapter;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhiboAddressFragment extends Fragment {

    private ListView lv_address;
    private ZhiboAddressAdapter adapter;
    /**
     * Same list instance as the adapter's; the fetch callback clears and refills it in place.
     */
    private List<AddLiveMemberBean> liveMembersList = new ArrayList<>();
    private LiveBean liveBean;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhibo_address, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the clipboard lookups in the click handlers, which run after the fragment is
        // attached.
        context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments liveBean stays null. Then no fetch is made and every copy button
            // shows the "content is empty" toast.
            liveBean = (LiveBean) getArguments().getSerializable(Settings.intent_live_detail);
        }
    }

    public static ZhiboAddressFragment getInstance(LiveBean liveBean) {
        ZhiboAddressFragment zhiboAddressFragment = new ZhiboAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Settings.intent_live_detail, liveBean);
        zhiboAddressFragment.setArguments(bundle);
        return zhiboAddressFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findview();
    }


    private void findview() {
        if (liveBean != null) {
            // The request is enqueued before the adapter is created. Retrofit on Android delivers
            // its callback on the main thread after this method returns, by which time adapter is
            // assigned.
            getLiveDetail();
        }

        TextView copyPushUrlTv = (TextView) getView().findViewById(R.id.copy_push_url);
        TextView copyPlayUrlTv = (TextView) getView().findViewById(R.id.copy_play_url);
        TextView copyPlayerCodeTv = (TextView) getView().findViewById(R.id.copy_player_code);
        lv_address = (ListView) getView().findViewById(R.id.lv_address);
        adapter = new ZhiboAddressAdapter(getActivity(), liveMembersList);
        lv_address.setAdapter(adapter);

        copyPushUrlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts empty so a missing bean and an empty or null URL all take the "content is
                // empty" toast branch.
                String pushUrl = "";
                if (liveBean != null) {
                    pushUrl = liveBean.getPushStreamUrl();
                }
                if (pushUrl == null || pushUrl.length() == 0) {
                    PLToastUtils.showShort("复制的内容为空");
                } else {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's label; the URL string is the copied
                    // text.
                    ClipData mClipData = ClipData.newPlainText("PushUrl", pushUrl);
                    cm.setPrimaryClip(mClipData);
                    PLToastUtils.showShort("复制成功");
                }
            }
        });
        copyPlayUrlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playUrl = "";
                if (liveBean != null) {
                    playUrl = liveBean.getPlayUrl();
                }
                if (playUrl == null || playUrl.length() == 0) {
                    PLToastUtils.showShort("复制的内容为空");
                } else {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("PlayUrl", playUrl);
                    cm.setPrimaryClip(mClipData);
                    PLToastUtils.showShort("复制成功");
                }
            }
        });
        copyPlayerCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playerCode = "";
                if (liveBean != null) {
                    playerCode = liveBean.getShareCode();
                }
                if (playerCode == null || playerCode.length() == 0) {
                    PLToastUtils.showShort("复制的内容为空");
                } else {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("PlayerCode", playerCode);
                    cm.setPrimaryClip(mClipData);
                    PLToastUtils.showShort("复制成功");
                }
            }
        });


    }

    /**
     * Sends only the bean's id with the stored user token. From the reply it keeps just the member
     * list in getUserInfos, which is appended to the shared list.
     */
    private void getLiveDetail() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<LiveBean>> call = apiService.getLiveDetail(AppPreference.getUserPreference().getToken(),
                liveBean.getId());
        call.enqueue(new Callback<BaseBean<LiveBean>>() {
            @Override
            public void onResponse(Call<BaseBean<LiveBean>> call, Response<BaseBean<LiveBean>> response) {
                // Cleared on every reply before success is checked, so an error reply or a
                // zero-length member list leaves no members in the backing list.
                liveMembersList.clear();
                if (response.isSuccessful()) {
                    BaseBean<LiveBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        LiveBean bean = baseBean.getData();
                        if (bean != null) {
                            List<AddLiveMemberBean> list = bean.getUserInfos();
                            if (list != null && list.size() != 0) {
                                liveMembersList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<LiveBean>> call, Throwable t) {

            }
        });
    }

}
