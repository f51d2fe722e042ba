/*
 * Chooses which two series in the viewer become the fixed and moving images for automatic
 * registration, and labels their viewing sections. refreshSelection builds every ordered pair of
 * distinct series from thumbnails that show images but no volume, keeps the pairs the whitelist
 * checker accepts, and takes the first. When dates are known, it orders that pair so the
 * later-dated series comes first as fixed. It then finds the viewing sections showing those series
 * and annotates them on the Swing event thread. Failure reasons collect in messages until reset
 * clears them together with the selection.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.selection;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist.WhitelistChecker;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.ImageOrderUtil;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutomaticFixedMovingSelector
{
	private static final Logger logger = LoggerFactory.getInstance( "imageregistration.automatic.fixedmovingselector" );

	private ViewingSectionModel fixedViewport = null;
	private ViewingSectionModel movingViewport = null;
	private ImageCollection fixedDataset = null;
	private ImageCollection movingDataset = null;

	private IconResourceManager resources = ResourceCache.getBundle( ResourcePath.VB_REGISTRATION );


	private List<Pair<ImageCollection, ImageCollection>> combinations;
	private List<Pair<ImageCollection, ImageCollection>> validPairs;
	private Pair<ImageCollection, ImageCollection> selectedPair;

	private ImageViewerPanel viewer;

	/**
	 * Package-visible and returned live by getMessages; entries accumulate across refreshes until
	 * reset.
	 */
	List<String> messages = new ArrayList<>();

	private WhitelistChecker pairValidator = new WhitelistChecker();


	public AutomaticFixedMovingSelector( ImageViewerPanel viewer )
	{
		this.viewer = viewer;
	}


	public void reset()
	{
		logger.debug( "reset all selections within AutomaticFixedMovingSelector" );

		// Copied into locals because the task runs later on the event thread, after the fields
		// below are already nulled. Those sections' images are reloaded only if both were set.
		ViewingSectionModel oldFixed = fixedViewport;
		ViewingSectionModel oldMoving = movingViewport;
		SwingTool.runLaterOnEdt( () -> {
			if ( oldFixed == null || oldMoving == null )
			{
				return;
			}
			for ( ImageViewportModel viewportModel : oldFixed.getViewportModels() )
			{
				viewportModel.getViewportRendering().reloadImage();
			}
			for ( ImageViewportModel viewportModel : oldMoving.getViewportModels() )
			{
				viewportModel.getViewportRendering().reloadImage();
			}
		} );

		fixedViewport = null;
		movingViewport = null;
		fixedDataset = null;
		combinations = null;
		validPairs = null;
		selectedPair = null;
		messages.clear();
	}


	/**
	 * Recalculate the selection of fixed/moving.
	 */
	public Pair<ViewingSectionModel, ViewingSectionModel> refreshSelection()
	{
		logger.debug( "refreshing fixed/moving selection" );

		combinations = allCombinations( viewer );

		// True means there are not enough datasets, because no pair of distinct series was found.
		boolean notEnoughDatasets = checkEnoughDatasets();

		if ( notEnoughDatasets )
		{
			return new Pair<>( null,null );
		}

		validPairs = filterValid( combinations );

		selectedPair = firstPair( validPairs );
		selectedPair = orderPair( selectedPair );

		// With no accepted pair, the viewports left by an earlier selection are returned, and both
		// are null after reset.
		if ( selectedPair == null || selectedPair.getFirst() == null || selectedPair.getSecond() == null )
		{
			return new Pair<>( fixedViewport, movingViewport );
		}

		fixedDataset = selectedPair.getFirst();
		movingDataset = selectedPair.getSecond();


		// Viewports must be looked up after fixedDataset and movingDataset are set, since
		// findViewports compares against their series UIDs.
		findViewports( viewer );

		SwingTool.runLaterOnEdt( () -> setLabelsVisible( true ) );

		return new Pair<>( fixedViewport, movingViewport );
	}

	boolean checkEnoughDatasets()
	{
		if ( combinations.isEmpty() )
		{
			messages.add( "Automatic registration not possible, not enough (non-MPR) datasets in viewer" );
			return true;
		}
		return false;
	}

	void findViewports( ImageViewerPanel viewer )
	{
		// Matches by the series UID of the first image in each thumbnail. If two thumbnails show
		// the same series, the later one wins, and without a match the field keeps its old value.
		for ( ScrollableViewingSection scrollable : viewer.getThumbnails() )
		{
			ImageCollection collection = scrollable.getLayoutModel().getImageCollection();

			// collection can be empty
			if ( collection.hasImages() )
			{
				String seriesUid = scrollable.getLayoutModel().getImageCollection().first().getSeries().getSeriesInstanceUID();
				if ( seriesUid.contentEquals( fixedDataset.getSeriesInstanceUID() ) )
				{
					fixedViewport = scrollable.getLayoutModel();
				}

				if ( seriesUid.contentEquals( movingDataset.getSeriesInstanceUID() ) )
				{
					movingViewport = scrollable.getLayoutModel();
				}
			}
		}
	}

	Pair<ImageCollection, ImageCollection> firstPair( List<Pair<ImageCollection, ImageCollection>> pairs )
	{
		if ( pairs == null || pairs.isEmpty() )
		{
			return null;
		}

		// This is the first pair in thumbnail order, because allCombinations walks the thumbnails
		// in order and filterValid keeps that order.
		return pairs.get( 0 );
	}

	List<Pair<ImageCollection, ImageCollection>> filterValid( List<Pair<ImageCollection, ImageCollection>> pairs )
	{
		List<Pair<ImageCollection, ImageCollection>> validPairs = new ArrayList<>();
		for ( Pair<ImageCollection, ImageCollection> pair : pairs )
		{
			if ( pairValidator.matches( pair.getFirst(), pair.getSecond() ) )
			{
				validPairs.add( pair );
			}
		}

		// Checker reasons are copied only when no pair passes, and then the list returned by
		// getReasons is cleared.
		if ( validPairs.isEmpty() )
		{
			messages.addAll( pairValidator.getReasons() );
			pairValidator.getReasons().clear();
		}
		return validPairs;
	}



	List<Pair<ImageCollection, ImageCollection>> allCombinations( ImageViewerPanel viewer )
	{
		List<Pair<ImageCollection, ImageCollection>> combinations = new ArrayList<>();

		List<ScrollableViewingSection> viewports = filterOutMpr( viewer.getThumbnails() );
		if ( viewports.isEmpty() )
		{
			logger.debug( "getAllCombinations() called with empty viewer" );
			return combinations;
		}

		// Both orders of each pair are added: thumbnails A, B and C give six pairs, (A,B), (A,C),
		// (B,A), (B,C), (C,A) and (C,B).
		for ( ScrollableViewingSection fixed : viewports )
		{
			if ( !fixed.getLayoutModel().hasViewportWithImage() )
			{
				continue;
			}

			for ( ScrollableViewingSection moving : viewports )
			{
				if ( !moving.getLayoutModel().hasViewportWithImage() )
				{
					continue;
				}

				ImageCollection fixedDataset = ImageOrderUtil.orderImages( fixed.getLayoutModel().getImageCollection() );
				ImageCollection movingDataset = ImageOrderUtil.orderImages( moving.getLayoutModel().getImageCollection() );

				// Skips pairing a series with itself, including two thumbnails of one series; the
				// UID comparison ignores case.
				if ( !fixedDataset.getSeriesInstanceUID().equalsIgnoreCase( movingDataset.getSeriesInstanceUID() ) )
				{
					combinations.add( new Pair<>( fixedDataset, movingDataset ) );
				}
			}
		}

		return combinations;
	}

	List<ScrollableViewingSection> filterOutMpr( List<ScrollableViewingSection> viewports )
	{
		List<ScrollableViewingSection> results = new ArrayList<>();

		for ( ScrollableViewingSection viewport : viewports )
		{
			// A thumbnail counts as MPR if any of its panels holds a volume image; panels without
			// an image are ignored.
			boolean isMpr = false;
			for ( ImageViewport imageViewport : viewport.getPanels() )
			{
				if ( imageViewport.getImage() != null )
				{
					if ( imageViewport.getImage().isVolume() )
					{
						isMpr = true;
					}
				}
			}

			// The contains check also drops a thumbnail listed more than once.
			if( !isMpr && !results.contains( viewport ) )
			{
				results.add( viewport );
			}
		}
		return results;
	}



	Pair<ImageCollection, ImageCollection> orderPair( Pair<ImageCollection, ImageCollection> pair )
	{
		if( pair == null ) return null;
		if( pair.getFirst() == null ) return null;
		if( pair.getSecond() == null ) return null;

		DicomObject dicom1 = pair.getFirst().first().dicomObj;
		DicomObject dicom2 = pair.getSecond().first().dicomObj;

		Date date1 = dicom1.getSeriesModule().getSeriesTimeAsDate();
		Date date2 = dicom2.getSeriesModule().getSeriesTimeAsDate();
		String time1 = dicom1.getSeriesModule().getSeriesTime();
		String time2 = dicom2.getSeriesModule().getSeriesTime();

		// If either series has no usable date, both sides fall back to study date and time, so the
		// two are compared on the same footing.
		if ( date1 == null || date2 == null )
		{
			date1 = dicom1.getStudyModule().getStudyDateAsDate();
			time1 = dicom1.getStudyModule().getStudyTime();
			date2 = dicom2.getStudyModule().getStudyDateAsDate();
			time2 = dicom2.getStudyModule().getStudyTime();
		}

		// Without dates on both sides, the pair keeps its original order.
		if ( date1 == null || date2 == null )
		{
			return pair;
		}

		double mills1 = date2.getTime();
		double mills2 = date1.getTime();
		// Swaps when the second series is later, so the first element, the fixed image, is the
		// later one. Equal dates fall through to the time strings, parsed as numbers: 143000 first
		// and 091500 second leaves the pair as is, while 091500 first and 143000 second swaps it.
		// Non-numeric times make parseDouble throw NumberFormatException.
		if ( date2.getTime() > date1.getTime() )
		{
			return new Pair<>( pair.getSecond(), pair.getFirst() ) ;
		}
		else if ( Double.compare( mills1, mills2 ) == 0 )
		{
			if ( time1 != null && time2 != null && Double.parseDouble( time2 ) > Double.parseDouble( time1 ) )
			{
				return new Pair<>( pair.getSecond(), pair.getFirst() ) ;
			}
		}
		return pair;
	}


	public ViewingSectionModel getFixedViewport()
	{
		// Returns null unless both viewports are set, so callers never get half a selection.
		if ( fixedViewport == null || movingViewport == null )
		{
			return null;
		}

		return fixedViewport;
	}

	public ViewingSectionModel getMovingViewport()
	{
		if ( fixedViewport == null || movingViewport == null )
		{
			return null;
		}

		return movingViewport;
	}


	/**
	 * Showing annotates each section with the fixed or moving label from the registration resource
	 * bundle; hiding reloads the images of both sections instead.
	 */
	public void setLabelsVisible( boolean show )
	{
		if ( fixedViewport == null || movingViewport == null )
		{
			return;
		}

		if ( show )
		{
			annotateViewport( fixedViewport, resources.lookup( "LABEL_VIEWPORT_INFO_FIXED" ), true );
			annotateViewport( movingViewport, resources.lookup( "LABEL_VIEWPORT_INFO_MOVING" ), true );
		}
		else
		{
			for ( ImageViewportModel viewportModel : fixedViewport.getViewportModels() )
			{
				viewportModel.getViewportRendering().reloadImage();
			}
			for ( ImageViewportModel viewportModel : movingViewport.getViewportModels() )
			{
				viewportModel.getViewportRendering().reloadImage();
			}
		}
	}

	void annotateViewport( ViewingSectionModel viewport, String message, boolean show )
	{
		BottomAnnotation annotation = new BottomAnnotation( message, true, show );
		// Overlays are reset first, so the new annotation is applied to a cleared section.
		viewport.resetOverlays();
		viewport.applyAnnotation( annotation );
	}

	public List<String> getMessages()
	{
		return messages;
	}
}
