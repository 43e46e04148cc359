/*
 * Lookup interface for OS environment variables and JVM system properties, through which
 * ConfigFileLocator resolves its base paths.
 */
package com.landator.commons.util.config;

public interface Environment {
	public static final String HOME_ENV_VAR = "LANDATOR_HOME";
	public String getOperatingSystemVariable(String systemVariableName);
	public String getJavaSystemProperty(String propertyName);
	public String getJavaSystemProperty(String propertyName, String defaultValue);
}
