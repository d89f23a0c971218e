package net.pl.zp_cloud.adapters;

import android.content.Context;

import net.pl.zp_cloud.bean.GrgjBean;

import java.util.List;

/**
 * Manuscripts the user has already handled, shown as the personal manuscript rows are: title, flow
 * status and last change time. The list is owned by the screen, which only clears and appends to it.
 */
public class DoneDocAdapter extends GrgjAdapter {

    public DoneDocAdapter(Context context, List<GrgjBean> dataList) {
        super(context, dataList);
    }
}
