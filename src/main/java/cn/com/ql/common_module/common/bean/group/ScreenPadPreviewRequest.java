package cn.com.ql.common_module.common.bean.group;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet selecting or unselecting one group item for the split-screen preview.
 */
public class ScreenPadPreviewRequest extends Packet {
    /**
     * selected false unselects item; one item per packet, so several changes need several packets.
     */
    private boolean selected;
    private String item;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
