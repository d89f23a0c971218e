package net.velnelin.plbasiccommon.skin.support.widget;

/**
 * Should be implemented by sub-view.
 *
 */
public interface SkinCompatSupportable {

    /**
     * Apply skin.
     */
    void applySkin();
}
