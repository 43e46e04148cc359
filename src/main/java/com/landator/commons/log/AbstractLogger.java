/*
 * Base logger that keeps a minimum level, starting at Trace, so every message passes.
 */
package com.landator.commons.log;

public abstract class AbstractLogger implements ILogger {

    int logLevel = LogLevel.Trace;

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    protected boolean matchesLevel(int logLevel) {
        // A message passes when its level is at least the threshold: with Info (3) set, debug (2)
        // is dropped and warn (4) passes.
        return this.logLevel <= logLevel;
    }

}
