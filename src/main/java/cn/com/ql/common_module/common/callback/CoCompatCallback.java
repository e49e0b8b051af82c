/*
 * OkGo callback that adds client headers to each request, unwraps the code/msg/data envelope and
 * returns data as T, either raw or parsed with Gson. The constructor decides which form is used: a
 * Class fills clazz, a Type fills type, and the other stays null. Error codes store msg in
 * errorMessage so the delayed toast in showErrorCode can read it, and the conversion then ends
 * with an exception. onError only adds toasts for unknown-host and timeout failures.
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
 * 处理接口返回码状态码
 *
 * @param <T>
 */
public abstract class CoCompatCallback<T> extends AbsCallback<T> implements ApiCode {
    private Class<T> clazz;
    private Type type;

    /**
     * Passing String.class makes convertResponse return the data entry as text without Gson.
     */
    public CoCompatCallback(Class<T> type) {
        this.clazz = type;
    }

    public CoCompatCallback(Type type) {
        this.type = type;
    }

    private String errorMessage;

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        request.headers("client-type", "2");
        if (AccountUtils.getInstance().isLogin()) {
            // Unlike AbsQLCallback, this sends the token whenever the user is logged in, with no
            // emptiness check.
            request.headers("token", AccountUtils.getInstance().getLoginToken());
        }
        if (ENV.isNeedFileLog) {
            LogUtils.file(request.getUrl());
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        String responseData = response.body().string();
        if (ENV.isNeedFileLog) {
            LogUtils.file(responseData);
        }
        // An empty body returns null before any code is read.
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        final JSONObject rootJson = new JSONObject(responseData);
        final String msg = rootJson.optString("msg", "");
        final int code = rootJson.optInt("code", CodeWithServer.FAILURE);
        String dataJson = rootJson.optString("data", "");
        // On success the first matching form wins: String.class gives the raw data text, and any
        // other class or a Type goes through a new Gson instance. If neither clazz nor type is
        // set, a success code falls through to the error switch below.
        if (code == CodeWithServer.SUCCESS) {
            if (this.clazz == String.class) {
                return (T) dataJson;
            }
            if (this.clazz != null) {
                return new Gson().fromJson(dataJson,
                        this.clazz);
            }
            if (this.type != null) {
                return new Gson().fromJson(dataJson, this.type);
            }
        }
        // Kept in the field because the toast runs 50 ms later on OkGo's delivery handler and
        // reads errorMessage at that time.
        errorMessage = msg;
        // Every case ends in an exception. showErrorCode always throws IllegalAccessError, so
        // DATA_INVALID and TOKEN_INVALID never reach break, and other codes throw
        // IllegalStateException with msg.
        switch (code) {
            case CodeWithServer.DATA_INVALID:
                showErrorCode(CodeWithServer.DATA_INVALID);
                break;
            case CodeWithServer.TOKEN_INVALID:
                showErrorCode(CodeWithServer.TOKEN_INVALID);
            default:
                throw new IllegalStateException(msg);
        }
        return null;
    }

    private void showErrorCode(int errorCode) {
        OkGo.getInstance().getDelivery().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(BaseAppApplication.getAppApplication(), errorMessage);
            }
        }, 50);

        // Only TOKEN_INVALID also posts the token-expired event; DATA_INVALID gets just the toast.
        if (errorCode == CodeWithServer.TOKEN_INVALID) {
            EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
        }
        throw new IllegalAccessError();
    }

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
