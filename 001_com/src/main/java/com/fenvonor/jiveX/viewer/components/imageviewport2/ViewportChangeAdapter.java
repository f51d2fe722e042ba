package com.fenvonor.jiveX.viewer.components.imageviewport2;

/**
 * {@link ViewportChangeListener} that ignores every change; subclasses override the ones they need.
 */
public abstract class ViewportChangeAdapter implements ViewportChangeListener {

	@Override
	public void onChangeStart(ViewportChange change) {
	}

	@Override
	public void onChangeEnd(ViewportChange change) {
	}

	@Override
	public void onImageLoaded(ViewportChange change) {
	}

	@Override
	public void onImageChanged(ViewportChange change) {
	}
}
