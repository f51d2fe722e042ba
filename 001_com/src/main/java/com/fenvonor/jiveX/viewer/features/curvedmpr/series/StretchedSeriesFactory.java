/*
 * Resolver for stretched curved MPR series, pairing the stretched flavor with STRETCHED mode so
 * models built through it answer true to isStretched.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.series;

import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;

/**
 * Implementation of ImageResolver to create a StretchedImageSeries
 *
 */
public class StretchedSeriesFactory extends CurvedMprSeriesFactory {
    @Override
    protected ViewModel.Mode getViewType() {
        return ViewModel.Mode.STRETCHED;
    }

    @Override
    public FlavorCache.Flavor getSource() {
        return FlavorCache.Flavor.CURVED_MPR_STRETCHED;
    }
}
