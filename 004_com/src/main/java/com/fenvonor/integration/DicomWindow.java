/*
 * Mutable pair of window center and width with an optional preset label, exposed through the
 * WindowSettings interface. Equality and the hash code use only center and width, so two windows
 * with different preset names compare equal.
 */
package com.fenvonor.integration;

import com.fenvonor.dicomTk.util.WindowSettings;

public class DicomWindow implements WindowSettings {
    private double center;
    private double width;
    /**
     * Preset name; null until setPresetName is called and not part of equals, hashCode or
     * toString.
     */
    private String label;

    public DicomWindow(double center, double width) {
        this.center = center;
        this.width = width;
    }

    @Override
    public double getWindowCenter() {
        return this.center;
    }

    @Override
    public void setWindowCenter(double center) {
        this.center = center;
    }

    @Override
    public double getWindowWidth() {
        return this.width;
    }

    @Override
    public void setWindowWidth(double width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            DicomWindow that = (DicomWindow)o;
            // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
            if (Double.compare(that.center, this.center) != 0) {
                return false;
            } else {
                return Double.compare(that.width, this.width) == 0;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Both zeros map to 0L, so 0.0 and -0.0 hash the same while equals keeps them apart; each
        // double's 64 bits are folded to 32 by xoring the high and low halves.
        long temp = this.center != (double)0.0F ? Double.doubleToLongBits(this.center) : 0L ;
        int result = (int)(temp ^ temp >>> 32);
        temp = this.width != (double)0.0F ? Double.doubleToLongBits(this.width) : 0L;
        result = 31 * result + (int)(temp ^ temp >>> 32);
        return result;
    }

    @Override
    public String toString() {
        return "DicomWindow{center=" + this.center + ", width=" + this.width + '}';
    }

    @Override
    public String getPresetName() {
        return this.label;
    }

    @Override
    public void setPresetName(String label) {
        this.label = label;
    }
}
