// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Async request callback. Order: onStart (before the request is built, so headers may still be added),
 * convertResponse (on the OkHttp thread), then onSuccess or onError, then onFinish. All but
 * convertResponse run on the main thread. A cancelled call gets no callback after onStart.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /** Whatever this throws is handed to onError as the response's exception. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
