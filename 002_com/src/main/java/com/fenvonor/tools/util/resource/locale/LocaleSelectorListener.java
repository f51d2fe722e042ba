package com.fenvonor.tools.util.resource.locale;

import java.util.EventListener;

/**
 * Listener interface that informs about {@link Locale} state changes. 
 */
public interface LocaleSelectorListener extends EventListener {

  /**
   * Called when a {@link Locale} is added to supported locales in an {@link LocaleSelector}.
   * @param localeSelectorEvent
   */
  void supportedLocaleAdded(LocaleSelectorEvent localeSelectorEvent);
  
  /**
   * Called when a {@link Locale} is removed from supported locales in an {@link LocaleSelector}.
   * @param localeSelectorEvent
   */
  void supportedLocaleRemoved(LocaleSelectorEvent localeSelectorEvent);
  
  /**
   * Called when the selected {@link Locale} in an {@link LocaleSelector} has been changed.
   * @param localeSelectorEvent
   */
  void selectedLocaleChanged(LocaleSelectorEvent localeSelectorEvent);
 
}
