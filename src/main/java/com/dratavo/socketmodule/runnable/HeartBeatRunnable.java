package com.dratavo.socketmodule.runnable;

import com.dratavo.socketmodule.config.RulesConfig;
import com.dratavo.socketmodule.packet.Packet;

import io.netty.channel.ChannelHandlerContext;

/**
 * 心跳: HeartBeatHandler runs this every SocketConfig.HEART_BEAT_TIME seconds on the channel's
 * event loop; each run writes one HEART_BEAT_KEY packet, which passes EncoderHandler on its way out.
 */
public class HeartBeatRunnable implements Runnable {
    /**
     * The context of the handler that scheduled this runnable.
     */
    private ChannelHandlerContext mCtx;

    public HeartBeatRunnable(ChannelHandlerContext ctx) {
        mCtx = ctx;
    }

    @Override
    public void run() {
        Packet packet = new Packet();
        packet.setKey(RulesConfig.HEART_BEAT_KEY);
        // A write from a context travels outward from that handler. Only handlers nearer the head,
        // EncoderHandler among them, see the packet.
        mCtx.writeAndFlush(packet);
    }
}
