/*
 * Base activity for the screens. onCreate inflates the layout given by getLayoutID and then sets
 * up context, the image loader and PLUtils. Local broadcasts for actions passed to
 * registerReceiver reach handleReceiver, and onDestroy unregisters the receiver. Views bound
 * through either setOnClickListenter overload send their clicks to onClick. The back key finishes
 * the activity.
 */
package net.velnelin.plbasiccommon.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import net.velnelin.plbasiccommon.base.listener.OnQxyClickListener;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLSPUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;
import net.velnelin.plbasiccommon.utils.PLUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    /**
     * Stays null until a subclass calls getSPUtils.
     */
    protected PLSPUtils sp;
    protected PLImageLoaderUtil imageLoaderUtil;
    /**
     * A single receiver is created lazily and reused by every registerReceiver call.
     */
    private InternalReceiver internalReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before anything else, so subclasses can look up views right after
        // calling super.onCreate.
        setContentView(getLayoutID());
        context = this;
        imageLoaderUtil = PLImageLoaderUtil.getInstance();
        PLUtils.init(this);
    }

    protected abstract int getLayoutID();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PLToastUtils.showShort("当前应用已经内存不足，请注意。。。");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // An exception while unregistering is logged and ignored, so teardown goes on whether
            // or not registerReceiver was ever called.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(internalReceiver);
        } catch (Exception e) {
            PLLogUtils.e("BaseActivity", "unregisterReceiver exception");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by finishing the activity; every other key is passed to the superclass.
        boolean handled = false;
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                finish();
                handled = true;
                break;
            default:
                break;
        }
        if (!handled)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    protected void goToActivity(Context context, Class<?> cls) {
        goToActivity(context, null, cls);
    }

    protected void getSPUtils(String SPName) {
        sp = PLSPUtils.getInstance(SPName);
    }

    /**
     * A null bundle means no extras are added. The intent starts from the given context with no
     * flags.
     */
    protected void goToActivity(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);

        if (bundle != null)
            intent.putExtras(bundle);

        context.startActivity(intent);
    }


    /**
     * A null array registers nothing. Each call registers the same receiver with a new filter
     * built from the given actions.
     */
    protected final void registerReceiver(String[] actionArray) {
        if (actionArray != null) {
            IntentFilter intentfilter = new IntentFilter();

            for (String action : actionArray)
                intentfilter.addAction(action);

            if (internalReceiver == null) {
                internalReceiver = new InternalReceiver();
            }

            LocalBroadcastManager.getInstance(this).registerReceiver(internalReceiver, intentfilter);
        }
    }

    /**
     * Hook for subclasses, called only for intents with a non-null action; the default does
     * nothing.
     */
    protected void handleReceiver(Context context, Intent intent) {

    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                handleReceiver(context, intent);
            }
        }
    }

    /**
     * 代表View Click时，不需要进行区分Click的是哪些View...
     * <p>
     * <p>
     * 例如，当前Activity有BtA,BtB,BtnC的Click后处理是一样的，就可以调用此方法，让其绑定相同的OnClick
     *
     * @param intRes => 与函数 {@link #setOnClickListenter(View...)} 相比，更加省略了代码行数
     */
    protected final void setOnClickListenter(int... intRes) {
        // Every id must resolve in the current layout, so call this after setContentView. An
        // unknown id yields a null view, and the View overload would then throw.
        if (intRes != null) {
            View[] viewRes = new View[intRes.length];

            for (int i = 0; i < intRes.length; i++)
                viewRes[i] = findViewById(intRes[i]);

            setOnClickListenter(viewRes);
        }
    }

    /**
     * 代表View Click时，不需要进行区分Click的是哪些View...
     * <p>
     * <p>
     * 例如，当前Activity有BtA,BtB,BtnC的Click后处理是一样的，就可以调用此方法，让其绑定相同的OnClick
     * <p>
     *
     * @param viewRes 当前Activity有BtA,BtB,BtnC的Click后处理是一样的，
     */
    protected final void setOnClickListenter(View... viewRes) {
        if (viewRes != null) {
            // Each view gets its own OnQxyClickListener that forwards to onClick, so the array may
            // not contain null entries.
            for (int i = 0; i < viewRes.length; i++) {
                viewRes[i].setOnClickListener(new OnQxyClickListener(this) {

                    @Override
                    public void onQxyClick(View v) {
                        BaseActivity.this.onClick(v);
                    }
                });
            }
        }
    }

    /**
     * 代表View Click时，不需要进行区分Click的是哪些View...
     * <p>
     * 例如，当前Activity有BtA,BtB,BtnC的Click后处理是一样的，就可以调用此方法，让其绑定相同的OnClick
     * <p>
     * 希望相关方法调用前，置于{@link #setOnClickListenter(View...)}与{@link #setOnClickListenter(int...)}的下方
     */
    protected void onClick(View v) {

    }
}
