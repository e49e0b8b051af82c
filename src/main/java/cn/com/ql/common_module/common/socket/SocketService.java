/*
 * Creating this service wires the shared SocketClient into this module: incoming messages go to
 * MessageLogicHandler, and connection changes become EventBus events. It only configures the
 * client in onCreate and does not open the connection itself.
 */
package cn.com.ql.common_module.common.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.ql.common_module.common.config.EventRules;
import cn.com.ql.common_module.common.event.CommonEvent;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.callback.StatusCallBack;
import com.dratavo.socketmodule.config.SocketConfig;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // The client is given the handler class rather than an instance.
        SocketClient.getInstance().setLogicClass(MessageLogicHandler.class);
        SocketClient.getInstance().setStatusCallBack(statusCallBack);
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A successful connection and going offline become socketConnectionSuccess and
     * socketConnectionFail events. Reconnecting is only logged, and any other state is ignored.
     */
    private StatusCallBack statusCallBack = new StatusCallBack() {
        @Override
        public void changeStatus(int state) {
            //3:已连接 1:断开连接 2:重新连接
            if (state == SocketConfig.CONNECT_TYPE) {
                EventBus.getDefault().post(new CommonEvent(EventRules.socketConnectionSuccess));
                Log.i("连上了", "当前线程" + Thread.currentThread().getName());
            } else if (state == SocketConfig.OFFLINE_TYPE) {
                EventBus.getDefault().post(new CommonEvent(EventRules.socketConnectionFail));
                Log.i("离线了", "当前线程" + Thread.currentThread().getName());
            } else if (state == SocketConfig.RECONNECT_NOW_TYPE) {
                Log.i("重连中", "当前线程" + Thread.currentThread().getName());
            }
        }
    };

}
