/*
 * Preset settings for the MPR renderer type, applied by overwriting the inherited fields after
 * super(); fields left out, such as filled, centered and sliceCount, keep their
 * DefaultRendererSettings values.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;
import java.awt.Dimension;

public class MprRendererSettings extends DefaultRendererSettings
{

	public MprRendererSettings()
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
		fitted = false;
		pinned = false;
		mirrored = true;
		maximized = true;

		offsetX = 0;
		sliceIndex = 14;
		renderer = RendererType.MPR_RENDERER;
		rendererName = "MPRRenderer";
		size = new Dimension();
	}

	/**
	 * Runs the presets first, then copies only fitted from the given settings, which must not be
	 * null.
	 */
	public MprRendererSettings(RendererSettings settings)
	{
		this();
		this.fitted = settings.isFitted();
	}
}
