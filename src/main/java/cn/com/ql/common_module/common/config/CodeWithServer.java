package cn.com.ql.common_module.common.config;

/**
 * Names the server's numeric result codes, from SUCCESS = 1 up to FILE_FORMATE_ERROR = 11. These
 * numbers differ from the status values that OldJsonCallBack switches on, where 0 means success
 * and 1 failure.
 */
public class CodeWithServer {

    public static final int SUCCESS = 1;//成功
    public static final int FAILURE = 2;//失败
    public static final int LOGIN_FAILURE = 3;//登录失败
    public static final int TOKEN_INVALID = 4;//token无效或者过期
    public static final int PERMISSON_DENIED = 5;//权限受限
    public static final int DATA_NOTFOUND = 6;//数据为空
    public static final int PARAM_NOTFOUND = 7;//参数为空或未传参
    public static final int DATA_REPEAT = 8;//数据重复
    public static final int RESOURCE_NOT_FOUND = 9;//未找到资源
    public static final int DATA_INVALID = 10;//数据无效
    public static final int FILE_FORMATE_ERROR = 11;//文件格式校验错误

}
