/*
 * Confirms a phone call to a named contact and then dials the stored number. The constructor
 * stores the name and number, and onCreate shows them. The call button dismisses the dialog and
 * then runs callPhone, which asks for CALL_PHONE through PLPermissionUtils. An ACTION_CALL intent
 * is started on the stored context only when that permission is granted; when it is denied nothing
 * further happens.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

import net.pl.zp_cloud.R;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;

public class DialogCall extends AppCompatDialog implements View.OnClickListener {
    Context context;
    private String name;
    private String phoneNum;
    private TextView telephoneNumber;

    public DialogCall(Context context, String name, String phoneNum) {
        super(context);
        this.context = context;
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public DialogCall(Context context, int theme, String name, String phoneNum) {
        super(context, theme);
        this.context = context;
        this.name = name;
        this.phoneNum = phoneNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setContentView(R.layout.dialog_call);
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        // The title is a fixed prefix joined to the name; by Java string concatenation, a null
        // name shows as the text "null".
        nameTv.setText("呼叫" + name);
        telephoneNumber = (TextView) findViewById(R.id.number_tv);
        telephoneNumber.setText(phoneNum);
        TextView cancle = (TextView) findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        TextView call = (TextView) findViewById(R.id.call);
        call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.call:
                // Dismissing first means the dialog is already gone when the permission prompt or
                // the call screen appears.
                dismiss();
                callPhone(phoneNum);
                break;
        }

    }

    /**
     * The parameter shadows the field of the same name. The callback captures the parameter, which
     * carries the same value as the field here.
     */
    private void callPhone(String phoneNum) {
        PLPermissionUtils.permission("android.permission.CALL_PHONE")
                .callback(new PLPermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        //如果有权限则 直接拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The tel: URI is built by plain concatenation, so the number goes through
                        // exactly as displayed; for example "12345" becomes "tel:12345".
                        Uri data = Uri.parse("tel:" + phoneNum);
                        intent.setData(data);
                        // ACTION_CALL places the call directly rather than opening the dialer for
                        // confirmation, which is why it only runs inside onGranted.
                        context.startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                }).request();

    }
}
