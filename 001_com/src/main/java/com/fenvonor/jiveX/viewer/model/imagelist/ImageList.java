package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.annotation.RTPlan;
import com.fenvonor.dicomTk.annotation.RTStructureSet;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.NoMainStudyDefined;
import com.fenvonor.dicomTk.model.PixelDataLoader;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModelRegistry;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;
import com.fenvonor.jiveX.viewer.features.studytag.storage.StudyTagStorage;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Frame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The images loaded into one viewer, held as patients, studies and series in a {@link DicomDataModel}. Each change
 * is announced as an {@link ImageListEvent} to the VB_ImageList event group.
 */
public class ImageList
{
	private static final Logger LOGGER = LoggerFactory.getInstance( "jx.vb.imagelist" );

	private final FunctionPanelManager functionPanelManager;

	/** The data model is a {@link FlavorCache}, which also holds the derived (MPR, VRT, curved MPR, ...) collections of its series. */
	private final FlavorCache dicomDataModel = new FlavorCache();

	/** The images of the list by SOP instance UID, in the order they arrived. */
	private final Map<String, DicomImage> imageMap = Collections.synchronizedMap( new LinkedHashMap<String, DicomImage>() );

	/** Studies older than this many months are reported once when their first image arrives; 0: never. */
	private int warnDialogAge = 0;

	private final Set<String> warnedStudyUids = new HashSet<String>();

	/** The key object documents of the list, in the order they were added, and which of them are selected. */
	private final List<KeyObjectDocumentIOD> keyObjects = new ArrayList<KeyObjectDocumentIOD>();

	private final List<Boolean> keyObjectSelected = new ArrayList<Boolean>();

	/** The image fusion models of the list's series. */
	private final ImageFusionModelRegistry fusionRegistry = new ImageFusionModelRegistry();

	/** The structured reports of the list; made on first use. */
	private SrViewerList srViewerList;

	/** The presentation states of the list's images, as a tree keyed by study, series and instance UID. */
	private final PresentationStateManager stateManager = new PresentationStateManager();

	/** Compares two images of the list by the order they came into it. */
	private final ImageComparator comparator = new ImageComparator( imageMap );

	/**
	 * The number of further presentation states the list takes; nothing in the viewer reserves or frees one, so it
	 * stays at its plain value.
	 */
	private int freeSlots = 0;

	public ImageList( FunctionPanelManager functionPanelManager )
	{
		this.functionPanelManager = functionPanelManager;
	}

	public FunctionPanelManager getFunctionPanelManager()
	{
		return functionPanelManager;
	}

	/**
	 * The frame that shows this viewer's workspace, the parent of the viewer's dialogs; null while the workspace is in
	 * no frame.
	 */
	public JFrame getWindow()
	{
		return (JFrame) SwingUtilities.getAncestorOfClass( JFrame.class, functionPanelManager.getViewer().getMainAccessor().getImageWorkspace() );
	}

	public DicomDataModel getDicomDataModel()
	{
		return dicomDataModel;
	}

	public FlavorCache getFlavorCache()
	{
		return dicomDataModel;
	}

	/**
	 * The main study of the list (the first study that came in), or null while there is none.
	 */
	public Study getActiveStudy()
	{
		try
		{
			return dicomDataModel.getMainStudy();
		}
		catch ( NoMainStudyDefined e )
		{
			return null;
		}
	}

	/**
	 * The images of the list by SOP instance UID (read only).
	 */
	public Map<String, DicomImage> getImageMap()
	{
		return Collections.unmodifiableMap( imageMap );
	}

	/**
	 * The image of the list that shows the given frame (zero based; -1: the whole instance) of the instance with the
	 * given SOP instance UID, e.g. one frame of a multi-frame instance, or null.
	 */
	public DicomImage getImage( String sopInstanceUid, int frame )
	{
		synchronized ( imageMap )
		{
			for ( DicomImage image : imageMap.values() )
				if ( sopInstanceUid.equals( image.getFrameKey() ) && image.getFrameIndex() == frame )
					return image;
		}
		return null;
	}

	/**
	 * Puts a parsed image into the data model and announces it (INSERT, and FIRST_OF_SERIES for the first image of
	 * a series).
	 *
	 * @param parser the parsed image
	 * @param source where the image comes from (e.g. the file system marker or a server name); null keeps the
	 *            image's own
	 * @param sourceReference the caller's reference to the image's origin, or null
	 * @return false if the data model did not take the image
	 */
	public boolean insertImage( DicomParser parser, String source, Object sourceReference )
	{
		DicomImage image = parser.getDicomImage();
		DicomInformation information = image.getImageStateModel().getDicomInformation();
		if ( source != null )
		{
			information.originJiveXServer = source;
			information.setIncomingConnectionName( source );
		}
		if ( sourceReference != null )
			image.sourceReference = sourceReference;
		return add( information );
	}

	/**
	 * Puts a received image into the list: in the place of the list's image of the same SOP instance UID when the
	 * caller found one (announced as CHANGED), else as a new image (INSERT, and FIRST_OF_SERIES for the first image of
	 * a series).
	 *
	 * @param image the received image
	 * @param existingImage the list's image of the same SOP instance UID, or null
	 * @return false if the data model did not take a new image
	 */
	public boolean insertImage( DicomImage image, DicomImage existingImage )
	{
		if ( existingImage != null )
		{
			replaceImage( image );
			return true;
		}
		return add( image.getImageStateModel().getDicomInformation() );
	}

	/**
	 * Puts an image (e.g. of a series the viewer made) into the data model and announces it (INSERT, and
	 * FIRST_OF_SERIES for the first image of a series).
	 *
	 * @return false if the data model did not take the image (e.g. it is in the list already)
	 */
	public boolean add( DicomInformation information )
	{
		DicomImage image = information.getOriginalImageStateModel().getDicomImage();
		boolean firstOfSeries = !dicomDataModel.hasSeries( information.seriesUID );
		if ( !dicomDataModel.insertImage( information ) )
		{
			LOGGER.warn( "image " + image.getSopInstanceUid() + " was not taken into the image list" );
			return false;
		}
		imageMap.put( image.getSopInstanceUid(), image );
		warnIfOld( information );
		// a structured report (e.g. a CAD SR) goes to the SR list too, whose documents draw their findings on the images
		if ( information.isSR() )
			getSrViewerList().setDisplayedObject( information.dicomObj );
		// a key object selection goes to the list's key objects, which the key image tab lists
		else if ( SopClassUids.isKeyObjectSelection( image.sopClassUid ) )
			addKeyObject( new KeyObjectDocumentIOD( image.getDicomObject().getDicomElementList() ) );

		// The image's section distribution: no section states, so the image viewer puts it into its first section
		// (as the hanging applicator's list item does while no protocol is chosen). It goes with the INSERT only: the
		// image viewer inserts the image of either event that carries one, and FIRST_OF_SERIES is for the series tree.
		DistributionInfo distribution = new DistributionInfo( image );
		if ( firstOfSeries )
			fire( ImageListEvent.ImageListEventType.FIRST_OF_SERIES, information.studyUID, information.seriesUID, image );
		fire( ImageListEvent.ImageListEventType.INSERT, information.studyUID, information.seriesUID, image, distribution );
		if ( information.isRT() )
			addRtObject( image );
		return true;
	}

	/**
	 * Hands an RT structure set or RT plan on to the viewer's RT model, which draws it on the images it references.
	 */
	private void addRtObject( DicomImage image )
	{
		DicomObject object = image.getDicomObject();
		RTViewerList rtModel = functionPanelManager.getViewer().getMainAccessor().getViewerModel();
		if ( SopClassUids.isRtStructureSet( object ) )
			rtModel.addObject( new RTStructureSet( object, image ) );
		else if ( SopClassUids.isRtPlan( object ) )
			rtModel.addObject( new RTPlan( object, image ) );
	}

	/**
	 * Removes one series of a study, or the whole study if seriesUid is null.
	 */
	public void removeSeries( String studyUid, String seriesUid )
	{
		Study study = dicomDataModel.getStudy( studyUid );
		if ( study == null )
			return;

		if ( seriesUid == null )
		{
			Set<String> seriesUids = new HashSet<String>();
			for ( int i = 0; i < study.getNumberOfSeries(); i++ )
				seriesUids.add( study.getSeries( i ).getSeriesInstanceUID() );
			dicomDataModel.removeStudy( study );
			synchronized ( imageMap )
			{
				imageMap.values().removeIf( image -> seriesUids.contains( image.getSeriesInstanceUid() ) );
			}
		}
		else
		{
			Series series = study.getSeries( seriesUid );
			if ( series == null )
				return;
			dicomDataModel.removeSeries( study, series );
			synchronized ( imageMap )
			{
				imageMap.values().removeIf( image -> seriesUid.equals( image.getSeriesInstanceUid() ) );
			}
		}
		fire( ImageListEvent.ImageListEventType.DELETE, studyUid, seriesUid, null );
	}

	/**
	 * Removes one image from the list (with its series, and the study, when it was their last image) and announces it
	 * (DELETE with the image).
	 */
	public void removeImage( DicomImage image )
	{
		DicomInformation information = image.getImageStateModel().getDicomInformation();
		String studyUid = information.studyUID;
		String seriesUid = information.seriesUID;
		dicomDataModel.removeImage( information );
		imageMap.remove( image.getSopInstanceUid() );
		fire( ImageListEvent.ImageListEventType.DELETE, studyUid, seriesUid, image );
	}

	/**
	 * Puts the given (edited) image in the place of the list's image with the same SOP instance UID and announces it
	 * (CHANGED with the image).
	 */
	public void replaceImage( DicomImage image )
	{
		DicomInformation information = image.getImageStateModel().getDicomInformation();
		DicomImage oldImage = imageMap.get( image.getSopInstanceUid() );
		// an image edited in place is in the data model already; another one takes the old one's place, which leaves
		// its own series only, so that the series and study shown stay
		if ( oldImage != image )
		{
			DicomInformation oldInformation = oldImage == null ? null : oldImage.getImageStateModel().getDicomInformation();
			if ( oldInformation != null && oldInformation.series != null && oldInformation.seriesUID.equals( information.seriesUID ) )
				oldInformation.series.removeDicomImage( oldInformation );
			else
				dicomDataModel.removeImage( oldInformation );
			if ( !dicomDataModel.insertImage( information ) )
				LOGGER.warn( "image " + image.getSopInstanceUid() + " was not taken into the image list" );
		}
		imageMap.put( image.getSopInstanceUid(), image );
		fire( ImageListEvent.ImageListEventType.CHANGED, information.studyUID, information.seriesUID, image );
	}

	/**
	 * All images of the list (despite the name: images, as ImageListView.getAllPatients returns them).
	 */
	public List<DicomImage> getAllPatients()
	{
		synchronized ( imageMap )
		{
			return new ArrayList<DicomImage>( imageMap.values() );
		}
	}

	/**
	 * True if an image of the list was loaded from the file system (its origin is the file system marker).
	 */
	public boolean hasFileSystemImages()
	{
		synchronized ( imageMap )
		{
			for ( DicomImage image : imageMap.values() )
				if ( DicomInformation.FROMFILESYSTEM.equals( image.getImageStateModel().getDicomInformation().originJiveXServer ) )
					return true;
		}
		return false;
	}

	/**
	 * Sets the apply-functions-to mode (ImageCollection.APPLYTO_SELECTED or APPLYTO_SERIES) of every series of the
	 * list, e.g. the mode of an applied hanging protocol.
	 */
	public void applyFunctions( Integer mode )
	{
		dicomDataModel.getSeriesStream().forEach( series -> series.setApplyFunctionsTo( mode ) );
	}

	public ImageFusionModelRegistry getFusionRegistry()
	{
		return fusionRegistry;
	}

	public synchronized SrViewerList getSrViewerList()
	{
		if ( srViewerList == null )
			srViewerList = new SrViewerList( this );
		return srViewerList;
	}

	public PresentationStateManager getStateManager()
	{
		return stateManager;
	}

	/**
	 * The comparator of the list's images: compare(a, b) tells whether a came into the list before b.
	 */
	public ImageComparator getComparator()
	{
		return comparator;
	}

	/**
	 * The number of further presentation states the list takes (0: no new one).
	 */
	public int getFreeSlots()
	{
		return freeSlots;
	}

	/**
	 * The container of the list's series: its data model, which also numbers them (getSeries(int)).
	 */
	public FlavorCache getSeriesContainer()
	{
		return dicomDataModel;
	}

	/**
	 * What the hanging protocol editor decides a thumbnail node skip in: the list's data model, which holds the
	 * studies and their first series.
	 */
	public DicomDataModel getSkipNodeContext()
	{
		return dicomDataModel;
	}

	/**
	 * Opens a study of the list, or one of its series when seriesUid is given, in the viewer: the active viewing
	 * section shows the series, or all series of the study. Unknown UIDs open nothing.
	 */
	public void openStudy( String studyUid, String seriesUid )
	{
		Study study = dicomDataModel.getStudy( studyUid );
		if ( study == null )
			return;

		ViewingSectionModel section = functionPanelManager.getViewer().getWorkspaceModel().getActiveDisplayModel();
		if ( section == null )
			return;

		if ( seriesUid == null )
			section.getNavigator().getSeriesSelector().setStudy( study );
		else
			section.getNavigator().getSeriesSelector().setSeries( study.getSeries( seriesUid ) );
	}

	public synchronized void addKeyObject( KeyObjectDocumentIOD keyObject )
	{
		keyObjects.add( keyObject );
		keyObjectSelected.add( Boolean.FALSE );
	}

	public synchronized int getKeyObjectCount()
	{
		return keyObjects.size();
	}

	public synchronized KeyObjectDocumentIOD getKeyObject( int index )
	{
		return keyObjects.get( index );
	}

	public synchronized boolean isKeyObjectSelected( int index )
	{
		return keyObjectSelected.get( index );
	}

	public synchronized void setKeyObjectSelected( int index, boolean selected )
	{
		keyObjectSelected.set( index, selected );
	}

	public synchronized void removeKeyObject( int index )
	{
		keyObjects.remove( index );
		keyObjectSelected.remove( index );
	}

	/**
	 * Announces a changed key object selection (as a CHANGED event of the list).
	 */
	public void fireKeyObjectSelectionChanged()
	{
		fire( ImageListEvent.ImageListEventType.CHANGED, null, null, null );
	}

	public void setWarnDialogAge( int ageInMonth )
	{
		this.warnDialogAge = ageInMonth;
	}

	/**
	 * Announces the list as changed; the study age is checked anew for the images that arrive from now on.
	 */
	public void refresh()
	{
		warnedStudyUids.clear();
		fire( ImageListEvent.ImageListEventType.CHANGED, null, null, null );
	}

	public void dispose()
	{
		dicomDataModel.removeAllStudies();
		imageMap.clear();
		stateManager.clear();
		synchronized ( this )
		{
			keyObjects.clear();
			keyObjectSelected.clear();
		}
		fire( ImageListEvent.ImageListEventType.REMOVE_ALL, null, null, null );
	}

	private void warnIfOld( DicomInformation information )
	{
		if ( warnDialogAge <= 0 || information.studyDate == null || !warnedStudyUids.add( information.studyUID ) )
			return;

		Calendar limit = Calendar.getInstance();
		limit.add( Calendar.MONTH, -warnDialogAge );
		if ( information.studyDate.before( limit.getTime() ) )
		{
			String message = "The study \"" + information.studyDescription + "\" is older than " + warnDialogAge + " months.";
			LOGGER.info( message );
			JOptionPane.showMessageDialog( null, message, "Old study", JOptionPane.WARNING_MESSAGE );
		}
	}

	/**
	 * The load has ended: each series of the list holds all its images (what the volume functions wait for), and
	 * the listeners hear NO_MORE_IMAGES.
	 */
	public void setNoMoreImages()
	{
		getDicomDataModel().getSeriesStream().forEach( series -> series.setSeriesComplete( true ) );
		fire( ImageListEvent.ImageListEventType.NO_MORE_IMAGES, null, null, null );
	}

	private void fire( ImageListEvent.ImageListEventType type, String studyUid, String seriesUid, DicomImage image )
	{
		fire( type, studyUid, seriesUid, image, null );
	}

	private void fire( ImageListEvent.ImageListEventType type, String studyUid, String seriesUid, DicomImage image,
			DistributionInfo distribution )
	{
		ImageListEvent event = new ImageListEvent( type );
		event.setDistributionInfo( distribution );
		event.setStudyUid( studyUid );
		event.setSeriesUid( seriesUid );
		event.setDicomInformation( image );
		EventRegistry.dispatch( event );
	}

	/**
	 * The patient of the given image as the list's data model tells patients apart: the patient identifier of the
	 * image's DICOM information (the key of DicomDataModel.getPatient); never null.
	 */
	public String getPatientID( DicomImage image )
	{
		return image.getImageStateModel().getDicomInformation().getJivePatientIdentifier();
	}

	/**
	 * The name (alias) of the hanging protocol applied to the viewer of the list, i.e. the primary protocol of its
	 * hanging protocol list; null while none is applied.
	 */
	public String getProtocolName()
	{
		return functionPanelManager.getViewer().getProtocolName();
	}

	/**
	 * True if an image of the list is a tomosynthesis image; the hanging protocol navigator skips a protocol marked
	 * "skip if no tomo" while this is false.
	 */
	public boolean getSelectionState()
	{
		synchronized ( imageMap )
		{
			for ( DicomImage image : imageMap.values() )
				if ( image.getImageStateModel().getDicomInformation().isTomosynthesis() )
					return true;
		}
		return false;
	}

	/**
	 * The first image of the list whose Source Image Sequence references the instance with the given SOP instance UID
	 * (e.g. an image derived from it), or null. Items whose referenced UID cannot be read are skipped.
	 */
	public DicomImage findReferencedImage( String sopInstanceUid )
	{
		synchronized ( imageMap )
		{
			for ( DicomImage image : imageMap.values() )
			{
				if ( image.dicomObject == null )
					continue;
				SequenceElement sequence = (SequenceElement) image.dicomObject.getDicomElement( DicomTagNames.TAG_sourceImageSequence );
				if ( sequence == null )
					continue;
				for ( int i = 0; i < sequence.countItems(); i++ )
				{
					try
					{
						DicomElement reference = sequence.getItem( i ).getElementList().getDicomElement( DicomTagNames.TAG_referencedSOPInstanceUID );
						if ( reference != null && sopInstanceUid.equals( reference.getValueAsString( 0 ) ) )
							return image;
					}
					catch ( NoValidValueIndexException e )
					{
						// this item names no readable instance
					}
				}
			}
		}
		return null;
	}

	/**
	 * Announces a changed presentation state selection of the list's state manager, e.g. a presentation state switched
	 * on or off in the presentation state panel (as a CHANGED event of the list).
	 */
	public void fireChange()
	{
		fire( ImageListEvent.ImageListEventType.CHANGED, null, null, null );
	}

	/**
	 * Adds a graphic of a document (e.g. a structured report) to the presentation state of the given image state, or,
	 * for a null state, of the image's own state, so that it is drawn even when no viewport holds the image: in the
	 * layer named after the document (created with the given color on first use), for the given frame (-1: every
	 * frame), in an annotation set named after the item's label.
	 */
	public static void addGraphic( ImageState state, DicomImage image, String layerName, int frame, Annotation graphic, Color color, String label, boolean hidden )
	{
		PresentationState presentation = ( state != null ? state : image.getImageState() ).getInternalState();
		AnnotationSet set = presentation.addGraphic( graphic, color, frame, layerName, hidden );
		if ( set != null )
			set.setName( label );
	}

	/**
	 * Removes the graphics that addGraphic put into the document's layer for the given frame from the presentation
	 * state of the given image state, or, for a null state, of the image's own state; force also removes hidden ones.
	 */
	public static void removeGraphics( ImageState state, DicomImage image, String layerName, int frame, boolean force )
	{
		PresentationState presentation = ( state != null ? state : image.getImageState() ).getInternalState();
		for ( AnnotationSet set : presentation.getLayersNamed( layerName ) )
			if ( set.getIndex() == frame )
				presentation.removeAnnotation( set, force );
	}

	/**
	 * Puts the images of a collection (e.g. a series the viewer made) into the data model; images already in the
	 * list are left as they are.
	 */
	public void addAll( ImageCollection collection )
	{
		for ( DicomInformation information : collection )
		{
			if ( !imageMap.containsKey( information.getSopInstanceUID() ) )
				add( information );
		}
	}

	/**
	 * The apply-functions-to mode of the list's series (ImageCollection.APPLYTO_SERIES or APPLYTO_SELECTED), which
	 * {@link #applyFunctions(Integer)} sets alike on all of them: that of the first series, APPLYTO_SERIES (the
	 * default of a series) while the list holds none.
	 */
	public int getSelectionMode()
	{
		return dicomDataModel.getSeriesStream().findFirst().map( Series::getApplyFunctionsTo ).orElse( ImageCollection.APPLYTO_SERIES );
	}

	/** The user-defined tag annotations printed on the images; nothing in the viewer defines any, so it stays empty. */
	private final Vector tagDrawingInformation = new Vector();

	public Vector getTagDrawingInformation()
	{
		return tagDrawingInformation;
	}

	/** The study tags of the list's studies; the viewer that makes the list sets the store over its value set cache. */
	private StudyTagStorage studyTagStorage = null;

	public StudyTagStorage getStudyTagStorage()
	{
		return studyTagStorage;
	}

	public void setStudyTagStorage( StudyTagStorage studyTagStorage )
	{
		this.studyTagStorage = studyTagStorage;
	}

	/**
	 * A frame to parent dialogs on when the workspace is in no frame ({@link #getWindow()} null): the first shown
	 * JFrame of the application (e.g. the main frame); null while none is shown.
	 */
	public JFrame getDefaultFrame()
	{
		for ( Frame frame : Frame.getFrames() )
			if ( frame instanceof JFrame && frame.isShowing() )
				return (JFrame) frame;
		return null;
	}

	/**
	 * Removes the graphics (annotations) from the presentation states of the list's images; hidden graphics that
	 * the non-forced removal keeps stay. Announced as a CHANGED event of the list.
	 */
	public void resetAnnotations()
	{
		synchronized ( imageMap )
		{
			for ( DicomImage image : imageMap.values() )
				if ( image.getImageState() != null )
					image.getImageState().getInternalState().clearAllGraphics();
		}
		fire( ImageListEvent.ImageListEventType.CHANGED, null, null, null );
	}

	/** The images whose pixel data is loaded ahead, in the order they are loaded. */
	private final LinkedList<DicomImage> prefetchQueue = new LinkedList<DicomImage>();

	/** The thread that loads the images of the prefetch queue one by one; null while none runs. */
	private Thread prefetchThread;

	/**
	 * Loads the pixel data of an image of the list.
	 *
	 * @param image the image
	 * @param wait true: load it now, on the calling thread (the caller uses the image right after); false: put it at
	 *            the end of the prefetch queue and start the prefetch
	 * @param option2 passed as true by every caller; not read
	 * @param option3 passed as false by every caller; not read
	 */
	public void loadImage( DicomImage image, boolean wait, boolean option2, boolean option3 )
	{
		if ( !wait )
		{
			synchronized ( prefetchQueue )
			{
				if ( !prefetchQueue.contains( image ) )
					prefetchQueue.addLast( image );
			}
			startPrefetch();
			return;
		}
		synchronized ( prefetchQueue )
		{
			prefetchQueue.remove( image );
		}
		loadPixelData( image );
	}

	/**
	 * Puts an image into the loading of the list: with wait false it is queued for the prefetch (see loadImage).
	 */
	public void addImage( DicomImage image, boolean wait, boolean option2, boolean option3 )
	{
		loadImage( image, wait, option2, option3 );
	}

	/**
	 * Empties the prefetch queue; an image being loaded is still finished.
	 */
	public void clearPrefetchQueue()
	{
		synchronized ( prefetchQueue )
		{
			prefetchQueue.clear();
		}
	}

	/**
	 * Puts an image back into the prefetch queue (once), at its head (loaded next) or at its end; the prefetch takes
	 * it up when it runs.
	 */
	public void reinsertImage( DicomImage image, boolean atHead )
	{
		synchronized ( prefetchQueue )
		{
			prefetchQueue.remove( image );
			if ( atHead )
				prefetchQueue.addFirst( image );
			else
				prefetchQueue.addLast( image );
		}
	}

	/**
	 * Takes an image the viewport no longer shows out of the prefetch queue.
	 */
	public void detachImage( DicomImage image )
	{
		synchronized ( prefetchQueue )
		{
			prefetchQueue.remove( image );
		}
	}

	/**
	 * Starts loading the images of the prefetch queue in order, on a background thread, unless that runs already or
	 * the queue is empty. The thread ends when the queue is empty.
	 */
	public void startPrefetch()
	{
		synchronized ( prefetchQueue )
		{
			if ( prefetchThread != null || prefetchQueue.isEmpty() )
				return;
			prefetchThread = new Thread( () -> {
				while ( true )
				{
					DicomImage image;
					synchronized ( prefetchQueue )
					{
						image = prefetchQueue.pollFirst();
						if ( image == null )
						{
							prefetchThread = null;
							return;
						}
					}
					loadPixelData( image );
				}
			}, "ImageListPrefetch" );
			prefetchThread.setDaemon( true );
			prefetchThread.start();
		}
	}

	/**
	 * Loads the current frame of the image's state when its pixel data is not there, as the painter does before it
	 * draws (PixelDataLoader.loadFrame).
	 */
	private static void loadPixelData( DicomImage image )
	{
		ImageState state = image.getImageState();
		if ( state == null )
		{
			LOGGER.warn( "pixel data of image " + image.getSopInstanceUid() + " not loaded: the image has no state" );
			return;
		}
		PixelDataState pds = state.getPixelDataState();
		if ( pds.isPixelDataLoaded() && pds.isFrameLoaded( pds.getCurrentFrame() ) )
			return;
		try
		{
			new PixelDataLoader( image ).loadFrame( pds.getCurrentFrame(), state.getDicomImage(), pds );
		}
		catch ( Exception e )
		{
			LOGGER.warn( "pixel data of image " + image.getSopInstanceUid() + " not loaded: " + e );
		}
	}
}
