package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.dicomTk.model.Study;

import java.util.Map;

/**
 * This class serves as an applier for series configuration.
 */
public class SeriesConfigurationApplier
{
	private ModelAccessor viewer;
	
	/**
	 * Creates an instance using the given model accessor.
	 */
	public SeriesConfigurationApplier( ModelAccessor mainAccessor )
	{
		viewer = mainAccessor;
	}
	
	/**
	 * Applies the series configurations for the given hanging protocol.
	 */
	public void applyConfigurations( HangingProtocol hp,  boolean reentry )
	{
		ImageViewerModel ivm = viewer.getWorkspaceModel( ).getFirstImageViewer( );
		int sections = ivm.getSectionCount( );
		for ( int i = 0; i < sections; i++ )
		{
			ViewingSectionModel vsm = ivm.getSection( i );
			ImageCollection imacoll = vsm.getImageCollection( );
			// Sections without images are skipped. The first image's series description selects
			// the configuration, which may be null.
			if(imacoll.size( ) > 0)
			{
				DicomImage dicomImage = imacoll.getImage( 0 );
				applySeriesConfiguration( vsm, dicomImage, hp.getSeriesConfiguration( dicomImage.seriesDescription ), reentry );
			}
		}
	}
	
	/**
	 * Applies a "SeriesConfiguration" to a "ViewingSection"
	 * 
	 * @param vsm the ViewingSection to apply the configuration to
	 * @param image the image that is displayed in the section
	 * @param sc the configuration to apply
	 * @param reentry the reentry flag of the hanging protocol
	 */
	public void applySeriesConfiguration( //
	        ViewingSectionModel vsm,
	        DicomImage image,
	        SeriesConfiguration sc,
	        boolean reentry ) throws OutOfMemoryError
	{
		// Without a configuration or scout source the section stays unchanged.
		if ( sc == null ) return;
		if ( sc.getScoutIconSource( ) == null ) return;

		// The sources are exclusive; an unknown source value changes nothing.
		if ( sc.getScoutIconSource( ).equals( SeriesConfiguration.SCOUT_ICON_BY_DESCRIPTION ) )
		{
			openSeriesFromConfiguration( vsm, image, sc, reentry );
		}
		else if ( sc.getScoutIconSource( ).equals( SeriesConfiguration.SCOUT_ICON_BY_INDEX ) )
		{
			loadMappedSeries( vsm, image );
		}
		else if ( sc.getScoutIconSource( ).equals( SeriesConfiguration.SCOUT_ICON_NONE ) )
		{
			vsm.setShowScouts( false );
		}
	}
	
	/**
	 * Loads the image referenced by the image of the section
	 * 
	 * @param sectionModel the current section model
	 * @param sectionImage the image that is displayed currently in the section
	 */
	protected void loadMappedSeries( ViewingSectionModel sectionModel, DicomImage sectionImage ) throws OutOfMemoryError
	{
		ImageList imageList = viewer.getMainAccessor( ).getImageList( );
		Map<String, DicomImage> imageMap = imageList.getImageMap( );
		// Only the first item of the referenced image sequence is used.
		ReferencedImageSequence refImgSeq = new ReferencedImageSequence( sectionImage.dicomObject.getDicomElementList( ) );
		if ( refImgSeq.getItemCount( ) != 0 )
		{
			try
			{
				String sopInstanceUid = refImgSeq.getReferencedImage( 0 ).getReferencedSOPInstanceUID( );
				// The referenced image must be in the image map; otherwise the section is left as
				// is.
				if ( imageMap.get( sopInstanceUid ) != null )
				{
					DicomImage img = imageMap.get( sopInstanceUid );
					if ( img.isFresh( ) )
					{
						// The image is loaded first if needed, then it is set as the section's scout image.
						imageList.loadImage( img, true, true, false );
					}
					sectionModel.setScout( img, img.getImageState( ).getDicomImage( ) );
					sectionModel.setShowScouts( true );
				}
			}
			catch ( InvalidDataException ide )
			{
				// do nothing
			}
		}
	}
	
	/**
	 * Open a scout image (series) via scout series description.
	 * 
	 * @param sectionModel The section model to open the image in
	 * @param currentSectionImage Current image of the section
	 * @param sc The series configuration that holds information of the scout that should be loaded.
	 * @param reentry the reentry flag of the hanging protocol
	 */
	protected void openSeriesFromConfiguration( //
	        ViewingSectionModel sectionModel,
	        DicomImage currentSectionImage,
	        SeriesConfiguration sc,
	        boolean reentry ) throws OutOfMemoryError
	{
		String scoutSeriesDescription = sc.getScoutSeriesDescription( );
		
		Integer scoutSeriesImageIndex = sc.getScoutSeriesImageIndex( );
		Boolean scoutSeriesPatientCDMode = sc.getScoutSeriesPatientCDMode( );

		// In patient CD mode the scout image is loaded but shown only on reentry.
		boolean doViewImage = true;
		if ( HangingProtocolUtils.isTrue ( scoutSeriesPatientCDMode ) && !reentry )
		{
			doViewImage = false;
		}
		ImageList imageList = viewer.getMainAccessor( ).getImageList( );
			
		Series ser = currentSectionImage.getSeries();
		// Do a CD case
		if ( HangingProtocolUtils.isTrue( scoutSeriesPatientCDMode ) )
		{
			// first sorted series of the first inserted study
			ser = imageList.getDicomDataModel( ).getOrderedStudy( 0 ).getOrderedSeries(0 );
		}
		// A concrete description overrides the fallback with the first series of the image's study
		// whose first image has that description. Without such a series the fallback stays.
		if ( scoutSeriesDescription != null && !scoutSeriesDescription.equals( "*" ) )
		{
			// Iterate over all series of current study.
			// Compare their descriptions with the scoutSeries description of the SC.
			Study study = imageList.getDicomDataModel( ).getStudy( currentSectionImage.studyUid );
			int seriesCount = study.getNumberOfSeries( );
			for ( int i = 0; i < seriesCount; i++ )
			{
				Series sliceData = study.getSeries( i );
				if ( ( sliceData.getNumberOfDicomImages( ) > 0 ) && ( ( sliceData.getImage( 0 ).seriesDescription ).equals( scoutSeriesDescription ) ) )
				{
					ser = sliceData;
					// that series description is what we're looking for
					break;
				}
			}
		}
		int imgIdx = computeImageIndex( scoutSeriesImageIndex, ser );

		// get the image
		DicomImage image = ser.getImage( imgIdx );
		if ( image.isFresh( ) )
		{
			imageList.loadImage( image, true, true, false );
		}

		if( doViewImage )
		{
			sectionModel.setScout( image, image.getImageState( ).getDicomImage( ) );
			sectionModel.setShowScouts( true );
		}
	}
	
	/**
	 * Computes the index of the image to display from a scouts series
	 */
	protected int computeImageIndex( Integer scoutSeriesImageIndex, Series ser )
	{
		// Defaults to the last image.
		int imgIdx = ser.size( ) - 1;
		if ( scoutSeriesImageIndex != null )
		{
			// The configured index is 1-based and clamped to the last image before mirroring. For
			// example, size 10 and index 3 gives 2, mirrored for sort direction 2 to 10-2-1 = 7.
			imgIdx = scoutSeriesImageIndex - 1;
			if ( imgIdx >= ser.size( ) ) imgIdx = ser.size( ) - 1;
			// sort direction 2 counts the index from the other end
			if ( ser.getSortOrder( ) == 2 ) imgIdx = ser.size( ) - imgIdx - 1;
		}
		return imgIdx;
	}
	
	public void applyCutlines( HangingProtocol hp, boolean reentry )
	{
		MainAccessor va = this.viewer.getMainAccessor( );
		// The cutline setting is applied on first application only.
		if ( !reentry )
		{
			if ( hp.getShowCutlines( ) != null )
			{
				va.getViewerFunctions( ).getCutlineSettings( ).setShowCutlines( hp.getShowCutlines( ) );
			}
		}
	}
	
	public void applyEcg( HangingProtocol hp )
	{
		if ( hp.getShowECG( ) != null )
		{
			viewer.getWorkspaceModel( ).getFirstImageViewer( ).setVisibleOverlay( hp.getShowECG( ).booleanValue( ) );
		}
	}
	
	/**
	 * Applies the "Show Image Locator" flag of a series configuration to a viewing section.
	 * 
	 * @param vsm the viewing section
	 * @param sc the series configuration
	 */
	public void applyDisplayFlag( ViewingSectionModel vsm, SeriesConfiguration sc )
	{
		// One flag drives both locked mode and interpolation.
		if ( sc.getShowImageLocator( ) != null )
		{
			Boolean value = sc.getShowImageLocator( ).booleanValue( );
			
			vsm.setLockedMode( value.booleanValue( ) );
			vsm.getRenderingSettings( ).setInterpolationEnabled( value.booleanValue( ) );
		}
	}
	
	public void applySeriesSettings( HangingProtocol hp )
	{
		ImageViewerModel ivm = viewer.getWorkspaceModel( ).getFirstImageViewer( );
		int number = ivm.getSectionCount( );
		for ( int i = 0; i < number; i++ )
		{
			ViewingSectionModel vsm = ivm.getSection( i );
			ImageCollection ic = vsm.getImageCollection( );
			if(ic.size( ) > 0)
			{
				DicomImage image = ic.getImage( 0 );
				String seriesDescription = image.seriesDescription;
				SeriesConfiguration sc = hp.getSeriesConfiguration( seriesDescription );
				if ( sc != null )
				{
					applyDisplayFlag( vsm, sc );
				}
			}
		}
	}
	
	public void applyFixedAnnotations( HangingProtocol hp )
	{
		ImageViewerModel ivm = viewer.getWorkspaceModel( ).getFirstImageViewer( );
		FunctionHost2 fm = viewer.getMainAccessor( ).getViewerFunctions( ).getPanelModel( );
		// Configure fixed overlays (annotation elements that are always displayed at the same position).
		if ( hp.getShowFixedAnnotationPatientInfo( ) != null ) ivm.setShowBorder( hp.getShowFixedAnnotationPatientInfo( ).booleanValue( ) );
		if ( hp.getShowFixedAnnotationRuler( ) != null ) ivm.setVisible( hp.getShowFixedAnnotationRuler( ).booleanValue( ) );
		if ( hp.getShowFixedAnnotationOrientation( ) != null ) ivm.setInverted( hp.getShowFixedAnnotationOrientation( ).booleanValue( ) );
		if ( hp.getShowFixedAnnotationUserDefined( ) != null ) ivm.setLocked( hp.getShowFixedAnnotationUserDefined( ).booleanValue( ) );
		if ( hp.getShowFixedAnnotationWindowLevelZoom( ) != null ) ivm.setSmooth( hp.getShowFixedAnnotationWindowLevelZoom( ).booleanValue( ) );
		if ( hp.getShowFixedAnnotationImageNumber( ) != null ) ivm.setFlipped( hp.getShowFixedAnnotationImageNumber( ) );
		if ( hp.getShowFixedAnnotationTomosynthesisSlab( ) != null ) ivm.setSyncEnabled( hp.getShowFixedAnnotationTomosynthesisSlab( ).booleanValue( ) );
		// This stays null when no resolution is configured. Any value other than "highResolution"
		// gives false.
		Boolean highres = null;
		if ( hp.getCadMarkerResolution( ) != null )
		{
			highres = "highResolution".equals( hp.getCadMarkerResolution( ) );
		}
		// Called even when both values are null.
		fm.getCadMarkerController( ).setCadMarkers( hp.getShowCADMarkers( ), highres );
	}
	
	/**
	 * Applies the value of the "Show Focus Frame" flag of the current hanging protocol.
	 * 
	 * @param hp the hanging protocol
	 */
	public void applyFocusFrame( HangingProtocol hp )
	{
		if ( hp.getShowFocusFrame( ) != null )
		{
			viewer.setToolbarVisible( hp.getShowFocusFrame( ).booleanValue( ) );
		}
	}
	
	/**
	 * The section count comes from the caller. Unlike applyConfigurations, this also applies the
	 * display flag.
	 */
	public void applyAllSeries( HangingProtocol hp, boolean reentry, int sections ) throws OutOfMemoryError
	{
		for ( int i = 0; i < sections; i++ )
		{
			ViewingSectionModel vs = viewer.getWorkspaceModel( ).getFirstImageViewer( ).getSection( i );
			ImageCollection imacoll = vs.getImageCollection( );
			if ( imacoll.size( ) > 0 )
			{
				DicomImage dicomImage = imacoll.getImage( 0 );
				SeriesConfiguration sc = hp.getSeriesConfiguration( dicomImage.seriesDescription );
				if ( sc != null )
				{
					applySeriesConfiguration( vs, dicomImage, sc, reentry );
					applyDisplayFlag( vs, sc );
				}
			}
		}
	}
}
