package com.fenvonor.imageio.jpeg2000;

public abstract class DecodedImage {
    /** key for setting for enabling time messages */
    public static final String DECODING_TIME_KEY = "COM.FENVONOR.IMAGEIO.JPEG.TIME";

    /**
     * Indexed [band][row][column]; null, and the int fields -1, until a subclass decodes.
     */
    protected int[][][] data;
    protected int numBands;
    protected int width;
    protected int height;
    protected int bitDepth;

    public DecodedImage() {
        this.data = null;
        this.numBands = -1;
        this.width = -1;
        this.height = -1;
        this.bitDepth = -1;
    }

    /**
     * Returns the number of bands in this image.
     */
    public final int getNumBands() {
        return numBands;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBitDepth() {
        return bitDepth;
    }

    /**
     * Returns the live array, so changes by the caller show up here.
     */
    public int[][][] getData() {
        return data;
    }

}

/* kate: indent-width 4; indent-mode normal; space-indent on; */
