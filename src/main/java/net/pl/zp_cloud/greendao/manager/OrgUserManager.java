/*
 * Queries locally stored organization users through the greenDAO session from BaseDao; unlike the
 * other managers, the owning user id is passed in by the caller rather than read from
 * AppPreference.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.OrgUserBeanDao;
import net.pl.zp_cloud.greendao.BaseDao;

public class OrgUserManager extends BaseDao<OrgUserBean>{

    public OrgUserManager(Context context) {
        super(context);
    }

    public List<OrgUserBean> queryOrgUser(String currentUserId) {
        List<OrgUserBean> data = new ArrayList<>();
        // Rows are sorted by ascending Idx, so callers receive them in stored Idx sequence; an
        // unknown owner id yields an empty list.
        data = daoSession.getOrgUserBeanDao().queryBuilder()
                .where(OrgUserBeanDao.Properties.CurrentUserId.eq(currentUserId))
                .orderAsc(OrgUserBeanDao.Properties.Idx)
                .build().list();
        return data;
    }

    /**
     * Arguments are not in column order: the first matches CurrentUserId and the second matches
     * Id, so swapped arguments quietly match nothing and return an empty list.
     */
    public List<OrgUserBean> queryOrgByUserId(String userId,String id) {
        List<OrgUserBean> data = new ArrayList<>();
        data = daoSession.getOrgUserBeanDao().queryBuilder()
                .where(OrgUserBeanDao.Properties.Id.eq(id))
                .where(OrgUserBeanDao.Properties.CurrentUserId.eq(userId))
                .orderAsc(OrgUserBeanDao.Properties.Idx)
                .build().list();
        return data;
    }
}
