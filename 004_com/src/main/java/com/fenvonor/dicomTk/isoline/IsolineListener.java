package com.fenvonor.dicomTk.isoline;

/**
 * Interface to recieve the computed beginning and the end of an 
 * isoline segments within the marching squares algorithm. 
 */
public abstract interface IsolineListener {

	/** segment of an isoline within one cell from (x1,y1) to (x2,y2) 
	 *  in image pixel coordinates, level is the index of the gray level.
	 */
	public void addSegment(double x1, double y1, double x2, double y2,
			int level);

}
