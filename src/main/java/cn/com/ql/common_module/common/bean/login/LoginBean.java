/*
 * Serializable holder for a login's user, class, lesson, session and server details plus success,
 * msg and errorCode; with no accessors, its private fields are reachable only through reflection.
 */
package cn.com.ql.common_module.common.bean.login;

import java.io.Serializable;

public class LoginBean implements Serializable {

    private String userId;
    private String userName;
    private String classId;
    private String className;
    private String lessonId;
    private String jsessionId;
    private int key;
    private String lessonName;

    private String baseUrl;
    private String isGrouping;
    private String errorCode;
    private boolean success;
    private String msg;
}
