/*
 * Builds the mammography toolbar: two rows of three toggle buttons from the VB_MAMMOGRAPHY
 * registry, for the actions MammoController selects and reads. The registry wraps the grid under
 * the mammography panel key, and the result is what getPanel returns. Implementing
 * AnnotationCommands lets the keys be used without qualification.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.JPanel;

/**
 * Mammography Panel
 */
public class MammographyPanel implements AnnotationCommands
{
	private JPanel panel;

	public MammographyPanel()
	{
		buildPanel();
	}
	
	private void buildPanel()
	{
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY);
		panel = new JPanel(new CezanneMigLayout("center, wrap 3, fillx, hidemode 3"));
		panel.add(resources.createToggleButton(CMD_MAMMOAUTOSHUTTER));
		panel.add(resources.createToggleButton(CMD_MAMMOALIGN));
		panel.add(resources.createToggleButton(CMD_MAMMOSHOWOUTLINE),"wrap");
		
		panel.add(resources.createToggleButton(CMD_CREATEMAMILADISTANCE));
		panel.add(resources.createToggleButton(CMD_PAINT_MAMILA_POINTS));
		panel.add(resources.createToggleButton(CMD_MAMMOPROJECTIONLINE),"wrap");
		// getPanel returns this outer panel built by the registry, not the grid itself.
		panel = resources.createPanel(CMD_COLLAPSE_MAMMOGRAPHY_PANEL, panel);
	}

	public JPanel getPanel()
	{
		return panel;
	}
	
}
