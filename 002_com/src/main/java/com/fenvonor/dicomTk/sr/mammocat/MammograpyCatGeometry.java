/*
 * Holds the geometry of one single-image CAD finding: an optional center point, an outline stored
 * as a flat array of alternating x and y values, and an outline type, all read from a
 * MammoCADSingleImageFinding. toString prints the center and any outline pairs.
 */
package com.fenvonor.dicomTk.sr.mammocat;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.SRUtils;
import com.fenvonor.dicomTk.sr.templates.MammoCADSingleImageFinding;

import java.awt.geom.Point2D;

public class MammograpyCatGeometry {
	
	
	private Point2D.Double center = null;
	private double[] outline  = null;
	private String type = null;
	
	public MammograpyCatGeometry(MammoCADSingleImageFinding finding) {
		// Once any step throws InvalidDataException, the remaining setters are skipped. For
		// example, bad outline coordinates leave the type set but the outline and center null.
		try {
			setType(finding.getOutlineType());
			setOutline(SRUtils.convertFloatToDouble(finding.getOutlineCoords()));
			setCenter(SRUtils.getPoint(finding.getCenterCoords()));
		} catch (InvalidDataException e) {
			//no geometry
		}
	}

	public void setCenter(Point2D.Double center) {
		this.center = center;
	}

	public void setOutline(double[] outline) {
		this.outline = outline;
	}

	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder("center: " + center);
		if (outline != null) {
			// An odd trailing value is ignored, so a length of 5 prints two pairs.
			int size = outline.length / 2;
			sb.append(", outlineType: " + type + ", \n    outline: ");
			for (int i=0; i<size; i++) {
				sb.append("(" + outline[2*i] + "," + outline[2*i+1] + ")");
			}
		}
		return sb.toString();
	}

	public void setType(String type) {
		this.type = type;
	}

}
