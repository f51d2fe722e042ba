/*
 * Callbacks a selector invokes after a supported locale is added or removed, or its selected
 * locale changes.
 */
package com.fenvonor.tools.util.resource.locale;

import java.util.EventListener;

public interface LocaleSelectorListener extends EventListener {
	
	public void supportedLocaleAdded(LocaleSelectorEvent e);
	
	public void supportedLocaleRemoved(LocaleSelectorEvent e);
	
	public void selectedLocaleChanged(LocaleSelectorEvent e);

}
