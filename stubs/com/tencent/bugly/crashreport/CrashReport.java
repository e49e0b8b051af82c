/*
 * Stand-in for Tencent Bugly's crash report client, written for this project: the crash-report
 * service can't be reached from here (the served client calls it as soon as it is set up), so
 * this one only keeps the settings it is given and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String crashAppId, boolean isDebug) {
        appId = crashAppId;
    }
}
