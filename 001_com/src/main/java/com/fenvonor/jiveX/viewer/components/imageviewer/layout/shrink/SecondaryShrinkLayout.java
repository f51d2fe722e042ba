/*
 * A layout handler whose fitter is a NextMergeLayout. Each shrink it applies removes one cell,
 * using the pairing opposite to PrimaryShrinkLayout.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.tools.awt.screen.ScreenHelper;

public class SecondaryShrinkLayout extends DefaultLayoutHandler
{

    public SecondaryShrinkLayout(ImageViewerPanel canvas, ScreenHelper screenHelper)
    {
        super(canvas, screenHelper);
        setFitter(new NextMergeLayout(canvas));
    }
}
