/*
 * Receives the object that AsyReadObjectRunnable reads, delivered on the main thread.
 */
package com.ql.persitst.callback;

/**
 * 读取object的值回调
 *
 */
public interface AsyReadObjectCallback<T> extends BaseAsyCallBack {

    public void readObjectFinished(T result);

}
