/*
 * Holds the shutter colour, which is black until set. It also enables or disables the three
 * shutter shape actions of the VB_SHUTTER registry together, the same three actions that
 * ShutterPanel switches on focus changes.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Color;

public class ShutterColor {

	private Color	color	= Color.black;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setShutterEnabled(boolean flag) {
		ResourceActionRegistry commands = ResourceManager.getRegistry(ResourceKey.VB_SHUTTER);
		commands.getAction("CMD_RECTSHUTTERNEW").setEnabled(flag);
		commands.getAction("CMD_CIRCSHUTTERNEW").setEnabled(flag);
		commands.getAction("CMD_POLYSHUTTERNEW").setEnabled(flag);
	}
}
