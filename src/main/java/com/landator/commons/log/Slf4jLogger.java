package com.landator.commons.log;

import org.slf4j.Logger;

/**
 * Hands each message that passes the level check to the wrapped SLF4J logger at the same level.
 */
public class Slf4jLogger extends AbstractSingleMethodLogger {

    final Logger logger;

    public Slf4jLogger(Logger logger) {
        super();
        this.logger = logger;
    }

    @Override
    protected void log(String level, String msg, Throwable t) {
        // Level names are matched exactly and case sensitively.
        switch (level) {
            case "TRACE":
                logger.trace(msg, t);
                break;
            case "DEBUG":
                logger.debug(msg, t);
                break;
            case "INFO":
                logger.info(msg, t);
                break;
            case "WARN":
                logger.warn(msg, t);
                break;
            // ERROR and every level name not matched above go to error, so an unknown level is
            // logged rather than lost.
            default:
                logger.error(msg, t);
        }
    }
}
