/*
 * Task that reads a list of clazz elements stored under name in the given persist file.
 * BaseAsyRunnable then passes the list to an AsyReadListCallback on the main thread.
 */
package com.ql.persitst.runnable;

import com.ql.persitst.callback.AsyReadListCallback;
import com.ql.persitst.callback.BaseAsyCallBack;
import com.ql.persitst.util.PersistUtil;

import java.util.List;

public class AsyReadListRunnable<T> extends BaseAsyRunnable {

    private Class<?> clazz;
    private List<T> mResult;

    /**
     * The constructor's T is separate from the class's T. Only clazz is kept, so the cast in
     * detailRun is unchecked.
     */
    public <T> AsyReadListRunnable(String name, Class<T> clazz, String fileName, AsyReadListCallback callback) {
        super(name, fileName, callback);
        this.clazz = clazz;
    }

    @Override
    protected void detailRun() {
        // Written on the worker thread and read later by callBackAction, after the post to the
        // main thread.
        mResult = (List<T>) PersistUtil.getInstance(fileName).getList(name, clazz);
    }

    @Override
    protected void callBackAction(BaseAsyCallBack backAction) {
        AsyReadListCallback aCallBack = (AsyReadListCallback) backAction;
        aCallBack.readListFinished(mResult);
    }
}
