/*
 * OkGo callback that adds client headers, unwraps the code/msg/data envelope and converts with the
 * Class or Type given to the constructor. Unlike CoJsonObjectCallBack, String.class returns the
 * whole response body text, envelope included, not just data. Non-success codes keep msg in
 * errorMessage and end with an exception. onError toasts only unknown-host and timeout failures.
 */
package cn.com.ql.common_module.common.callback;

import android.text.TextUtils;

import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.config.CodeWithServer;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.res_base_bundle.R;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 处理接口
 *
 * @param <T>
 */
public abstract class CoJsonStringCallBack<T> extends AbsCallback<T> implements ApiCode {
    private Class<T> clazz;
    private Type type;

    /**
     * With String.class the callback skips Gson and returns the whole body; any other class is
     * parsed from the data entry only.
     */
    public CoJsonStringCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public CoJsonStringCallBack(Type type) {
        this.type = type;
    }

    private String errorMessage;

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        request.headers("client-type", "2");
        if (ENV.isNeedFileLog) {
            LogUtils.file(request.getUrl());
        }
        if (AccountUtils.getInstance().isLogin()) {
            // The token header is added whenever the user is logged in, with no check for an empty
            // token.
            request.headers("token", AccountUtils.getInstance().getLoginToken());
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        String responseData = response.body().string();
        if (ENV.isNeedFileLog) {
            LogUtils.file(responseData);
        }
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }

        final JSONObject rootJson = new JSONObject(responseData);

        final String msg = rootJson.optString("msg", "");

        final int code = rootJson.optInt("code", CodeWithServer.FAILURE);

        String dataJson = rootJson.optString("data", "");
        if (code == CodeWithServer.SUCCESS) {
            if (this.clazz == String.class) {
                // Returns responseData, the full JSON text including code and msg, so callers must
                // read data themselves. For example, a body holding code, msg and data comes back
                // as that same string.
                return (T) responseData;
            }
            if (this.clazz != null) {
                return new Gson().fromJson(dataJson, this.clazz);
            }
            if (this.type != null) {
                return new Gson().fromJson(dataJson, this.type);
            }
        }
        errorMessage = msg;
        // TOKEN_INVALID and FILE_FORMATE_ERROR go to showErrorCode, which always throws
        // IllegalAccessError, so break and default are not reached for them. Other codes post the
        // message toast and throw IllegalStateException with msg.
        switch (code) {
            case CodeWithServer.TOKEN_INVALID:
                showErrorCode(CodeWithServer.TOKEN_INVALID);
                break;
            case CodeWithServer.FILE_FORMATE_ERROR:
                showErrorCode(CodeWithServer.FILE_FORMATE_ERROR);
            default:
                OkGo.getInstance().getDelivery().post(() -> ToastUtils.showText(BaseAppApplication.getAppApplication(), errorMessage));
                throw new IllegalStateException(msg);
        }
        return null;
    }

    private void showErrorCode(int errorCode) {
        // The toast waits 50 ms on OkGo's delivery handler and reads errorMessage only when it
        // runs.
        OkGo.getInstance().getDelivery().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(BaseAppApplication.getAppApplication(), errorMessage);
            }
        }, 50);

        // Only TOKEN_INVALID posts the token-expired event before the throw.
        if (errorCode == CodeWithServer.TOKEN_INVALID) {
            EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
        }
        throw new IllegalAccessError();
    }

    /**
     * 请求失败后回调
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        if (response.getException() instanceof UnknownHostException) {
            OkGo.getInstance().getDelivery().post(() -> ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.cannot_connect_server)));
        } else if (response.getException() instanceof SocketTimeoutException) {
            OkGo.getInstance().getDelivery().post(() -> ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.connect_timeout)));
        }
    }
}
