/*
 * Tests creating a delegation. Logged in as zhangwei (u1001), the test swipes a contact row to
 * open the delegation screen, then fills the start and end through the calendar screen. pick
 * drives the calendar's month list and time popup. choose opens the calendar from a row, checks
 * which field it was asked for and hands its result back by hand. toastWt reads the app's custom
 * toast layout. The tests check the missing-date and end-before-start messages, the formatted
 * fields, and the stored Delegate record. They also check that a 502 on save leaves the screen
 * open and stores nothing.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.ContactsJobTest.find;
import static net.pl.zp_cloud.ContactsJobTest.next;
import static net.pl.zp_cloud.ContactsJobTest.pos;
import static net.pl.zp_cloud.ContactsJobTest.row;
import static net.pl.zp_cloud.ContactsJobTest.swipe;
import static net.pl.zp_cloud.ContactsJobTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import net.pl.zp_cloud.activitys.CalendarActivity;
import net.pl.zp_cloud.activitys.EntrustmentActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.UserTXLActivity;
import net.pl.zp_cloud.calendar.MNCalendarVertical;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import zpserver.Store;

public class EntrustmentJobTest extends JobBase {

    /** In the picker, taps day of next month and sets hour:minute in the time popup. */
    static void pick(CalendarActivity cal, int day, int hour, int minute) {
        // The month list is the second child of the calendar view. Adapter position 1 is rendered
        // as the month after the current one, so every day picked lies in next month.
        ListView months = (ListView) ((MNCalendarVertical) cal.findViewById(R.id.mnCalendarVertical)).getChildAt(1);
        View month = months.getAdapter().getView(1, null, months);
        // find looks up the day cell by its text, so day 10 means the view showing "10".
        find(month, String.valueOf(day)).performClick();
        // The time dialog is the latest PopupWindow the application showed after the day tap.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TimePicker time = pop.getContentView().findViewById(R.id.calendar_pop_time);
        time.setHour(hour);
        time.setMinute(minute);
        // Confirming a valid time finishes the calendar with a result. An invalid one leaves it
        // open with a toast, as the end-before-start case checks.
        pop.getContentView().findViewById(R.id.calendar_pop_sure).performClick();
    }

    /** Opens the picker from the row clicked, picks, and hands its result back. */
    static void choose(EntrustmentActivity wt, int rowId, int type, int day, int hour, int minute) {
        wt.findViewById(rowId).performClick();
        // peek leaves the intent queued, so next can still build the CalendarActivity from it.
        Intent i = shadowOf(wt).peekNextStartedActivity();
        // The tests pass 1 for the start row and 2 for the end row.
        assertEquals(type, i.getIntExtra("Choose_Time_Type", 0));
        CalendarActivity cal = next(wt, CalendarActivity.class);
        pick(cal, day, hour, minute);
        assertTrue(cal.isFinishing());
        // The calendar's result code and intent are delivered to the delegation screen through
        // receiveResult, matched on the intent that started the calendar.
        shadowOf(wt).receiveResult(i, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
    }

    static String toastWt() {
        // The toast uses its own layout, so its text is read from the toast_text view instead of
        // the plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Logs in as the writer and opens a delegation to 李娜 by swiping her row in the contacts. */
    static EntrustmentActivity delegationToLina() throws Exception {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_txl_cardview).performClick();
        UserTXLActivity txl = next(main, UserTXLActivity.class);
        RecyclerView list = txl.findViewById(R.id.recycleview);
        waitFor(() -> row(list, "李娜") != null);
        swipe(list, pos(list, "李娜"), 1);
        EntrustmentActivity wt = next(txl, EntrustmentActivity.class);
        return wt;
    }

    @Test
    public void delegationNeedsBothDatesAndIsSent() throws Exception {
        EntrustmentActivity wt = delegationToLina();
        assertEquals("李娜", text(wt, R.id.name_tv));

        // Start: day 10 of next month at 9:30.
        choose(wt, R.id.starttime_layout, 1, 10, 9, 30);
        wt.findViewById(R.id.send_wt_tv).performClick();
        // With only a start chosen, sending is refused with the date prompt.
        assertEquals("请选择委托日期", ShadowToast.getTextOfLatestToast());

        // An end before the start is refused in the picker.
        wt.findViewById(R.id.endtime_layout).performClick();
        CalendarActivity cal = next(wt, CalendarActivity.class);
        // Day 8 at 18:05 is before the start on day 10, so the calendar stays open and shows the
        // ordering message.
        pick(cal, 8, 18, 5);
        assertFalse(cal.isFinishing());
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());

        choose(wt, R.id.endtime_layout, 2, 12, 18, 5);
        Calendar c = Calendar.getInstance();
        // The expected month is computed the way the picker chooses it. add(MONTH) carries the
        // year, so in December the ym prefix below reads next year's January.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        String month = new SimpleDateFormat("MM").format(c.getTime());
        assertEquals(month + "月10日", text(wt, R.id.start_date_tv));
        // Times show in 12-hour form with a morning or afternoon prefix: 9:30 gives 上午9:30, and
        // 18:05 gives 下午6:05.
        assertEquals("上午9:30", text(wt, R.id.start_time_tv));
        assertEquals(month + "月12日", text(wt, R.id.end_date_tv));
        assertEquals("下午6:05", text(wt, R.id.end_time_tv));

        // The new record is expected to be appended, so it lands at the old size as its index.
        int before = server.store().delegates.size();
        wt.findViewById(R.id.send_wt_tv).performClick();
        waitFor(wt::isFinishing);
        assertEquals("成功发起委托", toastWt());
        assertEquals(before + 1, server.store().delegates.size());
        Store.Delegate d = server.store().delegates.get(before);
        assertEquals("u1001", d.fromUserId);
        assertEquals("u1002", d.toUserId);
        String ym = new SimpleDateFormat("yyyy-MM-").format(c.getTime());
        // Times are stored as yyyy-MM-dd HH:mm:ss, with the seconds always zero from the picker.
        assertEquals(ym + "10 09:30:00", d.startTime);
        assertEquals(ym + "12 18:05:00", d.endTime);
        // A newly created delegation has status 0.
        assertEquals(0, d.status);
    }

    @Test
    public void aDelegationAnsweredWithAnErrorPageShowsItFailedAndStays() throws Exception {
        EntrustmentActivity wt = delegationToLina();
        choose(wt, R.id.starttime_layout, 1, 10, 9, 30);
        choose(wt, R.id.endtime_layout, 2, 12, 18, 5);
        int before = server.store().delegates.size();
        // Both an HTML error page and an empty body are tried on the same open screen.
        for (String page : new String[]{"<html>502 Bad Gateway</html>", ""}) {
            server.failNext("api/app/user/delegate/saveDelegate", 502, page);
            wt.findViewById(R.id.send_wt_tv).performClick();
            finishRequests();
            assertEquals("发起委托失败", toastWt());
            // After each failure the screen stays open so the user can send again.
            assertFalse(wt.isFinishing());
        }
        // Neither failed send left a record.
        assertEquals(before, server.store().delegates.size());
    }
}
