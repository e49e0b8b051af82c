/*
 * Notified, with no arguments, once an asynchronous write has completed.
 */
package com.ql.persitst.callback;

/**
 * 写入完成回调
 *
 */
public interface AsyWriteCallback extends BaseAsyCallBack {

    public void writeFinished();

}
