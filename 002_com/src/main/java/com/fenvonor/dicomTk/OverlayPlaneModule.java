package com.fenvonor.dicomTk;

/**
 * This module describes an image overlay that may be encoded in the pixel data or an overlay that is specified by
 * external overlay planes.
 * 
 * 
 */
public final class OverlayPlaneModule extends DicomModule {

	/**
	 * Creates a new instance of OverlayPlaneModule
	 * 
	 * @param _contents the DicomElements
	 */
	public OverlayPlaneModule(DicomElementList _contents) {
		super(_contents);
	}

	/**
	 * get the number of overlays contained in this object.
	 * 
	 * @return number of overlays
	 */
	public int getNumberOfOverlays() {
		int n = 0;
		// counts consecutive overlay groups (6000,0010) .. (601E,0010) that have an Overlay Rows element
		int tag = 0x60000010;
		while (tag <= 0x601E0010 && existsDicomElement(tag)) {
			n++;
			// Adding 0x20000 moves to the next even group: 6000, 6002, up to 601E. That allows at
			// most 16, so the result is 0 to 16, and a missing group ends the count.
			tag += 0x20000;
		}
		return n;
	}
}
