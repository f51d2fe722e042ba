package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.badge.BadgePainter;

import java.util.Vector;

/**
 * An action that paints badges (small marks such as counters) over the buttons showing it; see
 * {@link com.fenvonor.jiveX.tools.swing.badge.BadgeRenderer}.
 */
public interface PaintableAction
{
	/**
	 * @return the badges, painted in this order
	 */
	Vector<BadgePainter> getBadges();
}
