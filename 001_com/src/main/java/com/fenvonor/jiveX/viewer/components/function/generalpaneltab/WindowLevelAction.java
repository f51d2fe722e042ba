/*
 * Action for one window preset: firing it applies the preset's window to the panel, and
 * isCurrentWindow compares the panel's active window with it. presetIndex is stored only for
 * callers to read back.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class WindowLevelAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	private WindowPreset window;
	private WindowingPanel2 panel;

	/**
	 * Built once when the class loads, each prefix is a space, the first letter of the lower-cased
	 * localized word and a colon, so a resource "Width" gives " w:".
	 */
	private static IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_WINDOWING);
	private static String widthPrefix = " " + resources.getResourceString("width").toLowerCase().charAt(0) + ":";
	private static String levelPrefix = " " + resources.getResourceString("level").toLowerCase().charAt(0) + ":";

	private int presetIndex;

	public WindowLevelAction(WindowingPanel2 panel, WindowPreset preset, int presetIndex)
	{
		super(preset.getDefaultName());

		this.window = preset;
		this.panel = panel;
		this.presetIndex = presetIndex;
		// With name "Lung", width 1500, center -600 and the resources "Width" and "Level", the
		// description is "Lung w:1500 l:-600" and the key is "Lung 1500 -600". The key holds no
		// localized letters.
		String description = preset.getName() + widthPrefix + preset.getWindow().getWidth() + levelPrefix + preset.getWindow().getCenter();
		String key = preset.getName() + " " + preset.getWindow().getWidth() + " " + preset.getWindow().getCenter();
		setShortDescription(description);
		setActionCommandKey(key);

		setLocalizedBy(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Passes false as the second argument, where DicomWindowAction passes true.
		panel.applyWindow(window.getWindow(), false);
	}

	public boolean isCurrentWindow() {
		DicomWindow current  = panel.getActiveWindow();
		return current!=null && current.equals(window.getWindow());
	}

	public WindowPreset getWindow()
	{
		return window;
	}

	public int getIndex()
	{
		return presetIndex;
	}
}
