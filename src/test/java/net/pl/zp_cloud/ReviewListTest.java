/*
 * Tests the review list fragment on the pending page: paging, the priority, publish-system and
 * state filters, the sign tab, and opening a row in NewsDetailActivity. The count helper
 * recomputes from the server store how many rows a given filter should give, so expected sizes
 * follow the store and are not fixed numbers. The list helper must run after login, because its
 * click on dbsx_layout brings up the page before the fragment for the given type is looked up.
 * Tests add manuscripts to the shared store to make lists longer than one page.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.fragments.ReviewNewsListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import zpserver.Store;

public class ReviewListTest extends JobBase {

    /**
     * Type "1" is used for the review tab and "2" for the sign tab.
     */
    private static ReviewNewsListFragment list(MainActivity main, String type) {
        main.findViewById(R.id.dbsx_layout).performClick();
        return ListHelp.frag(main.getSupportFragmentManager(), ReviewNewsListFragment.class, type);
    }

    private static long count(int status, String priority, String system) {
        // Counts only manuscripts with no handler. The system test looks for ";system;" inside the
        // semicolon-delimited field, so ";2;" matches system "2" but ";12;" does not.
        return server.store().manuscripts.stream().filter(d -> d.flowStatus == status && d.handlerId == null
                && (priority == null || priority.equals(d.priority))
                && (system == null || d.selectedSystem.contains(";" + system + ";"))).count();
    }

    @Test
    public void tapOpensDetailWhereApprovalChangesItAndListReloads() {
        MainActivity main = login("lina", "123456");
        ReviewNewsListFragment review = list(main, "1");
        ListView lv = review.getView().findViewById(R.id.review_listview);
        waitFor(() -> lv.getCount() > 0);
        // The first bean is kept before tapping, so its id can be compared with the intent extra
        // and then with the reloaded list.
        GrgjBean first = (GrgjBean) lv.getItemAtPosition(0);
        shadowOf(lv).performItemClick(0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(first.getId(), started.intent.getStringExtra("news_id"));
        // The review tab opens the detail with source type 2; the sign tab test below expects 3.
        assertEquals(2, started.intent.getIntExtra("Edit_Source_Type", 0));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started.intent).setup().get();
        View pass = detail.findViewById(R.id.pass_tv);
        assertTrue(ListHelp.shown(detail.findViewById(R.id.check_layout)));
        pass.performClick();
        waitFor(detail::isFinishing);
        // Approving moves the manuscript to flow status 4 in the store, and ListHelp.doc finds it
        // by id.
        assertEquals(4, ListHelp.doc(server.store(), first.getId()).flowStatus);

        shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The reload is treated as done once the first row is no longer the approved manuscript.
        waitFor(() -> lv.getCount() > 0 && !first.getId().equals(((GrgjBean) lv.getItemAtPosition(0)).getId()));
    }

    @Test
    public void pagedAndFilteredByPriorityStateAndSystem() {
        // Twelve more manuscripts push the list past one page of 10. The total after the pull-up
        // is taken from count(3, null, null), not from a fixed number.
        ListHelp.addDocs(server.store(), 12, 3, "1", "4", ";2;");
        MainActivity main = login("lina", "123456");
        ReviewNewsListFragment review = list(main, "1");
        View root = review.getView();
        ListView lv = root.findViewById(R.id.review_listview);
        waitFor(() -> lv.getCount() == 10);
        SmartRefreshLayout srl = root.findViewById(R.id.smart_refreshlayout);
        ListHelp.pullUp(srl);
        waitFor(() -> lv.getCount() == count(3, null, null));

        root.findViewById(R.id.priority_layout).performClick();
        assertTrue(ListHelp.shown(root.findViewById(R.id.ll_priority)));
        // Item 1 sets the label and filters on priority "1". The extra lv.getCount() > 0 stops a
        // wait where both sides are zero from passing by accident.
        shadowOf((ListView) root.findViewById(R.id.priority_seclect_listview)).performItemClick(1);
        assertEquals("时效性强", ((TextView) root.findViewById(R.id.priority_tv)).getText().toString());
        waitFor(() -> lv.getCount() == count(3, "1", null) && lv.getCount() > 0);
        assertEquals("1", ((GrgjBean) lv.getItemAtPosition(0)).getPriority());

        root.findViewById(R.id.publish_layout).performClick();
        ListView systems = root.findViewById(R.id.publish_seclect_listview);
        // Three publish systems are offered, and item 1 filters on system "2".
        assertEquals(3, systems.getCount());
        shadowOf(systems).performItemClick(1);
        assertEquals("新媒体", ((TextView) root.findViewById(R.id.publish_tv)).getText().toString());
        waitFor(() -> lv.getCount() == count(3, "1", "2") && lv.getCount() > 0);

        root.findViewById(R.id.state_layout).performClick();
        // Item 1 of the state list switches to flow status 6. No manuscript matches that together
        // with the current filters, so the empty view shows and the list view is hidden.
        shadowOf((ListView) root.findViewById(R.id.state_seclect_listview)).performItemClick(1);
        waitFor(() -> ListHelp.shown(root.findViewById(R.id.no_content_daiban)));
        assertEquals(0, count(6, "1", "2"));
        assertFalse(ListHelp.shown(lv));
    }

    @Test
    public void signTabListsSignOffItemsAndOpensThemForSigning() {
        MainActivity main = login("lina", "123456");
        ReviewNewsListFragment sign = list(main, "2");
        ListView lv = sign.getView().findViewById(R.id.review_listview);
        // The sign tab lists unassigned manuscripts in status 6, and its state label starts on the
        // sign state.
        waitFor(() -> lv.getCount() == count(6, null, null) && lv.getCount() > 0);
        assertEquals("待签发", ((TextView) sign.getView().findViewById(R.id.state_tv)).getText().toString());
        shadowOf(lv).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(3, intent.getIntExtra("Edit_Source_Type", 0));
    }

    /**
     * A load-more answered by an empty error page asks for the same page again; a filter empties
     * the rows at once; a page whose view is made again keeps one receiver and its two states.
     */
    @Test
    public void failedPageFilterAndRecreatedViewKeepTheListRight() throws Exception {
        server.store().manuscripts.removeIf(d -> d.id.startsWith("x3-"));
        ListHelp.addDocs(server.store(), 12, 3, "1", "4", ";2;");
        MainActivity main = login("lina", "123456");
        ReviewNewsListFragment review = list(main, "1");
        View root = review.getView();
        ListView lv = root.findViewById(R.id.review_listview);
        waitFor(() -> lv.getCount() == 10);
        // A 502 with an empty body on load-more must keep the 10 rows, and the next pull must
        // fetch the same page.
        server.failNext("api/app/content/message/getMessageWork", 502, "");
        ListHelp.pullUp(root.findViewById(R.id.smart_refreshlayout));
        finishRequests();
        assertEquals(10, lv.getCount());
        ListHelp.pullUp(root.findViewById(R.id.smart_refreshlayout));
        waitFor(() -> lv.getCount() == count(3, null, null));

        // The filter click and the scroll run while this thread holds the store's monitor, so any
        // server code that locks the store waits until both are queued. The reload must still end
        // with only the filtered rows, with no stale load-more page added.
        synchronized (server.store()) {
            root.findViewById(R.id.priority_layout).performClick();
            shadowOf((ListView) root.findViewById(R.id.priority_seclect_listview)).performItemClick(1);
            lv.scrollListBy(lv.getHeight());
        }
        waitFor(() -> lv.getCount() == count(3, "1", null) && lv.getCount() > 0);

        FragmentManager fm = review.getFragmentManager();
        // Detaching and attaching re-creates the fragment's view. Afterwards the state selector
        // must still hold two entries, and exactly two receivers must match the broadcast action.
        fm.beginTransaction().detach(review).commitNow();
        fm.beginTransaction().attach(review).commitNow();
        assertEquals(2, ((ListView) review.getView().findViewById(R.id.state_seclect_listview)).getCount());
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("android.intent.action.ReviewNewsListFragment")).size());
    }
}
