/*
 * Reads upload task rows for the signed-in user through the greenDAO session from BaseDao,
 * filtering by the UploadState values defined in Settings. Every query here adds a UserId
 * condition taken from AppPreference at call time and sorts by descending Id, so the highest Id
 * comes first.
 */
package net.pl.zp_cloud.greendao.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.BaseDao;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.bean.UploadDao;

public class UploadManager extends BaseDao<Upload> {


    public UploadManager(Context context) {
        super(context);
    }

    /**
     * Builds a fresh manager on each call rather than caching one, so every caller gets its own
     * instance created from the Context it passes.
     */
    public static UploadManager getInstance(Context context) {
        return new UploadManager(context);
    }


    /**
     * 查询正在上传
     */

    public List<Upload> queryUploading() {
        List<Upload> data = new ArrayList<>();
        // Only rows whose state equals Settings.LOADING are returned.
        data = daoSession.getUploadDao().queryBuilder().where(UploadDao.Properties.UploadState.eq(Settings.LOADING))
                .where(UploadDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderDesc(UploadDao.Properties.Id)
                .build().list();
        return data;
    }


    /**
     * 查询所有任务
     */
    public List<Upload> queryAll() {
        List<Upload> data = new ArrayList<>();
        // With no state filter, tasks in every state are returned together.
        data = daoSession.getUploadDao().queryBuilder()
                .where(UploadDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderDesc(UploadDao.Properties.Id)
                .build().list();
        return data;
    }

    /**
     * 查询上传错误任务
     */
    public List<Upload> queryUploadError() {
        List<Upload> data = new ArrayList<>();
        // Same shape as queryUploading, but matching Settings.ERROR instead.
        data = daoSession.getUploadDao().queryBuilder().where(UploadDao.Properties.UploadState.eq(Settings.ERROR))
                .where(UploadDao.Properties.UserId.eq(AppPreference.getUserPreference().getUserId()))
                .orderDesc(UploadDao.Properties.Id)
                .build().list();
        return data;
    }


}
