package com.landator.mds.server;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots SolidMds.InMem on a free port for each test and shuts it down after.
 */
abstract class InMemServerTest {

	Properties settings;
	SolidMds mds;

	@BeforeEach
	void bootup() throws Exception {
		// Each test gets its own free port, so a server that a previous test left bound cannot
		// clash with it.
		settings = WssClient.settings();
		mds = SolidMds.InMem.createInstance(settings);
		mds.bootup();
	}

	@AfterEach
	void shutdown() {
		mds.shutdown();
	}

	<T> T instance(Class<T> type) {
		// The injector gives access to server state that the wire does not show.
		return ((AbstractSolidMds) mds).injector.getInstance(type);
	}

	WssClient connect() throws Exception {
		return new WssClient(WssClient.port(settings));
	}
}
