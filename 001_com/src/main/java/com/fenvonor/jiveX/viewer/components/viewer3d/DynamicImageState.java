package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.AxialRenderer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.ref.SoftReference;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

/**
 * Current state of a single image.
 * 
 * This class stores information for a single image.
 * 
 * Derived classes provide specific image rendering information.
 * 
 */
public class DynamicImageState<T>{

    // Loggers
    private static Logger positionLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.imageposition");
    private static Logger renderingLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.rendering");

    // Current rendering state
    private Volume3dRendererState renderState;
    // Current image number
    private final int imageNumber;
    // Change number
    private final int changedNumber;

    // Pointer to parent DicomObject
    private DicomObject dicomObject;
    // Pointer to DicomImage
    private DicomImage imageModel;

    // Current slab center (Z axis).
    protected float slabCenter;

    // Current image position
    private HomogeneousVector imagePosition;

    // Current Thumbnail
    private T thumbnail;

    // Thumbnail reference
    private SoftReference thumbnailRef;

    // Selects the renderer that creates the thumbnails
    private RendererSelector thumbnailCache;

    // Original image position
    private HomogeneousVector originalImagePosition;
    
    // Constructor
    public DynamicImageState(Volume3dRendererState newRenderState, int newImageNumber) {
        super();
        
        // Image number 0 passes this check but is rejected later by the non-ready position setup.
        if (newRenderState == null || newImageNumber < 0) {
            // Invalid arguments
            throw new IllegalArgumentException("DynamicImageState::DynamicImageState(" + newRenderState + "," +
                newImageNumber + ") : invalid argument");
        }

        // Store new arguments
        this.renderState = newRenderState;
        this.imageNumber = newImageNumber;
        this.thumbnailCache = newRenderState.getRenderMapper();

        // Add a new changed context
        this.changedNumber = this.renderState.addSlice();

        // Get the new image position
        this.initImagePosition2();
    }

    /**
     * Shifts the original and the current position by the same offset, so the distance between
     * them is kept. Example: original (0,0,10), current (0,0,12), offset (0,0,5) gives (0,0,15)
     * and (0,0,17). Both positions must have been set before this is called.
     */
    public final void moveImagePosition(HomogeneousVector offset) throws IllegalArgumentException {
        HomogeneousVector currentPosition = new HomogeneousVector();
        
        currentPosition.setFrom(this.originalImagePosition);
        currentPosition.add(offset);
        
        // Set new "original" image position (a copy, as currentPosition is reused below)
        this.setOriginalImagePosition2(new HomogeneousVector(currentPosition));

        currentPosition.setFrom(this.imagePosition);
        currentPosition.add(offset);

        // Set the new image position
        this.setImagePosition2(currentPosition);
    }

    public final int getImageNumber() {
        return this.imageNumber;
    }

    /**
     * The dirty flag is set while a render runs, and isVisible reports that same flag.
     */
    public final void startRender() {
        this.renderState.markDirty(this.changedNumber);
    }

    public final void endRender() {
        this.renderState.clearDirty(this.changedNumber);
    }

    public final boolean isVisible() {
        return this.renderState.isDirty(this.changedNumber);
    }

    /**
     * notifyChanged and refreshView toggle the valid flag that isReady reads.
     */
    public void notifyChanged() {
        this.renderState.markValid(this.changedNumber);
    }

    public final void refreshView() {
        this.renderState.markInvalid(this.changedNumber);
    }

    public boolean isReady() {
        return this.renderState.isValid(this.changedNumber);
    }

    public final void setSlabCenter(final float newSlabCenter) {
        this.slabCenter = newSlabCenter;
        
        // Changing the center marks the slot valid again.
        this.notifyChanged();
    }

    public final float getSlabCenter() {
        return this.slabCenter;
    }

    /**
     * The render state is updated before the slice thickness. If the DICOM write fails, the new
     * width stays in the render state. imageModel must be set first.
     */
    public final void setSlabWidth2(float newSlabWidth) throws IllegalArgumentException {
        this.renderState.setSlabWidth(newSlabWidth);

        // Set the Dicom Slice thickness
        try {
            this.imageModel.dicomObject.getImagePlaneModule().setSliceThickness(newSlabWidth);
        } catch (InvalidDataException ide) {
            IllegalArgumentException iae = new IllegalArgumentException("DynamicImageState::setSlabWidth() : unable to set slice " + 
                "thickness due to InvalidDataException: " + ide);
            // Keeps the InvalidDataException as the cause, not only in the message.
            iae.initCause(ide);
            throw iae;
        }
    }

    /**
     * This writes the render state's image spacing, not the slab width.
     */
    public final void setSlabThickness(float newImageSpacing) {
        this.renderState.setImageSpacing(newImageSpacing);
    }

    public T getThumbnail() {
        return this.thumbnail;
    }
    
    /**
     * Synchronized together with loadThumbnail, so one state is not updated and loaded at the same
     * time. The renderer is looked up anew on each call.
     */
    public final synchronized void updateThumbnail(int oldImageNumber) throws IllegalArgumentException{
        if (renderingLogger.debugIsEnabled()) {
            renderingLogger.debug("DynamicImageState::getUpdatedThumbnail() : creating thumbnail for image #" + this.imageNumber);
        }

        this.thumbnailCache.getRenderer(this).updateRenderBufferRange(this,oldImageNumber);
        
        this.notifyChanged();

        if (renderingLogger.debugIsEnabled()) {
            renderingLogger.debug("DynamicImageState::getUpdatedThumbnail() : thumbnail creation completed");
        }
    }

    public RendererSelector getThumbnailCache(){
        return this.thumbnailCache;
    }

    /**
     * Returns whatever the thumbnail field holds after the renderer's load call.
     */
    public synchronized T loadThumbnail() throws IllegalArgumentException{
        this.thumbnailCache.getRenderer(this).updateRenderBuffer(this);
        return this.thumbnail;
    }

    /**
     * Does nothing when there is no selector or no renderer for this state.
     */
    public void discardThumbnail() throws IllegalArgumentException{
        if (thumbnailCache == null || thumbnailCache.getRenderer(this) == null) {
            return;
        }

        this.thumbnailCache.getRenderer(this).releaseRenderBuffer(this);
    }

    public void setThumbnail(T thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setThumbnailRef(final SoftReference newThumbnailRef) {
        this.thumbnailRef = newThumbnailRef;
    }
    
    public final SoftReference getThumbnailRef() {
        return this.thumbnailRef;
    }
    
    /**
     * Returns a copy, so callers cannot change the stored position.
     */
    public final HomogeneousVector getImagePosition() throws IllegalArgumentException {
        return new HomogeneousVector(this.imagePosition);
    }

    public final void setImagePosition3(final Vector4d newImagePosition) throws IllegalArgumentException {
        this.setImagePosition2(new HomogeneousVector(newImagePosition));
    }

    /**
     * The stored vector is created once and then copied into with setFrom, so the caller's vector
     * is not kept. The DICOM position follows every change.
     */
    public final void setImagePosition2(final HomogeneousVector newImagePosition) throws IllegalArgumentException {
        if (newImagePosition == null) {
            throw new IllegalArgumentException("DynamicImageState::setImagePosition() : null argument");
        }
        
        if (this.imagePosition == null) {
            // Create a new position 
            this.imagePosition = new HomogeneousVector();
        }

        if (positionLogger.debugIsEnabled()) {
            positionLogger.debug("DynamicImageState::setImagePosition() : setting image # " + this.imageNumber +
                " image plane position to " + newImagePosition);
        }
        this.imagePosition.setFrom(newImagePosition);

        // Update the DICOM image position
        this.updateDicomImagePosition2();
    }

    public final void updateDicomImagePosition2() throws IllegalArgumentException {
        // Check if we have an image
        DicomObject dicomObject = this.getDicomObject();
        DicomImage dicomImage = this.getImageModel();
        
        // Nothing is written to DICOM until both the object and the image model are set.
        if (dicomObject == null || dicomImage == null) {
            // Nothing to update
            return;
        }

        // Get the image position vector
        double[] imagePositionArray = this.imagePosition.toDoubleArray();

        try {
            // Output debug information
            if (positionLogger.debugIsEnabled()) {
                positionLogger.debug("DynamicImageState::updateDicomImagePosition() : settin image # " + this.imageNumber +
                    " DICOM image position to " + this.imagePosition);
            }

            // Update the base object (actual image module)
            dicomObject.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_imagePositionPatient, imagePositionArray));

            // Update the image (model)
            dicomImage.getImagePlane().setImagePosition(imagePositionArray);
        } catch (InvalidDataException ide) {
            // The cause is kept only as text in the message.
            throw new IllegalArgumentException("ObliqueRenderer::updateImagePosition() : unable to set new image position: " + ide);
        }
    }

    /**
     * The path depends on renderState.isReady(). When ready, the default position is used and the
     * original position is set only the first time. Otherwise the state must be an AxialRenderer,
     * or the cast fails.
     */
    public void initImagePosition2() {
        // Use the default image position if the state is ready
        if (this.renderState.isReady()) {
            HomogeneousVector startingVector = this.computeDefaultPosition();

            this.setImagePosition2(startingVector);

            if (this.getOriginalImagePosition() == null) {
                this.setOriginalImagePosition2(startingVector);
            }
        } else {
            // Cast to AxialRenderer class
            AxialRenderer state = (AxialRenderer) this.renderState;
            
            // Get the axis
            int renderingOrientation = state.getAxialOrientation();
    
            // Only these three axis codes are accepted; the slab methods below switch on the same
            // codes.
            if (renderingOrientation != 512 && renderingOrientation != 1024 && renderingOrientation != 1536) {
                throw new IllegalArgumentException("DynamicImageState::initImagePosition() : illegal rendering orientation " + renderingOrientation);
            }
    
            // Get the orientation
            Vector3d renderingVector = state.getRenderOrientationDep();
    
            // Check for real orientation
            if (renderingVector == null) {
                throw new IllegalArgumentException("DynamicImageState::initImagePosition() : no rendering orientation set");
            }
    
            // Get the volume
            Volume3d volume = state.getVolume();
            
            // Check for real orientation
            if (volume == null) {
                throw new IllegalArgumentException("DynamicImageState::initImagePosition() : no volume");
            }
    
            // Get the start vector
            HomogeneousVector startingVector = volume.getImagePosition();
    
            // Check for real start vector
            if (startingVector == null) {
                throw new IllegalArgumentException("DynamicImageState::initImagePosition() : volume returned no image position");
            }
            
            // Images are counted from 1 on this path, although the constructor accepts 0. Example:
            // image 3 with an orientation of length 2.0 lies 4.0 along that orientation from the
            // volume's image position.
            if (this.imageNumber == 0) {
                throw new IllegalArgumentException("DynamicImageState::initImagePosition() : image number not set");
            }
    
            // Create a temp vector
    		HomogeneousVector shiftVector = new HomogeneousVector(renderingVector);
    
    		// Transform it for the correct size
            shiftVector.scaleToLength((float) (this.imageNumber - 1) * (float) state.getRenderOrientationDep().length());
    
    		// This becomes the new image position
    		startingVector.add(shiftVector);
    
    		// Set the new origin
    		this.setImagePosition2(startingVector);
        }
     }

    /**
     * Builds the default plane origin from the volume center by subtracting half the physical U
     * and V sizes and the depth offset for this image number. The render state must already have a
     * volume and a nonzero image spacing.
     */
    private HomogeneousVector computeDefaultPosition() {
        HomogeneousVector startingVector;
        Volume3d volume = this.renderState.getVolume();
        HomogeneousVector shiftVectorU;
        HomogeneousVector shiftVectorV;
        HomogeneousVector shiftVectorW;

        // Start from the center of the volume
        startingVector = new HomogeneousVector(volume.getVolumeCenter());

        // Set the orientation in U direction to the physical length
        shiftVectorU = new HomogeneousVector(volume.getRowOrientation());
        shiftVectorU.scaleToLength(renderState.getPhysicalSizeU() / 2);

        // Set the orientation in V direction to the physical length
        shiftVectorV = new HomogeneousVector(volume.getColumnOrientation());
        shiftVectorV.scaleToLength(renderState.getPhysicalSizeV() / 2);

        // Set the orientation in W direction to the physical length
        // We want the first image to be the top image so we have to step negative here
        shiftVectorW = new HomogeneousVector(volume.getDepthOrientation());
        // The depth offset counts n = round(diagonal extent / image spacing) slices and steps back
        // from the middle one, with integer division on n / 2. Example: extent 100, spacing 2
        // gives n = 50 and half 25, so image 0 is shifted by 25 * 2 + 1 = 51 and image 1 by 49.
        // Each higher image number moves the position one spacing further along the depth
        // orientation.
        shiftVectorW.scaleToLength((Math.round(renderState.getVolume().getDiagonalExtent2() / renderState.getImageSpacing()) / 2 - this.imageNumber) * renderState.getImageSpacing() + (renderState.getImageSpacing() / 2));

        // Combine everything
        startingVector.subtract(shiftVectorU);
        startingVector.subtract(shiftVectorV);
        startingVector.subtract(shiftVectorW);

        return startingVector;
    }

    /**
     * Sets the DICOM object of the image state.
     * 
     * Only the dicomObject is stored here.
     */
    public final void setDicomObject(final DicomObject newDicomObject) {
        this.dicomObject = newDicomObject;
    }

    /**
     * Returns the DICOM object of this object.
     */
    public final DicomObject getDicomObject() {
        return this.dicomObject;
    }

    public final void setImageModel(final DicomImage newImageModel) {
        this.imageModel = newImageModel;
    }

    public final DicomImage getImageModel() {
        return this.imageModel;
    }

    public final void setOriginalImagePosition2(final HomogeneousVector newImagePosition) throws IllegalArgumentException {
        if (this.originalImagePosition == null) {
            this.originalImagePosition = new HomogeneousVector();
        }
        
        if (positionLogger.debugIsEnabled()) {
            positionLogger.debug("DynamicImageState::setOriginalImagePosition() : setting image # " + this.imageNumber +
                " original image position to " + newImagePosition);
        }
        
        this.originalImagePosition = newImagePosition;
    }

    public final HomogeneousVector getOriginalImagePosition() throws IllegalArgumentException {
        return (this.originalImagePosition != null ? new HomogeneousVector(this.originalImagePosition) : null);
    }

    public Volume3dRendererState getRenderState() {
        return this.renderState;
    }

    /**
     * changedNumber and thumbnailCache keep the values taken from the state given to the
     * constructor.
     */
    public void setRenderState(final Volume3dRendererState newRenderState) {
        this.renderState = newRenderState;
    }

    /**
     * Returns 0 for a width of 0 or less. The axial branch uses the absolute voxel spacing along
     * the rendering axis, and an unknown axis throws.
     */
    public final float getSlabStart() throws IllegalArgumentException {
        // Some default handling
        if (this.renderState.getSlabWidth() <= 0) {
            return 0;
        }

        // Must be AxialRenderer for now
        if (!this.renderState.isReady()) {
            // Get the axial renderer
            AxialRenderer axialRenderer = (AxialRenderer) this.renderState;

            // Get the volume
            Volume3d volume = this.renderState.getVolume();
            
            // Get the correct spacing
            float spacing = 0;
            switch (axialRenderer.getAxialOrientation()) {
            case 512:
                spacing = Math.abs(volume.getSpacingX());
                break;
            case 1024:
                spacing = Math.abs(volume.getSpacingY());
                break;
            case 1536:
                spacing = Math.abs(volume.getSpacingZ());
                break;
            default:
                throw new IllegalArgumentException();
            }
            
            // Check for special treatment of slab start
            if (!this.isSlabStartInside()) {
                // Slab start is outside, use normal algorithm
                return this.getSlabCenter() + 0.5f * spacing;
            } else {
                // x + 0.5 * sp < r / 2 => x < r/2 - 0.5 * sp
                return   ((float) Math.ceil(axialRenderer.getSlabWidth() / 2f / spacing) - 0.5f) * spacing;
            }
        } else {
            // Real oblique rendering
            ObliqueRendererState oblRenderState = (ObliqueRendererState) this.renderState;

            // Check for invalid slabWidth
            if (oblRenderState.getSlabWidth() <= 0) {
                return 0;
            }

            // Return the simple slab start
            return oblRenderState.getSlabWidth() / 2f;
        }
    }

    /**
     * Unlike getSlabStart, this has no width check before the axial branch.
     */
    public final float getSlabEnd() throws IllegalArgumentException {
        // Must be AxialRenderer for now
        if (!this.renderState.isReady()) {
            // Get the axial renderer
            AxialRenderer axialRenderer = (AxialRenderer) this.renderState;
    
            // Get the volume
            Volume3d volume = axialRenderer.getVolume();

            float spacing = 0;
            switch (axialRenderer.getAxialOrientation()) {
            case 512:
                spacing = Math.abs(volume.getSpacingX());
                break;
            case 1024:
                spacing = Math.abs(volume.getSpacingY());
                break;
            case 1536:
                spacing = Math.abs(volume.getSpacingZ());
                break;
            default:
                throw new IllegalArgumentException();
            }
            
            // Check for special treatment of slab end
            if (!this.isSlabEndInside()) {
                // Slab end is outside, use normal algorithm
                //         k * sp - relPos > sp / 2 + r / 2 -x
                //  => k * sp > sp / 2 + e + relPos => k > (sp / 2 + e + relPos) / sp
                return axialRenderer.getBufferSizeW() * axialRenderer.getBufferSpacingW() - this.getSlabCenter() + 0.5f * spacing;
            } else {
                // x - 0.5 * sp > -r / 2 => x > -r/2 + 0.5 * sp
                return ((float) Math.floor(axialRenderer.getSlabWidth() / 2f / spacing) + 0.5f) * spacing;
            }
        } else {
            // Real oblique rendering
            ObliqueRendererState oblRenderState = (ObliqueRendererState) this.renderState;

            return oblRenderState.getSlabWidth() / 2f;
        }
    }

    private final boolean isSlabStartInside() {
        // Inside when center - (width + 0.5) / 2 >= 0, which adds a 0.25 margin. Example: center 3
        // and width 5 give 0.25, so the start is inside.
        return (this.getSlabCenter() - (this.renderState.getSlabWidth() + 0.5d) / 2d < 0 ? false : true);
    }

    private final boolean isSlabEndInside() throws IllegalArgumentException {
        // The end is inside when center + (width + 0.5) / 2 does not exceed the buffer extent,
        // size times spacing along W.
        return (this.getSlabCenter() + (this.renderState.getSlabWidth() + 0.5d) / 2d > this.renderState.getBufferSizeW() * this.renderState.getBufferSpacingW() ? false : true);
    }

    /**
     * Returns floor((center - width / 2) / |spacing|). It gives 0 for no slab, a start outside, or
     * an unknown axis. A ready render state throws. Example: center 10, width 4 and spacing 2.5
     * give floor(3.2) = 3.
     */
    public final int calculateSlabStartSlice(int newImageSpacing) throws IllegalArgumentException{
        // Get the slab width
        float slabWidth = this.renderState.getSlabWidth();
        float slabCenter = this.getSlabCenter();
        Volume3d sourceVolume = this.getRenderState().getVolume();
        int maxSlices = 0;
        
        // No slab or slab start outside the volume => slice 0
        if (!(slabWidth > 0) || !this.isSlabStartInside()) {
            maxSlices = 0;
        } else {
            if (!this.renderState.isReady()) {
                switch (((AxialRenderer) this.renderState).getAxialOrientation()) {
                case 512:
                    return (int) Math.floor((slabCenter - slabWidth / 2f) / Math.abs(sourceVolume.getSpacingX()));
                case 1024:
                    return (int) Math.floor((slabCenter - slabWidth / 2f) / Math.abs(sourceVolume.getSpacingY()));
                case 1536:
                    return (int) Math.floor((slabCenter - slabWidth / 2f) / Math.abs(sourceVolume.getSpacingZ()));
                default:
                    maxSlices = 0;
                }
            } else {
                // Ouch...we have a real oblique renderer
                throw new IllegalArgumentException("please modify DynamicImageState::calculateSlabLeadingEdge()");
            }
        }

        return maxSlices;
    }

    /**
     * Returns floor((center + width / 2) / spacing) when the end is inside, and otherwise the full
     * slice count along the axis. Example: center 10, width 4 and spacing 2.5 give 4. An unknown
     * axis or a ready render state throws.
     */
    public final int calculateSlabEndSlice(int newImageSpacing) throws IllegalArgumentException {
        // Get the slab width
        float slabWidth = this.renderState.getSlabWidth();
        float slabCenter = this.getSlabCenter();
        Volume3d sourceVolume = this.getRenderState().getVolume();
        int maxSlices = 0;
        
        if (!this.renderState.isReady()) {
            switch (((AxialRenderer) this.renderState).getAxialOrientation()) {
            case 512:
                // Slab end is inside the volume
                if (slabWidth > 0 && this.isSlabEndInside()) {
                    maxSlices = (int) Math.floor((slabCenter + slabWidth / 2f) / Math.abs(sourceVolume.getSpacingX()));
                } else {
                    maxSlices = sourceVolume.getCellsX();
                }
            break;
            case 1024:
                // Slab end is inside the volume
                if (slabWidth > 0 && this.isSlabEndInside()) {
                    maxSlices = (int) Math.floor((slabCenter + slabWidth / 2f) / Math.abs(sourceVolume.getSpacingY()));
                } else {
                    maxSlices = sourceVolume.getCellsY();
                }
            break;
            case 1536:
                // Slab end is inside the volume
                if (slabWidth > 0 && this.isSlabEndInside()) {
                    maxSlices = (int) Math.floor((slabCenter + slabWidth / 2f) / Math.abs(sourceVolume.getSpacingZ()));
                } else {
                        maxSlices = sourceVolume.getCellsZ();
                }
            break;
            default:
                throw new IllegalArgumentException();
            }
        } else {
            // Ouch...we have a real oblique renderer
            throw new IllegalArgumentException("please modify DynamicImageState::calculateSlabLeadingEdge()");
        }

        return maxSlices;
    }

    /**
     * Dump the current state.
     */
    @Override
    public final String toString() {
        // Catch exceptions from getOriginalImagePosition()
        try {
            // If any getter throws IllegalArgumentException, an empty string is returned instead
            // of a partial dump.
            return ("Starting Dynamic Image State dump\n" +
                    "Image Number           : " + this.getImageNumber() + "\n" +
                    "Changed Number         : " + this.changedNumber + "\n" +
                    "Slab Center            : " + this.getSlabCenter() + "\n" +
                    "Original Position       : " + this.getOriginalImagePosition() + "\n" +
                    "Image Position         : " + this.getImagePosition() + "\n");
        } catch (IllegalArgumentException iae) {
            return "";
        }
    }

    /**
     * Only IllegalArgumentException is swallowed; other exceptions still propagate.
     */
    public void discardThumbnailQuietly() {
        try {
            this.discardThumbnail();
        } catch (IllegalArgumentException iae) {
            // just do nothing
        }
    }
}
