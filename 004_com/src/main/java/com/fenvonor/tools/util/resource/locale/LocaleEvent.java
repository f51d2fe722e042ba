package com.fenvonor.tools.util.resource.locale;

import java.util.Locale;

/**
 * A locale event of a {@link LocaleSelector} as {@link LocaleListener2}s receive it: the locale
 * involved and the selector as its source.
 */
public class LocaleEvent extends LocaleSelectorEvent {

	public LocaleEvent(final LocaleSelector source, final Locale locale) {
		super(source, locale);
	}

	/**
	 * @return the selector that sent the event
	 */
	@Override
	public LocaleSelector getSource() {
		return (LocaleSelector) super.getSource();
	}

	/**
	 * @return the event itself if it is a LocaleEvent, else a LocaleEvent of the same selector and
	 *         locale
	 */
	public static LocaleEvent of(final LocaleSelectorEvent event) {
		if (event instanceof LocaleEvent) {
			return (LocaleEvent) event;
		}
		return new LocaleEvent(event.getLocaleSelector(), event.getLocale());
	}
}
