package com.fenvonor.dicomTk.imaging.geometry;

/**
 * PixelData object holding a 2d array of type short[].<br>
 * <br>
 * Provides frame fetching via {@link #getFrame(int frameNumber)}.<br>
 */
public class ShortMultiFramePixelData extends AbstractMultiFramePixelData {
//////////////
//region FIELDs

    /**
     * Holds the data.
     */
    private short[][] frames;

    /**
     * Size of each single frame.
     */
    private int frameSize;

    /**
     * Amount of frames of the pixel data array.
     */
    private int frameCount;

//endregion
//////////////

//////////////
//region CONSTRUCTORs

    public ShortMultiFramePixelData(short[][] frames) {
        // frameCount is taken from the outer array and frameSize from the first frame, when present.
        this.frames = frames;
        if (frames != null) {
            this.frameCount = frames.length;
            if (frames.length > 0 && frames[0] != null) {
                this.frameSize = frames[0].length;
            }
        }
    }

    public ShortMultiFramePixelData(short[][] frames, int frameSize, int frameCount) {
        this.frames = frames;
        this.frameSize = frameSize;
        this.frameCount = frameCount;
    }

    public ShortMultiFramePixelData(short[] data, int frameSize, int frameCount) {
        this.frameSize = frameSize;
        this.frameCount = frameCount;
        // The outer array and frameSize must be set before copyAll, because copyAll sizes itself
        // from frames.length and allocateFrame uses frameSize.
        this.frames = new short[frameCount][];
        this.copyAll(data);
    }

//endregion
//////////////

//////
//region OVERRIDE METHODs

    @Override
    protected void allocateFrame(int frameIndex) {
        frames[frameIndex] = new short[frameSize];

    }

    @Override
    protected void copyFrame(Object source, int frameIndex) {
        // Frame f is source[frameSize*f, frameSize*(f+1)). For example, with frameSize 1000, frame
        // 2 starts at 2000. The source must hold frameSize*frameCount elements.
        System.arraycopy(source, frameSize * frameIndex, frames[frameIndex], 0, frameSize);
    }

    @Override
    public Object getData3() {
        this.loadAll();
        return frames;
    }

    @Override
    public void clear() {
        // After clear, getCount and getFrameCount return 0 and hasData returns false.
        this.frames = null;
    }

    /**
     * Returns a specific frame of the pixel data, specified by frameNumber.
     *
     * @param frameNumber number of the frame to get (only for multi frame)
     * @return array of pixel data, type: short[]
     */
    @Override
    public short[] getFrame(int frameNumber) {
        this.ensureFrame(frameNumber);
        return frames[frameNumber];
    }

    @Override
    public int getCount() {
        // Counts frames, not pixels.
        return frames == null ? 0 : frames.length;
    }

    @Override
    public int getFrameCount() {
        return frames == null ? 0 : frames.length;
    }

    @Override
    public int getFirstFrameLength() {
        if (this.frames == null) {
            return 0;
        }
        this.ensureFrame(0);
        return frames[0].length;
    }

    @Override
    public int getTotalSize() {
        // Uses the stored fields rather than the arrays, so it can differ from the loaded data.
        return frames == null ? 0 : frameSize * frameCount;
    }

    @Override
    public String toString() {
        return "PixelDataMultiFrameShort[][]";
    }

    @Override
    public int getValue(int position) {
        // Maps a flat index across all frames. With frameSize 1000, position 2500 reads frame 2 at
        // offset 500.
        int f = position / frameSize;
        position = position % frameSize;
        this.ensureFrame(f);
        // The short is sign-extended, so 0xFFFF reads as -1.
        return (int) frames[f][position];
    }

    @Override
    public void setFrame(Object pixelData, int frameNumber) {
        // Without a frame source, the data is copied into the existing frame array, which must
        // already hold frameSize elements. With a source, the array is kept by reference and
        // written through.
        if (this.frameSource == null) {
            System.arraycopy(pixelData, 0, frames[frameNumber], 0, frameSize);
        } else {
            frames[frameNumber] = (short[]) pixelData;
            this.storeFrame(frameNumber);
        }
    }

//endregion
//////

//////////////
//region protected methods

    @Override
    protected void ensureFrame(int frameNumber) {
        //noinspection ConstantConditions
        if ((this.frameSource != null) && (frames[frameNumber] == null)) {
            // Loaded only when the slot is empty, and cached afterwards. Without a frame source,
            // an empty slot stays null.
            frames[frameNumber] = this.frameSource.getShorts(frameNumber);
        }
    }

    @Override
    protected void loadAll() {
        if ((this.frameSource != null) && (this.frames != null)) {
            // Loops over the frameCount field, not frames.length.
            for (int f = 0; f < frameCount; f++) {
                if (this.frames[f] == null) {
                    this.frames[f] = this.frameSource.getShorts(f);
                }
            }
        }
    }

    @Override
    protected void storeFrame(int frameNumber) {
        // Empty slots are never written to the frame source.
        if ((this.frameSource != null) && (frames[frameNumber] != null)) {
            this.frameSource.setValue(frameNumber, frames[frameNumber]);
        }
    }

//endregion
//////////////

    /** {@inheritDoc} */
    @Override
    public boolean hasData() {
        return this.frames != null;
    }

}
