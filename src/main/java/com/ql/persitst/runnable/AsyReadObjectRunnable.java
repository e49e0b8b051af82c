/*
 * Task that reads one object of type clazz stored under name in the given persist file.
 * BaseAsyRunnable then passes it to an AsyReadObjectCallback on the main thread.
 */
package com.ql.persitst.runnable;

import com.ql.persitst.callback.AsyReadObjectCallback;
import com.ql.persitst.callback.BaseAsyCallBack;
import com.ql.persitst.util.PersistUtil;

public class AsyReadObjectRunnable<T> extends BaseAsyRunnable {

    private Class<?> clazz;
    private T mResult;

    /**
     * The constructor's T shadows the class's T, so nothing ties clazz to the result type and the
     * cast in detailRun is unchecked.
     */
    public <T> AsyReadObjectRunnable(String name, Class<T> clazz, String fileName, AsyReadObjectCallback callback) {
        super(name, fileName, callback);
        this.clazz = clazz;
    }

    @Override
    protected void detailRun() {
        mResult = (T) PersistUtil.getInstance(fileName).getObject(name, clazz);
    }

    @Override
    protected void callBackAction(BaseAsyCallBack backAction) {
        // A callback of another type fails here with ClassCastException, and a null one fails with
        // NullPointerException.
        AsyReadObjectCallback aCallBack = (AsyReadObjectCallback) backAction;
        aCallBack.readObjectFinished(mResult);
    }
}
