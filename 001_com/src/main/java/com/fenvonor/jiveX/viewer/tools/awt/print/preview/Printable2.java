package com.fenvonor.jiveX.viewer.tools.awt.print.preview;

import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer.LayerPainter;

/**
 * A component that exposes its printable sections and accepts print options.
 */
public interface Printable2 {

    /**
     * Sections to print, in the order they are placed.
     */
    public PrintableViewingSection[] getSections();

    /**
     * Passes the painter to the printable sections.
     */
    public void applyPrintOptions(LayerPainter layer);

}
