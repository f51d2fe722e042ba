package com.fenvonor.jiveX.general.data.job;

/**
 * Constants used in logging Job processing components.
 */
public interface JobLogConst {
	/**
	 * One shared category name, so all job processing components log together.
	 */
	public static final String CategoryName = "JobProcessor";
}
