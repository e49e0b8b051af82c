/*
 * Logging hook whose log method has an empty body, so calls to it have no effect.
 */
package com.dratavo.socketmodule.util;

public class SocketLogUtils {
    public static void log(String str){
    }
}
