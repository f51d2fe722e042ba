/*
 * Holds mutable data for one image. It keeps a set of integer type codes with membership tests, a
 * description, a slice spacing and a distance stored without sign, a selection flag and an
 * optional UUID. A warning threshold is read once from a system property, and
 * Series.isNearWarningDistance compares frame distances against it.
 */
package com.fenvonor.dicomTk.model;

import java.util.HashSet;
import java.util.UUID;

public class ImageInfo {

    /**
     * Parsed once when the class is initialised. The value is 0.1 unless the system property is
     * set. A non-numeric property value makes Float.parseFloat throw NumberFormatException during
     * initialisation.
     */
    public static final float minWarningDistance = Float.parseFloat(System.getProperty("com.fenvonor.jiveX.viewer3d.minWarningDistance", "0.1"));

    private HashSet<Integer> imageTypes = new HashSet<Integer>();

    private String description = new String();

    /**
     * NaN means no spacing has been set yet. NaN compares false with every number, so callers need
     * Double.isNaN to detect it.
     */
    private double sliceSpacing = Double.NaN;

    private double distance = 0;

    // is the image selected?
    private boolean selected = false;

    private UUID uuid = null;

    /**
     * Stores the caller's set itself rather than a copy, so later changes to that set show up in
     * the hasType checks.
     */
    public void setImageTypes(HashSet<Integer> imageTypes) {
        this.imageTypes = imageTypes;
    }

    public HashSet<Integer> getImageTypes() {
        return imageTypes;
    }

    public boolean hasType16777217() {
        return imageTypes.contains(16777217);
    }

    public boolean hasType16777216() {
        return imageTypes.contains(16777216);
    }

    public boolean hasType16777232() {
        return imageTypes.contains(16777232);
    }


    public void setSliceSpacing(double sliceSpacing) {
        // The sign is dropped, so -2.5 and 2.5 both store 2.5. NaN stays NaN.
        this.sliceSpacing = Math.abs(sliceSpacing);
    }

    public double getSliceSpacing() {
        return sliceSpacing;
    }

    public boolean hasType7() {
        return imageTypes.contains(7);
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        // As with slice spacing, a negative input is stored as its magnitude, so -0.3 becomes 0.3.
        this.distance = Math.abs(distance);
    }

    /**
     * @return double the distance
     */
    public double getDistance() {
        return distance;
    }

    public boolean hasType6() {
        return imageTypes.contains(6);
    }

    public boolean hasType8() {
        return imageTypes.contains(8);
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return String the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return boolean the selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the uuid
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

}
