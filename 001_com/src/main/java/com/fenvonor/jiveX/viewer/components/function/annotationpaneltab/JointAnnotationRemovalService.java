package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.JointAnnotationRemovedEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**<em>Removes joint annotations that got removed directly from a view via a {@link JointAnnotationRemovedEvent}.</em>
 * <br><br>
 * <b>Overview:</b>
 * <p>
 *     A shared instance is available via the static accessor {@link #getInstance(ViewportUtilities)}.
 * </p>
 * <p>
 *     The method {@link #create(ViewportUtilities)} generates	independent instances.
 * </p>
 * <p>
 *     The service cannot react on {@link JointAnnotationRemovedEvent}s on its own; the events have to be passed to
 *     {@link #propertyChange(PropertyChangeEvent)}.
 * </p>
 *
 * <br><br>
 *
 * <b>Detailed description:</b>
 * <p>
 *     A {@link JointAnnotationRemovedEvent} contains the removed joint annotation ids (there could be more than one id
 *     if multiple joint annotations were removed). The event also contains the {@link DicomImage}, which was focused
 *     at the point of removal by the user.
 * </p>
 *
 * <p>
 *      The corresponding series instance for this dicom image can be obtained by calling {dicomImage.getSeries()},
 *      which in turn holds a reference to a study object, which can be obtained via {series.getContext()}.
 *      All dicom images belonging to this study are then checked for the removed joint annotations.
 * </p>
 *
 */
public class JointAnnotationRemovalService implements NamedPropertyListener
{
//------ Logging ----------------------------------------------------------------------------------------------------------

    private static final String CLASS_NAME = "jivex.viewer.components.function.annotationpaneltab.JointAnnotationRemovalService";
    private static final Logger LOG = LoggerFactory.getInstance( CLASS_NAME );

    /**
     * This value is returned by getName.
     */
    final static String SERVICE_NAME = "JointAnnotationRemovalService";



//------ Static: constants ------------------------------------------------------------------------------------------------

    private static final String STUDY_ID_MISSING		    = "No valid Study ID found";
    private static final String SERIES_ID_MISSING		    = "No valid Series ID found";
    private static final String CREATOR_NAME_MISSING		= "No valid Creator Name found";
    private static final String CREATION_DATE_MISSING		= "No valid Creation Date found";
    private static final String ANNOTATION_MODULE_MISSING	= "No valid Annotation Module found";

    /**
     * No method in this class reads this message.
     */
    private static final String IMAGE_STATE_MANAGER_MISSING	= "Image State Model Manager could not be determined";



//------ Members ------------------------------------------------------------------------------------------------

    /** View Port Utilities **/
    private ViewportUtilities viewPortUtils;



//------ Singleton stuff ------------------------------------------------------------------------------------------------

    /** Singleton instance of this Service */
    private static JointAnnotationRemovalService instance = null;



//------ private constructor ---------------------------------------------------------------------------------------------------

    /** Dedicated private constructor called only indirectly by static initial instance accessor method
	 * {@link #getInstance(ViewportUtilities)} and directly by {@link #create(ViewportUtilities)} */
    private JointAnnotationRemovalService(ViewportUtilities viewPortUtils)
    {
	// A null viewPortUtils is rejected here, so every method can use the field without a null
	// check.
	this.viewPortUtils = Objects.requireNonNull(viewPortUtils, "constructor parameter viewPortUtils must not be NULL but was NULL");
    }



//------ Singleton stuff ------------------------------------------------------------------------------------------------

    /**
     * Initial instance creator: At the time of creation a valid {@link ViewportUtilities} object needs to be supplied.
     * Later calls return the instance created first.
	 * @throws NullPointerException if {@code viewPortUtils} is {@code null} on the first call
     */
    public static JointAnnotationRemovalService getInstance(ViewportUtilities viewPortUtils)
    {
	// Only the first call creates the instance. Arguments given to later calls are ignored.
	if (instance == null)
	{
	    instance = new JointAnnotationRemovalService(viewPortUtils);
	}

	return instance;
    }

    /**
     * Creates independent instances of JointAnnotationRemovalService.
     *
     * @param viewPortUtils the view port utilities which provide access to the necessary viewer data.
     * @return             a new service instance
     */
    static JointAnnotationRemovalService create(ViewportUtilities viewPortUtils)
    {
	// The new instance is not stored, so the shared instance returned by getInstance is
	// unaffected.
	return new JointAnnotationRemovalService( viewPortUtils );
    }



//------ NamedPropertyListener ------------------------------------------------------------------------------------------------

    /**
     * Responsible for reception of {@link JointAnnotationRemovedEvent} notifications;
     * delegates to {@link #handleEvent(JointAnnotationRemovedEvent)} for event handling.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event)
    {
	// Only JointAnnotationRemovedEvent is handled. Every other property change is ignored.
	if (event instanceof JointAnnotationRemovedEvent)
	{
	    handleEvent((JointAnnotationRemovedEvent) event);
	}
    }

    /**
     * Accesses the Dicom Image on which the user had his focus when the joint annotation was removed.
     * From here the study is determined and all contained series are checked for the removed joint annotations via
     * {@link #removeAnnotations(List, Study)}
     *
     * @param removedEvent {@link JointAnnotationRemovedEvent} containing the focused image and the removed joint annotation ids.
     */
    private void handleEvent(final JointAnnotationRemovedEvent removedEvent)
    {
	final List<String> removedIds = removedEvent.getRemovedJointAnnotationIDs();
	final Optional<DicomImage> focusedDicomInfo = removedEvent.getFocusedDicomInfo();

	// Processing stops here, with only a debug log, when the event has no focused image or no ids.
	// Nothing is removed in that case.
	if (!isValidRemovalEvent(focusedDicomInfo, removedIds, removedEvent)) return;

	// Optional.of with get() cannot fail here, because isValidRemovalEvent has already confirmed
	// the image is present. A null series or context leaves the Optional empty.
	final Optional<Study> optionalStudy = Optional.of(focusedDicomInfo.get())
				.map(DicomImage::getSeries)
				.map(Series::getStudy);

	if (optionalStudy.isPresent())
	{
	    removeAnnotations(removedIds, optionalStudy.get());
	}
	else
	{
	    // One debug line is written per removed id, each naming the focused image uid.
	    removedIds.forEach(id -> LOG.debug("Joint Annotations with ID {} could not be removed because corresponding study could not be obtained from Dicom Informtaion with ID {}", id, focusedDicomInfo.get().getUid()));
	}
    }

    private boolean isValidRemovalEvent( Optional<DicomImage> focusedDicomInfo, List<String> removedIds, JointAnnotationRemovedEvent removedEvent)
    {
	if (!focusedDicomInfo.isPresent())
	{
	    LOG.debug("Joint Annotations could not be removed because Joint Annotation Removed Event contained no valid focused Dicom Information.{} Event details: {}", System.lineSeparator(), removedEvent.toString());
	    return false;
	}

	// An empty id list would match nothing, so the event is rejected before the study is searched.
	if (removedIds.isEmpty())
	{
	    LOG.debug("Joint Annotations could not be removed because Joint Annotation Removed Event contained List with no Joint Annotation IDs.{} Event details: {}", System.lineSeparator(), removedEvent.toString());
	    return false;
	}

	return  true;
    }

///--------------------------------------------------------------------------------------------------------------------------------------------------------------
///- Series Hanging:
///--------------------------------------------------------------------------------------------------------------------------------------------------------------
/**
     * Removes the joint annotations from all images contained in the given study.
     * All the models containing the Presentation State models need to be checked. So the following methods need to be called:
     * <ul>
     * 		<li>{@link #removeFromHangingSeries(Study, List)}: Which checks the image-state models of hanging series in rendered in viewport</li>
     * 		<li>{@link #removeFromImageStateModels(List, String, List)}: Which checks the current-image state model of all rendered view-ports.</li>
     * 		<li>{@link #removeFromDicomImage(DicomImage, List, String)}: Which checks the internal state of all Dicom Images belonging to the given study</li>
     * 		<li>{@link #removeJointAnnotationsFromImages(List, String)}: Which checks the internal-state of all images rendered in time series</li>
     * </ul>
     *
     * @param removedIds the removed ids
     * @param study      Contains all Series and Images which were checked for joint annotations. Therefore this provides all potentially removed annotations.
     */
private void removeAnnotations(List<String> removedIds, Study study)
{
    // Null or empty falls back to STUDY_ID_MISSING. This string is passed down as studyId, into
    // log messages and into the findNode lookup.
    String studyId = (study.getPatientsName() != null && !study.getPatientsName().isEmpty())?
		study.getPatientsName() : STUDY_ID_MISSING;

    // remove joint annotations from hanging series:
    removeFromHangingSeries(study, removedIds);

    // Series might be switched (e.g. temporary deactivation) in and out during workflow,
    // but affected dicom objects are already random access memory referenced within the state-table of view port components.
    List<DicomImage> images = study.getAllInstances().stream()
	.filter(Objects::nonNull)
	.collect(Collectors.toList());

    // Remove Annotations from internal state models:
    images.stream().forEach(image ->removeFromDicomImage(image, removedIds, studyId));

    // Remove Annotations from Image state models ( in stack viewer ):
    removeFromImageStateModels(removedIds, studyId, images);

    // Remove annotations from time series
    removeJointAnnotationsFromImages( removedIds, studyId );
}

/**
 *
 * Removes the joint annotations from the image state models of the time series rendered in view ports
 *
 * @param removedIds - joint annotations ids that should be removed
 * @param studyId - only required for logging
 */
private void removeJointAnnotationsFromImages( List<String> removedIds, String studyId )
{
    TimeSeriesManager seriesManager = TimeSeriesManager.getInstance();

    // The map values are collections of ImageCollections, flattened to single images. distinct()
    // keeps an image that appears in several collections from being processed twice.
    seriesManager.getTimeSeries()
	.values()	// All timed series
	.stream()
	.flatMap(Collection::stream) // -> ImageCollection<DicomImage>
	.flatMap(ImageCollection::stream) // ->DicomImage
	.distinct()
	.forEach(image -> removeFromDicomImage(image, removedIds, studyId) );
}

/**
 * Removes the joint annotations from all image state models of displayed images which could possibly contain an
 * annotation module that contains annotations that got removed from a series via joint annotations.
 * This image state model is either the current image state model of a stack viewer view port or the one containing the image-descriptor for the currently
 * rendered image in the history.
 *
 * @param removedIds - joint annotations ids that should be removed
 * @param studyId - the study-id which the corresponding joint annotations belong to
 * @param images - a collection of dicom images from which possibly affected view ports need to be identified
 */
private void removeFromImageStateModels(List<String> removedIds, String studyId, List<DicomImage> images)
{
    List<ImageViewport> viewports = viewPortUtils.getViewports();

    if (viewports.isEmpty())
	return; // Exit early -> no removal necessary if no viewports active:

    // Only the image list of the first viewport's viewer is read. No other viewport's list is
    // consulted.
    ImageList imageList = viewports.get(0).getViewer().getImageList();

    if (imageList == null)
	return; // imageList not yet initialized or already deleted.

    int stateStackSize = imageList.getStateManager().getStateCount();
    List<PresentationNode> stateNodes = new ArrayList<>();

    // The image list is copied once, so every image below is checked against the same set of
    // history nodes.
    for (int index = 0; index < stateStackSize; index++)
	stateNodes.add(imageList.getStateManager().getState(index));

    PresentationStateManager stateTables = imageList.getStateManager();

    images.stream()
	.filter(Objects::nonNull)
	.forEach(image ->{

	    // the series and study uids are read from the image's fields directly
	    String sopUid = image.getUid();
	    String seriesId = image.seriesInstanceUid;
	    String studyId1 = image.studyUid;


	    // The node is looked up by study, series and SOP uid. A null result means the image has no
	    // current state in this manager.
	    PresentationNode currentImageStateModel = stateTables.findNode(studyId1, seriesId, sopUid);
	    if (currentImageStateModel != null)
		removeFromImageStateModel(currentImageStateModel.getInternalOrientation(), removedIds, seriesId, studyId1);

	    // check perspective history, this checks if the current image is affected
	    for (PresentationNode node : stateNodes)
	    {
		// Nodes without an internal orientation carry no presentation state to search, so they are
		// skipped.
		if (node.getInternalOrientation() == null)
		    continue;

		removeFromImageStateModel(node.getInternalOrientation(), removedIds, seriesId, studyId1);

	    }
	});
}

/**
 *
 * Checks whether all displayed series in the viewer or its containing view ports contain the joint annotations that
 * are specified in removedIds and removes them if the event considered them.
 *
 * @param study - contains potentially affected series and therefore, images.
 * @param removedIds -  the joint annotation ids which need to be removed from a state model.
 */
private void removeFromHangingSeries(Study study, List<String> removedIds)
{
    // Get the ids of all series of the study; only those rendered in a viewport are processed below:
    Optional<List<String>> hangingSeriesIds = Optional.of(study.getAllInstances().stream()
	.filter(Objects::nonNull)
	.map(DicomImage::getSeries)
	.filter(Objects::nonNull)
	.map(Series::getSeriesInstanceUID)
	.filter(Objects::nonNull)
	.distinct()
	.collect(Collectors.toList()));

    // Without hanging series ids only this step is skipped. The remaining passes in
    // removeAnnotations still run.
    if (!hangingSeriesIds.isPresent())
    {
	LOG.debug(": Series IDs for hanging series could not be determined.{} Since a joint annotation was removed it is unlikely that no series are hanging", System.lineSeparator());
	return;
    }

    // Find the hanging series that belong to the study
    List<Series> hangingSeries = findSeriesByIds(study, hangingSeriesIds.get());

    // Remove joint annotations from all view ports rendering a hanging series
    hangingSeries.forEach(series -> {

	// An empty result means no viewport renders this series, so there is nothing to do for it.
	Optional<List<ImageViewportModel>> viewPortModels = viewPortUtils.findSeriesViewports(series.getSeriesInstanceUID());

	// All view port models that render the selected series.
	if(viewPortModels.isPresent())
	{
	    viewPortModels.get().forEach(viewPortModel -> removeFromViewPort(viewPortModel, removedIds, series, study.getPatientsName()));
	}
    });
}

/**
 * Looks up the given series ids in the given study and returns the series that were found.
 *
 * @param study - in which the search for the given series-ids is performed.
 * @param seriesIds - used for the series search and, if found, for removal of affected joint annotations.
 *
 * @return List of found Series
 */
private List<Series> findSeriesByIds(Study study, List<String> seriesIds)
{
    // Ids that the study cannot resolve give null and are dropped. Hanging series of other studies
    // are therefore ignored. For example, three hanging ids with one belonging to this study yield
    // a list of one.
    List<Series> series = seriesIds
	.stream()
	.map(study::getSeries)
	.filter(Objects::nonNull)
	.collect(Collectors.toList());

    if(series.isEmpty())
	LOG.debug(
	    ": No series belonging to study {} could be determined for annotation removal.{} This is highly unlikley since annotation removal is triggered by user removing a joint annoation from a series belonging to a study supplied to this service, if supplied correctly",
	    study.getPatientsName(),
	    System.lineSeparator()
	);

    return series;
}

/**
 * Checks the image state table of the given view port for the images of the given series and removes the joint annotations if warranted.
 *
 * @param viewportModel - contains the viewing section model
 * @param removedIds - joint annotation ids which needs to be removed if matched against the joint annotation of a graphical annotation rendered in one of the images of the given series.
 * @param series - the series rendered by the given view port
 * @param studyId - only required for logging
 */
private void removeFromViewPort(ImageViewportModel viewportModel, List<String> removedIds, Series series, String studyId)
{
    // Get state-table via chain call to presentation state or null in each case:
    Optional<ImageStateTable> stateTable = Optional.of(viewportModel)
	.map(ImageViewportModel::getViewingSection)
	.map(ViewingSectionModel::getImageStateModelManager);

    // A null viewing section or a null manager leaves the Optional empty. Then only a debug line
    // is logged and no image of the series is searched.
    if (!stateTable.isPresent())
    {
	LOG.debug("Image State Model Manager could not be determined for: Series: {};  & View Port Model of View Port: {}", series.getSeriesInstanceUID(),
	    viewportModel.getLabel());
    }
    else
    {
	series.forEach(image -> {
	    // getState may return null for an image that has no entry in the table. ofNullable turns
	    // this into the logged branch below.
	    Optional<PresentationState> imageState = Optional.ofNullable(stateTable.get().getState(image))
		.map(ImageState::getInternalState);

	    if (imageState.isPresent())
	    {
		removeFromImageStateModel(imageState.get(), removedIds, series.getSeriesInstanceUID(), studyId);
	    }
	    else
	    {
		LOG.debug(
		    "Visible Image State Model could not be searched for Joint Annotations with IDs {} for Dicom Image {} of series {} {} {}",
		    removedIds.toString(),
		    image.getUid(),
		    series.getSeriesInstanceUID(),
		    System.lineSeparator(),
		    ANNOTATION_MODULE_MISSING
		);

	    }
	});
    }
}

/**
 * Removes the joint annotations from the internal presentation state of the given image, if it has annotations.
 */
private void removeFromDicomImage(DicomImage image, List<String> removedIds, String studyId)
{
    // A missing series or an empty series uid is replaced by SERIES_ID_MISSING. The value is used
    // only in log messages.
    String seriesId = Optional.of(image)
	.map(DicomImage::getSeries)
	.map(Series::getSeriesInstanceUID)
	.filter(id -> !id.isEmpty())
	.orElse(SERIES_ID_MISSING);

    // States without annotations are filtered out. Such images end in the debug log rather than in
    // removeFromImageStateModel.
    Optional<PresentationState> presentationState = Optional.of(image)
	.map(DicomImage::getImageState)
	.map(ImageState::getInternalState)
	.filter(PresentationState::hasAnnotations);

    if (presentationState.isPresent())
    {
	removeFromImageStateModel(presentationState.get(), removedIds, seriesId, studyId);
    }
    else
    {
	LOG.debug(
	    "Current Image State Model could not be searched for Joint Annotations with IDs {} for Dicom Image {} of series {} {} {}",
	    removedIds.toString(),
	    image.getUid(),
	    seriesId,
	    System.lineSeparator(),
	    ANNOTATION_MODULE_MISSING
	);
    }
}

/**
 *
 * @param presentationState the presentation state of the image which should be checked for removed joint annotations.
 * @param removedIds - all joint annotation ids which need to be removed from image if a annotation-set contains a matching joint annotation.
 * @param seriesId -  only required for logging
 * @param studyId -  only required for logging
 */
private void removeFromImageStateModel(PresentationState presentationState, List<String> removedIds, String seriesId, String studyId)
{
    for(AnnotationSet annotationSet : presentationState.getAnnotations())
    {
	// Matches are gathered first and removed only after both scans, so the graphics and text
	// collections are not changed while they are being iterated.
	ArrayList<Annotation> matchedGraphics = new ArrayList<>();

	collectMatchingAnnotations(removedIds, seriesId, studyId, annotationSet, matchedGraphics);
	collectMatchingOtherAnnotations(removedIds, seriesId, studyId, annotationSet, matchedGraphics);

	matchedGraphics.stream().forEach(annotationSet::removeAnnotation);
    }

    // This runs after every set has been processed. Sets that became empty through the removals
    // above are dropped, and so are sets that were already empty.
    removeMarkedStates(presentationState);
}

/**
 * Checks the joint annotation id of the generic graphic-annotations of the annotation-set against the removed ids and
 * adds the matching graphic annotation object if found.
 *
 * @param removedIds - not null - list with removed joint annotation ids for comparison
 * @param seriesId - only required for logging
 * @param studyId - only required for logging
 * @param annotationSet - the annotation set which will be checked for removal of joint-annotation
 * @param matchedGraphics - the list which will store a found matched graphic object for future removal
 *
 */
private void collectMatchingAnnotations(List<String> removedIds, String seriesId, String studyId, AnnotationSet annotationSet, ArrayList<Annotation> matchedGraphics)
{
    for(AbstractGraphicObject graphic : annotationSet.getGraphics())
	{
		// Each graphic is compared with every removed id. If the same id occurs twice in
		// removedIds, the graphic is added twice and removeAnnotation is called twice for it.
		removedIds.forEach(id ->
		{
			if (id.equals(graphic.getJoinedAnnotationId()))
			{
				final String className = graphic.getClass().getSimpleName();
				final String creatorsName = (graphic.getCreator() != null && !graphic.getCreator().isEmpty()) ? graphic.getCreator() : CREATOR_NAME_MISSING;
				final String creationDate = ( graphic.getCreationDate() != null && !graphic.getCreationDate().isEmpty()) ? graphic.getCreationDate() : CREATION_DATE_MISSING;

				LOG.debug("Annotation Object with joint annotation id: {} was removed from series: {} in study: {} Removed Annotation Object: type {} | creators name: {} | creation date: {}",
						id, seriesId, studyId, className, creatorsName, creationDate );

				matchedGraphics.add(graphic);
			}
		});
    }
}

/**
 * Checks the joint annotation id of the text annotations of the annotation-set against the removed ids and
 * adds the matching annotation object if found.
 * @param removedIds - not null - list with removed joint annotation ids for comparison
 * @param seriesId - only required for logging
 * @param studyId - only required for logging
 * @param annotationSet - the annotation set which will be checked for removal of joint-annotation
 * @param matchedGraphics - the list which will store a found matched annotation object for future removal
 */
private void collectMatchingOtherAnnotations(List<String> removedIds, String seriesId, String studyId, AnnotationSet annotationSet, ArrayList<Annotation> matchedGraphics)
{
    for(TextLabel label : annotationSet.getTexts())
    {
		// This follows the same matching rule as for graphics. A duplicate id in removedIds adds
		// the label twice.
		removedIds.forEach(id ->
		{
			if(id.equals(label.getJoinedAnnotationId()))
			{
				final String className = label.getClass().getSimpleName();
				final String creatorsName = (label.getCreator() != null && !label.getCreator().isEmpty())? label.getCreator() : CREATOR_NAME_MISSING;
				final String creationDate = (label.getCreationDate() != null && !label.getCreationDate().isEmpty())? label.getCreationDate() : CREATION_DATE_MISSING;

				LOG.debug("Annotation Object with joint annotation id: {} was removed from series: {} in study: {}. {}Removed Annotation Object: type {}  |  creators name: {}  |  creation date: {}",
						id, seriesId, studyId, System.lineSeparator(), className, creatorsName, creationDate);

				matchedGraphics.add(label);
			}
		});
    }
}

/**
 * Removes all annotation sets that are empty of annotations from the given presentation state
 * @param presentationState not null - The presentation state from which empty annotation sets will be removed.
 */
private void removeMarkedStates(PresentationState presentationState)
{
    // Empty sets are collected first and removed afterwards, so the annotation collection being
    // iterated is not modified during the loop.
    List<AnnotationSet> removableSets = new ArrayList<>();

    for(AnnotationSet annotationSet : presentationState.getAnnotations())
    {
	if(annotationSet.isEmpty())
	{
	    removableSets.add(annotationSet);
	}
    }

    removableSets.stream()
	.forEach(presentationState::removeAnnotation);
}

/**
 * Returns the name of this service
 * @return the service name
 */
@Override
public String getName()
{
    return SERVICE_NAME;
}
}
