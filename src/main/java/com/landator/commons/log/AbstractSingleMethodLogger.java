/*
 * Logger base class that maps each level method to one abstract log call with a level name. Each
 * method first checks its own numeric level against the threshold in AbstractLogger, then passes
 * the upper-case name, the message and any throwable. With the threshold set to Warn, trace, debug
 * and info return without calling log, while warn and error do call it. Subclasses implement only
 * the three-argument log method to decide where the output goes.
 */
package com.landator.commons.log;

public abstract class AbstractSingleMethodLogger extends AbstractLogger implements ILogger {

    protected void log(String level, String msg) {
        // Passes a null throwable, which implementations must accept.
        log(level, msg, null);
    }

    /**
     * Called only after the level check has passed.
     */
    protected abstract void log(String level, String msg, Throwable t);

    @Override
    public void trace(String msg) {
        if (matchesLevel(LogLevel.Trace)) {
            log("TRACE", msg);
        }
    }

    @Override
    public void trace(String msg, Throwable t) {
        if (matchesLevel(LogLevel.Trace)) {
            log("TRACE", msg, t);
        }
    }

    @Override
    public void debug(String msg) {
        if (matchesLevel(LogLevel.Debug)) {
            log("DEBUG", msg);
        }
    }

    @Override
    public void debug(String msg, Throwable t) {
        if (matchesLevel(LogLevel.Debug)) {
            log("DEBUG", msg, t);
        }
    }

    @Override
    public void info(String msg) {
        if (matchesLevel(LogLevel.Info)) {
            log("INFO", msg);
        }
    }

    @Override
    public void info(String msg, Throwable t) {
        if (matchesLevel(LogLevel.Info)) {
            log("INFO", msg, t);
        }
    }

    @Override
    public void warn(String msg) {
        if (matchesLevel(LogLevel.Warn)) {
            log("WARN", msg);
        }
    }

    @Override
    public void warn(String msg, Throwable t) {
        if (matchesLevel(LogLevel.Warn)) {
            log("WARN", msg, t);
        }
    }

    @Override
    public void error(String msg) {
        if (matchesLevel(LogLevel.Error)) {
            // Error is the highest level, so it passes at every threshold from Trace to Error.
            log("ERROR", msg);
        }
    }

    @Override
    public void error(String msg, Throwable t) {
        if (matchesLevel(LogLevel.Error)) {
            log("ERROR", msg, t);
        }
    }
}
