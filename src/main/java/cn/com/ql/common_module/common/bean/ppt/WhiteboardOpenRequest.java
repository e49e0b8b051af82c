/*
 * Socket Packet that carries the width and height of the whiteboard to open as floats; each stays
 * 0 until its setter is called.
 */
package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * description: 打开白板请求包
 */
public class WhiteboardOpenRequest extends Packet {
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
