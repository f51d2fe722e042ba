/*
 * A fixed popup of vessel tool actions, built once in the constructor as separated groups:
 * aneurysm and stenosis measurement, contour editing, vessel measurement, annotation and
 * screenshot. Unlike the table menu, it does not depend on a view context and keeps its items when
 * hidden.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.tools.util.resource.ResourceKey;

public class VesselToolMenu extends VisusPopupMenu implements VesselConstants {

	private ResourceActionRegistry resources;

	public VesselToolMenu() {

		// Every item except screenshot comes from this vessel registry.
		resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);

		setBorderPainted(true);
		addAneurysmItems();
		addSeparator();
		addContourItems();
		addSeparator();
		addMeasureItems();
		addSeparator();
		addAnnotationItems();
		addSeparator();
		addScreenshotItem();

		pack();
	}

	/**
	 * Packs again on every show and hide, so the popup is sized to its items' current preferred
	 * sizes.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		pack();
	}

	/**
	 * The stenosis command sits in this group after its own separator.
	 */
	private void addAneurysmItems() {
		add(resources.createMenuItem("CMD_TOOL_VESSEL_AUTO_MEASURE_ANEURYSM"));
		add(resources.createCheckBoxMenuItem("CMD_MEASURE_MAXIMUM_ANEURYSM_DIAMETER"));
		add(resources.createMenuItem("CMD_SAVE_MAXIMUM_ANEURYSM_DIAMETER"));
		addSeparator();
		add(resources.createMenuItem("CMD_TOOL_VESSEL_AUTO_MEASURE_STENOSIS"));
	}

	private void addMeasureItems() {
		add(resources.createCheckBoxMenuItem("CMD_TOOL_VESSEL_CROSS_SECTION"));
		add(resources.createCheckBoxMenuItem("CMD_TOOL_VESSEL_LENGTH_MEASURE"));
		add(resources.createCheckBoxMenuItem("CMD_TOOL_VESSEL_ANGLE_MEASURE"));
	}

	private void addContourItems() {
		add(resources.createCheckBoxMenuItem("CMD_TOOL_VESSEL_CONTOUR_EDITING_FREEHAND"));
		add(resources.createCheckBoxMenuItem("CMD_TOOL_VESSEL_CONTOUR_EDITING_PUCK"));
		add(resources.createCheckBoxMenuItem("CMD_SHOW_CENTERLINE"));
	}

	private void addAnnotationItems() {
		add(resources.createCheckBoxMenuItem("CMD_TOOL_TEXT_ANNOTATION"));
		add(resources.createCheckBoxMenuItem("CMD_TOOL_FREEHAND_ANNOTATION"));
	}

	/**
	 * Protected, so a subclass can replace the final item; the screenshot action comes from the
	 * function-panel registry.
	 */
	protected void addScreenshotItem() {
		ResourceActionRegistry functionPanel = ResourceManager
				.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
		add(functionPanel.createCheckBoxMenuItem("CMD_SCREENSHOT"));
	}
}
