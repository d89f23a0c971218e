/*
 * Checks MainActivity after a real login: paging between the two tabs, the upload count badge
 * built from local Upload rows, the "+" create menu, the drawer entries and logout. Upload rows go
 * into the local database before login so the badge has something to count. The click helper
 * presses a view and takes the intent it started. A second test checks that a user without writing
 * permission gets a toast instead of the menu.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.*;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.views.DialogMainMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen MainActivity: tabs, the create menu, the drawer, the upload badge and logout. */
public class MainTest extends JobBase {

    /**
     * Returns null if the click started nothing; the intent is removed from the queue, so each
     * call sees only its own click.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsTabsMenuDrawerBadgeAndLogsOut() {
        UploadManager uploads = UploadManager.getInstance(RuntimeEnvironment.getApplication());
        // Three rows belong to u1001 with states 2, 4 and 5, and one row of state 2 belongs to
        // another user. The badge below shows 2, so only two of the three states are counted and
        // the other user's row is left out.
        for (int state : new int[]{2, 4, 5}) {
            uploads.insertObject(new Upload(null, "t" + state, "{}", state, 0, 0, 0, false, "u1001", 0));
        }
        uploads.insertObject(new Upload(null, "other", "{}", 2, 0, 0, 0, false, "u1002", 0));

        MainActivity main = login("zhangwei", "123456");
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // dbsx_layout switches the pager to page 1 and grgj_layout back to page 0.
        main.findViewById(R.id.dbsx_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.grgj_layout).performClick();
        assertEquals(0, pager.getCurrentItem());

        TextView badge = main.findViewById(R.id.upload_file_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("张伟", ((TextView) main.findViewById(R.id.main_userName)).getText().toString());
        ImageView avatar = main.findViewById(R.id.main_userImage);
        // The placeholder is 48 px; the server's picture is cut to the view's size.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == avatar.getWidth());

        // The menu is a DialogMainMenu whose grid lists the four editors in a fixed order.
        main.findViewById(R.id.main_menu_layout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DialogMainMenu && menu.isShowing());
        GridView grid = menu.findViewById(R.id.menu_gridview);
        String[] names = {"普通新闻", "图片新闻", "视频新闻", "视频直播"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        // The clicked cell is a view freshly made by getView, so the click handling must come with
        // the view itself and not from the grid's item listener; the click opens the text editor
        // and closes the dialog.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(GeneralNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShowing());

        // Each drawer view id is paired with the screen it must open; each screen is then built
        // from the very intent MainActivity made, and it must not finish itself during setup.
        Object[][] entries = {
                {R.id.user_txl_cardview, UserTXLActivity.class}, {R.id.user_entrustment_tv, UserEntrustmentActivity.class},
                {R.id.user_file_tv, FileTransferActivity.class}, {R.id.user_push_setting, SettingActivity.class},
                {R.id.user_done_tv, DoneDocActivity.class}, {R.id.user_zhibo_task, ZhiboTaskActivity.class},
                {R.id.user_manuscript_tv, PublicManuscriptActivity.class}};
        for (Object[] e : entries) {
            Intent intent = click(main, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(((Class<? extends Activity>) e[1]), intent).setup().get();
            assertFalse(screen.isFinishing());
        }

        // Logout restarts LoginActivity with exactly NEW_TASK and CLEAR_TASK set and clears the
        // token, user id and real name, while the login form still shows the last user name.
        Intent out = click(main, R.id.exit_login);
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());
        assertEquals("", AppPreference.getUserPreference().getToken());
        assertEquals("", AppPreference.getUserPreference().getUserId());
        assertEquals("", AppPreference.getUserPreference().getRealName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, out).setup().get();
        assertEquals("zhangwei", ((TextView) login.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void createMenuWithoutWritingPermissionShowsMessage() {
        // This user lacks the writing permission, so the menu button only toasts and no dialog is
        // ever shown.
        MainActivity main = login("wangqiang", "123456");
        main.findViewById(R.id.main_menu_layout).performClick();
        assertEquals("您没有编写稿件的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
