/*
 * Checks the greenDAO managers under Robolectric. Upload, draft and search-history queries filter
 * on the user id set in AppPreference, so the same rows give different answers after the user
 * changes. Inserting a list leaves the database usable. Closing the raw SQLite database through
 * CloseDataBase closes it, and a manager built afterwards can still insert and query.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.GreenDaoManager;
import net.pl.zp_cloud.greendao.bean.CacheNews;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.CacheNewsManager;
import net.pl.zp_cloud.greendao.manager.SearchHistoryManager;
import net.pl.zp_cloud.greendao.manager.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The queries the upload list, the drafts and the search history rest on: per state, type and current user. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Sets only the user and the upload state; every other field stays at its default.
     */
    private static Upload upload(String user, int state) {
        Upload u = new Upload();
        u.setUserId(user);
        u.setUploadState(state);
        return u;
    }

    @Test
    public void queriesKeepToTheCurrentUser() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        UploadManager uploads = UploadManager.getInstance(app);
        // For u1: two rows in state 2 and one in state 4; for u2: one row in state 2.
        uploads.insertObject(upload("u1", 2));
        uploads.insertObject(upload("u1", 2));
        uploads.insertObject(upload("u1", 4));
        uploads.insertObject(upload("u2", 2));
        CacheNewsManager drafts = new CacheNewsManager(app);
        drafts.insertObject(new CacheNews(null, "文字", "<p>a</p>", null, null, "1", "u1"));
        drafts.insertObject(new CacheNews(null, "图片", "", "[]", null, "2", "u1"));
        drafts.insertObject(new CacheNews(null, "别人的", "", null, null, "1", "u2"));
        SearchHistoryManager history = new SearchHistoryManager(app);
        history.insertObject(new SearchHistoryBean(null, 0, "u1", "[\"两会\"]"));
        history.insertObject(new SearchHistoryBean(null, 1, "u1", "[\"张\"]"));
        history.insertObject(new SearchHistoryBean(null, 0, "u2", "[\"别人\"]"));

        // The user is set after the inserts, so the filter is applied when each query runs.
        AppPreference.getUserPreference().setUserId("u1");
        List<Upload> uploading = uploads.queryUploading();
        assertEquals(2, uploading.size());
        // The later-inserted row comes first, so uploads are returned by descending id.
        assertTrue(uploading.get(0).getId() > uploading.get(1).getId());
        // For u1, only the state-4 row counts as an upload error.
        assertEquals(1, uploads.queryUploadError().size());
        assertEquals("文字", drafts.queryNewsByType("1").get(0).getTitle());
        assertEquals(1, drafts.queryNewsByType("1").size());
        assertEquals("[\"两会\"]", history.getHistory(0).get(0).getHistory());
        assertEquals(1, history.getHistory(0).size());

        AppPreference.getUserPreference().setUserId("u2");
        assertEquals(1, uploads.queryUploading().size());
        assertTrue(uploads.queryUploadError().isEmpty());
        assertEquals("别人的", drafts.queryNewsByType("1").get(0).getTitle());
        // u2 has only a type-1 draft, so type 2 is empty for u2 even though u1 has one.
        assertTrue(drafts.queryNewsByType("2").isEmpty());
        assertTrue(history.getHistory(1).isEmpty());
    }

    @Test
    public void listInsertLeavesTheDatabaseOpenAndAClosedOneOpensAgain() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SearchHistoryManager history = new SearchHistoryManager(app);
        // Clearing first makes the count of 2 depend only on this list.
        history.deleteAll(SearchHistoryBean.class);
        assertTrue(history.insertListObject(Arrays.asList(new SearchHistoryBean(null, 0, "u3", "[\"两会\"]"),
                new SearchHistoryBean(null, 1, "u3", "[\"张\"]"))));
        assertEquals(2, history.queryAll(SearchHistoryBean.class).size());

        // The raw handle is taken before closing so its state can be checked afterwards.
        SQLiteDatabase db = (SQLiteDatabase) GreenDaoManager.getInstance().getDaoSession().getDatabase().getRawDatabase();
        history.CloseDataBase();
        assertFalse(db.isOpen());
        SearchHistoryManager reopened = new SearchHistoryManager(app);
        // A new manager after the close can still write, so the closed database opens again.
        assertTrue(reopened.insertObject(new SearchHistoryBean(null, 0, "u3", "[\"台风\"]")));
        assertNotNull(reopened.queryAll(SearchHistoryBean.class));
    }
}
