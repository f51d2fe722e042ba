/*
 * Builds a Swing panel of six mammography toggle buttons, two rows of three, taken from the
 * mammography resource registry. The constructor builds it once, and getPanel hands out the
 * registry's wrapped panel.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;

public class MammographyPanel 
{
	private JPanel panel;
	
	public MammographyPanel() 
	{
		initPanel();
	}

	private void initPanel() 
	{
		ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY);
		panel = new JPanel(new CezanneMigLayout("center, wrap 3, fillx, hidemode 3"));
		// The explicit "wrap" on the third and sixth buttons ends each row where "wrap 3" already
		// would.
		panel.add(actionManager.createToggleButton("CMD_MAMMOAUTOSHUTTER"));
		panel.add(actionManager.createToggleButton("CMD_MAMMOALIGN"));		
		panel.add(actionManager.createToggleButton("CMD_MAMMOSHOWOUTLINE"), "wrap");		
		panel.add(actionManager.createToggleButton("CMD_CREATEMAMILADISTANCE"));
		panel.add(actionManager.createToggleButton("CMD_PAINT_MAMILA_POINTS"));	
		panel.add(actionManager.createToggleButton("CMD_MAMMOPROJECTIONLINE"), "wrap");
		
		// This reassigns panel, so getPanel returns the wrapper and not the bare button grid.
		panel = actionManager.createWrappedPanel("CMD_COLLAPSE_MAMMOGRAPHY_PANEL", panel);
	}
	
	public JPanel getPanel() 
	{
		return panel;
	}
}
