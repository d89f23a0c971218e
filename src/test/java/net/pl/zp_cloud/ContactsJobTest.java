/*
 * Drives the contacts screens end to end under Robolectric, against the server and login that
 * JobBase provides. It opens the contacts list from the main screen, walks the org tree down to a
 * child org's members, runs searches, and checks both screen text and the server store after each
 * swipe action. Static helpers find rows by their visible text and fire swipe-menu items by
 * reaching into the swipe library's private listener and bridge through reflection. back() replays
 * activity results up a chain of started screens, and the paging helpers scroll a list to its end
 * and fake a drag on the refresh layout. Error tests queue a failing reply with failNext before
 * the action that sends the request.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.pl.zp_cloud.activitys.AddLiveMemberActivity;
import net.pl.zp_cloud.activitys.EntrustmentActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.SearchActivity;
import net.pl.zp_cloud.activitys.UserTxlChildActivity;
import net.pl.zp_cloud.activitys.UserTxlOrgActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.activitys.UserTXLActivity;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeSwitch;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zpserver.Store;

public class ContactsJobTest extends JobBase {

    /** Builds the activity the given one started last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start can be
        // consumed once. Tests that also need the intent for back() read it first with
        // peekNextStartedActivity, which leaves it queued.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails here, before anything is built, when the screen started a different activity than
        // cls.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() runs the activity through create, start, post-create, resume and visible, so its
        // views exist and it has begun its loading when returned.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Each of the three overloads casts the view with id to TextView, so an id that is missing
     * throws a NullPointerException and one that is not a TextView throws a ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row of the list whose text shows name. */
    static View row(RecyclerView list, String name) {
        // Only children currently laid out are searched, so a row scrolled off screen is not found
        // and null comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first search of v and all its descendants for a TextView whose text equals text
     * exactly; returns the first match in preorder, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps item menuPosition of the right swipe menu of row position, through the listener the screen set. */
    static void swipe(RecyclerView list, int position, int menuPosition) throws Exception {
        // The screen's item-click listener is a private field of SwipeMenuRecyclerView; reading it
        // lets the test fire the menu callback without a real swipe gesture, and list must be a
        // SwipeMenuRecyclerView for f.get to work.
        Field f = SwipeMenuRecyclerView.class.getDeclaredField("mSwipeMenuItemClickListener");
        f.setAccessible(true);
        // For a position with no bound holder, such as the -1 that pos returns for a missing name,
        // the holder is null and this line throws.
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        // The bridge constructor is not public; the row is passed both as the SwipeSwitch and as
        // the view.
        Constructor<SwipeMenuBridge> c = SwipeMenuBridge.class.getDeclaredConstructor(int.class, int.class, SwipeSwitch.class, View.class);
        c.setAccessible(true);
        SwipeMenuBridge b = c.newInstance(SwipeMenuRecyclerView.RIGHT_DIRECTION, menuPosition, row, row);
        // The constructor takes no adapter position, so the private field is set to position
        // directly.
        Field ap = SwipeMenuBridge.class.getDeclaredField("mAdapterPosition");
        ap.setAccessible(true);
        ap.setInt(b, position);
        ((SwipeMenuItemClickListener) f.get(list)).onItemClick(b);
    }

    /** The row of the list whose text shows name, -1 if none. */
    static int pos(RecyclerView list, String name) {
        // The adapter position comes from the matching child view; when no child shows name the
        // result is -1.
        View r = row(list, name);
        return r == null ? -1 : list.getChildAdapterPosition(r);
    }

    /**
     * Searches every adapter item, cast to OrgBean, by exact name and clicks the first match with
     * i as both position and id; the test fails if no item has that name.
     */
    static void tapOrg(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((OrgBean) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        fail("no org " + name);
    }

    /** Hands the result child set back to parent, which started it with intent. */
    static void back(Activity parent, Intent intent, Activity child) {
        // The child must already be finishing, that is, it committed its result before that result
        // is handed on.
        assertTrue(child.isFinishing());
        // receiveResult finds the request code under which parent started intent and delivers the
        // child's result code and data to parent's onActivityResult, so intent must be the one
        // parent started.
        shadowOf(parent).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void contactsShowOrgsAndFrequentContactsSwipeDeletesOrDelegates() throws Exception {
        // login comes from JobBase and yields the main screen for that user.
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        // Both the frequent-contact row and the org header must be in before the org labels are
        // read.
        waitFor(() -> row(list, "李娜") != null && txl.findViewById(R.id.txl_group_layout).getVisibility() == View.VISIBLE);
        assertEquals("示例报业集团", text(txl, R.id.txl_root_org));
        assertEquals("时政新闻部", text(txl, R.id.txl_user_org));

        // Right-menu item 1 starts the delegation screen; the asserts below show the contact's id
        // and name travel as extras.
        swipe(list, pos(list, "李娜"), 1);
        Intent wt = shadowOf(txl).getNextStartedActivity();
        assertEquals(EntrustmentActivity.class.getName(), wt.getComponent().getClassName());
        assertEquals("u1002", wt.getStringExtra("userId"));
        assertEquals("李娜", wt.getStringExtra("userName"));

        // The position is looked up again because pos depends on the children currently laid out.
        swipe(list, pos(list, "李娜"), 0);
        waitFor(() -> row(list, "李娜") == null);
        assertEquals("成功删除常用联系人", ShadowToast.getTextOfLatestToast());
        // Checks that the delete reached the server store as well as the screen.
        assertFalse(server.store().frequent.get("u1001").contains("u1002"));
    }

    @Test
    public void orgTreeMembersSearchAndSwipeAddsFrequent() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        waitFor(() -> txl.findViewById(R.id.txl_group_layout).getVisibility() == View.VISIBLE);
        txl.findViewById(R.id.txl_group_layout).performClick();
        UserTxlOrgActivity org = next(txl, UserTxlOrgActivity.class);
        assertEquals("示例报业集团", text(org, R.id.title));
        ListView orgs = org.findViewById(R.id.listview_org);
        // The root org shows two child orgs in the seeded data.
        waitFor(() -> orgs.getChildCount() == 2);
        tapOrg(orgs, "编辑中心");
        UserTxlChildActivity child = next(org, UserTxlChildActivity.class);
        assertEquals("编辑中心", text(child, R.id.title));
        RecyclerView members = child.findViewById(R.id.recycleview);
        waitFor(() -> row(members, "王强") != null && row(members, "李娜") != null);

        // In the member list, menu item 0 adds the member as a frequent contact.
        swipe(members, pos(members, "王强"), 0);
        waitFor(() -> "成功添加常用联系人".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().frequent.get("u1001").contains("u1003"));
        // Adding the same member a second time gives the failure toast instead of a second entry.
        swipe(members, pos(members, "王强"), 0);
        waitFor(() -> "添加常用联系人失败".equals(ShadowToast.getTextOfLatestToast()));

        child.findViewById(R.id.search_org).performClick();
        SearchActivity search = next(child, SearchActivity.class);
        EditText field = search.findViewById(R.id.search_edittext);
        field.setText("摄影");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key; the search
        // screen then opens a members screen with the hits.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UserTxlChildActivity found = next(search, UserTxlChildActivity.class);
        RecyclerView hits = found.findViewById(R.id.recycleview);
        waitFor(() -> row(hits, "赵敏") != null);
        // The term matches exactly one member.
        assertEquals(1, hits.getAdapter().getItemCount());
    }

    @Test
    public void choosePassesThePickBackThroughEachScreen() {
        login("zhangwei", "123456");
        // The add-member screen is built directly rather than from the main screen; the login
        // still sets up the session.
        AddLiveMemberActivity add = Robolectric.buildActivity(AddLiveMemberActivity.class).setup().get();
        add.findViewById(R.id.add_live_member_choose).performClick();
        // Peeking keeps the intent queued for next() and keeps it for back() later.
        Intent toTxl = shadowOf(add).peekNextStartedActivity();
        UserTXLActivity txl = next(add, UserTXLActivity.class);
        waitFor(() -> txl.findViewById(R.id.txl_group_layout).getVisibility() == View.VISIBLE);
        txl.findViewById(R.id.txl_group_layout).performClick();
        Intent toOrg = shadowOf(txl).peekNextStartedActivity();
        UserTxlOrgActivity org = next(txl, UserTxlOrgActivity.class);
        ListView orgs = org.findViewById(R.id.listview_org);
        waitFor(() -> orgs.getChildCount() == 2);
        tapOrg(orgs, "编辑中心");
        Intent toChild = shadowOf(org).peekNextStartedActivity();
        UserTxlChildActivity child = next(org, UserTxlChildActivity.class);
        child.findViewById(R.id.search_org).performClick();
        Intent toSearch = shadowOf(child).peekNextStartedActivity();
        SearchActivity search = next(child, SearchActivity.class);
        EditText field = search.findViewById(R.id.search_edittext);
        field.setText("王强");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent toFound = shadowOf(search).peekNextStartedActivity();
        UserTxlChildActivity found = next(search, UserTxlChildActivity.class);
        RecyclerView hits = found.findViewById(R.id.recycleview);
        waitFor(() -> row(hits, "王强") != null);
        // Tapping a row in picking mode makes the hits screen finish with the pick as its result.
        row(hits, "王强").performClick();

        // Results are handed back innermost first, because each back() expects the child to be
        // finishing, which happens only after that child has received its own child's result; any
        // other order fails the isFinishing check.
        back(search, toFound, found);
        back(child, toSearch, search);
        back(org, toChild, child);
        back(txl, toOrg, org);
        back(add, toTxl, txl);
        // The pick travels through all five screens and ends up as the add screen's button text.
        assertEquals("王强", text(add, R.id.add_live_member_choose));
    }

    @Test
    public void forwardHandsTheManuscriptToTheContactPicked() {
        login("lina", "123456");
        // The bean and extras are built by hand, in place of what a list screen would send, so the
        // detail screen opens on manuscript m10.
        GrgjBean bean = new GrgjBean();
        bean.setId("m10");
        bean.setFlowStatus(3);
        bean.setDataType(1);
        bean.setMediaType("1");
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        toDetail.putExtra("news_id", "m10");
        toDetail.putExtra("Edit_Source_Type", 2);
        toDetail.putExtra("news_intent", bean);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, toDetail).setup().get();
        // The forward button opens the contacts list for picking a contact.
        detail.findViewById(R.id.turn_tv).performClick();
        Intent toTxl = shadowOf(detail).peekNextStartedActivity();
        UserTXLActivity txl = next(detail, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        waitFor(() -> row(list, "王强") != null);
        row(list, "王强").performClick();
        // Handing the pick back makes the detail screen send the forward and then finish.
        back(detail, toTxl, txl);
        waitFor(detail::isFinishing);
        // get() throws NoSuchElementException if the store has no m10.
        assertEquals("u1003", server.store().manuscripts.stream().filter(d -> d.id.equals("m10")).findFirst().get().handlerId);
    }

    /** Scrolls the list to its end and drags the refresh layout up, as a user loads more. */
    static void loadMore(Activity a, View list) {
        // 1 << 20 is 1048576 pixels, far more than any content, so the list ends up at its end.
        list.scrollBy(0, 1 << 20);
        SmartRefreshLayout l = a.findViewById(R.id.smart_refreshlayout);
        // canScrollVertically(1) false means nothing is left below, and an idle layout means the
        // drag starts a new gesture rather than joining a load.
        waitFor(() -> !list.canScrollVertically(1) && l.getState() == RefreshState.None);
        // The drag starts in the horizontal middle, three quarters of the way down; for a height
        // of 800 that is y = 600.
        float x = l.getWidth() / 2f, y = l.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each 40 px higher, so with y = 600 the finger goes from 560 up to
        // 200.
        for (int i = 1; i <= 10; i++) l.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        // Lifting at y - 400 after 120 ms ends the upward pull.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void frequentContactsAndMembersArePaged() {
        // Adds eleven users with ids u2011 to u2021 in org o3, all as frequent contacts of u1004.
        for (int i = 1; i <= 11; i++) {
            Store.User u = new Store.User();
            u.id = "u20" + (10 + i);
            u.username = "bj" + i;
            u.name = "编辑" + (10 + i);
            u.orgId = "o3";
            server.store().users.add(u);
            // computeIfAbsent creates u1004's list the first time.
            server.store().frequent.computeIfAbsent("u1004", k -> new java.util.ArrayList<>()).add(u.id);
        }
        MainActivity main = login("zhaomin", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        // The first page holds ten contacts.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list sits in a scrolling container two levels up, and that container is what has to
        // be scrolled and dragged.
        loadMore(txl, (View) list.getParent().getParent());
        // The eleventh user, for i = 11, comes only with the second page.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && row(list, "编辑21") != null);

        txl.findViewById(R.id.txl_group_layout).performClick();
        UserTxlOrgActivity org = next(txl, UserTxlOrgActivity.class);
        ListView orgs = org.findViewById(R.id.listview_org);
        waitFor(() -> orgs.getChildCount() == 2);
        tapOrg(orgs, "编辑中心");
        UserTxlChildActivity child = next(org, UserTxlChildActivity.class);
        RecyclerView members = child.findViewById(R.id.recycleview);
        // The org has 13 members: ten on the first page, three more after loading more.
        waitFor(() -> members.getAdapter().getItemCount() == 10);
        loadMore(child, members);
        waitFor(() -> members.getAdapter().getItemCount() == 13);
    }

    /** Eleven proofreaders in 时政新闻部, all of them wangqiang's frequent contacts. */
    static void addProofreaders() {
        // The store's monitor is held while its lists change, so code that locks the same store
        // sees all eleven additions at once.
        synchronized (server.store()) {
            // u3011 is the first id this loop makes, so its presence turns a second call into a
            // no-op.
            if (server.store().users.stream().anyMatch(u -> u.id.equals("u3011"))) return;
            for (int i = 1; i <= 11; i++) {
                Store.User u = new Store.User();
                // Ids run from u3011 to u3021, and all eleven are added to u1003's frequent list.
                u.id = "u30" + (10 + i);
                u.username = "jd" + i;
                u.name = "校对" + (10 + i);
                u.orgId = "o4";
                server.store().users.add(u);
                server.store().frequent.computeIfAbsent("u1003", k -> new java.util.ArrayList<>()).add(u.id);
            }
        }
    }

    /** Loads more, and waits until the layout has asked for the page and taken the reply. */
    static void loadMoreAndWait(Activity a, View list) {
        SmartRefreshLayout l = a.findViewById(R.id.smart_refreshlayout);
        loadMore(a, list);
        // Waiting for Loading first matters: the layout is still None before the request starts,
        // so waiting for None alone could pass at once.
        waitFor(() -> l.getState() == RefreshState.Loading);
        waitFor(() -> l.getState() == RefreshState.None);
    }

    /** Pulls the list down once the layout is idle, as a user refreshes, and waits until the layout has asked for it. */
    static void refresh(SmartRefreshLayout l) {
        // Waiting for idle first lets back-to-back refresh calls run one after the other, the
        // second only once the first has finished.
        waitFor(() -> l.getState() == RefreshState.None);
        // autoRefresh starts the pull-down programmatically, and Refreshing shows that the request
        // has gone out.
        l.autoRefresh();
        waitFor(() -> l.getState() == RefreshState.Refreshing);
    }

    @Test
    public void contactsSurviveErrorPagesAndAFailedPageIsAskedForAgain() throws Exception {
        addProofreaders();
        MainActivity main = login("wangqiang", "123456");
        // The first org request gets a 502 with an empty body; the contact list still loads its
        // first ten.
        server.failNext("api/app/org/getOrgByUserId", 502, "");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        View scroller = (View) list.getParent().getParent();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        server.failNext("api/app/frequentuser/list", 502, "<html>502 Bad Gateway</html>");
        // The second page fails with an HTML error page, and loadMoreAndWait makes sure that
        // failure has been taken in.
        loadMoreAndWait(txl, scroller);
        loadMore(txl, scroller);
        // A further load asks for the same page again and brings the eleventh contact.
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        server.failNext("api/app/frequentuser/delete", 502, "<html>502 Bad Gateway</html>");
        // Deletes the contact at adapter position 0 while the delete call is set to fail.
        swipe(list, 0, 0);
        waitFor(() -> "删除常用联系人失败".equals(ShadowToast.getTextOfLatestToast()));
        refresh(txl.findViewById(R.id.smart_refreshlayout));
        // Refreshing brings the org header back after its first request failed.
        waitFor(() -> txl.findViewById(R.id.txl_group_layout).getVisibility() == View.VISIBLE);
        // The failed delete left all eleven of u1003's frequent contacts in the store.
        assertEquals(11, server.store().frequent.get("u1003").size());
    }

    @Test
    public void orgTreeAndMembersSurviveErrorPages() throws Exception {
        addProofreaders();
        MainActivity main = login("wangqiang", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        waitFor(() -> txl.findViewById(R.id.txl_group_layout).getVisibility() == View.VISIBLE);
        txl.findViewById(R.id.txl_group_layout).performClick();
        UserTxlOrgActivity org = next(txl, UserTxlOrgActivity.class);
        ListView orgs = org.findViewById(R.id.listview_org);
        SmartRefreshLayout orgLayout = org.findViewById(R.id.smart_refreshlayout);
        waitFor(() -> orgs.getChildCount() == 2);
        // A JSON error reply with code 500 empties the org list and leaves the layout idle.
        server.failNext("api/app/org/getOrgChildren", 500, "{\"code\":500,\"msg\":\"服务器错误\"}");
        refresh(orgLayout);
        waitFor(() -> orgs.getCount() == 0 && orgLayout.getState() == RefreshState.None);
        server.failNext("api/app/org/getOrgChildren", 502, "<html>502 Bad Gateway</html>");
        // The first refresh gets the queued 502, and the second, which starts only once the first
        // is idle, restores both orgs.
        refresh(orgLayout);
        refresh(orgLayout);
        waitFor(() -> orgs.getChildCount() == 2);

        org.findViewById(R.id.search_org).performClick();
        SearchActivity search = next(org, SearchActivity.class);
        EditText field = search.findViewById(R.id.search_edittext);
        // All eleven users added by addProofreaders match this term, ten of them on the first
        // page.
        field.setText("校对");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UserTxlChildActivity found = next(search, UserTxlChildActivity.class);
        RecyclerView hits = found.findViewById(R.id.recycleview);
        waitFor(() -> hits.getAdapter().getItemCount() == 10);
        server.failNext("api/app/user/userPage", 502, "");
        // Two pages in a row fail, one with an empty body and one with HTML, and each failure is
        // waited out before the next is queued.
        loadMoreAndWait(found, hits);
        server.failNext("api/app/user/userPage", 502, "<html>502 Bad Gateway</html>");
        loadMoreAndWait(found, hits);
        loadMore(found, hits);
        // The page that failed twice is asked for again and brings the eleventh hit.
        waitFor(() -> hits.getAdapter().getItemCount() == 11);
    }
}
