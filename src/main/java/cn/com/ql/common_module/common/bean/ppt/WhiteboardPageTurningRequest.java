package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet turning the whiteboard to a page.
 */
public class WhiteboardPageTurningRequest extends Packet {
    private int pageNumber;

    /**
     * Sent as given; no range check against the whiteboard's pages.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
