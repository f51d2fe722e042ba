package com.fenvonor.tools.util.properties;

import java.util.Set;

/**
 * The Java system properties as a PropertyProvider. Each call reads the current system properties.
 */
public final class SystemPropertyProvider implements PropertyProvider {

	private static final SystemPropertyProvider INSTANCE = new SystemPropertyProvider();

	private SystemPropertyProvider() {
	}

	public static SystemPropertyProvider getInstance() {
		return INSTANCE;
	}

	@Override
	public String getProperty(String key) {
		return System.getProperty(key);
	}

	@Override
	public Set getPropertyKeys() {
		return System.getProperties().stringPropertyNames();
	}
}
