/*
 * Builds the mammography controller from a model accessor and an AnnotationState, then registers
 * the six mammography toggle commands in the VB_MAMMOGRAPHY registry, each holding a reference
 * back to this tab. The commands read tab.controller whenever they are selected, so the controller
 * is created before registerCommands runs.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

public class MammoTab {
	/**
	 * Set by the field initializer, which runs before the constructor body, so registerCommands
	 * can use it.
	 */
	private ResourceActionRegistry	commands	= ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY);
	MammoController					controller;

	public MammoTab(ModelAccessor meState, AnnotationState annotationState) {
		controller = new MammoController(meState, annotationState);
		registerCommands();
	}

	public MammoController getController() {
		return controller;
	}

	private void registerCommands() {
		commands.register(new MammoAutoShutterCommand(this, "CMD_MAMMOAUTOSHUTTER"));
		commands.register(new MammoAlignCommand(this, "CMD_MAMMOALIGN"));
		commands.register(new MammoShowOutlineCommand(this, "CMD_MAMMOSHOWOUTLINE"));
		commands.register(new MammoDistanceCommand(this, "CMD_CREATEMAMILADISTANCE"));
		commands.register(new MammoPaintPointsCommand(this, "CMD_PAINT_MAMILA_POINTS"));
		commands.register(new MammoProjectionLineCommand(this, "CMD_MAMMOPROJECTIONLINE"));
	}
}
