package com.dratavo.socketmodule.packet;

/**
 * 报文基类: every frame's JSON body carries its message key; the rest of the body is the
 * subclass's own fields.
 */
public class BasePacket {
    /**
     * Stays 0 until setKey is called.
     */
    private int key;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
