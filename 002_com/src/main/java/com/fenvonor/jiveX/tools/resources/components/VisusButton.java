package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.actions.VisusBadgeAction;
import com.fenvonor.jiveX.tools.swing.badges.VisusBadgePainter;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class VisusButton extends JButton {

	private static final long serialVersionUID = 1L;

	/*
	 * Set button to passed action.
	 */
	public VisusButton(VisusAction aa) {
		super(aa);
	}

	/*
	 * Sets the visibility (done in "visible" property change) or update painting (done in "repaint" property change). Thereby all the calls are dispatched into an event thread.
	 * @see javax.swing.AbstractButton#actionPropertyChanged(javax.swing.Action, java.lang.String)
	 */
	@Override
	protected void actionPropertyChanged(final Action action, final String propertyName) {
		// The standard Swing update runs on the calling thread; only the visibility and repaint
		// handling are moved onto the event dispatch thread.
		super.actionPropertyChanged(action, propertyName);
		if (SwingUtilities.isEventDispatchThread()) {
			VisusEventUtils.updateVisibility(this, action, propertyName);
			VisusEventUtils.updatePainting(this, propertyName);
		} else {
			// Off the event thread the updates are queued, so they run after this method returns.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					VisusEventUtils.updateVisibility(VisusButton.this, action,
							propertyName);
					VisusEventUtils.updatePainting(VisusButton.this,
							propertyName);
				}// /run
			});
		}
	}

	/*
	 * Paints the badges/counter/state
	 *  
	 */
	@Override
	public void paintComponent(Graphics g) {

		// Badges are painted after the regular content so they sit on top of it.
		super.paintComponent(g);

		/*
		 * Draw Badge
		 */
		VisusAction a = (VisusAction) getAction();
		if (a != null && a instanceof VisusBadgeAction) {
			VisusBadgePainter.paintBadges(g, this, (VisusBadgeAction) a);
		}

	}// /paintComponent
}// /class
