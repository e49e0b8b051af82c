package cn.com.ql.common_module.common.bean;

/**
 * Classroom machine found by attend code: machine number, HTTP port and socket address.
 */
public class CoSocketBean {
    private String machineNo;
    /**
     * Kept as a String, unlike socketPort; parse it before any numeric use.
     */
    private String serverPort;
    private String socketIp;
    private int socketPort;

    public String getMachineNo() {
        return machineNo;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public int getSocketPort() {
        return socketPort;
    }
}
