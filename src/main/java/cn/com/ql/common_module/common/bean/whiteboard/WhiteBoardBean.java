/*
 * Holds one whiteboard message as a Packet subclass: board width and height as floats, an integer
 * colour type, page number and brush type, and an x/y point as floats. Each field has a plain
 * getter and setter with no checks, so any value, including zero or a negative one, is stored as
 * given. toString prints all seven fields in declaration order for logging.
 */
package cn.com.ql.common_module.common.bean.whiteboard;

import com.dratavo.socketmodule.packet.Packet;

public class WhiteBoardBean extends Packet {
    private float whiteboardW;
    private float whiteboardH;
    private int selcetColorType;
    private int pageNumber;
    private int brushType;
    /**
     * x and y are floats like the width and height fields, but nothing here bounds them to the
     * board size.
     */
    private float x;
    private float y;

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getSelcetColorType() {
        return selcetColorType;
    }

    public void setSelcetColorType(int selcetColorType) {
        this.selcetColorType = selcetColorType;
    }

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

    @Override
    public String toString() {
        return "WhiteBoardBean{" +
                "whiteboardW=" + whiteboardW +
                ", whiteboardH=" + whiteboardH +
                ", selcetColorType=" + selcetColorType +
                ", pageNumber=" + pageNumber +
                ", brushType=" + brushType +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
