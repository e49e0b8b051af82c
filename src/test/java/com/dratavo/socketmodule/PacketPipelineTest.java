package com.dratavo.socketmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratavo.socketmodule.handler.AbsMessageHandler;
import com.dratavo.socketmodule.handler.DecoderHandler;
import com.dratavo.socketmodule.handler.EncoderHandler;
import com.dratavo.socketmodule.handler.StickHandler;
import com.dratavo.socketmodule.packet.Packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Frames written by EncoderHandler are cut and decoded by the inbound handlers in the app's order. */
public class PacketPipelineTest {

    /**
     * Its text goes into the JSON beside the key; the decoded string asserted below has text
     * first, then key.
     */
    static class TextPacket extends Packet {
        String text;
    }

    private final List<String> received = new ArrayList<>();
    private final List<Integer> keys = new ArrayList<>();

    private EmbeddedChannel pipeline() {
        // Inbound order as in the app: frames are cut, then decoded, then handed out.
        // EncoderHandler serves writeOutbound.
        return new EmbeddedChannel(new StickHandler(), new DecoderHandler(), new AbsMessageHandler() {
            @Override
            protected void handOutLogic(int key, String s) {
                keys.add(key);
                received.add(s);
            }
        }, new EncoderHandler());
    }

    private ByteBuf encode(EmbeddedChannel channel, int key, String text) {
        TextPacket packet = new TextPacket();
        packet.setKey(key);
        packet.text = text;
        assertTrue(channel.writeOutbound(packet));
        return channel.readOutbound();
    }

    @Test
    public void framesComeBackWholeWhenStuckAndSplit() {
        EmbeddedChannel channel = pipeline();
        ByteBuf wire = Unpooled.wrappedBuffer(encode(channel, 21009, "下一页 next"),
                encode(channel, 10001, "second"));
        // first 20 bytes, then the rest of frame one stuck to all of frame two
        channel.writeInbound(wire.readRetainedSlice(20));
        assertTrue(received.isEmpty());
        channel.writeInbound(wire);
        assertEquals(2, received.size());
        assertEquals(Integer.valueOf(21009), keys.get(0));
        // the app encodes with the default charset (UTF-8 on Android: the length counts bytes)
        assertEquals(new String("{\"text\":\"下一页 next\",\"key\":21009}".getBytes()), received.get(0));
        assertEquals(Integer.valueOf(10001), keys.get(1));
        assertTrue(channel.isOpen());
    }

    @Test
    public void frameWhoseFirstByteComesAloneIsKept() {
        EmbeddedChannel channel = pipeline();
        ByteBuf frame = encode(channel, 21009, "x");
        // One lone byte is not yet a bad header: the channel must stay open and keep it.
        channel.writeInbound(frame.readRetainedSlice(1));
        assertTrue(channel.isOpen());
        channel.writeInbound(frame);
        assertEquals(1, received.size());
    }

    @Test
    public void badHeaderClosesChannel() {
        EmbeddedChannel channel = pipeline();
        ByteBuf frame = encode(channel, 21009, "x");
        // A frame with its second byte changed must close the channel, with nothing decoded or
        // passed on.
        frame.setByte(1, 0x05);
        channel.writeInbound(frame);
        assertFalse(channel.isOpen());
        assertTrue(received.isEmpty());
        assertNull(channel.readInbound());
    }
}
