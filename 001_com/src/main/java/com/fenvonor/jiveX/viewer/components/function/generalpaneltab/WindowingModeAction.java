/*
 * Action that sets the panel's window shape to a fixed value when fired, with a localized tooltip
 * taken from the windowing bundle.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class WindowingModeAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	int value;
	private WindowingPanel2 panel;

	public WindowingModeAction(WindowingPanel2 panel, int value, String key)
	{
		super(key);

		this.panel = panel;
		this.value = value;

		setShortDescription(ResourceCache.getBundle(ResourcePath.VB_WINDOWING).getResourceString(key));

		setLocalizedBy(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.setWindowShape(value);

	}

	/**
	 * Returns the panel's shape rather than value, so every such action reports the same shared
	 * state.
	 */
	public int getCurrentValue() {
		return panel.getWindowShape();
	}
}
