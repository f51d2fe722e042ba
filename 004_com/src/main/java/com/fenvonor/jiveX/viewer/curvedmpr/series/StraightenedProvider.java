package com.fenvonor.jiveX.viewer.curvedmpr.series;

import com.fenvonor.jiveX.viewer.model.imagelist.ImageCollectionCache;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;

/**
 * <code>StraightenedProvider</code> know the view mode
 * to be used to build a straightened image sister series.
 *
 */
public class StraightenedProvider extends AbstractCurvedMprProvider {
    /**
     * Pairs the straightened cache flavor with the straightened curve mode below. The two must be
     * changed together.
     */
    @Override
    public ImageCollectionCache.Flavor getFlavor() {
        return ImageCollectionCache.Flavor.CURVED_MPR_STRAIGHTENED;
    }

    @Override
    protected CurveMode getViewMode() {
        return CurveMode.STRAIGHTENED;
    }
}
