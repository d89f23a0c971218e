package net.velnelin.plbasiccommon.skin.support.observe;

/**
 * The source handed to SkinObserver.updateSkin; nothing in the tree notifies yet.
 */
public class SkinObservable {
}
