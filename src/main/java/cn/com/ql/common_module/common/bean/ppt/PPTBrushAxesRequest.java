package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * PPT annotation stroke point packet (begin, move or end).
 */
public class PPTBrushAxesRequest extends Packet {
    /**
     * brushType marks the point as the begin, move or end of a stroke.
     */
    private int brushType;
    private float x;
    private float y;

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
