/*
 * Finds and loads the first properties file that opens among an ordered list of candidate paths.
 * Candidates come, in order, from the LANDATOR_HOME environment variable, the LANDATOR_HOME system
 * property, the user.dir system property and finally the classpath; each source adds a path under
 * a conf/ subdirectory before the plain path. Each candidate is opened as a file, and the two
 * classpath candidates fall back to a class-loader lookup; the first one that opens is loaded and
 * remembered in foundLocation. Nothing is merged: if no candidate opens, null is returned.
 */
package com.landator.commons.util.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Helper class to find configuration files from differently configured base directories configuration path: - defined by
 * an environment variable - defined by a system property no existing path, config will try classpath
 * <p/>
 * if no file was found, null is returned
 * <p/>
 * First file that was found, will be used no merging across different configurations
 */
public class ConfigFileLocator {
	private static final String PATH_FORMAT_STRING = "%s%s%s";
	private final Environment env;
	/**
	 * Name of the candidate that getResourceAsStream last opened; stays null until a lookup
	 * succeeds.
	 */
	private String foundLocation;

    /**
     * One candidate path; classpath marks candidates that are also looked up through the class
     * loader when no file of that name opens.
     */
    static class ConfigLocation {
        public final String name;
        public final boolean classpath;

        ConfigLocation(String name) {
            this(name, false);
        }

        ConfigLocation(String name, boolean classpath) {
            this.name = name;
            this.classpath = classpath;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public ConfigFileLocator() {
		this(new DefaultEnvironment());
	}

    public ConfigFileLocator(Environment env) {
		this.env = env;
	}

    public Properties locateConfigProperties(String fileNameWithoutExtension) {
        return locate(fileNameWithoutExtension + ".properties");
    }

    public Properties locate(String configFileName) {
        return locate(getPossibleFileLocationList(configFileName));
    }

    /*default*/ Properties locate(List<ConfigLocation> possibleFileLocationList) {
        ConfigLocation[] fileLocationArray = possibleFileLocationList.toArray(new ConfigLocation[possibleFileLocationList.size()]);
        return locate(fileLocationArray);
    }

	/*default*/ Properties locate(ConfigLocation... possibleFileLocationStrings) {
		return loadPropertyFile(possibleFileLocationStrings);
	}
	
	/*default*/ void addLocationsFromSystemProperty(String configFileName, List<ConfigLocation> result) {
		String basePath = env.getJavaSystemProperty(Environment.HOME_ENV_VAR);
		if(basePath != null) {
			// With LANDATOR_HOME=/opt/app and file db.properties this adds
			// /opt/app/conf/db.properties and then /opt/app/db.properties.
			result.add(new ConfigLocation(formatPathWithConfigDir(basePath, configFileName)));
			result.add(new ConfigLocation(formatPath(basePath, configFileName)));
		}
	}
	
	/*default*/ void addLocationsFromEnvironmentVariable(String configFileName, List<ConfigLocation> result) {
		String basePath = env.getOperatingSystemVariable(Environment.HOME_ENV_VAR);
		if(basePath != null) {
			result.add(new ConfigLocation(formatPathWithConfigDir(basePath, configFileName)));
			result.add(new ConfigLocation(formatPath(basePath, configFileName)));
		}
	}
	
	/*default*/ void addLocationsFromUserDir(String configFileName, List<ConfigLocation> result) {
		// If user.dir is null or empty, getFixedBasePath yields an empty base and the candidates
		// become conf/db.properties and db.properties.
		String basePath = env.getJavaSystemProperty("user.dir");
		result.add(new ConfigLocation(formatPathWithConfigDir(basePath, configFileName)));
		result.add(new ConfigLocation(formatPath(basePath, configFileName)));
	}

    void addLocationsFromClasspath(String configFileName, List<ConfigLocation> result) {
        // An empty base gives the relative names conf/db.properties and db.properties;
        // FileInputStream resolves these against the working directory before the class-loader
        // lookup is tried.
        result.add(new ConfigLocation(formatPathWithConfigDir("", configFileName), true));
        result.add(new ConfigLocation(formatPath("", configFileName), true));
    }

	private List<ConfigLocation> getPossibleFileLocationList(String configFileName) {
		List<ConfigLocation> result = new ArrayList<ConfigLocation>();

		// Order matters because earlier entries win: the environment variable beats the system
		// property, which beats user.dir and the classpath.
		addLocationsFromEnvironmentVariable(configFileName, result);
		addLocationsFromSystemProperty(configFileName, result);
		addLocationsFromUserDir(configFileName, result);
        addLocationsFromClasspath(configFileName, result);

		return result;
	}

	private String formatPathWithConfigDir(String basePath, String configFileName) {
		return formatPath(basePath, configFileName, true);
	}
	
	private String formatPath(String basePath, String configFileName) {
		return formatPath(basePath, configFileName, false);
	}
	
	private String formatPath(String basePath, String configFileName, boolean includeConfigDir) {
		final String fixedBasePath = getFixedBasePath(basePath);
		final String configPathString = includeConfigDir ?  "conf/" : "";
		// Joins base, optional conf/ and file name, e.g. ("/opt/app", "db.properties", true) gives
		// /opt/app/conf/db.properties.
		return String.format(PATH_FORMAT_STRING, fixedBasePath, configPathString,
				configFileName);
	}

	private Properties loadPropertyFile(final ConfigLocation... absolutePropertyFilePath) {
        return loadProperties(absolutePropertyFilePath);
	}

	/**
	 * loads a property file from a given list of possible paths
	 *
	 * properties are read from the filesystem when they exist. if none of the given paths exists, classpath is used
	 */
	private Properties loadProperties(ConfigLocation... configLocations) {
		InputStream is = getResourceAsStream(configLocations);

		if (is != null) {
			final Properties props = new Properties();
			// try-with-resources closes the stream whether loading succeeds or fails; a read error
			// becomes an unchecked RuntimeException instead of a null result.
			try (is) {
				props.load(is);
				return props;
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load properties", e);
			}
		}
		return null;
	}

	private InputStream getResourceAsStream(final ConfigLocation... configLocations) {
		InputStream is = null;
        for (ConfigLocation location : configLocations) {
			// Try file system first
			try {
				is = new FileInputStream(location.name);
			} catch (FileNotFoundException ignored) {
			}

			// Try classpath lookup if requested
            if (is == null && location.classpath) {
                is = ConfigFileLocator.class.getClassLoader().getResourceAsStream(location.name);
            }
			// The first location that opens ends the search; when none opens, is stays null and
			// the caller returns null.
			if (is != null) {
				foundLocation = location.name;
				break;
			}
		}
		return is;
	}

	/**
	 * Normalizes a base directory to end with a slash: "/opt/app" becomes "/opt/app/", "/opt/app/"
	 * is unchanged, and null or "" become "" so the paths are relative.
	 */
	public static String getFixedBasePath(String basePath) {
		if (isSet(basePath)) {
			if (!basePath.endsWith("/")) {
				basePath = basePath + "/";
			}
		} else {
			basePath = "";
		}
		return basePath;
	}

	private static boolean isSet(String basePath) {
		return basePath != null && basePath.length() > 0;
	}
}
