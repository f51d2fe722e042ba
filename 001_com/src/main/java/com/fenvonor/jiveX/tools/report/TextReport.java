package com.fenvonor.jiveX.tools.report;

/**
 * interface used by all specific text reports.
 *
 */
public interface TextReport {

	/**
	 * Shared divider line for text reports; as an interface field it is implicitly public, static
	 * and final.
	 */
	static final String SEPARATOR = "-------------------------------------------------------";

	/**
	 * Return header for text report
	 *
	 * @return header text
	 */
	public String getHeader();

	/**
	 * Return footer for text report
	 *
	 * @return footer text
	 */
	public String getFooter();

	/**
	 * Print text report
	 *
	 * @param o
	 */
	public void print(final Object[] o);
}
