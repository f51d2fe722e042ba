/*
 * Names the resource bundle and the keys for texts of the byte-size, running-interval and
 * delete-finished-jobs panels.
 */
package com.fenvonor.jiveX.tools.swing.panels.resources;

/**
 * This interface contains shared resource keys
 */
public interface ResourceKeys {

	/**
	 * The resource bundle name
	 */
	String BUNDLE_NAME = "lang/SwingToolsResources";

	/**
	 * Interface fields are implicitly public static final constants; changing a key's value needs
	 * a matching key in the bundle.
	 */
	String BYTES_TEXT = "ByteSizePanel.text.Bytes";

	String KILOBYTE_TEXT = "ByteSizePanel.text.Kilobyte";
	
	String MEGABYTE_TEXT = "ByteSizePanel.text.Megabyte";
	
	String GIGABYTE_TEXT = "ByteSizePanel.text.Gigabyte";
	
	String PERCENTAGE_TEXT = "ByteSizePanel.text.Percentage";
	
	String SECOND_TEXT = "RunningIntervalPanel.text.Second";
	
	String MINUTE_TEXT = "RunningIntervalPanel.text.Minute";
	
	String HOUR_TEXT = "RunningIntervalPanel.text.Hour";
	
	String DAY_TEXT = "RunningIntervalPanel.text.Day";
	
	String WEEK_TEXT = "RunningIntervalPanel.text.Week";
	
	String MONTH_TEXT = "RunningIntervalPanel.text.Month";
	
	String YEAR_TEXT = "RunningIntervalPanel.text.Year";
	
	String NEVER_TEXT = "DeleteFinishedJobsPanel.text.Never";
	
	String IMMEDIATELY_TEXT = "DeleteFinishedJobsPanel.text.Immediately";
}
