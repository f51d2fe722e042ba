package com.fenvonor.dicomTk.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * ImageCollection is a general class for dealing with a collection of DicomImage items.
 */
public class ImageCollection implements Iterable<DicomImage> {
	
    /** Forward sort mode. */
    public static final int SORT_MODE_ASCENDING = 1;
	
	/** Backward sort mode. */
	public static final int SORT_MODE_DESCENDING = 2;
	
	/** Do not sort. */
	public static final int SORT_MODE_UNSORTED = 3;
	
	/** Sorting window value 9. */
	public static final int SORT_WINDOW_DEFAULT = 9;
	
	/** Sorting window value 10. */
	public static final int SORT_WINDOW_MAX = 10;

	/** Value indicating the cursor is currently not set. */
	private static final int UNSET_POSITION = Integer.MIN_VALUE;
	
	/**
	 * Internal state describing the ImageCollection content type.
	 */
	public enum ContentType {
		/** Collection is empty */
		NO_IMAGES,
		/** Collection contains only multiframe images */
		ALL_MULTIFRAME, 
		/** Collection contains only non-multiframe images */
		ALL_NON_MULTIFRAME, 
		/** Collection contains both multiframe and non-multiframe images */
		MIXED
	}
	
    /** Actual image list. */
	protected Vector<DicomImage> images = new Vector<DicomImage>();
	
    /** Current cursor position.*/
	private int position = UNSET_POSITION;
	
    /** Current sort mode. */
	private int sortMode = SORT_MODE_ASCENDING;
	
	/** Degree of "grouping". The higher this value is the more images away from
	 *  each other may be considered belonging to the same slice. */
	private int sortTolerance = 1;
	
	/** Specifies the window where to search in the image list for a matching position. */
	private int sortWindow = 1;
	
	/**
	 * Flag indicating that the collection currently has no order.
	 */
	private boolean unsorted = false;
	
	/** Reference to the {@link FrameCache} containing all cached frames. */
	private FrameCache cache = new FrameCache();
	
	/** Listeners which are notified if the collection changes. */
	private Vector<CollectionListener> listeners = new Vector<CollectionListener>();
	
	/** Flag indicating whether the collection has been modified. */
	private boolean modified = false;
	
	/** Holds auxiliary metadata for an image collection. */
	private Map<String, Boolean> metadata;
	
	/** Internal revision number. */
	private int revision = 0;
	
	/** Specifies the maximum number of images in the collection. */
	protected int capacity = 10; 
	
	/** Creates a new ImageCollection. */
	public ImageCollection() {
		// Passing null takes the branch that starts with an empty image list and default sort
		// settings.
		this(null);
	}
	
	/**
	 * Creates a new ImageCollection using the content of the given one.
	 * 
	 * @param other the ImageCollection holding the initial content.
	 */
	public ImageCollection(ImageCollection other) {
		if (other != null) {
			sortMode = other.sortMode;
			sortTolerance = other.sortTolerance;
			sortWindow = other.sortWindow;
			unsorted = other.unsorted;
			
			// Copy the elements with the other vectors for avoiding side effects here
			this.images = new Vector<DicomImage>(other.getImages());
            this.position = other.position;
            this.revision = other.revision;
            this.capacity = other.capacity;
            // The cache is the same object as in the source, so cached indices cleared here are
            // cleared there too. Listeners, metadata and the modified flag are not copied.
            this.cache = other.cache;
		}
		else {
			images = new Vector<DicomImage>();
		}
	}
	
	/**
	 * Returns the index of the image in the underlying image vector if found.
	 * If the image is not found the method returns -1.
	 * 
	 * @param di a DicomImage item to find
	 * @return position of the item in the underlying image vector
	 */
	public int indexOf(DicomImage di) {		
		if ((di == null) || ((di.getImageUid() == null)) || (images == null)) {
			return -1;
		}
		
		// Vector.indexOf matches by equals. The UID scan below is only a fallback.
		int position = images.indexOf(di);
		if (position > -1) {
			return position;
		}
		else {
			// Not found by identity, so look for an image with the same UID
			int length = images.size();
			String matchingUid = di.getImageUid();
			
			for (int i=0; i < length; i++) {
				if (matchingUid.equals(images.elementAt(i).getImageUid())) {
					return i;
				}
			}
			
			return -1;
		}
	}
	
	/**
	 * Returns the DicomImage which is located at the specified position in the image collection.
	 * 
	 * @param index the index of the DicomImage to return from the collection
	 * @return the DicomImage located at the given index in the collection
	 */	
	public DicomImage getImage(int index) {
		if ((index < 0) || (index >= images.size())) {
			throw new IndexOutOfBoundsException("Illegal value of index in ImageCollection: " + 
						 index + "Values must be < " + images.size());
		}
		
		return images.elementAt(index);
	}
	
	/**
	 * Returns the size (the number of DicomImages) of the image collection.
	 *  
	 * @return the current number of images in the collection
	 */
	public int size(){
		return images.size();
	}
	
	/**
	 * Returns a list representation of the image collection.
	 * @return a list of the collection's DicomImage elements
	 */
	public List<DicomImage> asList() {
		// This returns the live internal vector, not a copy, so changes made through it modify the
		// collection.
		return this.images == null ? new ArrayList<DicomImage>(0) : this.images;
	}
	
	/**
	 * Returns a Vector representation of the image collection.
	 * @return a vector of the collection's DicomImage elements
	 */
	public Vector<DicomImage> getImages() {
		// Like asList, this returns the live internal vector when one exists.
		return this.images == null ? new Vector<DicomImage>() : this.images;
	}
	
	/**
	 * Returns the position of the current cursor position.
	 * @return the current image index 
	 */
	final public int getPosition() {
		return position;
	}

	/**
	 * Sets the position of the current cursor position.
	 * @param index the new image index
	 */
	public void setPosition(int index) {
		this.position = index;
	}
	
	/**
	 * Returns the dicomImage contained at the first position.
	 * @return the first DicomImage of the collection
	 */
	public DicomImage getFirst() {
		return this.getImage(0);
	}

	/**
	 * Returns the dicomImage at the last position.
	 * @return the last DicomImage of the collection
	 */
	public DicomImage getLast() {
		// On an empty collection the index is -1, so getImage throws.
		return this.getImage(this.size()-1);
	}
	
	/**
     * Returns the DicomImage located in the middle of the collection.
     * @return {@link DicomImage} located exactly in the middle of the collection.
     */
    public DicomImage getMiddle() {
        // Integer division picks the lower middle, for example size 4 gives index 1 and size 5
        // gives index 2. On an empty collection (-1)/2 is 0, so getImage throws.
        return this.getImage((this.size()-1)/2);
    }
	
	/** Clears all images */
	public void clear2() {
		// The cursor is reset even when there is no image list.
		position = UNSET_POSITION;
		if (images != null) {
			images.clear();
			// Notify listeners that the collection was cleared (event code 4)
			notifyListeners(4, images);
		}
	}
	
	/**
	 * Adds an image to the collection. The image is automatically added at 
	 * the right position according to the current sorting mode. Listeners 
	 * are notified on successful insertion.
	 * 
	 * @param img the DicomImage to add
	 * @return true if the image has been added successfully
	 */
    public boolean addSorted(DicomImage img) {   	
		// Any insertion can shift later images to new indices, so the cached frame indices are
		// dropped before the list changes.
		cache.getCachedIndices().clear();
		// The switch to SORT_MODE_UNSORTED persists, so once one image lacks a valid sort key,
		// every later image is appended at the end.
		if (img.isSortKeyMissing() || img.isSortKeyInvalid()) {
			// use unordered mode if images has not valid key
			sortMode = SORT_MODE_UNSORTED;
		}
		
		// Set reference to enclosing series
		if (this instanceof Series) {
			img.series = (Series) this;
			if (img.multiFrame) {
				// mark series as containing multiframes
				img.series.setContainsMultiFrames(true);
			}
			else {
				// mark series as containing single-frame images
				img.series.setContainsSingleFrames(true);
			}
			
			// mark series as containing images from other series
			if (img.header != null) {
				// An image whose own SeriesInstanceUID differs from the one in its header marks
				// the whole series as holding foreign images.
				if (!img.seriesInstanceUid.equals(img.header.getSeriesModule().getSeriesInstanceUID())) {
				    img.series.setContainsForeignSeriesImages(true);
				}
			}
		}
		
		// This is the last index, so -1 means the collection is empty.
		int size = images.size() - 1;
		int position = 0;
		// check if image is pseudo-multiframe
		boolean isPseudoMultiFrame = img.isPseudoMultiFrame();
		
		//------------------------------------------------------------------------------------------

		if (sortMode == SORT_MODE_ASCENDING) {
			// Non-pseudo-multiframe images get the fixed key 1000. A pseudo-multiframe key is
			// compared against it, so pseudo-multiframes with keys below 1000 sort before plain
			// images and those above sort after.
			int keyImg = isPseudoMultiFrame
					   ? img.getSortInfo().computeSortKey(sortTolerance, sortWindow, true) 
					   : 1000;
			
			if (size != -1) {
				// The scan runs from the end backwards and inserts after the first image that img
				// compares greater than. For keys [1, 3, 5], inserting 4 stops at 3 and gives [1,
				// 3, 4, 5]. If nothing is smaller, the loop falls through and img goes to index 0.
				for (int i = size; i >= 0; i--) {
					DicomImage util = images.elementAt(i);
					int key = 0;
					
					if (isPseudoMultiFrame && util.isPseudoMultiFrame()) {
						key = keyImg - util.getSortInfo().computeSortKey(sortTolerance, sortWindow, true);
						if (key == 0) {
							// if keys are equal use fallback comparison
							key = img.compareForSort(util);
						}
					}
					else if (isPseudoMultiFrame && !util.isPseudoMultiFrame()) {
						key = keyImg - 1000;
						if (key == 0) {
							key = img.compareForSort(util);
						}
					}
					else if (!isPseudoMultiFrame && util.isPseudoMultiFrame()) {
						// keyImg is reset to the fixed key for the plain image each time before it
						// is compared with a pseudo-multiframe neighbour.
						keyImg = 1000;
						key = keyImg - util.getSortInfo().computeSortKey(sortTolerance, sortWindow, true);
						if (key == 0) {
							key = img.compareForSort(util);
						}
					}
					else {
						key = img.compareForSort(util);
					}

					if (key > 0) {
						images.add(i + 1, img);
						notifyListeners(0, img);
						return true;
					}
					else if (key == 0) {						
						// An image comparing equal to one already present is not added. Callers
						// such as reorder therefore drop such duplicates.
						return false;
					}
				}
			}
			images.add(0, img);
			notifyListeners(0, img);
		}

		//------------------------------------------------------------------------------------------
		
		else if (sortMode == SORT_MODE_DESCENDING) {
			
			// Descending mode computes the keys with false as the last argument, where ascending
			// mode uses true.
			int keyImg = isPseudoMultiFrame
			           ? img.getSortInfo().computeSortKey(sortTolerance, sortWindow, false) 
					   : 1000;
			
			if (size != -1) {
				size += 1;
				
				// The scan runs from the front and inserts before the first image that img
				// compares greater than. If there is none, img is appended at the end.
				for (int i = 0; i < size; i++) {
					DicomImage util = images.elementAt(i);
					int key = 0;
					
					if (isPseudoMultiFrame && util.isPseudoMultiFrame()) {
						key = keyImg - util.getSortInfo().computeSortKey(sortTolerance, sortWindow, false);
						if (key == 0) {
							key = img.compareForSort(util);
						}
					}
					else if (isPseudoMultiFrame && !util.isPseudoMultiFrame()) {
						key = keyImg - 1000;
						if (key == 0) {
							key = img.compareForSort(util);
						}
					}
					else if (!isPseudoMultiFrame && util.isPseudoMultiFrame()) {
						keyImg = 1000;
						key = keyImg - util.getSortInfo().computeSortKey(sortTolerance, sortWindow, false);
						if (key == 0) {
							key = img.compareForSort(util);
						}
					}
					else {
						key = img.compareForSort(util);
					}				

					if (key > 0) {
						images.add(i, img);
						notifyListeners(0, img);
						return true;
					}
					else if (key == 0){ 						
						return false;
					}
				}
			}
			images.add(img);
			notifyListeners(0, img);
		}
		
		//------------------------------------------------------------------------------------------
		
		else {
			// Unsorted mode keeps arrival order.
			images.add(img);
			notifyListeners(0, img);
		}
		return true;
	}

	/**
	 * Adds an image to the end of the collection.
	 * Listeners will be notified on successful insertion.
	 * 
	 * @param img the image to add
	 */
	public void appendImage(DicomImage img) {
		// The image goes to the end regardless of sort mode, and the cached indices are not
		// cleared.
		images.add(img);
		notifyListeners(0, img);
	}
	
	/**
	 * Sets the tolerance degree of "grouping" used for ordering the collection.
	 * Generally, the higher this value is the more images away from each other
	 * may be considered to belong to the same slice.
	 * 
	 * @param tolerance the new tolerance value
	 */
	public void setSortTolerance(int tolerance) {
		if (sortTolerance == tolerance) {
			return;
		}
		this.sortTolerance = tolerance;
		// The early return above skips an unnecessary re-sort when the tolerance is unchanged.
		reorder(false);
	}
	
	/**
	 * Returns the current sort tolerance value.
	 * @return the current sort tolerance value.
	 */
	public int getSortTolerance() {
		return sortTolerance;
	}
	
	/**
	 * Sets the range where sorting is applied
	 * @param window the size of the sorting window
	 */
	public void setSortWindow(int window) {
		if (sortWindow == window) {
			return;
		}
		this.sortWindow = window;
		// The early return above skips an unnecessary re-sort when the window is unchanged.
		reorder(false);
	}
	
	/**
	 * Returns the current sort range.
	 * @return the current sort range
	 */
	public int getSortWindow() {
		return sortWindow;
			}
	
	/**
	 * Sets the sort mode. Use SORT_MODE_ASCENDING, SORT_MODE_DESCENDING, or
	 * SORT_MODE_UNSORTED.
	 * 
	 * @param mode the new sort mode
	 */
	public void setSortMode(int mode) {
		setSortModeAndReorder(mode, false);
	}
	
	/**
	 * Sets the sort mode and optionally reorder the image collection. 
	 * Use SORT_MODE_ASCENDING, SORT_MODE_DESCENDING, or SORT_MODE_UNSORTED.
	 * 
	 * @param mode the new sort mode
	 * @param resort specifies whether images shall be reordered. 
	 */
	public void setSortModeAndReorder(int mode, boolean resort) {
		if (mode == sortMode) {
			return;
		}
		this.sortMode = mode;
		boolean origUnsorted = unsorted;
		if (resort) {
			// With resort set, reorder treats the list as unsorted and simply reverses it. Without
			// resort, a sorted collection is rebuilt under the new mode through addSorted.
			unsorted = true;
		}
		reorder(true);
		// The unsorted flag is restored, so forcing it for this call has no lasting effect.
		unsorted = origUnsorted;
	}
	
	/**
	 * Reorders the image collection
	 * 
	 * @param invert specifies whether or not the order shall be inverted
	 */
	public void reorder(boolean invert) {
		int size = images.size();
		// Images are re-inserted into a temporary collection that has no listeners and does not
		// count as a Series. This reorder therefore fires no events and does not reset series
		// references or flags.
		ImageCollection tempCollection = new ImageCollection();
		tempCollection.sortMode = this.sortMode;
		tempCollection.sortTolerance = this.sortTolerance;
		tempCollection.sortWindow = this.sortWindow;
		tempCollection.unsorted = this.unsorted;

		int i;
		if (unsorted) {
			if (invert) {
				for (i = 0; i < size; i++) {
					tempCollection.images.add(getImage(size - i - 1));
				}
			}
			else {
				for (i = 0; i < size; i++) {
					tempCollection.images.add(getImage(i));
				}
			}
		}
		else {
			for (i = 0; i < size; i++) {
				tempCollection.addSorted(getImage(i));
			}
		}
		// Images that addSorted rejected as equal are missing from the new list, so the size can
		// shrink.
		images = tempCollection.images;
	}
	
	/**
	 * Returns the sort mode. Use SORT_MODE_ASCENDING, SORT_MODE_DESCENDING, or
	 * SORT_MODE_UNSORTED.
	 * 
	 * @return the current sort mode
	 */
	public int getSortMode() {
		return sortMode;
	}

	/**
	 * Returns true if the image list is not empty, i.e. images are present.
	 * @return flag indicating if images are present in the collection
	 */
	public boolean hasImages() {
		return this.images.size() != 0;
	}
	
	/**
	 * Moves an image to the position in the collection designated by the
	 * second image.
	 * 
	 * @param moved the image to move
	 * @param after the image after which "moved" will be placed
	 */
	public void moveImageAfter(DicomImage moved, DicomImage after) {
		// Marking the collection unsorted makes later reorder calls keep this manual order instead
		// of re-sorting by key.
		unsorted = true;
		int posMoved = indexOf(moved);
		// The old index of moved is taken before removal, because removing it shifts every later
		// image down by one.
		images.removeElement(moved);
		int posAfterIndex = indexOf(after);
		if ((posAfterIndex != -1) && (posMoved <= posAfterIndex)) {
			posAfterIndex++;
		}
		// If after is not in the list, moved is appended at the end.
		if (posAfterIndex == -1) {
			images.add(moved);
		}
		else {
			images.add(posAfterIndex, moved);
		}
	}
	
	/**
	 * Adds a listener for changes in the image collection.
	 * @param listener the listener to add
	 */
	public void addListener(CollectionListener listener) {
		synchronized (listeners) {
			listeners.addElement(listener);
		}
	}
	
	/**
	 * Removes a listener from the ones notified about changes in the image collection.
	 * @param listener the listener to remove
	 */
	public void removeListener(CollectionListener listener) {
		synchronized (listeners) {
			listeners.removeElement(listener);
		}
	}
	
	/**
	 * Notifies all listeners that something interesting has happened to the image collection. 
	 * @param event the event type that occurred
	 * @param reason an optional parameter for the event
	 */
	protected synchronized void notifyListeners(int event, Object reason) {
		// Holding the listeners lock stops addListener and removeListener from changing the list
		// while it is being iterated.
		synchronized (listeners) {
			CollectionListener[] targets = listeners.toArray(new CollectionListener[0]);
			int length = targets.length;
			for (int i = 0; i < length; i++) {
				// Event code 0 is used for every single-image insertion, and reason is the
				// inserted image.
				targets[i].collectionChanged(event, reason);
			}
		}
	}
	
	/**
	 * Returns true if the collection is not empty and its first image matches the given SeriesInstanceUID.
	 *  
	 * @param seriesInstanceUID image series to check
	 * @return true if collection contains images from the series that matches SeriesInstanceUID
	 */
	public boolean matchesSeriesUid(final String seriesInstanceUID) {
		if (images == null) {
			return false;
		}
		if (images.size() <= 0) {
			return false;
		}
		DicomImage img = images.elementAt(0);
		return img.matchesSeriesUid(seriesInstanceUID);	
	}
	
	/**
	 * Returns a flag indicating if the given ImageCollection is non-empty and refers 
	 * to the same series.
	 * 
	 * @param collection the ImageCollection to compare to this one for same SeriesInstanceUID
	 * @return flag indicating if the given ImageCollection is non-empty and refers the same series 
	 */
	public boolean isSameSeries(ImageCollection collection) {
		if (images == null) {
			return false;
		}
		if (images.size() <= 0) {
			return false;
		}
		if (collection == null) {
			return false;
		}
		if (collection.size() <= 0) {
			return false;
		}
		// Only the first image of each collection is compared.
		DicomImage img = images.elementAt(0);
		DicomImage imgNew = collection.getImage(0);
		return img.matchesSeriesUid(imgNew.seriesInstanceUid);
	}
	
	/**
	 * Returns true if the collection is not empty and its first image matches the given StudyInstanceUID.
	 * 
	 * @param studyInstanceUID image study to check
	 * @return true if collection contains images from the study that matches StudyInstanceUID
	 */
	public boolean matchesStudyUid(final String studyInstanceUID) {
		if (images == null) {
			return false;
		}
		if (images.size() <= 0) {
			return false;
		}	
		DicomImage img = images.elementAt(0);
		return img.matchesStudyUid(studyInstanceUID);
	}
	
	/**
	 * Simple utility method to add all images from a collection to other collection.
	 * @param col the ImageCollection to be added
	 */
	public void appendAll(ImageCollection col) {
		// The images are appended without sorting or listener notification, and the cached indices
		// are left untouched.
		images.addAll(col.images);
	}
	
	/**
	 * Sets the cache of images 
	 * @param frames a cache with images
	 */
	public void setCache(FrameCache frames) {
		this.cache = frames;
	}
	
	/**
	 * Returns the cache of images for this ImageCollection.
	 * @return the current FrameCache
	 */
	public FrameCache getCache() {
		return this.cache;
	}
	
	/**
	 * Returns the entries in the cache. <b>
	 * Note:</b> Changes on the values will affect the cache content.
	 * @return HashSet
	 */
	public HashSet<Integer> getCachedIndices() {
		// The returned set is the cache's own set, so clearing it empties the cache's index
		// record.
		return cache.getCachedIndices();
	}
	
	/**
	 * Returns the internal revision number.
	 *
	 * @return the revision number of the current ImageCollection
	 */
	public int getRevision() {
		return this.revision;
	}
	
	/**
	 * Sets the internal revision number.
	 * 
	 * @param rev the new revision number
	 */
	public void setRevision(int rev) {
		this.revision = rev;
	}
	
	/**
	 * Returns the maximum capacity of the collection.
	 * 
	 * @return the maximum number of slices
	 */
	public int getCapacity() {
		return this.capacity;
	}
	
	/**
	 * Sets the maximum capacity.
	 * 
	 * @param capacity the new maximum number of slices
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	
	@Override
	public Iterator<DicomImage> iterator() {
		return this.images.iterator();
	}
	
	/**
	 * Returns the SeriesInstanceUID of the first {@link DicomImage} in this collection
	 * or an empty String otherwise.
	 * @return the SeriesInstanceUID as a String or an empty String
	 */
	public String getSeriesUid() {
		if ((images == null) || (images.isEmpty())) {
			return "";
		}
		else {
			return getFirst().seriesInstanceUid;
		}
	}
	
	@Override
	public String toString() {
		String basicInfo = "";
		if (images != null && !images.isEmpty()) {
			DicomImage img = images.firstElement();
			basicInfo += "\n[SeriesInstanceUID = " + img.seriesInstanceUid + "] \n";
			if (img.header != null)
				basicInfo += "[Series creation date = " +
					img.header.getSeriesModule().getSeriesDate() + "] \n";
		}
		return "ImageCollection (" + (images == null ? 0 : images.size()) + " images) " 
					+ basicInfo + "[collection =" 
					+ images + "]";
	}
	
	/**
	 * Sets the flag indicating that the collection has been modified
	 * 
	 * @param changedOrder set <code>true</code> to mark the collection as modified; 
	 *  <code>false</code> otherwise
	 */
	public void setModified(boolean changedOrder) {
		this.modified = changedOrder;
	}
	
	/**
	 * Flag indicating whether the collection has been modified. 
	 * @return the flag indicating whether the collection has been modified
	 */
	public boolean isModified() {
		return this.modified;
	}
	
	/**
	 * Sets the metadata of the collection.
	 * @param metadata a Map where each entry specifies a set of properties of the DicomImage 
	 */
	public void setMetadata(Map<String, Boolean> metadata) {
		this.metadata = metadata;
	}
	
	/**
	 * Returns a Map where each entry specifies a set of properties of the DicomImage 
	 *  
	 * @return a Map where each entry specifies a set of properties of the DicomImage
	 */
	public Map<String, Boolean> getMetadata() {
		return this.metadata;
	}
	
	/**
	 * Returns the ContentType of the ImageCollection derived from the number 
	 * of multi-frames and non-multiframes present in this ImageCollection.
	 * 
	 * @return the ContentType
	 */
	public ContentType getContentType() {
		int multiFrames = 0;
		int normFrames = 0;
		
		// Every image is counted exactly once as either multiframe or not, so both counts being
		// zero means the collection is empty.
		for (int i=0; i < size(); i++) {
			DicomImage image = getImage(i);
			if (image.multiFrame) {
				multiFrames++;
			}
			else {
				normFrames++;
			}
		}
		
		if (multiFrames > 0 && normFrames == 0) {
			return ContentType.ALL_MULTIFRAME;
		}
		else if (multiFrames == 0 && normFrames > 0) {
			return ContentType.ALL_NON_MULTIFRAME;
		}
		else if (multiFrames == 0 && normFrames == 0) {
			return ContentType.NO_IMAGES;
		}
		else {
			return ContentType.MIXED;
		}
	}
	
	/**
	 * Returns a flag indicating if a certain {@link DicomImage} may be added to
	 * the {@link ImageCollection} because it belongs to the same study and series.
	 * 
	 * @param di the DicomImage to add
	 * @return flag describing if the ImageCollection is compatible with the
	 * 			given DicomImage to add. 
	 */
	public boolean belongsToCollection(final DicomImage di) {
		if (di == null) {
			return false;
		}
		else if (!this.matchesStudyUid(di.studyInstanceUid)) {
			return false;
		}
		else if (!this.matchesSeriesUid(di.seriesInstanceUid)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a {@link DicomImage} and clamps the index to the following form
	 * 
	 * <pre>
	 * newIndex = 0,            if (index < 0)
	 * newIndex = size() - 1,   if (index >= size())
	 * newIndex = index,        otherwise 
	 * </pre>
	 * 
	 * @param index the index of the DicomImage to retrieve
	 * @return the DicomImage. Either the one with the corrected index or the 
	 * 			one located at the given index.
	 */
	public DicomImage getImageClamped(int index) {
		int newIndex = index;
		
		if (newIndex < 0) {
			// An empty collection still ends up at index -1 after both clamps, so getImage throws.
			newIndex = 0;
		}
		if (newIndex >= size()) {
			newIndex = size() - 1;
		}
		
		return this.getImage(newIndex);
	}
}
