package com.fenvonor.dicomTk.converter.multiframe;

/**
 * A configuration class for multiframe splitting.
 * Can adjust different behaviours and special cases.
 */
public class MultiframeSplitterConfiguration {
	/**
	 * When true, the factory returns the testing splitter, which receives no configuration, so the
	 * other two flags have no effect.
	 */
	private boolean testMode = false;
	
	/**
	 * Stores whether the original series UID shall be used for
	 * all created frames, or if a new one is created.
	 * If set to {@code false}, a new UID will be created for each
	 * {@link MultiframeSplitter} instance.
	 */
	private boolean keepOriginalSeriesUID = false;
	
	/**
	 * Stores whether the resulting SOP Instance Uids shall be created by appending
	 * a suffix to the original one, or if a new one will be created.
	 * Default is {@code false}, which will use a new root UID and append
	 * the frame index to it.
	 */
	private boolean createSOPInstanceUIDByAppend = false;

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public boolean isKeepOriginalSeriesUID() {
		return keepOriginalSeriesUID;
	}

	public void setKeepOriginalSeriesUID(boolean keepOriginalSeriesUID) {
		this.keepOriginalSeriesUID = keepOriginalSeriesUID;
	}

	public boolean isCreateSOPInstanceUIDByAppend() {
		return createSOPInstanceUIDByAppend;
	}

	public void setCreateSOPInstanceUIDByAppend(boolean createSOPInstanceUIDByAppend) {
		this.createSOPInstanceUIDByAppend = createSOPInstanceUIDByAppend;
	}

}
