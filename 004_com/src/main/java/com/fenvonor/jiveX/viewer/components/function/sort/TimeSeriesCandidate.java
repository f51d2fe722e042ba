/*
 * Holds the images, the filter and sort criteria, and the sort-mode index that TimeSeries needs;
 * TimeNavigator fills it, and buildTimeSeries checks isValid before using it.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.List;

public class TimeSeriesCandidate {

    private List<DicomImage> images;
    
    private Criterion filterCriterion;
    
    private Criterion sortCriterion;
    
    /**
     * -1 means unset and isValid rejects it; TimeSeries passes this value to every time point as
     * its sort mode.
     */
    private int index = -1;

    /**
     * Returns the live list, which TimeSeries.populate shrinks in place.
     */
    public List<DicomImage> getImages() {
        return images;
    }

    public void setImages(List<DicomImage> images) {
        this.images = images;
    }

    public Criterion getFilterCriterion() {
        return filterCriterion;
    }

    public void setFilterCriterion(Criterion filterCriterion) {
        this.filterCriterion = filterCriterion;
    }

    public Criterion getSortCriterion() {
        return sortCriterion;
    }

    public void setSortCriterion(Criterion sortCriterion) {
        this.sortCriterion = sortCriterion;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Each missing part makes the candidate invalid; the images must already be set, since only
     * emptiness is checked.
     */
    public boolean isValid() {
        if (index == -1) {
            return false;
        }
        if (getSortCriterion() == null) {
            return false;
        }
        if (getFilterCriterion() == null) {
            return false;
        }
        if (getImages().isEmpty()) {
            return false;
        }
        return true;
    }
}
