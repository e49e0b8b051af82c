// Small stand-in for OkGo 3.x (com.lzy.okgo), written for this project from its callers; the HTTP work is handed to OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * GET with the params in the query: url + ('&' if the url already holds '?' or '&', else '?') +
 * k=URL-encoded v joined by '&'. So "a?" with type=5 gives "a?&type=5", and no params leave the url as is.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("&") || url.contains("?") ? '&' : '?');
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return new okhttp3.Request.Builder().url(sb.toString()).get();
    }
}
