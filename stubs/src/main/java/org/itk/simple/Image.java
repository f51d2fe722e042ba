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
}
