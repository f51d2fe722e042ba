/*
 * Runnable that wraps SwingUtilities.updateComponentTreeUI so
 * SwingComponentUtils.updateComponentTreeUI can hand it to invokeAndWait from other threads.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;

import javax.swing.SwingUtilities;

final class ComponentTreeUiUpdater implements Runnable {
	final Component component;

	ComponentTreeUiUpdater(final Component component) {
		this.component = component;
	}

	@Override
	public void run() {
		SwingUtilities.updateComponentTreeUI(component);
	}
}
