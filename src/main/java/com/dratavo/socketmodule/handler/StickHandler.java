package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.config.SocketConfig;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

public class StickHandler extends LengthFixedDecoder {
    public StickHandler() {
        // Length field at offset 4, 4 bytes long, plus 16 extra, so a frame is 16 header bytes
        // plus the data.
        super(Integer.MAX_VALUE, 4, 4,16, 0);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
        //包头前两个字节必须是 0xFF 0x04，未到齐时等下一次读
        if (msg.readableBytes() < 2) {
            return null;
        }
        short flag = msg.getShort(msg.readerIndex());
        // Read big-endian, the bytes 0xFF 0x04 give MAGIC_NUMBER; any other start closes the
        // channel.
        if (flag != SocketConfig.MAGIC_NUMBER) {
            ctx.channel().close();
            return null;
        }
        return super.decode(ctx, msg);
    }
}
