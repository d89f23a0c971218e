package net.pl.zp_cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures every row and takes their full height, so it can sit inside a
 * ScrollView (news detail, search history, live members) without scrolling on its own.
 */
public class ListViewNew extends ListView {

    public ListViewNew(Context context) {
        super(context);
    }

    public ListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry: ListView then measures all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
