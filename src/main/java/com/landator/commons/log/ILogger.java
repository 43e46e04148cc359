/*
 * Logging interface with one method per level, each with or without a throwable, plus a setter for
 * the minimum level.
 */
package com.landator.commons.log;

public interface ILogger {

    void trace(String msg);

    void trace(String msg, Throwable t);

    void debug(String msg);

    void debug(String msg, Throwable t);

    void info(String msg);

    void info(String msg, Throwable t);

    void warn(String msg);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);

    /**
     * Takes one of the numeric constants in LogLevel.
     */
    void setLogLevel(int logLevel);
}
