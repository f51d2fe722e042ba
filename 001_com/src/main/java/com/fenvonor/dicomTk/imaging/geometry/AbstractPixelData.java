/*
 * Keeps the optional PixelBuffer frame source that subclasses read from in loadAll and write back
 * to in storeAll.
 */
package com.fenvonor.dicomTk.imaging.geometry;

public abstract class AbstractPixelData implements PixelData {

    protected PixelBuffer frameSource = null;

    AbstractPixelData() {}

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isLoaded(){
        return false;
    }

    public void release() {
        // default empty
    }

    public void setFrameSource(PixelBuffer frameSource){
        this.frameSource = frameSource;
    }

    public PixelBuffer getFrameSource(){
        return this.frameSource;
    }

    protected abstract void loadAll();
    protected abstract void storeAll();
}
