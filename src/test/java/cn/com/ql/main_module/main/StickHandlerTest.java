package cn.com.ql.main_module.main;

import com.dratavo.socketmodule.handler.StickHandler;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The classroom socket's framing: a TCP read may end anywhere in a frame, even after its first byte. */
public class StickHandlerTest {

    @Test
    public void frameWhoseFirstByteComesAloneIsKept() {
        EmbeddedChannel channel = new EmbeddedChannel(new StickHandler());
        byte[] body = "{\"key\":40002}".getBytes(StandardCharsets.UTF_8);
        ByteBuf frame = Unpooled.buffer().writeBytes(new byte[]{(byte) 0xff, 0x04, 0x10, 0x02})
                .writeIntLE(body.length).writeZero(8).writeBytes(body);
        channel.writeInbound(Unpooled.buffer(64).writeBytes(frame, 1));
        assertTrue(channel.isOpen());
        channel.writeInbound(frame);
        ByteBuf whole = channel.readInbound();
        assertEquals(16 + body.length, whole.readableBytes());
    }
}
