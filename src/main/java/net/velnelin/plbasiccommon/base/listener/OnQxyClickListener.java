/*
 * Click listener that forwards a click to onQxyClick only when the inherited throttle accepts it,
 * and shows the inherited toast otherwise.
 */
package net.velnelin.plbasiccommon.base.listener;

import android.content.Context;
import android.view.View;

import net.velnelin.plbasiccommon.base.interrupter.BaseInterrupter;

/**
 * Description: onClick Anti-shake
 */
public abstract class OnQxyClickListener extends BaseInterrupter
        implements View.OnClickListener {
    private Context context;

    /**
     * Leaves interval_time at 0, which check raises to the 500 ms default.
     */
    public OnQxyClickListener(Context context) {
        this.context = context;
    }

    public OnQxyClickListener(long interval_time) {
        this.interval_time = interval_time;
    }

    public abstract void onQxyClick(View view);

    @Override
    public void onClick(View v) {
        if (check(interval_time)) {
            onQxyClick(v);
        } else {
            showInterruptMsg();
        }
    }
}
