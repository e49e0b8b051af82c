// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.BodyRequest;

/** POST of a form or multipart body (see BodyRequest) to the url as given. */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(url).post(generateRequestBody(callback));
    }
}
