package com.fenvonor.tools.swing.localeselect;

import java.util.EventListener;

/**
 * Callbacks are fired by LocaleSelector in the calling thread, with the most recently added
 * listener notified first.
 */
public interface LocaleSelectorListener extends EventListener {

    /**
     * A locale has been added to the LocaleSelector's supported set.
     * @param e LocaleSelectorEvent
     */
    public void supportedLocaleAdded(LocaleSelectorEvent e);

    /**
     * A locale has been removed from the LocaleSelector's supported set.
     * @param e LocaleSelectorEvent
     */
    public void supportedLocaleRemoved(LocaleSelectorEvent e);

    /**
     * The currently selected locale from the LocaleSelector has been changed.
     * @param e LocaleSelectorEvent
     */
    public void selectedLocaleChanged(LocaleSelectorEvent e);
}
