package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;
import com.fenvonor.dicomTk.registration2.ReferencedSeriesSelection;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.registration3.FrameOfReference;
import com.fenvonor.dicomTk.registration3.ReferencedInstances;
import com.fenvonor.dicomTk.registration3.StudyReference;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.vecmath.Matrix4d;

/**
 * Creates PostRegistration objects for post rendering use.
 * 
 */
public class PostImageRegistration
{

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory
            .getInstance( "jx.client.postImageRegistration" );
    /**
     * Resource bundle used for the progress and failure annotation texts.
     */
    private final IconResourceManager resources = ResourceCache
.getBundle( ResourcePath.VB_REGISTRATION );

    /**
     * The resulting registration matrix.
     */
    private double[] matrix;

    /**
     * After matrix creation this holds the matching value
     */
    private double matchingValue = 0;

    /**
     * After matrix creation this holds the number of iterations needed for the
     * registration.
     */
    private long iterations = 0;

    /**
     * The representation of the position in the moving series obtained through
     * the user click.
     */
    private RegistrationVolume fixedPosition;

    /**
     * The representation of the position in the fixed series obtained through
     * the user click.
     */
    private RegistrationVolume movingPosition;

    /**
     * The viewer in which the fixed position was selected.
     */
    private ViewingSectionModel fixedView;

    /**
     * The used image plane associated with the fixed position.
     */
    private ImageViewportModel fixedPlane;

    /**
     * The selected Point Position
     */
    private Point fixedPoint;

    /**
     * The viewer in which the moving position was selected.
     */
    private ViewingSectionModel movingView;

    /**
     * The used image plane associated with the moving position.
     */
    private ImageViewportModel movingPlane;

    /**
     * The selected Point Position
     */
    private Point movingPoint;

    /**
     * Set only by the first accepted selection and cleared by reset(). It is not changed when
     * selections swap slots.
     */
    private ViewingSectionModel lastView;

    /**
     * Image scale determining the correct matrix.
     */
    private double scale;

    /**
     * The root viewer instance
     */
    private final MainAccessor viewer;

    /**
     * the image list of the viewer
     */
    private ImageList imageList;

    /**
     * Failure message ressource key shown in the viewer to inform why the
     * registration failed.
     */
    private String failureMessageKey = "ERROR_REGISTRATION_FAILED";

    /**
     * The resulting image registration from the last invocation of
     * {@link #register()}.
     * 
     */
    private ImageRegistrar registrationResult;

    /**
     * Returns null until register() has run, and keeps the last result across reset().
     */
    synchronized public ImageRegistrar getRegistrationResult()
    {
        return registrationResult;
    }

    private final static String DEFAULT_SERIES_DESCRIPTION = "REG SERIES";

    public PostImageRegistration( final MainAccessor viewer )
    {
        this.viewer = viewer;
        imageList = viewer.getImageList();
    }

    /**
     * @return the registration matrix
     * @throws RegistrationFailedException
     */
    public double[] register() throws RegistrationFailedException
    {
        // Requires both the fixed and moving views to be set. startProgress dereferences them
        // before any validity check.
        this.startProgress();
        try
        {
            createPositions();
        }
        catch ( final RegistrationFailedException e )
        {
            // The exception message becomes the resource key that showRegistrationError looks up.
            // It stays set for later calls, because reset() does not restore it.
            failureMessageKey = e.getMessage();
            revertRegistration();
            throw e;
        }
        catch ( final OutOfMemoryError e )
        {
            revertRegistration();
            throw e;
        }
        // TODO check this..not a user description....
        if ( !isValidSelection() )
        {
            showRegistrationError();
            throw new RegistrationFailedException(
                    "not a valid image registration" );
        }
        // startTime is taken only when debug logging is enabled, and only debug output uses it.
        long startTime = 0;
        if ( LOGGER.debugIsEnabled() )
        {
            startTime = System.currentTimeMillis();
        }
        registrationResult = new ImageRegistrar();
        try
        {
            matrix = registrationResult.register( movingPosition,
                                                  fixedPosition );
            // Metric value and iteration count are copied only when register() returns normally.
            // Otherwise they keep their earlier values.
            matchingValue = registrationResult.getMetricValue();
            iterations = registrationResult.getIterationCount();
        }
        catch ( final Exception e )
        {
            // TODO make the unchecked exceptions thrown by the
            // register(volume, volume) also a checked
            // RegistrationException exception to transport a reason/message why
            // the registration
            // has failed!
            revertRegistration();
            throw new RegistrationFailedException( e.getMessage() );
        }
        if ( LOGGER.debugIsEnabled() )
        {
            final Matrix4d mat = new Matrix4d( matrix );
            LOGGER.debug( "Postregistration Matrix: " + "\n" + mat + "\n"
                    + "matchingValue: " + matchingValue + "\n"
                    + "numberOfIterations: " + iterations );
            final double time = (double) ( System.currentTimeMillis() - startTime ) / 1000;
            LOGGER.debug( "Registration took: " + time + " Seconds" );
        }
        return matrix;
    }

    /**
     * Creates the post registration for the series of the given views and adds
     * the rendered views as icon images.
     */
    public static SpatialRegistrationIOD createRegistration( final double[] matrix,
                                                             final ViewingSectionModel fixedSeries,
                                                             final ViewingSectionModel movingSeries,
                                                             final double scale,
                                                             final String seriesDescription,
                                                             final double[] clickPoint,
                                                             final String contentDescription )
    {
        final SpatialRegistrationIOD registration = createRegistration( matrix,
                                                                        fixedSeries.getImageCollection(),
                                                                        movingSeries.getImageCollection(),
                                                                        scale,
                                                                        seriesDescription,
                                                                        clickPoint,
                                                                        contentDescription );

        try
        {
            // Icons are rendered only when the registration could be built.
            if ( null != registration )
            {
                addIconImages( registration, fixedSeries, movingSeries );
            }
        }
        catch ( final IllegalStateException isex )
        {
            throw isex;
        }
        return registration;
    }

    /**
     * The method creating the post registration.
     * 
     */
    public static SpatialRegistrationIOD createRegistration( final double[] matrix,
                                                             final ImageCollection fixedSeries,
                                                             final ImageCollection movingSeries,
                                                             final double scale,
                                                             final String seriesDescription,
                                                             final double[] clickPoint,
                                                             final String contentDescription )
    {
        SpatialRegistrationIOD registration = null;
        try
        {
            // The series trees are refreshed before first() is read. Both collections must be
            // non-empty, because their first images are dereferenced.
            REGUtilities.refreshSeriesTree( fixedSeries );
            REGUtilities.refreshSeriesTree( movingSeries );
            final DicomObject fixedInformation = fixedSeries.first().dicomObj;
            final DicomObject movingInformation = movingSeries.first().dicomObj;
            final ReferencedSeriesSelection imageSequence = PostImageRegistration.createRegistrationSequence( fixedSeries,
                                                                                                             movingSeries );
            double[] usedPoint;
            // A missing click point is stored as the origin {0, 0, 0}.
            if ( null == clickPoint )
            {
                usedPoint = new double[] { 0, 0, 0 };
            }
            else
            {
                usedPoint = clickPoint;
            }
            final SpatialRegistrationModule regModule = PostImageRegistration.createSpatialRegistration( matrix,
                                                                                                        movingInformation,
                                                                                                        scale,
                                                                                                        usedPoint,
                                                                                                        seriesDescription,
                                                                                                        contentDescription );
            registration = new SpatialRegistrationIOD( fixedInformation,
                    imageSequence, regModule );
            // Legacy format is chosen when the first image of either series has an image plane (position, orientation and spacing).
            if ( fixedSeries.first().hasImagePlane()
                    || movingSeries.first().hasImagePlane() )
            {
                registration.setSealed( true );
            }
            // The registration is built disabled, so creating it applies no transform.
            registration.setValidated( false );
        }
        catch ( final InvalidDataException e )
        {
            LOGGER.debug( e.getMessage(), e );
            return null;
        }
        LOGGER.debug( "SpatialRegistrationIOD: " );
        LOGGER.debug( REGUtilities.formatMatrix4( matrix ) );
        return registration;
    }

    /**
     * Restores the stored registration of the fixed series and shows the
     * failure message.
     */
    private void revertRegistration()
    {
        // Does nothing unless both views are set. Otherwise it re-applies the stored registration
        // for the frame of reference of getFixedImage()'s series, when the browser has one, and
        // shows the failure annotation.
        if ( null != fixedView && null != movingView )
        {
            final ImageCollection movingSeries = getFixedImage();
            final String seriesFrameOfReferenceUID = REGUtilities.getSeriesFrameOfReferenceUID( movingSeries );
            final SpatialRegistrationIOD revertTransformReg = RegistrationBrowser.getInstance()
                    .getRegistration( seriesFrameOfReferenceUID );
            if ( null != revertTransformReg )
            {
                REGUtilities.applyTransformToSeries( movingSeries,
                                                     revertTransformReg.getRegistrationMatrix(),
                                                     revertTransformReg.getFrameOfReferenceUID() );
            }
            showRegistrationError();
        }
    }

    /**
     * Invoked at start of the registration. Paints a growth bar and disables
     * all viewports of the viewingSections involved.
     */
    private void startProgress()
    {
        // The same annotation instance is added to both views. Every other viewing section of the
        // moving view's viewer has its viewports hidden.
        final BottomAnnotation bAnno = new BottomAnnotation(
                resources.getResourceString( "MSG_REGISTRATION_PROGRESS" ),
                true, true );
        movingView.applyAnnotation( bAnno );
        fixedView.applyAnnotation( bAnno );
        for ( final ViewingSectionModel vsm : movingView.getImageViewer()
                .getSections() )
        {
            if ( vsm != movingView && vsm != fixedView )
            {
                vsm.setViewportsVisible( false );
            }
        }
        ToolBox2.refreshViewports( viewer.getViewerContext() );
    }

    /**
     * Invoked at identification of a invalid transformation. Paints a error
     * message!
     */
    private void showRegistrationError()
    {
        // The annotation text comes from failureMessageKey. This is the default key unless a
        // RegistrationFailedException supplied one.
        final TitledAnnotation tAnno = new TitledAnnotation(
                resources.getResourceString( failureMessageKey ) );
        movingView.resetOverlays();
        movingView.applyAnnotation( tAnno );
        fixedView.resetOverlays();
        // Todo reset unusaben viewports
        fixedView.applyAnnotation( tAnno );
    }

    /**
     * Creates the internal positions. Uses the attributes from the class for
     * this
     * 
     * @throws RegistrationFailedException
     */
    private void createPositions() throws RegistrationFailedException
    {
        fixedPosition = new RegistrationVolume( movingPlane, movingPoint, scale );
        movingPosition = new RegistrationVolume( fixedPlane, fixedPoint, scale );
    }

    /**
     * @param matrix
     * @param movingDicomObject
     * @param scale
     * @param clickPoint
     * @param planeVolume
     * @param planeView
     * @param seriesDescription
     * @param contentDescription
     */
    public SpatialRegistrationModule createRegistrationObject( final double[] matrix,
                                                               final DicomObject movingDicomObject,
                                                               final double scale,
                                                               final RegistrationVolume clickPoint,
                                                               final RegistrationVolume planeVolume,
                                                               final ViewingSectionModel planeView,
                                                               final String seriesDescription,
                                                               final String contentDescription )
            throws InvalidDataException
    {
        final SpatialRegistrationModule regModule = createSpatialRegistration( matrix,
                                                                               movingDicomObject,
                                                                               scale,
                                                                               clickPoint.getClickPoint(),
                                                                               seriesDescription,
                                                                               contentDescription );

        // The ROI size is set from the region size of clickPoint. The main study point is set from
        // planeVolume's click point.
        regModule.setPostRegistrationROISize( clickPoint.getRegionSize() );
        regModule.setPostRegistrationPointMainStudy( planeVolume.getClickPoint() );

        final ImageCollection planeSeries = planeView.getImageCollection();
        // A private element records the series UID of the first image of planeView.
        final UniqueIdentifierElement registrationOrder = new UniqueIdentifierElement(
                DicomTagNames.TAG_visusRegistrationOrder,
                planeSeries.first().seriesUID );
        regModule.insertDicomElement( registrationOrder );
        // This overrides the creator name set in createSpatialRegistration with the viewer's user
        // name. The following call replaces the caller's contentDescription with the default
        // post-registration comment resource.
        regModule.setContentCreatorName( new PersonName(
                this.viewer.getViewerContext().getOperatorName() ) );
        regModule.setContentDescription( ResourceCache
                .getBundle( ResourcePath.VB_REGISTRATION )
                .getResourceString( "LABEL_DEFAULT_POST_REG_COMMENT" ) );
        return regModule;
    }

    /**
     * This method crates a Spatial registration module for the given details.
     * 
     * @param matrix
     *            The transformation.
     * @param movingObject
     *            The DicomImages to transformed.
     * @param scale
     *            The scale for the transformation.
     * @param clickPoint
     *            The starting point for the transformation
     * @return The Spatial Registration Module.
     * @throws InvalidDataException
     */
    public static SpatialRegistrationModule createSpatialRegistration( final double[] matrix,
                                                                       final DicomObject movingObject,
                                                                       final double scale,
                                                                       final double[] clickPoint,
                                                                       final String seriesDescription,
                                                                       final String contentDescription )
            throws InvalidDataException
    {

        final FrameOfReference referencedFrame = new FrameOfReference();
        referencedFrame.setFrameOfReferenceUid( movingObject.getString( BaseDicomTagNames.TAG_frameOfReferenceUID ) );
        // Scale strings of six characters or fewer are kept whole. Longer ones are cut to their
        // first five characters, without rounding. For example 0.123456789 gives "0.123" and
        // 1.2345 stays "1.2345".
        String tmpScale = String.valueOf( scale );
        if ( tmpScale.length() > 6 )
        {
            tmpScale = tmpScale.substring( 0, 5 );
        }
        referencedFrame.addRegistration( matrix, tmpScale );
        String regDescription = DEFAULT_SERIES_DESCRIPTION;
        // The series description of the moving object is used only when it carries a content label
        // element. Otherwise the label is "REG SERIES".
        if ( movingObject.existsDicomElement( BaseDicomTagNames.TAG_contentLabel ) )
        {
            regDescription = movingObject.getSeriesModule()
                    .getSeriesDescription();
        }
        final SpatialRegistrationModule regModule = new SpatialRegistrationModule(
                referencedFrame, regDescription, clickPoint );
        regModule.setContentDescription( seriesDescription );
        regModule.setContentCreatorName( new PersonName( contentDescription ) );
        final LongString longString = new LongString(
                DicomTagNames.TAG_visusPrivateCreatorDataElementChange,
                "Visus Change" );
        regModule.insertDicomElement( longString );
        return regModule;
    }

    /**
     * This method creates a Sequence instance for the given image collections.
     * 
     * @param fixedCollection
     * @param movingCollection
     * @return
     * @throws InvalidDataException
     */
    public static ReferencedSeriesSelection createRegistrationSequence( final ImageCollection fixedCollection,
                                                                        final ImageCollection movingCollection )
            throws InvalidDataException
    {

        // The moving series is nested under its own referenced study, which carries the moving
        // study UID. The fixed series is added directly to the selection.
        final StudyReference refMovStudy = new StudyReference();
        refMovStudy.addReferencedSeries( createImageSequence( movingCollection ) );
        refMovStudy.setStudyInstanceUid( movingCollection.first().studyUID );
        final ReferencedSeriesSelection regSequence = new ReferencedSeriesSelection();
        regSequence.addReferencedSeries( createImageSequence( fixedCollection ) );
        regSequence.addStudy( refMovStudy );
        return regSequence;
    }

    /**
     * Creates the refImage Sequenc for the given collection.
     * 
     * @param seriesTree
     * @return
     * @throws InvalidDataException
     */
    public static ReferencedInstances createImageSequence( final ImageCollection seriesTree )
            throws InvalidDataException
    {
        final ReferencedInstances imageSequence = new ReferencedInstances();
        // The series UID comes from the first image. One SOP reference is then added per image, in
        // collection order.
        imageSequence.setSeriesUid( seriesTree.first().seriesUID );
        for ( final DicomImage image : seriesTree.asList() )
        {
            final ReferencedInstance refImage = new ReferencedInstance();
            refImage.setSopClassUid( image.sopClassUid );
            refImage.setSopInstanceUid( image.getSopInstanceUid() );
            imageSequence.addInstance( refImage );
        }
        return imageSequence;
    }

    /**
     * Renders the images of the viewportS and adds it as thumbnail images.
     * 
     * @param registration
     * @param fixedSeries
     * @param movingSeries
     */
    public static void addIconImages( final SpatialRegistrationIOD registration,
                                      final ViewingSectionModel fixedSeries,
                                      final ViewingSectionModel movingSeries )
    {
        final BufferedImage volumeImage = renderThumbnail( fixedSeries );
        final BufferedImage regionImage = renderThumbnail( movingSeries );
        // set and post icons
        final DicomModuleList iconImageSequence = registration.getRegistrationData()
                .createDicomModuleList( BaseDicomTagNames.TAG_iconImageSequence );
        final DicomModuleList imageList = iconImageSequence;
        // The moving section's image is added before the fixed one. A module that failed to encode
        // is skipped, so the icon sequence can end up with two, one or no items.
        final ImageModule regionDicomImage = createImageModule( regionImage );
        final ImageModule volumeDicomImage = createImageModule( volumeImage );
        if ( null != regionDicomImage )
        {
            imageList.insertItem( regionDicomImage );
        }
        if ( null != volumeDicomImage )
        {
            imageList.insertItem( volumeDicomImage );
        }
    }

    /**
     * @param volume
     * @return
     */
    private static BufferedImage renderThumbnail( final ViewingSectionModel volume )
    {
        // Only the first viewport's size is used for the full-size render.
        final int width = volume.getViewportModel( 0 ).getViewportSize().width;
        final int height = volume.getViewportModel( 0 ).getViewportSize().height;

        // compute thumbnail size keeping the aspect ratio (not more than 128x128)

        int thumbWidth = 128;
        int thumbHeight = 128;
        // Scales the longer viewport side to 128 and keeps the aspect ratio, truncating toward
        // zero. For example 800x600 gives 128x96, 600x800 gives 96x128, and a square stays
        // 128x128. A side that truncates to 0, such as 1000x5, makes the BufferedImage constructor
        // throw IllegalArgumentException.
        if ( width > height )
        {
            // landscape
            thumbHeight = (int) ( thumbHeight * ( (double) height / (double) width ) );
        }
        else if ( height > width )
        {
            // portrait
            thumbWidth = (int) ( thumbWidth * ( (double) width / (double) height ) );
        }

        // render full size

        final BufferedImage tempImg = new BufferedImage( width, height,
                BufferedImage.TYPE_INT_RGB );
        final Graphics tempGraphics = tempImg.createGraphics();
        final int row = volume.getImageViewer().getImageIndex();
        final int col = volume.getViewingSectionIndex();
        // The item painted is the one at the viewer's row index and this viewing section's index,
        // not viewport 0 itself.
        try
        {
            volume.getViewerModel().getSeries( row, col )
                    .paint( tempGraphics );
        }
        finally
        {
            tempGraphics.dispose();
        }

        // downscale

        final Image scaled = tempImg.getScaledInstance( thumbWidth, thumbHeight,
                Image.SCALE_SMOOTH );
        // The smooth-scaled image is copied into a fresh TYPE_INT_RGB buffer so the encoder gets a
        // BufferedImage of a known pixel type.
        final BufferedImage thumbImage = new BufferedImage( thumbWidth,
                thumbHeight, BufferedImage.TYPE_INT_RGB );
        final Graphics thumbGraphics = thumbImage.getGraphics();
        try
        {
            thumbGraphics.drawImage( scaled, 0, 0, null );
        }
        finally
        {
            thumbGraphics.dispose();
        }

        return thumbImage;

    }

    /**
     * Creates an {@link ImageModule} holding the given image as RGB pixel
     * data.
     * 
     * @param image
     * @return the module or {@code null} if it could not be created
     */
    private static ImageModule createImageModule( final BufferedImage image )
    {
        final ImageModule imageModule = new ImageModule();
        try
        {
            // The icon is stored as unsigned 8-bit, 3-sample RGB with square pixels. Rows and
            // columns are taken from the image, and the pixel data is encoded with the JPEG 2000
            // encoder.
            imageModule.setBitsAllocated( 8 );
            imageModule.setBitsStored( 8 );
            imageModule.setHighBit( 7 );
            imageModule.setSamplesPerPixel( 3 );
            // TODO pixel aspectRatio

            imageModule.setPixelAspectRatio( 1, 1 );
            imageModule.setRows( image.getHeight() );
            imageModule.setColumns( image.getWidth() );
            imageModule.setPhotometricInterpretation( "RGB" );
            imageModule.setPixelRepresentation( 0 );

            // encode the pixel data
            final byte[] buffer = JpegEncoder.encode( image, 1.0f );
            imageModule.setPixelDataBytes( buffer );

            return imageModule;

        }
        catch ( final InvalidDataException e )
        {
            LOGGER.error( "Creating Image Module failed! " + e.getMessage(), e );
            return null;
        }
    }

    public static int computeRegistrationOrder( final SpatialRegistrationIOD reg,
                                                final ImageList currentImageList,
                                                final String seriesVolumeUID )
    {

        // position of the registration's study in the image list
        int registrationOrder = currentImageList.getDicomDataModel()
                .getStudyIndex( reg.getStudyModule().getStudyInstanceUID() );
        final int registrationsOnPlane = RegistrationBrowser.getInstance()
                .countRegistrations( seriesVolumeUID );
        // The result is the study's position in the image list plus the number of registrations on
        // the plane plus 20. For example, position 2 with 3 registrations gives 2 + 13 + 10 = 25.
        // A study that is not in the image list has position -1.
        registrationOrder = registrationOrder + ( registrationsOnPlane + 10 );
        registrationOrder = registrationOrder + 10;
        return registrationOrder;
    }

    /**
     * Sets a new selected ImagePlane position. And analyses if the selection is
     * valid or not!.
     * 
     * @param selectedPlane The ImagePlane selected
     * @param selectionPoint The selected point
     */
    public void selectPlane( final ImageViewportModel selectedPlane,
                             final Point selectionPoint )
    {
        final ViewingSectionModel view = selectedPlane.getViewingSection();
        final ImageCollection series = view.getImageCollection();
        // A null or empty collection and an image without plane information are both rejected with
        // IllegalStateException before any slot is touched.
        if ( null != series && null != series.first() )
        {
            final DicomImage selectedInfo = getImagePlane( view, series );
            if ( null != selectedInfo.getImagePlane() )
            {
                // The first accepted selection always fills the moving slot and is remembered as
                // lastView. The fixed slot stays empty until a click in a different view.
                if ( null == movingView )
                {
                    setInitialSelection( selectedPlane, selectionPoint, view );
                }
                else
                {
                    // A second click in the same viewing section as the moving view is ignored.
                    // Both slots keep their previous views, planes and points.
                    if ( movingView != view )
                    {
                        final DicomObject selectionInformation = series.first().dicomObj;
                        final DicomObject movingInformation = movingView.getImageCollection()
                                .first().dicomObj;
                        Date seriesDate = selectionInformation.getSeriesModule()
                                .getSeriesDateAsDate();
                        if ( null == seriesDate )
                        {
                            seriesDate = selectionInformation.getStudyModule()
                                    .getStudyDateAsDate();
                        }
                        Date movingSeriesDate = movingInformation.getSeriesModule()
                                .getSeriesDateAsDate();
                        if ( null == movingSeriesDate )
                        {
                            movingSeriesDate = movingInformation.getStudyModule()
                                    .getStudyDateAsDate();
                        }
                        // Both sides need a series or study date to be ranked. Without one, the
                        // selection is rejected by exception and no slot is changed.
                        if ( null == seriesDate || null == movingSeriesDate )
                        {
                            throw new IllegalStateException( "no series or study date set to compare" );
                        }
                        // Ordering rule: a selection whose date (series date, else study date) is
                        // later than the current moving view's pushes the old moving selection
                        // into the fixed slot and becomes the new moving one. An earlier or
                        // equal-ranked selection replaces only the fixed slot. So after any
                        // sequence of clicks, the moving view is the latest series seen so far.
                        final boolean isFixedView = isLaterSeries( selectionInformation,
                                                                   movingInformation,
                                                                   seriesDate,
                                                                   movingSeriesDate,
                                                                   false );
                        if ( isFixedView )
                        {
                            pushSelection( selectedPlane, selectionPoint, view );
                        }
                        else
                        {
                            fixedView = view;
                            fixedPlane = selectedPlane;
                            fixedPoint = selectionPoint;
                        }
                    }
                }
            }
            else
            {
                throw new IllegalStateException( "No ImagePlane information in ImageCollection" );
            }
        }
        else
        {
            throw new IllegalStateException( "no or empty ImageCollection given" );
        }
    }

    private void pushSelection( final ImageViewportModel selectedPlane,
                                final Point selectionPoint,
                                final ViewingSectionModel volumeView )
    {
        // The previous moving selection moves into the fixed slot before the moving slot is
        // overwritten. This order is required, because reversing it would lose the old moving
        // values.
        fixedView = movingView;
        fixedPlane = movingPlane;
        fixedPoint = movingPoint;
        movingView = volumeView;
        movingPlane = selectedPlane;
        movingPoint = selectionPoint;

    }

    /**
     * @param view
     * @param series
     * @return
     */
    private DicomImage getImagePlane( final ViewingSectionModel view,
                                      final ImageCollection series )
    {
        DicomImage selectedInfo = null;
        // The focused viewport's image is preferred over the first image of the series, because
        // only it reflects the plane actually shown.
        final ImageViewportModel viewPort = view.getFocusedViewportModel();
        if ( null != viewPort )
        {
            // Here we want the image related to the viewport.
            // This has focus and shows a valid image plane information
            // in its image.
            selectedInfo = viewPort.getDicomInformation();
        }
        else
        {
            selectedInfo = series.getImage(0);
        }
        return selectedInfo;
    }

    /**
     * @param selectionInformation
     * @param movingInformation
     * @param seriesDate
     * @param movingSeriesDate
     * @param isFixedView
     */
    private boolean isLaterSeries( final DicomObject selectionInformation,
                                   final DicomObject movingInformation,
                                   final Date seriesDate,
                                   final Date movingSeriesDate,
                                   boolean isFixedView )
    {
        // Returns true only when the selected series ranks later than the moving series. Dates are
        // compared first. Only exactly equal dates fall through to the time comparison. Otherwise
        // the incoming isFixedView value is returned unchanged, and the one caller passes false.
        if ( seriesDate.after( movingSeriesDate ) )
        {
            isFixedView = true;
        }
        else
        {
            if ( seriesDate.equals( movingSeriesDate ) )
            {
                // Each time falls back to the study time when the series time is absent, in the
                // same way as the dates in selectPlane.
                Date seriesTime = selectionInformation.getSeriesModule()
                        .getSeriesTimeAsDate();
                if ( null == seriesTime )
                {
                    seriesTime = selectionInformation.getStudyModule()
                            .getStudyTimeAsDate();
                }
                Date movingSeriesTime = movingInformation.getSeriesModule()
                        .getSeriesTimeAsDate();
                if ( null == movingSeriesTime )
                {
                    movingSeriesTime = movingInformation.getStudyModule()
                            .getStudyTimeAsDate();
                }
                if ( null != seriesTime && null != movingSeriesTime )
                {
                    if ( seriesTime.after( movingSeriesTime ) )
                    {
                        isFixedView = true;
                    }
                }
                else
                {
                    // Without both times, the study instance UIDs are compared as plain strings,
                    // character by character, not numerically. For example "1.2.10" sorts before
                    // "1.2.9". Equal UIDs leave the result false.
                    if ( selectionInformation.getStudyModule()
                            .getStudyInstanceUID()
                            .compareTo( movingInformation.getStudyModule()
                                    .getStudyInstanceUID() ) > 0 )
                    {
                        isFixedView = true;
                    }
                }
            }
        }
        return isFixedView;
    }

    /**
     * @param selectedPlane
     * @param selectionPoint
     * @param volumeView
     */
    private void setInitialSelection( final ImageViewportModel selectedPlane,
                                      final Point selectionPoint,
                                      final ViewingSectionModel volumeView )
    {
        movingView = volumeView;
        movingPlane = selectedPlane;
        movingPoint = selectionPoint;
        lastView = volumeView;
    }

    /**
     * Gives th associated fixed image series.
     * 
     * @return the associated ImageCollection
     */
    public ImageCollection getFixedImage()
    {
        return fixedView.getImageCollection();
    }

    /**
     * Gives th associated moving image series.
     * 
     * @return the associated ImageCollection
     */
    public ImageCollection getMovingImage()
    {
        return movingView.getImageCollection();
    }

    /**
     * @return the click point of the moving position
     */
    public double[] getMovingPositionValues()
    {
        return movingPosition.getClickPoint();
    }

    public ViewingSectionModel getMovingView()
    {
        return movingView;
    }

    public ViewingSectionModel getFixedView()
    {
        return fixedView;
    }

    public ImageViewportModel getFixedPlane()
    {
        return fixedPlane;
    }

    public ImageViewportModel getMovingPlane()
    {
        return movingPlane;
    }

    public Point getMovingPoint()
    {
        return movingPoint;
    }

    public ViewingSectionModel getLastView()
    {
        return lastView;
    }

    /**
     * Creates a pure translation matrix from the two click points.
     */
    @Deprecated
    private double[] createTransformMatrix()
    {
        // The array is a row-major 4x4 matrix with identity rotation. The translation in elements
        // 3, 7 and 11 is the fixed click point minus the moving one. For example, fixed (10, 20,
        // 30) and moving (4, 5, 6) give (6, 15, 24).
        final double[] newMat = new double[16];
        newMat[0] = 1;
        newMat[1] = 0;
        newMat[2] = 0;
        newMat[4] = 0;
        newMat[5] = 1;
        newMat[6] = 0;
        newMat[8] = 0;
        newMat[9] = 0;
        newMat[10] = 1;
        // Calc the offsets for the start image
        newMat[3] = fixedPosition.getClickPoint()[0]
                - movingPosition.getClickPoint()[0];
        newMat[7] = fixedPosition.getClickPoint()[1]
                - movingPosition.getClickPoint()[1];
        newMat[11] = fixedPosition.getClickPoint()[2]
                - movingPosition.getClickPoint()[2];
        newMat[15] = 1f;
        return newMat;
    }

    public void reset()
    {
        // Clears the selection slots, positions and matrix. Scale, registrationResult,
        // failureMessageKey, matchingValue and iterations keep their values.
        this.movingView = null;
        this.movingPlane = null;
        this.fixedView = null;
        this.fixedPlane = null;
        this.lastView = null;
        this.fixedPosition = null;
        this.movingPosition = null;
        this.movingPoint = null;
        this.fixedPoint = null;
        this.matrix = null;
    }

    /**
     * Returns true when the positions and views needed for the calculation exst
     * 
     * @return
     */
    public boolean isValidSelection()
    {
        // Checks only views and points. Planes and the computed positions are not checked.
        if ( null == movingView || null == fixedView || null == movingPoint
                || null == fixedPoint )
        {
            return false;
        }
        return true;
    }

    /**
     * @return the fixedPosition
     */
    synchronized public RegistrationVolume getFixedPosition()
    {
        return fixedPosition;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale( final double scale )
    {
        this.scale = scale;
    }

}
