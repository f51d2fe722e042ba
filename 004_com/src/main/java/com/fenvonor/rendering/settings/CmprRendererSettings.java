/*
 * Preset settings for the CMPR renderer type, made by overwriting the inherited fields after
 * super(). The flags match MprRendererSettings except that flipped is false, and the renderer name
 * is the same.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;
import java.awt.Dimension;

public class CmprRendererSettings extends DefaultRendererSettings
{

	public CmprRendererSettings()
	{
		super();

		visible = true;
		locked = true;
		flipped = false;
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
		fitted = false;
		pinned = false;
		mirrored = true;
		maximized = true;

		offsetX = 0;
		sliceIndex = 14;
		renderer = RendererType.CMPR_RENDERER;
		rendererName = "MPRRenderer";
		size = new Dimension();
	}

	/**
	 * Runs the presets first, then copies only fitted from the given settings.
	 */
	public CmprRendererSettings(RendererSettings settings)
	{
		this();
		this.fitted = settings.isFitted();
	}
}
