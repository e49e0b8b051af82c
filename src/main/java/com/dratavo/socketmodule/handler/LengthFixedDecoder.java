package com.dratavo.socketmodule.handler;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

/**
 * 定长报头的拆包器: every frame is a fixed-length header followed by the data, and the header
 * carries the data length as a little-endian int (EncoderHandler writes it with writeIntLE).
 * The fourth argument is the whole header length, so a frame is headerLength + length bytes;
 * StickHandler's (MAX, 4, 4, 16, 0) reads the length at bytes 4-7 of a 16-byte header.
 */
public class LengthFixedDecoder extends LengthFieldBasedFrameDecoder {

    /**
     * failFast (true) makes Netty throw as soon as a length above maxFrameLength is read, without
     * buffering the frame. initialBytesToStrip 0 keeps the header in the frame.
     */
    public LengthFixedDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
                              int headerLength, int initialBytesToStrip) {
        // Netty counts the adjustment from the end of the length field, so the header bytes
        // after it (16 - 8 = 8 here) are the adjustment.
        super(ByteOrder.LITTLE_ENDIAN, maxFrameLength, lengthFieldOffset, lengthFieldLength,
                headerLength - lengthFieldOffset - lengthFieldLength, initialBytesToStrip, true);
    }
}
