/*
 * Builds the Swing panel of annotation creation toggles from the annotation action registry, laid
 * out three to a row with the fill toggle on its own row spanning two cells. The finished grid is
 * wrapped by the registry, and getPanel hands out that wrapper.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;

public class AnnotationToolPanel {
	private JPanel panel;
	/**
	 * Field initializers run before the constructor body, so the registry is ready when the
	 * constructor calls buildPanel.
	 */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);

	public AnnotationToolPanel() {
		buildPanel();
	}

	public void buildPanel() {
		panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		panel.add(resources.createGroupToggle("CMD_CREATECIRCLE"));
		panel.add(resources.createGroupToggle("CMD_CREATEBOX"));
		panel.add(resources.createGroupToggle("CMD_CREATEARROW"), "wrap");
		panel.add(resources.createGroupToggle("CMD_CREATECIRCLECENTER"));
		panel.add(resources.createGroupToggle("CMD_CREATECLOSEDFREEHAND"));
		panel.add(resources.createGroupToggle("CMD_CREATETEXTANCHORPT"), "wrap");
		panel.add(resources.createGroupToggle("CMD_CREATECIRCLE3POINTS"));
		panel.add(resources.createGroupToggle("CMD_CREATEOPENFREEHAND"));
		panel.add(resources.createGroupToggle("CMD_CREATETEXT"), "wrap");
		panel.add(resources.createGroupToggle("CMD_CREATEELLIPSE"));
		// This row has only two toggles, so the explicit wrap is what starts a new row before the
		// fill toggle.
		panel.add(resources.createGroupToggle("CMD_CREATELINE"), "wrap");
		panel.add(resources.createToggleButton("CMD_ANNOTFILL"), "span 2");
		// The panel field is replaced by the wrapper, so getPanel returns the wrapper rather than
		// the bare grid; calling buildPanel again builds new components.
		panel = resources.createWrappedPanel("CMD_COLLAPSE_ANNOTATION_SUB_PANEL", panel);
	}

	public JPanel getPanel() {
		return panel;
	}
}
