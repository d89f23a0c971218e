/*
 * Wraps the shared greenDAO session in generic insert, update, delete and query helpers for entity
 * type T. The constructor gets the singleton manager, gives it the context so the database can
 * open lazily, caches the session and turns on SQL logging. Most helpers catch every exception,
 * log it when DEBUG is set, and report failure through a false or null result instead of throwing.
 * List helpers loop inside one transaction, so a failure part way rolls back the whole batch.
 */
package net.pl.zp_cloud.greendao;

import android.content.Context;
import android.util.Log;

import java.util.List;

import net.pl.zp_cloud.bean.DaoSession;
import net.velnelin.plbasiccommon.utils.PLLogUtils;

public class BaseDao<T> {

    public static final String TAG = BaseDao.class.getSimpleName();   // 所有的Dao继承父类, 多态方式，在下面的数据库操作中，这里的T为子表
    /**
     * Gates every log call in this class and is also passed to setDebug, which switches on
     * greenDAO's SQL and parameter logging.
     */
    public static final boolean DEBUG = true;
    /**
     * Captured once in the constructor; some helpers use this field while others ask the manager
     * for the session on each call.
     */
    public DaoSession daoSession;
    public GreenDaoManager daoManager;

    public BaseDao(Context context) {
        daoManager = GreenDaoManager.getInstance();    // 创建getInstance
        // Must come before getDaoSession, because the manager needs the context to open the
        // database on the first session request.
        daoManager.init(context);                       // 创建数据库上下文
        daoSession = daoManager.getDaoSession();    // 创建数据库会话
        daoManager.setDebug(DEBUG);                     // 数据库调试
    }


    /**
     * 向数据库中插入一条数据
     *
     * @param object
     * @return
     */
    public boolean insertObject(final T object) {
        boolean flag = false;
        try {
            // insert returns the new row id; an exception, such as a clash on an existing key,
            // goes to the catch and leaves flag false.
            long count = daoManager.getDaoSession().insert(object);
            if (count != -1) {
                flag = true;
            } else flag = false;
            if (DEBUG) PLLogUtils.d(TAG, "insert object success");
        } catch (Exception e) {
            if (DEBUG) PLLogUtils.e(TAG, " :insertObject", e.getMessage());
        }
        return flag;
    }


    /**
     * 向数据库中插入数据
     *
     * @param objects
     * @return
     */
    public boolean insertListObject(final List<T> objects) {
        boolean flag = false;
        // Null or empty lists return false without opening a transaction.
        if (objects == null || objects.isEmpty()) {
            return flag;
        }
        try {
            // All inserts share one transaction: if any throws, runInTx rolls the batch back and
            // rethrows into the catch below, so false means no row from the list was kept.
            daoManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        // insertOrReplace overwrites a row whose key already exists, so inserting
                        // the same list twice replaces instead of failing.
                        daoManager.getDaoSession().insertOrReplace(object);
                    }
                }
            });
            flag = true;
            if (DEBUG) PLLogUtils.d(TAG, "insert objectList success");
        } catch (Exception e) {
            flag = false;
            if (DEBUG) PLLogUtils.e(TAG, " :insertListObject", e.getMessage());
        }
        return flag;
    }


    /**
     * 更新一条数据
     *
     * @param object
     */
    public void updateObject(final T object) {
        try {
            // A null object is skipped without logging; update finds the row by the entity's key.
            if (object != null) {
                daoManager.getDaoSession().update(object);
                if (DEBUG) PLLogUtils.d(TAG, "update object success");
            }
        } catch (Exception e) {
            if (DEBUG) PLLogUtils.e(TAG, " :updateObject", e.getMessage());
        }

    }


    /**
     * 更新列表数据
     *
     * @param objects
     * @param cls     子表的class ，例如 表(model)名添加  .class
     */

    public void updateListObject(final List<T> objects, final Class cls) {
        // Null or empty input returns without touching the database; the outcome is reported only
        // in the log.
        if (objects == null || objects.isEmpty()) {
            return;
        }
        try {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        daoSession.update(object);
                    }
                }
            });
            if (DEBUG) PLLogUtils.d(TAG, "update objectList success");
        } catch (Exception e) {
            if (DEBUG) PLLogUtils.e(TAG, " :updateListObject", e.getMessage());
        }
    }


    /**
     * 删除所有数据（ 指定表操作 ）
     */
    public boolean deleteAll(Class cls) {
        boolean flag;
        try {
            // Removes every row of the table mapped to cls, whatever T is.
            daoManager.getDaoSession().deleteAll(cls);
            if (DEBUG) PLLogUtils.d(TAG, " :deleteAll success");
            flag = true;
        } catch (Exception e) {
            if (DEBUG) PLLogUtils.e(TAG, " :deleteAll", e.getMessage());
            flag = false;
        }
        return flag;
    }


    /**
     * 删除单个数据
     *
     * @param object
     */
    public void deleteObject(final T object) {
        try {
            daoSession.delete(object);
            if (DEBUG) PLLogUtils.d(TAG, "delete object success");
        } catch (Exception e) {
            if (DEBUG) PLLogUtils.e(TAG, " :deleteObject", e.getMessage());
        }

    }


    /**
     * 删除列表数据
     *
     * @param objects
     * @param cls
     * @return
     */
    public boolean deleteListObject(final List<T> objects, Class cls) {
        boolean flag = false;
        if (objects == null || objects.isEmpty()) {
            return flag;
        }
        try {
            // Same all-or-nothing transaction as insertListObject, with delete in place of
            // insertOrReplace.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T object : objects) {
                        daoSession.delete(object);
                    }
                }
            });
            flag = true;
            if (DEBUG) PLLogUtils.d(TAG, "delete objectList success");
        } catch (Exception e) {
            flag = false;
            if (DEBUG) PLLogUtils.e(TAG, " :deleteListObject", e.getMessage());
        }
        return flag;
    }

    /**
     * 获取子表的表名
     */
    public String getTableName(Class cls) {
        // Unlike the other helpers nothing here is caught, so any exception from getDao reaches
        // the caller.
        return daoSession.getDao(cls).getTablename();
    }


    /**
     * 根据条件查询数据库
     * @param cls
     * @param where
     * @param params
     * @return
     */
    public List<T> queryObject(Class cls, String where, String... params) {
        List<T> list = null;
        try {
            Object dao = daoSession.getDao(cls);
            if (dao == null) {
                return null;
            }
            // The where string is appended to the DAO's select-all statement, so it carries its
            // own WHERE keyword; for example "WHERE TAG = ?" with params "a" loads the rows whose
            // TAG is a.
            list = (List<T>) daoSession.getDao(cls).queryRaw(where, params);
            if (DEBUG) PLLogUtils.d(TAG, "query object success");
        } catch (Exception e) {
            // On failure list stays null rather than empty, so callers must check for null.
            if (DEBUG) PLLogUtils.e(TAG, " :queryObject", e.getMessage());
            Log.e(TAG, e.toString());
        }
        return list;
    }


    /**
     * 查询全部数据 （ 指定表操作 ）
     *
     * @param cls
     * @return
     */

    public List<T> queryAll(Class cls) {
        List<T> list = null;
        try {
            // Loads every row of the cls table; null comes back only when an exception was caught.
            list = (List<T>) daoSession.getDao(cls).loadAll();
            if (DEBUG) PLLogUtils.w(TAG, "query all success");
        } catch (Exception e) {
            if (DEBUG) PLLogUtils.e(TAG, " :queryAll", e.getMessage());
        }
        return list;
    }


    /**
     * 关闭数据库
     */
    public void CloseDataBase() {
        // The manager is a singleton, so this closes the database for every BaseDao instance.
        daoManager.closeDB();
    }


}
