package com.fenvonor.tools.swing.localeselect;

/**
 * Every callback has an empty body, so subclasses override only the notifications they need.
 */
public class LocaleSelectorAdapter implements LocaleSelectorListener {

  /**
   * A locale has been added to the LocaleSelector's supported set.
   */
  @Override
  public void supportedLocaleAdded(LocaleSelectorEvent event) {
    // empty body...
  }

  /**
   * A locale has been removed from the LocaleSelector's supported set.
   */
  @Override
  public void supportedLocaleRemoved(LocaleSelectorEvent event) {
    // empty body...
  }

  /**
   * The currently selected locale from the LocaleSelector has been changed.
   */
  @Override
  public void selectedLocaleChanged(LocaleSelectorEvent event) {
    // empty body...
  }
}
