package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet turning the PPT to a page.
 */
public class PPTPageTurningRequest extends Packet {
    private int pageNumber;

    /**
     * The page number is sent as given, unchecked against the page count.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
