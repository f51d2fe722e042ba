/*
 * Coordinate list of Double values whose copies box each value anew and keep null entries as null.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class DoubleCoordinateList extends CoordinateList<Double> {

    public DoubleCoordinateList(int size) {
        super(size);
    }

    public DoubleCoordinateList(CoordinateList<Double> coords) {
        super(coords);
    }

    protected Double copyItem(Double item) {
        return item != null ? Double.valueOf(item.doubleValue()) : null;
    }
}
