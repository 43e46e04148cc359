/*
 * Tests how configuration files are found and merged. A fake Environment answers only the home
 * variable, the home Java property and user.dir, so each test chooses which of the three search
 * folders exist. load() is checked for overlaying a defaults file with a settings file, and
 * ConfigFileLocator for the order in which folders are tried.
 */
package com.landator.commons.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesLoaderTest {

	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	static Environment environment(String variable, String property, String workingFolder) {
		return new Environment() {
			@Override
			public String getOperatingSystemVariable(String name) {
				return Environment.HOME_ENV_VAR.equals(name) ? variable : null;
			}

			@Override
			public String getJavaSystemProperty(String name) {
				return Environment.HOME_ENV_VAR.equals(name) ? property : "user.dir".equals(name) ? workingFolder : null;
			}

			@Override
			public String getJavaSystemProperty(String name, String defaultValue) {
				String value = getJavaSystemProperty(name);
				return value != null ? value : defaultValue;
			}
		};
	}

	@Test
	void defaultsAreOverlaidWithTheSettingsFile(@TempDir Path home) throws Exception {
		write(home.resolve("loadertest.defaults.properties"), "a=1\nb=1\n");
		write(home.resolve("conf/loadertest.properties"), "b=2\n");
		// Sets the real Java system property that load() goes by. It is cleared in finally so
		// other tests do not see this home.
		System.setProperty(Environment.HOME_ENV_VAR, home.toString());
		try {
			// b comes from conf/loadertest.properties and overrides the defaults file's b=1, while
			// a exists only in the defaults.
			assertEquals(Map.of("a", "1", "b", "2"), PropertiesLoader.load("loadertest"));
			// A name with no files gives an empty result, not null.
			assertTrue(PropertiesLoader.load("nothing-of-that-name").isEmpty());
		} finally {
			System.clearProperty(Environment.HOME_ENV_VAR);
		}
	}

	@Test
	void firstLocationFoundWins(@TempDir Path dir) throws Exception {
		Path variable = dir.resolve("variable"), property = dir.resolve("property"), working = dir.resolve("working");
		write(variable.resolve("x.properties"), "from=variable");
		write(property.resolve("conf/x.properties"), "from=property conf");
		write(working.resolve("x.properties"), "from=working");
		write(working.resolve("conf/y.properties"), "from=working conf");
		write(working.resolve("y.properties"), "from=working");

		ConfigFileLocator locator = new ConfigFileLocator(environment(variable.toString(), property.toString(), working.toString()));
		// The variable's folder is tried first, so its x wins over the property's and the working
		// folder's.
		assertEquals("variable", locator.locate("x.properties").getProperty("from"));
		// Only the working folder has y, and there conf/y.properties is taken ahead of the file at
		// the folder's root.
		assertEquals("working conf", locator.locate("y.properties").getProperty("from"));
		// None of the temp folders holds this file, yet it is found, with mds.port 8443.
		assertEquals("8443", locator.locate("mds.defaults.properties").getProperty("mds.port"));
		assertNull(locator.locateConfigProperties("z"));

		locator = new ConfigFileLocator(environment(null, property.toString(), working.toString()));
		assertEquals("property conf", locator.locate("x.properties").getProperty("from"));
		Properties unset = new ConfigFileLocator(environment(null, null, working.toString())).locate("x.properties");
		assertEquals("working", unset.getProperty("from"));
	}
}
