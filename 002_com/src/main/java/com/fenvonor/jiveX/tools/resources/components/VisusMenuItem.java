package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * VisusMenuItem updates its properties on action property changes.
 * 
 */
public class VisusMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	public VisusMenuItem(Action a) {
		super(a);
	}

	/*
	 * Update is done in an event thread.
	 * @see javax.swing.AbstractButton#actionPropertyChanged(javax.swing.Action, java.lang.String)
	 */
	@Override
	protected void actionPropertyChanged(final Action action,
			final String propertyName) {
		// Off the event thread, the whole update, including the standard Swing one, is queued and
		// runs after this method returns. On the event thread, everything runs at once.
		if (SwingUtilities.isEventDispatchThread()) {
			super.actionPropertyChanged(action, propertyName);
			VisusEventUtils.updateVisibility(this, action, propertyName);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					VisusMenuItem.super.actionPropertyChanged(action,
							propertyName);
					VisusEventUtils.updateVisibility(VisusMenuItem.this, action,
							propertyName);
				}// /run
			});
		}
	}
}// /Class
