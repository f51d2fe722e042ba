package com.fenvonor.jiveX.viewer;

/**
 * The controller of one viewer's MainAccessor: it gives the viewer's navigator.
 */
public class MainController {

	private final MainAccessor viewer;

	public MainController(MainAccessor viewer) {
		this.viewer = viewer;
	}

	public ViewerNavigator getNavigator() {
		return viewer.getNavigator();
	}
}
