/*
 * A viewport that differs from its base only by reporting a fixed default z-order of 4.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

public class FourPanelViewport extends ImageViewport {
    public FourPanelViewport(MainAccessor modelAccessor, ImageViewportModel model) {
        super(modelAccessor, model);
    }

    @Override
    public int getDefaultZOrder() {
        return 4;
    }
}
