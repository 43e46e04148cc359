/*
 * Numeric log levels, ordered from Trace (1) to Error (5), so a larger number means more severe;
 * asName gives a display name.
 */
package com.landator.commons.log;

public class LogLevel {

    public static final int Trace = 1;
    public static final int Debug = 2;
    public static final int Info = 3;
    public static final int Warn = 4;
    public static final int Error = 5;

    /**
     * A value outside one to five, such as 0 or 6, returns null.
     */
    public static String asName(int logLevel) {
        if (logLevel == Trace) {
            return "Trace";
        }
        else if (logLevel == Debug) {
            return "Debug";
        }
        else if (logLevel == Info) {
            return "Info";
        }
        else if (logLevel == Warn) {
            return "Warn";
        }
        else if (logLevel == Error) {
            return "Error";
        }
        else {
            return null;
        }
    }

}
