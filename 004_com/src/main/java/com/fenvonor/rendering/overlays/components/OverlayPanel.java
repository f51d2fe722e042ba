package com.fenvonor.rendering.overlays.components;

import javax.swing.JComponent;

/**
 * Plain container component used for the overlay layouts.
 */
public class OverlayPanel extends JComponent
{
    /**
     * Callers set opacity, layout and size; the constructor sets none of them.
     */
    public OverlayPanel()
    {
        super();
    }
}
