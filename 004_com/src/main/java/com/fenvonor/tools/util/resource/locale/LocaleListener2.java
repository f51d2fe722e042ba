package com.fenvonor.tools.util.resource.locale;

/**
 * A {@link LocaleSelectorListener} that receives {@link LocaleEvent}s: a supported locale added or
 * removed, the selected locale changed. Implementations override the calls they need; the others
 * do nothing.
 */
public interface LocaleListener2 extends LocaleSelectorListener {

	/**
	 * A locale was added to the supported locales.
	 */
	default void localeAdded(final LocaleEvent event) {
	}

	/**
	 * A locale was removed from the supported locales.
	 */
	default void localeRemoved(final LocaleEvent event) {
	}

	/**
	 * The selected locale changed to the event's locale.
	 */
	default void localeChanged(final LocaleEvent event) {
	}

	/**
	 * The selected locale changed to the event's locale; calls {@link #localeChanged(LocaleEvent)}
	 * unless overridden.
	 */
	default void selectedLocaleChanged(final LocaleEvent event) {
		localeChanged(event);
	}

	/**
	 * The selected locale is about to change to the event's locale.
	 */
	default void localeChanging(final LocaleEvent event) {
	}

	/**
	 * A change of the selected locale to the event's locale was given up.
	 */
	default void localeChangeAborted(final LocaleEvent event) {
	}

	@Override
	default void supportedLocaleAdded(final LocaleSelectorEvent event) {
		localeAdded(LocaleEvent.of(event));
	}

	@Override
	default void supportedLocaleRemoved(final LocaleSelectorEvent event) {
		localeRemoved(LocaleEvent.of(event));
	}

	@Override
	default void selectedLocaleChanged(final LocaleSelectorEvent event) {
		selectedLocaleChanged(LocaleEvent.of(event));
	}
}
