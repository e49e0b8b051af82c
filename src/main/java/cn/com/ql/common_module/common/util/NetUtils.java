/*
 * Sorts the active connection into one of six integer codes (none, Wi-Fi, 2G, 3G, 4G, other) and
 * pulls the host out of a URL string; both methods are static and keep no state.
 */
package cn.com.ql.common_module.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.URI;

public class NetUtils {
    /**
     * These numbers are what callers receive as plain ints, so changing a value changes what
     * callers see.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    /** Connected through something else (ethernet, bluetooth, ...). */
    private static final int NETWORK_OTHER = 5;

    /**
     * 当前网络类型: one of the NETWORK_ values; mobile networks newer than 3G count as 4G.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null manager, no active network, or a network that is not connected all give
        // NETWORK_NONE before the type is looked at.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any transport that is neither Wi-Fi nor mobile returns here, so the subtype switch below
        // only sees mobile networks.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_3G;
            // Subtypes not listed above, LTE and unknown ones included, count as NETWORK_4G.
            default:
                return NETWORK_4G;
        }
    }

    /**
     * 域名: the host of url, e.g. "http://a.b.com:8080/x" gives "a.b.com"; url itself when it
     * has no host.
     */
    public static String getDomainName(String url) {
        try {
            // getHost is null for a string without a scheme, e.g. "a.b.com/x" parses as a relative
            // path, so the input comes back unchanged.
            String host = new URI(url).getHost();
            return host == null ? url : host;
        } catch (Exception e) {
            return url;
        }
    }
}
