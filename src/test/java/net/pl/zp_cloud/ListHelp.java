package net.pl.zp_cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.pl.zp_cloud.activitys.NewsDetailActivity;

import org.junit.Assert;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zpserver.Store;

/** Helpers for the list jobs: finding fragments, pulling a list up as a user does, and seeding items. */
final class ListHelp {

    private ListHelp() {
    }

    /** The first fragment of the class, searched through the child managers; with a "type" argument it must match. */
    static <T extends Fragment> T frag(FragmentManager fm, Class<T> c, Object arg) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f) && (arg == null || arg.equals(f.getArguments().get(arg instanceof Integer ? "COMMENTTYPE" : "type")))) {
                return c.cast(f);
            }
            T inner = frag(f.getChildFragmentManager(), c, arg);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Scrolls the list to its end and drags upwards past the footer, so the layout asks for the next page. */
    static void pullUp(SmartRefreshLayout layout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View c = layout.getChildAt(i);
            if (c instanceof ListView) ((ListView) c).setSelection(((ListView) c).getCount() - 1);
            if (c instanceof RecyclerView) ((RecyclerView) c).scrollToPosition(((RecyclerView) c).getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y0 = layout.getHeight() * 0.9f, dy = layout.getHeight() * 0.08f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 - i * dy, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y0 - 10 * dy, 0));
    }

    /** Adds n manuscripts of the given status, media type, priority and systems, older than every seeded one. */
    static List<Store.Doc> addDocs(Store st, int n, int status, String mediaType, String priority, String systems) {
        List<Store.Doc> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Store.Doc d = new Store.Doc();
            d.id = "x" + status + "-" + i;
            d.title = "旧稿" + status + "-" + i;
            d.mediaType = mediaType;
            d.flowStatus = status;
            d.priority = priority;
            d.selectedSystem = systems;
            d.publishType = "1";
            d.channelType = "YP";
            d.createUserId = "u1001";
            d.content = "<p>旧稿</p>";
            d.createDate = d.modifyDate = "2020-01-0" + (1 + i % 9) + " 08:00:00";
            st.manuscripts.add(d);
            out.add(d);
        }
        return out;
    }

    static Store.Doc doc(Store st, String id) {
        for (Store.Doc d : st.manuscripts) if (d.id.equals(id)) return d;
        return null;
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The manuscript's title once the detail has loaded it, else null. */
    static String detailTitle(NewsDetailActivity d) {
        String t = ((TextView) d.findViewById(R.id.news_title)).getText().toString();
        return t.isEmpty() ? null : t;
    }

    /** A preview shows no edit bar and none of the workflow buttons. */
    static void assertReadOnly(NewsDetailActivity d) {
        for (int id : new int[]{R.id.notice, R.id.check_layout, R.id.post_layout, R.id.tv_withdraw, R.id.paper_medium}) {
            Assert.assertFalse(shown(d.findViewById(id)));
        }
    }
}
