/*
 * Reports int progress counts, then a single ready or failure outcome.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide.listener;

public interface PLProgressLoadListener {
    void update(int bytesRead, int contentLength);

    void onResourceReady();

    void onException();

}
