package org.lanroLia;

/**
 * A top class for working with LanroLia natively.
 * @see LanroLiaJavaDecoder
 * @see LanroLiaJavaEncoder
 */
public abstract class LanroLiaJavaCoder {
    protected int width = 0;
    protected int height = 0;
    protected boolean isSignedData = false;
    protected int allocBitsPerComp = 0;
    protected int usedBitsPerComp = 0;
    protected int nofComp = 0;
    
    /**
     * Must stay positive; validateSettings rejects zero or negative counts at the next encode or
     * decode.
     */
    protected int threads = 1;
    
    /**
     * Pointer to the native data structure used to keep instance's state.
     */
    protected long nativePtr = 0;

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

    public boolean isSignedData() {
        return isSignedData;
    }

    public void setSignedData(boolean isSignedData) {
        this.isSignedData = isSignedData;
    }

    public int getNofComponents() {
        return nofComp;
    }

    public void setNofComponents(int nofComp) {
        this.nofComp = nofComp;
    }

    public int getAllocatedBitsPerComponent() {
        return allocBitsPerComp;
    }

    public void setAllocatedBitsPerComponent(int allocBitsPerComp) {
        this.allocBitsPerComp = allocBitsPerComp;
    }

    public int getUsedBitsPerComponent() {
        return usedBitsPerComp;
    }

    public void setUsedBitsPerComponent(int usedBitsPerComp) {
        this.usedBitsPerComp = usedBitsPerComp;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    /**
     * @return The number of elements of the necessary Java array for decompressed data.
     */
    public int getNeededMemory() {
        // Counts array elements, not bytes: for example 512 x 512 x 3 gives 786432. The product is
        // int arithmetic, so it wraps past Integer.MAX_VALUE. Before any decode, or after reset(),
        // it returns 0.
        return width * height * nofComp;
    }

    /**
     * Clears only the image properties; threads and nativePtr keep their values.
     */
    protected void reset() {
        width = 0;
        height = 0;
        nofComp = 0;
        allocBitsPerComp = 0;
        usedBitsPerComp = 0;
        isSignedData = false;
    }

    /**
     * Cleans up the resources allocated by the bound native library.
     * NOTE: user is responsible for freeing
     * any resources allocated by this instance before calling this method.
     */
    public void destroy() {
        // Passes whatever pointer is held, including 0 on a second call. Zeroing it afterwards
        // makes validateSettings reject later encode or decode calls.
        nativeDestruct(nativePtr);
        nativePtr = 0;
    }
    
    /**
     * Checks all the settings at once to ensure they don't contradict
     * each other  and make it impossible to compress or decompress.
     * @param inputs Objects that may affect the validation.
     */
    protected void validateSettings(Object... inputs) {
        // After destroy() the instance fails here instead of handing a zero pointer to native
        // code.
        if (nativePtr == 0) {
            throw new IllegalStateException("Native data instance is null");
        }
        if (threads <= 0) {
            throw new IllegalStateException("Illegal number of threads: " + threads);
        }
    }

    /**
     * Creates a new native data instance in memory.
     * @return A newly allocated native data.
     * It is the responsibility of the caller to properly free the memory consumed.
     */
    protected native long nativeConstruct();
    
    /**
     * Cleans up all the structures/allocated memory linked with given struct pointer.
     * @param nativePtr Native struct pointer.
     */
    protected native void nativeDestruct(long nativePtr);
}
