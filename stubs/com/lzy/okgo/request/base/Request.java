// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A request being put together: url, tag, headers, params and an optional own client. Setters return
 * R so chains keep their type. execute() runs it on the calling thread; execute(callback) runs it
 * through OkHttp's queue in the order described on Callback.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private OkHttpClient client;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** URL, method and body; callback is null for the synchronous execute(). */
    protected abstract okhttp3.Request.Builder generateRequest(Callback<T> callback) throws IOException;

    private Call newCall(Callback<T> callback) throws IOException {
        okhttp3.Request.Builder builder = generateRequest(callback);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkHttpClient okHttpClient = client != null ? client : OkGo.getInstance().getOkHttpClient();
        return OkGo.getInstance().newCall(okHttpClient, builder.tag(tag).build());
    }

    public okhttp3.Response execute() throws IOException {
        return newCall(null).execute();
    }

    public void execute(final Callback<T> callback) {
        Runnable start = () -> {
            callback.onStart(this);
            final Call call;
            try {
                call = newCall(callback);
            } catch (Throwable e) {
                callback.onError(Response.<T>error(e));
                callback.onFinish();
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // A timed-out call is reported at once here, unlike OkGo, which re-enqueues a
                    // call that fails with SocketTimeoutException up to its retry count before it
                    // calls onError.
                    deliver(call, callback, Response.<T>error(e));
                }

                @Override
                public void onResponse(Call c, okhttp3.Response raw) {
                    Response<T> result;
                    int code = raw.code();
                    if (code == 404 || code >= 500) {
                        result = Response.error(new HttpException("network error! http response code is 404 or 5xx!"));
                    } else {
                        try {
                            result = Response.success(callback.convertResponse(raw));
                        } catch (Throwable e) {
                            result = Response.error(e);
                        }
                    }
                    raw.close();
                    deliver(call, callback, result);
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            OkGo.getInstance().getDelivery().post(start);
        }
    }

    private void deliver(final Call call, final Callback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (call.isCanceled()) return;
            if (result.getException() == null) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }
}
