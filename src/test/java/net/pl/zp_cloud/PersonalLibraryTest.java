/*
 * Drives the personal media library through Robolectric, from the new-manuscript editor down to
 * its folder and file screens and back. It checks that a picked video or photo lands in the
 * editor's HTML, and that the folder and file lists cope with failing server pages. Screens are
 * chained by next and back. next builds each child from the intent its parent started for a result
 * and keeps that intent in a one-slot array. back hands the child's result to that parent, and
 * must be called innermost first. pullDown and relayout stand in for a user's pull-to-refresh and
 * a resize pass, and other tests reuse them.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.GeneralNewActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.PersonalPhotosActivity;
import net.pl.zp_cloud.activitys.PersonalPhotosListActivity;
import net.pl.zp_cloud.activitys.PhotoActivity;
import net.pl.zp_cloud.activitys.SearchActivity;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.views.RichEditor;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import zpserver.Store;

public class PersonalLibraryTest extends JobBase {

    /** The screen the activity started for a result, built from the intent it used. */
    private static <T extends Activity> T next(Activity from, Class<T> c, IntentForResult[] started) {
        // Takes the latest start-for-result intent off the parent's shadow; the array slot keeps
        // it so back can later match the result to that request.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        // Fails before building anything if the parent opened a different screen than expected.
        assertEquals(c.getName(), started[0].intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned screen's views
        // can be found and clicked at once.
        return Robolectric.buildActivity(c, started[0].intent).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity to, IntentForResult started, Activity child) {
        // Guards against delivering a result from a child that never closed itself, whose result
        // code would not be the one the user chose.
        assertTrue(child.isFinishing());
        // receiveResult matches the original request intent and calls the parent's
        // onActivityResult with the child's result code and data.
        shadowOf(to).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Scrolls the list to its top and drags downwards past the header, as a user pulls to refresh. */
    static void pullDown(SmartRefreshLayout layout) {
        // A second of queued main-looper work runs first, so pending list or header updates settle
        // before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Putting each list at its first row lets the layout treat the downward drag as a pull
            // rather than as a scroll of the list.
            if (layout.getChildAt(i) instanceof ListView) ((ListView) layout.getChildAt(i)).setSelection(0);
        }
        // Lets the selection change take effect before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts a tenth of the way down and moves 8% of the height ten times; for a
        // 1000-pixel layout it runs from y 100 to y 900.
        float x = layout.getWidth() / 2f, y0 = layout.getHeight() * 0.1f, dy = layout.getHeight() * 0.08f;
        // Every event shares downTime t so the layout sees one gesture, with event times 10 ms
        // apart and the release at 120 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + i * dy, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y0 + 10 * dy, 0));
    }

    /** Lays the view out at once, a pixel shorter and back, as a layout pass that resizes it does. */
    static void relayout(View v) {
        // Each call changes the height, so each is a real size change that makes the view lay out
        // again; the second call restores the original bounds.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() - 1);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() + 1);
    }

    /** The writer's new-manuscript editor, opened from the main menu, with its library opened. */
    private static GeneralNewActivity editor(IntentForResult[] toLibrary, PersonalPhotosActivity[] library) {
        // Logs in with a test account and gets the main screen.
        MainActivity main = login("zhangwei", "123456");
        // The menu opens as a dialog, and its news entry starts the editor with a plain start, so
        // the editor is built from getNextStartedActivity rather than through next.
        main.findViewById(R.id.main_menu_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.main_menu_news).performClick();
        GeneralNewActivity editor = Robolectric.buildActivity(GeneralNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.pick_fromLibrary_layout).performClick();
        // Fills both one-slot arrays passed by the caller: the editor's request intent for the
        // later back call, and the library screen that the tests go on clicking.
        library[0] = next(editor, PersonalPhotosActivity.class, toLibrary);
        ListView folders = library[0].findViewById(R.id.folder_listview);
        // The folder list fills asynchronously from the server; the wait ends when both folders
        // are shown.
        waitFor(() -> folders.getCount() == 2);
        assertEquals("视频素材", ((TextView) folders.getChildAt(1).findViewById(R.id.item_personal_photos_name)).getText().toString());
        return editor;
    }

    /**
     * Opens the second folder, ticks its only file and confirms, then unwinds files to library to
     * editor; the editor must then embed the resource id and its file URL.
     */
    @Test
    public void videoTickedInAFolderReturnsToTheEditor() {
        IntentForResult[] toLibrary = new IntentForResult[1], toFiles = new IntentForResult[1];
        PersonalPhotosActivity[] library = new PersonalPhotosActivity[1];
        GeneralNewActivity editor = editor(toLibrary, library);
        shadowOf((ListView) library[0].findViewById(R.id.folder_listview)).performItemClick(1);
        PersonalPhotosListActivity files = next(library[0], PersonalPhotosListActivity.class, toFiles);
        // The folder's id travels to the file screen as the folderId extra.
        assertEquals("fd2", toFiles[0].intent.getStringExtra("folderId"));
        ListView lv = files.findViewById(R.id.folder_listview);
        waitFor(() -> lv.getCount() == 1);
        assertEquals("harbour.mp4", ((TextView) lv.getChildAt(0).findViewById(R.id.item_img_name)).getText().toString());
        // Ticking the row only selects it; finish_seclect ends the screen with the selection as
        // its result.
        lv.getChildAt(0).findViewById(R.id.item_seclected).performClick();
        files.findViewById(R.id.finish_seclect).performClick();
        back(library[0], toFiles[0], files);
        back(editor, toLibrary[0], library[0]);
        String html = ((RichEditor) editor.findViewById(R.id.news_edit)).getHtml();
        // The HTML is the assertion message, so a failure prints what the editor holds.
        assertTrue(html, html.contains("paicent-data-id=\"res2003\"") && html.contains(server.baseUrl() + "files/seed/harbour.mp4"));
    }

    /**
     * The path here is library, search, search results, then the single-photo viewer, and the four
     * results unwind in reverse order of opening.
     */
    @Test
    public void photoFoundBySearchAndPickedInTheViewerReturnsToTheEditor() {
        IntentForResult[] toLibrary = new IntentForResult[1], toSearch = new IntentForResult[1], toFiles = new IntentForResult[1], toPhoto = new IntentForResult[1];
        PersonalPhotosActivity[] library = new PersonalPhotosActivity[1];
        GeneralNewActivity editor = editor(toLibrary, library);
        library[0].findViewById(R.id.search_layout).performClick();
        SearchActivity search = next(library[0], SearchActivity.class, toSearch);
        EditText field = search.findViewById(R.id.search_edittext);
        field.setText("flower");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PersonalPhotosListActivity files = next(search, PersonalPhotosListActivity.class, toFiles);
        // The results screen reached from search must hide its own search bar.
        assertFalse(ListHelp.shown(files.findViewById(R.id.search_layout)));
        ListView lv = files.findViewById(R.id.folder_listview);
        waitFor(() -> lv.getCount() == 2);
        // The bean is read before the click so the expected URL comes from the same row that the
        // viewer opens.
        PhotoBean picked = (PhotoBean) lv.getItemAtPosition(1);
        shadowOf(lv).performItemClick(1);
        PhotoActivity photo = next(files, PhotoActivity.class, toPhoto);
        // The viewer's select button must also finish the viewer, as back checks.
        photo.findViewById(R.id.seclect_iv).performClick();
        back(files, toPhoto[0], photo);
        back(search, toFiles[0], files);
        back(library[0], toSearch[0], search);
        back(editor, toLibrary[0], library[0]);
        String html = ((RichEditor) editor.findViewById(R.id.news_edit)).getHtml();
        assertTrue(html, html.contains("<img src=\"" + picked.getResUrl() + "\""));
    }

    /**
     * Covers three failures: a failed folder reload, a failed load-more of files and a failed file
     * reload.
     */
    @Test
    public void libraryListsSurviveErrorPagesAndAFailedPageIsAskedForAgain() throws Exception {
        // The extra items are added while the test holds the store's lock, as the other tests here
        // do for every store change.
        synchronized (server.store()) {
            // With these extra files the first folder lists 10 rows and then 13 after one
            // load-more, so pages hold ten rows.
            for (int i = 0; i < 11; i++) {
                Store.Resource r = new Store.Resource();
                r.id = "resx" + i;
                r.userId = "u1001";
                r.folderId = "fd1";
                r.resType = "1";
                r.resUrl = server.baseUrl() + "files/seed/flower-1.png";
                r.coverUrl = r.resUrl;
                r.oriFileName = "extra-" + i + ".png";
                r.createDate = "2020-01-01 08:00:00";
                server.store().resources.add(r);
            }
        }
        IntentForResult[] toLibrary = new IntentForResult[1], toFiles = new IntentForResult[1];
        PersonalPhotosActivity[] library = new PersonalPhotosActivity[1];
        editor(toLibrary, library);
        ListView folders = library[0].findViewById(R.id.folder_listview);
        // The next folder-list reply is a 502 whose body is HTML, not JSON.
        server.failNext("api/app/user/folder/categoryList", 502, "<html>502 Bad Gateway</html>");
        pullDown(library[0].findViewById(R.id.smart_refreshlayout));
        // A resize pass makes the list redraw from whatever the failed refresh left in its
        // adapter.
        relayout(folders);
        // Lets the failed reply arrive and be handled before the count is read.
        finishRequests();
        assertEquals(0, folders.getCount());
        // With no failure queued, a second pull loads both folders again.
        pullDown(library[0].findViewById(R.id.smart_refreshlayout));
        waitFor(() -> folders.getCount() == 2);

        shadowOf(folders).performItemClick(0);
        PersonalPhotosListActivity files = next(library[0], PersonalPhotosListActivity.class, toFiles);
        ListView lv = files.findViewById(R.id.folder_listview);
        waitFor(() -> lv.getCount() == 10);
        server.failNext("api/app/content/work/contentResourceList", 502, "");
        // The load-more reply now fails with an empty body; the ten rows already shown must stay.
        ListHelp.pullUp(files.findViewById(R.id.smart_refreshlayout));
        finishRequests();
        assertEquals(10, lv.getCount());
        ListHelp.pullUp(files.findViewById(R.id.smart_refreshlayout));
        // Reaching 13 shows that the failed second page was asked for again rather than skipped.
        waitFor(() -> lv.getCount() == 13);

        server.failNext("api/app/content/work/contentResourceList", 502, "<html>502 Bad Gateway</html>");
        pullDown(files.findViewById(R.id.smart_refreshlayout));
        // Layout passes both before and after the failed reply make the list redraw while the
        // reload is pending and after its adapter is emptied.
        relayout(lv);
        finishRequests();
        relayout(lv);
        assertEquals(0, lv.getCount());
    }
}
