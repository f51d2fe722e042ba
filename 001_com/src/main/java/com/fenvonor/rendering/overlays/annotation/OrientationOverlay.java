/*
 * Draws a mammogram orientation icon as the scout image when the image has a plane and the series
 * settings allow it; otherwise it uses the base scout rendering. For each series it caches the
 * list of image planes, then measures the stack length and the current slice's distance from the
 * middle plane. It passes these, with the current plane's vectors and a 4x4 orientation matrix, to
 * a left or right section renderer chosen by laterality. The orientation matrix is loaded from the
 * series render settings at construction and written back to them whenever it is set, so the
 * settings and this instance share one value.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.ImagePlaneList;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * Generates an overlay rendering icon that represents the image's orientation in 3D space.
 */
public class OrientationOverlay extends ScoutOverlay {

    /**
     * Cache of image planes per series uid, used to render the icon using consistent information per series.
     */
    private final Map<String, ImagePlaneList> planeCache = new HashMap<>();
    /**
     * Default matrix, a quarter turn about the x axis, used until loadOrientationMatrix finds a
     * transform in the series settings. The instance is final and is changed only in place.
     */
    private final Matrix4d orientationMatrix = new Matrix4d(1, 0, 0, 0, 0, 0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1);
    /**
     * Renderer used for left-breast images; secondaryRenderer is used for right-breast images.
     */
    private final SectionOverlay primaryRenderer;
    private final SectionOverlay secondaryRenderer;

    /**
     * Creates a new instance of OrientationOverlay with the default left and right renderers.
     *
     * @param overlayModel The image overlay model.
     */
    public OrientationOverlay(OverlayProperties overlayModel) {
        this(overlayModel, SectionOverlay.createLeft(), SectionOverlay.createRight());
    }

    /**
     * Creates a new instance of OrientationOverlay.
     *
     * @param overlayModel  The image overlay model.
     * @param leftRenderer  Used to render left mammogram shape
     * @param rightRenderer Used to render right mammogram shape
     */
    OrientationOverlay(OverlayProperties overlayModel, SectionOverlay leftRenderer, SectionOverlay rightRenderer) {
        super(overlayModel);
        primaryRenderer = leftRenderer;
        secondaryRenderer = rightRenderer;

        // Runs after the renderers are assigned, and uses the overlayModel set by the super call,
        // so the stored series transform replaces the default matrix before any rendering.
        loadOrientationMatrix();
    }

    public boolean isOrientationEnabled(DicomImage dicom) {
        RenderSettings settings = overlayModel.getRenderingComponent("SERIESPAINTPROPERTIES");
        // All three must hold: the image has a plane, series painting is enabled, and the view is
        // not a snapshot.
        return dicom.getImagePlane() != null && settings.isEnabled() && !settings.isSnapshot();
    }

    @Override
    public void updateScoutImage(DicomImage dicomImage, ImageFrame currentFrame) {
        // The base update runs first, then offset and scale are forced back to 0 and 1, overriding
        // whatever the base class set, so the icon is drawn unshifted and unscaled.
        super.updateScoutImage(dicomImage, currentFrame);
        setOffsetX(0);
        setOffsetY(0);
        setScaleX(1);
        setScaleY(1);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.fenvonor.rendering.overlays.annotation.ScoutOverlay#createScoutImage(com.fenvonor.dicomTk.imaging.DicomImage,
     *      int, com.fenvonor.dicomTk.imaging.lut.ImageFrame, boolean)
     */
    @Override
    protected DicomPreview createScoutImage(DicomImage dicomImage, int limit, ImageFrame currentFrame,
                                         boolean showSelection) {
        // When orientation is disabled, or the image is neither left nor right, the base scout
        // image is returned unchanged.
        if (!isOrientationEnabled(dicomImage)) {
            return super.createScoutImage(dicomImage, limit, currentFrame, showSelection);
        }

        // generate image planes for first, last and current plane
        // packs all images for current image's series to enable consistent
        // rendering
        ImagePlaneList imagePlaneList =
                planeCache.computeIfAbsent(dicomImage.getSeriesUid(), s -> new ImagePlaneList(dicomImage));

        // Planes are fetched from the per-series cache. Any of these lookups throwing
        // NoSuchElementException sends control to the catch block, which falls back to the base
        // scout image.
        try {
            ImagePlane firstPlane = imagePlaneList.getFirstPlane();
            ImagePlane middlePlane = imagePlaneList.getMiddlePlane();
            ImagePlane lastPlane = imagePlaneList.getLastPlane();
            ImagePlane currentPlane = imagePlaneList.getPlaneFor(dicomImage);

            BufferedImage rawImage = null;
            // patientLength is the center distance from the first to the last plane. currentSlice
            // is the current plane's center distance from the middle plane, which places the slice
            // within the stack.
            double patientLength = lastPlane.getDistanceOfCenter(firstPlane);
            double currentSlice = currentPlane.getDistanceOfCenter(middlePlane);

            if (dicomImage.getMammographyAttributes().isLeft()) {
                rawImage = primaryRenderer.render(getOrientationMatrix(), new Vector3d(currentPlane.getRowOrient()),
                        new Vector3d(currentPlane.getColOrient()), new Vector3d(currentPlane.getNormalVector()),
                        patientLength, currentSlice);
            } else if (dicomImage.getMammographyAttributes().isRight()) {
                rawImage = secondaryRenderer.render(getOrientationMatrix(), new Vector3d(currentPlane.getRowOrient()),
                        new Vector3d(currentPlane.getColOrient()), new Vector3d(currentPlane.getNormalVector()),
                        patientLength, currentSlice);
            } else {
                return super.createScoutImage(dicomImage, limit, currentFrame, showSelection);
            }

            // The renderer output is scaled into a limit-by-limit image and drawn 10 pixels left,
            // so its leftmost 10 columns are clipped. Graphics are disposed before the preview is
            // built.
            BufferedImage image = ImageCreator.createImage(limit, limit);
            Graphics2D g = image.createGraphics();
            // shift the image drawing 10 pixel to the left
            g.drawImage(rawImage, -10, 0, limit, limit, null);
            g.dispose();

            DicomPreview thumbnail = new DicomPreview();
            thumbnail.previewSize = limit;
            thumbnail.image = image;

            // The preview reports limit as its size, matching the square image just drawn.
            return thumbnail;
        } catch (NoSuchElementException e) {
            // fall back to default implementation
            return super.createScoutImage(dicomImage, limit, currentFrame, showSelection);
        }
    }

    public Matrix4d getOrientationMatrix() {
        // Returns the live internal matrix, so changes by a caller affect later rendering but are
        // not saved to the settings.
        return orientationMatrix;
    }

    public void setOrientationMatrix(Matrix4d orientationMatrix) {
        // A null argument resets the matrix to identity instead of failing; otherwise the values
        // are copied into the existing instance.
        if (orientationMatrix == null) {
            this.orientationMatrix.setIdentity();
        } else {
            this.orientationMatrix.set(orientationMatrix);
        }
        // Each set is written straight back to the series settings, keeping them in step with this
        // overlay.
        saveOrientationMatrix();
    }

    private void loadOrientationMatrix() {
        RenderSettings settings =
                overlayModel.getRenderingComponent("SERIESPAINTPROPERTIES");
        if (settings != null) {
            // A missing settings component or a null transform leaves the current matrix
            // untouched.
            Matrix4d t = settings.getTransform();
            if (t != null) {
                orientationMatrix.set(t);
            }
        }
    }

    private void saveOrientationMatrix() {
        RenderSettings settings =
                overlayModel.getRenderingComponent("SERIESPAINTPROPERTIES");
        if (settings != null) {
            settings.setTransform(orientationMatrix);
        }
    }

}
