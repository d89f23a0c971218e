/*
 * A callback that receives the width and height of a resource once it is ready.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide.listener;

public interface PLSourceReadyListener {
    void onResourceReady(int width, int height);
}
