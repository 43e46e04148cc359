/*
 * Captures what the loggers of each factory print, and checks the level filtering and the line
 * format of the console factory, the SLF4J-backed factory and the silent factory.
 */
package com.landator.commons.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LoggerFactoriesTest {

	/** What the runnable writes to standard out and standard error. */
	static String written(Runnable runnable) {
		// Both streams go to one autoflushing capture, so the order of the output is kept. The
		// originals are restored in finally even when the runnable throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(bytes, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			runnable.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	@Test
	void soutLoggerDropsMessagesUnderItsLevel() {
		SoutLoggerFactory factory = new SoutLoggerFactory();
		// A logger keeps the factory's level from the moment it is created. debugLogger, made
		// before setLogLevel(Warn), still passes debug but not trace, while warnLogger drops info.
		ILogger debugLogger = factory.createLogger(LoggerFactoriesTest.class);
		factory.setLogLevel(LogLevel.Warn);
		ILogger warnLogger = factory.createLogger(LoggerFactoriesTest.class);

		String text = written(() -> {
			debugLogger.trace("trace dropped");
			debugLogger.debug("debug kept");
			warnLogger.info("info dropped");
			warnLogger.error("error kept", new IllegalStateException("cause"));
		});
		// Each line is "[LEVEL] class: message". An error with a throwable appends " - " and the
		// throwable's toString().
		assertEquals("[DEBUG] " + LoggerFactoriesTest.class.getName() + ": debug kept\n[ERROR] "
				+ LoggerFactoriesTest.class.getName() + ": error kept - java.lang.IllegalStateException: cause\n", text);
	}

	@Test
	void slf4jLoggerFiltersBeforeSlf4j() {
		Slf4jLoggerFactory factory = new Slf4jLoggerFactory();
		factory.setLogLevel(LogLevel.Warn);
		ILogger logger = factory.createLogger(LoggerFactoriesTest.class);

		String text = written(() -> {
			logger.info("info dropped");
			logger.warn("warn kept");
		});
		// The check only looks for the level, the logger name and the message, not for a whole
		// line, and the info line must not reach the output at all.
		assertFalse(text.contains("info dropped"), text);
		assertTrue(text.contains("WARN " + LoggerFactoriesTest.class.getName() + " - warn kept"), text);
	}

	@Test
	void silentLoggerWritesNothing() {
		ILogger logger = new SilentLoggerFactory().createLogger(LoggerFactoriesTest.class);
		assertEquals("", written(() -> logger.error("error")));
	}
}
