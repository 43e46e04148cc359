/*
 * Implements Environment by reading the process environment and JVM system properties directly;
 * the two-argument lookup returns the default when the property is unset.
 */
package com.landator.commons.util.config;

class DefaultEnvironment implements Environment{
	@Override
	public String getOperatingSystemVariable(String systemVariableName) {
		return System.getenv(systemVariableName);
	}

	@Override
	public String getJavaSystemProperty(String propertyName) {
		return System.getProperty(propertyName);
	}

	@Override
	public String getJavaSystemProperty(String propertyName, String defaultValue) {
		return System.getProperty(propertyName, defaultValue);
	}

}
