package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerKeys;
import com.fenvonor.jiveX.viewer.components.util.SeriesLoader;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the slice positions of the viewing sections of an image viewer in step.
 * Per-section slice offsets are recorded and used to propagate slider changes
 * from one section to the other sections of the same rendering type.
 */
public class SliceSyncController
{
	/** Viewer whose sections this controller synchronizes. */
	protected ImageViewerModel imageViewer;

	/** Current per-section slice offsets. */
	protected int[] sliceOffsets = null;

	/** Offsets saved for restoring after a temporary reconfiguration. */
	protected int[] savedOffsets = null;

	/** Cache of loaded collections, keyed by series UID. */
	protected Map<String, ImageCollection> seriesCache = new HashMap<String, ImageCollection>();

	/**
	 * Global key listener: pressing a scroll-both-sections shortcut snapshots each section's
	 * current slider as its offset, so scrolling keeps the sections' relative distance. Releasing
	 * it drops the offsets, so the next sync rebuilds them.
	 */
	private KeyListener keyListener = new KeyAdapter()
	{
		@Override
		public void keyPressed( KeyEvent e )
		{
			if ( matchesScrollKey( e.getKeyCode() ) )
				updateOffsets();
		}

		@Override
		public void keyReleased( KeyEvent e )
		{
			if ( matchesScrollKey( e.getKeyCode() ) )
				sliceOffsets = null;
		}

		private boolean matchesScrollKey( int keyCode )
		{
			// The key code is compared as a char with the configured shortcut, which matches keys
			// whose virtual key code equals their character, e.g. VK_A == 'A'.
			char key = (char) keyCode;
			return key == ViewerKeys.getShortcutKey( "kbgrabber.SCROLLBOTHVSECTS" )
					|| key == ViewerKeys.getShortcutKey( "kbgrabber.SCROLLBOTHVSECTSMM" );
		}
	};

	/** Creates a controller for the given viewer. */
	public SliceSyncController( ImageViewerModel anImageViewer )
	{
		imageViewer = anImageViewer;
		// The registration is global; detach() is the only place it is removed.
		KeyboardHandler.addKeyListener( keyListener );
	}

	/** Removes the keyboard listener; call when the viewer is disposed. */
	void detach()
	{
		KeyboardHandler.removeKeyListener( keyListener );
	}

	/** Discards all recorded offsets. */
	public void resetOffsets()
	{
		sliceOffsets = null;
	}

	/** Saves the current offsets so they can be restored after a temporary state. */
	public void saveOffsets()
	{
		// Storing the reference is enough because an offsets array is filled only right after
		// creation and is later replaced or set to null, never written in place.
		savedOffsets = sliceOffsets;
	}

	/** Restores previously saved offsets. */
	public void restoreOffsets()
	{
		// Restoring may yield null, which makes the next sync recompute the offsets.
		sliceOffsets = savedOffsets;
	}

	/**
	 * Computes slice offsets from the first slice of every section.
	 */
	public void computeOffsets()
	{
		int sectionsCount = imageViewer.getSectionCount();
		sliceOffsets = new int[sectionsCount];
		for ( int i = 0; i < sectionsCount; i++ )
		{
			ViewingSectionModel viewingSection = imageViewer.getSection( i );
			ImageCollection series = viewingSection.getImageCollection();
			if ( series == null || series.size() == 0 )
			{
				// Integer.MIN_VALUE marks a section without images; every sync loop skips such
				// sections.
				sliceOffsets[ i ] = Integer.MIN_VALUE;
				continue;
			}
			sliceOffsets[ i ] = computeOffset( viewingSection, 0 );
		}
	}

	/**
	 * Recomputes all offsets from each section's current slider value;
	 * called when a scroll shortcut is pressed.
	 */
	public void updateOffsets()
	{
		// While the main window is hidden, sliceOffsets keeps its previous value, which may be
		// null.
		if ( !imageViewer.getSettings().getApplication().getMainFrame().getWindow().isVisible() )
			return;

		int sectionsCount = imageViewer.getSectionCount();
		sliceOffsets = new int[sectionsCount];
		for ( int i = 0; i < sectionsCount; i++ )
		{
			ViewingSectionModel viewingSection = imageViewer.getSection( i );
			ImageCollection series = viewingSection.getImageCollection();
			if ( series == null || series.size() == 0 )
			{
				sliceOffsets[ i ] = Integer.MIN_VALUE;
				continue;
			}
			// The offset is the index, in the section's own collection, of the loaded-series image
			// at the current slider value.
			sliceOffsets[ i ] = computeOffset( viewingSection, viewingSection.getScrollModel().getValue() );
		}
	}

	/**
	 * Maps slice {@code sourceSlice} of the cached series of {@code aSection}
	 * to its index in the section's own collection, loading that series on demand.
	 */
	private int computeOffset( ViewingSectionModel aSection, int sourceSlice )
	{
		ImageCollection targetSeries = getOrLoadSeries( aSection );
		// Beyond the loaded series the slice number is returned unchanged.
		if ( sourceSlice >= targetSeries.size() )
			return sourceSlice;
		// A negative indexOf result (image not in the section's collection) becomes 0.
		return Math.max( 0, aSection.getImageCollection().getIndexOf( targetSeries.getImage( sourceSlice ).getImageStateModel().getDicomInformation() ) );
	}

	/**
	 * Propagates {@code sliceNr} of {@code aSection} to all other sections of the
	 * same rendering type using the recorded offsets; missing or stale offsets
	 * are recomputed first.
	 */
	public void syncSections( ViewingSectionModel aSection, int sliceNr )
	{
		// In the following, image locations are used to find out which slice is supposed to show each section

		ImageViewerModel curImageViewer = aSection.getImageViewer();
		int count = curImageViewer.getSectionCount();

		if ( count == 1 )
			return;

		ImageCollection curCollection = aSection.getImageCollection();

		if ( curCollection.size() == 0 )
			return;

		// Clamps into [0, size - 1], e.g. size 20 and sliceNr 25 give 19.
		if ( sliceNr < 0 )
			sliceNr = 0;

		if ( sliceNr >= curCollection.size() )
			sliceNr = curCollection.size() - 1;

		int curSectionNr = aSection.getViewingSectionIndex();

		// if the offsets are missing or belong to a different section count, rebuild them
		if ( sliceOffsets == null || sliceOffsets.length != count )
			updateOffsets();
		int curSliceOfs = sliceOffsets[ curSectionNr ];

		boolean cur3DFlag = aSection.is3D();

		// oblique sections use slices directly not as image collection
		int curSliceNr = sliceNr;
		// For oblique rendered images the plane is read at the slider value, not at sliceNr.
		if ( curCollection.getImage( 0 ).isRendered() && MPRUtilities.isObliqueRenderState( curCollection.getImage( 0 ) ) )
			curSliceNr = aSection.getScrollModel().getValue();

		ImagePlane curImagePlane = curCollection.getImage( curSliceNr ).getImagePlane();

		boolean isOrtogonal = curImageViewer.getSettings().isOrthogonalMode();

		for ( int n = 0; n < count; n++ )
		{
			if ( n == curSectionNr )
				continue;

			if ( sliceOffsets[ n ] == Integer.MIN_VALUE )
				continue;

			// The relative offset keeps the arrangement. With current offset 3, target offset 7
			// and sliceNr 10, the target gets 14, which is then clamped into its collection.
			int sliceOfs = sliceOffsets[ n ] - curSliceOfs;

			ViewingSectionModel section = curImageViewer.getSection( n );

			// 2D and 3D sections never drive each other.
			if ( cur3DFlag != section.is3D() )
				continue;

			ImageCollection collection = section.getImageCollection();
			int sliceNr2 = sliceNr + sliceOfs;
			if ( sliceNr2 < 0 )
				sliceNr2 = 0;
			if ( collection.size() <= sliceNr2 )
				sliceNr2 = collection.size() - 1;

			// oblique sections use slices directly not as image collection
			int sliceNrImg = sliceNr2;
			if ( curCollection.getImage( 0 ).isRendered() && MPRUtilities.isObliqueRenderState( curCollection.getImage( 0 ) ) )
				sliceNrImg = section.getScrollModel().getValue();

			ImagePlane imagePlane2 = collection.getImage( sliceNrImg ).getImagePlane();

			// With both planes, orthogonal mode syncs only within the angle threshold. With both
			// planes missing, it always syncs. With one missing, it syncs only outside orthogonal
			// mode.
			if ( curImagePlane != null && imagePlane2 != null )
			{
				double angle = Math.abs( curImagePlane.getNormalVectorAngle( imagePlane2 ) );
				if ( !isOrtogonal || angle <= ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD )
					setSectionValue( section, sliceNr2 );
			}
			else if ( curImagePlane == null && imagePlane2 == null )
			{
				setSectionValue( section, sliceNr2 );
			}
			else if ( !isOrtogonal )
			{
				setSectionValue( section, sliceNr2 );
			}
		}
	}

	/**
	 * Synchronizes the other sections after {@code aSection} has changed to
	 * {@code sliceNr}.
	 *
	 * <p>Without an offset change the sections are set to their recorded offsets
	 * via {@link #syncAllTo}; coplanar collections are synchronized by offset via
	 * {@link #syncSections}, all others by plane position via {@link #propagateToOthers}.
	 */
	public void onSectionChanged( ViewingSectionModel aSection, int sliceNr )
	{
		int count = imageViewer.getSectionCount();
		ImageCollection curCollection = aSection.getImageCollection();
		int curSectionNr = aSection.getViewingSectionIndex();
		boolean pivotMode = imageViewer.getSettings().isPivotMode();

		if ( curCollection.size() == 0 )
			return;

		if ( count == 1 )
			return;

		// Unlike syncSections, an array longer than the section count is kept here.
		if ( sliceOffsets == null || sliceOffsets.length < count )
			updateOffsets();

		// Still null when the window is hidden and no offsets were recorded.
		if ( sliceOffsets == null )
			return;

		int sliceOfs = sliceOffsets[ curSectionNr ];
		// Outside pivot mode, a slider value equal to this section's own recorded offset means the
		// arrangement is unchanged, so the others return to their recorded offsets.
		if ( !pivotMode && sliceOfs == sliceNr )
		{
			// no offset change: set the other sections to their recorded offsets
			syncAllTo( aSection );
			return;
		}
		else if ( allCoplanar( curCollection ) )
			// if all images are on the same plane we sync by offsets
			syncSections( aSection, sliceNr );
		else
			// synchronized based on plane normals required
			propagateToOthers( aSection, sliceNr );
	}

	/**
	 * Projects {@code sliceNr} of {@code aViewingSection} onto each other section
	 * of the same rendering type whose plane is compatible, choosing the closest
	 * slice of its loaded series.
	 */
	protected void propagateToOthers( ViewingSectionModel aViewingSection, int sliceNr )
	{
		ImageCollection curCollection = aViewingSection.getImageCollection();
		int count = imageViewer.getSectionCount();
		int curSectionNr = aViewingSection.getViewingSectionIndex();
		// Relies on sliceOffsets having been built, as onSectionChanged does before calling.
		int sliceOfs = sliceOffsets[ curSectionNr ];
		boolean isOrtogonal = imageViewer.getSettings().isOrthogonalMode();
		boolean pivotMode = imageViewer.getSettings().isPivotMode();

		// The reference image is the one at this section's recorded offset; the current plane's
		// distance from it drives the projection.
		DicomImage refImg = curCollection.getElementInsideRange( sliceOfs ).getOriginalImageStateModel().getDicomImage();
		ImagePlane refImagePlane = refImg.getImagePlane();
		ImagePlane curImagePlane = curCollection.getElementInsideRange( sliceNr ).getOriginalImageStateModel().getDicomImage().getImagePlane();

		// Without planes there is no geometry to project, so no section is changed.
		if ( refImagePlane == null || curImagePlane == null )
			return;

		for ( int n = 0; n < count; n++ )
		{
			if ( n == curSectionNr )
				continue;
			if ( sliceOffsets[ n ] == Integer.MIN_VALUE )
				continue;

			ViewingSectionModel section = imageViewer.getSection( n );

			if ( aViewingSection.is3D() != section.is3D() )
				continue;

			ImageCollection collection = getOrLoadSeries( section );
			if ( collection == null || collection.size() == 0 )
				continue;
			// The cached collection gets the section's current sort mode so indices found in it
			// follow the section's order.
			collection.setSortOrder( section.getImageCollection().getSortOrder() );
			// Plane of the target at its own recorded offset; it is used for the angle test and as
			// the target's distance reference.
			ImagePlane imagePlane2 = collection.getElementInsideRange( sliceOffsets[ n ] ).getOriginalImageStateModel().getDicomImage().getImagePlane();
			if ( imagePlane2 == null )
				continue;

			double angle = Math.abs( refImagePlane.getNormalVectorAngle( imagePlane2 ) );
			if ( isOrtogonal && angle > ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD )
				continue;
			// we look for the slice location closest to an imaging plane

			int sNr = findClosestIndex( collection, refImagePlane, curImagePlane, imagePlane2, refImg, pivotMode );
			// The index found in the loaded series is mapped to the section's own collection via
			// indexOf.
			applyOffset( sliceOfs, n, section, sNr == -1 ? -1 : section.getImageCollection().getIndexOf( collection.getImage( sNr ).getImageStateModel().getDicomInformation() ), hasSameReference( pivotMode, collection, refImg ) );
		}
	}

	/**
	 * Finds the valid slice in {@code aCollection} with the smallest
	 * {@link #distanceScore}, or -1 if there is none.
	 */
	protected int findClosestIndex( ImageCollection aCollection,
									ImagePlane aReferencePlane,
									ImagePlane curImagePlane,
									ImagePlane referenceOffsetPlane,
									DicomImage refImg,
									boolean pivotMode )
	{
		double min = Double.MAX_VALUE;
		final int size = aCollection.size();
		// How far the source moved from its offset slice. The target slice should lie the same
		// distance from its own offset plane.
		final double viD = curImagePlane.getDistance( aReferencePlane );
		int sNr = -1;
		for ( int x = 0; x < size; x++ )
		{
			DicomImage image = aCollection.getImage( x );
			// Invalid images are skipped; the result stays -1 when none is valid or the collection
			// is empty.
			if ( !aCollection.getImage( x ).isValid() )
				continue;
			double distance = distanceScore( curImagePlane, referenceOffsetPlane, refImg, pivotMode, viD, image );
			// Strict comparison keeps the first of equal scores.
			if ( distance < min )
			{
				min = distance;
				sNr = x;
			}
		}
		return sNr;
	}

	/**
	 * Computes the closeness score of {@code image}: in pivot mode with the same
	 * frame of reference as {@code refImg} the center distance to the current
	 * plane, else the center distance to {@code referenceOffsetPlane} minus {@code viD}.
	 */
	protected static double distanceScore( ImagePlane curImagePlane,
										   ImagePlane referenceOffsetPlane,
										   DicomImage refImg,
										   boolean pivotMode,
										   double viD,
										   DicomImage image )
	{
		double distance;
		{
			final ImagePlane imagePlane2 = image.getImagePlane();

			// Example for the else branch: with viD 5, an image whose center is 5 from the offset
			// plane scores 0.
			if ( pivotMode && refImg.getFrameOfReference() != null && refImg.getFrameOfReference().equals( image.getFrameOfReference() ) )
				// if same frame of reference just check the imaging center
				distance = Math.abs( imagePlane2.getDistanceOfCenter( curImagePlane ) );
			else
				distance = Math.abs( imagePlane2.getDistanceOfCenter( referenceOffsetPlane ) - viD );
		}
		return distance;
	}

	/** Determines whether {@code collection} lies in the frame of reference of {@code refImg} (pivot mode with matching UIDs). */
	protected boolean hasSameReference( boolean pivotMode, ImageCollection collection, DicomImage refImg )
	{
		for ( int x = 0; x < collection.size(); x++ )
		{
			DicomImage image = collection.getImage( x );
			// Images without a plane are ignored; outside pivot mode the result is always false.
			if ( image.getImagePlane() == null )
				continue;

			if ( pivotMode && refImg.getFrameOfReference() != null && refImg.getFrameOfReference().equals( image.getFrameOfReference() ) )
				return true;
		}
		return false;
	}

	/**
	 * Sets section {@code n} to {@code sNr}; unless in pivot mode with the same
	 * frame of reference, negative offsets are compensated. Does nothing if
	 * {@code sNr} is -1.
	 */
	protected void applyOffset( int sliceOfs, int n, ViewingSectionModel section, int sNr, boolean sameReference )
	{
		boolean pivotMode = imageViewer.getSettings().isPivotMode();
		int curSliceOfs = 0;
		// Only a negative source offset is compensated. With sliceOfs -2, sNr 10 and target offset
		// 0, the value is 12; with target offset -3 it is 9.
		if ( sliceOfs < 0 )
			curSliceOfs = sliceOfs;

		// -1 means no closest slice was found.
		if ( sNr == -1 )
			return;

		int val;
		if ( pivotMode && sameReference )
		{
			// for the same frame of reference set the absolute slice number
			val = sNr;
		}
		else
		{
			if ( sliceOffsets[ n ] < 0 )
				sNr = sNr + sliceOffsets[ n ];

			val = sNr - curSliceOfs;
		}
		setSectionValue( section, val );
	}

	/** Returns whether the collection is handled as coplanar (missing planes or all planes at distance zero). */
	protected boolean allCoplanar( ImageCollection curCollection )
	{
		boolean allCoplanar = true;
		// Reads image 0, so the collection must not be empty; onSectionChanged checks this first.
		ImagePlane currentImagePlane = curCollection.getImage( 0 ).getImagePlane();
		boolean with3DLocationMissed = hasMissingPlane( curCollection );
		if ( !with3DLocationMissed && currentImagePlane != null )
		{
			for ( int s = 0; s < curCollection.size(); s++ )
			{
				double distance = currentImagePlane.getDistance( curCollection.getImage( s ).getImagePlane() );
				// Exact comparison: any non-zero distance makes the collection non-coplanar.
				if ( Double.compare( distance, (double) 0 ) != 0 )
				{
					allCoplanar = false;
					break;
				}
			}
		}
		// if the positions of images cannot be compared due to missing tag entries, all available images structs are handled as coplanar
		if ( with3DLocationMissed || allCoplanar )
			return true;
		return false;
	}

	/** Returns whether any image of the collection lacks a 3D plane. */
	protected boolean hasMissingPlane( ImageCollection curCollection )
	{
		boolean with3DLocationMissed = false;
		for ( int s = 0; s < curCollection.size(); s++ )
		{
			if ( curCollection.getImage( s ).getImagePlane() == null )
			{
				with3DLocationMissed = true;
				break;
			}
		}
		return with3DLocationMissed;
	}

	/**
	 * Sets every other section of the same rendering type whose planes are
	 * compatible to its recorded offset.
	 */
	protected void syncAllTo( ViewingSectionModel aViewingSection )
	{
		ImageCollection curCollection = aViewingSection.getImageCollection();
		int count = imageViewer.getSectionCount();
		int curSectionNr = aViewingSection.getViewingSectionIndex();
		boolean isOrtogonal = imageViewer.getSettings().isOrthogonalMode();

		for ( int n = 0; n < count; n++ )
		{
			if ( n == curSectionNr )
				continue;

			if ( sliceOffsets[ n ] == Integer.MIN_VALUE )
				continue;

			// we load the collection to force getting the nearest spatial index, only once per series is fine here
			ViewingSectionModel section = imageViewer.getSection( n );
			// Loaded before the 3D check, so the cache is filled even for skipped sections.
			ImageCollection collectionOrtogonal = getOrLoadSeries( section );
			collectionOrtogonal.setSortOrder( section.getImageCollection().getSortOrder() );

			if ( aViewingSection.is3D() != section.is3D() )
				continue;

			boolean compatible = true;
			ImagePlane imagePlane2;
			// check acceptability
			if ( curCollection.size() > 0 )
			{
				// Sections without plane info are always set to their offset.
				if ( section.hasPlaneInfo() )
				{
					ImagePlane imagePlane1 = planeFor( aViewingSection, curCollection, curCollection.getImage( 0 ) );

					// if images with 3D plane info rendered in the rendered collection position
					imagePlane2 = planeFor( section, collectionOrtogonal, collectionOrtogonal.getImage( 0 ) );
					compatible = planesCompatible( imagePlane1, imagePlane2, isOrtogonal );
				}
			}
			if ( compatible )
				setSectionValue( section, sliceOffsets[ n ] );
		}
	}

	/** Loads or returns the cached collection of the section's series, or null when none exists. */
	protected ImageCollection getOrLoadSeries( ViewingSectionModel viewingSection )
	{
		ImageCollection collection;
		if ( viewingSection == null || viewingSection.getImageCollection() == null || !viewingSection.getImageCollection().hasImages() )
			return null;
		// Keyed by the first image's series UID, so sections showing the same series share one
		// collection. Its sort mode is set only on first load, which is why callers set it again.
		String seriesInstanceUID = viewingSection.getImageCollection().getImage(0).seriesInstanceUid;
		// Entries stay until clearSeriesCache().
		if ( seriesCache.containsKey( seriesInstanceUID ) )
			collection = seriesCache.get( seriesInstanceUID );
		else
		{
			collection = SeriesLoader.loadSeries( viewingSection.getImageCollection() );
			collection.setSortOrder( viewingSection.getImageCollection().getSortOrder() );
			seriesCache.put( seriesInstanceUID, collection );
		}

		return collection;
	}

	/** Determines whether two imaging planes render compatible results in the current mode. */
	protected boolean planesCompatible( ImagePlane imagePlane1, ImagePlane imagePlane2, boolean isOrtogonal )
	{
		// if not in orthogonal mode all planes are compatible, but here we check if imagePlane is null, this might happen
		// when slices are preparsed only and the 3D plane entry missing
		if ( imagePlane1 == null || imagePlane2 == null )
			return imagePlane1 == null && imagePlane2 == null;

		// plausibility check: images not perpendicular in orthogonal view -> do not synchronize
		double angle = Math.abs( imagePlane1.getNormalVectorAngle( imagePlane2 ) );
		if ( isOrtogonal && angle > ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD )
			return false;
		else
			return true;
	}

	/** Returns the plane rendered by the section's current slice of its collection. */
	protected static ImagePlane planeFor( ViewingSectionModel viewingSection, ImageCollection collection, DicomImage image )
	{
		// Non-oblique images always use the plane of slice 0.
		int sliceNr = 0;

		// oblique sections use slices directly not as image collection
		if ( image.isRendered() && MPRUtilities.isObliqueRenderState( image ) )
			sliceNr = viewingSection.getScrollModel().getValue();

		final DicomImage image1 = collection.getImage( sliceNr );
		return image1.getImagePlane();
	}

	/**
	 * Sets the value of all other viewing sections of the viewer that show the
	 * same series as <code>aViewingSection</code>.
	 */
	public static void propagateValue( final ViewingSectionModel aViewingSection, final int viewValue )
	{
		ImageViewerModel imageViewer = aViewingSection.getImageViewer();
		int count = imageViewer.getSectionCount();
		ImageCollection collection = aViewingSection.getImageCollection();

		for ( int n = 0; n < count; n++ )
		{
			ViewingSectionModel section = imageViewer.getSection( n );
			if ( !section.equals( aViewingSection ) && section.getImageCollection().isSameSeries( collection ) )
				section.getScrollModel().setValue( viewValue );
		}
	}

	/** Sets the slider value of the section and propagates it for rendered series. */
	public static void setSectionValue( final ViewingSectionModel section, final int sliceNr )
	{
		section.getScrollModel().setValue( sliceNr );
		// Only rendered series are propagated to other sections showing the same series.
		if ( section.getImageCollection().getImage(0).isRendered() )
			propagateValue( section, sliceNr );
	}

	/** Clears the series cache. */
	public void clearSeriesCache()
	{
		seriesCache.clear();
	}
}
