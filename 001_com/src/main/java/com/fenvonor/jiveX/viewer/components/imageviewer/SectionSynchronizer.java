package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.annotation.KeyboardShortcuts;
import com.fenvonor.jiveX.viewer.components.util.ImageOrderUtil;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Synchronizes the slice position among different viewing sections that have series
 * that intersect.
 */
public class SectionSynchronizer {
	/**
	 * The offsets for each ViewingSection. Each entry with
	 * an index that corresponds to a ViewingSection indicates
	 * the index of the image that is rendered in that ViewingSection.
	 */
	protected int[] offsets = null;
	
	/**
	 * The saved offsets.
	 */
	protected int[] savedOffsets = null;

	protected ImageViewerModel host;
	
	/**
	 * A cache of ordered series, keyed by the series UID.
	 */
	protected Map<String,ImageCollection> seriesCache = new HashMap<String,ImageCollection>();
	
	/**
	 * KeyListener that manages calculation of offsets while the synced scroll
	 * shortcuts of the keyboard is pressed.
	 */
	private KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			// Pressing the sync scroll shortcut captures the current distance between sections as
			// offsets.
			if(isScrollKey(e.getKeyCode())) {
				recomputeOffsets();
			}			
		}
		
		@Override
		public void keyReleased(KeyEvent e) {
			if(isScrollKey(e.getKeyCode())) {
				// Releasing it drops them, so the next scroll computes fresh ones.
				offsets = null;
			}			
		}
		
		private boolean isScrollKey(int keyCode) {
			 // The key code is narrowed to char before it is compared with the configured
			 // shortcuts.
			 return (char)keyCode == KeyboardShortcuts.getShortcut("kbgrabber.SCROLLBOTHVSECTS") || 
			 		(char)keyCode == KeyboardShortcuts.getShortcut("kbgrabber.SCROLLBOTHVSECTSMM");
		}
	};
	
	/**
	 * Creates the synchronizer for a <code>ImageViewerModel</code>.
	 * @param host	The host viewer.
	 */
	public SectionSynchronizer(ImageViewerModel host) {
		this.host = host;
		// The listener stays registered with the global handler until uninstall is called.
		KeyboardHandler.addKeyListener(keyListener);
	}
	
	/**
	 * Uninstalls the synchronizer.
	 */
	void uninstall() {
		KeyboardHandler.removeKeyListener(keyListener);
	}
	
	public void clearOffsets() {
		offsets = null; 
	}
	
	/**
	 * Invalidates an offsets index, so no sync action will take place for the corresponding
	 * viewing section.
	 * @param indexOff	The invalidated index.
	 */
	public void invalidateOffset(int indexOff) {
		// Out-of-range indexes and missing offsets are ignored. Integer.MIN_VALUE excludes a
		// section from every sync loop in this class.
		if (offsets != null && offsets.length > indexOff) {
			offsets[indexOff] = Integer.MIN_VALUE;
		}
	}
	/**
	 * Saves the applied offsets
	 */
	public void saveOffsets() {
		// Only the array reference is kept. resetOffsets and recomputeOffsets allocate new arrays
		// and leave it intact. invalidateOffset writes into the same array while it is still
		// current.
		savedOffsets = offsets;
	}
	
	/**
	 * Restores the applied offsets
	 */
	public void restoreOffsets() {
		offsets = savedOffsets;
	}
	/**
	 * Resets the offsets. Initial offset is the offset of the very first slice in
	 * each viewing section. This means that the viewing sections show the first slice
	 * and then scroll in sync.
	 */
	public void resetOffsets() {
		// Every section is aligned to index 0 of its compatible series, so all start on the first
		// slice.
		int sectionCount = host.getSectionCount();

		offsets = new int[sectionCount];
		
		for(int i = 0; i < sectionCount; i++) {
			ViewingSectionModel section = host.getSection(i);
			ImageCollection collection = section.getPreviousCollection();
			if(collection != null && collection.size() != 0) {
				offsets[i] = offsetFor(section, 0);
			} else {
				// Sections without images are excluded from sync.
				offsets[i] = Integer.MIN_VALUE;
			}
		}		
	}
	
	/**
	 * Recomputes the offsets based on the current scroll position of each section.
	 */
	public void recomputeOffsets() {
		// With the sync tool hidden, offsets keep their previous value, which can be null.
		// onScrollChanged checks for that afterwards.
		if (!host.getWorkspace().getMainFrame().getToolPanel().getSyncComponent().isVisible()) {
			return;
		}

		
		int sectionCount = host.getSectionCount();

		offsets = new int[sectionCount];		
		for(int i = 0; i < sectionCount; i++) {
			ViewingSectionModel section = host.getSection(i);
			ImageCollection collection = section.getPreviousCollection();
			if(collection != null && collection.size() != 0) {
				// Uses each section's current scroll position, so the present spacing between
				// sections is kept while scrolling.
				offsets[i] = offsetFor(section, section.getScrollModel().getValue());
			} else {
				offsets[i] = Integer.MIN_VALUE;
			}
		}	
	}
	
	/**
	 * Maps an index of the ordered compatible series to the position of the same image in the
	 * section's own collection. For example, compatible image 2 at position 7 gives 7. An image
	 * that is not found gives 0. -1 gives Integer.MIN_VALUE. An index at or past the end is
	 * returned as is, because that check comes first. Callers pass only non-empty sections.
	 */
	private int offsetFor(ViewingSectionModel section, int currentIndex) {				
		ImageCollection otherCollection = getCompatibleSeries(section);
		if(currentIndex >= otherCollection.size()) {
			return currentIndex;
		}
		
		if(currentIndex == -1) {
			return Integer.MIN_VALUE;
		}
		
		return Math.max(0, section.getPreviousCollection().getIndexOf(otherCollection.getImage(currentIndex).getImageStateModel().getDicomInformation()));
	}
	
	/**
	 * Applies the stored offsets relative to the current sectionModel to all other
	 * sections, synchronizing via slice index. Sections whose loading state differs are
	 * skipped, and when orthogonality checks are enabled only sections with nearly parallel
	 * image planes are changed.
	 * 
	 * @param sectionModel The sectionModel whose offset was changed.
	 * @param wantedIndex	The index the user wants to render.
	 */
	public void propagateScroll(ViewingSectionModel sectionModel, int wantedIndex) {
		// Index-based sync, used when the scrolled series has no distinct plane positions.
		ImageViewerModel viewer = sectionModel.getImageViewer();

		int sectionCount = viewer.getSectionCount();
		if(sectionCount == 1) {
			return;
		}
		
		ImageCollection myCollection = sectionModel.getPreviousCollection();
		
		// don't try to scroll if collection is empty
		if(myCollection.size() == 0) {
			return;
		}
		
		// Clamps to the collection. For example, 25 in a 20-image series becomes 19.
		if (wantedIndex < 0)
			wantedIndex = 0;
		if (wantedIndex >= myCollection.size())
			wantedIndex = myCollection.size() - 1;
			
		if(isIndexUnavailable(sectionModel, wantedIndex)) {
			return;
		}
		
		int myIndex = sectionModel.getViewingSectionIndex();
		
		// Offsets are rebuilt when missing or when sized for a different section count.
		if(offsets == null || offsets.length != sectionCount) {
			recomputeOffsets();
		}

		int myOffset = offsets[myIndex];		
		// check which of the viewers are still loading:
		boolean loading = sectionModel.isLoading();
		
		// The reference plane is read once. For an oblique MPR series it comes from the current
		// scroll position, not from wantedIndex.
		ImagePlane myImagePlane = planeAt(sectionModel, myCollection, wantedIndex, myCollection.getImage(0));

		for(int otherIndex = 0; otherIndex < sectionCount; otherIndex++) {
			if(otherIndex != myIndex && offsets[otherIndex] != Integer.MIN_VALUE) {
				applyOffset(viewer, myCollection, wantedIndex, myOffset, loading,
						myImagePlane, otherIndex);
			}
		}			
	}

	private void applyOffset(ImageViewerModel viewer, ImageCollection myCollection, int wantedIndex,
			int myOffset, boolean loading, ImagePlane myImagePlane, int otherIndex) {

		boolean orthogonal = viewer.getWorkspace().isOrthogonalOnly();
		ViewingSectionModel otherSection;
		
		// The other section keeps its distance from this one. With offsets 3 here and 5 there,
		// wantedIndex 10 asks for 12, clamped to the other collection.
		int diff = offsets[otherIndex] - myOffset;		
		
		otherSection = viewer.getSection(otherIndex);
		// Sections follow each other only when both are loading or both are done.
		if(loading != otherSection.isLoading())
			return;
		
		ImageCollection otherCollection = otherSection.getPreviousCollection();
		
		int wantedOtherIndex = clampIndex(wantedIndex, diff, otherCollection);
		int wantedIdx = wantedOtherIndex; 
		
		DicomImage firstImage = myCollection.getImage(0);
		if(firstImage.getImageStateModel().getDicomInformation().isMPR() && MPRUtilities.isObliqueRenderState(firstImage)) {
			// For oblique MPR the plane check uses the other section's current slice, but the
			// section is still moved to wantedOtherIndex.
			wantedIdx = otherSection.getScrollModel().getValue();
		} 
								
		ImagePlane wantedOtherPlane = otherCollection.getImage(wantedIdx).getImagePlane();
		// With both planes present, the angle is checked only in orthogonal mode. With neither
		// plane, the move is accepted. With exactly one plane, it is accepted only outside
		// orthogonal mode.
		if(!isIndexUnavailable(otherSection, wantedIdx)) {
			if(myImagePlane != null && wantedOtherPlane != null) {
				double nodAngle = Math.abs(myImagePlane.getNormalVectorAngle(wantedOtherPlane));
				// accept the image if orthogonality is not checked or the planes are nearly parallel
				if(!orthogonal || nodAngle <= ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD) {
					setOffsetAndPropagate(otherSection, wantedOtherIndex);
				}
			} else if(myImagePlane == null && wantedOtherPlane == null) {
				// neither image has a plane
				setOffsetAndPropagate(otherSection, wantedOtherIndex);				
			} else if (!orthogonal) { 
				// accept if not orthogonal
				setOffsetAndPropagate(otherSection, wantedOtherIndex);
			}
		}
	}

	/**
	 * The result lies in [0, size - 1]. For example, 10 + 5 in an 8-image collection gives 7. An
	 * empty collection gives -1.
	 */
	private int clampIndex(int wantedIndex, int diff, ImageCollection otherCollection) {
		int wantedOtherIndex = wantedIndex + diff;		
		if(wantedOtherIndex < 0)
			wantedOtherIndex = 0;
		if(otherCollection.size() <= wantedOtherIndex)
			wantedOtherIndex = otherCollection.size() - 1;
		return wantedOtherIndex;
	}

	private ImagePlane planeAt(ViewingSectionModel sectionModel, ImageCollection myCollection, int wantedIndex,
			DicomImage firstImage) {
		int usedIndex = wantedIndex;
		if(firstImage.getImageStateModel().getDicomInformation().isMPR() && MPRUtilities.isObliqueRenderState(firstImage)) {
			usedIndex = sectionModel.getScrollModel().getValue(); 
		} 
		return myCollection.getImage(usedIndex).getImagePlane();
	}
	

	
	/**
	 * Called when the scroll model of a viewing sectionModel changed.
	 * @param sectionModel	The viewing sectionModel that changed.
	 * @param newOff The new offset.
	 */
	public void onScrollChanged(ViewingSectionModel sectionModel, int newOff) {
		// The empty and single-section cases leave before offsets are built. The null check
		// follows recomputeOffsets because that method may return without creating an array.
		int sectionCount = host.getSectionCount();
		ImageCollection myCollection = sectionModel.getPreviousCollection();
		int myIndex = sectionModel.getViewingSectionIndex();
		boolean synced = host.getWorkspace().isSynchronizing();
		
		if(myCollection.size() == 0) {
			return;
		}
		
		// maybe only one viewport was created:
		if(sectionCount == 1) {
			return;
		}

		// enforce offsets
		if(offsets == null || offsets.length < sectionCount) {
			recomputeOffsets();
		}
		
		// no offsets -> abort
		if (offsets == null) {
			return;
		}
				
		if(isIndexUnavailable(sectionModel, newOff)) {
			return;
		}
				
		// without sync and with an unchanged offset the stored offsets are reapplied
		int oldSliceOff = offsets[myIndex]; 
		// Without sync and with no change in position, the stored offsets are pushed again to
		// every other section.
		if(!synced && oldSliceOff == newOff) {
			syncAll(sectionModel);
			return;
		}

		// two cases:
		// 1. the series of this viewport consists of images whose
		//	  image plane object is null or points to one position. Synchronize via slice index.
		// 2. the series contains different image positions. Synchronize via image plane.
		if(needsPlaneFallback(myCollection)) {
			// case 1
			propagateScroll(sectionModel, newOff);
			return;
		} else {
			// case 2
			syncByPlane(sectionModel, newOff);
		}
	}
	
	/**
	 * Returns true, if the image at the requested index of the viewing sectionModel
	 * <code>sectionModel</code> is not contained in its compatible series.
	 * 
	 * @param sectionModel	the section
	 * @param index	the requested index
	 * @return	true, if the image is not in the compatible series
	 */
	protected boolean isIndexUnavailable(ViewingSectionModel sectionModel,
			int index) {
		// Reads the image from getImageCollection, not getPreviousCollection, and looks for it in
		// the compatible series of the same section.
		DicomImage myImage = sectionModel.getImageCollection().getElementInsideRange(index).getOriginalImageStateModel().getDicomImage();
		ImageCollection compCollection = getCompatibleSeries(sectionModel);
		int imageIndex = compCollection.getIndexOf(myImage.getImageStateModel().getDicomInformation());
		return imageIndex == -1;
	}

	/**
	 * Intersects the positions in both series and choosing the images
	 * that are most near to the other positions
	 * @param sectionModel	The viewing sections whose offset was changed.
	 * @param newOff	The new offset.
	 */
	protected void syncByPlane(ViewingSectionModel sectionModel, int newOff) {

		// Plane-based sync. Other sections move by the distance this one moved, or to the nearest
		// plane in a shared frame of reference.
		ImageCollection myCollection = sectionModel.getPreviousCollection();
		int sectionCount = host.getSectionCount();
		int myIndex = sectionModel.getViewingSectionIndex();
		// Nothing moves if either the old or the new slice lacks a plane.
		ImagePlane oldPlane = myCollection.getElementInsideRange(offsets[myIndex]).getOriginalImageStateModel().getDicomImage().getImagePlane();
		ImagePlane newPlane = myCollection.getElementInsideRange(newOff).getOriginalImageStateModel().getDicomImage().getImagePlane();
		if(oldPlane == null || newPlane == null) {
			return;
		}
		for(int otherIndex = 0; otherIndex < sectionCount; otherIndex++) {
			if(otherIndex != myIndex) {
				if(offsets[otherIndex] != Integer.MIN_VALUE) {
					syncSection(sectionModel, otherIndex, newOff);
				}
			}
		}				
	}

	private void syncSection(ViewingSectionModel sectionModel,
			int otherIndex, int newOff) {
		boolean orthogonal = host.getWorkspace().isOrthogonalOnly();
		boolean synced = host.getWorkspace().isSynchronizing();
		ImageCollection myCollection = sectionModel.getPreviousCollection();
		ViewingSectionModel otherSection;
		int myIndex = sectionModel.getViewingSectionIndex();		
		int oldOff = offsets[myIndex]; 
		DicomImage oldImage = myCollection.getElementInsideRange(oldOff).getOriginalImageStateModel().getDicomImage();
		ImagePlane oldPlane = oldImage.getImagePlane();
		ImagePlane newPlane = myCollection.getElementInsideRange(newOff).getOriginalImageStateModel().getDicomImage().getImagePlane();
		otherSection = host.getSection(otherIndex);
		if(sectionModel.isLoading() != otherSection.isLoading())
			return;
		
		// get compatible series
		ImageCollection otherCollection = getCompatibleSeries(otherSection);
		
		// no compatible series available
		if(otherCollection == null || otherCollection.size() == 0) {						
			return;
		}			
		// The cached collection is shared, so its sort mode is overwritten to match the section
		// using it now.
		otherCollection.setSortOrder(otherSection.getPreviousCollection().getSortOrder());
			
		// get the image plane of the other series		
		ImagePlane otherFirst = otherSection.getPreviousCollection().getElementInsideRange(offsets[otherIndex]).getOriginalImageStateModel().getDicomImage().getImagePlane();
		
		// compute angle of new plane with other planes:
		if(otherFirst == null) {
			return;
		}
		// Angle between the scrolled-to plane and the other section's current plane.
		double nodAngle = Math.abs(newPlane.getNormalVectorAngle(otherFirst));										
		
		// accept the image if orthogonality is not checked or the planes are nearly parallel
		if(!orthogonal || nodAngle <= ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD) {									
			// select the image with the nearest image plane
			int nearestIndex = nearestIndex(otherCollection, oldPlane, newPlane,
					otherFirst, oldImage, synced);
			
			boolean hasMatchingSeries = hasMatchingSeries(synced, otherCollection,
					oldImage);
			// nearestIndex refers to the compatible series. indexOfImage maps it back to the other
			// section's own collection.
			applyMatched(oldOff, otherIndex, otherSection, nearestIndex == -1 ? -1 : otherSection.getPreviousCollection().getIndexOf(otherCollection.getImage(nearestIndex).getImageStateModel().getDicomInformation()), hasMatchingSeries);
		}
		
	}

	/**
	 * Only loaded images are candidates. Returns -1 when none is loaded or the collection is
	 * empty. Ties keep the lower index.
	 */
	protected int nearestIndex(ImageCollection otherCollection,
			ImagePlane oldPlane, ImagePlane newPlane,
			ImagePlane otherFirst, DicomImage oldImage, boolean synced) {
		double minDiff = Double.MAX_VALUE;									
		int nearestIndex = -1;
		double distanceToFirstPlane = newPlane.getDistance(oldPlane);
		for(int i = 0; i < otherCollection.size(); i++) {
			DicomImage otherImage = otherCollection.getImage(i);
			if(otherCollection.getImage(i).isValid()) {
				double distance = planeDistance(newPlane, otherFirst, oldImage,
						synced, distanceToFirstPlane, otherImage);
				
				if(distance < minDiff) {
					minDiff = distance;
					nearestIndex = i;
				}
			}
		}
		return nearestIndex;
	}

	/**
	 * With sync on and a shared frame of reference, the score is the center distance to the first
	 * plane argument. Otherwise it is how far the center distance to the second plane differs from
	 * distanceToFirstPlane. For example, a step of 5 and a candidate 4.8 away score 0.2.
	 */
	protected static double planeDistance(ImagePlane oldPlane, ImagePlane newPlane,
			DicomImage oldImage, boolean synced, double distanceToFirstPlane,
			DicomImage otherImage) {
		ImagePlane otherPlane = otherImage.getImagePlane();
		double distance;
		if(synced && oldImage.getFrameOfReference() != null && oldImage.getFrameOfReference().equals(otherImage.getFrameOfReference())) {										 
			distance = Math.abs(otherPlane.getDistanceOfCenter(oldPlane));
		} else {
			distance = Math.abs(otherPlane.getDistanceOfCenter(newPlane) 
						- distanceToFirstPlane);
		}
		return distance;
	}

	/**
	 * True when sync is on and any image with a plane shares oldImage's frame of reference UID. An
	 * empty collection gives false.
	 */
	protected boolean hasMatchingSeries(boolean synced,ImageCollection otherCollection,
			DicomImage oldImage) {
		boolean hasMatchingSeries = false;
		for(int i = 0; i < otherCollection.size(); i++) {
			DicomImage otherImage = otherCollection.getImage(i);
			// check series of matching image:
			ImagePlane otherPlane = otherImage.getImagePlane();
			if(otherPlane != null && synced && oldImage.getFrameOfReference() != null && 
				oldImage.getFrameOfReference().equals(otherImage.getFrameOfReference())) {
				hasMatchingSeries = true;
				break;
			}						
		}
		return hasMatchingSeries;
	}

	/**
	 * Only a negative oldOff is subtracted; others count as 0. For example, oldOff -3, other
	 * offset -2 and nearestIndex 10 give 10 - 2 + 3 = 11. Synced matching series use nearestIndex
	 * unchanged.
	 */
	protected void applyMatched(int oldOff,int otherIndex, ViewingSectionModel otherSection,						
			int nearestIndex, boolean hasMatchingSeries) {
		boolean synced = host.getWorkspace().isSynchronizing();
		int oldSliceOff = 0;
		if(oldOff < 0) {
			oldSliceOff = oldOff;
		}
		
		// nearestIndex can be -1
		if(nearestIndex != -1) {
			// for synced matching series the index is used as is
			if(synced && hasMatchingSeries) {
				nearestIndex = nearestIndex;
			} else {
				if(offsets[otherIndex] < 0)
					nearestIndex += offsets[otherIndex];
				// calculate offsets for this series (without old offset
				// value)
				nearestIndex -= oldSliceOff;				
			}
			setOffsetAndPropagate(otherSection, nearestIndex);		
		}
	}
	

	/**
	 * True when any image lacks a plane, or when every plane lies at distance exactly 0 from the
	 * first; index sync is then used. The collection must not be empty.
	 */
	protected boolean needsPlaneFallback(ImageCollection collection) {
		boolean samePlanes = true;

		ImagePlane myPlane = collection.getImage(0).getImagePlane();
		boolean containsNullPlane = hasNullPlane(collection);
		
		if(containsNullPlane || myPlane == null) {
			samePlanes = false;
		} else {
			// check planes:
			for(int i = 0; i < collection.size(); i++) {
				double dist = myPlane.getDistance(collection.getImage(i).getImagePlane());
				// Exact comparison: any nonzero distance, however small, selects plane sync.
				if(Double.compare(dist, 0.0) != 0) {
					samePlanes = false;
					break;
				}
			}
		}
		return containsNullPlane || samePlanes;
	}

	protected boolean hasNullPlane(ImageCollection collection) {
		boolean containsNullPlane = false;
		for(int i = 0; i < collection.size();i++) 
		if(collection.getImage(i).getImagePlane() == null) {
			containsNullPlane = true;
			break;
		}
		return containsNullPlane;
	}

	/**
	 * Reapplies each stored offset as the absolute scroll value of the other section.
	 */
	protected void syncAll(ViewingSectionModel sectionModel) {
		
		int sectionCount = host.getSectionCount();
		int myIndex = sectionModel.getViewingSectionIndex();	

		for(int otherIndex = 0; otherIndex < sectionCount; otherIndex++) {
			if(otherIndex != myIndex && offsets[otherIndex] != Integer.MIN_VALUE) {
				syncOther(sectionModel, otherIndex);
			}
		}			
	}

	private void syncOther(ViewingSectionModel sectionModel, int otherIndex) {
		ImageCollection myCollection;
		ImageCollection otherCollection;
		boolean orthogonal;
		ViewingSectionModel otherSection;
		myCollection = sectionModel.getPreviousCollection();

		orthogonal = host.getWorkspace().isOrthogonalOnly();
		otherSection = host.getSection(otherIndex);
		otherCollection = getCompatibleSeries(otherSection);
		// Changes the shared cached collection before the loading check, so this happens even when
		// the section is skipped.
		if(otherCollection != null)
			otherCollection.setSortOrder(otherSection.getPreviousCollection().getSortOrder());
		if(sectionModel.isLoading() != otherSection.isLoading())
			return;
		
		// Plane compatibility is checked only when both sections have images. Otherwise the offset
		// is applied directly.
		if(myCollection.size() > 0 && otherSection.hasImages()) {														
			// check for compatible viewports:							
											
			ImagePlane myPlane = planeOf(sectionModel, myCollection, myCollection.getImage(0));
			ImagePlane otherPlane = planeOf(otherSection, otherCollection, otherCollection.getImage(0));
			if(!planesCompatible(myPlane, otherPlane, orthogonal))
				return; 				
		}
		setOffsetAndPropagate(otherSection, offsets[otherIndex]);
	}

	
	/**
	 * Gets a compatible series for a viewing sectionModel. This is the same series, but sorted accordingly.
	 * @param section	The viewing sectionModel for whose series a compatible series is created.
	 * @returns	The sorted series.
	 */
	protected ImageCollection getCompatibleSeries(ViewingSectionModel section) {
		// Returns null for a null section, or for a missing or empty collection.
		if(section == null || section.getPreviousCollection() == null || !section.getPreviousCollection().hasImages()) {
			return null;
		}
		
		// get the uid of the series whose compatible representative is searched for:
		ImageCollection collection;
		// The cache key is the series UID of the first image, so sections showing the same series
		// share one entry.
		String seriesUID = section.getPreviousCollection().first().seriesUID;
		
		// check whether it is stored
		if(seriesCache.containsKey(seriesUID)) {
			// get stored series
			collection = seriesCache.get(seriesUID);
			// but override order
			collection.setSortOrder(section.getPreviousCollection().getSortOrder());
			// same size: use the section's own collection
			if(collection.size() == section.getPreviousCollection().size()) {				 
				collection = section.getPreviousCollection();				
			}
		} else {
			// create ordered series and put it into the cache:
			collection = ImageOrderUtil.orderImages(section.getPreviousCollection()); 
			collection.setSortOrder(section.getPreviousCollection().getSortOrder());
			seriesCache.put(seriesUID, collection);
		}
		return collection;
		
	}
	
	protected boolean planesCompatible(ImagePlane myPlane, ImagePlane otherPlane, boolean orthogonal) {
		// images without plane are only compatible with each other
		if(myPlane == null || otherPlane == null) {						
			return myPlane == null && otherPlane == null;
		}
		
		double nodAngle = Math.abs(myPlane.getNormalVectorAngle(otherPlane));										
		// reject planes that are not nearly parallel when orthogonality is checked
		if(orthogonal && nodAngle > ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD) {
			return false;									
		}
		// Outside orthogonal mode, any two planes are compatible.
		return true;		
	}

	/**
	 * Plane of the first image, or of the current scroll position for an oblique MPR series.
	 */
	protected static ImagePlane planeOf(ViewingSectionModel section, ImageCollection collection,
			DicomImage firstImage) {
		int usedIndex = 0;
		if(firstImage.getImageStateModel().getDicomInformation().isMPR() && MPRUtilities.isObliqueRenderState(firstImage)) {
			usedIndex = section.getScrollModel().getValue(); 
		} 
		return collection.getImage(usedIndex).getImagePlane();

	}
	
	/**
	 * Propagates a slice offset to all viewing sections that have the same series.
	 * @param src	The viewing section for which the offset was set.
	 * @param off	The offset to apply.
	 */
	public static void propagateToSeries(ViewingSectionModel src, int off) {
		// Sets the same absolute value on every other section whose collection holds the same
		// series. src is skipped through equals.
		ImageViewerModel viewer = src.getImageViewer();
		int sectionCount = viewer.getSectionCount();	
		ImageCollection collection = src.getPreviousCollection();

		for(int i = 0; i < sectionCount; i++)
		{
			ViewingSectionModel section = viewer.getSection(i);

			boolean sameSeries = !section.equals(src) && section.getPreviousCollection().isSameSeries(collection); 
			
			if(sameSeries) {
				ViewingSectionModel nSection = section;
				nSection.getScrollModel().setValue(off);
			}
		}
    }

	/**
	 * Sets the offset of the target viewing section and propagates it to all
	 * viewing sections that have the same series.
	 * 
	 * @param target	The target viewing section.
	 * @param offset	The offset relative to the first slice.
	 */
	public static void setOffsetAndPropagate(ViewingSectionModel target, int offset) {
		target.getScrollModel().setValue(offset);
		// Only MPR series are spread to the other sections showing the same series.
		if (target.getPreviousCollection().first().isMPR()) {
			propagateToSeries(target, offset);
	    }				
    }

	/**
	 * @return true while the synchronization tool is hidden; the offsets are then not taken from
	 *         the sections (see recomputeOffsets)
	 */
	public boolean isSyncDisabled() {
		return !host.getWorkspace().getMainFrame().getToolPanel().getSyncComponent().isVisible();
	}

	/**
	 * Starts the synchronized scrolling afresh: every section is aligned to its first slice.
	 */
	public void reset() {
		resetOffsets();
	}

	/**
	 * Clears the section selection of the host viewer.
	 */
	public void clear() {
		host.deselectAll();
	}

	/**
	 * Selects the section at the given index of the host viewer; other indexes are ignored.
	 */
	public void select(int sectionIndex) {
		if (sectionIndex >= 0 && sectionIndex < host.getSectionCount()) {
			host.getSection(sectionIndex).setSelected(true);
		}
	}

	/**
	 * Takes the present distance between the sections as the offsets of the synchronized
	 * scrolling.
	 */
	public void update() {
		recomputeOffsets();
	}

	/**
	 * Gives the focus to the first viewport of the active section that shows an image.
	 */
	public void focusVisible() {
		ViewingSectionModel active = host.getActiveSection();
		if (active == null) {
			return;
		}
		ImageViewportModel viewport = active.getFirstViewportModelWithImage();
		if (viewport != null) {
			viewport.gainFocus();
		}
	}

	/**
	 * Forces the synchronizer to re-compute its series cache.
	 */
	public void clearCache() {
		seriesCache.clear();
		
	}

	/**
	 * Removes the series with a specified uid from the cache.
	 * 
	 * @param seriesUid	The series to remove.
	 */
	public void removeFromCache(String seriesUid) {
		seriesCache.remove(seriesUid);	
		
	}
}
