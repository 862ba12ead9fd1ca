/*
 * Builds log tags by prefixing fixed text to a class's simple name.
 */
package com.seldarix.care.push;

/**
 * Basic logging utilities.
 * 
 */
public class LogUtil {

    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

}
