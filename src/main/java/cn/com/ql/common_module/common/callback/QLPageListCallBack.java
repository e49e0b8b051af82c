/*
 * Parses a paged payload whose "list" field holds the items, next to pageIndex, pageSize, pages
 * and total. processData stores the paging numbers in fields, and onSuccess later passes them,
 * with the list, to onSuccessResponse. The fields therefore carry values from processData into
 * onSuccess on the same instance, so one callback should serve one request at a time.
 */
package cn.com.ql.common_module.common.callback;

import com.dratavo.socketmodule.util.GsonUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QLPageListCallBack<T> extends AbsQLCallback<List<T>> {

    private Class<T> clazz;
    private long pageIndex;
    private long pageSize;
    private long pages;
    private long total;

    @Override
    public void onStart(Request<List<T>, ? extends Request> request) {
        super.onStart(request);
    }

    public QLPageListCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected List<T> processData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String result = json.optString("list", "");
        // Each number is read as text and parsed, so both JSON numbers and numeric strings work
        // and a missing key gives 0. Non-numeric text throws NumberFormatException.
        long pageIndex = Long.parseLong(json.optString("pageIndex", "0"));
        long pageSize = Long.parseLong(json.optString("pageSize", "0"));
        long pages = Long.parseLong(json.optString("pages", "0"));
        long total = Long.parseLong(json.optString("total", "0"));
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.pages = pages;
        this.total = total;
        // optString returns "null" when "list" is JSON null, which gives an empty list instead of
        // a parse.
        if (result.equals("null"))
            return new ArrayList<T>();
        return GsonUtils.jsonToList(result, clazz);
    }

    @Override
    public void onSuccess(Response<List<T>> response) {
        // pageSize is stored but not passed on; subclasses receive pageIndex, pages and total.
        onSuccessResponse(response.body(), pageIndex, pages, total);
    }

    protected abstract void onSuccessResponse(List<T> data, long pageIndex, long pages, long total);
}
