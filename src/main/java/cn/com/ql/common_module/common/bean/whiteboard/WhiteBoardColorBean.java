/*
 * Carries only a colour type number as a Packet subclass, with a plain getter and setter that
 * store any int unchanged.
 */
package cn.com.ql.common_module.common.bean.whiteboard;

import com.dratavo.socketmodule.packet.Packet;

public class WhiteBoardColorBean extends Packet {

    private int selcetColorType;

    public int getSelcetColorType() {
        return selcetColorType;
    }

    public void setSelcetColorType(int selcetColorType) {
        this.selcetColorType = selcetColorType;
    }
}
