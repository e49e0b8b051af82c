/*
 * Outgoing packet holding only the split-screen mode int, written through setMode.
 */
package cn.com.ql.common_module.common.bean.group;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Split-screen mode packet.
 */
public class GroupKeyBean extends Packet {
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }
}
