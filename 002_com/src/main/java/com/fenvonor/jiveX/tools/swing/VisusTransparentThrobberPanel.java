/*
 * A throbber panel made non-opaque so that its parent's background shows through.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.throbber.VisusThrobberPanel;

public class VisusTransparentThrobberPanel extends VisusThrobberPanel
{
	public VisusTransparentThrobberPanel()
	{
		setOpaque(false);
	}
}
