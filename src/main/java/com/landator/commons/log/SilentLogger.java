/*
 * Logger that passes level checks but writes nothing.
 */
package com.landator.commons.log;

public class SilentLogger extends AbstractSingleMethodLogger {
    @Override
    protected void log(String level, String msg, Throwable t) {
    }
}
