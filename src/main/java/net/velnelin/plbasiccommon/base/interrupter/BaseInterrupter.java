/*
 * Throttles repeated actions per instance: check accepts only when more than the interval has
 * passed since the last accepted call, and showInterruptMsg shows a toast for a rejected one.
 */
package net.velnelin.plbasiccommon.base.interrupter;

import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class BaseInterrupter {
    //配置最小限制时间，防止配置了小于0.5s的时间没有用。
    protected long INTERVAL_TIME_DEFAULT = 500;
    protected long interval_time;
    protected long last_time;

    /**
     * 使用默认时的方法
     * @return
     */
    protected boolean check() {
        return check(INTERVAL_TIME_DEFAULT);
    }

    /**
     * check if you have been duplicated click
     *
     * @param interval_time
     * @return
     */
    protected boolean check(long interval_time) {
        // Values below 500 are raised to 500; after an accept at 800 ms, a call at 1000 fails and
        // leaves last_time unchanged.
        this.interval_time = interval_time < INTERVAL_TIME_DEFAULT ? INTERVAL_TIME_DEFAULT : interval_time;
        boolean flag = false;
        long ms = System.currentTimeMillis();
        if (ms - last_time > this.interval_time) {
            flag = true;
            last_time = ms;
        }
        return flag;
    }

    protected void showInterruptMsg() {
        PLToastUtils.showShort("请不要频繁点击");
    }
}
