/*
 * Receives byte progress as long counts, plus a flag for completion.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide.listener;

public interface PLProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
