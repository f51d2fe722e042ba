/*
 * Applies one hanging protocol to the first image viewer when the action fires, delegating each
 * area of settings to the helper groups reached through protocolHelper. actionPerformed runs a
 * fixed sequence: it updates the layout and status line, then runs a skip check that may hand
 * control to the navigator instead. Otherwise, with viewport painting off, it resets section
 * states, walks every study, series and image to set image states, sorting, thumbnails and section
 * contents, configures each viewing section, and ends with sync, function targets, cine and
 * overlays. The synchronizing flag is kept in savedFocusState, read by applyProtocolSettings and
 * only then cleared. Two actions compare equal when their protocols do.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.WindowCalculator;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolApplicator;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolNavigator;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.HangingWindowApplier;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabVolume;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * In this class the application of a hanging protocol is done.
 * <p>
 * To create it, you have to give it the hanging protocol which should be applied.
 */
public class HangingProtocolAction extends BaseAction
{
	/**
	 * Action command that marks a navigation to the previous hanging protocol.
	 */
	private static final String PREVIOUS_PROTOCOL_COMMAND = "cmd_previousHangingProtocol";

	/**
	 * Attribute to get the logging mechanism.
	 */
	protected static Logger logger = LoggerFactory.getInstance( "jx.vb.HangingProtocolAction" );

	/**
	 * The HangingProtocol reference, from which the instructions are received in the actionPerformed() method.
	 */
	protected transient HangingProtocol hangingProtocol;

	/**
	 * Saves the state, if the images have been synchronized or not.
	 */
	private boolean savedFocusState = false;

	/**
	 * Decides from the study count and the image list selection whether this protocol is skipped,
	 * and then moves to the previous or next protocol in the list.
	 */
	protected transient HangingProtocolNavigator sectionLinker;

	protected transient ModelAccessor viewer;

	protected transient HangingWindowApplier displayHandler;

	/**
	 * Groups the helper objects (layout, sync, LUT, playback and others) that each apply one part
	 * of the protocol; every step of actionPerformed goes through it.
	 */
	protected transient ProtocolApplicators protocolHelper;

	/**
	 * Resolves, for each image in applyImageSets, which protocol supplies its image state,
	 * presentation and index; the result may differ from hangingProtocol.
	 */
	protected transient HangingProtocolApplicator protocolSorter;

	public HangingProtocolAction( HangingProtocol protocol, String name, ModelAccessor viewer )
	{
		super( name );

		hangingProtocol = protocol;
		this.viewer = viewer;
		// getProtocolList dereferences viewer.getMainAccessor(), so the main accessor must already
		// exist when the action is constructed, whereas actionPerformed returns early on a null
		// accessor.
		sectionLinker = new HangingProtocolNavigator( getProtocolList(), protocol );
		protocolSorter = new HangingProtocolApplicator( viewer );
		protocolHelper = new ProtocolApplicators( viewer );

		setName( name );
		setLocalizedBy( this );

		displayHandler = new HangingWindowApplier( viewer, new WindowCalculator() );
	}

	@Override
	public boolean equals( Object object )
	{
		// Equality and hashCode rest only on hangingProtocol, so two actions with different names
		// but equal protocols count as the same action, for example in sets or list lookups.
		if ( object instanceof HangingProtocolAction )
		{
			HangingProtocolAction action = (HangingProtocolAction) object;
			return action.hangingProtocol.equals( hangingProtocol );
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		return hangingProtocol.hashCode();
	}

	/**
	 * Applies the hanging protocol to the viewer.
	 * <p>
	 * If the protocol has to be skipped, the navigator moves on to the next or previous protocol instead. While the settings are applied,
	 * painting of the image viewports is disabled.
	 */
	@Override
	public void actionPerformed( ActionEvent event )
	{
		MainAccessor mainAccessor = viewer.getMainAccessor();
		WorkspaceModel workspace = viewer.getWorkspaceModel();

		// Without a main accessor or a workspace nothing is applied and the synchronizing state is
		// left untouched.
		if ( mainAccessor == null || workspace == null )
			return;

		HangingProtocolUtils.updateLayout( viewer );
		protocolHelper.getSequence().refreshRegistrationView();
		mainAccessor.getHangingProtocol().setPrimaryProtocol( hangingProtocol );

		// Save the actually selected HP name in the viewer model
		workspace.getFirstImageViewer().getStatusLineModel().setHangingProtocol( hangingProtocol.getAlias() );

		// Get the Dicom image list.
		ImageList dicomImagelist = mainAccessor.getImageList();
		FunctionPanelManager functionManager = mainAccessor.getViewerFunctions();

		ImageViewerModel imageViewer = workspace.getFirstImageViewer();

		// Save the actually status whether the images are synchronized or not.
		savedFocusState = workspace.isSynchronizing();
		// Synchronizing stays off for the whole application; the old value is restored on the skip
		// path and on errors, and on success it is handed to applyPlayback through
		// applyProtocolSettings.
		workspace.setSynchronizing( false );

		// A null event or any other command counts as forward navigation; only the
		// previous-protocol command makes a skipped protocol move backwards, and the same flag is
		// passed to applyFunctionTargets.
		boolean previous = event != null && PREVIOUS_PROTOCOL_COMMAND.equals( event.getActionCommand() );
		// When the protocol is skipped none of its settings are applied, so the synchronizing
		// state is restored before the navigator moves on.
		if ( sectionLinker.shouldSkipProtocol( dicomImagelist.getDicomDataModel().getNumberOfStudies(), dicomImagelist.getSelectionState(), hangingProtocol ) )
		{
			workspace.setSynchronizing( savedFocusState );
			sectionLinker.navigateHp( previous );
			return;
		}

		// Painting stays off until the finally block, so every step up to notifyHpChanged runs
		// without intermediate repaints; it is re-enabled even when a step throws.
		ImageViewport.setPaintEnabled( false );
		try
		{
			protocolHelper.getProtocol().applyFunctionPanelState( hangingProtocol );

			protocolHelper.getLut().applyThumbnailVisibility( hangingProtocol );
			protocolHelper.getLut().applyThumbnailSelection( hangingProtocol );
			protocolHelper.getProtocol().applyShowNavigationBars( hangingProtocol );

			protocolHelper.getSync().applyFocusFrame( hangingProtocol );
			// Image states of all sections are reset before the protocol's viewing sections and
			// series configurations write new ones.
			resetSectionStates();

			protocolHelper.getProtocol().applyDefaultAnnotColor( hangingProtocol );
			// Focus goes to the first viewport of section 0 before the sections are reconfigured.
			imageViewer.getSection( 0 ).focusViewport( 0 );

			protocolHelper.getProtocol().applyViewingSections( hangingProtocol, false, true, true );

			// Read after applyViewingSections has run; this count bounds both section loops below
			// and is passed to applyOverlay.
			int imageViewerCount = imageViewer.getSectionCount();

			protocolHelper.getFunctionPanel().applyPanel( hangingProtocol );

			// The returned flag travels on as localizerSelected, arrives as ecgSelected in
			// applyImageSets and as federationEnabled in applyViewingSections.
			boolean localizerSelected = protocolHelper.getSeries().applyEcg( hangingProtocol );

			// Becomes true once a series configuration with a zoom is applied; its negation is
			// passed to applyFunctionTargets.
			boolean headerMoved = false;
			int studyCount = dicomImagelist.getDicomDataModel().getNumberOfStudies();

			// Image slots are reset before the per-study loop assigns series to sections.
			protocolHelper.getDisplay().resetImageSlots( hangingProtocol );

			// Studies are visited in the data model's ordering; each call sets image states,
			// sorting, thumbnails and section contents for that study's series.
			for ( int i = 0; i < studyCount; i++ )
			{
				applyImageSets( dicomImagelist.getDicomDataModel(), localizerSelected, i );
			}

			for ( int i = 0; i < imageViewerCount; i++ )
			{
				ViewingSectionModel viewingSection = imageViewer.getSection( i );
				ImageCollection imageCollection = viewingSection.getImageCollection();
				// Sections still empty after the study loop get no registration, function panel or
				// series configuration.
				if ( imageCollection != null && imageCollection.size() != 0 )
				{
					// The first image stands for the whole collection: its series description
					// selects the series configuration.
					DicomImage image = imageCollection.getImage( 0 );

					protocolHelper.getSequence().applyRegistrationForSeries( hangingProtocol, image );
					protocolHelper.getFunctionPanel().applyFunctionPanel( hangingProtocol, viewingSection, imageCollection, image );

					// headerMoved is carried across sections, so one zoomed series keeps it true
					// for all the sections after it.
					headerMoved = applySeriesConfig( headerMoved, viewingSection, imageCollection, hangingProtocol.getSeriesConfiguration( image.seriesDescription ) );
				}

			}

			if ( hangingProtocol.getViewingSections() != null )
			{
				List viewingSections = hangingProtocol.getViewingSections();

				int size = viewingSections.size();
				// Section i of the viewer takes the protocol's viewing section configuration at
				// the same index i.
				for ( int i = 0; i < imageViewerCount; i++ )
				{
					ViewingSectionConfiguration config = (ViewingSectionConfiguration) viewingSections.get( i );
					ViewingSectionModel viewingSection = imageViewer.getSection( i );

					// Display areas without a desired view are reset before the layout and the
					// default frame are applied.
					releaseDecodedImages( viewingSection );

					protocolHelper.getLayout().applyViewingSection( viewingSection, config );
					applyDefaultFrame( config, viewingSection, viewingSection.getImageCollection() );
					protocolHelper.getProtocol().applyImageSetting( imageViewer, config, viewingSection );

					protocolHelper.getFunctionPanel().applyPanelLinks( hangingProtocol, viewingSection );
				}

				// This loop runs over the protocol's configured sections (size), not over the
				// viewer's section count.
				for ( int i = 0; i < size; i++ )
					protocolHelper.getImage().applyImageAt( hangingProtocol, i );
			}

			// Read again after all section changes and passed to applyAllSeries.
			int viewersUsedCount = workspace.getFirstImageViewer().getSectionCount();

			protocolHelper.getSync().applyAllSeries( hangingProtocol, localizerSelected, viewersUsedCount );
			// Must run before savedFocusState is cleared below, because applyPlayback receives the
			// saved synchronizing state.
			applyProtocolSettings( hangingProtocol );

			protocolHelper.getFunctionPanel().applyFunctionTargets( hangingProtocol, previous, !headerMoved );

			protocolHelper.getCine().apply( hangingProtocol );
			protocolHelper.getSync().applyFixedAnnotations( hangingProtocol );

			protocolHelper.getOverlay().applyOverlay( hangingProtocol, imageViewerCount );

			HangingProtocolUtils.updateSelectedProtocol( viewer, hangingProtocol );

			notifyHpChanged( mainAccessor );
		}
		catch ( RuntimeException | Error e )
		{
			// On any unchecked failure the synchronizing state is restored and the exception
			// rethrown; on success it is not restored here.
			workspace.setSynchronizing( savedFocusState );
			throw e;
		}
		finally
		{
			ImageViewport.setPaintEnabled( true );
		}

		// The steps from here on run only after a successful application, with painting already
		// enabled again.
		protocolHelper.getLut().resetThumbnails();

		functionManager.getViewerBean().getPanel().repaintPanels();

		// deactivate the saved status whether the images were synchronized or not.
		savedFocusState = false;

		// Keyboard focus goes to the first panel of the first thumbnail of the image workspace's
		// first viewer.
		mainAccessor.getImageWorkspace().getFirstImageViewer().getThumbnail( 0 ).getPanels()[0].requestFocus();

		// refreshes the event handler and the viewports of all viewing sections
		imageViewer.getEventHandler().recomputeOffsets();
		imageViewer.getSections().forEach( ViewingSectionModel::refreshViewports );

		functionManager.getFunctions().forEach( FunctionHost::refresh );

		protocolHelper.getLut().refreshIfEnabled();

		// Auto-play is evaluated last, once all viewports and function hosts have been refreshed.
		protocolHelper.getCine().applyCineAutoPlay( false, hangingProtocol );
	}

	private void notifyHpChanged( MainAccessor mainAccessor )
	{
		// HP_CHANGED is dispatched only when the main accessor returns an annotation editor;
		// otherwise no notification is sent.
		AnnotationEditor annotationEditor = mainAccessor.getViewport();
		if ( annotationEditor != null )
			annotationEditor.dispatchEvent( this, "HP_CHANGED", null );
	}

	/**
	 * Sets the starting scroll position of a section: the configured image index when present,
	 * otherwise the first image, or the last one for sort order 2 (a 10-image collection starts at
	 * index 9). For volume-render collections without a configured index the median image is shown
	 * instead.
	 */
	private void applyDefaultFrame( ViewingSectionConfiguration config, ViewingSectionModel viewingSection, ImageCollection imageCollection )
	{
		if ( config.getImageIndex() != null )
		{
			int imageIndex = HangingProtocolUtils.calculateImageIndex( config, viewingSection );
			viewingSection.getScrollModel().setValue( imageIndex );
		}
		else
		{
			int collectionIndex = 0;
			// sort mode 2: start at the last image
			if ( imageCollection != null && imageCollection.getSortOrder() == 2 )
				collectionIndex = imageCollection.size() - collectionIndex - 1;

			viewingSection.getScrollModel().setValue( collectionIndex );
		}
		if ( imageCollection != null && MPRUtilities.isVolumeRenderState( imageCollection ) && config.getImageIndex() == null )
		{
			ToolBox2.showMedianImage2( viewingSection, imageCollection );
		}
	}

	/**
	 * @return whether the series configuration defines a zoom or a previous call already reported one.
	 */
	private boolean applySeriesConfig( boolean headerMoved, ViewingSectionModel viewingSection, ImageCollection imageCollection, SeriesConfiguration seriesConfig )
	{
		// Without a configuration the incoming flag is returned unchanged; with one, every image
		// gets state, window, scale and flags, and a configured zoom sets the result to true once
		// at least one image is visited.
		if ( seriesConfig == null )
			return headerMoved;

		for ( int x = 0, size = imageCollection.size(); x < size; x++ )
		{
			DicomImage dicomImage = imageCollection.getImage( x );
			// Settings go to the ImageState that this section's state manager keeps for the image.
			ImageState imageState = viewingSection.getImageStateModelManager().getState( dicomImage );
			if ( seriesConfig.getZoom() != null )
			{
				headerMoved = true;
			}
			protocolHelper.getPlayback().applySeriesState( dicomImage, imageState, seriesConfig );
			protocolHelper.getPlayback().applyWindow( seriesConfig, imageState );
			protocolHelper.getPlayback().applyScale( imageState, seriesConfig );
			protocolHelper.getPlayback().applyFlags( seriesConfig, imageState );
			protocolHelper.getSync().applyDisplayFlag( viewingSection, seriesConfig );
		}

		return headerMoved;
	}

	/**
	 * Resets the image states of all viewing sections of the first image viewer.
	 */
	private void resetSectionStates()
	{
		ImageViewerModel viewerModel = viewer.getWorkspaceModel().getFirstImageViewer();

		for ( int index = 0; index < viewerModel.getSectionCount(); index++ )
			viewerModel.getSection( index ).getImageStateModelManager().resetStates();
	}

	/**
	 * Provides access to the hanging protocol editor.
	 *
	 * @return hanging protocol editor
	 */
	protected HangingProtocolList getProtocolList()
	{
		return viewer.getMainAccessor().getHangingProtocol();
	}

	/**
	 * Processes one study by index. Each image gets image state, presentation and image index from
	 * the protocol resolved for it, except applyImageState, which takes this action's protocol.
	 * The first image of each series then drives automatic sort, mammo sorting, configured series
	 * sorting, thumbnails and the assignment of the series to viewing sections.
	 */
	protected void applyImageSets( DicomDataModel dataModel, boolean ecgSelected, int studyIndex )
	{
		Study study = dataModel.getOrderedStudy( studyIndex );
		int seriesCount = study.getNumberOfSeries();

		for ( int x = 0; x < seriesCount; x++ )
		{
			Series serie = study.getOrderedSeries( x );
			int imageCount = serie.getNumberOfDicomImages();

			for ( int y = 0; y < imageCount; y++ )
			{
				DicomImage image = serie.getImage( y );
				// The local variable shadows the field; this.hangingProtocol below still means the
				// action's own protocol.
				HangingProtocol hangingProtocol = protocolSorter.resolveProtocol( image, this.hangingProtocol );

				protocolHelper.getPlayback().applyImageState( image, false, this.hangingProtocol );
				protocolHelper.getPlayback().applyImageStateOf( hangingProtocol, image.getImageState() );
				protocolHelper.getPlayback().applyPresentation( hangingProtocol, image.getBaseState() );
				protocolHelper.getPlayback().applyImageIndex( hangingProtocol, image, y );

				// Any cached tomosynthesis slab for the image's series is marked as not fitting in
				// memory.
				TomoSlabVolume slabVolume = TomoSlabCache.getInstance().getSlab( image.getSeriesUid() );
				if ( slabVolume != null )
					slabVolume.setFitsInMemory( false );

			}

			// From here on the series is represented by its first image.
			DicomImage image = serie.getImage( 0 );

			protocolHelper.getImageProcessing().applyAutomaticSort( this.hangingProtocol, image, false, ecgSelected );

			applyMammoSorting( dataModel, serie, image );

			SeriesConfiguration seriesConfiguration = this.hangingProtocol.getSeriesConfiguration( image.seriesDescription );
			if ( seriesConfiguration != null )
			{
				StudyDefinition studyDefinition = this.hangingProtocol.getStudyDefinition();
				String mainStudyDescription = StringTool.convertNonASCII7Chars( studyDefinition.getMainStudyDescription() );
				// Sorting from the series configuration applies only when the image's study
				// matches the protocol's main study definition, as checked by matchesStudy.
				if ( seriesConfiguration.getSeriesSorting() != null && matchesStudy( image, studyDefinition, mainStudyDescription ) )
				{
					// Both the series the data model finds for the image's DICOM information and
					// the iterated series get the same sort order, and then the thumbnail tree is
					// reloaded.
					Series dicomSeries = dataModel.getSeries( image.getImageStateModel().getDicomInformation() );
					int sortOrder = seriesConfiguration.getSeriesSorting().intValue();
					dicomSeries.setSortOrder( sortOrder );
					serie.setSortOrder( sortOrder );

					protocolHelper.getLut().updateTree();
				}

				// Thumbnails are updated for every series that has a configuration, whether or not
				// its sorting was applied.
				protocolHelper.getLut().applyThumbnails( this.hangingProtocol, image, seriesConfiguration, true );
			}

			// Runs last for each series, so section assignment sees the sort order set above.
			applyViewingSections( ecgSelected, image );
		}
	}

	/**
	 * Only with a mammography or tomosynthesis license: sortable images get function-panel sort
	 * and mammo presentation states, then the protocol's acquisition and image sorting is applied
	 * to both series objects for the image.
	 */
	private void applyMammoSorting( DicomDataModel dataModel, Series series, DicomImage image )
	{
		if ( !LicenseManager.getInstance().isMammoOrTomo() )
			return;

		int imageCount = series.getNumberOfDicomImages();
		for ( int y = 0; y < imageCount; y++ )
		{
			DicomImage img = series.getImage( y );
			if ( !img.isSortable() )
				continue;

			protocolHelper.getFunctionPanel().applyFunctionPanelSort( hangingProtocol, img, img.getBaseState() );
			protocolHelper.getFunctionPanel().applyImageStateSort( hangingProtocol, img, img.getImageState() );
			protocolHelper.getFunctionPanel().applyMammoPresentation( hangingProtocol, img, img.getBaseState() );
			protocolHelper.getFunctionPanel().applyMammoImageState( hangingProtocol, img, img.getImageState() );
		}

		String imageSorting = hangingProtocol.getMammoImageSorting();
		String acquisitionSorting = hangingProtocol.getMammoAcquisitionSorting();
		boolean mammoSort = protocolHelper.getFunctionPanel().hasMammoSorting( hangingProtocol );
		protocolHelper.getFunctionPanel().applyMammoSort( series, acquisitionSorting, imageSorting, mammoSort );
		protocolHelper.getFunctionPanel().applyMammoSort( dataModel.getSeries( image.getImageStateModel().getDicomInformation() ), acquisitionSorting, imageSorting, mammoSort );
	}

	private boolean matchesStudy( DicomImage image, StudyDefinition studyDefinition, String description )
	{
		// True when the modality matches exactly or the definition uses "*", and the image's study
		// description matches the given pattern under StringTool wildcard rules; with modality "*"
		// only the description decides.
		return ( studyDefinition.getMainStudyModality().equals( image.modality ) || studyDefinition.getMainStudyModality().equals( "*" ) ) && StringTool.matchWildCard( image.getImageStateModel().getDicomInformation().studyDescription, description );
	}

	/**
	 * Fills the viewing sections of the first image viewer with the series of the given image.
	 *
	 * @param federationEnabled
	 *            whether empty sections are filled when the protocol defines no viewing sections
	 */
	protected void applyViewingSections( boolean federationEnabled, DicomImage image )
	{
		Series series = image.getSeries();
		Study study = series.getStudy();

		ImageViewerModel imageViewer = viewer.getWorkspaceModel().getFirstImageViewer();

		// With protocol viewing sections, the display helper computes one flag per section and
		// suppresses scout flags before the sections are filled; without them and with the flag
		// set, the series goes into the first empty section, provided it is not hidden.
		if ( hangingProtocol.getViewingSections() != null )
		{
			int[] flags = protocolHelper.getDisplay().matchSectionsToSeries( image, hangingProtocol, study, false, false );
			protocolHelper.getDisplay().suppressScoutFlags( hangingProtocol, image, flags );

			applyImageDisplayFlags( series, flags );
		}
		else if ( federationEnabled )
		{
			int numberOfSections = imageViewer.getSectionCount();
			for ( int index = 0; index < numberOfSections; index++ )
			{
				ViewingSectionModel section = imageViewer.getSection( index );
				if ( !section.hasImages() && !series.getFlags().hidden )
				{
					section.setImageCollection( new ImageCollection( series ) );
					// Returns after the first empty section, so in this branch one series fills at
					// most one section.
					return;
				}
			}
		}
	}

	/**
	 * Flag values as the code reads them: 3, or a section past the end of the array, allows
	 * filling and stops after it; 1 allows filling and continues; any other value leaves the
	 * section alone. Example: flags {1,3} over three empty sections put the series into sections 0
	 * and 1, then return before section 2.
	 */
	private void applyImageDisplayFlags( Series series, int[] flags )
	{
		ImageViewerModel imageViewer = viewer.getWorkspaceModel().getFirstImageViewer();
		int numberOfSections = imageViewer.getSectionCount();
		for ( int index = 0; index < numberOfSections; index++ )
		{
			ViewingSectionModel section = imageViewer.getSection( index );
			boolean skip = false;
			boolean copy = false;

			if ( index < flags.length )
			{
				if ( flags[index] == 3 )
					skip = copy = true;
				else if ( flags[index] == 1 )
					skip = true;
			}
			else
			{
				skip = copy = true;
			}

			// Only empty sections receive the series and a hidden series is not placed here; the
			// series' display areas are reset first.
			if ( skip && !section.hasImages() && !series.getFlags().hidden )
			{
				releaseImageStates( series );
				section.setImageCollection( new ImageCollection( series ) );
				if ( copy )
					return;
			}
		}
	}

	/**
	 * Resets the display area of every image in the collection to its default.
	 */
	private void releaseImageStates( ImageCollection imageCollection )
	{
		for ( int imageIndex = 0, imageCount = imageCollection.size(); imageIndex < imageCount; imageIndex++ )
			imageCollection.getImage( imageIndex ).getImageState().getDisplayArea().resetToDefault();
	}

	/**
	 * Skips null or empty sections and images without state or display area; areas that have a
	 * desired view keep it.
	 */
	private void releaseDecodedImages( ViewingSectionModel viewingSection )
	{
		if ( viewingSection == null || !viewingSection.hasImages() )
			return;

		ImageCollection collection = viewingSection.getImageCollection();
		for ( int j = 0, size = collection.size(); j < size; j++ )
		{
			DicomImage image = collection.getImage( j );
			ImageState imageState = viewingSection.getImageStateModelManager().getState( image );
			if ( imageState == null )
				continue;

			DisplayAreaState area = imageState.getDisplayArea();
			if ( area == null )
				continue;

			if ( !area.hasDesiredView() )
				area.resetToDefault();
		}
	}

	/**
	 * Apply all basic protocol settings.
	 *
	 * @param protocol
	 *            the hanging protocol
	 */
	protected void applyProtocolSettings( HangingProtocol protocol )
	{
		// Sync options are applied last, after cutlines, series settings and playback;
		// applyPlayback gets savedFocusState, which still holds the value saved in
		// actionPerformed.
		protocolHelper.getProtocol().applyFunctionTargets( protocol, false, true );
		protocolHelper.getProtocol().applyImageProcessing( protocol );
		protocolHelper.getProtocol().applyActiveTab( protocol );
		protocolHelper.getSync().applyCutlines( protocol, false );
		protocolHelper.getSync().applySeriesSettings( protocol );
		protocolHelper.getPlayback().applyPlayback( protocol, savedFocusState );

		protocolHelper.getProtocol().applySyncOptions( protocol );
	}

	/**
	 * Getter for the hanging protocol.
	 *
	 * @return hanging protocol
	 */
	public HangingProtocol getHangingProtocol()
	{
		return hangingProtocol;
	}
}
