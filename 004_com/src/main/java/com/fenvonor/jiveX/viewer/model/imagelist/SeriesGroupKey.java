/*
 * Builds an equality key for grouping images of a series. The constructor first tries a plane key:
 * for a series of more than seven images whose first seven images share one image position, the
 * key is this image's position. Only when that key stays empty are the two tag values read;
 * otherwise they stay empty. equals and hashCode both use all three strings, so the class works as
 * a hash map key.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;

/**
 * 
 * Schluessel zur Gruppierung der Bilder einer Series
 * 
 */
public class SeriesGroupKey {
	
	/**
	 * Der Schluessel fuer eine ebene Folge von Schichten
	 */
	private String planeKey;

	/**
	 * 1.Wert (tag 0019,1015)
	 */
	private String firstKey   = "";
	/**
	 * 2.Wert (tag 0051,100D)
	 */
	private String secondKey  = "";
	
	public SeriesGroupKey(DicomImage img, DicomDataModel dicomModel) {
		computePlaneKey(img, dicomModel);
		if(planeKey.length() == 0) {
			loadFirstKey(img);
			loadSecondKey(img);
		}
	}

	/**
	 * Setzt als Key die Bildposition von img, wenn die ersten sieben Bilder der Serie dieselbe Position haben.
	 * @param img
	 */
	private void computePlaneKey(DicomImage img, DicomDataModel dicomModel) {
		planeKey = "";
		String seriesUid = img.getSeriesUid();
		// The part from the first colon onward is dropped before the lookup, so "1.2.3:2" looks up
		// series "1.2.3".
		if(seriesUid.indexOf(":") != -1) {
			seriesUid = seriesUid.substring(0, seriesUid.indexOf(":"));
		}
		final Series series = dicomModel.getSeries(seriesUid);
		if(series == null) {
			return;
		}
		// A series of exactly seven images or fewer keeps an empty plane key.
		if(series.size() > 7) {	//es müssen mehrere Bilder vorliegen
			// notequal stays true only if each of images 1 to 6 has the same X, Y and Z as image
			// 0.
			boolean notequal = true;
			Float previousPositionX = series.getImage(0).dicomObject.getImagePlaneModule().getImagePositionX();
			Float previousPositionY = series.getImage(0).dicomObject.getImagePlaneModule().getImagePositionY();
			Float previousPositionZ = series.getImage(0).dicomObject.getImagePlaneModule().getImagePositionZ();
			try {
				for(int j=1; j<7; j++) {	//die Bilder 1 bis 6 werden mit dem ersten verglichen
					Float positionX = series.getImage(j).dicomObject.getImagePlaneModule().getImagePositionX();
					Float positionY = series.getImage(j).dicomObject.getImagePlaneModule().getImagePositionY();
					Float positionZ = series.getImage(j).dicomObject.getImagePlaneModule().getImagePositionZ();
					if(!(positionX.equals(previousPositionX) && positionY.equals(previousPositionY) && positionZ.equals(previousPositionZ))) {
						notequal = false;
					}
				}
			} catch(Exception e) {
				notequal = false;
			}
			if(notequal) {
				final Float imagePositionX = img.dicomObject.getImagePlaneModule().getImagePositionX();
				final Float imagePositionY = img.dicomObject.getImagePlaneModule().getImagePositionY();
				final Float imagePositionZ = img.dicomObject.getImagePlaneModule().getImagePositionZ();
				// Concatenating the Float values gives a key such as "1.0/2.5/-3.0"; a null
				// position becomes "null".
				planeKey = imagePositionX+"/"+imagePositionY+"/"+imagePositionZ;
			}
		}
	}
	
	/**
	 * Liest den Wert des Tags (0051,100D).
	 * @param img
	 */
	private void loadSecondKey(DicomImage img) {
		// A missing element gives "", so all images without the tag share that value; a null
		// valueDump becomes the string "null" through concatenation.
		final DicomElement de = img.dicomObject.getDicomElement(5312525L);
		if(de != null) {
			secondKey = de.valueDump()+"";
		} else {
			secondKey = "";
		}
	}
	
	/**
	 * Liest den Wert des Tags (0019,1015).
	 * @param img
	 */
	private void loadFirstKey(DicomImage img) {
		// Same rule as loadSecondKey: "" when the tag is missing.
		final DicomElement de = img.dicomObject.getDicomElement(1642517L);
		if(de != null) {
			firstKey = de.valueDump()+"";
		} else {
			firstKey = "";
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((planeKey == null) ? 0 : planeKey.hashCode());
		result = prime * result + ((firstKey == null) ? 0 : firstKey.hashCode());
		result = prime * result + ((secondKey == null) ? 0 : secondKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof SeriesGroupKey)) {
			return false;
		}
		boolean foundUid = false;
		if(sameKeys((SeriesGroupKey) obj)) {
			foundUid = true;
		}
		// Keys are equal only when the plane key and both tag values match; null or another type
		// gives false.
		return planeKey.equals(((SeriesGroupKey)obj).planeKey) && foundUid;
	}

	private boolean sameKeys(SeriesGroupKey seriesGroupKey) {
		return firstKey.equals(seriesGroupKey.firstKey) && secondKey.equals(seriesGroupKey.secondKey);
	}
}
