package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

// DecubitusOrientation defined by orientation (row: in plane
// direction of +x axis, column: in plane direction of +y axis)
public enum DecubitusOrientation {
	
	/**
	 * Arguments are the row cosines and then the column cosines, three each. For example, HFDR has
	 * row (0,1,0) and column (-1,0,0).
	 */
	HFDR( 0.0, 1.0, 0.0, -1.0, 0.0, 0.0),
	HFDL( 0.0,-1.0, 0.0,  1.0, 0.0, 0.0),
	FFDR( 0.0,-1.0, 0.0, -1.0, 0.0, 0.0),
	FFDL( 0.0, 1.0, 0.0,  1.0, 0.0, 0.0);
	
	private double[] row = null;
	private double[] col = null;

	DecubitusOrientation(double rr, double ra, double rs,
			             double cr, double ca, double cs)
	{
		row = new double[3];
		col = new double[3];
	    row[0] = rr; row[1] = ra; row[2] = rs;
	    col[0] = cr; col[1] = ca; col[2] = cs;
	}
	
	/**
	 * Returns the constant's own array, so a caller writing into it changes that constant for
	 * every user.
	 */
	public double[] getRowValues() {
		return row;
	}

	public double[] getColumnValues() {
		return col;
	}
	
	public static int getSize() {
		return values().length;
	}
	
	/**
	 * Indexes follow declaration order, 0 to 3; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DecubitusOrientation getOrientation(int index) {
		return values()[index];
	}
	
}
