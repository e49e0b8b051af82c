/*
 * Socket Packet carrying one int code for the slide step direction; the code reads 0 until
 * setPptStepType is called.
 */
package cn.com.ql.common_module.common.bean.ppt;

import com.dratavo.socketmodule.packet.Packet;

/**
 * description: PPT前进后退
 */
public class PPTStepRequest extends Packet {
    private int pptStepType;

    public int getPptStepType() {
        return pptStepType;
    }

    public void setPptStepType(int pptStepType) {
        this.pptStepType = pptStepType;
    }
}
