package cn.com.ql.common_module.common.bean;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Trackpad mouse packet: event flags and the move distance.
 */
public class TrackBean extends Packet {
    private int dwFlags;
    /**
     * dx and dy are a move distance, not an absolute position.
     */
    private float dx;
    private float dy;

    public void setDwFlags(int dwFlags) {
        this.dwFlags = dwFlags;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }
}
