package com.cyleria;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for decoding JPEG2000 images. It wraps the C++ Cyleria library.
 */
public class CyleriaDecoder {
    
    private static List<String> libsToLoad32 = new ArrayList<>();
    private static List<String> libsToLoad64 = new ArrayList<>();

    /**
     * Returns a list with names for 32 bit dll libs needed by this native jni library.
     *
     * @return the libs needed for windows 32 bit systems
     */
    public static List<String> getLibsToLoad32() {
        // This is the shared list itself, so any change a caller makes is seen by every later
        // caller.
        return libsToLoad32;
    }

    /**
     * Returns a list with names for 64 bit dll libs needed by this native jni library.
     *
     * @return the libs needed for windows 64 bit systems
     */
    public static List<String> getLibsToLoad64() {
        return libsToLoad64;
    }

    /**
     * Fills the 32 bit and 64 bit library lists in the order in which they must be loaded.
     */
    static {
        libsToLoad32.add("libwinpthread-1");
        libsToLoad32.add("libgcc_s_dw2-1");
        libsToLoad32.add("libstdc++-6");
        libsToLoad32.add("libkdu_vs7AR");
        libsToLoad32.add("libkdu_as7AR");
        libsToLoad32.add("libkakadujni");
        
        libsToLoad64.add("libwinpthread-1");
        libsToLoad64.add("libgcc_s_seh-1");
        libsToLoad64.add("libstdc++-6");
        libsToLoad64.add("libkdu_vs7AR");
        libsToLoad64.add("libkdu_as7AR");
        libsToLoad64.add("libkakadujni");
    }
    /**
     * These hold the values of the most recently decoded header and stay zero until the first
     * decode.
     */
    private int width = 0;
    private int height = 0;
    private int size = 0;
    private boolean isSignedData = false;
    private int precision = 0;
    private int nofComp = 0;
    private int threads = 1;
    private long nativePtr = 0;
    
    /**
     * Constructor.
     *
     * @param numOfThreads the number of threads used by Cyleria
     */
    public CyleriaDecoder(int numOfThreads) {
        this.nativePtr = nativeConstruct();
        this.setThreads(numOfThreads);
    }
    
    /**
     * Constructor. Set number of threads to 1, as default
     */
    public CyleriaDecoder() {
        this(1);
    }
    
    /**
     * Call this method only, if no further decoding will be done.
     */
    public void destroy() {
        nativeDestruct(nativePtr);
        // Once this is zero, decode fails in validateSettings instead of using a freed native
        // instance.
        nativePtr = 0;
    }
    
    /**
     * Returns the width of the decoded image.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Returns the height of the decoded image.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * Returns true if component of the decoded image have signed data, false otherwise.
     *
     * @return true if component of the decoded image have signed data, false otherwise.
     */
    public boolean isSignedData() {
        return isSignedData;
    }
    
    /**
     * Returns the number of components of the decoded image.
     *
     * @return the nof components
     */
    public int getNofComponents() {
        return nofComp;
    }
    
    /**
     * Returns the precision per component.
     *
     * @return the precision
     */
    public int getPrecisionPerComponent() {
        return precision;
    }
    
    /**
     * Sets the used number of threads in Cyleria.
     *
     * @param numOfThreads the number of threads
     */
    public void setThreads(int numOfThreads) {
        // The value is not checked here. Zero or negative counts are rejected when decode is
        // called.
        this.threads = numOfThreads;
    }
    
    /**
     * Decodes a jp2k-image.
     *
     * @param input the input data
     * @param preAllocatedObject an array reused as output for single component images if its type and length fit
     * @return the pixel data in an array, either byte[]  or short[]
     */
    public Object decode(byte[] input, Object preAllocatedObject) {
        validateSettings(input);
        
        // The thread count is passed to the native side on every decode, so setThreads takes
        // effect at the next decode.
        nativeSetParameters(nativePtr, this.threads);
        // The header must be decoded first, because the values read next come from it.
        nativeDecodeHeader(nativePtr, input, input.length);
        getValuesFromNative();
        
        if (nofComp == 1) {         
            // Precisions 1 to 8 fit in bytes and 9 to 16 in shorts. Any other value is rejected.
            if ((this.precision > 0) && (this.precision <= 8)) {
                byte[] returnedByteData = null;                
                // The caller's array is reused only when both its type and its exact length match.
                // Otherwise a new array is returned, so callers must always use the return value.
                if ((preAllocatedObject instanceof byte[]) && ((byte[]) preAllocatedObject).length == size) {
                    returnedByteData = (byte[]) preAllocatedObject;
                } else {
                    returnedByteData = new byte[size];
                }
                nativeDecodeToByte(nativePtr, input, input.length, returnedByteData, returnedByteData.length);
                return returnedByteData;
            } else if ((this.precision > 8) && (this.precision <= 16)) {
                short[] returnedShortData = null;                
                if ((preAllocatedObject instanceof short[]) && ((short[]) preAllocatedObject).length == size) {
                    returnedShortData = (short[]) preAllocatedObject;
                } else {
                    returnedShortData = new short[size];
                }
                nativeDecodeToShort(nativePtr, input, input.length, returnedShortData, returnedShortData.length);
                return returnedShortData;
            } else {
                throw new IllegalStateException("Unsupported component precision: " + this.precision);
            }
        } else if (nofComp == 3) {
            if (precision == 8) {
                // Three 8-bit components need 3 bytes per pixel, e.g. 640 x 480 gives 921600
                // bytes. The pre-allocated object is never reused on this path.
                byte[] returnedByteData = new byte[size * 3];
                nativeDecodeToByte(nativePtr, input, input.length, returnedByteData, returnedByteData.length);
                return returnedByteData;
            } else {
                throw new IllegalStateException("Unsupported component precision: " + this.precision);
            }
        } else {
            throw new IllegalStateException("Unsupported number of components: " + nofComp);
        }
        
    }

    /**
     * Gets values from the native memory.
     */
    private void getValuesFromNative() {
        this.width = nativeGetWidth(nativePtr);
        this.height = nativeGetHeight(nativePtr);
        this.nofComp = nativeGetNumberOfComponents(nativePtr);
        this.precision = nativeGetPrecision(nativePtr);
        this.isSignedData = nativeIsSigned(nativePtr);
        // Pixels per component, e.g. 640 x 480 gives 307200. A zero or negative product is
        // rejected here, before any output array is sized from it.
        this.size = this.width * this.height;
        if (this.size <= 0) {
            throw new IllegalStateException("Invalid image size: width=" + width + ", height=" + height);
        }
    }

    /**
     * Validates the current settings.
     *
     * @param input the inputs to check, the first one must be non-null
     */
    private void validateSettings(Object... input) {
        if (nativePtr == 0) {
            throw new IllegalStateException("Native data instance is null");
        }
        if (this.threads <= 0) {
            throw new IllegalStateException("Illegal number of threads: " + this.threads);
        }
        // decode passes its byte array as the only element, so a null input is caught here before
        // input.length is read.
        if (input == null || input.length == 0 || input[0] == null) {
            throw new IllegalStateException("Input must be non-null");
        }
    }

    private native long nativeConstruct();

    private native void nativeDestruct(long nativePtr);

    private native void nativeSetParameters(long nativePtr, int threads);

    private native int nativeGetWidth(long nativePtr);

    private native int nativeGetHeight(long nativePtr);

    private native int nativeGetNumberOfComponents(long nativePtr);

    private native int nativeGetPrecision(long nativePtr);

    private native boolean nativeIsSigned(long nativePtr);

    private native void nativeDecodeHeader(long nativePtr, byte[] input, int inputLen);

    private native void nativeDecodeToByte(long nativePtr, byte[] input, int inputLen, byte[] output, int outputLen);

    private native void nativeDecodeToShort(long nativePtr, byte[] input, int inputLen, short[] output, int outputLen);
    
}
