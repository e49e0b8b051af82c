/*
 * Strips the 16-byte frame header from each complete frame and emits the payload as a String. The
 * header is four ignored bytes, a little-endian payload length, then eight ignored bytes.
 */
package com.dratavo.socketmodule.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class DecoderHandler extends MessageToMessageDecoder<ByteBuf> {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        //解析包报头
        msg.skipBytes(3);//前面3位暂时没用到
        msg.readByte();//第4位暂时不用
        // Little-endian, so the header bytes 0x05 0x00 0x00 0x00 give size 5.
        int size = msg.readIntLE();//报文实际数据的长度
        msg.skipBytes(8);//中间8位暂时没用到
        // A negative size, or one larger than what remains after the header, is rejected before
        // the array is allocated.
        if (size < 0 || size > msg.readableBytes()) {
            throw new CorruptedFrameException("invalid data length: " + size);
        }
        byte[] arr = new byte[size];
        msg.readBytes(arr);
        // Decodes with the platform default charset, matching getBytes() in EncoderHandler on the
        // same platform.
        out.add(new String(arr));
    }
}
