/*
 * Called by a SkinObservable, which passes itself and an arbitrary reason object.
 */
package net.velnelin.plbasiccommon.skin.support.observe;

public interface SkinObserver {
  void updateSkin(SkinObservable observable, Object reason);
}
