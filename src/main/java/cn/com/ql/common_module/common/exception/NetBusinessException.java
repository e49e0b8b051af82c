package cn.com.ql.common_module.common.exception;

import cn.com.ql.common_module.common.base.NetErrorBean;

/**
 * Thrown when the server answers with a business error code; carries that code and message.
 */
public class NetBusinessException extends Exception {
    private NetErrorBean netErrorBean;

    public NetBusinessException(NetErrorBean netErrorBean) {
        // netErrorBean must not be null: its message becomes the exception message here.
        super(netErrorBean.getMsg());
        this.netErrorBean = netErrorBean;
    }

    public NetErrorBean getNetErrorBean() {
        return netErrorBean;
    }
}
