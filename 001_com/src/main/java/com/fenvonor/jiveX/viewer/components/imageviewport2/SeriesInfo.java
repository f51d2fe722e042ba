package com.fenvonor.jiveX.viewer.components.imageviewport2;

/**
 * The series a rendering holder shows, named by the function that made its renderer (e.g. the
 * series name of a volume rendering).
 */
public class SeriesInfo {

	private String series;

	/**
	 * Sets the name of the series shown.
	 */
	public void setSeries(String series) {
		this.series = series;
	}
}
