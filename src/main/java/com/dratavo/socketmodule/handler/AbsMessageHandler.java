/*
 * Base inbound handler for decoded text frames. Each string is parsed as JSON into a BasePacket
 * only to read its key, and the key plus the untouched original string go to the subclass's
 * handOutLogic.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.packet.BasePacket;
import com.dratavo.socketmodule.util.GsonUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public abstract class AbsMessageHandler extends SimpleChannelInboundHandler<String> {
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String s) throws Exception {
        //解析报文
        BasePacket basePacket = GsonUtils.jsonToBean(s, BasePacket.class);
        // jsonToBean returns null when Gson throws, so an unparsable message is skipped and
        // nothing is dispatched.
        if(basePacket != null){
            //分发业务逻辑
            handOutLogic(basePacket.getKey(),s);
        }

    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Closes the channel after passing the inactive event on.
        ctx.channel().close();
    }

    //按消息 key 分发业务逻辑
    protected abstract void handOutLogic(int key, String s);
}
