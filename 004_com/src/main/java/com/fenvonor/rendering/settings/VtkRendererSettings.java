/*
 * Preset settings for the VTK 3D renderer type, made by overwriting the inherited fields after
 * super(). Its flags equal those of MprRendererSettings, and only the renderer type and name
 * differ. It has no constructor taking another settings object.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;
import java.awt.Dimension;

public class VtkRendererSettings extends DefaultRendererSettings
{

	public VtkRendererSettings()
	{
		super();
		
		visible = true;
		locked = true;
		flipped = true;
		inverted = true;
		interactive = true;
		cropped = true;
		annotated = false;
		measuring = true;
		scrolling = true;
		ghosted = true;
		smoothed = true;
		reversed = false;
		hovered = false;
		tracked = false;
		overlayed = false;
		synced = true;
		labeled = false;
		highlighted = true;
		maximized = true;
		fitted = false;
		pinned = false;
		mirrored = true;
		
		offsetX = 0;
		sliceIndex = 14;
		renderer = RendererType.VTK_3D_RENDERER;
		rendererName = "VRTRenderer";
		size = new Dimension();
	}
}
