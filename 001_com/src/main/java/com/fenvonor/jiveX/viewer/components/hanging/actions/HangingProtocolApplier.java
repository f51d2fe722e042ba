/*
 * Decides, for one DICOM image and a hanging protocol, which viewing sections of the first image
 * viewer accept that image, and prepares section contents and scroll positions.
 * matchSectionsToSeries does the core work. For each section it tests a study rule, then the
 * series description and index, and writes a state code into an int array. applyViewingSections,
 * hideAllImages and suppressScoutFlags build or adjust such arrays and hand them to a
 * ViewingSectionInfo. State 1 is a full match and state 2 is written on every mismatch and for
 * scout images. State 3 is a partial match, which becomes 2 once any section matches fully.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.ViewingSectionConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.errorhandling.DataLoadVerifier;
import com.fenvonor.jiveX.viewer.model.imagelist.ViewingSectionInfo;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;

public class HangingProtocolApplier
{
	/**
	 * Shared by all instances; in the shown code it only logs criteria that fail to resolve.
	 */
	protected static Logger  LOG = LoggerFactory.getInstance( "jx.vb.HangingProtocolAction" );
	private ModelAccessor    viewer;

	public HangingProtocolApplier( ModelAccessor viewer )
	{
		this.viewer = viewer;
	}

	public void applyViewingSections( HangingProtocol hp, DicomImage image, boolean reentry, ViewingSectionInfo sectionInfo )
	{
		// On reentry the states already in sectionInfo are kept; a protocol without viewing
		// sections also leaves them untouched.
		if ( !reentry && hp.getViewingSections( ) != null )
		{
			Study study = viewer.getMainAccessor( ).getImageList( ).getDicomDataModel( ).getStudy( image.studyUid );

			// With both flags true, a scout image gets state 2 in every section, and an image of
			// the first ordered study is reported to DataLoadVerifier.
			int[] visible = matchSectionsToSeries( image, hp, study, true, true );
			sectionInfo.setSectionStates( visible );
		}
	}

	public void hideAllImages( HangingProtocol hp, DicomImage image, boolean reentry, ViewingSectionInfo sectionInfo )
	{
		if ( !reentry )
		{
			if ( HangingProtocolUtils.isProtocolApplicable( hp, h -> h.getDontShowScoutSeries( ) ) )
			{
				if ( HangingProtocolUtils.isScoutImage( image ) )
				{
					// One entry per section of the first image viewer, all set to 2, the same
					// state matchSectionsToSeries gives a scout image.
					int[] visibility = new int[viewer.getWorkspaceModel( ).getFirstImageViewer( ).getSectionCount( )];

					for ( int i = 0; i < visibility.length; i++ )
						visibility[i] = 2;

					sectionInfo.setSectionStates( visibility );
				}
			}
		}
	}

	/**
	 * Works in place on the caller's array; with both conditions met, for example [1,3,0] becomes
	 * [1,2,0].
	 */
	public void suppressScoutFlags( HangingProtocol hp, DicomImage image, int[] sectionStates )
	{
		//if scout series should not be shown, all sections in state 3 are set to state 2
		if ( HangingProtocolUtils.isProtocolApplicable( hp, h -> h.getDontShowScoutSeries( ) ) )
			if ( HangingProtocolUtils.isScoutImage( image ) )
			{
				for ( int i = 0; i < sectionStates.length; i++ )
				{
					if ( sectionStates[i] == 3 ) sectionStates[i] = 2;
				}
			}
	}

	public void snapScrollPosition( //
	        ViewingSectionConfiguration ss,
	        ViewingSectionModel vs )
	{
		// With zero or one image there is nothing to snap.
		if ( vs.getImageCollection( ).size( ) <= 1 ) return;

		BoundedRangeModel scrollData = vs.getScrollModel( );

		int start = scrollData.getMinimum( );
		int blockInc = scrollData.getExtent( );

		int value = scrollData.getValue( );
		ImageViewportModel vps = vs.getFirstViewportModelWithImage( );
		// Without a fixed image index in the configuration, the image shown in the first viewport
		// that has one sets the position instead of the scroll value; if that image is not in the
		// collection, the scroll value is kept.
		if ( vps != null && ss.getImageIndex( ) == null )
		{
			int idx = vs.getImageCollection( ).getIndexOf( vps.getDicomInformation( ).getImageStateModel( ).getDicomInformation( ) );
			if ( idx != -1 ) value = idx;
		}

		// An extent of 0 would divide by zero, so no snapping happens then.
		if ( blockInc > 0 )
		{
			int i = value - start;
			// Rounds down to a block boundary: minimum 0, extent 4 and value 10 give 10 / 4 * 4 +
			// 0 = 8.
			int targetIndex = i / blockInc * blockInc + start;

			ImageViewportModel vpModel = vs.getFirstViewportModelWithImage( );
			if ( vpModel != null )
			{
				DicomImage dImg = vpModel.getDicomInformation( );
				// The collection's viewed position is updated before the scroll value is set and
				// navigation listeners are notified.
				ImageCollection ic = vs.getImageCollection( );
				ic.setLastViewedPosition( targetIndex );
				ic.setLastViewedPosition( targetIndex );
				vs.replaceImageCollection( ic );
			}

			vs.getScrollModel( ).setValue( targetIndex );
			// Relayout runs after the value is set, so it sees the snapped position.
			vs.getNavigationHelper( ).relayout( );
		}
	}

	//
	// Computes a display state for every viewing section of the protocol
	//
	public int[] matchSectionsToSeries( DicomImage di, HangingProtocol hp, Study study, boolean abyName, boolean imageListFeed )
	{
		List<ViewingSectionConfiguration> virScs = hp.getViewingSections( );
		int numFields = virScs.size( );
		// One state per section, in protocol order; each starts at 0, and every path ends at the
		// scout continue or at markMatched, so each final state is 1, 2 or 3.
		int[] visible = new int[numFields];
		// Becomes true once any section matches fully; leftover 3s are then turned into 2.
		boolean maybe = false;
		boolean match, match2;

		DicomDataModel dataModel = viewer.getMainAccessor( ).getImageList( ).getDicomDataModel( );

		for ( int i = 0; i < numFields; i++ )
		{
			match = false;
			match2 = false;
			visible[i] = 0;

			//a scout image is hidden in every section
			if ( abyName && HangingProtocolUtils.isScoutImage( di ) )
			{
				visible[i] = 2;
				continue;
			}

			ViewingSectionConfiguration ss = virScs.get( i );

			int studyType = getSectionIndex( ss );
			String modality = ss.getModality( );
			String studyDesc = ss.getStudyDescription( );
			String sd = getDescriptionOrWildcard( ss );
			Integer indexOfSeriesInPerpectiveOfSection = ss.getStudyIndex( );
			Integer indexOfSeries = ss.getSeriesIndex( );

			// Position of the image's study among all ordered studies, then among the studies
			// filtered by the section's modality and study description; -1 in the checks below
			// means not found.
			int indexOfSelectedStudy = dataModel.getOrderedStudyIndex( di.studyUid );
			int indexOfMatchedStudy = dataModel.getOrderedStudyIndex( di.studyUid, modality, studyDesc );

			recordErrorIfEmpty( di, imageListFeed, indexOfSelectedStudy );
			List<Criterion> criteria = new ArrayList<>( );
			// Criteria that fail to resolve are dropped and so do not narrow the series search.
			collectCriteria( ss, criteria );

			//inspect study
			int indexOfSelectedSeries = study.getOrderedSeriesIndex( di.seriesInstanceUid, modality, sd, criteria );

			// Study type 0 accepts only the first ordered study. Type -1 compares the section's
			// 1-based study index with the filtered position, so study index 2 matches position 1.
			// Type 1 needs a study other than the first and compares the index directly. Any other
			// combination gives state 2.
			if ( studyType == 0 && indexOfSelectedStudy == 0 )
			{
				match = true;
				DataLoadVerifier.getInstance( ).addSelectedSection( hp.getAlias( ), i );
			}
			else if ( studyType == -1 )
			{
				match = matchSeriesIndexOffset( visible, i, indexOfSeriesInPerpectiveOfSection, indexOfMatchedStudy, match );
			}
			else if ( studyType == 1 && indexOfSelectedStudy > 0 )
			{
				match = matchSeriesIndex( visible, i, indexOfSeriesInPerpectiveOfSection, indexOfMatchedStudy, match );
			}
			else
			{
				visible[i] = 2;
			}

			// matchDescription runs as an argument before markMatched reads visible[i], so a state
			// 2 it writes is kept rather than replaced by 3.
			maybe = markMatched( visible, maybe, i, match, matchDescription( visible, i, sd, indexOfSeries, indexOfSelectedSeries, match2 ) );
		}

		// For example [1,3,2] becomes [1,2,2]; with no 1 in the array, the 3s stay.
		suppressScoutFlagsUpTo( numFields, visible, maybe );

		return visible;
	}

	// Resetting all the images
	//
	public void resetImageSlots( HangingProtocol hp )
	{
		// Clear the images in the Viewing Sections
		if ( hp.getViewingSections( ) != null )
		{
			ImageViewerModel ivModel = viewer.getWorkspaceModel( ).getFirstImageViewer( );
			final int sectionCount = ivModel.getSectionCount( );
			// Every section of the first viewer gets a new empty collection, whatever number of
			// sections the protocol defines.
			for ( int i = 0; i < sectionCount; i++ )
			{
				ViewingSectionModel vsModel = ivModel.getSection( i );
				vsModel.setImageCollection( new ImageCollection( ) );
			}
		}
	}

	//
	// Once a section matched, all sections in state 3 are set to state 2
	//
	private void suppressScoutFlagsUpTo( int numFields, int[] visible, boolean maybe )
	{
		if ( maybe )
		{
			for ( int i = 0; i < numFields; i++ )
			{
				if ( visible[i] == 3 ) visible[i] = 2;
			}
		}
	}

	//
	// Sets state 1 for a full match, else state 3 unless the section is in state 2
	//
	private boolean markMatched( int[] visible, boolean maybe, int idx, boolean match, boolean match2 )
	{
		if ( match && match2 )
		{
			visible[idx] = 1;
			maybe = true;
		}
		else if ( visible[idx] != 2 )
		{
			visible[idx] = 3;
		}
		return maybe;
	}

	//
	// Matching the series description
	//
	private boolean matchDescription( int[] visible, int sectionNo, String seriesDescription, Integer seriesNo, int currentSeriesNumber, boolean match2 )
	{
		// -1 means no series of the study fits the modality, description and criteria.
		if ( currentSeriesNumber == -1 )
		{
			visible[sectionNo] = 2;
		}
		else if ( seriesNo == null )
		{
			//without a series index only a concrete description matching the first series counts
			if ( !"*".equals( seriesDescription ) )
			{
				// A wildcard description without a series index never sets match2, so such a
				// section ends at most in state 3.
				if ( currentSeriesNumber == 0 ) match2 = true;
			}
		}
		else if ( currentSeriesNumber + 1 == seriesNo )
		{
			// The configured series index is 1-based: index 1 matches the first ordered series,
			// position 0.
			match2 = true;
		}
		else
		{
			visible[sectionNo] = 2;
		}

		return match2;
	}

	//
	// Matching the series Number
	//
	private boolean matchSeriesIndex( int[] visible, int sectionNo, Integer indexOfSeries, int indexOfSelectedSeries, boolean match )
	{
		if ( indexOfSelectedSeries == -1 )
		{
			visible[sectionNo] = 2;
		}
		else if ( indexOfSeries == null )
		{
			match = true;
		}
		else if ( indexOfSelectedSeries == indexOfSeries )
		{
			// Compares without adding 1, unlike matchSeriesIndexOffset: a configured 2 matches
			// position 2.
			match = true;
		}
		else
		{
			visible[sectionNo] = 2;
		}
		return match;
	}

	//
	// Matching the series 
	//
	private boolean matchSeriesIndexOffset( int[] visible, int sectionNo, Integer indexOfSeries, int indexOfSelectedSeries, boolean match )
	{
		if ( indexOfSelectedSeries == -1 )
		{
			visible[sectionNo] = 2;
		}
		else if ( indexOfSeries == null )
		{
			match = true;
		}
		else if ( indexOfSelectedSeries + 1 == indexOfSeries )
		{
			match = true;
		}
		else
		{
			visible[sectionNo] = 2;
		}
		return match;
	}

	//
	// Resolves the criteria of the section configuration
	//
	private void collectCriteria( ViewingSectionConfiguration ss, List<Criterion> criteria )
	{
		List<CriterionResolver> crs = ss.getCriteria( );
		if ( crs == null || crs.isEmpty( ) )
		{ return; }

		// All resolvers resolve against the same session data list.
		CriteriaDataList dataList = CriteriaSession.getInstance( ).getDataList( );

		for ( CriterionResolver criterionResolver : crs )
		{
			try
			{
				Criterion crn = criterionResolver.resolve( dataList );
				criteria.add( crn );
			}
			catch ( CriterionNotFoundException e )
			{
				// A resolver that fails is logged and skipped, and resolution continues with the
				// next one.
				LOG.error( "Criterion not found", e );
			}
		}
	}

	//
	// Reports the study UID when the image belongs to the first inserted study
	//
	private void recordErrorIfEmpty( DicomImage image, boolean imageListFeed, int indexOfSelectedStudy )
	{
		// Only the first ordered study is recorded, and only when the call feeds the image list.
		if ( indexOfSelectedStudy == 0 && imageListFeed )
		{
			DataLoadVerifier.getInstance( ).setFirstStudyUID( image.studyUid );
		}
	}

	//
	// Series description, or "*" if none is set
	//
	private String getDescriptionOrWildcard( ViewingSectionConfiguration ss )
	{
		String sd = ss.getSeriesDescription( );
		// A null or empty description becomes the wildcard, which matchDescription treats as not
		// concrete.
		if ( sd == null || sd.length( ) == 0 ) sd = "*";
		return sd;
	}

	//
	// Study type of the section, -1 if none is set
	//
	private int getSectionIndex( ViewingSectionConfiguration ss )
	{
		int studyType = -1;
		if ( ss.getStudyType( ) != null ) studyType = ss.getStudyType( );
		return studyType;
	}
}
