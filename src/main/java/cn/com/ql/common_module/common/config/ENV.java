/*
 * Shared static configuration: project codes, directory names, timeouts, tags, server base
 * addresses and runtime flags. Most fields are public and not final, so any code may reassign
 * them. The File fields are only declared here and stay null until something assigns them.
 * OldJsonCallBack reads isNeedFileLog, and HttpAPI reads originURL and backupURL.
 */
package cn.com.ql.common_module.common.config;

import java.io.File;

public class ENV {

    public static String projectCode = "h_school_test_android_assistant";

    public static String projectJavaCode = "h_school_test_java";

    public static String SP_LOGIN_ACCOUNT = "sp_login_account";//记住账号密码

    public static String SP_LESSON_CODE = "sp_lesson_code";

    /**
     * Used as the folder name on external storage.
     */
    public static String sdName = "EbookCollegeAssistant";//sd卡名字

    /**
     * 是否强制禁止更新安装包
     */
    public static boolean FORBIDDEN_UPDATE = false;

    /**
     * 文件缓存路径
     */
    public static String documentCacheDir = "document";

    /**
     * 临时文件路径
     */
    public static String tempCacheDir = "document";

    /**
     * 头像缓存路径
     */
    public static String headCacheDir = "clipheadCache";

    /**
     * 备课资源文件路径
     */
    public static String classResourceFilesDir = "classResourceFiles";

    /**
     * 音视频文件路径
     */
    public static String audioVideoFileDir = "audioVideo";

    /**
     * 压缩文件路径
     */
    public static String compressFileDir = "compress";

    /**
     * 图标路径
     */
    public static String iconDir = "ICON";

    /**
     * 图片缓存路径
     */
    public static String imageCache = "imageCache";

    /**
     * 题卡文件路径
     */
    public static String cardQuestionsFile = "files";

    /**
     * 截屏图片文件路径
     */
    public static String screenShortImg = "screenShortImg";

    /**
     * 主观题截屏文件路径
     */
    public static String screenShortSubjective = "screenShortSubjective";

    /**
     * 文件缓存
     */
    public static File documentCache;

    /**
     * 临时文件
     */
    public static File tempCache;

    /**
     * 头像文件
     */
    public static File headCache;

    /**
     * 备课资源文件
     */
    public static File classResourceFiles;

    /**
     * 音视频文件
     */
    public static File audioVideoFile;

    /**
     * 压缩文件
     */
    public static File compressFile;

    /**
     * The leading slash lets this be appended directly to a directory path.
     */
    public final static String LOG_FILE_NAME = "/EbookCollegeAssistantLog";

    /**
     * File counterpart of the imageCache name; null until set from outside this class.
     */
    public static File imageCacheFile;

    public static File cardQuestionFiles;

    /**
     * File counterpart of screenShortImg; null until assigned.
     */
    public static File screenShortFile;

    public static File screenShortSubjectiveFile;

    /**
     * Fixed tag text; being final, it cannot be reassigned like most fields here.
     */
    public final static String HTTP_TAG = "httpTag";

    public final static String DEFAULT_TAG = "commonTag";

    /**
     * 画板图片最大数量
     */
    public static final int IMAGE_MAXSIZE_DRAWBOARD = 99;

    /**
     * 超时时间
     */
    public static final int TIMEOUT_VALUE = 20 * 1000;

    /**
     * 后台服务地址
     */
    public static String originURL;

    /**
     * 备用服务地址
     */
    public static String backupURL;

    /**
     * Read by OldJsonCallBack.onStart on every request to decide whether the request URL is
     * written to the log file. It is on by default.
     */
    public static boolean isNeedFileLog = true;

    /**
     * 离线模式
     */
    public static boolean isOffine = false;

    /**
     * 截屏
     */
    public static boolean isScreenServiceOpen = false;
}
