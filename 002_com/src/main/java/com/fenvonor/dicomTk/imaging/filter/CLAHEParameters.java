/*
 * Holds a CLAHE filter's clip limit, tile size and bin count as a mutable FilterParameters value;
 * constructors fill omitted settings with defaults, and equals and hashCode use all three fields.
 */
package com.fenvonor.dicomTk.imaging.filter;

public class CLAHEParameters extends FilterParameters {

    private float clipLimit; // clipLimit: Threshold for contrast limiting; default 2.0
    private int tileSize; // tileSize: Size of one side of a region; default 128
    /**
     * Number of histogram bins; any constructor that omits it sets 128.
     */
    private int nrOfBins;

    public CLAHEParameters() {
        clipLimit = 2f;
        tileSize = 128;
        nrOfBins = 128;
    }

    /**
     * Omitted settings keep their defaults, e.g. new CLAHEParameters(3f) gives 3.0, 128, 128.
     */
    public CLAHEParameters(float clipLimit) {
        this.clipLimit = clipLimit;
        tileSize = 128;
        nrOfBins = 128;
    }

    public CLAHEParameters(float clipLimit, int tileSize) {
        this.clipLimit = clipLimit;
        this.tileSize = tileSize;
        nrOfBins = 128;
    }

    public CLAHEParameters(float clipLimit, int tileSize, int nrOfBins) {
        this.clipLimit = clipLimit;
        this.tileSize = tileSize;
        this.nrOfBins = nrOfBins;
    }

    public float getClipLimit() {
        return clipLimit;
    }

    public void setClipLimit(float clipLimit) {
        this.clipLimit = clipLimit;
    }

    public int getTileSize() {
        return tileSize;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    public int getNrOfBins() {
        return nrOfBins;
    }

    public void setNrOfBins(int nrOfBins) {
        this.nrOfBins = nrOfBins;
    }

    @Override
    public boolean equals(Object obj) {
        // Float == makes a NaN clip limit unequal to itself but treats 0.0f and -0.0f as equal;
        // instanceof alone already rejects null.
        if (obj != null && obj instanceof CLAHEParameters that) {
            return (this.clipLimit == that.clipLimit
                    && this.tileSize == that.tileSize
                    && this.nrOfBins == that.nrOfBins);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0f maps -0.0f to 0.0f, matching the == comparison in equals.
        int result = Float.hashCode(clipLimit + 0.0f);
        // Setters change this hash, so an instance used as a hash key must not be mutated while
        // stored.
        result = 31 * result + tileSize;
        result = 31 * result + nrOfBins;
        return result;
    }

}
