/*
 * Settings for curvilinear renderers whose flags depend on the renderer type and name given at
 * construction. The constructor stores both, then applyRendererDefaults writes a common base and
 * adjusts it for two named 2D panes and for the 3D type.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;
import java.awt.Dimension;

public class CurvilinearRendererSettings extends DefaultRendererSettings
{

	public CurvilinearRendererSettings(RendererType rendererType, String uniqueName)
	{
		super();
		offsetX = 0;
		sliceIndex = 14;
		renderer = rendererType;
		rendererName = uniqueName;
		size = new Dimension();
		// Must run after renderer and rendererName are assigned, since its branches read them.
		applyRendererDefaults();
	}

	public void applyRendererDefaults()
	{
		visible = false;
		locked = false;
		flipped = true;
		inverted = true;
		interactive = true;
		cropped = false;
		annotated = false;
		measuring = true;
		scrolling = false;
		ghosted = true;
		smoothed = true;
		reversed = false;
		hovered = false;
		tracked = false;
		overlayed = false;
		synced = false;
		labeled = false;
		highlighted = false;
		maximized = false;
		pinned = false;
		mirrored = true;

		// The name match ignores case, and rendererName must be non-null for the 2D type. Any
		// other 2D name keeps the base values.
		if (renderer == RendererType.CSI_2D_RENDERER && rendererName.equalsIgnoreCase("/VesselEditorView/CurvilinearMPRPane"))
		{
			inverted = false;
			interactive = false;
			smoothed = true;
		} else if (renderer == RendererType.CSI_2D_RENDERER && rendererName.equalsIgnoreCase("/AnalysisView/CurvilinearMPRPane"))
		{
			inverted = false;
			interactive = false;
			ghosted = false;
			smoothed = false;
		} else if (renderer == RendererType.CSI_3D_RENDERER)
		{
			highlighted = true;
			maximized = true;
		}
	}

}
