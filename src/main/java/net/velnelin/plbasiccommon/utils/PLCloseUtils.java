/*
 * Closes any number of Closeables in one call, swallowing the IOException of each close.
 */
package net.velnelin.plbasiccommon.utils;

import java.io.Closeable;
import java.io.IOException;

public final class PLCloseUtils {

    private PLCloseUtils() {
    }

    /**
     * Closes each non-null stream; failures are ignored.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                // Each close has its own try, so one failing stream does not stop the rest;
                // exceptions other than IOException still propagate.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
