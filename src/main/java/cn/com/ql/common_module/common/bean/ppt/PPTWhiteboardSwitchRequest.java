/*
 * Socket Packet carrying one int switch code for moving between slides and the whiteboard; it
 * defaults to 0.
 */
package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

public class PPTWhiteboardSwitchRequest extends Packet {

    private int switchType;

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

}
