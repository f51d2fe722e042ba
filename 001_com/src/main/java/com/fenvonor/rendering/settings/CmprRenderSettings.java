/*
 * Sets up settings for the CMPR renderer the same way MprRenderSettings does, with the same flag
 * values except inverted, which is switched off here. Flags it does not touch, such as animating
 * and grayscale, keep the base value true.
 */
package com.fenvonor.rendering.settings;

import com.fenvonor.rendering.RendererType;

/**
 * Render state for the CMPR renderer.
 */

public class CmprRenderSettings extends DefaultRenderSettings
{

    public CmprRenderSettings() {
        super();

        this.visible = true;
        this.flipped = true;
        this.inverted = false;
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

        // The name string is the one MprRenderSettings uses, so getRenderer, not getRendererName,
        // tells the two apart.
        this.renderer = RendererType.CMPR_RENDERER;
        this.rendererName = "MPRRenderer";
    }

    /**
     * Takes only retained from the model. Through this(), every other value, dirty included, is
     * the CMPR default.
     */
    public CmprRenderSettings(RenderSettings model)
    {
        this();
        this.retained = model.isRetained();
    }

}
