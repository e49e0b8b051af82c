/*
 * Turns OkGo responses shaped as a JSON envelope with "msg", "status" and "result" fields into T,
 * and adds headers to each request it is attached to. onStart runs before the request is sent and
 * adds the client-type header and, when logged in, the token header. convertResponse reads the
 * whole body and branches on status: 0 and 15 return the result field converted to T, and 1, 2 and
 * 3 queue the message as a toast and then throw. Any other status throws with the code and message
 * in the text. The constructor used decides whether clazz or type drives the conversion.
 */
package cn.com.ql.common_module.common.callback;

import android.text.TextUtils;

import cn.com.ql.common_module.R;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.event.EventFactory;
import cn.com.ql.common_module.common.util.AccountUtils;
import cn.com.ql.common_module.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述:封装json回调
 */
public abstract class OldJsonCallBack<T> extends AbsCallback<T> {

    /**
     * Set only by the Class constructor; stays null when the Type constructor is used, which is
     * why convertResponse tests clazz before type.
     */
    private Class<T> clazz;//普通类
    private Type type;//复杂类

    public OldJsonCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public OldJsonCallBack(Type type) {
        this.type = type;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

        // Added unconditionally, before the login check, so even anonymous requests carry it.
        request.headers("client-type", "2");//客户端类型

        if (ENV.isNeedFileLog) LogUtils.file(request.getUrl());//保存请求地址到日志文件中

        // The token header is only added while AccountUtils reports a login, so requests made
        // before login go out without one.
        if (AccountUtils.getInstance().isLogin())
            request.headers("token", AccountUtils.getInstance().getLoginToken());
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The body is consumed here as a string, so it cannot be read again later in the chain.
        String result = response.body().string();
        // An empty body returns null before any status check, so no toast or exception is raised
        // for it.
        if (TextUtils.isEmpty(result)) return null;
        final JSONObject json = new JSONObject(result);
        final String msg = json.optString("msg", "");//提示语
        // A missing status defaults to 1, so an envelope without one takes the failure branch: a
        // toast plus a thrown exception.
        final int status = json.optInt("status", 1);//状态
        // optString gives the text of whatever "result" holds, so a nested object or array arrives
        // as JSON text for Gson to parse again.
        String data = json.optString("result", "");//数据

        switch (status) {
            case 0://请求成功
                // When T is String the raw result text is returned without going through Gson.
                if (clazz == String.class)
                    return (T) data;
                else if (clazz != null)
                    return new Gson().fromJson(data, clazz);
                else if (type != null)
                    return new Gson().fromJson(data, type);
                // Reached only when neither clazz nor type is set; it falls through to the null
                // return at the end.
                break;
            case 1://请求失败
                // The toast is posted to OkGo's delivery handler instead of being shown directly
                // from the conversion call.
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(BaseAppApplication.getAppApplication(), msg);
                    }
                });

                // The message is matched by substring against a string resource. IOException marks
                // a wrong account or password, and IllegalStateException marks any other failure,
                // so onError can tell the two apart by exception type.
                if (msg.contains(BaseAppApplication.getAppApplication().getString(R.string.person_password_err)))
                    throw new IOException();//账号或密码错误
                else
                    throw new IllegalStateException();//走onError并且弹吐司
            case 2://token过期，弹Toast
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(BaseAppApplication.getAppApplication(), msg);
                    }
                });
                // The tokenOutDate event is posted after the toast is queued and before the throw,
                // so subscribers hear of the expiry even though the request itself ends in an
                // error.
                EventBus.getDefault().post(EventFactory.produce(EventRules.tokenOutDate));
                throw new IllegalStateException();//走onError
            case 3:
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(BaseAppApplication.getAppApplication(), msg);
                    }
                });
                // IllegalAccessError is an Error, not an Exception, so a handler catching only
                // Exception will not see this case.
                throw new IllegalAccessError();
            // Status 15 follows exactly the same conversion as status 0.
            case 15:
                if (clazz == String.class)
                    return (T) data;
                else if (clazz != null)
                    return new Gson().fromJson(data, clazz);
                else if (type != null)
                    return new Gson().fromJson(data, type);
                break;
            default://其他错误
                // For example, status 7 with msg "x" throws with the text "错误代码：7，错误信息：x".
                throw new IllegalStateException("错误代码：" + status + "，错误信息：" + msg);
        }
        return null;
    }

}
