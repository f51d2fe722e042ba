/*
 * Carries the locale that was added, removed or newly selected, with the firing selector as
 * source.
 */
package com.fenvonor.tools.util.resource.locale;

import java.util.EventObject;
import java.util.Locale;

public class LocaleSelectorEvent extends EventObject {
	
	private Locale locale;

	public LocaleSelectorEvent(LocaleSelector selector, Locale locale) {
		super(selector);
		if (selector == null) {
			throw new IllegalArgumentException("source=null");
		}
		// May be null when the selection falls to an unset default.
		this.locale = locale;
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	/**
	 * The cast holds because the constructor only accepts a LocaleSelector source.
	 */
	public LocaleSelector getSelector() {
		return (LocaleSelector) getSource();
	}

}
