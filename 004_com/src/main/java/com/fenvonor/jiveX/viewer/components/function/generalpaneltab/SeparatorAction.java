/*
 * Action with the fixed name "sep" and no behavior beyond its base class.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

public class SeparatorAction extends ActionBase
{

	public SeparatorAction() {
		super("sep");	//$NON-NLS-1$
	}

}
