/*
 * Stand-in for Baidu Mobile Statistics (mtj-sdk) StatService, written for this project: the served
 * jar's classes carry no stack map frames, so a JVM refuses to load them; and the statistics
 * service can't be reached from here. Events are only written to the log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    /** Counts acc occurrences of the event eventId with the label. */
    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.i("StatService", eventId + " " + label + " +" + acc);
    }
}
