/*
 * Receives loading progress as int counts of bytes read and total length.
 */
package net.velnelin.plbasiccommon.imageLoder.Glide.listener;

/**
* 加载进度监听
*/
public interface PLProgressUIListener {
    void update(int bytesRead, int contentLength);
}
