/*
 * Base for persistence tasks. run calls detailRun on the current thread, then delivers the result
 * through callBackAction on the main thread. It posts the delivery when off the main looper and
 * calls it directly when already on it.
 */
package com.ql.persitst.runnable;

import android.os.Handler;
import android.os.Looper;

import com.ql.persitst.callback.BaseAsyCallBack;

/**
 * 给runnable 提供可以直接获取到 name, 文件名称 的父类
 *
 */
public abstract class BaseAsyRunnable implements Runnable {
    protected String name;
    protected String fileName;
    protected BaseAsyCallBack mCallBack;

    /**
     * Subclasses cast callBack to their own callback type when delivering, so it must match the
     * subclass.
     */
    public BaseAsyRunnable(String dataKey, String fileName, BaseAsyCallBack callBack) {
        this.name = dataKey;
        this.fileName = fileName;
        this.mCallBack = callBack;
    }

    @Override
    public void run() {
        detailRun();
        // On a plain worker thread, myLooper() returns null, which also differs from the main
        // looper, so such threads always post the callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBackAction(mCallBack);
                }
            });
        } else {
            callBackAction(mCallBack);
        }
    }

    /**
     * 子类实现
     */
    protected abstract void detailRun();

    /**
     * 子类实现
     */
    protected abstract void callBackAction(BaseAsyCallBack backAction);
}
