package com.fenvonor.jiveX.viewer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The fullscreen state of a workspace. Each change of state is sent to the listeners as a
 * "FULLSCREEN_STATE_CHANGED" property change with the old and the new {@link FullscreenState}.
 */
public class FullscreenStateModel {

	public static final String FULLSCREEN_STATE_CHANGED = "FULLSCREEN_STATE_CHANGED";

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private FullscreenState state = FullscreenState.REGULAR_MODE_ACTIVE;

	public FullscreenState getState() {
		return state;
	}

	public void setState(FullscreenState newState) {
		FullscreenState oldState = this.state;
		this.state = newState;
		listeners.firePropertyChange(FULLSCREEN_STATE_CHANGED, oldState, newState);
	}

	public void resetToRegularMode() {
		setState(FullscreenState.REGULAR_MODE_ACTIVE);
	}

	public boolean isFullscreenActive() {
		return state == FullscreenState.FULLSCREEN_MODE_ACTIVE;
	}

	public boolean isEnteringFullscreen() {
		return state == FullscreenState.ENTERING_FULLSCREEN;
	}

	public boolean isRegularModeActive() {
		return state == FullscreenState.REGULAR_MODE_ACTIVE;
	}

	public boolean isUnknown() {
		return state == FullscreenState.UNKNOWN;
	}

	public void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
