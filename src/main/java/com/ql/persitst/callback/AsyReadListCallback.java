/*
 * Receives the list that AsyReadListRunnable reads, delivered on the main thread.
 */
package com.ql.persitst.callback;

import java.util.List;

public interface AsyReadListCallback<T> extends BaseAsyCallBack{

    public void readListFinished(List<T> result);

}
