/*
 * Reply for a PC-side login into a classroom: a success flag, message and error code, a module key
 * with its module data as a string, and group, barrage, group id and version settings. It is an
 * EventBaseBean and is Serializable. Each field has a plain getter and setter; the boolean fields
 * isGrouping and isBarrage are set through setGrouping and setBarrage.
 */
package cn.com.ql.common_module.common.bean.login;

import cn.com.ql.common_module.common.bean.EventBaseBean;

import java.io.Serializable;

public class LoginPCBackBean extends EventBaseBean implements Serializable {


    /**
     * success : true
     * msg : 共享屏幕助手进入课堂
     * moduleKey : 0
     * moduleBean :
     * errorCode :
     * isGrouping: true
     */

    private boolean success;
    private String msg;
    private int moduleKey;
    private String moduleBean;
    private String errorCode;
    private boolean isGrouping;
    private boolean isBarrage;//是否显示弹幕


    public boolean isBarrage() {
        return isBarrage;
    }

    public void setBarrage(boolean barrage) {
        isBarrage = barrage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(int moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getModuleBean() {
        return moduleBean;
    }

    public void setModuleBean(String moduleBean) {
        this.moduleBean = moduleBean;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isGrouping() {
        return isGrouping;
    }

    public void setGrouping(boolean grouping) {
        isGrouping = grouping;
    }

    /**
     * Null until setGroupId is called.
     */
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getVerType() {
        return verType;
    }

    public void setVerType(int verType) {
        this.verType = verType;
    }

    /**
     * Plain int that reads 0 until setVerType is called.
     */
    private int verType;

    /**
     * Prints only success, msg, moduleKey, moduleBean, errorCode and isGrouping, so isBarrage,
     * groupId and verType are not in the output.
     */
    @Override
    public String toString() {
        return "LoginPCBackBean{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", moduleKey=" + moduleKey +
                ", moduleBean='" + moduleBean + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", isGrouping=" + isGrouping +
                '}';
    }
}
