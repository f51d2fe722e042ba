/*
 * Holds one image's entry in a CAD image library: its identifying attributes, a numeric path, the
 * geometries attached to the image, and which detections ran with their success flags. A geometry
 * is accepted through add only when the path it comes with equals this entry's path, so setPath
 * must be called before any add can succeed. toString renders the attributes, the dotted path and
 * one line per geometry.
 */
package com.fenvonor.dicomTk.sr.mammocat;

import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionPerformed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CADImageLibraryEntry {

	
	
	/*Obligatory Elements for an Entry in the Image Library*/
	
	private String sopInstanceUID;
	/**
	 * Stays -1 until setFrameNumber is called; toString does not print it.
	 */
	private int frameNumber = -1;
	private String imageLaterality;
	
	/**
	 * Compared element by element in checkPath; while null, every checkPath call and so every add
	 * returns false.
	 */
	private long[] path;
	private Vector<MammograpyCatGeometry> graphics = new Vector<MammograpyCatGeometry>();
	
	private String imageView;
	private String patientOrientation;
	
	/**
	 * LinkedHashMap keeps detections in insertion order; the first success flag stored for a
	 * detection is kept.
	 */
	private Map<MammoCADDetectionPerformed, Boolean> detectionMap = new LinkedHashMap<MammoCADDetectionPerformed, Boolean>();
	
	public String getSopInstanceUID() {
		return sopInstanceUID;
	}
	public void setSopInstanceUID(String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
	}
	public int getFrameNumber() {
		return frameNumber;
	}
	public void setFrameNumber(int frameNumber) {
		this.frameNumber = frameNumber;
	}
	public String getImageLaterality() {
		return imageLaterality;
	}
	public void setImageLaterality(String imageLaterality) {
		this.imageLaterality = imageLaterality;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("sopInstanceUID: " + sopInstanceUID + 
				", imageLaterality: " + imageLaterality +
				", imageView: " + imageView +
				", patientOrientation: " + patientOrientation);
		
		// For example, a path of {1, 2, 5} is rendered as ", path=1.2.5".
		if (path != null && path.length > 0) {
			sb.append(", path=" + path[0]);
			for (int i=1; i< path.length; i++) {
				sb.append("." + path[i]);
			}
		}
		
		if (graphics != null) {
			for (int i=0; i<graphics.size(); i++) {
				sb.append("\n    " + String.valueOf(graphics.elementAt(i)));
			}
		}
		return sb.toString();
	}
	public long[] getPath() {
		return path;
	}
	public void setPath(long[] path) {
		this.path = path;
	}
	public Vector<MammograpyCatGeometry> getGraphics() {
		return graphics;
	}
	public void setGraphics(Vector<MammograpyCatGeometry> graphics) {
		this.graphics = graphics;
	}
	
	/**
	 * When the path does not match, the geometry is dropped and false tells the caller so;
	 * cadGeometry itself is not checked for null.
	 */
	public boolean add(long[] checkPath, MammograpyCatGeometry cadGeometry) {
		
		//check for path elements
		if (checkPath(checkPath)) {
			graphics.add(cadGeometry);
			return true;
		} else {
			return false;
		}
	}
	
	public void addDetectionPerformed(MammoCADDetectionPerformed detection, boolean succesfull) {
		
		// Detections without a code are ignored without any error.
		if (detection == null || detection.getDetectionCode() == null) {
			return;
		}
		
		// A detection already present, as judged by its equals and hashCode, keeps its original
		// flag, so later calls cannot overwrite it.
		if (!detectionMap.containsKey(detection)) {
			detectionMap.put(detection, succesfull);
		}
	}
	public Map<MammoCADDetectionPerformed, Boolean> getDetectionMap() {
		return detectionMap;
	}
	public String getImageView() {
		return imageView;
	}
	public void setImageView(String imageView) {
		this.imageView = imageView;
	}
	public String getPatientOrientation() {
		return patientOrientation;
	}
	public void setPatientOrientation(String patientOrientation) {
		this.patientOrientation = patientOrientation;
	}
	
	/**
	 * True only if both arrays are non-null, have equal length and match at every index, scanning
	 * from the last element back. For example, {1,2,3} against {1,2,4} stops at i = 2 and returns
	 * false, while {1,2,3} against {1,2,3} runs i down to -1 and returns true. Two empty arrays
	 * also match.
	 */
	public boolean checkPath(long[] imageReference) {
		
		//check for path elements
		if (path != null && imageReference != null && path.length == imageReference.length) {
			int i = path.length - 1;
			while (i>=0 && (path[i] == imageReference[i])) {
				i--;
			}
			if  (i < 0) {
				return true;
			} else {					
				return false;
			}
		} else {
			return false;
		}
	}
	
}
