package com.fenvonor.tools.util.resource.locale;

import java.util.EventObject;
import java.util.Locale;

/**
 * Event class to inform {@link LocaleSelectorListener}s about {@link Locale} changes. 
 */
public class LocaleSelectorEvent extends EventObject {

  private Locale locale;

  /**
   * Creates a {@link LocaleSelectorEvent} for given {@link LocaleSelector} and the {@link Locale} involved the event.
   */
  public LocaleSelectorEvent(final LocaleSelector source, final Locale locale) {
    super(source);
    if (source == null) {
      throw new IllegalArgumentException("source=null");
    }
    // The locale may be null; it is stored as given.
    this.locale = locale;
  }

  /**
   * The involved {@link Locale} during event creation.
   * @return the involved {@link Locale}
   */
  public Locale getLocale() {
    // This is the added or removed locale for supported-locale events, and the new selection for
    // selectedLocaleChanged.
    return locale;
  }
  
  
  /**
   * The involved {@link LocaleSelector}.
   * @return the involved {@link LocaleSelector}
   */
  public LocaleSelector getLocaleSelector() {
    // The cast holds because the constructor only accepts a LocaleSelector as source.
    return (LocaleSelector) getSource();
  }

}
