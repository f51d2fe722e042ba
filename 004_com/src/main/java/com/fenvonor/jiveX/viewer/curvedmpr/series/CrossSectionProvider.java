package com.fenvonor.jiveX.viewer.curvedmpr.series;

import com.fenvonor.jiveX.viewer.model.imagelist.ImageCollectionCache;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;

/**
 * <code>CrossSectionProvider</code> know the view mode
 * to be used to build a curved cross-section view.
 *
 */
public class CrossSectionProvider extends AbstractCurvedMprProvider {
    /**
     * Pairs the cross-section cache flavor with the cross-section curve mode below. The two must
     * be changed together.
     */
    @Override
    public ImageCollectionCache.Flavor getFlavor() {
        return ImageCollectionCache.Flavor.CURVED_MPR_CROSS_SECTION;
    }

    @Override
    protected CurveMode getViewMode() {
        return CurveMode.CROSS_SECTION;
    }
}
