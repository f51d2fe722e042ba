/*
 * Carries the locale that a LocaleSelector reports to its listeners, with the selector itself as
 * the event source.
 */
package com.fenvonor.tools.swing.localeselect;

import java.util.EventObject;
import java.util.Locale;

public class LocaleSelectorEvent extends EventObject {

    private Locale locale;


    /**
     * Creates a new instance of LocaleSelectorEvent
     * @param source LocaleSelector
     * @param locale Locale
     */
    public LocaleSelectorEvent(LocaleSelector source, Locale locale) {
        super(source);
        if (source == null) {
            throw new IllegalArgumentException("source=null");
        }
        // May be null, since a selector can fire a selection change with a null default locale.
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public LocaleSelector getLocaleSelector() {
        // The cast holds because the constructor accepts only a LocaleSelector as source.
        return (LocaleSelector) getSource();
    }
}
