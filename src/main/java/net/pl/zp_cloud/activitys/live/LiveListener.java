/*
 * Implements LiveTask.OnStateChangedListener with empty callbacks and carries a final tag fixed at
 * construction, so subclasses override only the callbacks they need.
 */
package net.pl.zp_cloud.activitys.live;

import net.pl.zp_cloud.bean.LiveImageTextBean;

public class LiveListener implements LiveTask.OnStateChangedListener{

    public final String tag;

    public LiveListener(String tag){
        this.tag=tag;
    }


    @Override
    public void onLoading(LiveImageTextBean liveBean) {

    }

    @Override
    public void onFinish(LiveImageTextBean liveBean) {

    }

    @Override
    public void onError() {

    }
}
