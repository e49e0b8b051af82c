package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet asking the PC for the PPT files under a root (desktop or u).
 */
public class PPTGetPPTListRequest extends Packet {
    private String root;

    /**
     * root names the source, desktop or u; sent as given.
     */
    public void setRoot(String root) {
        this.root = root;
    }
}
