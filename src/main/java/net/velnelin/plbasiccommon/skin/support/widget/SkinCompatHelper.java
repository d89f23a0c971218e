/*
 * A base class for widget skin helpers, with an id filter they share.
 */
package net.velnelin.plbasiccommon.skin.support.widget;

/**
 * 控件的 helper 类
 *
 */

public abstract class SkinCompatHelper {

    public static final int INVALID_ID = 0;
    protected static final String SYSTEM_ID_PREFIX = "1";

    /**
     * Ids whose hex form starts with "1" are rejected, so 0x01080000 ("1080000") returns 0, while
     * 0x7f080001 is returned unchanged.
     */
    public static final int checkResourceId(int resId) {
        if (Integer.toHexString(resId).startsWith(SYSTEM_ID_PREFIX))
            return INVALID_ID;
        return resId;
    }

    public abstract void applySkin();
}
