/*
 * Fetches live image-text items for one live session from the greenDAO session inherited from
 * BaseDao, limited to items saved under the current user's id.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.LiveImageTextBeanDao;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.BaseDao;

public class LiveManager  extends BaseDao<LiveImageTextBean> {

    public LiveManager(Context context) {
        super(context);
    }

    public List<LiveImageTextBean> queryListByLiveid(String liveId) {
        List<LiveImageTextBean> data = new ArrayList<>();
        // Only items with IsLoadFail true are returned, and with no order clause the row order is
        // whatever the database yields; list() on the builder runs the query directly, and an
        // empty list means nothing matched.
        data = daoSession.getLiveImageTextBeanDao().queryBuilder()
                .where(LiveImageTextBeanDao.Properties.LiveId.eq(liveId))
                .where(LiveImageTextBeanDao.Properties.IsLoadFail.eq(true))
                .where(LiveImageTextBeanDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .list();
        return data;
    }
}
