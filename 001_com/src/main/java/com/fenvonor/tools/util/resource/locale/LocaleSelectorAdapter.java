/*
 * Implements all three selector callbacks as empty methods, so a subclass overrides only the
 * events it needs.
 */
package com.fenvonor.tools.util.resource.locale;

public class LocaleSelectorAdapter implements LocaleSelectorListener {

	/**
	 * Empty implementation
	 */
	@Override
	public void supportedLocaleAdded(LocaleSelectorEvent e) {
	}

	/**
	 * Empty implementation
	 */
	@Override
	public void supportedLocaleRemoved(LocaleSelectorEvent e) {
	}

	/**
	 * Empty implementation
	 */
	@Override
	public void selectedLocaleChanged(LocaleSelectorEvent e) {
	}
}
