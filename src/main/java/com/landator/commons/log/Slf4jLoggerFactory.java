/*
 * Factory that wraps an SLF4J logger named after the given class, giving it the factory's level.
 */
package com.landator.commons.log;

public class Slf4jLoggerFactory extends AbstractLoggerFactory implements LoggerFactory {

    @Override
    public ILogger createLogger(Class<?> clazz) {
        ILogger l = new Slf4jLogger(org.slf4j.LoggerFactory.getLogger(clazz));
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
