package cn.com.ql.common_module.common.bean.screen;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Packet giving the PC the stream url of this pad's screen or camera.
 */
public class ScreenEventBean extends Packet {
    private String url;

    /**
     * The url the PC plays this pad's stream from; sent unchanged.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
