/*
 * Sets up settings for the VTK 3D renderer. Its flag values match those of MprRenderSettings; it
 * differs only in renderer type and name.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;

/**
 * Render state for the VTK 3d renderer.
 */

public class VtkRenderSettings extends DefaultRenderSettings
{
	/**
	 * There is no constructor that takes another RenderSettings, so retained and dirty always
	 * start false here.
	 */
	public VtkRenderSettings()
	{
		super();

        this.visible = true;
        this.flipped = true;
        this.inverted = true;
        this.locked = true;
        this.showBorder = true;
        this.cropped = true;
        this.scaled = false;
        this.rotated = true;
        this.mirrored = true;
        this.smooth = true;
        this.interpolated = true;
        this.transparent = false;
        this.reversed = false;
        this.highlighted = false;
        this.loop = false;
        this.autoScale = true;
        this.visibleOverlay = false;
        this.paused = true;

        // anonymized switches from the base value false to true, as in the other renderer
        // settings.
        this.anonymized = true;
        this.retained = false;
        this.filtered = false;

        this.decorated = true;

        this.sliceIndex = 0;

        this.fontSize = 14;

		this.renderer = RendererType.VTK_3D_RENDERER;
		this.rendererName = "VRTRenderer";
	}
}
