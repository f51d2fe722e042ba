package com.fenvonor.jiveX.viewer.features.sr.list;

/**
 * All SR definitions.
 * <p>
 * Provides access to all SR definitions for one specific type of CAD concept - identified by a unique DICOM code.
 */
public class SrDefinitionSet {

    private final SrVisibilityDefinition visibility;
    private final GeometryIndex geometry;
    private final SrTextDefinition text;
    private final SrColorDefinition color;

    public SrDefinitionSet() {
        visibility = new SrVisibilityDefinition();
        geometry = new GeometryIndex();
        text = new SrTextDefinition();
        color = new SrColorDefinition();
    }

    /**
     * Deep copy through each sub-definition's copy constructor. Changed flags are not copied, so
     * the copy starts unchanged.
     */
    public SrDefinitionSet(SrDefinitionSet other) {
        visibility = new SrVisibilityDefinition(other.visibility);
        geometry = new GeometryIndex(other.geometry);
        text = new SrTextDefinition(other.text);
        color = new SrColorDefinition(other.color);
    }

    public SrVisibilityDefinition getVisibility() {
        return visibility;
    }

    public GeometryIndex getGeometry() {
        return geometry;
    }

    public SrTextDefinition getText() {
        return text;
    }

    public SrColorDefinition getColor() {
        return color;
    }

    /**
     * Checks if this definition set has changes.
     *
     * @return <code>true</code> if any of the sub-definitions has been modified.
     */
    public boolean hasChanges() {
        // A single modified sub-definition is enough to mark the whole set as changed.
        return getVisibility().isChanged() || getText().isChanged() || getColor().isChanged() || getGeometry().isChanged();
    }

    /**
     * Sets the changed status of all sub-definitions.
     *
     * @param changed the new changed status
     */
    public void setAllChanged(boolean changed) {
        // Every flag gets the same value, so passing false makes hasChanges return false.
        getVisibility().setChanged(changed);
        getText().setChanged(changed);
        getColor().setChanged(changed);
        getGeometry().setChanged(changed);
    }
}
