/*
 * A lazily created singleton that builds a HighlightNavigator (held as loader) and a
 * HighlightController (held as navigator) for one viewer bean and registers a
 * HighlightKeyListener. initialize must run before getInstance. The show methods load on first
 * use, while hideHighlights does nothing until something has been loaded.
 */
package com.fenvonor.jiveX.viewer.features.highlight;

import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.event.KeyListener;

public class HighlightManager {

	private KeyListener keyListener;
	private HighlightNavigator loader;
	private HighlightController navigator;
	private static HighlightManager instance;

	private HighlightManager(ExtendedViewerBean viewerBean) {
		this.loader = new HighlightNavigator(viewerBean);
		this.navigator = new HighlightController(viewerBean, loader);
		this.keyListener = new HighlightKeyListener(this);
	}

	public static void initialize(ExtendedViewerBean viewerBean) {
		// Only the first call builds the instance and registers the listener. Later calls ignore
		// their viewer bean.
		if (instance == null) {
			instance = new HighlightManager(viewerBean);
			KeyboardHandler.addKeyListener(instance.getKeyListener());
		}
	}

	public static HighlightManager getInstance() {
		if (instance != null)
			return instance;
		throw new IllegalStateException("highlighter is not initialized");
	}

	public KeyListener getKeyListener() {
		return keyListener;
	}

	public void showHighlights() {
		if (!loader.isLoaded())
			loader.load();
		navigator.toggle();
	}

	public void hideHighlights() {
		if (loader.isLoaded())
			navigator.hideHighlighter();
	}

	public void showNextHighlight() {
		if (!loader.isLoaded())
			loader.load();
		navigator.showHighlighterAtPointer();
	}

	public void refreshHighlights() {
		navigator.logCommandAtPointer();
	}

	/**
	 * These package-private setters let same-package code replace the collaborators after
	 * construction.
	 */
	void setLoader(HighlightNavigator loader) {
		this.loader = loader;
	}

	void setNavigator(HighlightController navigator) {
		this.navigator = navigator;
	}
}
