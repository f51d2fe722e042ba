/*
 * Declares get and set access to a named window's center and width as doubles.
 */
package com.fenvonor.dicomTk.util;

public interface DicomWindowInterface {
		
	public void setDicomWindowCenter(double center);

	public void setDicomWindowWidth(double width);
	/**
	 * 
	 * @return the center
	 */
	public double getDicomWindowCenter();
	/**
	 * 
	 * @return the width
	 */
	public double getDicomWindowWidth();

	public void setName(String name);
	
	public String getName();
	
}
