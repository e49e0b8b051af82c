/*
 * Carries a whiteboard width and height as floats in a Packet subclass. The setters store values
 * unchanged, so nothing stops zero or negative sizes.
 */
package cn.com.ql.common_module.common.bean.whiteboard;

import com.dratavo.socketmodule.packet.Packet;

public class WhiteBoardOpenBean extends Packet {
    private float whiteboardW;
    private float whiteboardH;

    public float getWhiteboardW() {
        return whiteboardW;
    }

    public void setWhiteboardW(float whiteboardW) {
        this.whiteboardW = whiteboardW;
    }

    public float getWhiteboardH() {
        return whiteboardH;
    }

    public void setWhiteboardH(float whiteboardH) {
        this.whiteboardH = whiteboardH;
    }
}
