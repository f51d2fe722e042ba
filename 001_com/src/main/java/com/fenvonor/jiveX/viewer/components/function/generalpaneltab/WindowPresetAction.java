/*
 * Action that selects a pseudocolor on the windowing panel by index when fired, carries a
 * localized tooltip, and shows a check icon while it is selected.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

@SuppressWarnings("serial")
public class WindowPresetAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	private int index;
	private WindowingPanel2 panel;

	public WindowPresetAction(int index, String bundleId, WindowingPanel2 panel)
	{
		super(bundleId);
		this.index = index;
		this.panel = panel;

		setShortDescription(ResourceCache.getBundle(ResourcePath.VB_WINDOWING).getResourceString(bundleId));

		setLocalizedBy(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.applyPseudocolor(index);
	}

	/**
	 * Returns the panel's current pseudocolor id, which callers can compare with index.
	 */
	public int getWindowPreset()
	{
		return panel.getPseudocolorId();
	}

	/**
	 * Keeps the base selection behaviour, then sets the "complete" icon when selected and removes
	 * the large icon when not.
	 */
	@Override
	public void setSelected3(boolean b) {
		super.setSelected3(b);
		if (b) {
			setSwingLargeIcon(ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV).getIcon("complete"));
		} else {
			setSwingLargeIcon((Icon)null);
		}
	}

}
