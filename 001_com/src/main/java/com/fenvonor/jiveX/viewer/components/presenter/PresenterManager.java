package com.fenvonor.jiveX.viewer.components.presenter;

/**
 * Holds the presenter currently integrated in a viewer, or null when there is none.
 */
public class PresenterManager {

	private Presenter currentPresenter;

	/**
	 * @return the currently integrated presenter, or null
	 */
	public Presenter getCurrentPresenter() {
		return currentPresenter;
	}
}
