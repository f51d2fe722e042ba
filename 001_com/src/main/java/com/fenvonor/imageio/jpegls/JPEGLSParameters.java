/*
 * Mutable holder that is handed to a JPEGLSCoder for one encode or decode call. The coder reads
 * the fields from it. On success, the coder writes the result, and after decoding also the image
 * geometry, back into the same object.
 */
package com.fenvonor.imageio.jpegls;

/**
 * Transport class for parameters of JPEG LS coding operations.
 */
public class JPEGLSParameters {

    /**
     * The encoder passes the ordinal of the constant to the native coder, so the declaration order
     * fixes the numbers it receives: 0, 1 and 2.
     */
    public enum InterleaveMode {
        NON_INTERLEAVED,
        LINE_INTERLEAVED,
        SAMPLE_INTERLEAVED
    }

    /**
     * Passed unchanged to the native coder. After a successful call, output is replaced with the
     * coder's own result object.
     */
    private Object input;

    private Object output;

    private int width;

    private int height;

    private int bitsPerComponent;

    private int componentCount;

    private InterleaveMode interleaveMode;

    private int compressionMode;

    public Object getInput() {
        return input;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public Object getOutput() {
        return output;
    }

    public void setOutput(Object output) {
        this.output = output;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

    public int getNofComponents() {
        return componentCount;
    }

    /**
     * The field componentCount is exposed under the NofComponents naming that the CharLS coder
     * uses.
     */
    public void setNofComponents(int componentCount) {
        this.componentCount = componentCount;
    }

    public InterleaveMode getInterleaveMode() {
        return interleaveMode;
    }

    public void setInterleaveMode(InterleaveMode interleaveMode) {
        this.interleaveMode = interleaveMode;
    }

    public int getCompressionMode() {
        return compressionMode;
    }

    public void setCompressionMode(int compressionMode) {
        this.compressionMode = compressionMode;
    }


}
