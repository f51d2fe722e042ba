/*
 * Implements ScalingProvider by passing the component and gain straight to the VisusLafControl
 * local scale setter.
 */
package com.fenvonor.jiveX.tools.swing.scaling;

import de.pixopia.visuslaf.support.VisusLafControl;

import javax.swing.JComponent;

public class SimpleScalingAdapter implements ScalingProvider {

	@Override
	public void scale(JComponent component, float scaleGain) {
		VisusLafControl.get().setLocalScale(component, scaleGain, 0, true);
	}
}
