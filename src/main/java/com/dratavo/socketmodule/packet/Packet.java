package com.dratavo.socketmodule.packet;

/**
 * 业务报文: what the app sends through SocketClient.sendPacket; EncoderHandler writes it as JSON.
 */
public class Packet extends BasePacket {
}
