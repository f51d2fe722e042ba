package com.fenvonor.jiveX.viewer.components.presenter;

/**
 * A presenter integrated in a viewer. The viewer's PresenterManager holds the current one.
 */
public interface Presenter {

	/**
	 * Resets the presenter, e.g. when the viewing section it was built from gets a new collection.
	 */
	public void reset();
}
