/*
 * Builds the login packet the pad sends to the classroom PC: identity, socket group, display name
 * and two type codes, all set through setters before sending. No getters exist here.
 */
package cn.com.ql.common_module.common.bean;

import com.dratavo.socketmodule.packet.Packet;

/**
 * Login packet announcing this pad to the classroom PC.
 */
public class LoginPCBean extends Packet {
    private String userId;
    private String socketGroupId;
    private String userName;
    private int userType;
    private int connectType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSocketGroupId(String socketGroupId) {
        this.socketGroupId = socketGroupId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
}
