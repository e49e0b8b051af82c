/*
 * Holds the shared constants for the socket client: a magic value, retry and wait limits, timing
 * values, a port, the connection status codes and a set of error codes.
 */
package com.dratavo.socketmodule.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SocketConfig {
    public static final short MAGIC_NUMBER = (short) 0xff04;
    /**
     * SocketClient allows this many retries after the first attempt, 11 attempts in all.
     */
    public static final int RETRY_COUNT = 10;

    /**
     * In milliseconds; reConnectWithDelay sleeps for 6 s.
     */
    public static final int RECONNECT_WAIT_TIME = 6000;

    public static final int SPACE_TIME = 15;
    public static final int HEART_BEAT_TIME = 3;
    public static final boolean logEnable = false;

    /**
     * Not final, so it can be changed at run time.
     */
    public static int Screen_Service_Port = 9004;

    /**
     * SocketClient's statusChange is only given these three values; its status field holds 0 until
     * the constructor runs.
     */
    public static final int OFFLINE_TYPE = 1;     //离线;
    public static final int RECONNECT_NOW_TYPE = 2;     //重连中;
    public static final int CONNECT_TYPE = 3;    //在线
    public static final int WEB_SOCKET_TYPE = 22;         //WebSocket在线
    public static final int ORIGIN_SOCKET_TYPE = 11;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SocketStatusType{}

    public static final String TAG = "SocketTag";

    public static class Code {
        public final static int TCP_CONNECT_SUCCESS = 0;   //连接成功
        public final static int CREATE_TCP_ERROR = 1;   //创建TCP通道错误
        public final static int DISCONNCTION_ERROR = 2;   //断开TCP通道错误
        public final static int NO_NET_ERROR = 3;   //无网络
        public final static int READ_DATA_ERROR = 4;   //读取信息错误
        public final static int WRITE_DATA_ERROR = 5;   //发送信息错误
        public final static int CLOSE_TCP_CONNCTION = 6;   //主动关闭连接
        public final static int WAIT_FOR_RECONNECTION = 7;   //等待重连

    }
}
