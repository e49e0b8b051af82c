/*
 * Eager singleton that builds full endpoint URLs by joining a base address and a fixed path. Most
 * getters prepend internetUrl, which stays null until setInternetUrl is called. Java string
 * concatenation turns a null base into the text "null", so the base has to be set before these
 * getters are used. getSelectList uses ENV.originURL instead, and buildSchoolAPI uses
 * ENV.backupURL. Each getter joins its string on every call, so a new base takes effect at once.
 */
package cn.com.ql.common_module.common.config;

public class HttpAPI {

    /**
     * Created when the class loads; the private constructor below keeps this the only instance.
     */
    private static HttpAPI instance = new HttpAPI();

    public static HttpAPI getInstance() {
        return instance;
    }

    /**
     * Base address shared by almost every getter; null until setInternetUrl is called.
     */
    private String internetUrl;

    private String weChatHelpInfo = "/webservice/weChatHelpInfo.action";//入口处

    private String usrTeacherHelperLoginByWechat = "/webservice/loginByWechat.action";//登录接口

    private String bizAttendCodeVerify = "/webservice/th/verifyAttendCode";//校验课堂代码

    private String usrTeacherItemEditName = "/webservice/usrTeacherItemEditName.action";//修改课堂代码

    private String getHub = "/webservice/getHub.action";//查看学生端盒子是否存在

    private String socketInfo = "/webservice/bizSocketInfo.action";//连接socket

    private String uploadFilesURL = "/app/personFile/save.do";//上传文件

    private String updateUrl = "/webservice/appVersionCheck.action";//版本更新

    private String removeFilesURL = "/webservice/th/revokeCourseListResource";//撤回文件

    private String bizFileInfoApply = "/webservice/bizFileInfoApply.action";//上传课件接口

    private String singleUpload = "/servlet/SingleUpload";//上传文件到内网，上传时文件路径

    private String bizFileInfoNotification = "/webservice/bizFileInfoNotification.action";//上传课件通知接口

    private String uploadedFilesURL = "/webservice/th/selectAllSharedCourseListResource";//获取已共享的课件列表

    private String bizAttendCodeItemGetCourseList = "/webservice/th/getCourseListByAttendCode";//根据课堂代码获取课件列表

    private String bizCourseLsFileListSend = "/webservice/th/sendCourseListResource";//发送文件列表

    private String bizDanMuListSelf = "/webservice/th/selectAllDanMu";//获取弹幕列表

    /**
     * The path already carries a query string, so any further parameter must be joined with "&",
     * not "?".
     */
    private String weChatHelperQRCodeInfo = "/webservice/selectPadQRCodeInfo?type=1";//获取二维码信息

    private String loginByAccount = "/webservice/login";//账号密码登录

    private String loginBySSO = "/webservice/ssoLogin";//单点登录

    private String isNotThirdpartTeacherRelated = "/webservice/isNotThirdpartTeacherRelated.action";//判断老师是否切换

    private String bizClassQuestionListAll = "/webservice/th/selectAllClassQuestion";//获取课堂提问列表

    private String cancelTeacherAccount = "/webservice/user/deleteLoginSelf";//注销账号

    private String userNeedsInAndroidPadTeacher = "/webservice/privacyStatement.action";//隐私声明

    private String selectList = "/webservice/school/selectList";//获取学校列表

    private String logout = "/webservice/user/logout";//登出

    private String boxType = "/webservice/bizCurrentLoginType.action"; //获取盒子当前模式地址，是否是离线、在线、发布模式

    public String getInternetUrl() {
        return internetUrl;
    }

    /**
     * The value is stored exactly as given, so a trailing slash here gives a double slash, because
     * every path below starts with "/".
     */
    public void setInternetUrl(String internetUrl) {
        this.internetUrl = internetUrl;
    }

    /**
     * Built on each call from the current internetUrl, so nothing is cached across base changes.
     */
    public String getUpdateUrl() {
        return getInternetUrl() + updateUrl;
    }

    public String getusrTeacherHelperLoginByWechat() {
        return getInternetUrl() + usrTeacherHelperLoginByWechat;
    }

    public String getweChatHelpInfo() {
        return getInternetUrl() + weChatHelpInfo;
    }

    public String getbizAttendCodeVerify() {
        return getInternetUrl() + bizAttendCodeVerify;
    }

    public String getusrTeacherItemEditName() {
        return getInternetUrl() + usrTeacherItemEditName;
    }

    public String getBizSocketInfo() {
        return getInternetUrl() + socketInfo;
    }

    public String getBoxExistUrl() {
        return getInternetUrl() + getHub;
    }

    public String getUploadFilesURL() {
        return getInternetUrl() + uploadFilesURL;
    }

    public String getRemoveFilesURL() {
        return getInternetUrl() + removeFilesURL;
    }

    public String getBizFileInfoApply() {
        return getInternetUrl() + bizFileInfoApply;
    }

    public String getSingleUpload() {
        return getInternetUrl() + singleUpload;
    }

    public String getBizFileInfoNotification() {
        return getInternetUrl() + bizFileInfoNotification;
    }

    public String getUploadedFilesURL() {
        return getInternetUrl() + uploadedFilesURL;
    }

    public String getBizAttendCodeItemGetCourseListUrl() {
        return getInternetUrl() + bizAttendCodeItemGetCourseList;
    }

    public String bizCourseLsFileListSend() {
        return getInternetUrl() + bizCourseLsFileListSend;
    }

    public String bizDanMuListSelf() {
        return getInternetUrl() + bizDanMuListSelf;
    }

    public String getWeChatHelperQRCodeInfo() {
        return getInternetUrl() + weChatHelperQRCodeInfo;
    }

    public String getBoxTypeUrl() {
        return getInternetUrl() + boxType;
    }

    public String getloginByAccount() {
        return getInternetUrl() + loginByAccount;
    }

    public String getloginBySSO() {
        return getInternetUrl() + loginBySSO;
    }

    public String isNotThirdpartTeacherRelated() {
        return getInternetUrl() + isNotThirdpartTeacherRelated;
    }

    public String bizClassQuestionListAll() {
        return getInternetUrl() + bizClassQuestionListAll;
    }

    public String cancelTeacherAccount() {
        return getInternetUrl() + cancelTeacherAccount;
    }

    public String userNeedsInAndroidPadTeacher() {
        return getInternetUrl() + userNeedsInAndroidPadTeacher;
    }

    /**
     * The only getter that uses ENV.originURL instead of internetUrl, so it does not depend on
     * setInternetUrl.
     */
    public String getSelectList() {
        return ENV.originURL + selectList;
    }

    public String getLogout() {
        return getInternetUrl() + logout;
    }

    /**
     * Declared after the getters but used like the other paths: appended to internetUrl.
     */
    private String fakeVersionAPI = "/sysmanagement/dictionary/selectKeyValue";

    public String getFakeVersionAPI() {
        return getInternetUrl() + fakeVersionAPI;
    }

    private HttpAPI() {
    }

    /**
     * Prefixes api with ENV.backupURL and adds the separator only when api lacks one. For example,
     * "a/b" becomes backupURL + "/a/b", and "/a/b" becomes backupURL + "/a/b". A null api throws
     * NullPointerException at startsWith.
     */
    public String buildSchoolAPI(String api) {
        if (!api.startsWith("/"))
            return ENV.backupURL + "/" + api;
        return ENV.backupURL + api;
    }
}
