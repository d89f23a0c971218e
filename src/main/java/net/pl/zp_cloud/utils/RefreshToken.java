package net.pl.zp_cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets a new token with the stored refresh token. Each call of getInstance gives a new instance, so
 * a screen that keeps one and sets its listener runs its own request again after its refresh.
 */
public class RefreshToken {

    private Context context;
    private OnSuccessListener onSuccessListener;

    public interface OnSuccessListener {
        void onSuccess();
    }

    public static RefreshToken getInstance(Context context) {
        RefreshToken instance = new RefreshToken();
        instance.context = context;
        return instance;
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Whenever the refresh ends, isRefreshedToken is cleared so a later expiry can refresh again. On
     * success the new token and refresh token are stored and the listener runs; a refusal shows its message.
     */
    public void refreshToken() {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<LoginBean> call = apiService.refreshToken(AppPreference.getUserPreference().getRefreshToken());
        call.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                MyApplication.getInstance().isRefreshedToken = false;
                String msg = null;
                if (response.isSuccessful()) {
                    LoginBean bean = response.body();
                    if (bean != null && bean.getCode() == 0) {
                        AppPreference.getUserPreference().setToken(bean.getToken());
                        AppPreference.getUserPreference().setRefreshToken(bean.getRefreshToken());
                        if (onSuccessListener != null) {
                            onSuccessListener.onSuccess();
                        }
                        return;
                    }
                    msg = bean == null ? null : bean.getMsg();
                } else {
                    try {
                        SimpleBean simpleBean = new Gson().fromJson(response.errorBody().string(), SimpleBean.class);
                        msg = simpleBean == null ? null : simpleBean.getMsg();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(msg)) {
                    PLToastUtils.showShort(msg);
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                MyApplication.getInstance().isRefreshedToken = false;
            }
        });
    }
}
