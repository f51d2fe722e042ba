package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.viewer.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

public class FourPanelViewport extends ImageViewport {
    public FourPanelViewport(ModelAccessor modelAccessor, ImageViewportModel model) {
        super(modelAccessor, model);
    }

    @Override
    public int getDefaultZOrder() {
        return 4;
    }
}
