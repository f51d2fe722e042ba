/*
 * A layout handler whose fitter is a PreviousMergeLayout. Each shrink it applies removes one cell,
 * and which cell is chosen depends on whether the layout is column-shaped.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.tools.awt.screen.ScreenHelper;

public class PrimaryShrinkLayout extends DefaultLayoutHandler
{

    public PrimaryShrinkLayout(ImageViewerPanel canvas, ScreenHelper screenHelper)
    {
        super(canvas, screenHelper);
        setFitter(new PreviousMergeLayout(canvas));
    }
}
