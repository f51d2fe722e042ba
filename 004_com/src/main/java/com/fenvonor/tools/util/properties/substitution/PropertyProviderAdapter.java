package com.fenvonor.tools.util.properties.substitution;

import com.fenvonor.tools.text.templates.TemplateValueSource;
import com.fenvonor.tools.util.properties.PropertyProvider;

/**
 * Wrap-Methode zur Simplen Erzeugung eines Wrappers von PropertyProvider auf TemplateValueSource
 */
class PropertyProviderAdapter implements TemplateValueSource {

private PropertyProvider provider = null;

PropertyProviderAdapter( PropertyProvider provider ) {
	// Übergeben provider wrappen
	this.provider = provider;
}


@Override
public java.lang.String getValue(java.lang.String key) {
	// Every lookup goes straight to the provider. A null provider fails here on first use, not in
	// the constructor.
	return provider.getProperty(key);
}


@Override
public java.util.Set getKeys() {
	return provider.getPropertyKeys();
}

}
