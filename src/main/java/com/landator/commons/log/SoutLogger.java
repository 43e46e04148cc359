/*
 * Logger that prints one line per message to standard output.
 */
package com.landator.commons.log;

public class SoutLogger extends AbstractSingleMethodLogger {

    final Class<?> clazz;

    public SoutLogger(Class<?> clazz) {
        super();
        this.clazz = clazz;
    }

    @Override
    protected void log(String level, String msg, Throwable t) {
        StringBuilder msgBuilder = new StringBuilder();
        // For example, "[WARN] com.example.Foo: disk full".
        msgBuilder.append("[").append(level).append("] ").append(clazz.getName()).append(": ").append(msg);
        if (t != null) {
            // Only the throwable's toString is appended, with no stack trace.
            msgBuilder.append(" - ").append(t.toString());
        }
        System.out.println(msgBuilder.toString());
    }
}
