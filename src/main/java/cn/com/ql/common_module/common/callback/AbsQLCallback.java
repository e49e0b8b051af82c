/*
 * Base OkGo callback whose subclasses only turn the server's data field into T. onStart stamps
 * each request with client headers. convertResponse unwraps the code/msg/data envelope and hands
 * data to processData. onError turns the failure into a toast. A non-success code becomes a
 * NetBusinessException carrying the code and message, which is what lets onError later show the
 * server's own text.
 */
package cn.com.ql.common_module.common.callback;

import android.text.TextUtils;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NetErrorBean;
import cn.com.ql.common_module.common.config.CodeWithServer;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.exception.NetBusinessException;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsQLCallback<T> extends AbsCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        request.headers("client-type","2");
        if (AccountUtils.getInstance().isLogin()) {
            String loginToken = AccountUtils.getInstance().getLoginToken();
            // An empty or null token is not sent, even while logged in.
            if (!TextUtils.isEmpty(loginToken)) {
                request.headers("token", loginToken);
            }
        }
        if(ENV.isNeedFileLog){
            LogUtils.file(request.getUrl());
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // string() reads and consumes the body, so it is read once here and only the parsed JSON
        // is used afterwards. A body that is not a JSON object throws JSONException from the
        // constructor below.
        String body = response.body().string();
        JSONObject jsonObject = new JSONObject(body);
        // A missing code falls back to CodeWithServer.FAILURE and is then matched like any other
        // code.
        int code = jsonObject.optInt("code", CodeWithServer.FAILURE);
        String msg = jsonObject.optString("msg", "");
        T data;
        if (code == CodeWithServer.SUCCESS) {
            // The data entry is passed as text. A missing entry gives an empty string, so
            // processData must cope with "".
            data = processData(jsonObject.optString("data", ""));
        } else if (code == CodeWithServer.TOKEN_INVALID) {
            // Posts the token-expired event before throwing, so listeners react even though this
            // request then fails with the same exception type as other error codes.
            EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
            throw new NetBusinessException(new NetErrorBean(code, msg));
        } else {
            throw new NetBusinessException(new NetErrorBean(code, msg));
        }
        return data;
    }

    protected abstract T processData(String json) throws JSONException;

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        // Each branch checks the exception stored on the OkGo response. Network failures map to
        // fixed string resources, and exception types not listed show nothing.
        if (response.getException() instanceof UnknownHostException) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.cannot_connect_server));
        } else if (response.getException() instanceof SocketTimeoutException) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.connect_timeout));
        } else if (response.getException() instanceof ConnectException) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.cannot_connect_server_please_check_internet_or_box));
        } else if (response.getException() instanceof HttpException) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), BaseAppApplication.getAppApplication().getString(R.string.cannot_connect_server_please_check_internet_or_box));
        } else if (response.getException() instanceof NetBusinessException) {
            NetBusinessException exception = (NetBusinessException) response.getException();
            NetErrorBean netErrorBean = exception.getNetErrorBean();
            // The server message is shown only when present, so an error with an empty msg stays
            // silent.
            if (netErrorBean != null) {
                if (!TextUtils.isEmpty(netErrorBean.getMsg())) {
                    ToastUtils.showText(BaseAppApplication.getAppApplication(), netErrorBean.getMsg());
                }
            }
        } else if (response.getException() instanceof JSONException) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), "");
        }
    }

}
