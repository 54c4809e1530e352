// Stand-in for OkGo 3 Progress (library not served): bytes sent or received so far, of the total (-1 if unknown).
package com.lzy.okgo.model;

public class Progress {

    public final long currentSize;
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
