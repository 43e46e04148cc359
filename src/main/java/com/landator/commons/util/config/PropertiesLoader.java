/*
 * Loads a properties file layered over its defaults: load("app") reads app.defaults.properties,
 * then lets app.properties override matching keys.
 */
package com.landator.commons.util.config;

import java.util.Properties;

public class PropertiesLoader {

	public static Properties load(String propertiesFile) {
		return load(propertiesFile + ".defaults", propertiesFile);
	}

	public static Properties load(String defaultsPropertiesFile, String propertiesFile) {
		ConfigFileLocator configFileLocator = new ConfigFileLocator();
		Properties properties = configFileLocator.locateConfigProperties(defaultsPropertiesFile);
		// Each file is located independently, so either may be missing; with neither, an empty
		// Properties is returned.
		if (properties == null) properties = new Properties();
		Properties overrides = configFileLocator.locateConfigProperties(propertiesFile);
		if (overrides != null) properties.putAll(overrides);
		return properties;
	}
}
