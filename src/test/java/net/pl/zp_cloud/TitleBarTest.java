/*
 * Lays out each of the helper library's two CustomTitleBar classes once, at an exact width of 480
 * pixels, with a 120-pixel left button and no right button. It then checks where the title lands
 * and, for the base bar, where the divider sits.
 */
package net.pl.zp_cloud;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper library's two title bars: the title centred and clear of the side buttons, the divider beneath. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    private static View button(Context c) {
        TextView b = new TextView(c);
        b.setText("返回");
        b.setWidth(120);
        return b;
    }

    /**
     * The height is measured UNSPECIFIED so the bar picks its own height. layout then uses that
     * measured height, so getHeight afterwards matches what measure chose.
     */
    private static void layoutOnce(View bar) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 480, bar.getMeasuredHeight());
    }

    @Test
    public void baseBarCentresTheTitleAboveTheDivider() {
        Context c = RuntimeEnvironment.getApplication();
        net.velnelin.plbasiccommon.base.CustomTitleBar bar = new net.velnelin.plbasiccommon.base.CustomTitleBar(c);
        bar.setBt_left(button(c));
        bar.setCenterText("标题");
        layoutOnce(bar);
        TextView title = bar.getTv_center();
        // Centred means equal gaps on both sides, so the left edge equals 480 minus the right
        // edge. For example, a 200-pixel title must span 140 to 340.
        assertEquals(480 - title.getRight(), title.getLeft());
        // The divider's top sits one pixel above the bar's bottom edge, and it spans the full
        // measured width.
        assertEquals(bar.getHeight() - 1, bar.getDivider().getTop());
        assertEquals(480, bar.getDivider().getWidth());
    }

    @Test
    public void widgetBarKeepsTheTitleClearOfTheSideButtonsOnItsFirstLayout() {
        Context c = RuntimeEnvironment.getApplication();
        net.velnelin.plbasiccommon.widget.CustomTitleBar bar = new net.velnelin.plbasiccommon.widget.CustomTitleBar(c);
        bar.setBt_left(button(c));
        bar.setCenterText("一个很长很长很长很长很长很长很长的标题");
        layoutOnce(bar);
        // The long title is wider than the bar, so it is clipped between the 120-pixel left button
        // and a matching 120-pixel margin on the right (480 − 120 = 360), although no right button
        // was set.
        assertEquals(120, bar.getTv_center().getLeft());
        assertEquals(360, bar.getTv_center().getRight());
    }
}
