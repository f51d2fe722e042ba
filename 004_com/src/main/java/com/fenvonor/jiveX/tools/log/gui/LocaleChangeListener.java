/*
 * Relays locale changes from the global selector to LogDialog.refreshLocale; initComponents
 * registers it and dispose removes it.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;

class LocaleChangeListener extends LocaleListener {

	final LogDialog dialog;

	LocaleChangeListener(LogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void localeChanged(LocaleEvent le) {
		dialog.refreshLocale();
	}
}
