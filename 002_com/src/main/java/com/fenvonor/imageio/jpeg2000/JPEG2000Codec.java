/*
 * Shared state for the JPEG 2000 codecs: the geometry fields stay -1 and samples stays null until
 * a subclass fills them, as JPEG2000Decoder.decode does.
 */
package com.fenvonor.imageio.jpeg2000;

public abstract class JPEG2000Codec {

    public static final String PROP_TIME = "COM.FENVONOR.IMAGEIO.JPEG.TIME";

    protected int componentCount = -1;
    protected int width = -1;
    protected int height = -1;
    protected int precision = -1;
    /**
     * Indexed [component][row][column]; getSamples returns this same array, not a copy.
     */
    protected int[][][] samples = null;

    public final int getComponentCount() {
        return this.componentCount;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getPrecision() {
        return this.precision;
    }

    public int[][][] getSamples() {
        return this.samples;
    }
}
