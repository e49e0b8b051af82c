// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.model;

/** Upload or download progress: bytes done, bytes in all, and their ratio from 0 to 1. */
public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;
}
