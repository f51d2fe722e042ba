/*
 * Holds the isocenter position and surface entry point read from one control point, and prints
 * them as coordinate triples. Both arrays are stored and returned by reference and may be null.
 */
package com.fenvonor.dicomTk.rt;

public class RTPlanBeam {

	private double[] isoCenterPosition;
	private double[] surfaceEntryPoint;

	/**
	 * @return Returns the isoCenterPosition.
	 */
	public double[] getIsoCenterPosition() {
		return isoCenterPosition;
	}

	/**
	 * @param isoCenterPosition The isoCenterPosition to set.
	 */
	public void setIsoCenterPosition(double[] isoCenterPosition) {
		this.isoCenterPosition = isoCenterPosition;
	}

	/**
	 * @param surfaceEntryPoint The surfaceEntryPoint to set.
	 */
	public void setSurfaceEntryPoint(double[] surfaceEntryPoint) {
		this.surfaceEntryPoint = surfaceEntryPoint;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("RTPlanBeam: ");
		if (isoCenterPosition != null) {
			// Integer division groups the values into (x,y,z) triples. A length of 3 prints one
			// triple, while a length of 7 prints two triples and leaves out the last value.
			int size = isoCenterPosition.length/3;

			sb.append("\n    isoCenter: ");

			int j=0;

			for (int i=0; i<size; i++) {
				sb.append("("+isoCenterPosition[j]+","+isoCenterPosition[j+1]+","+isoCenterPosition[j+2]+")");
				j+=3;
			}
		}

		if (surfaceEntryPoint != null) {
			// Built the same way as the isocenter output, so any values beyond the last full
			// triple are not printed.
			int size = surfaceEntryPoint.length/3;

			sb.append("\n    surfaceEntryPoint: ");

			int j=0;
			for (int i=0; i<size; i++) {
				sb.append("("+surfaceEntryPoint[j]+","+surfaceEntryPoint[j+1]+","+surfaceEntryPoint[j+2]+")");
				j+=3;
			}
		}
		return sb.toString();
	}
}
