package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.viewer.features.graphic.GraphicBounds;
import com.fenvonor.jiveX.viewer.features.graphic.GraphicObject;
import com.fenvonor.tools.util.Pair;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Contentitem of a StructuredReport.
 */
public class SrContentItem {
    /**
     * Equality and hash code use only this label, so two items with the same label are equal even
     * if code, value or graphics differ.
     */
    private final String label;
    private final DicomCode code;
    private final double value;
    private final StringPair sopInstance;
    private final List<GraphicObject> items = new ArrayList<>();
    private final SRContentNode srTree;
    private final ReferencedInstanceModule reference;
    /**
     * Computed lazily on the first getBounds call from the items present then. It is recomputed
     * only while it is still null.
     */
    private Pair<Point2D.Double, Rectangle2D.Double> bounds = null;
    private Point2D.Double point = null;

    /**
     * Creates a new SRContentItem object without a value.
     */
    public SrContentItem(final StringPair sopInstance, final String label, final DicomCode code, final ReferencedInstanceModule reference, final SRContentNode srTree) {
        // -1.0 is the value used for an item that has no value.
        this(sopInstance, label, code, -1.0, reference, srTree);
    }

    /**
     * Creates a new SRContentItem object.
     */
    public SrContentItem(final StringPair sopInstance, final String label, final DicomCode code, final double value, final ReferencedInstanceModule reference, final SRContentNode srTree) {
        this.sopInstance = sopInstance;
        this.label = label;
        this.code = code;
        this.value = value;
        this.reference = reference;
        this.srTree = srTree;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public DicomCode getCode() {
        return code;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public double getValue() {
        return value;
    }

    /**
     * Gets the sopInstance.
     *
     * @return the sopInstance
     */
    public StringPair getSopInstance() {
        return sopInstance;
    }

    /**
     * Gets the reference.
     *
     * @return the reference
     */
    public ReferencedInstanceModule getReference() {
        return reference;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<GraphicObject> getItems() {
        // Returns the backing list itself, so callers that add or remove graphic objects change
        // this item directly.
        return items;
    }

    /**
     * Finds the item whose uid equals the given value.
     *
     * @param label the uid to look for
     *
     * @return the item, or null if there is none
     */
    public GraphicObject findItem(final String label) {
        // The argument is compared against each item's uid, not its label. The first match wins. A
        // null argument matches nothing, since equals(null) is false.
        for (final GraphicObject item : items) {
            if (item.getUid().equals(label)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Gets the bounds.
     *
     * @return the bounds
     */
    public Pair<Point2D.Double, Rectangle2D.Double> getBounds() {
        updateBounds();
        return bounds;
    }

    /**
     * Gets the tree.
     *
     * @return the tree
     */
    public SRContentNode getTree() {
        return srTree;
    }

    /**
     * Sets the point.
     *
     * @param point the point
     */
    public void setPoint(final Point2D.Double point) {
        this.point = point;
    }

    /**
     * Gets the point.
     *
     * @return the point
     */
    public Point2D.Double getPoint() {
        return point;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Boilerplate for equals() and hashcode()
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(final Object o) {
        return o instanceof SrContentItem && getLabel().equals(((SrContentItem) o).getLabel());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getLabel());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private helpers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Update the bounds of the bounding box with the current set of GraphicObjects.
     * <p>
     * The bounds are only (re)computed if bounds is currently empty.
     * </p>
     */
    private void updateBounds() {
        if (bounds == null) {
            // Later changes to the items do not reach a bounds value that has already been cached
            // here.
            bounds = new GraphicBounds().unionBounds(getItems());
        }
    }

}
