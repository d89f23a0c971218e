// Stand-in for Matisse's Filter (com.zhihu.matisse.filter): decides whether a picked item may be taken.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** The types this filter looks at; other items pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null when the item may be taken, else why not. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            boolean match = item.mimeType != null ? type.toString().equalsIgnoreCase(item.mimeType)
                    : type.checkType(context.getContentResolver(), item.getContentUri());
            if (match) return true;
        }
        return false;
    }
}
