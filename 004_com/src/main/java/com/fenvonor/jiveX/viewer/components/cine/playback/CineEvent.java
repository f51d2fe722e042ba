package com.fenvonor.jiveX.viewer.components.cine.playback;

import java.util.EventObject;

/**
 * Cine event.
 */
public class CineEvent
        extends EventObject {

    /** associated cine model */
    public CineModel model;

    /**
     * Cine event.
     *
     * @param source Source instance.
     * @param model Cine model.
     */
    public CineEvent(final CineModel2 source, final CineModel model) {

        // EventObject already throws IllegalArgumentException for a null source, so a null source
        // fails here.
        super(source);

        if (source == null) {
            throw new IllegalArgumentException("source=null");
        }

        // The model is not checked and may be null.
        this.model = model;
    }

    /**
     * Get associated cine model instance.
     *
     * @return Cine model.
     */
    public CineModel getModel() {
        return this.model;
    }

    /**
     * Get associated source instance.
     *
     * @return Source instance.
     */
    public CineModel2 getGate() {
        // The cast holds because the constructor only accepts a CineModel2 source.
        return (CineModel2) getSource();
    }
}
