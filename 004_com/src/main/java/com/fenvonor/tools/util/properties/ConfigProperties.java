package com.fenvonor.tools.util.properties;

import com.fenvonor.tools.util.property.ConfigStore;

import java.util.Set;

/**
 * The application configuration ({@link ConfigStore}) as a {@link PropertyProvider}: every call
 * reads the current store, so later changes of the configuration are seen.
 */
public class ConfigProperties implements PropertyProvider {

	@Override
	public String getProperty(final String key) {
		return ConfigStore.instance().getProperty(key);
	}

	@Override
	public Set getPropertyKeys() {
		return ConfigStore.instance().getPropertyKeys();
	}
}
