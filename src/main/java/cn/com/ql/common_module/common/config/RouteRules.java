/*
 * Route path constants of the form "/group/Name", where the first segment is one of login, inner,
 * main or welogin. Two constants can share a comment yet hold different paths, so callers must use
 * the exact constant for the screen they want.
 */
package cn.com.ql.common_module.common.config;

public class RouteRules {

    public static final String SELECT_LOGIN_ACTIVITY = "/login/SelectLoginActivity";//选择登录

    public static final String SELECT_LOGIN_NEW_ACTIVITY = "/login/SelectLoginNewActivity";

    public static final String LOGIN_LOGINACTIVITY = "/login/LoginActivity";//账号登录

    /**
     * Its comment matches Inner_LOGINACTIVITY, but its group is "inner" and not "login", so the
     * two strings never match.
     */
    public static final String INNER_LOGIN_ACTIVITY = "/inner/InnerLoginActivity";//监考老师登录

    public static final String SCANQR_CODE_ACTIVITY = "/login/ScanQRCodeActivity";//扫描登录

    public static final String MAIN_MAINACTIVITY = "/main/MainActivity";//主页面

    public static final String NOTICE_ACTIVITY = "/main/NoticeActivity";//自动跳转登录页面的提示界面

    /**
     * Differs from INNER_LOGIN_ACTIVITY only in its group segment and the case of its name.
     */
    public static final String Inner_LOGINACTIVITY = "/login/InnerLoginActivity";//监考老师登陆页面

    public static final String LOGIN_ENTER_ACTIVITY = "/login/LoginEnterActivity";

    public static final String ENTER_LOGIN_ACTIVITY = "/login/EnterLoginActivity";//进入登录业务

    /**
     * Shares the "LoginEnter" stem with LOGIN_ENTER_ACTIVITY, but the paths differ.
     */
    public static final String LOGIN_ENTER_CODE_ACTIVITY="/login/LoginEnterCodeActivity";

    public static final String WECHAT_LOGIN_ACTIVITY = "/welogin/WeLoginActivity";//微信登录

    /**
     * The group segment is "main" even though the target is a drawing board screen.
     */
    public static final String WHITEBOARD_ACTIVITY = "/main/whiteBoardActivity";//画板
}
