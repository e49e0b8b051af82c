/*
 * When the channel becomes active, schedules a HeartBeatRunnable on the channel's event loop every
 * SocketConfig.HEART_BEAT_TIME seconds, the first run after one full interval, and then forwards
 * the activation event.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.config.SocketConfig;
import com.dratavo.socketmodule.runnable.HeartBeatRunnable;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

public class HeartBeatHandler extends ChannelInboundHandlerAdapter {
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        //发送心跳
        HeartBeatRunnable heartBeat = new HeartBeatRunnable(ctx);
        ctx.executor().scheduleAtFixedRate(heartBeat, SocketConfig.HEART_BEAT_TIME, SocketConfig.HEART_BEAT_TIME,
                TimeUnit.SECONDS);
        super.channelActive(ctx);
    }
}
