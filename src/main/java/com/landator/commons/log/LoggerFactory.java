/*
 * Lifecycle-managed source of loggers, with one level applied to loggers it creates.
 */
package com.landator.commons.log;

import com.landator.commons.Lifecycle;

public interface LoggerFactory extends Lifecycle {
    ILogger createLogger(Class<?> clazz);

    void setLogLevel(int logLevel);
}
