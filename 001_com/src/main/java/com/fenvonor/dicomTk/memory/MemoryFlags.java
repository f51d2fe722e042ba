package com.fenvonor.dicomTk.memory;

/**
 * Holds boolean flags describing the memory state of an image.
 */
public class MemoryFlags {
    /** see setter/getter method for details */
    private boolean memoryEnough = false;
    /** see setter/getter method for details */
    private boolean memoryEnoughForOther = false;
    /** see setter/getter method for details */
    private boolean pixelDataFixed = false;
    /** see setter/getter method for details */
    private boolean discardForbidden = false;
    /** see setter/getter method for details */
    private boolean displayMemoryLow = false;
    /** see setter/getter method for details */
    private boolean cancelPendingRequests = false;
    /** Whether the pixel data may be kept in the memory cache; on until a caller turns it off. */
    private boolean cacheEnabled = true;
    /** Whether the pixel data may be swapped out to disk; on until a caller turns it off. */
    private boolean swapEnabled = true;

    /**
     * checks whether enough memory was available to store the pixel data of
     * the raw image.
     * @return <code>true</code> if enough memory was available,
     *      <code>false</code> if not.
     */
    public boolean isMemoryEnough() {
        // All flags start false, so a new instance reports that memory was not enough until a
        // caller sets it.
        return memoryEnough;
    }

    /**
     * sets whether enough memory was available to store the pixel data of
     * the raw image.
     * @param   memoryEnough
     *      is <code>true</code> if enough memory was available,
     *      is <code>false</code> if not.
     */
    public void setMemoryEnough(final boolean memoryEnough) {
        // Setters only store the value. No flag is derived from or checked against another, so
        // callers must keep related flags such as this one and memoryEnoughForOther consistent.
        this.memoryEnough = memoryEnough;
    }

    /**
     * checks whether there would be enough memory available to store
     * another image with the current pixel data.
     * @return <code>true</code> if there would be enough memory available,
     *      <code>false</code> if not.
     */
    public boolean isMemoryEnoughForOther() {
        return memoryEnoughForOther;
    }

    /**
     * sets whether there would be enough memory available to store
     * another image with the current pixel data.
     * @param   memoryEnoughForOther
     *      is <code>true</code> if there would be enough memory available,
     *      is <code>false</code> if not.
     */
    public void setMemoryEnoughForOther(final boolean memoryEnoughForOther) {
        this.memoryEnoughForOther = memoryEnoughForOther;
    }

    /**
     *
     * @return <code>true</code> if the raw pixel data has not been altered
     *      for a while.
     */
    public boolean isPixelDataFixed() {
        return pixelDataFixed;
    }

    /**
     *
     * @param   pixelDataFixed
     *      is <code>true</code> if the raw pixel data has not been altered
     *      for a while.
     */
    public void setPixelDataFixed(final boolean pixelDataFixed) {
        this.pixelDataFixed = pixelDataFixed;
    }

    /**
     *
     * @return <code>true</code> if pixel data may not be discarded for
     *      resource management reasons and the sum of all unmodified
     *      pixel data sets is less than the amount of memory free.
     */
    public boolean isDiscardForbidden() {
        // One flag stands for both conditions in the description. Nothing here separates them, so
        // true means the caller judged both to hold.
        return discardForbidden;
    }

    /**
     *
     * @param   ok
     *      is <code>true</code> if the pixel data may not be discarded 
     *      and the sum of all unmodified pixel data sets is less than the
     *      amount of free memory.
     */
    public void setDiscardForbidden(final boolean ok) {
        this.discardForbidden = ok;
    }

    /**
     *
     * @return <code>true</code> if there is not enough memory available
     *      to update the DICOM display.
     */
    public boolean isDisplayMemoryLow() {
        return displayMemoryLow;
    }

    /**
     *
     * @param   state
     *      is <code>true</code> if there is not enough memory available
     *      to update the DICOM display.
     */
    public void setDisplayMemoryLow(final boolean state) {
        this.displayMemoryLow = state;
    }

    /**
     *
     * @return <code>true</code> if pending image requests should
     *      be canceled.
     */
    public boolean isCancelPendingRequests() {
        // The flag is only stored. Canceling the requests is up to whoever reads it.
        return cancelPendingRequests;
    }

    /**
     *
     * @param   cancel
     *      is <code>true</code> if pending image requests should
     *      be canceled.
     */
    public void setCancelPendingRequests(final boolean cancel) {
        this.cancelPendingRequests = cancel;
    }

    /**
     * Sets whether the pixel data may be kept in the memory cache; off for data sets that exist
     * only in memory (placeholders, generated images).
     */
    public void setCacheEnabled(final boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Sets whether the pixel data may be swapped out to disk.
     */
    public void setSwapEnabled(final boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

}
