/*
 * Outgoing packet carrying the barrage on or off state as an int, set and read through its
 * accessor pair.
 */
package cn.com.ql.common_module.common.bean.barrage;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Barrage state packet.
 */
public class BarrageStateRequest extends Packet {
    /**
     * 1: barrage open, 0: closed.
     */
    private int state;

    public int getState() {
        return state;
    }

    /**
     * Any int is stored unchecked, not just 1 or 0.
     */
    public void setState(int state) {
        this.state = state;
    }
}
