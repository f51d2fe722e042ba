package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;

import java.awt.Color;

/**
 * Buendelt eine Geometrie mit Farbe, Bild und Index.
 */
public class OverlayItem {
    /**
     * Color and image may stay null; the image is only set through setImage, never by the
     * constructor.
     */
    private Annotation model;
    private Color color;
    private DicomImage image;
    /**
     * -1 marks an item that has not been given an index yet.
     */
    private int index = -1;

    /**
     * 
     * @param model
     *            Die verwendete Geometrie.
     * @param color
     *            Die Farbe.
     */
    public OverlayItem(Annotation model, Color color) {
        this.model = model;
        this.color = color;
    }

    /**
     * @return the model
     */
    public Annotation getModel() {
        return model;
    }

    /**
     * Klont das inneren Modell. Derzeit koennen nur AbstractGraphicObject und
     * TextLabel geklont werden. Ansonsten wird <code>null</code> zurueck gegeben.
     * 
     * @return Das geklonte Modell. Kann null sein.
     */
    public Annotation cloneModel() {
        // Models that are neither AbstractGraphicObject nor TextLabel give null, the same as a
        // missing model, so callers must handle null either way.
        Annotation r = null;
        if (model == null) {
            return null;
        }
        if (model instanceof AbstractGraphicObject) {
            r = (Annotation) ((AbstractGraphicObject) model).clone();
        } else if (model instanceof TextLabel) {
            r = (Annotation) ((TextLabel) model).clone();
        }
        return r;
    }

    /**
     * @return the color
     */
    public Color getColor() {
        return color;
    }

    /**
     * @return the image
     */
    public DicomImage getImage() {
        return image;
    }

    /**
     * @param image
     *            the image to set
     */
    public void setImage(DicomImage image) {
        this.image = image;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index
     *            the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
