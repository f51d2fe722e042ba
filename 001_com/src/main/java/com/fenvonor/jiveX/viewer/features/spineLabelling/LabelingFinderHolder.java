/*
 * Wraps the SpineLabellingFinder given at construction and forwards each findLabelings call to it
 * with the same arguments, returning the finder's list unchanged.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;

import java.util.List;

/**
 * Delegates to a {@link SpineLabellingFinder}.
 */
public class LabelingFinderHolder
{
    private SpineLabellingFinder finder;

    public LabelingFinderHolder(SpineLabellingFinder finder)
    {
        // Not checked for null; a null finder fails only when findLabelings is called.
        this.finder = finder;
    }

    public List<Series> findLabelings(String frameOfReferenceId, Study study) {
        return finder.findLabelings(frameOfReferenceId, study);
    }
}
