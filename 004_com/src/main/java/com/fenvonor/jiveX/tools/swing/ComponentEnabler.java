/*
 * Runnable that sets the enabled state on a whole component subtree, children before the component
 * itself; each child goes back through SwingComponentUtils.setEnabledRecursively, and a null
 * component does nothing.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Container;

final class ComponentEnabler implements Runnable {
	final Component component;
	final boolean enabled;

	ComponentEnabler(final Component component, final boolean enabled) {
		this.component = component;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		if (component instanceof Container) {
			Component[] comps = ((Container) component).getComponents();
			if (comps != null) {
				for (Component comp : comps) {
					SwingComponentUtils.setEnabledRecursively(comp, enabled);
				}
			}
		}
		if (component != null) {
			component.setEnabled(enabled);
		}

	}
}
