package com.fenvonor.dicomTk.annotation;

/**
 * Stores the iso center and the entry point on body surface.
 */
public class IsoCenterPoint {

	/**
	 * Both arrays hold coordinates as flat x,y,z triplets. The setters store the caller's array
	 * and getIsoCenter returns the stored one, so later changes on either side are shared.
	 */
	private double[] isoCenter;

	private double[] surfaceEntryPoint;

	/**
	 * Gets the iso center coordinates.
	 * 
	 * @return the iso center coordinates (x, y, z)
	 */
	public double[] getIsoCenter() {
		return isoCenter;
	}

	/**
	 * Sets the iso center coordinates.
	 * 
	 * @param isoCenter
	 *            the new iso center coordinates
	 */
	public void setIsoCenter(double[] isoCenter) {
		this.isoCenter = isoCenter;
	}

	/**
	 * Sets the surface entry point coordinates.
	 * 
	 * @param surfaceEntryPoint
	 *            the new surface entry point coordinates
	 */
	public void setSurfaceEntryPoint(double[] surfaceEntryPoint) {
		this.surfaceEntryPoint = surfaceEntryPoint;
	}

	@Override
	public String toString() {
		StringBuffer retVal = new StringBuffer("RTPlanBeam: ");
		if (isoCenter != null) {
			// isoCenter (x,y,z)
			int nPts = isoCenter.length / 3;
			retVal.append("\n    isoCenter: ");
			int i3 = 0;
			for (int i = 0; i < nPts; i++) {
				retVal.append("(" + isoCenter[i3] + "," + isoCenter[i3 + 1] + "," + isoCenter[i3 + 2] + ")");
				i3 += 3;
			}
		}
		if (surfaceEntryPoint != null) {
			// surfaceEntryPoint (x,y,z)
			int nPts = surfaceEntryPoint.length / 3;
			retVal.append("\n    surfaceEntryPoint: ");
			int i3 = 0;
			for (int i = 0; i < nPts; i++) {
				retVal.append("(" + surfaceEntryPoint[i3] + "," + surfaceEntryPoint[i3 + 1] + "," + surfaceEntryPoint[i3 + 2] + ")");
				i3 += 3;
			}
		}
		return retVal.toString();
	}
}
