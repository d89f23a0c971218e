/*
 * Robolectric tests of the person screen that opens from the contacts list, run against the test
 * server. The screen loads the person again from the server, shows their details, and toggles a
 * star that adds them to or removes them from the logged-in user's frequent contacts in the store.
 * It also offers a call dialog and a delegation screen. The star is disabled until the person has
 * loaded and again while a star request is running, so tests wait on isEnabled. The second test
 * queues one 502 response with failNext before each tap and runs finishRequests before asserting.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.ContactsJobTest.next;
import static net.pl.zp_cloud.ContactsJobTest.row;
import static net.pl.zp_cloud.ContactsJobTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import net.pl.zp_cloud.activitys.EntrustmentActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.PersonMessageActivity;
import net.pl.zp_cloud.activitys.UserTXLActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonJobTest extends JobBase {

    /**
     * Reads the resource the star drawable was created from, which is how the tests tell the
     * starred icon (contact_star_pre) from the plain one (contact_star_nor).
     */
    static int star(PersonMessageActivity p) {
        return shadowOf(((ImageView) p.findViewById(R.id.star)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void personIsRefreshedStarTogglesCallDialsAndDelegationOpens() {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        waitFor(() -> row(list, "李娜") != null);
        // The position is changed on the server after the list has loaded, so seeing 总编辑 shows the
        // person screen fetches the user again instead of reusing the list row.
        server.store().users.stream().filter(u -> u.id.equals("u1002")).findFirst().get().position = "总编辑";
        row(list, "李娜").performClick();
        PersonMessageActivity p = next(txl, PersonMessageActivity.class);
        waitFor(() -> p.findViewById(R.id.star).isEnabled());
        assertEquals("总编辑", text(p, R.id.main_position));
        assertEquals("李娜", text(p, R.id.text_head_name));
        assertEquals("编辑中心", text(p, R.id.user_org));
        // 李娜 starts starred, since u1002 is among u1001's frequent contacts.
        assertEquals(R.mipmap.contact_star_pre, star(p));

        // Each tap flips both the icon and membership in u1001's frequent set; the waits cover the
        // request in flight.
        p.findViewById(R.id.star).performClick();
        waitFor(() -> star(p) == R.mipmap.contact_star_nor);
        assertFalse(server.store().frequent.get("u1001").contains("u1002"));
        p.findViewById(R.id.star).performClick();
        waitFor(() -> star(p) == R.mipmap.contact_star_pre);
        assertTrue(server.store().frequent.get("u1001").contains("u1002"));

        // With CALL_PHONE granted, the call dialog leads straight to an ACTION_CALL intent on a
        // tel: URI of the shown number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        p.findViewById(R.id.telephone_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("0574-87000002", text(call, R.id.number_tv));
        call.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0574-87000002", dial.getDataString());

        // The delegation screen receives the person's id and name as the userId and userName
        // extras.
        p.findViewById(R.id.send_wt_tv).performClick();
        Intent wt = shadowOf(p).getNextStartedActivity();
        assertEquals(EntrustmentActivity.class.getName(), wt.getComponent().getClassName());
        assertEquals("u1002", wt.getStringExtra("userId"));
        assertEquals("李娜", wt.getStringExtra("userName"));
    }

    @Test
    public void errorPagesLeaveThePersonScreenAndItsStarUsable() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        waitFor(() -> row(list, "李娜") != null);
        server.failNext("api/app/user/getUser", 502, "<html>502 Bad Gateway</html>");
        row(list, "李娜").performClick();
        PersonMessageActivity failed = next(txl, PersonMessageActivity.class);
        finishRequests();
        // When getUser fails, the star stays disabled while the name is still shown, presumably
        // from the list row.
        assertFalse(failed.findViewById(R.id.star).isEnabled());
        assertEquals("李娜", text(failed, R.id.text_head_name));

        row(list, "李娜").performClick();
        PersonMessageActivity p = next(txl, PersonMessageActivity.class);
        waitFor(() -> p.findViewById(R.id.star).isEnabled());
        assertEquals(R.mipmap.contact_star_pre, star(p));
        // A failed delete toasts its message and keeps the star at pre. A later successful tap
        // clears it to nor.
        server.failNext("api/app/frequentuser/delete", 502, "<html>502 Bad Gateway</html>");
        p.findViewById(R.id.star).performClick();
        finishRequests();
        assertEquals("删除常用联系人失败", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.contact_star_pre, star(p));
        p.findViewById(R.id.star).performClick();
        waitFor(() -> star(p) == R.mipmap.contact_star_nor && p.findViewById(R.id.star).isEnabled());
        // A failed add with an empty body toasts and leaves the star enabled, so the next tap can
        // retry and succeed.
        server.failNext("api/app/frequentuser/add", 502, "");
        p.findViewById(R.id.star).performClick();
        finishRequests();
        assertEquals("添加常用联系人失败", ShadowToast.getTextOfLatestToast());
        assertTrue(p.findViewById(R.id.star).isEnabled());
        p.findViewById(R.id.star).performClick();
        waitFor(() -> star(p) == R.mipmap.contact_star_pre);
    }
}
