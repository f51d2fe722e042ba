/*
 * Resolver for curved MPR cross sections: it reports the cross-section flavor as its source and
 * has the shared factory build images in CROSS_SECTION mode.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr.series;

import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;

/**
 * Implementation of ImageResolver to create a CrossSectionSeries
 *
 */
public class CrossSectionSeriesFactory extends CurvedMprSeriesFactory {

    @Override
    public FlavorCache.Flavor getSource() {
        return FlavorCache.Flavor.CURVED_MPR_CROSS_SECTION;
    }

    @Override
    protected ViewModel.Mode getViewType() {
        return ViewModel.Mode.CROSS_SECTION;
    }
}
