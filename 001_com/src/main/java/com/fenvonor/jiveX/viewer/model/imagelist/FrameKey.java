/*
 * Builds an equality key for a DicomImage. Two keys are equal when they share a plane-angle
 * position string and two element dumps. The constructor tries the angle-based position key first.
 * It reads the dumps only when that key stays empty, so a key uses either the angles or the dumps,
 * never both. equals and hashCode use the same three strings.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;

public class FrameKey {

	private String positionKey;

	private String firstDump = "";
	private String secondDump = "";


	/**
	 * Create frame key for the given image.
	 *
	 * @param image the image
	 * @param dataModel the data model
	 */
	public FrameKey( DicomImage image, DicomDataModel dataModel ) {
		this.buildPositionKey( image, dataModel);
		// When no position key could be built, the dumps are the only thing that tells keys apart;
		// otherwise they keep their "" defaults.
		if (this.positionKey.length() == 0) {
			this.loadFirstDump( image );
			this.loadSecondDump( image );
		}
	}

	private void buildPositionKey( DicomImage image, DicomDataModel dataModel ) {
		this.positionKey = "";
		String seriesUIDWithoutESIN = image.seriesInstanceUid;
		// Everything from the first ':' on is dropped before the series lookup, so "1.2.3:7" is
		// looked up as "1.2.3".
		if (image.seriesInstanceUid.indexOf(":") != -1) { // cut the part after ':' if it exists
			seriesUIDWithoutESIN = seriesUIDWithoutESIN.substring( 0, seriesUIDWithoutESIN.indexOf(":") );
		}
		Series series = dataModel.findSeries( seriesUIDWithoutESIN);
		// A missing series, or one with seven or fewer images, leaves the key empty.
		boolean allCorrectlySet = series != null && series.getImageCount() > 7;
		if (allCorrectlySet) {
			Float toleranceX, toleranceY, toleranceZ;
			Float wantedX, wantedY, wantedZ;
			wantedX = series.getImage2( 0 ).dicomObject.getImagePlaneModule().getAngleX();
			wantedY = series.getImage2( 0 ).dicomObject.getImagePlaneModule().getAngleY();
			wantedZ = series.getImage2( 0 ).dicomObject.getImagePlaneModule().getAngleZ();

			try {
				// Images 1 to 6 are compared with image 0 by exact Float equality, and the first
				// mismatch ends the loop.
				for (int i = 1; i < 7 && allCorrectlySet; i++) {
					toleranceX = series.getImage2( i ).dicomObject.getImagePlaneModule().getAngleX();
					toleranceY = series.getImage2( i ).dicomObject.getImagePlaneModule().getAngleY();
					toleranceZ = series.getImage2( i ).dicomObject.getImagePlaneModule().getAngleZ();
					if (!(toleranceX.equals(wantedX) && toleranceY.equals(wantedY) && toleranceZ.equals(wantedZ))) {
						allCorrectlySet = false;
					}
				}
			} catch (Exception e) {
				allCorrectlySet = false;
			}
			if (allCorrectlySet) {
				// Uses this image's own angles joined as X/Y/Z, for example "0.0/90.0/0.0".
				positionKey = image.dicomObject.getImagePlaneModule().getAngleX() + "/" + image.dicomObject.getImagePlaneModule().getAngleY()
						+ "/" + image.dicomObject.getImagePlaneModule().getAngleZ();
			}
		}
	}
	
	private void loadSecondDump( DicomImage image ) {
		DicomElement e = image.dicomObject.getDicomElement( 0x51100DL);
		if (e != null) {
			this.secondDump = e.valueDump() + "";
		} else {
			this.secondDump = "";
		}
	}

	private void loadFirstDump( DicomImage image ) {
		DicomElement e = image.dicomObject.getDicomElement( 0x191015L);
		if (e != null) {
			this.firstDump = e.valueDump() + "";
		} else {
			this.firstDump = "";
		}
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((positionKey == null) ? 0 : positionKey.hashCode());
		result = prime * result + ((firstDump == null) ? 0 : firstDump.hashCode());
		result = prime * result + ((secondDump == null) ? 0 : secondDump.hashCode());
		return result;
	}

	/**
	 * All three strings must match; hashCode mixes the same three, so it stays consistent with
	 * equals.
	 */
	public boolean equals(final Object obj) {
		if( !(obj instanceof FrameKey) ) return false;
		final FrameKey o = (FrameKey) obj;
		
		final boolean sameDumps = this.matchesDumps(o);
		final boolean samePosition = this.positionKey.equals(o.positionKey);
		
		final boolean result = samePosition && sameDumps;
		return result;
	}

	private boolean matchesDumps( FrameKey o ) {
		final boolean hasSameFirstDump = firstDump.equals(o.firstDump);
		final boolean hasSameSecondDump = secondDump.equals(o.secondDump);
		
		return hasSameFirstDump && hasSameSecondDump;
	}

}
