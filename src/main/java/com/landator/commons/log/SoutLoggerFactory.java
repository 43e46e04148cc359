/*
 * Factory that creates a standard-output logger per class at the factory's level.
 */
package com.landator.commons.log;

public class SoutLoggerFactory extends AbstractLoggerFactory implements LoggerFactory {

    @Override
    public ILogger createLogger(Class<?> clazz) {
        ILogger l = new SoutLogger(clazz);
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
