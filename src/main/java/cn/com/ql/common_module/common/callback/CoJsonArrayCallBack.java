/*
 * OkGo callback for list endpoints whose envelope differs from the code/msg/data form: a success
 * flag, a string errorCode, a message, a list array and an optional query object with paging
 * numbers. convertResponse returns the list text as the String result and records paging in the
 * pageBean field. onSuccess then turns that text into a List of V with GsonUtils and hands it,
 * with the paging numbers, to onSuccessResponse. Because pageBean is created in convertResponse,
 * onSuccess relies on OkGo calling convertResponse first for the same response.
 */
package cn.com.ql.common_module.common.callback;

import android.text.TextUtils;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.bean.PageBean;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.dratavo.socketmodule.util.GsonUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * - success  (boolean) 请求是否成功
 * - errorCode (长整型) 错误码(成功为空)
 * - message  (字符串) 错误信息(成功为空)
 * - list  (数组<类型>) 返回列表数据
 * - query   (分页属性对象) 分页属性 :
 * * - pageIndex   (整形) 当前页索引
 * * - pageCount   (整形) 页数
 * * - recordCount (整形) 记录数
 */

public abstract class CoJsonArrayCallBack<V> extends AbsCallback<String> implements ApiCode {
    /**
     * Element class that GsonUtils.jsonToList uses in onSuccess.
     */
    private Class<V> classType;
    /**
     * Replaced by convertResponse on every response and read by onSuccess afterwards.
     */
    private PageBean pageBean;

    public CoJsonArrayCallBack(Class<V> vClass) {
        this.classType = vClass;
    }

    private String errorMessage;

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        request.headers("client-type", "2");
        if (ENV.isNeedFileLog) {
            LogUtils.file(request.getUrl());
        }
        if (AccountUtils.getInstance().isLogin()) {
            request.headers("token", AccountUtils.getInstance().getLoginToken());
        }
    }

    @Override
    public String convertResponse(Response response) throws Throwable {

        String responseData = response.body().string();
        if (ENV.isNeedFileLog) {
            LogUtils.file(responseData);
        }
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        final JSONObject rootJson = new JSONObject(responseData);
        // A fresh PageBean is made even when query is absent, so onSuccess never sees the previous
        // response's paging. Without query, its fields keep PageBean's defaults.
        pageBean = new PageBean();
        final String message = rootJson.optString("message", "");
        final boolean isSuccess = rootJson.optBoolean("success");
        final String errorCode = rootJson.optString("errorCode", "");
        // optString gives the list array as JSON text, or "" when it is missing. This text becomes
        // the response body passed to onSuccess.
        final String listStr = rootJson.optString("list", "");
        final JSONObject query = rootJson.optJSONObject("query");
        if (query != null) {
            // Each paging value falls back to 0 when missing. For example, query {"pageIndex":2}
            // yields index 2, page count 0 and record count 0.
            final int pageIndex = query.optInt("pageIndex", 0);
            final int pageTotal = query.optInt("pageCount", 0);
            final int totalNumber = query.optInt("recordCount", 0);
            pageBean.setPageIndex(pageIndex);
            pageBean.setPageTotal(pageTotal);
            pageBean.setTotalNumber(totalNumber);
        }
        // Success is decided only by the boolean flag, and errorCode is ignored when it is true. A
        // missing flag counts as failure because optBoolean defaults to false.
        if (isSuccess) {
            return listStr;
        }
        errorMessage = message;
        // Codes listed here call showErrorCode, which always throws IllegalAccessError after
        // posting its toast, so the break statements and later cases are not reached. An unlisted
        // code, such as _40006 or the empty default when errorCode is missing, throws
        // IllegalStateException with the message.
        switch (errorCode) {
            case _500:
                showErrorCode(_500);
                break;
            case _F10000:
                showErrorCode(_F10000);
            case _40000:
                showErrorCode(_40000);
            case _40001:
                showErrorCode(_40001);
                break;
            case _40002:
                showErrorCode(_40002);
                break;
            case _40003:
                showErrorCode(_40003);
                break;
            case _40004:
                showErrorCode(_40004);
                break;
            case _40005:
                showErrorCode(_40005);
                break;
            default:
                throw new IllegalStateException(message);
        }
        return null;
    }

    private void showErrorCode(String errorCode) {
        OkGo.getInstance().getDelivery().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(BaseAppApplication.getAppApplication(), errorMessage);
            }
        }, 50);

        // Only _F10000 posts the token-expired event; every other listed code just shows the
        // message.
        if (errorCode.equals(_F10000)) {
            EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
        }
        throw new IllegalAccessError();
    }


    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        // When jsonToList returns null, the subclass gets a null list with all three paging values
        // set to -1.
        List<V> list = GsonUtils.jsonToList(response.body(), classType);
        if (list != null) {
            onSuccessResponse(list, pageBean.getPageIndex(), pageBean.getPageTotal(), pageBean.getTotalNumber());
        } else {
            onSuccessResponse(null, -1, -1, -1);
        }
    }

    protected abstract void onSuccessResponse(List<V> list, int pageIndex, int pageTotal, int totalNumber);

    /**
     * 请求失败后回调
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {
        super.onError(response);
        if (response.getException() instanceof UnknownHostException) {
            OkGo.getInstance().getDelivery().post(() -> ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.cannot_connect_server)));
        } else if (response.getException() instanceof SocketTimeoutException) {
            OkGo.getInstance().getDelivery().post(() -> ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.connect_timeout)));
        }
    }

}
