package com.fenvonor.jiveX.viewer.components.cine.playback;

import java.util.EventListener;

/**
 * Callbacks for cine playback start, stop, frame change and rate change. Each event carries the
 * cine model, so listeners read state from it.
 */
public interface CineListener
        extends EventListener {

    /**
     * Cine play started.
     *
     * @param event Cine event (includes state).
     */
    public void onStart(final CineEvent event);

    /**
     * Cine play stopped.
     *
     * @param event Cine event (includes state).
     */
    public void onStop(final CineEvent event);

    /**
     * Cine frame index changed.
     *
     * @param event Cine event (includes index).
     */
    public void onFrameChange(final CineEvent event);

    /**
     * Cine frame rate changed.
     *
     * @param event Cine event (includes rate).
     */
    public void onRateChange(final CineEvent event);
}
