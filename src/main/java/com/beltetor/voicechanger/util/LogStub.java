/*
 * Logging entry point whose log method accepts text and does nothing with it.
 */
package com.beltetor.voicechanger.util;

public class LogStub {

    private static boolean enabled;

    public static void log(String text) {
    }
}
