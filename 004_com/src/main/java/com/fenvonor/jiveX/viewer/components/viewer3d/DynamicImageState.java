/*
 * Holds the per-image state of one slice in a multiplanar view: its image number, slab center,
 * image position, an optional thumbnail, and the DICOM object and image the position is mirrored
 * into. Construction computes the first position from the owning MprView. Oblique views derive it
 * from the volume center and depth direction; oriented views derive it from the volume's image
 * position and orientation vector. Each position change is written through to DICOM once both
 * DICOM targets are set. Slab and change flags live in the MprView, keyed by the change count
 * captured at construction. Thumbnails are rendered, loaded and released by the renderer the
 * RendererSelector picks for this state.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DoubleArrayElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.OrientedRenderState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.ref.SoftReference;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

public class DynamicImageState {
    private static Logger positionLogger;
    private static Logger renderingLogger;
    private MprView renderState;
    /**
     * At least zero by the first constructor's check. Oriented views also reject 0 in
     * initImagePosition2 and place image n at n - 1 steps from the volume's image position.
     */
    private final int imageNumber;
    /**
     * Key passed to every slab and change-flag call on the render state. It is the render state's
     * change count at construction time. The copy constructor takes the source's value instead of
     * reading the new render state.
     */
    private final int changedNumber;
    private DicomObject dicomObject;
    private DicomImage dicomSeries;
    protected float slabCenter;
    /**
     * Owned instance: setImagePosition2 copies values into it and getImagePosition hands out
     * copies, so outside code never holds this object.
     */
    private Direction imagePosition;
    private short[] thumbnail;
    /**
     * Raw soft reference managed by outside callers through the setter. The copy constructor
     * starts it at null while copying the thumbnail array.
     */
    private SoftReference thumbnailRef;
    private RendererSelector rendererSelector;
    /**
     * Unlike imagePosition, this is stored by reference through setOriginalImagePosition2, so the
     * Direction passed there must not be changed afterwards. Oblique initialisation sets it only
     * while it is still null.
     */
    private Direction originalImagePosition;

    static {
        // Both loggers are created once per class load. Every debug call below checks
        // debugIsEnabled first, so message strings are only built when that category is on.
        positionLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.imageposition");
        renderingLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.rendering");
    }

    /**
     * Rejects a null render state or a negative image number with IllegalArgumentException. The
     * render state and image number must be assigned before initImagePosition2, which reads both.
     */
    public DynamicImageState(MprView renderState, int imageNumber) throws IllegalArgumentException {
        super();
        try {
            if (renderState != null && imageNumber >= 0) {
                this.renderState = renderState;
                this.imageNumber = imageNumber;
                this.rendererSelector = renderState.getRendererSelector();
                this.changedNumber = renderState.getChangeCount();
                // No DICOM object or series is set yet, so updateDicomImagePosition2 skips the
                // write here. The position reaches DICOM only on a later position change or an
                // explicit update call.
                this.initImagePosition2();
                return;
            }
            try {
                // Reached for a null render state or a negative image number; the message embeds
                // both values.
                throw new IllegalArgumentException("DynamicImageState::DynamicImageState(" + renderState + "," + imageNumber + ") : invalid argument");
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Copies per-image data from another state but binds it to the given render state and image
     * number. Nothing is null-checked: clone and clone.dicomObject are dereferenced here, and
     * initImagePosition2 dereferences the render state.
     */
    public DynamicImageState(DynamicImageState clone, MprView renderState, int imageNumber) throws IllegalArgumentException {
        super();
        this.renderState = renderState;
        this.imageNumber = imageNumber;
        // The slab and change flags stay keyed by the source's count, not by the new render
        // state's current count.
        this.changedNumber = clone.changedNumber;
        // The DICOM object is cloned, so the position written during init below lands in the copy.
        // The series object on the next line is shared by reference.
        this.dicomObject = (DicomObject)clone.dicomObject.clone();
        this.dicomSeries = clone.dicomSeries;
        this.slabCenter = clone.slabCenter;
        // The thumbnail pixels are copied so the two states can change independently; the soft
        // reference is not carried over.
        this.thumbnail = ((clone.thumbnail != null) ? ((short[])clone.thumbnail.clone()) : null);
        this.thumbnailRef = null;
        this.rendererSelector = clone.rendererSelector;
        // Both positions start null here and are recomputed from the new render state and image
        // number. For oblique views the original position becomes that fresh value.
        this.initImagePosition2();
    }

    /**
     * Builds a copy of this state for another render state and image number through the copy
     * constructor. Being protected and not final, it can be overridden by subclasses.
     */
    protected Object createState(MprView renderState, int imageNumber) throws IllegalArgumentException {
        return new DynamicImageState(this, renderState, imageNumber);
    }

    /**
     * Moves both positions by the same shift: an original of (0, 0, 10) with shift (0, 0, 2.5)
     * becomes (0, 0, 12.5). The original position is read before it is replaced. Oriented
     * initialisation never sets it, so for oriented views it must come from an earlier
     * setOriginalImagePosition2 call.
     */
    public final void applySlabPosition(Direction shift) throws IllegalArgumentException {
        Direction newPosition = new Direction();
        newPosition.set(this.originalImagePosition);
        newPosition.add(shift);
        this.setOriginalImagePosition2(newPosition);
        // the original position keeps the previous instance, so a fresh one is needed here
        newPosition = new Direction();
        newPosition.set(this.imagePosition);
        newPosition.add(shift);
        // setImagePosition2 copies the values into its own instance and then writes them to DICOM;
        // only the image position is written through.
        this.setImagePosition2(newPosition);
    }

    public final int getImageNumber() {
        return this.imageNumber;
    }

    /**
     * Every slab and change method below forwards changedNumber to the render state, which holds
     * the actual flags.
     */
    public final void invalidateSlab() {
        this.renderState.invalidateSlab(this.changedNumber);
    }

    public final void resetSlab() {
        this.renderState.resetSlab(this.changedNumber);
    }

    public final boolean isSlabValid() {
        return this.renderState.isSlabValid(this.changedNumber);
    }

    public final void markChanged() {
        this.renderState.markChanged(this.changedNumber);
    }

    public final void clearChanged() {
        this.renderState.clearChanged(this.changedNumber);
    }

    public final boolean hasChanged() {
        return this.renderState.hasChanged(this.changedNumber);
    }

    public final void setSlabCenter(float slabCenter) {
        // Changing the center marks the image changed so the render state's change check sees it.
        // The slab validity flag is left untouched.
        this.slabCenter = slabCenter;
        this.markChanged();
    }

    public final float getSlabCenter() {
        return this.slabCenter;
    }

    /**
     * Updates the render state's width before the DICOM slice thickness, so if the DICOM write
     * fails the render state has already changed. dicomSeries is dereferenced without a check. The
     * InvalidDataException is kept as the cause.
     */
    public final void setSlabWidth2(float slabWidth) throws IllegalArgumentException {
        this.renderState.setSlabWidth(slabWidth);
        try {
            this.dicomSeries.modules.getImagePlaneModule().setSliceThickness(slabWidth);
        }
        catch (InvalidDataException ide) {
            final IllegalArgumentException cause = new IllegalArgumentException("DynamicImageState::setSlabWidth() : unable to set slice thickness due to InvalidDataException: " + ide);
            cause.initCause(ide);
            throw cause;
        }
    }

    public final void setSlabDepth(float slabDepth) {
        this.renderState.setSlabDepth(slabDepth);
    }

    /**
     * Returns the stored array itself, not a copy, and may be null.
     */
    public final short[] getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Synchronized with fetchThumbnail, so rendering and loading this state's thumbnail never
     * interleave. The selector picks the renderer on each call. The image is marked changed only
     * after rendering returns, so a rendering failure propagates without markChanged.
     */
    public final synchronized void updateThumbnail(int maxDimension) throws IllegalArgumentException {
        try {
            try {
                if (DynamicImageState.renderingLogger.debugIsEnabled()) {
                    DynamicImageState.renderingLogger.debug("DynamicImageState::getUpdatedThumbnail() : creating thumbnail for image #" + this.imageNumber);
                }
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
            try {
                this.rendererSelector.getRenderer(this).renderThumbnail(this, maxDimension);
                this.markChanged();
                if (DynamicImageState.renderingLogger.debugIsEnabled()) {
                    DynamicImageState.renderingLogger.debug("DynamicImageState::getUpdatedThumbnail() : thumbnail creation completed");
                }
            }
            catch (IllegalArgumentException ex2) {
                throw unwrap(ex2);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public RendererSelector getRenderer() {
        return this.rendererSelector;
    }

    /**
     * Asks the chosen renderer to load this state's thumbnail. The result is the thumbnail field's
     * value once loadThumbnail returns.
     */
    public final synchronized short[] fetchThumbnail() throws IllegalArgumentException {
        this.rendererSelector.getRenderer(this).loadThumbnail(this);
        return this.thumbnail;
    }

    /**
     * Does nothing when there is no selector or the selector gives no renderer for this state.
     * Otherwise the renderer's releaseThumbnail is called. The selector is queried twice: once to
     * test, once to call.
     */
    public final void releaseThumbnail() throws IllegalArgumentException {
        try {
        Label_0071:
            try {
                if (this.rendererSelector != null) {
                    try {
                        if (this.rendererSelector.getRenderer(this) != null) {
                            // Leaves the labelled try and continues to the release call below; a
                            // null renderer falls through to the return.
                            break Label_0071;
                        }
                    }
                    catch (IllegalArgumentException ex5) {
                        try {
                            throw unwrap(ex5);
                        }
                        catch (IllegalArgumentException ex2) {
                            final IllegalArgumentException ex = ex2;
                            throw unwrap(ex);
                        }
                    }
                }
                return;
            }
            catch (IllegalArgumentException ex3) {
                throw unwrap(ex3);
            }
            try {
                this.rendererSelector.getRenderer(this).releaseThumbnail(this);
            }
            catch (IllegalArgumentException ex4) {
                final IllegalArgumentException ex = ex4;
                throw unwrap(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void setThumbnail(short[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setThumbnailRef(SoftReference thumbnailRef) {
        this.thumbnailRef = thumbnailRef;
    }

    public final SoftReference getThumbnailRef() {
        return this.thumbnailRef;
    }

    /**
     * Returns a new Direction on each call, so changes to the result do not move the image.
     */
    public final Direction getImagePosition() throws IllegalArgumentException {
        return new Direction(this.imagePosition);
    }

    /**
     * Wraps the Vector4d in a Direction and follows the same path as setImagePosition2, including
     * the null check and DICOM write.
     */
    public final void setImagePositionVector(Vector4d imagePosition) throws IllegalArgumentException {
        this.setImagePosition2(new Direction(imagePosition));
    }

    /**
     * Rejects null, then copies the values into this state's own Direction, created on first use,
     * and pushes them to the DICOM object and image plane. The caller's object is not kept.
     */
    public final void setImagePosition2(Direction imagePosition) throws IllegalArgumentException {
        try {
            try {
                if (imagePosition == null) {
                    throw new IllegalArgumentException("DynamicImageState::setImagePosition() : null argument");
                }
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
            try {
                if (this.imagePosition == null) {
                    this.imagePosition = new Direction();
                }
            }
            catch (IllegalArgumentException ex2) {
                throw unwrap(ex2);
            }
            try {
                if (DynamicImageState.positionLogger.debugIsEnabled()) {
                    DynamicImageState.positionLogger.debug("DynamicImageState::setImagePosition() : setting image # " + this.imageNumber + " image plane position to " + imagePosition);
                }
            }
            catch (IllegalArgumentException ex3) {
                throw unwrap(ex3);
            }
            this.imagePosition.set(imagePosition);
            this.updateDicomImagePosition2();
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Writes the current image position into the DICOM object's image position (patient) element
     * and into the series' image plane. Skips silently when either the DICOM object or the series
     * is unset, so call it after setting both. An InvalidDataException becomes an
     * IllegalArgumentException carrying only its text, not the cause.
     */
    public final void updateDicomImagePosition2() throws IllegalArgumentException {
        try {
            final DicomObject dicomObject;
            final DicomImage series;
            if ((dicomObject = this.getDicomObject()) != null) {
                if ((series = this.getDicomSeries()) != null) {
                    final double[] imagePosition = this.imagePosition.toDoubleArray();
                    try {
                        if (DynamicImageState.positionLogger.debugIsEnabled()) {
                            DynamicImageState.positionLogger.debug("DynamicImageState::updateDicomImagePosition() : settin image # " + this.imageNumber + " DICOM image position to " + this.imagePosition);
                        }
                        dicomObject.insertDicomElement(new DoubleArrayElement(BaseDicomTagNames.TAG_imagePositionPatient, imagePosition));
                        series.getImagePlane().setImagePosition(imagePosition);
                    }
                    catch (InvalidDataException ide) {
                        throw new IllegalArgumentException("ObliqueRenderer::updateImagePosition() : unable to set new image position: " + ide);
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Chooses the starting position by the render state's kind. Oriented views accept only
     * orientations 512, 1024 and 1536, which the slab methods map to Z, Y and X spacing. They also
     * need an orientation vector, a volume, a volume image position and a non-zero image number.
     * Any missing piece raises IllegalArgumentException.
     */
    public final void initImagePosition2() throws IllegalArgumentException {
        try {
            if (this.renderState.isOblique()) {
                final Direction newImagePosition = this.computeInitialPosition();
                try {
                    // setImagePosition2 copies newImagePosition while setOriginalImagePosition2
                    // keeps it, so the two fields end up as distinct objects.
                    this.setImagePosition2(newImagePosition);
                    if (this.getOriginalImagePosition() == null) {
                        this.setOriginalImagePosition2(newImagePosition);
                    }
                }
                catch (IllegalArgumentException ex) {
                    throw unwrap(ex);
                }
            }
            else {
                // Any render state that is not oblique is cast to OrientedRenderState; a
                // ClassCastException results otherwise and is rethrown as is.
                final OrientedRenderState orientedState = (OrientedRenderState)this.renderState;
                final int orientation = orientedState.getRenderingOrientation();
                Label_0099: {
                    IllegalArgumentException ex;
                    try {
                        try {
                            if (orientation != 512 && orientation != 1024 && orientation != 1536) {
                                throw new IllegalArgumentException("DynamicImageState::initImagePosition() : illegal rendering orientation " + orientation);
                            }
                            // A valid orientation leaves the labelled block and skips the throw
                            // after it.
                            break Label_0099;
                        }
                        catch (IllegalArgumentException ex2) {
                            throw unwrap(ex2);
                        }
                    }
                    catch (IllegalArgumentException ex3) {
                        ex = ex3;
                    }
                    throw unwrap(ex);
                }
                final Vector3d orientationVector = orientedState.getOrientationVector();
                try {
                    if (orientationVector == null) {
                        throw new IllegalArgumentException("DynamicImageState::initImagePosition() : no rendering orientation set");
                    }
                }
                catch (IllegalArgumentException ex4) {
                    throw unwrap(ex4);
                }
                final Volume3d volume = orientedState.getVolume();
                try {
                    if (volume == null) {
                        throw new IllegalArgumentException("DynamicImageState::initImagePosition() : no volume");
                    }
                }
                catch (IllegalArgumentException ex5) {
                    throw unwrap(ex5);
                }
                // The volume's image position serves as image 1's position, since the offset
                // factor below is zero for image 1.
                final Direction newImagePosition = volume.getImagePosition();
                try {
                    if (newImagePosition == null) {
                        throw new IllegalArgumentException("DynamicImageState::initImagePosition() : volume returned no image position");
                    }
                }
                catch (IllegalArgumentException ex6) {
                    throw unwrap(ex6);
                }
                try {
                    // Oriented image numbers start at 1. Zero is rejected here even though the
                    // first constructor accepts it.
                    if (this.imageNumber == 0) {
                        throw new IllegalArgumentException("DynamicImageState::initImagePosition() : image number not set");
                    }
                }
                catch (IllegalArgumentException ex7) {
                    throw unwrap(ex7);
                }
                // diffVector names the same object as newImagePosition, so adding the offset moves
                // the position stored next.
                final Direction diffVector = newImagePosition;
                final Direction direction = new Direction(orientationVector);
                // Image n sits (n - 1) × |v| along v. With v = (0, 0, 2) and image 3, the factor
                // is 2 × 2 = 4, giving an offset of (0, 0, 8).
                direction.scale((this.imageNumber - 1) * ((float)orientedState.getOrientationVector().length()));
                diffVector.add(direction);
                this.setImagePosition2(newImagePosition);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * From the volume center it backs off half the view width along the row direction and half the
     * height along the column direction. It then backs off (round(diagonal / spacing) / 2 -
     * imageNumber) × spacing + spacing / 2 along the depth direction, the division by 2 being
     * integer. With a diagonal of 100 and spacing 2 the count is 50. Images 0, 25 and 50 then
     * subtract 51, 1 and -49 times the depth direction.
     */
    private Direction computeInitialPosition() {
        final Volume3d volume = this.renderState.getVolume();
        final Direction newImagePosition = new Direction(volume.getVolumeCenter());
        final Direction rowPosition = new Direction(volume.getRowDirection());
        rowPosition.scale(this.renderState.getWidth() / 2.0f);
        final Direction columnPosition = new Direction(volume.getColumnDirection());
        columnPosition.scale(this.renderState.getHeight() / 2.0f);
        final Direction depthPosition = new Direction(volume.getDepthDirection());
        depthPosition.scale((Math.round(this.renderState.getVolume().getDiagonalExtent2() / this.renderState.getSliceSpacing()) / 2 - this.imageNumber) * this.renderState.getSliceSpacing() + this.renderState.getSliceSpacing() / 2.0f);
        newImagePosition.subtract(rowPosition);
        newImagePosition.subtract(columnPosition);
        newImagePosition.subtract(depthPosition);
        return newImagePosition;
    }

    public final void setDicomObject(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    public final DicomObject getDicomObject() {
        return this.dicomObject;
    }

    public final void setDicomSeries(DicomImage dicomSeries) {
        this.dicomSeries = dicomSeries;
    }

    public final DicomImage getDicomSeries() {
        return this.dicomSeries;
    }

    /**
     * Stores oip itself, not a copy; a null argument clears the field.
     */
    public final void setOriginalImagePosition2(Direction oip) throws IllegalArgumentException {
        try {
            try {
                if (this.originalImagePosition == null) {
                    this.originalImagePosition = new Direction();
                }
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
            try {
                if (DynamicImageState.positionLogger.debugIsEnabled()) {
                    DynamicImageState.positionLogger.debug("DynamicImageState::setOriginalImagePosition() : setting image # " + this.imageNumber + " original image position to " + oip);
                }
            }
            catch (IllegalArgumentException ex2) {
                throw unwrap(ex2);
            }
            this.originalImagePosition = oip;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns a copy, or null when no original position exists, as with oriented views until a
     * caller sets one.
     */
    public final Direction getOriginalImagePosition() throws IllegalArgumentException {
        try {
            try {
                return (this.originalImagePosition != null) ? new Direction(this.originalImagePosition) : null;
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final MprView getRenderState() {
        return this.renderState;
    }

    public void setRenderState(MprView renderState) {
        this.renderState = renderState;
    }

    /**
     * Zero for a non-positive thickness. For oriented views it rounds half the thickness up to
     * whole slices of the axis spacing and takes off half a slice: thickness 5 and spacing 2 give
     * ceil(1.25) = 2, so (2 - 0.5) × 2 = 3. Oblique views use half the thickness unrounded.
     */
    public final float computeSlabStart() throws IllegalArgumentException {
        try {
            try {
                if (this.renderState.getSlabThickness() <= 0.0f) {
                    return 0.0f;
                }
            }
            catch (IllegalArgumentException ex2) {
                throw unwrap(ex2);
            }
            if (!this.renderState.isOblique()) {
                final OrientedRenderState orientedState = (OrientedRenderState)this.renderState;
                final Volume3d volume = this.renderState.getVolume();
                final float spacing;
                switch (orientedState.getRenderingOrientation()) {
                    case 512:
                        spacing = Math.abs(volume.getSpacingZ());
                        break;
                    case 1024:
                        spacing = Math.abs(volume.getSpacingY());
                        break;
                    case 1536:
                        spacing = Math.abs(volume.getSpacingX0());
                        break;
                    default:
                        // Orientations other than the three accepted by initImagePosition2 end
                        // here.
                        throw new IllegalArgumentException();
                }
                try {
                    if (!this.hasRoomBefore()) {
                        // Near the lower edge the result becomes the center plus half a slice:
                        // center 1 with spacing 2 gives 2.
                        return this.getSlabCenter() + 0.5f * spacing;
                    }
                }
                catch (IllegalArgumentException ex3) {
                    throw unwrap(ex3);
                }
                return ((float)Math.ceil(orientedState.getSlabThickness() / 2.0f / spacing) - 0.5f) * spacing;
            }
            // Any render state that is not oriented is cast to ObliqueRendererState here.
            final ObliqueRendererState oblique = (ObliqueRendererState)this.renderState;
            try {
                if (oblique.getSlabThickness() <= 0.0f) {
                    return 0.0f;
                }
            }
            catch (IllegalArgumentException ex4) {
                throw unwrap(ex4);
            }
            return oblique.getSlabThickness() / 2.0f;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors computeSlabStart without its zero-thickness shortcut. It rounds half the thickness
     * down and adds half a slice: thickness 5 and spacing 2 give (floor(1.25) + 0.5) × 2 = 3.
     * Thickness 4 gives 3 here against 1 from computeSlabStart.
     */
    public final float computeSlabEnd() throws IllegalArgumentException {
        try {
            if (!this.renderState.isOblique()) {
                final OrientedRenderState orientedState = (OrientedRenderState)this.renderState;
                final Volume3d volume = orientedState.getVolume();
                final float spacing;
                switch (orientedState.getRenderingOrientation()) {
                    case 512:
                        spacing = Math.abs(volume.getSpacingZ());
                        break;
                    case 1024:
                        spacing = Math.abs(volume.getSpacingY());
                        break;
                    case 1536:
                        spacing = Math.abs(volume.getSpacingX0());
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                try {
                    if (!this.hasRoomAfter()) {
                        // Near the upper edge the end is clamped to the scaled extent, plus half
                        // of a slice.
                        return orientedState.getExtent() * orientedState.getSliceScale() - this.getSlabCenter() + 0.5f * spacing;
                    }
                }
                catch (IllegalArgumentException ex) {
                    throw unwrap(ex);
                }
                return ((float)Math.floor(orientedState.getSlabThickness() / 2.0f / spacing) + 0.5f) * spacing;
            }
            // Oblique views return half the thickness, matching computeSlabStart for a positive
            // thickness.
            return ((ObliqueRendererState)this.renderState).getSlabThickness() / 2.0f;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * True when the center minus half of (thickness + 0.5) stays at or above 0; the 0.5 is a fixed
     * margin in the same units. Center 1 and thickness 5 give 1 - 2.75 = -1.75, so false.
     */
    private final boolean hasRoomBefore() {
        try {
            try {
                return !(this.getSlabCenter() - (this.renderState.getSlabThickness() + 0.5) / 2.0 < 0.0);
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * True when the center plus half of (thickness + 0.5) stays within extent × slice scale, the
     * same bound computeSlabEnd clamps to. With extent 100, scale 1, center 98 and thickness 5: 98
     * + 2.75 = 100.75, so false.
     */
    private final boolean hasRoomAfter() throws IllegalArgumentException {
        try {
            try {
                return !(this.getSlabCenter() + (this.renderState.getSlabThickness() + 0.5) / 2.0 > this.renderState.getExtent() * this.renderState.getSliceScale());
            }
            catch (IllegalArgumentException ex) {
                throw unwrap(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns floor((center - thickness / 2) / |spacing|) using the spacing of the view's axis:
     * center 10, thickness 5 and spacing 2 give 7.5 / 2 = 3.75, so 3. It is zero for a
     * non-positive thickness, when hasRoomBefore fails, or for an unknown orientation. Oblique
     * views raise IllegalArgumentException only once both checks pass.
     */
    public final int calculateLeadingSlice(int imageNumber) throws IllegalArgumentException {
        try {
            final float slabThickness = this.renderState.getSlabThickness();
            final float slabCenter = this.getSlabCenter();
            final Volume3d volume = this.getRenderState().getVolume();
            Label_0078: {
                Label_0061: {
                    try {
                        try {
                            if (slabThickness > 0.0f && this.hasRoomBefore()) {
                                // Passing the check continues after the labelled block, at the
                                // oblique test.
                                break Label_0061;
                            }
                            return 0;
                        }
                        catch (IllegalArgumentException ex4) {
                            throw unwrap(ex4);
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        try {
                            throw unwrap(ex);
                        }
                        catch (IllegalArgumentException ex2) {
                            final IllegalArgumentException ex3 = ex2;
                            throw unwrap(ex3);
                        }
                    }
                }
                if (this.renderState.isOblique()) {
                    break Label_0078;
                }
                switch (((OrientedRenderState)this.renderState).getRenderingOrientation()) {
                    case 1536: {
                        return (int)Math.floor((slabCenter - slabThickness / 2.0f) / Math.abs(volume.getSpacingX0()));
                    }
                    case 1024: {
                        return (int)Math.floor((slabCenter - slabThickness / 2.0f) / Math.abs(volume.getSpacingY()));
                    }
                    case 512: {
                        return (int)Math.floor((slabCenter - slabThickness / 2.0f) / Math.abs(volume.getSpacingZ()));
                    }
                    default: {
                        return 0;
                    }
                }
            }
            throw new IllegalArgumentException("please modify DynamicImageState::calculateSlabLeadingEdge()");
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns floor((center + thickness / 2) / |spacing|): center 10, thickness 5 and spacing 2
     * give 12.5 / 2 = 6.25, so 6. Without a positive thickness or room after, it returns the
     * volume's width, height or depth for orientations 1536, 1024 and 512. Unlike
     * calculateLeadingSlice, unknown orientations and oblique views raise
     * IllegalArgumentException.
     */
    public final int calculateTrailingSlice(int imageNumber) throws IllegalArgumentException {
        try {
            final float slabThickness = this.renderState.getSlabThickness();
            final float slabCenter = this.getSlabCenter();
            final Volume3d volume = this.getRenderState().getVolume();
            Label_0110: {
                try {
                    if (this.renderState.isOblique()) {
                        break Label_0110;
                    }
                    switch (((OrientedRenderState)this.renderState).getRenderingOrientation()) {
                        case 1536: {
                            try {
                                if (slabThickness > 0.0f && this.hasRoomAfter()) {
                                    return (int)Math.floor((slabCenter + slabThickness / 2.0f) / Math.abs(volume.getSpacingX0()));
                                }
                            }
                            catch (IllegalArgumentException ex) {
                                throw unwrap(ex);
                            }
                            return volume.getWidth();
                        }
                        case 1024: {
                            try {
                                if (slabThickness > 0.0f && this.hasRoomAfter()) {
                                    return (int)Math.floor((slabCenter + slabThickness / 2.0f) / Math.abs(volume.getSpacingY()));
                                }
                            }
                            catch (IllegalArgumentException ex4) {
                                throw unwrap(ex4);
                            }
                            return volume.getHeight();
                        }
                        case 512: {
                            try {
                                if (slabThickness > 0.0f && this.hasRoomAfter()) {
                                    return (int)Math.floor((slabCenter + slabThickness / 2.0f) / Math.abs(volume.getSpacingZ()));
                                }
                            }
                            catch (IllegalArgumentException ex5) {
                                throw unwrap(ex5);
                            }
                            return volume.getDepth();
                        }
                        default: {
                            // Leaves the switch and reaches the message-less throw after the try.
                            break;
                        }
                    }
                }
                catch (IllegalArgumentException ex6) {
                    try {
                        throw unwrap(ex6);
                    }
                    catch (IllegalArgumentException ex7) {
                        throw unwrap(ex7);
                    }
                }
                throw new IllegalArgumentException();
            }
            throw new IllegalArgumentException("please modify DynamicImageState::calculateSlabLeadingEdge()");
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Multi-line dump of the image number, change key, slab center and both positions; an unset
     * original position prints as null. An IllegalArgumentException while building the dump yields
     * an empty string.
     */
    @Override
    public final String toString() {
        try {
            return "Starting Dynamic Image State dump\nImage Number           : " + this.getImageNumber() + "\nChanged Number         : " + this.changedNumber + "\nSlab Center            : " + this.getSlabCenter() + "\nOriginal Position       : " + this.getOriginalImagePosition() + "\nImage Position         : " + this.getImagePosition() + "\n";
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Swallows only IllegalArgumentException. Anything else still propagates, including checked
     * exceptions passed through rethrow.
     */
    public void releaseQuietly() {
        try {
            releaseThumbnail();
        } catch (IllegalArgumentException e) {

        }
    }

    // Returns the given exception unchanged so that it can be thrown again.
    private static Exception unwrap(Exception e) {
        // The static type is Exception, a checked type, so each throw unwrap(...) must sit inside
        // a try that catches Throwable and hands it to rethrow.
        return e;
    }

    // Throws any throwable without it having to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails and the original throwable
        // leaves unchanged. The RuntimeException return type is never produced; it lets callers
        // write throw rethrow(t) so the compiler treats the path as ending.
        throw (T) thrown;
    }
}
