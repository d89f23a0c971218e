/*
 * Loads saved search history entries for one search type, scoped to the user id currently held in
 * AppPreference.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.BaseDao;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBeanDao;

public class SearchHistoryManager extends BaseDao<SearchHistoryBean> {


    public SearchHistoryManager(Context context) {
        super(context);
    }

    public List<SearchHistoryBean> getHistory(int type) {
        List<SearchHistoryBean> data = new ArrayList<>();
        // The int type and the user id must both match; rows come back by ascending Id, and an
        // empty list rather than null is returned when nothing matches.
        data = daoSession.getSearchHistoryBeanDao().queryBuilder().where(SearchHistoryBeanDao.Properties.Type.eq(type))
                .where(SearchHistoryBeanDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderAsc(SearchHistoryBeanDao.Properties.Id)
                .build().list();
        return data;
    }
}
