/*
 * Task that writes one Packet to a Channel and logs whether the write succeeded, so a send can run
 * on any executor.
 */
package com.dratavo.socketmodule.runnable;

import com.dratavo.socketmodule.packet.Packet;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public class SendRunnable implements Runnable {
    private Channel mChannel;
    private Packet mPacket;

    public SendRunnable(Channel channel, Packet packet) {
        mChannel = channel;
        mPacket = packet;

    }

    @Override
    public void run() {
        // With a null channel the task does nothing, and the packet is dropped without a log line.
        if (mChannel == null) { return; }
        // writeAndFlush returns immediately. The listener runs once the write completes or fails,
        // for example when the channel is already closed.
        mChannel.writeAndFlush(mPacket).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    SocketLogUtils.log("发送成功--->" + mPacket.toString());
                } else {
                    SocketLogUtils.log("发送失败--->" + mPacket.toString());
                }
            }
        });
    }
}
