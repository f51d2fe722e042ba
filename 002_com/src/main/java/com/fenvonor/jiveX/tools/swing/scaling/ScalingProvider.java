package com.fenvonor.jiveX.tools.swing.scaling;

import javax.swing.JComponent;

/**
 * Applies one scale factor to one component.
 */
public interface ScalingProvider {

	/**
	 * Scales the given JComponent by the given scale gain
	 * 
	 * @param jcomp
	 *            The JComponent to be scaled
	 * @param scaleGain
	 *            The scaling factor to apply
	 */
	public void scale(JComponent jcomp, float scaleGain);

}
