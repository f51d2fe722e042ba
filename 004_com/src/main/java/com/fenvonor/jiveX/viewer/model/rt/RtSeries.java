/*
 * Wraps an RtSeriesReader as an RtObject: the constructor copies its labels, description, date and
 * time and loads its contours. Activating only marks the series selected and processed.
 * Deactivating clears the selection and refreshes the collection's current viewport, so the series
 * must already belong to an RtObjectCollection when deactivate is called.
 */
package com.fenvonor.jiveX.viewer.model.rt;

import com.fenvonor.dicomTk.rt.RtSeriesReader;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.util.Vector;

/**
 * The class RtSeries represents an rt series object.
 *
 */
public class RtSeries extends RtObject {

    // ----------------------------------------------------------------------------------------------------------
    private Vector contours = new Vector();

    public RtSeries(RtSeriesReader rtSeries) {
        super(rtSeries);

        this.secondaryLabel = rtSeries.getSecondaryLabel();
        this.label = rtSeries.getLabel();
        this.description = rtSeries.getDescription();
        this.date = rtSeries.getDate();
        this.time = rtSeries.getTime();

        try {
            // If reading the contours throws, the stack trace is printed and the field keeps its
            // empty Vector.
            contours = rtSeries.getContours();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // con's

    // ----------------------------------------------------------------------------------------------------------
    public RtSeriesReader getSourceObject() {
        return (RtSeriesReader) dicomObject;

    } // getSourceObject

    public Vector getContours() {
        return contours;
    }

    // ----------------------------------------------------------------------------------------------------------
    /**
     * returns whether this series has properties or not
     *
     * @return true if there are properties
     */
    public boolean hasProperties() {

        // A null table and an empty table both count as having no properties.
        if (properties == null || properties.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void deactivate() {
        ViewingSectionModel viewport = getCollection().getViewport();
        // With no viewport, selected is left as it is and nothing is refreshed.
        if (viewport == null) {
            return;
        }

        selected = false;
        viewport.refreshViewports();
    }

    @Override
    public boolean isAvailable() {
        // the series is always reported as available
        return true;
    }

    @Override
    public void activate() {
        // Activation selects the series.
        selected = true;

        // isAvailable returns true here, so the first activation just sets processed, and later
        // calls skip this block.
        if (!processed) {
            if (!isAvailable()) {
                return;
            }
            processed = true;
        }
    }

    @Override
    public void refresh() {
    }
}
