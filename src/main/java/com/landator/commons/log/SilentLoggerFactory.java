/*
 * Factory that hands out a new silent logger on each call, at the factory's level.
 */
package com.landator.commons.log;

public class SilentLoggerFactory extends AbstractLoggerFactory implements LoggerFactory {

    @Override
    public ILogger createLogger(Class<?> clazz) {
        ILogger l = new SilentLogger();
        l.setLogLevel(getLogLevel());
        return l;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

}
