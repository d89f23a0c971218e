/*
 * Creates and holds the greenDAO DAOs for five entity types over one database. For each DAO class
 * the constructor clones the template DaoConfig from the supplied map, gives the clone an identity
 * scope of the requested type, builds the DAO on it and registers it under its entity class. That
 * registration lets AbstractDaoSession's generic entity methods find the right DAO. clear()
 * empties every identity scope, the cache of already-loaded entities, without touching the
 * database.
 */
package net.pl.zp_cloud.bean;

import java.util.Map;

import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.CacheNewsDao;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBeanDao;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.bean.UploadDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig liveImageTextBeanDaoConfig;
    private final DaoConfig orgUserBeanDaoConfig;
    private final DaoConfig cacheNewsDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig uploadDaoConfig;


    private final LiveImageTextBeanDao liveImageTextBeanDao;
    private final OrgUserBeanDao orgUserBeanDao;
    private final CacheNewsDao cacheNewsDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final UploadDao uploadDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope off the shared config in the map; the map
        // must hold an entry for each of the five DAO classes, or get returns null and clone
        // throws a NullPointerException.
        liveImageTextBeanDaoConfig = daoConfigMap.get(LiveImageTextBeanDao.class).clone();
        liveImageTextBeanDaoConfig.initIdentityScope(type);

        orgUserBeanDaoConfig = daoConfigMap.get(OrgUserBeanDao.class).clone();
        orgUserBeanDaoConfig.initIdentityScope(type);

        cacheNewsDaoConfig = daoConfigMap.get(CacheNewsDao.class).clone();
        cacheNewsDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        uploadDaoConfig = daoConfigMap.get(UploadDao.class).clone();
        uploadDaoConfig.initIdentityScope(type);


        // The configs have to be cloned and scoped before these constructors run, which is why
        // those steps come first.
        liveImageTextBeanDao = new LiveImageTextBeanDao(liveImageTextBeanDaoConfig, this);
        orgUserBeanDao = new OrgUserBeanDao(orgUserBeanDaoConfig, this);
        cacheNewsDao = new CacheNewsDao(cacheNewsDaoConfig,this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig,this);
        uploadDao = new UploadDao(uploadDaoConfig,this);


        // registerDao maps each entity class to its DAO; without it, session-level calls such as
        // insert or load for that class have no DAO to dispatch to.
        registerDao(LiveImageTextBean.class, liveImageTextBeanDao);
        registerDao(OrgUserBean.class, orgUserBeanDao);
        registerDao(CacheNews.class,cacheNewsDao);
        registerDao(SearchHistoryBean.class,searchHistoryBeanDao);
        registerDao(Upload.class,uploadDao);


    }
    
    /**
     * Useful after rows change outside these DAOs, for example through raw SQL, so that later
     * loads read the database again instead of returning cached objects.
     */
    public void clear() {
        liveImageTextBeanDaoConfig.clearIdentityScope();
        orgUserBeanDaoConfig.clearIdentityScope();
        cacheNewsDaoConfig.clearIdentityScope();
        searchHistoryBeanDaoConfig.clearIdentityScope();
        uploadDaoConfig.clearIdentityScope();

    }

    public LiveImageTextBeanDao getLiveImageTextBeanDao() {
        return liveImageTextBeanDao;
    }

    public OrgUserBeanDao getOrgUserBeanDao() {
        return orgUserBeanDao;
    }

    public CacheNewsDao getCacheNewsDao() {
        return cacheNewsDao;
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public UploadDao getUploadDao() {
        return uploadDao;
    }
}
