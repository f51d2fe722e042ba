/*
 * Makes a coordinate list of Double values whose copies get fresh Double instances, with null kept
 * as null.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class DoubleCoordList extends CoordList<Double> {

	public DoubleCoordList(int size) {
		super(size);
	}

	public DoubleCoordList(CoordList<Double> pl) {
		super(pl);
	}

	@Override
	protected Double copyElement(Double element) {
		if (element != null) {
			return new Double(element.doubleValue());
		} else {
			return null;
		}
	}

}
