/*
 * Reads the device's Wi-Fi IPv4 address through WifiManager and formats it as dotted text.
 */
package cn.com.ql.common_module.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    /**
     * 本机IPv4地址: the WLAN address; "" when there is none.
     */
    public static String getIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing service or missing connection info yields 0, which the check below treats as
        // having no address.
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0
                : wifiManager.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // WifiInfo holds the address little-endian.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        return "";
    }
}
