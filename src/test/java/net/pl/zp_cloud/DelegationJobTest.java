/*
 * Tests the delegation management screen and the push-driven delegation notices against JobBase's
 * server, reusing ContactsJobTest's find, next, text and paging helpers. push builds a type-2
 * notification holding the stored delegation as JSON and hands it to the push SDK's message
 * handler, with the given activity set as the top task, and the app then starts a DialogActivity.
 * act taps a list row and picks an action from its AlertDialog after checking exactly which
 * actions are offered. The error tests queue failNext replies and check that the store status is
 * unchanged and that a failure toast appears.
 */
package net.pl.zp_cloud;

import static net.pl.zp_cloud.ContactsJobTest.find;
import static net.pl.zp_cloud.ContactsJobTest.next;
import static net.pl.zp_cloud.ContactsJobTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import net.pl.zp_cloud.activitys.DialogActivity;
import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.activitys.UserEntrustmentActivity;

import org.json.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import zpserver.Store;

public class DelegationJobTest extends JobBase {

    static Store.Delegate delegate(String id) {
        // get() throws NoSuchElementException when no delegation has that id.
        return server.store().delegates.stream().filter(d -> d.id.equals(id)).findFirst().get();
    }

    /** The row of the delegation list showing the delegation to toName. */
    static View row(RecyclerView list, String toName) {
        // Only laid-out children are searched, so a row off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), toName) != null) return list.getChildAt(i);
        }
        return null;
    }

    static String status(RecyclerView list, String toName) {
        View r = row(list, toName);
        // Gives null rather than throwing when the row is not shown, so waitFor conditions that
        // compare a constant against the status stay false until the row appears.
        return r == null ? null : text(r, R.id.item_entrustment_status);
    }

    /** Taps the row and picks label among the actions its dialog offers, which must be exactly labels. */
    static void act(RecyclerView list, String toName, String label, String... labels) {
        // The tap shows the action dialog, which is then taken as the latest dialog Robolectric
        // saw.
        row(list, toName).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = d.getListView();
        // The number and the order of the offered actions must match labels exactly.
        assertEquals(labels.length, items.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], items.getAdapter().getItem(i));
        // label must be one of labels; its index in labels is the item clicked.
        int at = java.util.Arrays.asList(labels).indexOf(label);
        items.performItemClick(items.getChildAt(at), at, at);
    }

    /** A push of type 2 about delegation id arriving while activity is in front, handed to the app's push message handler. */
    static void push(Activity activity, String id) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        // Code that reads the running tasks from ActivityManager sees this activity as the one in
        // front.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Store.Delegate d = delegate(id);
        // Ids, times and status come from the stored delegation; both display names are fixed
        // strings.
        JSONObject delegate = new JSONObject().put("id", d.id).put("fromUserId", d.fromUserId).put("fromUserName", "李娜")
                .put("toUserId", d.toUserId).put("toUserName", "王强").put("startTime", d.startTime).put("endTime", d.endTime)
                .put("status", d.status);
        JSONObject form = new JSONObject().put("type", "2").put("delegate", delegate);
        // The form is sent as a JSON string inside extra, next to a title and text for the
        // notification body.
        UMessage msg = new UMessage(new JSONObject().put("msg_id", "m" + id).put("display_type", "notification")
                .put("body", new JSONObject().put("title", "委托").put("text", "委托通知"))
                .put("extra", new JSONObject().put("form", form.toString())));
        // The message goes straight to the handler registered with PushAgent, skipping the SDK's
        // own delivery.
        PushAgent.getInstance(activity).getMessageHandler().handleMessage(activity.getApplication(), msg);
    }

    @Test
    public void managementListsDelegationsAndResendsAndClosesThem() {
        MainActivity main = login("zhangwei", "123456");
        main.findViewById(R.id.user_entrustment_tv).performClick();
        UserEntrustmentActivity ue = next(main, UserEntrustmentActivity.class);
        RecyclerView list = ue.findViewById(R.id.entrustment_recyclerview);
        // A rejected delegation offers only resend.
        waitFor(() -> "已拒绝".equals(status(list, "赵敏")));
        assertEquals("我", text(row(list, "赵敏"), R.id.item_entrustment_fromUserName));

        act(list, "赵敏", "重新发送", "重新发送");
        // Resending sets the status shown back to undecided and the store's status to 0.
        waitFor(() -> "未处理".equals(status(list, "赵敏")));
        assertEquals(0, delegate("d2").status);

        // Once resent, the dialog offers both resend and close.
        act(list, "赵敏", "关闭委托", "重新发送", "关闭委托");
        waitFor(() -> "委托作废".equals(status(list, "赵敏")));
        assertEquals(5, delegate("d2").status);
    }

    @Test
    public void noticeIsAnsweredAndTheSenderSeesTheOutcome() throws Exception {
        MainActivity lina = login("lina", "123456");
        push(lina, "d1");
        // The sender gets a DialogActivity that finishes at once while the delegation is
        // undecided.
        DialogActivity notMine = next(lina, DialogActivity.class);
        assertTrue(notMine.isFinishing());

        MainActivity wq = login("wangqiang", "123456");
        push(wq, "d1");
        // The receiver gets the dialog asking them to agree.
        DialogActivity ask = next(wq, DialogActivity.class);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("李娜委托你处理他的待办事项", text(warn, R.id.dialog_wt_name_tv));
        warn.findViewById(R.id.agree).performClick();
        assertTrue(ask.isFinishing());
        // Agreeing sets the store's status to 1.
        waitFor(() -> delegate("d1").status == 1);

        lina = login("lina", "123456");
        push(lina, "d1");
        // After the answer, the sender gets an outcome dialog whose continue button opens the
        // management screen.
        DialogActivity told = next(lina, DialogActivity.class);
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("委托被接受", text(end, R.id.title));
        assertEquals("你对王强的委托已被接受", text(end, R.id.name_tv));
        end.findViewById(R.id.continue_tv).performClick();
        assertTrue(told.isFinishing());
        UserEntrustmentActivity ue = next(told, UserEntrustmentActivity.class);
        RecyclerView list = ue.findViewById(R.id.entrustment_recyclerview);
        waitFor(() -> "已同意".equals(status(list, "王强")));
    }

    @Test
    public void managementSurvivesErrorPagesAndAFailedPageIsAskedForAgain() {
        synchronized (server.store()) {
            // Ten more delegations from u1004 to u1003, all with status 2, are added under the
            // store's monitor.
            for (int i = 0; i < 10; i++) {
                Store.Delegate d = new Store.Delegate();
                d.id = "dz" + i; d.fromUserId = "u1004"; d.toUserId = "u1003"; d.status = 2;
                d.startTime = "2020-03-01 08:00:00"; d.endTime = "2020-03-02 08:00:00"; d.createDate = "2020-02-0" + (i % 9 + 1) + " 08:00:00";
                server.store().delegates.add(d);
            }
        }
        MainActivity main = login("zhaomin", "123456");
        main.findViewById(R.id.user_entrustment_tv).performClick();
        UserEntrustmentActivity ue = next(main, UserEntrustmentActivity.class);
        RecyclerView list = ue.findViewById(R.id.entrustment_recyclerview);
        SmartRefreshLayout layout = ue.findViewById(R.id.smart_refreshlayout);
        // Together with the seeded one, that makes eleven for this user, ten on the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        server.failNext("api/app/user/delegate/list", 502, "<html>502 Bad Gateway</html>");
        ContactsJobTest.loadMoreAndWait(ue, list);
        ContactsJobTest.loadMore(ue, list);
        // The page that failed is asked for again and brings the eleventh.
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        server.failNext("api/app/user/delegate/list", 502, "");
        ContactsJobTest.refresh(layout);
        // The first refresh gets the empty 502, and the second, which starts only once the first
        // is idle, puts back the first page of ten.
        ContactsJobTest.refresh(layout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        server.failNext("api/app/user/delegate/reSend", 502, "<html>502 Bad Gateway</html>");
        act(list, "王强", "重新发送", "重新发送");
        // A resend that fails shows a failure toast.
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answerThatDoesNotGoThroughLeavesTheDelegationOpenAndFailureIsShown() throws Exception {
        // Sets d1 to status 0 so it is open before each answer.
        synchronized (server.store()) { delegate("d1").status = 0; }
        MainActivity wq = login("wangqiang", "123456");
        String p = "api/app/user/delegate/process";
        // error pages, then a reply that is no answer at all (as from a network that is not there)
        String[][] replies = {{"502", "<html>502 Bad Gateway</html>"}, {"502", ""}, {"200", "<html>请先连接网络</html>"}};
        for (String[] r : replies) {
            // Each pass queues one bad reply for the process call, and finishRequests lets it
            // complete before the store is checked.
            server.failNext(p, Integer.parseInt(r[0]), r[1]);
            push(wq, "d1");
            DialogActivity ask = next(wq, DialogActivity.class);
            ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
            assertTrue(ask.isFinishing());
            finishRequests();
            // The delegation stays open after each reply; the last reply is a 200 whose body is
            // HTML, not an answer.
            assertEquals(0, delegate("d1").status);
        }
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }
}
