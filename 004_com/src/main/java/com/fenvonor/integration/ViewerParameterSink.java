package com.fenvonor.integration;

/**
 * Interface supports sending viewer parameters to the application.
 */
public interface ViewerParameterSink {

	/**
	 * Process a string value.
	 * 
	 * @param step
	 * @param key
	 * @param value
	 */
	public void setString(ProcessStep step, String key, String value);

	/**
	 * Process a numeric value.
	 * 
	 * @param step
	 * @param key
	 * @param format
	 * @param increment
	 * @param isnominal
	 */
	public void setNumeric(ProcessStep step, String key, String format, double increment, boolean isnominal);

	/**
	 * Process a true/false value
	 * 
	 * @param step
	 * @param key
	 * @param value
	 */
	public void setFlag(ProcessStep step, String key, String value);

	/**
	 * Process a named choice value
	 * 
	 * @param step
	 * @param key
	 * @param value
	 */
	public void setChoice(ProcessStep step, String key, String value);

	/**
	 * Process a named color value
	 * 
	 * @param step
	 * @param group
	 * @param value
	 */
	public void setColor(ProcessStep step, String group, String value);

	/**
	 * Process a named volume preset
	 * 
	 * @param key
	 * @param value
	 */
	public void setPresetValue(String key, String value);
}
