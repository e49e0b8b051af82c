/*
 * Turns the data string handed over by AbsQLCallback into a List of clazz through GsonUtils. An
 * empty or null string returns a new empty list instead of being parsed.
 */
package cn.com.ql.common_module.common.callback;

import android.text.TextUtils;

import com.dratavo.socketmodule.util.GsonUtils;

import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class QLListCallBack<T> extends AbsQLCallback<List<T>> {

    private Class<T> clazz;

    public QLListCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<List<T>, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    protected List<T> processData(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) return new ArrayList<T>();
        return GsonUtils.jsonToList(data, clazz);
    }
}
