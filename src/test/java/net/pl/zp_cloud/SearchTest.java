/*
 * Exercises search from the GrgjFragment search icon through SearchActivity to
 * SearchResultActivity. It covers search history per user, paged mixed results and the screen each
 * result type opens, and recovery from error replies. The helpers chain together: open builds
 * SearchActivity from the intent main recorded, search fires the keyboard search action and
 * returns the intent for the results screen, and row and tap scroll a result into view before
 * clicking it. Tests add documents, lives, users and orgs to the shared store to shape what a
 * keyword finds.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.PersonMessageActivity;
import net.pl.zp_cloud.activitys.SearchActivity;
import net.pl.zp_cloud.activitys.SearchResultActivity;
import net.pl.zp_cloud.activitys.UserTxlChildActivity;
import net.pl.zp_cloud.activitys.UserTxlOrgActivity;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.GrgjFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zpserver.Store;

public class SearchTest extends JobBase {

    private static SearchActivity open(MainActivity main) {
        ListHelp.frag(main.getSupportFragmentManager(), GrgjFragment.class, null).getView().findViewById(R.id.search_iv).performClick();
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Intent search(SearchActivity s, String keyword) {
        EditText field = s.findViewById(R.id.search_edittext);
        field.setText(keyword);
        // IME_ACTION_SEARCH runs the same search the keyboard's search key would. The result is
        // null if no activity was started.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(s).getNextStartedActivity();
    }

    private static List<String> history(SearchActivity s) {
        List<String> out = new ArrayList<>();
        ListView lv = s.findViewById(R.id.search_history_listview);
        // Returns an empty list when history_layout is hidden, even if the list view still holds
        // items.
        if (ListHelp.shown(s.findViewById(R.id.history_layout))) {
            for (int i = 0; i < lv.getCount(); i++) out.add((String) lv.getItemAtPosition(i));
        }
        return out;
    }

    @Test
    public void historyIsKeptPerUserSearchedAgainAndCleared() {
        MainActivity main = login("lina", "123456");
        SearchActivity s = open(main);
        assertTrue(history(s).isEmpty());
        Intent result = search(s, "春季");
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("春季", result.getStringExtra(Settings.intent_search_keyword));
        search(s, "直播");
        // A repeated keyword moves to the front and is not added twice: after searching 春季, 直播 and
        // 春季 again, the list reads 春季, 直播, newest first.
        search(s, "春季");
        assertEquals(Arrays.asList("春季", "直播"), history(s));
        // A freshly built SearchActivity shows the same entries, so the history outlives the
        // activity instance.
        s = open(main);
        assertEquals(Arrays.asList("春季", "直播"), history(s));
        shadowOf((ListView) s.findViewById(R.id.search_history_listview)).performItemClick(1);
        assertEquals("直播", shadowOf(s).getNextStartedActivity().getStringExtra(Settings.intent_search_keyword));

        // Another account sees an empty history, so entries are kept per user.
        assertTrue(history(open(login("zhangwei", "123456"))).isEmpty());

        main = login("lina", "123456");
        s = open(main);
        // Clearing empties the list both on screen and in a new SearchActivity. Searching again
        // from the old activity s still records the keyword.
        s.findViewById(R.id.clear_history_tv).performClick();
        assertTrue(history(s).isEmpty());
        assertTrue(history(open(main)).isEmpty());
        search(s, "会展");
        assertEquals(Arrays.asList("会展"), history(open(main)));
    }

    private static View row(ListView lv, int pos) {
        lv.setSelection(pos);
        // setSelection only requests a scroll, and idling the main looper lets the ListView lay
        // out so the row exists. The child index is the position minus the first visible position:
        // position 12 with row 5 first visible gives child 7.
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    private static Intent tap(SearchResultActivity r, ListView lv, int pos, Class<?> screen) {
        row(lv, pos).performClick();
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void resultsArePagedAndEachTypeOpensItsScreen() {
        Store st = server.store();
        // The assertions expect 13 rows in this order: manuscripts first (seeded m3 at row 0 plus
        // the eight added here), the live at 9, the user at 10 and the orgs o5 and o6 at 11 and
        // 12. That is 10 on the first page and 3 after the pull-up.
        for (Store.Doc d : ListHelp.addDocs(st, 8, 7, "1", "2", ";2;")) d.title = "港口" + d.title;
        Store.Live live = new Store.Live();
        live.id = "live7";
        live.title = "港口开放日直播";
        live.state = 1;
        live.creatorId = "u1002";
        st.lives.add(live);
        Store.User u = new Store.User();
        u.id = "u1005";
        u.username = "zhougang";
        u.name = "周港口";
        u.orgId = "o2";
        st.users.add(u);
        // Each entry is id, name and parent id, so o6 sits under o5, and o5 sits under the
        // existing o2.
        String[][] orgs = {{"o5", "港口记者站", "o2"}, {"o6", "港口一组", "o5"}};
        for (String[] o : orgs) {
            Store.Org org = new Store.Org();
            org.id = o[0];
            org.name = o[1];
            org.parentId = o[2];
            st.orgs.add(org);
        }
        SearchActivity s = open(login("lina", "123456"));
        // A keyword with no match still opens the results screen, which only shows the not-found
        // toast.
        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class, search(s, "无此内容")).setup().get();
        waitFor(() -> "没有找到相应的内容".equals(ShadowToast.getTextOfLatestToast()));

        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, search(s, "港口")).setup().get();
        ListView lv = r.findViewById(R.id.listview_search);
        waitFor(() -> lv.getCount() == 10);
        ListHelp.pullUp(r.findViewById(R.id.smart_refreshlayout));
        waitFor(() -> lv.getCount() == 13);

        assertEquals("稿件", ((TextView) row(lv, 0).findViewById(R.id.item_type)).getText().toString());
        assertEquals("港口夜景航拍", ((TextView) row(lv, 0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("m3", tap(r, lv, 0, NewsDetailActivity.class).getStringExtra("news_id"));
        assertEquals("直播", ((TextView) row(lv, 9).findViewById(R.id.item_type)).getText().toString());
        tap(r, lv, 9, LiveReadyActivity.class);
        Intent person = tap(r, lv, 10, PersonMessageActivity.class);
        assertEquals("u1005", ((OrgUserBean) person.getSerializableExtra(Settings.intent_org_detail)).getId());
        // The parent org o5 opens UserTxlOrgActivity with its OrgBean, while o6 opens
        // UserTxlChildActivity.
        Intent parent = tap(r, lv, 11, UserTxlOrgActivity.class);
        assertEquals("o5", ((OrgBean) parent.getSerializableExtra(Settings.intent_org_bean)).getId());
        tap(r, lv, 12, UserTxlChildActivity.class);
    }

    @Test
    public void errorPagesNeitherCrashNorSkipAPage() {
        int n = 0;
        // Eleven added manuscripts get fresh ids and titles with the keyword, so the search
        // returns a full page of 10 plus 1 more.
        for (Store.Doc d : ListHelp.addDocs(server.store(), 11, 7, "1", "2", ";2;")) {
            d.id = "dk" + n++;
            d.title = "渡口" + d.title;
        }
        SearchActivity s = open(login("wangqiang", "123456"));
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, search(s, "渡口")).setup().get();
        ListView lv = r.findViewById(R.id.listview_search);
        SmartRefreshLayout layout = r.findViewById(R.id.smart_refreshlayout);
        waitFor(() -> lv.getCount() == 10);
        server.failNext("api/app/search/searchResource", 502, "<html>502 Bad Gateway</html>");
        ListHelp.pullUp(layout);
        // Waiting for Loading and then None makes sure the failed load-more has ended before the
        // next pull. A count of 11 afterwards proves the same page was asked for again.
        waitFor(() -> layout.getState() == RefreshState.Loading);
        waitFor(() -> layout.getState() == RefreshState.None);
        ListHelp.pullUp(layout);
        waitFor(() -> lv.getCount() == 11);

        server.failNext("api/app/search/searchResource", 502, "");
        // An empty-body 502 answering a pull-to-refresh must clear the list and show the not-found
        // toast, not crash.
        ContactsJobTest.refresh(layout);
        waitFor(() -> "没有找到相应的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lv.getCount());
    }
}
