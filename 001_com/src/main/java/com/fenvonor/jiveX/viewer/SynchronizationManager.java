package com.fenvonor.jiveX.viewer;

/**
 * Keeps the series of one viewer in step: it holds the handler of the apply-to mode, which decides
 * whether the image functions act on the series shown or on the selected series.
 */
public class SynchronizationManager {

	private final ApplyToHandler applyToHandler;

	public SynchronizationManager(MainAccessor mainAccessor) {
		applyToHandler = new ApplyToHandler(mainAccessor);
	}

	public ApplyToHandler getApplyToHandler() {
		return applyToHandler;
	}
}
