/*
 * Builds the pipeline for each new client channel. Inbound bytes pass through idle detection,
 * frame splitting, header stripping and then the message handler. Outbound BasePackets are framed
 * by EncoderHandler. One shared initializer is exposed through a holder class.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.SocketClient;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

public class NettySocketClientHandler extends ChannelInitializer<SocketChannel> {

    /**
     * SingletonHolder is loaded, and the instance created, on the first call, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static NettySocketClientHandler getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static NettySocketClientHandler instance = new NettySocketClientHandler();
    }

    /**
     * Runs once per new channel, so each channel gets its own handler instances. The idle handler
     * and the decoders keep per-channel state and must not be shared.
     */
    @Override
    protected void initChannel(SocketChannel socketChannel) throws Exception {
        // Inbound handlers run in the order they are added. StickHandler must cut complete frames
        // before DecoderHandler reads the header, and the message handler needs DecoderHandler's
        // strings.
        ChannelPipeline channelPipeline = socketChannel.pipeline();
        //空闲监测
        channelPipeline.addLast(new SpaceHandler());
        //粘包
        channelPipeline.addLast(new StickHandler());
        //解析包报头(仅做了最简单的处理)
        channelPipeline.addLast(new DecoderHandler());

        // A custom logic class must have a public no-argument constructor, or newInstance fails
        // here.
        if(SocketClient.getInstance().getLogicClass()!=null){
            //业务逻辑(解析真实消息)
            channelPipeline.addLast(SocketClient.getInstance().getLogicClass().newInstance());
        }else{
            // Fallback when no logic class is set: each message's content is logged and its key is
            // ignored.
            channelPipeline.addLast(new AbsMessageHandler() {
                @Override
                protected void handOutLogic(int key, String s) {
                    SocketLogUtils.log("content" + s);
                }
            });

        }
        //编码
        channelPipeline.addLast(new EncoderHandler());
        //心跳
        channelPipeline.addLast(new HeartBeatHandler());
    }
}
