/*
 * Serializes each outgoing BasePacket to JSON and frames it with the 16-byte header that
 * DecoderHandler reads back: four fixed bytes, the payload length, eight fixed bytes, then the
 * payload.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.packet.BasePacket;
import com.dratavo.socketmodule.util.GsonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class EncoderHandler extends MessageToByteEncoder<BasePacket> {
    @Override
    protected void encode(ChannelHandlerContext ctx, BasePacket basePacket, ByteBuf out) throws Exception {
        byte[] data = GsonUtils.toJson(basePacket).getBytes();
        //消息实际数据长度
        int size = data.length;
        //包头
        out.writeByte(0xff);
        out.writeByte(0x04);
        out.writeByte(0x10);
        out.writeByte(0x02);
        // Written little-endian: a 300-byte payload is written as 0x2C 0x01 0x00 0x00.
        out.writeIntLE(size);
        //中间8位
        out.writeBytes(new byte[]{0, 0, 0, 0, 0, 0, (byte)0xff, 0x05});
        out.writeBytes(data);
    }
}
