package com.fenvonor.jiveX.viewer.components;

/**
 * The configuration of one viewer, as its parts read it from the ModelAccessor: for now the report
 * settings. The viewer keeps one instance for its lifetime.
 */
public class ViewerConfiguration {

	private final ReportSettings reportSettings = new ReportSettings();

	public ReportSettings getReportSettings() {
		return reportSettings;
	}

	/**
	 * How the viewer shows reports.
	 */
	public static class ReportSettings {

		/** the viewer runs as the virtual reports viewer (reports only, no focused image section) */
		private boolean virtualReportsViewer = false;

		public boolean isVirtualReportsViewer() {
			return virtualReportsViewer;
		}
	}
}
