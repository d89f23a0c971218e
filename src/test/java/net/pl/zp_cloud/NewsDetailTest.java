/*
 * Robolectric tests that drive the manuscript detail screen and its editors against the test
 * server, checking both the screen and the server's Store records. Each test logs in and opens a
 * manuscript, either from the main screen's list or from a backlog tab via review. It then taps an
 * action and asserts on the result: the finish state, a toast, the next started activity, and the
 * flow status, handler or lock of the Store.Doc. Tests that change the shared store do so inside
 * synchronized(server.store()), so the record does not change partway through a server-side read.
 * Error-page tests queue one failing response with failNext before each tap, then call
 * finishRequests before asserting that the screen stayed open.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.ManuscriptWriteTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.ImageViewNewActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.NewsGraffitiActivity;
import net.pl.zp_cloud.activitys.PaperMediumActivity;
import net.pl.zp_cloud.activitys.PictureViewActivity;
import net.pl.zp_cloud.activitys.UserTXLActivity;
import net.pl.zp_cloud.activitys.VideoNewsActivity;
import net.pl.zp_cloud.activitys.WebviewActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.fragments.BacklogFragment;
import net.pl.zp_cloud.views.ImageViewNewList;
import net.pl.zp_cloud.views.RichEditor;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import zpserver.Store;

/** The manuscript detail screen: what it shows and each action it offers, by flow status and permission. */
public class NewsDetailTest extends JobBase {

    /**
     * Reuses ManuscriptWriteTest's clean step before every test, so documents added by addDoc or
     * fields changed here do not carry into the next test.
     */
    @Before
    public void clean() throws Exception {
        new ManuscriptWriteTest().clean();
    }

    /**
     * Scans the adapter linearly and returns the first index whose item is a GrgjBean with an
     * equal title, or -1. Items of any other type are skipped, and the title argument is the
     * receiver of equals, so it must not be null.
     */
    static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof GrgjBean && title.equals(((GrgjBean) o).getTitle())) return i;
        }
        return -1;
    }

    /** Taps the manuscript in a list of the main screen and opens the detail screen it starts. */
    static NewsDetailActivity open(MainActivity main, ListView list, String title) {
        // The list fills asynchronously, so this waits until the row exists; position is then
        // computed again for the click, since the index is only known once loading is done.
        waitFor(() -> position(list, title) >= 0);
        shadowOf(list).performItemClick(position(list, title));
        NewsDetailActivity d = next(main, NewsDetailActivity.class);
        // A non-empty title is the sign that the detail request has answered; assertions on
        // buttons or logs made earlier could see an unfilled screen.
        waitFor(() -> text(d, R.id.news_title).length() > 0);
        return d;
    }

    /**
     * Without a list argument, the manuscript is looked up in the main screen's grgj_listview.
     */
    static NewsDetailActivity open(MainActivity main, String title) {
        return open(main, main.findViewById(R.id.grgj_listview), title);
    }

    /** The 待审 (0) or 待签 (1) list of the backlog page. */
    static ListView review(MainActivity main, int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof BacklogFragment)) continue;
            // The backlog's tab fragments attach later than the backlog page itself; this waits
            // until index tab exists. For example, tab 1 needs at least two child fragments.
            waitFor(() -> f.getChildFragmentManager().getFragments().size() > tab);
            return f.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.review_listview);
        }
        throw new AssertionError("no backlog page");
    }

    /**
     * Seeds a manuscript owned by u1004 with priority "2" and a one-paragraph HTML body of its
     * title. The same object is returned so a test can change it later, as the refusal test does
     * with r5.
     */
    static Store.Doc addDoc(String id, String title, String mediaType, int status) {
        Store.Doc d = new Store.Doc();
        d.id = id;
        d.title = title;
        d.mediaType = mediaType;
        d.flowStatus = status;
        d.createUserId = "u1004";
        d.priority = "2";
        d.content = "<p>" + title + "</p>";
        // Taken because the app's requests read the same store while the test thread writes to it.
        synchronized (server.store()) {
            server.store().manuscripts.add(d);
        }
        return d;
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE give false; the id must exist in the
     * activity's layout or findViewById yields null.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static WebView page(NewsDetailActivity d) {
        // The detail page uses the com.tencent.smtt.sdk wrapper; getView gives the Android WebView
        // inside it, which is what Robolectric's ShadowWebView can inspect.
        return (WebView) ((com.tencent.smtt.sdk.WebView) d.findViewById(R.id.webView_newsdetail)).getView();
    }

    /** Taps the edit bar: the manuscript is locked and its editor opens. */
    static <T extends Activity> T edit(NewsDetailActivity d, Class<T> editor, String id, String user) {
        d.findViewById(R.id.notice).performClick();
        // The lock is checked only after an activity has been started, which shows the editor
        // opens only once the lock request has answered.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals(user, doc(id).lockedUserId);
        T ed = next(d, editor);
        // A visible save button shows the editor opened on an existing manuscript, ready to save.
        assertTrue(shown(ed, R.id.save_tv));
        return ed;
    }

    @Test
    public void writerSubmitsPublishesAndRecoversByStatus() {
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "城区老旧小区改造进展");
        // The body is loaded with loadDataWithBaseURL, and its data equals the server's content
        // field exactly.
        assertEquals(doc("m1").content, shadowOf(page(d)).getLastLoadDataWithBaseURL().data);
        assertEquals(1, ((ListView) d.findViewById(R.id.listview_workflow)).getAdapter().getCount());
        assertTrue(shown(d, R.id.submit_tv) && shown(d, R.id.post_tv));
        assertFalse(shown(d, R.id.check_layout) || shown(d, R.id.tv_withdraw));
        // Submitting closes the screen with result code 106 and moves m1 to flow status 3;
        // returning to the main list then shows the row's status name as 待终审.
        d.findViewById(R.id.submit_tv).performClick();
        waitFor(d::isFinishing);
        assertEquals(106, shadowOf(d).getResultCode());
        assertEquals(3, doc("m1").flowStatus);
        back(main, d);
        ListView list = main.findViewById(R.id.grgj_listview);
        waitFor(() -> "待终审".equals(((GrgjBean) list.getAdapter().getItem(position(list, "城区老旧小区改造进展"))).getFlowStatusName()));

        // m8 offers sending for review but not submitting; tapping post_tv moves it to status 6.
        d = open(main, "社区义诊活动");
        assertFalse(shown(d, R.id.submit_tv));
        d.findViewById(R.id.post_tv).performClick();
        waitFor(d::isFinishing);
        assertEquals(6, doc("m8").flowStatus);

        d = open(main, "春季花展开幕");
        // m2 has no post bar but can be withdrawn; a successful withdraw toasts 追回成功 and sets
        // status 1.
        assertFalse(shown(d, R.id.post_layout));
        d.findViewById(R.id.tv_withdraw).performClick();
        waitFor(d::isFinishing);
        assertEquals("追回成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, doc("m2").flowStatus);
    }

    @Test
    public void reviewerApprovesForwardsAndRejectsFromTheBacklog() {
        // Two docs at status 3 go to the 待审 tab and one at status 6 to the 待签 tab, all of text
        // type "1".
        addDoc("r1", "待审甲", "1", 3);
        addDoc("r2", "待审乙", "1", 3);
        addDoc("r3", "待签丙", "1", 6);
        MainActivity main = login("lina", "123456");
        NewsDetailActivity d = open(main, review(main, 0), "待审甲");
        assertTrue(shown(d, R.id.check_layout));
        // Approving moves r1 from status 3 to 4 and closes the screen.
        d.findViewById(R.id.pass_tv).performClick();
        waitFor(d::isFinishing);
        assertEquals(4, doc("r1").flowStatus);

        d = open(main, review(main, 0), "待审乙");
        // The same button reads 转审 on a review item and 转签 on a signing item.
        assertEquals("转审", text(d, R.id.turn_tv));
        d.findViewById(R.id.turn_tv).performClick();
        UserTXLActivity contacts = next(d, UserTXLActivity.class);
        RecyclerView rows = contacts.findViewById(R.id.recycleview);
        // The contact list is expected to hold exactly two rows; the row whose name is 王强 is
        // tapped.
        waitFor(() -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("王强".equals(((TextView) row.findViewById(R.id.item_txl_name_tv)).getText().toString())) row.performClick();
        }
        back(d, contacts);
        waitFor(d::isFinishing);
        // Forwarding changes only the handler, to u1003; the flow status stays at 3.
        assertEquals("u1003", doc("r2").handlerId);
        assertEquals(3, doc("r2").flowStatus);

        d = open(main, review(main, 1), "待签丙");
        assertEquals("转签", text(d, R.id.turn_tv));
        // Refusing from the signing tab returns r3 to status 0.
        d.findViewById(R.id.refuse_tv).performClick();
        waitFor(d::isFinishing);
        assertEquals(0, doc("r3").flowStatus);
    }

    @Test
    public void actionsTheServerRefusesShowItsMessageAndStay() {
        Store.Doc r5 = addDoc("r5", "待审丁", "1", 3);
        MainActivity main = login("lina", "123456");
        NewsDetailActivity d = open(main, review(main, 0), "待审丁");
        // The notice bar appears only once the detail has loaded; the lock is placed on the server
        // after this, so the screen still offers editing.
        waitFor(() -> shown(d, R.id.notice));
        synchronized (server.store()) {
            r5.lockedUserId = "u1003";
        }
        d.findViewById(R.id.notice).performClick();
        // The refusal toast names the lock holder; no editor starts and the notice keeps its
        // original text.
        waitFor(() -> "稿件正在被王强编辑".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("点击此处可编辑", text(d, R.id.notice));

        // Releasing the lock and setting status 1 makes the server refuse approval with the draft
        // message, and the screen stays open.
        synchronized (server.store()) {
            r5.lockedUserId = null;
            r5.flowStatus = 1;
        }
        d.findViewById(R.id.pass_tv).performClick();
        waitFor(() -> "稿件当前状态为草稿，不能审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());

        // Back at status 3, the first contact row is picked; the server refuses because that user
        // lacks review rights, so handlerId stays null and the status stays 3.
        synchronized (server.store()) {
            r5.flowStatus = 3;
        }
        d.findViewById(R.id.turn_tv).performClick();
        UserTXLActivity contacts = next(d, UserTXLActivity.class);
        RecyclerView rows = contacts.findViewById(R.id.recycleview);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        back(d, contacts);
        waitFor(() -> "张伟没有审核权限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());
        assertNull(r5.handlerId);
        assertEquals(3, r5.flowStatus);
    }

    @Test
    public void textManuscriptIsLockedEditedAndSaved() {
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "图书馆延长开放时间");
        // Editing m9 locks it for u1001 and opens the general editor filled with its title and
        // HTML body.
        GeneralNewActivity ed = edit(d, GeneralNewActivity.class, "m9", "u1001");
        assertEquals("图书馆延长开放时间", text(ed, R.id.news_title_et));
        assertEquals(doc("m9").content, ((RichEditor) ed.findViewById(R.id.news_edit)).getHtml());
        ((EditText) ed.findViewById(R.id.news_title_et)).setText("图书馆周末延长开放");
        ed.findViewById(R.id.save_tv).performClick();
        back(d, ed);
        // The detail screen has already finished by the time the editor is back, so the updated
        // manuscript is reached again through the main list.
        assertTrue(d.isFinishing());
        waitFor(() -> "图书馆周末延长开放".equals(doc("m9").title));
        // Saving sets status 5 and clears the lock; the renamed title then appears in the main
        // list.
        assertEquals(5, doc("m9").flowStatus);
        assertNull(doc("m9").lockedUserId);
        waitFor(() -> position(main.findViewById(R.id.grgj_listview), "图书馆周末延长开放") >= 0);
    }

    @Test
    public void reviewerEditsImageAndVideoManuscriptsInTheirEditors() {
        // Builds an image manuscript of type "2" whose two photos point at seed files on the test
        // server, with ids res-a and res-b.
        Store.Doc pics = addDoc("r4", "待审图集", "2", 3);
        pics.photoInfo = new ArrayList<>();
        for (String n : new String[]{"a", "b"}) {
            Store.Photo p = new Store.Photo();
            p.id = "res-" + n;
            p.url = server.baseUrl() + "files/seed/" + n + ".png";
            pics.photoInfo.add(p);
        }
        MainActivity main = login("lina", "123456");
        NewsDetailActivity d = open(main, review(main, 0), "待审图集");
        ImageViewNewActivity images = edit(d, ImageViewNewActivity.class, "r4", "u1002");
        ImageViewNewList list = images.findViewById(R.id.image_list);
        assertEquals(2, list.getPhotoList().size());
        ((EditText) list.getChildAt(1).findViewById(R.id.edit_describe)).setText("第二张");
        images.findViewById(R.id.save_tv).performClick();
        back(d, images);
        waitFor(() -> "第二张".equals(doc("r4").photoInfo.get(1).desc));
        assertEquals(server.baseUrl() + "files/seed/b.png", doc("r4").photoInfo.get(1).url);
        assertNull(doc("r4").lockedUserId);

        // m3 is found on the signing tab; the video editor shows the video block, and saving keeps
        // video id res2003 and status 6 while replacing the body.
        d = open(main, review(main, 1), "港口夜景航拍");
        VideoNewsActivity video = edit(d, VideoNewsActivity.class, "m3", "u1002");
        assertTrue(shown(video, R.id.show_video_layout));
        ((RichEditor) video.findViewById(R.id.news_edit)).setHtml("<p>港口夜景，航拍。</p>");
        video.findViewById(R.id.save_tv).performClick();
        back(d, video);
        waitFor(() -> "<p>港口夜景，航拍。</p>".equals(doc("m3").content));
        assertEquals("res2003", doc("m3").videoInfo.id);
        assertEquals(6, doc("m3").flowStatus);
        assertNull(doc("m3").lockedUserId);
    }

    @Test
    public void leavingTheEditorWithoutSavingUnlocks() {
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "交通早高峰观察");
        GeneralNewActivity ed = edit(d, GeneralNewActivity.class, "m5", "u1001");
        // The back key asks for confirmation, and cancelling keeps the editor open. Confirming
        // from the back icon closes it, clears the lock and leaves the title unchanged.
        ed.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertFalse(ed.isFinishing());
        ed.findViewById(R.id.back_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor(ed::isFinishing);
        assertNull(doc("m5").lockedUserId);
        assertEquals("交通早高峰观察", doc("m5").title);
    }

    @Test
    public void commentsGraffitiLinksAndPicturesOfTheLog() {
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "交通早高峰观察");
        WebView page = page(d);
        // The hit test is set to an anchor so the page's WebViewClient treats the URL as a link,
        // consumes it, and opens WebviewActivity on that URL.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/a"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.org/a"));
        WebviewActivity web = next(d, WebviewActivity.class);
        assertEquals("http://example.org/a", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        ListView log = d.findViewById(R.id.listview_workflow);
        ((EditText) d.findViewById(R.id.click_show_edit)).setText("请补充数据来源");
        // A sent comment becomes the third log entry with the typed text as its description, and
        // the input box is cleared.
        d.findViewById(R.id.text_send).performClick();
        waitFor(() -> log.getAdapter().getCount() == 3);
        assertEquals("请补充数据来源", doc("m5").logs.get(2).description);
        assertEquals("", text(d, R.id.click_show_edit));

        d.findViewById(R.id.scrawl_iv).performClick();
        NewsGraffitiActivity g = next(d, NewsGraffitiActivity.class);
        View canvas = ((ViewGroup) g.findViewById(R.id.graffiti_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence draws one stroke on the canvas the graffiti screen placed
        // first in its container.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 150, 0));
        g.findViewById(R.id.graffiti_save_tv).performClick();
        back(d, g);
        waitFor(() -> log.getAdapter().getCount() == 4);
        String img = doc("m5").logs.get(3).description;
        // The fourth log entry is an img tag whose src is a server file named graffiti_ followed
        // by digits and .png.
        assertTrue(img, img.matches("<img src=\"" + server.baseUrl() + "files/\\w+/graffiti_\\d+\\.png\" />"));
        // populateItems lays out the list rows so that getChildAt(3) returns a real row view.
        shadowOf(log).populateItems();
        View picture = log.getChildAt(3).findViewById(R.id.item_graffiti_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), view.getComponent().getClassName());
        // Tapping the drawing opens PictureViewActivity, and its url extra must be part of the img
        // tag.
        assertTrue(img.contains(view.getStringExtra("url")));
    }

    /** Answers the request a tap made as the system's dialog does: grants or refuses what it asks. */
    static void answer(Activity from, boolean grant) {
        // The helper activity must have started the system permission request, and must have asked
        // for write storage only.
        Activity ask = next(from, PLPermissionUtils.PermissionActivity.class);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(ask).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest r = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        // Granting in the shadow application as well makes later permission checks in the app
        // pass, not just this callback.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        ask.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
        // The helper activity finishes after either answer.
        assertTrue(ask.isFinishing());
    }

    @Test
    public void graffitiAsksForStorageAndOpensOnlyOnceGranted() {
        // With storage denied, the first tap toasts the refusal and opens nothing; a second tap
        // asks again, and granting opens the graffiti screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "交通早高峰观察");
        d.findViewById(R.id.scrawl_iv).performClick();
        answer(d, false);
        assertEquals("Permission Denied! You cannot save image!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        d.findViewById(R.id.scrawl_iv).performClick();
        answer(d, true);
        next(d, NewsGraffitiActivity.class);
    }

    @Test
    public void imagesVideoAndLinkAreShownWithTheLog() {
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "春季花展开幕");
        ListView photos = d.findViewById(R.id.news_image_listview);
        // m2 is an image manuscript, so the photo list replaces the web page; after layout it
        // holds two rows, the first described as 花展主会场.
        assertTrue(shown(d, R.id.news_image_listview) && !shown(d, R.id.webView_newsdetail));
        shadowOf(photos).populateItems();
        assertEquals(2, photos.getChildCount());
        assertEquals("花展主会场", ((TextView) photos.getChildAt(0).findViewById(R.id.item_photo_info_desc)).getText().toString());

        d = open(main, "港口夜景航拍");
        assertTrue(shown(d, R.id.show_video_layout));
        assertEquals(doc("m3").content, shadowOf(page(d)).getLastLoadDataWithBaseURL().data);

        d = open(main, "专题：数字乡村");
        // m4 is a link manuscript, so its contentUrl is loaded with loadUrl rather than loading
        // HTML; log row 1 shows 李娜 with type 签发.
        assertEquals(doc("m4").contentUrl, shadowOf(page(d)).getLastLoadedUrl());
        ListView log = d.findViewById(R.id.listview_workflow);
        shadowOf(log).populateItems();
        assertEquals("李娜", ((TextView) log.getChildAt(1).findViewById(R.id.item_workflow_name)).getText().toString());
        assertEquals("签发", ((TextView) log.getChildAt(1).findViewById(R.id.item_workflow_type)).getText().toString());
    }

    @Test
    public void paperMediumShowsTheWorkflowLog() {
        // zhaomin's m-item shows the paper medium button, which opens a screen with the same title
        // and a two-entry log whose second row is 李娜's 审核通过.
        MainActivity main = login("zhaomin", "123456");
        NewsDetailActivity d = open(main, "非遗市集掠影");
        assertTrue(shown(d, R.id.paper_medium));
        d.findViewById(R.id.paper_medium).performClick();
        PaperMediumActivity paper = next(d, PaperMediumActivity.class);
        ListView log = paper.findViewById(R.id.listview_workflow);
        waitFor(() -> log.getAdapter().getCount() == 2);
        assertEquals("非遗市集掠影", ((TextView) paper.findViewById(R.id.news_title)).getText().toString());
        shadowOf(log).populateItems();
        assertEquals("审核通过", ((TextView) log.getChildAt(1).findViewById(R.id.item_workflow_type)).getText().toString());
        assertEquals("李娜", ((TextView) log.getChildAt(1).findViewById(R.id.item_workflow_name)).getText().toString());
    }

    @Test
    public void actionsAnsweredWithAnErrorPageLeaveTheScreenOpen() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        NewsDetailActivity d = open(main, "城区老旧小区改造进展");
        int status = doc("m1").flowStatus;
        // Each tap is paired with a failure for its endpoint; the bodies include both an HTML page
        // and an empty one.
        String[][] steps = {{"api/app/content/flow/submit", "<html>502 Bad Gateway</html>"},
                {"api/app/content/flow/sendAudit", ""}, {"api/app/content/work/lock", "<html>502 Bad Gateway</html>"}};
        int[] taps = {R.id.submit_tv, R.id.post_tv, R.id.notice};
        for (int i = 0; i < taps.length; i++) {
            server.failNext(steps[i][0], 502, steps[i][1]);
            d.findViewById(taps[i]).performClick();
            // finishRequests lets the failed request answer before the check, so the screen is
            // tested only after it has handled the error.
            finishRequests();
            assertFalse(d.isFinishing());
        }
        // After all three failures, the notice keeps its text, no editor was started and m1's
        // status is unchanged.
        assertEquals("点击此处可编辑", text(d, R.id.notice));
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(status, doc("m1").flowStatus);

        d = open(main, "春季花展开幕");
        // A failed withdraw also leaves the screen open.
        server.failNext("api/app/content/flow/backUp", 502, "<html>502 Bad Gateway</html>");
        d.findViewById(R.id.tv_withdraw).performClick();
        finishRequests();
        assertFalse(d.isFinishing());

        // leaving an editor whose unlock is answered with an error page keeps it open
        d = open(main, "交通早高峰观察");
        GeneralNewActivity ed = edit(d, GeneralNewActivity.class, "m5", "u1001");
        server.failNext("api/app/content/work/unlock", 502, "<html>502 Bad Gateway</html>");
        ed.findViewById(R.id.back_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        finishRequests();
        assertFalse(ed.isFinishing());
        // The failed unlock leaves m5 locked by u1001, matching the editor staying open.
        assertEquals("u1001", doc("m5").lockedUserId);
    }

    @Test
    public void leavingTheImageEditorWhoseUnlockGetsAnErrorPageKeepsItOpen() throws Exception {
        addDoc("r6", "待审图组", "2", 3);
        MainActivity main = login("lina", "123456");
        NewsDetailActivity d = open(main, review(main, 0), "待审图组");
        ImageViewNewActivity images = edit(d, ImageViewNewActivity.class, "r6", "u1002");
        // Both an HTML error page and an empty body must keep the image editor open, and r6 stays
        // locked by u1002.
        for (String page : new String[]{"<html>502 Bad Gateway</html>", ""}) {
            server.failNext("api/app/content/work/unlock", 502, page);
            images.findViewById(R.id.back_iv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
            finishRequests();
            assertFalse(images.isFinishing());
        }
        assertEquals("u1002", doc("r6").lockedUserId);
    }
}
