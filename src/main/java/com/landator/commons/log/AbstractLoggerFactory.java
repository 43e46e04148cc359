/*
 * Base logger factory that holds the level it gives to new loggers, Debug by default, and has
 * empty start and stop.
 */
package com.landator.commons.log;

public abstract class AbstractLoggerFactory implements LoggerFactory {

    int logLevel = LogLevel.Debug;

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    protected int getLogLevel() {
        return logLevel;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

}
