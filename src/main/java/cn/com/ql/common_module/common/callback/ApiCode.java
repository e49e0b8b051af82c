/*
 * Groups the error codes, as strings, that CoJsonArrayCallBack matches against its errorCode
 * field. The callbacks implement this interface so they can use the names unqualified.
 */
package cn.com.ql.common_module.common.callback;

public interface ApiCode {
    public static final String _500 = "500";

    public static final String _F10000 = "-10000";

    public static final String _40000 = "40000";

    public static final String _40001 = "40001";

    public static final String _40002 = "40002";

    public static final String _40003 = "40003";

    public static final String _40004 = "40004";

    public static final String _40005 = "40005";

    public static final String _40006 = "40006";
}
