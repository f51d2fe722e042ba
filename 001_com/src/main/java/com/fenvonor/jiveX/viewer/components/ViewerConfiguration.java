package com.fenvonor.jiveX.viewer.components;

/**
 * The configuration of one viewer, as its parts read it from the ModelAccessor: for now the report
 * settings. The viewer keeps one instance for its lifetime.
 */
public class ViewerConfiguration {

	private final ReportSettings reportSettings = new ReportSettings();

	/** exports of the shown image are packed into a zip file (false while no one sets it) */
	private boolean zipExportEnabled = false;

	public ReportSettings getReportSettings() {
		return reportSettings;
	}

	public boolean isZipExportEnabled() {
		return zipExportEnabled;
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
