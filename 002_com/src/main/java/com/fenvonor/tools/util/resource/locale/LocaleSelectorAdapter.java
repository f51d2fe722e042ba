/*
 * Gives empty bodies for all three LocaleSelectorListener callbacks, so a subclass overrides only
 * the events it cares about before it is passed to addLocaleSelectorListener.
 */
package com.fenvonor.tools.util.resource.locale;

/**
 * A convenience implementation of the <code>LocaleSelectorListener</code>
 * interface.
 */
public class LocaleSelectorAdapter implements LocaleSelectorListener {

  public LocaleSelectorAdapter() {
  }

  @Override
  public void supportedLocaleAdded(final LocaleSelectorEvent localeSelectorEvent) {

  }

  @Override
  public void supportedLocaleRemoved(final LocaleSelectorEvent localeSelectorEvent) {

  }

  @Override
  public void selectedLocaleChanged(final LocaleSelectorEvent localeSelectorEvent) {

  }
}
