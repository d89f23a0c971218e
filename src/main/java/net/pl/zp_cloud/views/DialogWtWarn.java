/*
 * Builds the delegation prompt from an EntrustmentBean and sends the user's answer to the server
 * asynchronously with Retrofit. onCreate fills in the delegating user's name and the start~end
 * period when a bean is present; otherwise the layout's own text stays. onClick maps each button
 * to a status and passes it, together with the bean id, to agreeOrRefuse. That method adds the
 * stored user token to the request and interprets the response in its callback.
 */
package net.pl.zp_cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the user to accept or refuse a delegation from another user. Either button closes the
 * dialog, notifies onDismissListener and, when the dialog was given a delegation, reports the
 * choice to the server.
 */
public class DialogWtWarn extends AppCompatDialog implements View.OnClickListener{


    Context context;

    EntrustmentBean bean;
    /**
     * Takes an Activity because the response handler casts context back to Activity for a token
     * refresh. The theme constructor accepts any Context and leaves bean null, so its buttons send
     * no request and that cast is never reached.
     */
    public DialogWtWarn(Activity context,EntrustmentBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;
    }

    public DialogWtWarn(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_wt_warn);
        TextView name = (TextView)findViewById(R.id.dialog_wt_name_tv);
        TextView time = (TextView) findViewById(R.id.dialog_wt_time_tv);
        TextView refuse = (TextView) findViewById(R.id.refuse);
        refuse.setOnClickListener(this);
        TextView agree = (TextView) findViewById(R.id.agree);
        agree.setOnClickListener(this);
        if (bean != null){
            // The text is built by string concatenation, so a null name, start or end time appears
            // as the word null.
            name.setText(bean.getFromUserName() +  "委托你处理他的待办事项");
            time.setText(bean.getStartTime() + "~" + bean.getEndTime());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refuse:
                dismiss();
                if (onDismissListener != null){
                    onDismissListener.onDismiss();
                }
                // Status "0" refuses the delegation. The agree button sends "1". Without a bean
                // there is no delegation to answer.
                if (bean != null) {
                    agreeOrRefuse(bean.getId(), "0");
                }
                break;
            case R.id.agree:
                dismiss();
                if (onDismissListener != null){
                    onDismissListener.onDismiss();
                }
                if (bean != null) {
                    agreeOrRefuse(bean.getId(), "1");
                }
                break;
        }
    }

    /**
     * The dialog is already dismissed when this runs, so the outcome only shows up as a toast or a
     * token refresh. A request that fails to complete shows "操作失败".
     */
    private void agreeOrRefuse(String id, String status) {
        ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
        // The token is read from the user preference at click time, so any refresh done earlier is
        // used.
        Call<SimpleBean> call  = apiService.getDelegateProcess(AppPreference.getUserPreference().getToken(), id, status);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // On an HTTP success, a body code other than 0 is shown to the user as its msg;
                // code 0 shows nothing.
                if (response.isSuccessful()){
                    SimpleBean simpleBean = response.body();
                    if (simpleBean.getCode() != 0){
                        PLToastUtils.showShort(simpleBean.getMsg());
                    }
                }else {
                    try {
                        // Error bodies are parsed as SimpleBean; code 11 triggers a token refresh,
                        // and any other code is dropped without a message.
                        String error = response.errorBody().string();
                        SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
                        if (baseBean != null && baseBean.getCode() == 11){
                            // This cast holds because only the Activity constructor sets bean, and
                            // without a bean no request is made.
                            RefreshToken.getInstance((Activity) context).refreshToken();
                        }
                    } catch (IOException | JsonParseException e) {
                        // Error bodies that cannot be read or are not valid JSON are only logged.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("操作失败");
            }
        });
    }

    /**
     * This takes this class's own listener type, so it does not replace Dialog's DialogInterface
     * listener and fires only from the two buttons.
     */
    DialogWtWarn.OnDismissListener onDismissListener;
    public void setOnDismissListener(DialogWtWarn.OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }
    public interface OnDismissListener {
        void onDismiss();
    }
}
