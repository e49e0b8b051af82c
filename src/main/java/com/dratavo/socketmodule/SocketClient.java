/*
 * Keeps one process-wide Netty TCP client that connects to a given host and port, retries failed
 * connects with growing delays, and hands outgoing packets to a single sender thread. connect(ip,
 * port) tears down the previous pool and event loop group, then a one-thread pool builds a
 * Bootstrap and starts the recursive connect(ip, port, retriesLeft). Within this class, connection
 * state in socketStatus changes only through statusChange, which notifies the registered
 * StatusCallBack. sendPacket, connect and disconnectInner share the same channel, pools and group
 * under the instance lock.
 */
package com.dratavo.socketmodule;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dratavo.socketmodule.callback.StatusCallBack;
import com.dratavo.socketmodule.config.SocketConfig;
import com.dratavo.socketmodule.handler.AbsMessageHandler;
import com.dratavo.socketmodule.handler.NettySocketClientHandler;
import com.dratavo.socketmodule.packet.Packet;
import com.dratavo.socketmodule.runnable.ConnectRunnable;
import com.dratavo.socketmodule.runnable.SendRunnable;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SocketClient {
    /**
     * Created anew by each public connect and shut down by connect or disconnectInner; retry
     * timers are scheduled on it too.
     */
    private EventLoopGroup group;  //线程组
    private Bootstrap bootstrap;  //启动引导类
    /**
     * Set from the connect future once sync() returns; disconnectInner clears it to null, and
     * sendPacket drops packets while it is null.
     */
    private Channel channel;  //管道
    private String ip;
    private int port;
    /**
     * Cleared only by disconnect; disconnectInner and reConnectWithDelay leave it as it is.
     */
    public volatile boolean canReConnect = true;
    private StatusCallBack statusCallBack;
    private Class<? extends AbsMessageHandler> logicClass;
    public void setLogicClass(Class<? extends AbsMessageHandler> logicClass) {
        this.logicClass = logicClass;
    }

    /**
     * Lazy holder idiom: the instance is built on the first call, and class loading guarantees it
     * is created once.
     */
    public static SocketClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static SocketClient instance = new SocketClient();
    }

    private SocketClient() {
        // socketStatus starts at 0, so this moves it to OFFLINE_TYPE; no callback can be
        // registered yet, so no one is notified.
        statusChange(SocketConfig.OFFLINE_TYPE);
    }

    /**
     * Same path as connect(ip, port); there is no separate protocol handling here.
     */
    public synchronized void connectWebSocket(String ip, int port) {
        connect(ip, port);
    }

    /**
     * Ignored when already connected, when ip is empty or when port is 0.
     */
    public synchronized void connect(String ip, int port) {
        if (socketStatus == SocketConfig.CONNECT_TYPE
                || TextUtils.isEmpty(ip)
                || port == 0) {
            LogUtils.file("已有连接" + ip + ":" + port);
            return;
        }
        this.ip = ip;
        this.port = port;
        // Each call replaces the single-thread connect pool and the event loop group; shutting
        // down the previous group also drops any retry still pending on it.
        if (connectPool != null) {
            connectPool.shutdownNow();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
        // A single thread runs connect runnables one at a time, in submission order.
        connectPool = Executors.newFixedThreadPool(1);
        group = new NioEventLoopGroup();
        // This run body builds a fresh Bootstrap on the group just created, then starts the first
        // attempt with the full RETRY_COUNT.
        connectRunnable = new ConnectRunnable(ip, port) {
            @Override
            public void run() {
                //每次连接都新建引导类
                bootstrap = new Bootstrap()
                        .group(group)
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .option(ChannelOption.TCP_NODELAY, true)
                        .channel(NioSocketChannel.class)
                        .handler(NettySocketClientHandler.getInstance());
                connect(ip, port, SocketConfig.RETRY_COUNT);
            }
        };
        if (!connectPool.isShutdown()) {
            connectPool.execute(connectRunnable);
        }
    }

    private ConnectRunnable connectRunnable;
    private ExecutorService connectPool, sendPool; //线程池

    /**
     * 递归重连，直到重连成功或者次数用完
     */
    private synchronized void connect(final String ip, final int port, final int retriesLeft) {
        try {
            // Any sender thread from an earlier connection is stopped before a new attempt; a new
            // one is created only on success.
            if (sendPool != null) {
                sendPool.shutdownNow();
            }
            // sync() waits for the attempt and rethrows a failure, which ends in the catch below;
            // the retry path lives in the listener, not here.
            channel = bootstrap.connect(ip, port)
                    .addListener(new GenericFutureListener<Future<? super Void>>() {
                        @Override
                        public void operationComplete(Future<? super Void> future) throws Exception {
                            if (future.isSuccess()) {
                                SocketLogUtils.log("连接成功!");
                                LogUtils.file("连接成功!");
                                // Created before the status flips to CONNECT_TYPE, so the pool
                                // exists by the time sendPacket accepts packets.
                                sendPool = Executors.newFixedThreadPool(1);
                                statusChange(SocketConfig.CONNECT_TYPE);
                            } else {
                                // At 0 retries left the client goes offline and stops trying.
                                if (retriesLeft == 0) {
                                    statusChange(SocketConfig.OFFLINE_TYPE);
                                    SocketLogUtils.log("重试次数已用完，放弃连接");
                                    LogUtils.file("重试次数已用完，放弃连接");
                                } else {
                                    statusChange(SocketConfig.RECONNECT_NOW_TYPE);
                                    //第几次重连;
                                    int order = (SocketConfig.RETRY_COUNT - retriesLeft) + 1;
                                    //本次重连的间隔;
                                    int delay = order * 2;
                                    // Example with RETRY_COUNT 10: the first failure has
                                    // retriesLeft 10, order 1, delay 2 s; the last scheduled retry
                                    // has retriesLeft 1, order 10, delay 20 s; a failure at
                                    // retriesLeft 0 stops it, giving 11 attempts and 110 s of
                                    // waiting.
                                    bootstrap.config().group().schedule(new Runnable() {

                                        @Override
                                        public void run() {
                                            SocketLogUtils.log("尝试重连");
                                            LogUtils.file("尝试重连");
                                            // Runs on the event loop after the delay and re-enters
                                            // the synchronized connect with one retry fewer.
                                            connect(ip, port, retriesLeft - 1);
                                        }
                                    }, delay, TimeUnit.SECONDS);
                                }
                            }
                        }
                    })
                    .sync()
                    .channel();
        } catch (Exception e) {
            // When the attempt fails, the assignment to channel is skipped, so it keeps its
            // previous value.
            e.printStackTrace();
        }
    }

    public synchronized void sendPacket(Packet packet) {
        // Packets are dropped unless connected with a channel present; nothing is queued for
        // later.
        if (socketStatus != SocketConfig.CONNECT_TYPE || channel == null) {
            return;
        }
        if (sendPool != null && !sendPool.isShutdown()) {
            // The single sender thread keeps packets in the order of the calls.
            SendRunnable sendRunnable = new SendRunnable(channel, packet);
            sendPool.execute(sendRunnable);
        }
    }

    /**
     * Stops the group along with any retry timer pending on it, then both pools, and reports
     * OFFLINE; unlike disconnect, it keeps canReConnect.
     */
    public synchronized void disconnectInner() {
        //关闭线程组和线程池
        if (group != null) {
            group.shutdownGracefully();
        }
        if (sendPool != null) {
            sendPool.shutdownNow();
        }
        if (connectPool != null) {
            connectPool.shutdownNow();
        }
        statusChange(SocketConfig.OFFLINE_TYPE);
        channel = null;
    }

    public synchronized void disconnect() {
        canReConnect = false;
        disconnectInner();
    }

    /**
     * Not synchronized; it blocks the calling thread for RECONNECT_WAIT_TIME ms (6 s) between
     * teardown and the new connect, and does nothing until a connect has stored a non-empty ip and
     * a non-zero port.
     */
    public void reConnectWithDelay() {
        if (!TextUtils.isEmpty(ip) && port != 0) {
            disconnectInner();
            // Reports reconnecting during the wait, after disconnectInner has reported OFFLINE.
            statusChange(SocketConfig.RECONNECT_NOW_TYPE);
            try {
                Thread.sleep(SocketConfig.RECONNECT_WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // socketStatus is RECONNECT_NOW_TYPE here, not CONNECT_TYPE, so connect does not
            // ignore this call.
            connect(ip, port);
        }
    }

    public Class<? extends AbsMessageHandler> getLogicClass() {
        return logicClass;
    }

    public void setStatusCallBack(StatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    public int socketStatus;

    private void statusChange(int status) {
        // Repeated values are ignored, so the callback fires only on real transitions.
        if (status == socketStatus) {
            return;
        }
        socketStatus = status;
        if (statusCallBack != null) {
            statusCallBack.changeStatus(status);
        }
    }
}
