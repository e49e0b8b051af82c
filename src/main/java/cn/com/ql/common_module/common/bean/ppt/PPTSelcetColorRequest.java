/*
 * Socket Packet carrying one int code that chooses the slide selection-box color; the code reads 0
 * until set.
 */
package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * description: ppt选框颜色
 */
public class PPTSelcetColorRequest extends Packet {

    private int selcetColorType;

    public int getSelcetColorType() {
        return selcetColorType;
    }

    public void setSelcetColorType(int selcetColorType) {
        this.selcetColorType = selcetColorType;
    }
}
