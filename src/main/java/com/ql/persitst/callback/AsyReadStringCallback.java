/*
 * Receives the string value produced by an asynchronous string read.
 */
package com.ql.persitst.callback;

/**
 * 读取字符串的值回调
 *
 */
public interface AsyReadStringCallback extends BaseAsyCallBack {

    public void readStringFinished(String result);

}
