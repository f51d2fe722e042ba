package com.fenvonor.jiveX.viewer.features.imagefusion;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.util.Objects;

/**
 * Represents a fused image layer: an image (see {@link ImageState}) together with its colour lookup,
 * opacity and layer geometry.
 */
public class FusionLayer
{
    private double opacity = 1.0;
    /**
     * Keep this equal to 1 - opacity. The constructor and setOpacity assign both together, so an
     * opacity of 0.3 gives 0.7 here.
     */
    private double inverseOpacity = 0.0;
    private PseudoColorLUT lut = null;
    /**
     * The geometry of the fused layer controls how the given image is layered within the fused stack
     */
    private LayerGeometry geometry = null;
    private ImageState imageState = null;
    /**
     * What a saved view keeps of this layer beyond opacity, lookup and geometry; made with the
     * image state, which it reads when written.
     */
    private CaptureInfo captureInfo = null;

    /**
     * Hash of the state seen by the last isChanged call. Starting at 0 makes the first call report
     * a change unless the computed hash happens to be 0.
     */
    private int hash = 0;

    public FusionLayer(double opacity, PseudoColorLUT lut, LayerGeometry geometry, ImageState imageState)
    {
        this.opacity = opacity;
        this.inverseOpacity = 1.0 - opacity;
        this.lut = lut;
        this.imageState = imageState;
        this.geometry = geometry;
        this.captureInfo = new CaptureInfo(imageState);
    }

    /**
     * Deep copy: the lookup is rebuilt from its type, and the image state and geometry get their
     * own copies, so later edits to one layer do not reach the other. All three fields of o must
     * be non-null.
     */
    public FusionLayer(FusionLayer o)
    {
        opacity = o.opacity;
        inverseOpacity = o.inverseOpacity;
        lut = new PseudoColorLUT(o.lut.getLutType());
        imageState = new ImageState(o.imageState);
        geometry = new LayerGeometry(o.geometry);
        captureInfo = new CaptureInfo(imageState);
    }

    /**
     * Updates this layer's existing objects in place. The image and its image-to-world geometry
     * stay; only display state and the user transform are taken from o.
     */
    public void copyFrom(FusionLayer o)
    {
        copyStateFrom(o);
        copyGeometryFrom(o);
    }

    private void copyStateFrom(FusionLayer o)
    {
        opacity = o.opacity;
        inverseOpacity = o.inverseOpacity;
        lut = new PseudoColorLUT(o.lut.getLutType());
        // Two zoom modes: toggling a differing one takes o's.
        if (imageState.getZoomMode() != o.imageState.getZoomMode()) {
            imageState.toggleZoomMode();
        }
    }

    private void copyGeometryFrom(FusionLayer o)
    {
        geometry.copyUserTransform(o.geometry);
    }

    /**
     * Compares the current state hash with the one from the previous call and stores the new one,
     * so a second call with nothing changed returns false.
     */
    boolean isChanged()
    {
        int h = Objects.hash(opacity, inverseOpacity, lut.getLutType(), geometry.contentHash(), imageState.getZoomMode());
        if (h != hash)
        {
            hash = h;
            return true;
        }
        return false;
    }

    /**
     * Opacity and lookup type must match exactly, but geometry is compared only by user transform,
     * within 1e-4 per element.
     */
    public boolean isSameAs(FusionLayer o)
    {
        boolean same = true;
        same &= opacity == o.opacity;
        same &= inverseOpacity == o.inverseOpacity;
        same &= lut.getLutType() == o.lut.getLutType();
        same &= geometry.isSameTransform(o.geometry);
        same &= imageState.getZoomMode().equals(o.imageState.getZoomMode());
        return same;
    }

    public LayerGeometry getGeometry()
    {
        return geometry;
    }

    public ImageState getImageState()
    {
        return imageState;
    }

    public CaptureInfo getCaptureInfo()
    {
        return captureInfo;
    }

    public double getOpacity()
    {
        return opacity;
    }

    public void setOpacity(double opacity)
    {
        this.opacity = opacity;
        this.inverseOpacity = 1 - opacity;
    }

    public double getInverseOpacity()
    {
        return inverseOpacity;
    }

    public PseudoColorLUT getLut()
    {
        return lut;
    }

    public void setLut(PseudoColorLUT lut)
    {
        this.lut = lut;
    }

}
