/*
 * Carries one annotation point of a shared photo to the classroom over the socket module. The
 * sender fills the fields through setters before sending; this class has no getters, so nothing
 * here reads them back.
 */
package cn.com.ql.common_module.common.bean;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Photo annotation packet: stroke point (brushType, x, y), drawing area size, page or pen colour.
 */
public class FileShareBean extends Packet {
    private int brushType;
    private float x;
    private float y;
    private float width;
    private float height;
    private int pageNumber;
    /**
     * Named as it stands; it is set through setSelcetColorType.
     */
    private int selcetColorType;

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSelcetColorType(int selcetColorType) {
        this.selcetColorType = selcetColorType;
    }
}
