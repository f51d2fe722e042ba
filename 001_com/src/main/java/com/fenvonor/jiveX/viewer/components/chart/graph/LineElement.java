package com.fenvonor.jiveX.viewer.components.chart.graph;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramPosition;

/**
 * A vertical or horizontal line placed at an anchor position.
 */
public class LineElement extends ChartElement {
    
    public static final String LINE_KEY = "ID_LINE";
    public static final String VALUE_KEY = "ID_VALUE";
    
    public enum LineOrientation {
        VERTICAL,
        HORIZONTAL
    }
    
    private LineOrientation orientation;
    /**
     * May be null, since nothing here checks it.
     */
    private DiagramPosition anchor;
    private boolean locked;

    /**
     * Assigns through the setters, so subclass overrides of those setters also run during
     * construction.
     */
    public LineElement(LineOrientation orientation, DiagramPosition anchor, boolean locked, int id) {
        super(id);
        this.setOrientation(orientation);
        this.setAnchor(anchor);
        this.setLocked(locked);
    }

    /**
     * Gets the anchor property.
     *
     * @return anchor (DiagramPosition)
     */
    public DiagramPosition getAnchor() {
        return anchor;
    }

    /**
     * Sets the anchor property.
     * 
     * The anchor position value can be absolute or relative
     * depending on the position type.
     * 
     * @param anchor (DiagramPosition)
     */
    public void setAnchor(DiagramPosition anchor) {
        this.anchor = anchor;
    }

    /**
     * Gets the orientation property.
     *
     * @return orientation (LineOrientation)
     */
    public LineOrientation getOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation property.
     *
     * @param orientation (LineOrientation)
     */
    public void setOrientation(LineOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Gets the locked property.
     *
     * @return locked (boolean)
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Sets the locked property.
     *
     * @param locked (boolean)
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
}
