package com.fenvonor.dicomTk.imaging.geometry;

/**
 * PixelData object holding a 1d array of type byte[].<br>
 * <br>
 */
public class ByteSingleFramePixelData extends AbstractPixelData {
//////////////
//region FIELDs

    /**
     * Holds the data.
     */
    private byte[] data;

//endregion
//////////////

//////////////
//region CONSTRUCTORs

    public ByteSingleFramePixelData(byte[] data) {
        this.data = data;
    }

//endregion
//////////////

//////
//region OVERRIDE METHODs

    public byte[] getBytes() {
        // Fetches frame 0 from the frame source the first time data is missing.
        this.loadAll();
        return this.data;
    }

    public void setBytes(byte[] data) {
        // The new array is written through to the frame source as frame 0.
        this.data = data;
        this.storeAll();
    }

    @Override
    public byte[] getData3() {
        return this.getBytes();
    }

    @Override
    public void setData(Object pixelData) {
        this.setBytes((byte[]) pixelData);
    }

    @Override
    public void clear() {
        // With a frame source set, the next read loads frame 0 again.
        this.data = null;
    }

    @Override
    public int getValue(int position) {
        this.loadAll();
        // The byte is sign-extended, so 0xFF reads as -1.
        return this.data[position];
    }

    @Override
    public int getCount() {
        // TODO: This is not good - because getCount causes all data to be load. Think about this
        this.loadAll();
        return data == null ? 0 : data.length;
    }

    @Override
    public String toString() {
        if (data == null) {
            return "PixelDataByte []";
        } else {
            return "PixelDataByte [" + data.length + "]";
        }
    }

//endregion
//////

//////////////
//region PROTECTED METHODS

    protected void loadAll() {
        if ((this.data == null) && (this.frameSource != null)) {
            // Existing data is never refreshed from the source.
            this.data = this.frameSource.getBytes(0);
        }
    }

    protected void storeAll() {
        if ((this.data != null) && (this.frameSource != null)) {
            this.frameSource.setValue(0, this.data);
        }
    }

//endregion
//////////////
    @Override
    public boolean hasData(){
        // True with only a frame source, because the data can still be loaded.
        return this.data != null || this.frameSource != null;
    }

}
