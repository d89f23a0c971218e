/*
 * Shows a notification dialog for an EntrustmentBean passed in the "delegate" extra and closes
 * itself when that dialog goes away. onCreate picks the dialog from the bean's status and the
 * signed-in user's id. The recipient of a Settings.Entrustment_NotDeal entrustment gets
 * DialogWtWarn, while the sender of an agreed, refused, overtime or finished one gets DialogWtEnd
 * with its own title and message. A missing bean, or any other combination, finishes at once
 * without showing anything.
 */
package net.pl.zp_cloud.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.gyf.barlibrary.ImmersionBar;

import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.views.DialogWtEnd;
import net.pl.zp_cloud.views.DialogWtWarn;

public class DialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the dialog is the only visible content.
        ImmersionBar.with(this).init();
        EntrustmentBean bean=(EntrustmentBean) getIntent().getSerializableExtra("delegate");
        if (bean!=null) {
            // This branch checks toUserId, the recipient, while every outcome branch below checks
            // fromUserId, so outcomes are shown to the sender.
            if (bean.getStatus() == Settings.Entrustment_NotDeal&&bean.getToUserId().equals(AppPreference.getUserPreference().getUserId())) {       //有新的委托
                DialogWtWarn dialog = new DialogWtWarn(this, bean);
                dialog.show();
                // Both the key listener and the dismiss listener end the activity, so either way
                // of closing the dialog also closes the screen.
                dialog.setOnKeyListener(keylistener);
                dialog.setOnDismissListener(new DialogWtWarn.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });

            }else if (bean.getStatus()==Settings.Entrustment_Agreed&&bean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                // The message names the other party through getToUserName, because it is shown to
                // the sender.
                DialogWtEnd dialog = new DialogWtEnd(this, bean, "委托被接受","你对" + bean.getToUserName() + "的委托已被接受");
                dialog.show();
                dialog.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialog.setOnKeyListener(keylistener);
            }else if (bean.getStatus()==Settings.Entrustment_Refuse&&bean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialog = new DialogWtEnd(this, bean, "委托被拒绝","你对" + bean.getToUserName() + "的委托已被拒绝");
                dialog.show();
                dialog.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialog.setOnKeyListener(keylistener);
            }else if (bean.getStatus()==Settings.Entrustment_OverTime&&bean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialog = new DialogWtEnd(this, bean, "委托过期", "你对" + bean.getToUserName() + "的委托已过期");
                dialog.show();
                dialog.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialog.setOnKeyListener(keylistener);
            }else if (bean.getStatus()==Settings.Entrustment_Finished&&bean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialog = new DialogWtEnd(this, bean, "委托结束", "你对" + bean.getToUserName() + "的委托已结束");
                dialog.show();
                dialog.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialog.setOnKeyListener(keylistener);
            }else {
                finish();
            }
        }else {
            finish();
        }




    }
    /**
     * The first back press dismisses the dialog and finishes; returning true for every other key,
     * including repeats of a held back key, consumes it so the dialog ignores it.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                DialogActivity.this.finish();
                return false;
            } else
                return true;
        }
    };
    @Override
    protected void onPause() {
        // Clearing the transition animation here means closing this screen plays no activity
        // animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
