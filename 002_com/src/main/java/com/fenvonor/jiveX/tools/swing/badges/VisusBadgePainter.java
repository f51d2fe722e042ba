package com.fenvonor.jiveX.tools.swing.badges;

import com.fenvonor.jiveX.tools.swing.actions.VisusBadgeAction;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A VisusBadgePainter is a helper class for {@link VisusBadgeAction}s. It's a no-brainer: It paints
 * the {@link VisusBadgeAction#getBadges()}<br>
 * <br>
 * Use the {@link VisusBadgePainter#paintBadges(Graphics, JComponent, VisusBadgeAction)} in either a
 * custom VisusButton, or in certain {@link JComponent} which has a VisusAction set.
 * 
 * @see VisusBadgeDemo
 */
public class VisusBadgePainter
{
	/** Private constructor */
	private VisusBadgePainter()
	{}

	/**
	 * Paints the {@link VisusBadgeAction}s corresponding {@link VisusBadge}s
	 * 
	 * @param aG			the {@link Graphics} object for drawing
	 * @param aComp		the {@link JComponent} which will show the {@link VisusBadge}
	 * @param aBA			the {@link VisusBadgeAction} of {@link VisusBadge} which are asked for -- in the end
	 * 						we just ask for our badges
	 */
	public static void paintBadges(final Graphics aG, final JComponent aComp, final VisusBadgeAction aBA)
	{
		// Badges are painted in vector order, so later ones cover earlier ones where they overlap.
		// A null action throws NullPointerException.
		for(VisusBadge mB : aBA.getBadges())
		{
			mB.paintBadge(aG, aComp);
		}
	}
	
	/**
	 * Paints a single {@link VisusBadge}
	 * 
	 * @param aG			the {@link Graphics} object for drawing
	 * @param aComp		the {@link JComponent} which will show the {@link VisusBadge}
	 * @param aB			the {@link VisusBadge} to paint
	 */
	public static void paintBadges(final Graphics aG, final JComponent aComp, final VisusBadge aB)
	{
		// This overload shares the name. The compile time type of the third argument picks the
		// overload.
		aB.paintBadge(aG, aComp);
	}
	
}
