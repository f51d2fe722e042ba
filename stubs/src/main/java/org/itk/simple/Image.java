// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

public class Image {

    private final VectorUInt32 size;
    private final VectorDouble spacing;
    private final VectorDouble origin;

    public Image(VectorUInt32 size, VectorDouble spacing, VectorDouble origin) {
        this.size = size;
        this.spacing = spacing;
        this.origin = origin;
    }

    public VectorUInt32 getSize() {
        return size;
    }

    public VectorDouble getSpacing() {
        return spacing;
    }

    public VectorDouble getOrigin() {
        return origin;
    }

    /** The 16-bit pixels, x fastest, then y, then z; created when the first pixel is set. */
    private short[] pixels;

    public void setPixelAsInt16(VectorUInt32 idx, short value) {
        if (pixels == null) {
            pixels = new short[(int) (size.get(0) * size.get(1) * size.get(2))];
        }
        pixels[index(idx)] = value;
    }

    /** A pixel that was never set is 0. */
    public short getPixelAsInt16(VectorUInt32 idx) {
        return pixels == null ? 0 : pixels[index(idx)];
    }

    private int index(VectorUInt32 idx) {
        return (int) (idx.get(0) + size.get(0) * (idx.get(1) + size.get(1) * idx.get(2)));
    }
}
