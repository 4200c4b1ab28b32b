// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): download progress.
package com.lzy.okgo.model;

public class Progress {
    /** currentSize / totalSize, 0 when the size is unknown. */
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
