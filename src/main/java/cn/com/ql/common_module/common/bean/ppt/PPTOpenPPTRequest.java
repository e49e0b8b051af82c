package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet asking the PC to open a PPT file.
 */
public class PPTOpenPPTRequest extends Packet {
    private String fileUrl;

    /**
     * fileUrl tells the PC which file to open; sent unchanged.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
