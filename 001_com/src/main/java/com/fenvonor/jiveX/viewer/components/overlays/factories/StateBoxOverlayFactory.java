/*
 * Creates the four box-state overlays. Each is a new OverlayBox around a BoxStateIcon made from
 * the properties and one BoxType constant, and the methods differ only in that constant.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayBox;
import com.fenvonor.jiveX.viewer.model.overlay.BoxStateIcon;
import com.fenvonor.jiveX.viewer.model.overlay.BoxType;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public class StateBoxOverlayFactory
{

	/**
	 * Each call creates a new icon and a new box, so no instance is shared between callers.
	 */
	public JComponent createKeyImageBox(OverlayProperties aProperties)
	{
		BoxStateIcon icon = new BoxStateIcon(aProperties, BoxType.KEYIMAGEBOX);
		return new OverlayBox(icon);
	}

	public JComponent createLinkedBox(OverlayProperties aProperties)
	{
		BoxStateIcon icon = new BoxStateIcon(aProperties, BoxType.LINKEDBOX);
		return new OverlayBox(icon);
	}

	public JComponent createLockedBox(OverlayProperties aProperties)
	{
		BoxStateIcon icon = new BoxStateIcon(aProperties, BoxType.LOCKEDBOX);
		return new OverlayBox(icon);
	}

	public JComponent createSelectedBox(OverlayProperties aProperties)
	{
		BoxStateIcon icon = new BoxStateIcon(aProperties, BoxType.SELECTEDBOX);
		return new OverlayBox(icon);
	}
}
