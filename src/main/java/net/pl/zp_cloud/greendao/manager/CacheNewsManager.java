/*
 * Looks up cached news rows through the greenDAO session inherited from BaseDao, returning only
 * rows saved for the user currently stored in AppPreference.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.BaseDao;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.CacheNewsDao;

public class CacheNewsManager extends BaseDao<CacheNews> {

    public CacheNewsManager(Context context) {
        super(context);
    }

    public List<CacheNews> queryNewsByType(String type) {
        List<CacheNews> data = new ArrayList<>();
        // Both conditions must match, and the user id is read on every call, so after an account
        // switch the same manager returns the new user's rows, ordered by ascending Id.
        data = daoSession.getCacheNewsDao().queryBuilder().where(CacheNewsDao.Properties.MediaType.eq(type))
                .where(CacheNewsDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderAsc(CacheNewsDao.Properties.Id)
                .build().list();
        return data;
    }


}
