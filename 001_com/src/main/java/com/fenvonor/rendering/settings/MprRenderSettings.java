/*
 * Starts from the DefaultRenderSettings values, then overwrites the flags and sets the MPR
 * renderer. Of the flags set, scaled, transparent, reversed, highlighted and visibleOverlay go
 * from true to false and anonymized goes from false to true; the rest restate the base values.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;

/**
 * Render state for the MPR renderer.
 */

public class MprRenderSettings extends DefaultRenderSettings
{

    public MprRenderSettings() {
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

        this.retained = false;
        this.filtered = false;

        this.decorated = true;
        this.anonymized = true;

        this.sliceIndex = 0;

        this.fontSize = 14;

        this.renderer = RendererType.MPR_RENDERER;
        this.rendererName = "MPRRenderer";
    }

    /**
     * Calls this(), not super(model), so only retained comes from the model and dirty stays false,
     * unlike the base copy constructor.
     */
    public MprRenderSettings(RenderSettings model)
    {
        this();
        this.retained = model.isRetained();
    }
}
