package net.pl.zp_cloud;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.fragments.ReviewNewsListFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zpserver.Store;

/**
 * An expired token is refreshed through RefreshToken and the screen's request runs again; a refused
 * refresh shows the server's message and does not stop a later one.
 */
public class TokenTest extends JobBase {

    private static boolean shows(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof GrgjBean && title.equals(((GrgjBean) item).getTitle())) return true;
        }
        return false;
    }

    /** The personal list shows the title and the 待审 tab's first load has ended: no request is left with the old token. */
    private static boolean loaded(MainActivity main, String title) {
        ReviewNewsListFragment review = ListHelp.frag(main.getSupportFragmentManager(), ReviewNewsListFragment.class, "1");
        return review != null && shows(main.findViewById(R.id.grgj_listview), title)
                && ((SmartRefreshLayout) review.getView().findViewById(R.id.smart_refreshlayout)).getState() == RefreshState.None;
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {100, 140, 300, 500};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheListLoadsAgain() {
        // A writer who also reviews: the 待办 tab's list sets its own refresh listener after this one.
        synchronized (server.store()) { server.store().users.get(0).permissions.add(23); }
        MainActivity main = login("zhangwei", "123456");
        ListView list = main.findViewById(R.id.grgj_listview);
        waitFor(() -> loaded(main, "城区老旧小区改造进展"));
        String oldToken = AppPreference.getUserPreference().getToken();
        String oldRefresh = AppPreference.getUserPreference().getRefreshToken();

        server.expireTokens();
        synchronized (server.store()) {
            for (Store.Doc d : server.store().manuscripts) if (d.id.equals("m1")) d.title = "城区老旧小区改造完工";
        }
        SmartRefreshLayout refresh = main.findViewById(R.id.smart_refreshlayout);
        waitFor(() -> refresh.getState() == RefreshState.None);
        pullDown(refresh);
        waitFor(() -> shows(list, "城区老旧小区改造完工"));
        assertNotEquals(oldToken, AppPreference.getUserPreference().getToken());
        assertNotEquals(oldRefresh, AppPreference.getUserPreference().getRefreshToken());
        // The carousel's 11 may start a second refresh once the first has ended: every refresh ends.
        waitFor(() -> !MyApplication.getInstance().isRefreshedToken && refresh.getState() == RefreshState.None);

        // A refused refresh shows its message; after logging in again a later expiry is refreshed.
        server.expireTokens();
        server.expireRefreshTokens();
        pullDown(refresh);
        waitFor(() -> "refresh token无效或已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity again = login("zhangwei", "123456");
        ListView listAgain = again.findViewById(R.id.grgj_listview);
        SmartRefreshLayout refreshAgain = again.findViewById(R.id.smart_refreshlayout);
        waitFor(() -> refreshAgain.getState() == RefreshState.None && loaded(again, "城区老旧小区改造完工"));
        server.expireTokens();
        synchronized (server.store()) {
            for (Store.Doc d : server.store().manuscripts) if (d.id.equals("m2")) d.title = "春季花展闭幕";
        }
        pullDown(refreshAgain);
        waitFor(() -> shows(listAgain, "春季花展闭幕"));
    }
}
