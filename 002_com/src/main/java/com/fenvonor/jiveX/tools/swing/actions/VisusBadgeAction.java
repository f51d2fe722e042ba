package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.badges.VisusBadge;

import java.util.List;

/**
 * In the case of that a key label shall be painted on the button a
 * VisusBadgeAction can be used for this reason. The most suitable case
 * is using a VisusAction in an ActionBag.
 *
 */
public interface VisusBadgeAction
{
	/**
	 * Initialization of all badges
	 */
	void initBadges();

	/**
	 * Returns all stored badges
	 * @return badges - list of all badges belonging to this class
	 */
	List<VisusBadge> getBadges();
	
	/**
	 * This updates all badges e.g. by getting new informations
	 */
	void updateBadges();
}
