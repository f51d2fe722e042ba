package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.RegistrationInternalState;
import com.fenvonor.dicomTk.registration.FrameOfReferenceModule;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.imageio.jpeg2.JpegDecoder;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class RegistrationUtilities implements RegistrationConstants {
    
    private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.util.REGUtilities");

    
    /**
     * Hidden Constructor
     */
    private RegistrationUtilities() {}

    
    /**
     * Extracts the transformation matrix from the specified REG object.
     * @param registration spatial registration object
     * @return transofmartion matrix 
     * @throws InvalidDataException 
     */
    public static double[] getTransformationMatrix(DicomObject registration) throws InvalidDataException {
        // Returns the matrix of the first sequence item that has one; null when the sequence is
        // empty or no item carries a matrix.
        DicomElement element;
        int matrixRegistrationItems = registration.getNrOfItems(DicomTagNames.TAG_matrixRegistrationSequence);

        for (int i= 0; i < matrixRegistrationItems; i++) {
            DicomModule matrixRegistrationModule = registration.getDicomModuleFromSequence(DicomTagNames.TAG_matrixRegistrationSequence, i);
            element = matrixRegistrationModule.getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix);
            if(element != null) {
                return ((DecimalStringElement)element).getDoubles();
            }
        }
        return null;
    }
    
    
    /**
     * Extracts the transformation comment from the specified REG object.
     * @param registration spatial registration object
     * @return string comment of the transofmartion matrix
     * @throws InvalidDataException 
     */
    public static String getTransformationComment(DicomObject registration) throws InvalidDataException {
        // Same search as getTransformationMatrix, but for the comment; null when no item has one.
        int matrixRegistrationItems = registration.getNrOfItems(DicomTagNames.TAG_matrixRegistrationSequence);
        
        for (int i= 0; i < matrixRegistrationItems; i++) {
            DicomModule matrixRegistrationModule = registration.getDicomModuleFromSequence(DicomTagNames.TAG_matrixRegistrationSequence, i);
            if (matrixRegistrationModule.getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationComment) != null) {
                return matrixRegistrationModule.getString(DicomTagNames.TAG_frameOfReferenceTransformationComment);
            }
        }
        return null;
    }
    
    
    /**
     * Transforms the whole series with the specified transformation matrix. 
     * After that, the given frame uid is set to the DICOM image as the new Frame of Reference UID.
     * @param series
     * @param transform
     * @param frameUid
     */
    public static void applyTransformToSeries(final ImageCollection series, final double[] transform, final String frameUid) {
        // A rotated volume rendering first gets its plane recomputed from the renderer's camera,
        // so the transform is applied to the plane actually shown.
        if (series.getImage(0).getImageStateModel().getDicomInformation().isVRT() && !series.getImage(0).renderingState.isDefaultOrientation()) {
            final VolumeRenderingModel rendering = ObjectRegistry.getInstance().getRendering(series.getImage(0).renderingKey);
            final DicomImage volumeImage = rendering.getSeries().getImage(0);
            VolumeRenderingUtils.applyMatrix3dPlane(volumeImage, rendering.getCameraRotation(), rendering.getViewSize());
            series.getImage(0).getImageStateModel().getDicomInformation().setImagePlane(volumeImage.getImagePlane());
        }
        
        // Without a plane nothing is transformed and no frame uid is set.
        if (series.getImage(0).getImagePlane() == null) {
            return;
        }
        DicomImage firstImage = series.getImage(0);
        if (firstImage.getImageStateModel().getDicomInformation().isMPR()) {
            // We reset the whole MPR system in order to calculate the correct transformation
            MPRUtilities.resetMPRCoordinateSystem(series);    
        }
        // Each image saves its own original plane before it is transformed, so
        // updateSeriesCoordinates can undo this later.
        for (int i = 0; i < series.size(); i++) {
            applyTransformToImage(series.getImage(i), transform, frameUid);
        }
        if (firstImage.getImageStateModel().getDicomInformation().isMPR()) {
            // And now reinitialize using the correct transformation
            MPRUtilities.modifyMPRCoordinateSystem(series, transform);    
        }
    }
    

    /**
     * Applies the given transformation matrix and the frame uid to the DICOM image. 
     * In order to revert this change, the restoreCoordinateSystem() method should be called. 
     * @param image DicomImage, which should be transformed
     * @param transform transformation matrix
     * @param frameUid frame of reference uid
     */
    public static void applyTransformToImage(final DicomImage image, final double[] transform, final String frameUid) {
        // Do not apply cutted images
        if (image.getImagePlane() == null) {
            return;
        }
        
        // Always save previous coordinate systems
        saveCoordinateSystem(image);
        
        // Retrieve needed values from image
        Matrix4d matrix = new Matrix4d(transform);
        Vector3d row = new Vector3d(image.getImagePlane().getRowOrient());
        Vector3d col = new Vector3d(image.getImagePlane().getColOrient());
        Point3d anchor = new Point3d(image.getImagePlane().getAnchor());
        
        // Transform needed values by matrix
        matrix.transform(row);
        matrix.transform(col);
        matrix.transform(anchor);
        
        try {
            // Create two temp elements which will be used for setting the new image position and orientation
            DecimalStringElement imagePlanePositionElement = new DecimalStringElement(DicomTagNames.TAG_imagePositionPatient);
            // For performance reasons the check is disabled when setting data
            imagePlanePositionElement.setCheckValuesEnabled(false);
            imagePlanePositionElement.setDoubles(new double[]{anchor.x, anchor.y, anchor.z});

            DecimalStringElement imagePlaneOrientationElement = new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient);
            // For performance reasons the check is disabled when setting data
            imagePlaneOrientationElement.setCheckValuesEnabled(false);
            // Six values in DICOM order: row direction first, then column direction.
            imagePlaneOrientationElement.setDoubles(new double[]{row.x, row.y, row.z, col.x, col.y, col.z});

            // Set data
            setImagePlanePosition(image, imagePlaneOrientationElement , imagePlanePositionElement);
            image.getImageStateModel().getDicomInformation().setFrameOfReferenceUID(frameUid);
        } catch (InvalidDataException e) {
            // Should never happen. Just swallow this!
        }
    }
    
    
    /**
     * Restores the original coordinate system of each image of the series and resets the MPR coordinate system
     * of a volume render state.
     * @param series
     * @param retransform if true, series will also retransform if it is already transformed
     */
    public static void updateSeriesCoordinates(final ImageCollection series, final boolean retransform) {
        // Every image is put back to its saved original before any renderer state is touched.
        for(int i = 0; i < series.size(); i++) {
            restoreCoordinateSystem(series.getImage(i));    
        }
        
        // only a volume render state needs an update
        if(!MPRUtilities.isVolumeRenderState(series)) {
            return;
        }
        // if not retransforming we set the rotation matrix of the renderer from the original series
        if(!retransform) {
            Series originalSeries = MPRUtilities.getOriginalSeries(series);
            MPRUtilities.getObliqueRendererState(series)
                    .setRotationMatrix(MPRUtilities.getSeriesOrientationAsMatrix(originalSeries.getImage(0).dicomObject));
        }
        
        MPRUtilities.resetMPRCoordinateSystem(series);
    }
    
    /** 
     * Purely for readability
     * 
     * @param series
     */
    public static void refreshSeriesCoordinates(final ImageCollection series) {
        updateSeriesCoordinates(series, false);
    }
    
    /**
     * Restores original coordinate system
     * @param image
     */
    public static void restoreCoordinateSystem(final DicomImage image) {
        // Do not apply cutted images
        if (image.getImagePlane() == null) {
            return;
        }
        
        // If there was previously a coordinate system saved
        if (image.dicomObject.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)) {
            // Retrieve saved coordinate system from image
            DicomModule module = image.dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem);
            
            // These are the values stored by saveCoordinateSystem; the item is removed afterwards,
            // so a second call does nothing.
            final DecimalStringElement imagePosition = (DecimalStringElement)module.getDicomElement(DicomTagNames.TAG_imagePositionPatient);
            final DecimalStringElement imageOrientation = (DecimalStringElement)module.getDicomElement(DicomTagNames.TAG_imageOrientationPatient);
            final String foRUid = module.getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);
            
            // Restore coordinate system
            setImagePlanePosition(image, imageOrientation, imagePosition);
            image.getImageStateModel().getDicomInformation().setFrameOfReferenceUID(foRUid);
            
            // Remove the module
            image.dicomObject.removeDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem);
        }
    }
    
    
    /**
     * Saves the current coordinate system of the image.
     * @param image
     */
    public static void saveCoordinateSystem(final DicomImage image) {
        // Only save the original coordinate system!
        if (image.dicomObject.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)) {
            restoreCoordinateSystem(image);
        }
        
        // Fetch values of row, column and anchor
        final double[] row = image.getImagePlane().getRowOrient();
        final double[] col = image.getImagePlane().getColOrient();
        final double[] orientation = new double[]{row[0], row[1], row[2], col[0], col[1], col[2]};
        final double[] position = image.getImagePlane().getAnchor();        
        final FrameOfReferenceModule foRModule = new FrameOfReferenceModule();
        try {
            // Save values 
            foRModule.setFrameOfReferenceUID(image.getFrameOfReference());
            foRModule.setImageOrientationPatient(orientation);
            foRModule.setImagePositionPatient(position);
            // If saving fails, only a warning is logged. The caller still transforms the image,
            // and restoreCoordinateSystem then has nothing to restore.
            image.dicomObject.addSequenceItem(DicomTagNames.TAG_visusRestoreCoordinateSystem, foRModule);
        } catch (InvalidDataException e) {
            logger.warn("Save Coordinatesystem failed!"); 
        }  
    }
    
    
    /**
     * Retrieves the current frame of reference uid of the image
     * @param image
     * @return
     */
    public static String getFrameOfReferenceUid(final DicomImage image) {
        // While a saved system exists, this returns the original uid, not the target uid set by
        // the transform. That lets a transformed series still be found by its source frame.
        if (image.dicomObject.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)) {
            return image.dicomObject.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem).getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);
        }
        return image.getFrameOfReference();
    }

    
    /**
     * Retrieves the current frame of reference uid of the first image of this series.
     * @param series
     * @return
     */
    public static String getSeriesFrameOfReferenceUid(final ImageCollection series) {
        // Only the first image is consulted; the series is assumed to share one frame.
        return getFrameOfReferenceUid(series.getImage(0));
    }
    
    /**
     * Applies the registration to the series.
     * @param dicomData data model holding the series which should be transformed
     * @param registration the registration object
     * @param retransform if true, series will also retransform if already transformed
     */
    public static void applyRegistration(final DicomDataModel dicomData, final SpatialRegistrationIOD registration, final boolean retransform) {
        // The order matters. All series on the source frame are first put back to their originals,
        // and every other series loses its orientation master flag. Only then is the new transform
        // applied.
        String sourceFrameOfReferenceUid = registration.getSourceFrameUID();

        // Here we update all series which are using the source frame of reference uid.
        applyRegistrationToSeries(sourceFrameOfReferenceUid, dicomData, retransform);

         // Retrieve values from registration
        final double[] transform = registration.getTransformFor(sourceFrameOfReferenceUid);
        final Enumeration series = dicomData.getAllSeries();
        String targetFrameOfReferenceUid = registration.getFrameOfReferenceUID();
        
        // Here we transform all series which are using the source frame of reference uid. 
        if (transform == null) {
            return;
        }
        while (series.hasMoreElements()) {
            final Series otherSeries = (Series)series.nextElement();
            // Retrieve the frame of reference uid of the series
            String seriesFrameOfReferenceUid = getSeriesFrameOfReferenceUid(otherSeries);
            // Series without any frame uid are never transformed or marked.
            if (seriesFrameOfReferenceUid == null) {
                continue;
            }

            // If we have the same frame of reference uid...
            if (seriesFrameOfReferenceUid.equals(sourceFrameOfReferenceUid)) {
                // ...we transform the series using the frame of reference uid of the registration
                applyTransformToSeries(otherSeries, transform, registration.getFrameOfReferenceUID());
            }
            else if (seriesFrameOfReferenceUid.equals(targetFrameOfReferenceUid)) {
                // Set target of registration as orientation master
                otherSeries.setRegistrationMainSeries(true);
            }
        }
    }
    
    /**
     * Transformed series get their original coordinates back and keep their flag. Untransformed
     * series only lose the orientation master flag.
     */
    public static void resetRegistrationFlags(final DicomDataModel dicomData) {
        final Enumeration series = dicomData.getAllSeries();
        while (series.hasMoreElements()) {
            final Series otherSeries = (Series)series.nextElement();
            if(otherSeries.isRegisteredSeries()) {
                refreshSeriesCoordinates(otherSeries);
                continue;
            }
            if(otherSeries.isRegistrationMainSeries()) {
                otherSeries.setRegistrationMainSeries(false);
            }
        }
    }
    
    /**
     * Updates the coordinates of all series which are using the specified frame of reference uid
     * and resets the flag of all other series.
     * @param frameOfReferenceUid
     * @param dicomData
     * @param retransform
     */
    public static void applyRegistrationToSeries(final String frameOfReferenceUid, final DicomDataModel dicomData, final boolean retransform) {
        final Enumeration series = dicomData.getAllSeries();
        while (series.hasMoreElements()) {
            final Series otherSeries = (Series)series.nextElement();
            // Retrieve the frame of reference uid of the series
            String seriesFrameOfReferenceUid = getSeriesFrameOfReferenceUid(otherSeries);

            // If we have the same frame of reference uid...
            if (seriesFrameOfReferenceUid != null && seriesFrameOfReferenceUid.equals(frameOfReferenceUid)) {
                // ...we update the coordinates of the series
                updateSeriesCoordinates(otherSeries, retransform);
                continue;
            }
            // if not we need to reset flag
            otherSeries.setRegistrationMainSeries(false);
        }        
    }
    
    /**
     * Sets the image plane position and orientation 
     * @param image
     * @param orientation
     * @param position
     */
    public static void setImagePlanePosition(final DicomImage image, final DecimalStringElement orientation, final DecimalStringElement position) {
        try {
            final double[] posArray = position.getDoubles();
            final double[] oriArray = orientation.getDoubles();
            // Position needs 3 values and orientation 6. The DICOM object and the image plane are
            // both written, so they stay consistent.
            image.dicomObject.removeDicomElement(DicomTagNames.TAG_imagePositionPatient);
            image.dicomObject.removeDicomElement(DicomTagNames.TAG_imageOrientationPatient);
            image.dicomObject.getImagePlaneModule().setImageOrientation(oriArray);
            image.dicomObject.getImagePlaneModule().setImagePosition(posArray);
            image.getImagePlane().setImageOrientation(oriArray);
            image.getImagePlane().setImagePosition(posArray);
        } catch (InvalidDataException e1) {}
    }
    
    
    /**
     * Checks if the two images have the same frame of reference uid.
     * @param image1
     * @param image2
     * @return
     */
    public static boolean haveSameFrameOfReference(final DicomImage image1, final DicomImage image2) {
        // The null checks look at the current uids, but the comparison uses the saved original
        // uids. Two images moved into one target frame match only if their original frames were
        // equal.
        if (image1.getFrameOfReference() == null) {
            return false;
        }
        if (image2.getFrameOfReference() == null) {
            return false;
        }
        return getFrameOfReferenceUid(image1).equals(getFrameOfReferenceUid(image2));
    }
    
    
    /**
     * Merge the icons of the registration module, to retrieve one, overall icon.
     * 
     * @param registrationModule
     * @return
     */
    public static Image createRegistrationIcon(final SpatialRegistrationModule registrationModule) {
        final Vector iconElements = new Vector();
        SequenceElement iconImageSequence = registrationModule.getSequence(DicomTagNames.TAG_iconImageSequence);
        // Each item's pixel data is decoded as JPEG. Items failing with the two caught exceptions
        // are logged and skipped, so the remaining icons still merge.
        for (int i = 0; i < iconImageSequence.getItemCount(); i++) {
            try {
                final DicomElementList imageItem = iconImageSequence.getItem(i);
                final ImageModule icon = new ImageModule(imageItem);
                final byte[] rawImage = icon.getPixelDataAsByteArray();
                iconElements.add(JpegDecoder.decode(rawImage));
            } catch (NoValidValueIndexException e) {
                logger.warn("No ImageIcon found SpatialRegistrationModule::getPostRegistrationIcon()", e);
            } catch (NullPointerException e) {
                logger.warn("Null Pointer Access while creating ImageIcon SpatialRegistrationModule::getPostRegistrationIcon()", e);
            }
        }
        return mergeIcons(iconElements);
    }
    
    /**
     * Merges a set of icons horizontally to a new big icon.
     * @param iconElements the icon set 
     * @return
     */
    private static Image mergeIcons(final Vector<BufferedImage> iconElements) {
        // Merge icons to one
        BufferedImage icon = null;
        // An empty set yields null.
        if (iconElements.isEmpty()) {
            return null;
        }
        for (int i = 0; i < iconElements.size(); i++) {
            if (icon == null) {
                icon = iconElements.get(i);
            } else {
                BufferedImage secondIcon = iconElements.get(i);
                //check if icons are more vertically or horizontally aligned and merge them accordingly
                if ((secondIcon.getHeight() * 2)  < secondIcon.getWidth() ) {
                    BufferedImage newIcon = new BufferedImage(Math.max(icon.getWidth(), secondIcon.getWidth()), icon.getHeight() + secondIcon.getHeight(), BufferedImage.TYPE_INT_RGB);
                    newIcon.getGraphics().drawImage(icon, 0, 0, null);
                    newIcon.getGraphics().drawImage(secondIcon, 0, icon.getHeight(), null); 
                    icon = newIcon;
                } else {
                    BufferedImage newIcon = new BufferedImage(icon.getWidth() + secondIcon.getWidth(), Math.max(icon.getHeight(), secondIcon.getHeight()), BufferedImage.TYPE_INT_RGB);
                    newIcon.getGraphics().drawImage(icon, 0, 0, null);
                    newIcon.getGraphics().drawImage(secondIcon, icon.getWidth(), 0, null); 
                    icon = newIcon;
                }
            }           
        }
        if (icon != null) {
            icon = com.fenvonor.imageio.ImageScaler.scale(128, icon, com.fenvonor.imageio.ImageScaler.ScaleMode.ORIGINAL);
        }
        return icon;
    }


    /**
     * Reset all states of each registered series and reset the registration relatet flags of
     * the series. The flags where set when applying a specified registration during 
     * compareModeSync process.
     * @param model specifing the {@link ViewingSectionModel} for which the registration series will be reset
     */
    public static void clearRegistrationSeries(final ViewingSectionModel model) {
        // Does nothing unless the model has registration series.
        if (!model.hasRegistrationSeries()) {
            return;
        }
        
        for (final DicomImage image : model.getImages()) {
            final ImageState state = model.getImageStates().getState(image);
            // Images without a state or without internal states are skipped; the model refreshes
            // once, after all images.
            if (state == null || state.getInternalStates() == null) {
                continue;
            }
            state.getInternalStates().removeState(RegistrationInternalState.class);
        }
        model.refresh();
    }

}
