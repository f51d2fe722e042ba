/*
 * Collects the resource bundle base path and the lookup keys for unit labels: byte sizes and
 * percentage, time spans from second to year, and the never/immediately choices. Each constant is
 * a key, not display text, which comes from the bundle at LANG_PATH.
 */
package com.fenvonor.jiveX.tools.swing.panels.resources;

public interface SwingToolsResources {
	// resource bundle
	public static final String LANG_PATH = "lang/SwingToolsResources";

	// byte size panel, running interval panel
	public static final String UNIT_BYTE = "ByteSizePanel.text.Bytes";
	public static final String UNIT_KB = "ByteSizePanel.text.Kilobyte";
	public static final String UNIT_MB = "ByteSizePanel.text.Megabyte";
	public static final String UNIT_GB = "ByteSizePanel.text.Gigabyte";
	public static final String UNIT_PERCENTAGE = "ByteSizePanel.text.Percentage";

	public static final String UNIT_SECOND = "RunningIntervalPanel.text.Second";
	public static final String UNIT_MINUTE = "RunningIntervalPanel.text.Minute";
	public static final String UNIT_HOUR = "RunningIntervalPanel.text.Hour";
	public static final String UNIT_DAY = "RunningIntervalPanel.text.Day";
	public static final String UNIT_WEEK = "RunningIntervalPanel.text.Week";
	public static final String UNIT_MONTH = "RunningIntervalPanel.text.Month";
	public static final String UNIT_YEAR = "RunningIntervalPanel.text.Year";

	/**
	 * Unlike the other UNIT_ keys, these two name the outer choices of a deletion delay rather
	 * than a unit.
	 */
	public static final String UNIT_NEVER = "DeleteFinishedJobsPanel.text.Never";
	public static final String UNIT_IMMEDIATELY = "DeleteFinishedJobsPanel.text.Immediately";
}
