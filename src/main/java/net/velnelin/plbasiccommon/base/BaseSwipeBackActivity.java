/*
 * Adds swipe-back to BaseActivity: after the base onCreate sets the content view, a
 * SwipeBackLayout is attached to this activity and the status bar is made translucent.
 */
package net.velnelin.plbasiccommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.velnelin.plbasiccommon.utils.PLStatusBarUtil;
import net.velnelin.plbasiccommon.widget.SwipeBackLayout;

public abstract class BaseSwipeBackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(context);
        swipeBackLayout.attachToActivity(this);

        //将状态栏透明化
        PLStatusBarUtil.setTranslucent(this);
    }

}
