/*
 * A callback pair reporting whether an image save succeeded or failed.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide.listener;

public interface PLImageSaveListener {

    void onSaveSuccess();

    void onSaveFail();
}
