package com.fenvonor.imageio.jpeg2000;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Extends ByteArrayOutputStream to allow retrieving the end positions 
 * of data chunks written into the stream. This ability is none existant
 * in the base class.
 */
public  class SegmentByteStream extends ByteArrayOutputStream {
	
	/**
	 * Save the ends of the individually 
	 * written segments of data.
	 */
	private Vector segmentEnds = new Vector();
	
	/**
	 * Mark end of a segment. 
	 * This is to be called everytime a part of data 
	 * was be written and should be included when e.g. 
	 * retrieving data via {@linkplain #getSegmentEnds}. 
	 */
	public void markSegment() {
		//flush and add current size as end position
		try {
			flush();
		} catch (IOException exception) { /*should not occur*/ }
		// Ends are cumulative byte counts. Writing 10 bytes, marking, then writing 5 bytes and
		// marking gives [10, 15]. Marking twice with no write between records the same end twice.
		segmentEnds.add(Integer.valueOf(size()));
	} // end markSegment
	
	/**
	 * Get end positions of data segments written into the stream.
	 * These segments must first be marked via {@linkplain #markSegment()}.
	 *  
	 * @return end positions of the data segments
	 */
	public int[] getSegmentEnds() {
		// Builds a new array on each call, so changing the result leaves the recorded ends as they
		// were.
		int[] segmentEnds = new int[this.segmentEnds.size()];
		for (int i = 0; i < segmentEnds.length; i ++) {
			segmentEnds[i] = ((Integer) this.segmentEnds.get(i)).intValue();
		} /* end for i */
		
		return segmentEnds;
	} // end getSegmentEnds

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException if an I/O error occurs
	 */
	//signature must be like this to allow super class throwing an IO Exception
	@Override
	public void close() throws IOException {
		//written data without any marked segment counts as one segment
		if (segmentEnds.size() == 0 && super.size() > 0) {
			// Only when nothing was marked. Bytes written after the last mark are otherwise never
			// recorded as a segment.
			markSegment();
		} /* end if */
		super.close();
	} // end close
	
} /* end class SegmentByteStream */
