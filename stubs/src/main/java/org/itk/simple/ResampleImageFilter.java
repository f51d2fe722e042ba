// Stand-in for the native SimpleITK Java wrapping (package org.itk.simple), which no Maven Central package serves.
// Only the members the viewer calls: objects keep what is set on them and hand it back; transforms compute
// their matrices and points; no optimiser runs and no pixels are resampled.

package org.itk.simple;

public class ResampleImageFilter extends ProcessObject {

    private Image referenceImage;
    private InterpolatorEnum interpolator = InterpolatorEnum.sitkLinear;
    private Transform transform = new Transform();
    private boolean useNearestNeighborExtrapolator;

    public void setReferenceImage(Image referenceImage) {
        this.referenceImage = referenceImage;
    }

    public void useNearestNeighborExtrapolatorOff() {
        useNearestNeighborExtrapolator = false;
    }

    public void setInterpolator(InterpolatorEnum interpolator) {
        this.interpolator = interpolator;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /** The result has the reference image's grid (no pixels are computed by the stand-in). */
    public Image execute(Image image) {
        Image grid = referenceImage != null ? referenceImage : image;
        return new Image(grid.getSize(), grid.getSpacing(), grid.getOrigin());
    }
}
