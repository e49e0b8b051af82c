package cn.com.ql.common_module.common.bean.fileshare;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet telling the PC a shared photo was rotated: page and new drawing area size.
 */
public class PhotoRotateRequest extends Packet {
    private int pageNumber;
    /**
     * The size is the drawing area after rotating; no angle is sent, so the PC works from the new
     * size.
     */
    private float width;
    private float height;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
