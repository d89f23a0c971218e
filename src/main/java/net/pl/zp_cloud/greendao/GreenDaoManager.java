/*
 * Keeps one process-wide greenDAO database and session, opened lazily on first use. A caller
 * passes a context through init; getDaoSession then builds the master over a writable database
 * from the helper and hands out one session until closeDB. Master and session live in static
 * fields, so all callers share them, and closeDB closes the helper and drops both.
 */
package net.pl.zp_cloud.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.pl.zp_cloud.bean.DaoMaster;
import net.pl.zp_cloud.bean.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoManager {
    private static final String TAG = GreenDaoManager.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GreenDaoManager daoManager = null;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private Context context;
    private static String dbName = "Velnelin";    // 数据库的名字

    /**
     * singleton
     *
     * @return
     */
    public static GreenDaoManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (daoManager == null) {
            synchronized (GreenDaoManager.class) {
                if (daoManager == null) {
                    daoManager = new GreenDaoManager();
                }
            }
        }
        return daoManager;
    }


    /**
     * set context
     *
     * @param context
     */
    public void init(Context context) {
        // Only stored; getDaoMaster opens the database later and needs this set first.
        this.context = context;
    }


    /**
     * 获取数据库模板
     *
     * @return
     */
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            mHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
            daoMaster = new DaoMaster(mHelper.getWritableDb());
        }
        return daoMaster;
    }


    /**
     * 获取数据库会话
     *
     * @return
     */
    public DaoSession getDaoSession() {
        // Created once and reused until closeDB, so later calls return the same session.
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }


    /**
     * 数据库调试
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        // Both flags are static on QueryBuilder, so the setting applies to every query built in
        // the process.
        QueryBuilder.LOG_SQL = isDebug;
        QueryBuilder.LOG_VALUES = isDebug;
    }


    /**
     * 关闭数据库
     */
    public void closeDB() {
        closeHelper();
        closeSession();
    }

    private void closeSession() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }

    private void closeHelper() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
            // The master wraps the database just closed; the next getDaoSession opens it anew.
            daoMaster = null;
        }
    }


}
