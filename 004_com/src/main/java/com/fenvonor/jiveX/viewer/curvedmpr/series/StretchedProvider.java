package com.fenvonor.jiveX.viewer.curvedmpr.series;

import com.fenvonor.jiveX.viewer.model.imagelist.ImageCollectionCache;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;

/**
 * <code>StretchedProvider</code> know the view mode
 * to be used to build a stretched image sister-series.
 *
 */
public class StretchedProvider extends AbstractCurvedMprProvider {
    /**
     * Pairs the stretched curve mode with the stretched cache flavor below. The two must be
     * changed together.
     */
    @Override
    protected CurveMode getViewMode() {
        return CurveMode.STRETCHED;
    }

    @Override
    public ImageCollectionCache.Flavor getFlavor() {
        return ImageCollectionCache.Flavor.CURVED_MPR_STRETCHED;
    }
}
