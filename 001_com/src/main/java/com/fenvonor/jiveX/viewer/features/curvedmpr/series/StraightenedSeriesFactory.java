/*
 * Resolver for straightened curved MPR series: it reports the straightened flavor as its source
 * and makes the shared factory build models in STRAIGHTENED mode, for which isStraightened returns
 * true.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.series;

import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;

/**
 * Implementation of ImageResolver to create a StraightenedImageSeries
 *
 */
public class StraightenedSeriesFactory extends CurvedMprSeriesFactory {

    @Override
    public FlavorCache.Flavor getSource() {
        return FlavorCache.Flavor.CURVED_MPR_STRAIGHTENED;
    }

    //----------------------------------------------------------------------
    // Protected Methods
    //----------------------------------------------------------------------
    @Override
    protected ViewModel.Mode getViewType() {
        return ViewModel.Mode.STRAIGHTENED;
    }
}
