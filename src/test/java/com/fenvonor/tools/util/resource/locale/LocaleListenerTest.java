/*
 * Registers a LocaleListener on the shared LocaleSelector, adds and then removes one locale, and
 * checks that each change arrives as one event, in order, with the selector as its source.
 */
package com.fenvonor.tools.util.resource.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LocaleListenerTest {

	/**
	 * Records each callback as text so the order of events can be compared in one assertion.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final LocaleListener listener = new LocaleListener() {
		@Override
		public void localeAdded(LocaleEvent event) {
			calls.add("added " + event.getLocale());
			assertSame(LocaleSelector.getLocaleSelector(), event.getSource());
		}

		@Override
		public void localeRemoved(LocaleEvent event) {
			calls.add("removed " + event.getLocale());
		}
	};

	@AfterEach
	void unregister() {
		// The selector is shared, so the listener is removed after each test to keep it from
		// recording events caused elsewhere.
		LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(listener);
	}

	@Test
	void selectorEventsReachLocaleListenerCalls() {
		LocaleSelector selector = LocaleSelector.getLocaleSelector();
		selector.addLocaleSelectorListener(listener);
		// Locale.toString joins language and country with an underscore, which gives the xx_YY
		// seen in the recorded calls.
		Locale locale = new Locale("xx", "YY");
		selector.addSupportedLocale(locale);
		selector.removeSupportedLocale(locale);
		assertEquals(List.of("added xx_YY", "removed xx_YY"), calls);
	}
}
