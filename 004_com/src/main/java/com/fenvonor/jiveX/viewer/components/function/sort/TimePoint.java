/*
 * One time point of a TimeSeries: an ImageCollection labelled with the PointInTimeIdentifier that
 * holds its series and point uids. The copy constructor hands the copy the same identifier object.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.PointInTimeIdentifier;

public class TimePoint extends ImageCollection {

    private PointInTimeIdentifier identifier;

    public TimePoint(PointInTimeIdentifier identifier) {
        super();
        setIdentifier(identifier);
    }

    public TimePoint(TimePoint source) {
        super(source);
        setIdentifier(source.getIdentifier());
    }

    public PointInTimeIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(PointInTimeIdentifier identifier) {
        this.identifier = identifier;
    }
}
