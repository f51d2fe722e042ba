/*
 * Builds the annotation drawing toolbar: a three-column grid of tool toggles from the
 * VB_ANNOTATION registry, closed by a fill toggle. The registry then wraps the grid into the panel
 * that getPanel returns.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import static com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationCommands.*;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.JPanel;

/**
 * Annotation Panel
 */
public class AnnotationPanel
{
	private JPanel panel;
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_ANNOTATION);

	public AnnotationPanel()
	{
		// The panel is built during construction, so getPanel can be called right after new.
		buildPanel();
	}

	public void buildPanel()
	{
		panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		panel.add(resources.createToolToggle(CMD_CREATECIRCLE));
		panel.add(resources.createToolToggle(CMD_CREATEBOX));
		panel.add(resources.createToolToggle(CMD_CREATEARROW), "wrap");
		panel.add(resources.createToolToggle(CMD_CREATECIRCLECENTER));
		panel.add(resources.createToolToggle(CMD_CREATECLOSEDFREEHAND));
		panel.add(resources.createToolToggle(CMD_CREATETEXTANCHORPT), "wrap");
		panel.add(resources.createToolToggle(CMD_CREATECIRCLE3POINTS));
		panel.add(resources.createToolToggle(CMD_CREATEOPENFREEHAND));
		panel.add(resources.createToolToggle(CMD_CREATETEXT), "wrap");
		panel.add(resources.createToolToggle(CMD_CREATEELLIPSE));
		// Ellipse and line form a short row of two cells, and the fill toggle on the next row
		// spans two columns.
		panel.add(resources.createToolToggle(CMD_CREATELINE), "wrap");
		panel.add(resources.createToggleButton(CMD_ANNOTFILL),"span 2");
		// Replaces the field with the panel the registry builds around the grid under the
		// sub-panel key, so getPanel returns that outer panel. Calling buildPanel again creates a
		// fresh set of buttons and a new outer panel.
		panel = resources.createPanel(CMD_COLLAPSE_ANNOTATION_SUB_PANEL, panel);
	}

	public JPanel getPanel()
	{
		return panel;
	}
}
