/*
 * Watches for read inactivity. If nothing is read for SocketConfig.SPACE_TIME seconds, or the
 * channel goes inactive, it consults SocketClient's shared canReConnect flag: a set flag triggers
 * one delayed reconnect and clears the flag, and a cleared flag disconnects instead.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.config.SocketConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public class SpaceHandler extends IdleStateHandler {
    public SpaceHandler() {
        // Only reader idle is checked. Zero for writer idle and all-idle turns those checks off.
        super(SocketConfig.SPACE_TIME, 0, 0, TimeUnit.SECONDS);
    }


    @Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) {
        // Overriding channelIdle means the IdleStateEvent is not passed on to later handlers.
        reConnectLogic();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        reConnectLogic();
    }

    /**
     * 在断开连接或者心跳包不回复的情况下进行重连
     */
    private void reConnectLogic() {
        // Example: with the flag true, a first idle schedules a reconnect and sets it false. A
        // second idle or inactive event calls disconnectInner unless other code sets the flag back
        // to true first.
        if (SocketClient.getInstance().canReConnect) {
            SocketClient.getInstance().reConnectWithDelay();
            SocketClient.getInstance().canReConnect = false;
        } else {
            //不让重连做断开
            SocketClient.getInstance().disconnectInner();
        }
    }
}
