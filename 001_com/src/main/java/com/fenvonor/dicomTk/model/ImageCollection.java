/*
 * Keeps an ordered list of DICOM images and tells registered listeners when images are added or
 * the list is cleared. insertSorted places each new image according to the current sort mode: it
 * builds a key from the primary and secondary sort keys and falls back to the image's own
 * compareTo when keys tie. A change of sort mode or sort key calls rebuild, which fills a
 * temporary collection and then takes over its list. When reversed is set, rebuild copies the
 * images in order or in reverse instead of sorting them.
 */
package com.fenvonor.dicomTk.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

public class ImageCollection implements Iterable<DicomImage> {
	public static final int SORT_BY_ACQUISITION = 1;
	public static final int SORT_BY_INSTANCE_NUMBER = 2;
	public static final int SORT_BY_POSITION = 3;
	public static final int SORT_BY_FRAME_NUMBER = 9;
	public static final int SORT_BY_SLICE = 10;

	/**
	 * Marks lastIndex as not yet set; clear2 resets it to this value.
	 */
	private static final int UNSET_VALUE = Integer.MIN_VALUE;

	// kinds of images a collection can hold
	public enum ContentType {
		NO_IMAGES,
		ALL_MULTIFRAME,
		ALL_NON_MULTIFRAME,
		MIXED
	}
	// the list of images either single-frame or multi-frame
	protected Vector<DicomImage> images = new Vector<DicomImage>();

	private int lastIndex = UNSET_VALUE;

	private int sortMode = SORT_BY_ACQUISITION;

	private int primarySortKey = SORT_BY_ACQUISITION;

	private int secondarySortKey = SORT_BY_ACQUISITION;

	private boolean reversed = false;

	private ImageInfo frameSelection = new ImageInfo();

	private Vector<ImageEventListener> listeners = new Vector<ImageEventListener>();

	private boolean dirty = false;

	/** Generic map of attributes on the collection that may be changed **/
	private Map<String, Boolean> attributeFlags;

	private int sequence = 0;

	/**
	 * Maximum number of images that the collection can hold.
	 */
	protected int capacity = 10;

	public ImageCollection() {
		this(null);
	}

	/**
	 * Copies the sort settings, lastIndex, sequence, capacity and image list from c, leaving
	 * listeners, dirty and attributeFlags at their defaults; frameSelection is the same object as
	 * c's, so changes to it show in both collections.
	 */
	public ImageCollection(ImageCollection c) {
		if (c != null) {
			sortMode = c.sortMode;
			primarySortKey = c.primarySortKey;
			secondarySortKey = c.secondarySortKey;
			reversed = c.reversed;
			images = new Vector<DicomImage>(c.getImages());
			lastIndex = c.lastIndex;
			this.sequence = c.sequence;
			capacity = c.capacity;
			frameSelection = c.frameSelection;
		} else
			images = new Vector<DicomImage>();
	}

	/**
	 * Tries equals first, then the first image with the same SOP instance UID; returns -1 for a
	 * null image, an image without a UID, or no match.
	 */
	public int indexOfImage(DicomImage test) {
		if (test == null || test.getSopInstanceUid() == null || images == null)
			return -1;
		int index = images.indexOf(test);
		if (index > -1)
			return index;
		// fall back to matching by instance UID
		int len = images.size();
		String t = test.getSopInstanceUid();
		for (int i = 0; i < len; i++) {
			if (t.equals(images.elementAt(i).getSopInstanceUid())) {
				return i;
			}
		}
		return -1;
	}

	public DicomImage getImage(int index) {
		if (index >= 0 && index < images.size()) {
			return images.elementAt(index);
		}
		throw new IndexOutOfBoundsException("Illegal value of index in ImageCollection: " + index + "Values must be < "
				+ images.size());
	}

	public int size() {
		return images.size();
	}

	/**
	 * Returns the live internal vector rather than a copy, so callers who change it change the
	 * collection; after a rebuild, an earlier reference still points at the old vector.
	 */
	public List<DicomImage> asList() {
		if (images == null) {
			return new ArrayList<DicomImage>(0);
		}
		return images;
	}

	public Vector<DicomImage> getImages() {
		if (images == null) {
			return new Vector<DicomImage>();
		}
		return images;
	}

	public final int getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(int index) {
		lastIndex = index;
	}

	public DicomImage first() {
		return getImage(0);
	}

	public final DicomImage last() {
		return getImage(size() - 1);
	}

	/**
	 * Picks the lower middle for even sizes, for example index 1 for four images and index 2 for
	 * five; an empty collection computes index 0 and getImage throws.
	 */
	public final DicomImage middle() {
		return getImage((size() - 1) / 2);
	}

	public void clear2() {
		lastIndex = UNSET_VALUE;
		if (images != null) {
			images.clear();
			// Event type 0 carries an added image and type 4 carries the now empty vector.
			notifyListeners(4, images);
		}
	}

	public boolean insertSorted(DicomImage im) {
		// Any insertion empties the frame numbers that getFrameNumbers returns.
		frameSelection.getImageTypes().clear();
		// set the sort mode to position if the incoming image contains
		// position or an orientation attribute
		if (im.hasPosition() || im.hasOrientation()) {
			// Once set, position mode stays set, so this image and later ones are just appended
			// until setSortMode changes it.
			sortMode = SORT_BY_POSITION;
		}
		// Only a Series links the image back to itself; a plain collection, such as the temporary
		// one in rebuild, skips this block.
		if (this instanceof Series) {
			im.series = (Series) this;
			if (im.multiFrame) {
				im.series.setLocked(true);
			} else {
				im.series.setFlagged(true);
			}
			if (im.dicomObject != null) {
				if (!im.seriesUid.equals(im.dicomObject.getSeriesModule().getSeriesInstanceUID())) {
					// the image's series UID differs from its header's
					im.series.setVisible(true);
				}
			}
		}
		int firstIndex = 0;
		// Shadows the lastIndex field; here it is just the last list position, and the test
		// against firstIndex - 1 below means the list is not empty.
		int lastIndex = images.size() - 1;
		int priFrameNum = 0;
		int secFrameNum = 0;
		boolean hasPosition = im.hasSlicePosition();
		if (sortMode == SORT_BY_ACQUISITION) {
			// find the correct position in the sorted list and
			// insert the image after the last image that sorts before it
			int imFrame = 1000;
			if (hasPosition)
				imFrame = im.getSortKey().computeKey(primarySortKey, secondarySortKey, true);
			if (lastIndex != firstIndex - 1) {
				// Scans from the end and inserts right after the first image the new one compares
				// greater than, which keeps the list ascending.
				for (int index = lastIndex; index >= firstIndex; index--) {
					DicomImage test = images.elementAt(index);
					int compare = 0; // negative if the new image sorts
					// before the test image
					if (hasPosition && test.hasSlicePosition()) {
						// the list is ordered through the priority keys
						priFrameNum = imFrame - test.getSortKey().computeKey(primarySortKey, secondarySortKey, true);
						if (priFrameNum == 0)
							compare = im.compareTo(test);
						else
							compare = priFrameNum;
					} else if (hasPosition && !test.hasSlicePosition()) {
						// the list is ordered first all images with slice
						// position, then all images without position
						priFrameNum = imFrame - 1000;
						if (priFrameNum == 0)
							compare = im.compareTo(test);
						else
							compare = priFrameNum;
					} else if (!hasPosition && test.hasSlicePosition()) {
						priFrameNum = 1000 - test.getSortKey().computeKey(primarySortKey, secondarySortKey, true);
						if (priFrameNum == 0)
							compare = im.compareTo(test);
						else
							compare = priFrameNum;
					} else
						compare = im.compareTo(test);

					if (compare > 0) {
						images.add(index + 1, im);
						notifyListeners(0, im);
						return true;
					} else if (compare == 0)
						return false;
				}
			}
			// insert it on the smallest position
			images.add(firstIndex, im);
			notifyListeners(0, im);
			return true;
		} else if (sortMode == SORT_BY_INSTANCE_NUMBER) {
			// find the correct position in the sorted list
			int imFrame = 1000;
			if (hasPosition)
				imFrame = im.getSortKey().computeKey(primarySortKey, secondarySortKey, false);
			if (lastIndex != firstIndex - 1) {
				// Scans from the front and inserts at the first slot whose compare is positive;
				// otherwise it is appended.
				for (int index = firstIndex; index <= lastIndex; index++) {
					DicomImage test = images.elementAt(index);
					int compare = 0; // negative if the new image sorts
					// before the test image
					if (hasPosition && test.hasSlicePosition()) {
						// the list is ordered through the priority keys
						priFrameNum = imFrame - test.getSortKey().computeKey(primarySortKey, secondarySortKey, false);
						if (priFrameNum == 0)
							compare = im.compareTo(test);
						else
							compare = priFrameNum;
					} else if (hasPosition && !test.hasSlicePosition()) {
						// the list is ordered first all images with slice
						// position, then all images without position
						priFrameNum = imFrame - 1000;
						if (priFrameNum == 0)
							compare = im.compareTo(test);
						else
							compare = priFrameNum;
					} else if (!hasPosition && test.hasSlicePosition()) {
						priFrameNum = 1000 - test.getSortKey().computeKey(primarySortKey, secondarySortKey, false);
						if (priFrameNum == 0)
							compare = im.compareTo(test);
						else
							compare = priFrameNum;
					} else
						compare = im.compareTo(test);

					if (compare > 0) {
						images.add(index, im);
						notifyListeners(0, im);
						return true;
					} else if (compare == 0)
						return false;
				}
			}

			images.add(im);
			notifyListeners(0, im);
			return true;
		} else if (sortMode == SORT_BY_POSITION) {
			// add to list
			images.add(im);
			notifyListeners(0, im);
			return true;
		} else {
			images.add(im);
			notifyListeners(0, im);
			return true;
		}
	}

	public void append(DicomImage im) {
		images.add(im);
		notifyListeners(0, im);
	}

	public void setPrimarySortKey(int sortId) {
		if (primarySortKey == sortId)
			return;
		primarySortKey = sortId;

		// Rebuilding only sorts when reversed is false; otherwise the images are copied as they
		// stand.
		rebuild(false);
	}

	public int getPrimarySortKey() {
		return primarySortKey;
	}

	public void setSecondarySortKey(int sortId) {
		if (secondarySortKey == sortId)
			return;
		secondarySortKey = sortId;

		rebuild(false);
	}

	public int getSecondarySortKey() {
		return secondarySortKey;
	}

	public void setSortMode(int newMode) {
		setSortMode(newMode, false);
	}

	/**
	 * The reverse flag applies only to this one rebuild: reversed is set for the call and restored
	 * afterwards, so the mode change reverses the current order instead of sorting.
	 */
	public void setSortMode(int newMode, boolean reverse) {
		if (newMode == sortMode)
			return;
		sortMode = newMode;
		boolean wasReversed = reversed;
		if (reverse)
			reversed = true;
		rebuild(true);
		reversed = wasReversed;
	}

	/**
	 * The temporary collection has no listeners, so rebuilding sends no events. In sorted mode,
	 * images that compare equal to one already placed are dropped, and the temporary collection
	 * may switch itself to position mode without changing this one's sortMode.
	 */
	public void rebuild(boolean updateLastIndex) {
		int count = images.size();
		ImageCollection temp = new ImageCollection();
		temp.sortMode = sortMode;
		temp.primarySortKey = primarySortKey;
		temp.secondarySortKey = secondarySortKey;
		temp.reversed = reversed;

		if (!reversed) {
			for (int k = 0; k < count; k++)
				temp.insertSorted(getImage(k));
		} else if (updateLastIndex) {
			for (int k = 0; k < count; k++)
				temp.images.add(getImage(count - k - 1));
		} else {
			for (int k = 0; k < count; k++)
				temp.images.add(getImage(k));
		}

		images = temp.images;
	}

	public int getSortMode() {
		return sortMode;
	}

	public boolean isNotEmpty() {
		return images.size() != 0;
	}

	public void moveAfter(DicomImage image, DicomImage imageOfPos) {
		// Sets reversed for good, so later key changes or rebuilds keep this manual order instead
		// of sorting it again.
		reversed = true;
		int posa = indexOfImage(image);
		images.removeElement(image);
		// Looked up after the removal so the index fits the shortened list; if imageOfPos is not
		// found, the image goes to the end. No listener event is sent.
		int posb = indexOfImage(imageOfPos);
		if (posb != -1)
			posb++;
		if (posb == -1) {
			images.add(image);
		} else {
			images.add(posb, image);
		}
	}

	public void addListener(ImageEventListener l) {
		synchronized (listeners) {
			listeners.addElement(l);
		}
	}

	public void removeListener(ImageEventListener l) {
		synchronized (listeners) {
			listeners.removeElement(l);
		}
	}

	/**
	 * Calls listeners on a snapshot array, so a listener that adds or removes listeners during the
	 * call does not disturb the loop.
	 */
	protected synchronized void notifyListeners(int type, Object target) {
		synchronized (listeners) {
			ImageEventListener[] targets = listeners.toArray(new ImageEventListener[0]);
			int n = targets.length;
			for (int i = 0; i < n; i++) {
				targets[i].onEvent(type, target);
			}
		}
	}

	public boolean hasSeriesUid(String uid) {
		if (images == null || images.size() <= 0)
			return false;
		// Only the first image is checked, on the assumption that the collection holds a single
		// series.
		return (images.elementAt(0)).matchesSeriesUid(uid);
	}

	public boolean isSameSeries(ImageCollection vec) {
		if (images == null || images.size() <= 0 || vec == null || vec.size() <= 0)
			return false;
		return (images.elementAt(0)).matchesSeriesUid(vec.getImage(0).seriesUid);
	}

	public boolean hasStudyUid(String uid) {
		if (images == null || images.size() <= 0)
			return false;
		return (images.elementAt(0)).matchesStudyUid(uid);
	}

	/**
	 * Appends c2's images with no sorting, duplicate check or events.
	 */
	public void addAll(ImageCollection c2) {
		images.addAll(c2.images);
	}

	public void setFrameSelection(ImageInfo i) {
		frameSelection = i;
	}

	public ImageInfo getFrameSelection() {
		return frameSelection;
	}

	public HashSet<Integer> getFrameNumbers() {
		return frameSelection.getImageTypes();
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Get the stored maximum number of images that the collection can hold.
	 *
	 * @return maximum number of images that the collection can hold.
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 * Sets the maximum number of images that the collection can hold.
	 *
	 * @param maxImages
	 *            the maximum number of images that can fit into the collection.
	 */
	public void setCapacity(int maxImages) {
		this.capacity = maxImages;
	}

	@Override
	public Iterator<DicomImage> iterator() {
		return images.iterator();
	}

	public Stream<DicomImage> stream() {
		return images.stream();
	}

	public String getSeriesUid() {
		if (images == null || images.isEmpty()) {
			// An empty collection reports an empty UID rather than throwing, unlike first().
			return "";
		}
		return first().seriesUid;
	}

	@Override
	public String toString() {
		String dbgStr = "";
		if (images != null && !images.isEmpty())
			{
			DicomImage img = images.firstElement();
			dbgStr = dbgStr + "\n[SeriesInstanceUID = " + img.seriesUid + "] \n";
			if (img.dicomObject != null)
				dbgStr = dbgStr + "[Series creation date = " + img.dicomObject.getSeriesModule().getSeriesDate()
						+ "] \n";
			}
		int size = 0;
		if (images != null)
			size = images.size();
		return "ImageCollection (" + size + " images) " + dbgStr + "[collection =" + images + "]";
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setAttributeFlags(Map<String, Boolean> attributeFlags) {
		this.attributeFlags = attributeFlags;
	}

	public Map<String, Boolean> getAttributeFlags() {
		return attributeFlags;
	}

	/**
	 * Get the type of images contained within the collection.
	 *
	 * @return type of images in the collection
	 */
	public ContentType getCollectionType() {
		int multiFrameCount = 0;
		int singleFrameCount = 0;
		// An empty collection leaves both counts at zero and gives NO_IMAGES.
		for (int i = 0; i < size(); i++) {
			DicomImage image = getImage(i);
			if (image.multiFrame) {
				multiFrameCount++;
			} else {
				singleFrameCount++;
			}
		}
		if (multiFrameCount > 0 && singleFrameCount == 0) {
			return ContentType.ALL_MULTIFRAME;
		} else if (multiFrameCount == 0 && singleFrameCount > 0) {
			return ContentType.ALL_NON_MULTIFRAME;
		} else if (multiFrameCount == 0 && singleFrameCount == 0) {
			return ContentType.NO_IMAGES;
		} else {
			return ContentType.MIXED;
		}
	}

	/**
	 * Matches on the first image's study and series UIDs rather than searching the list, so any
	 * image from the same series counts as contained.
	 */
	public boolean containsImage(DicomImage image) {
		if (image == null) {
			return false;
		}
		if (!hasStudyUid(image.studyUid)) {
			return false;
		}
		if (!hasSeriesUid(image.seriesUid)) {
			return false;
		}
		return true;
	}

	/**
	 * Clamps the index into range, for example 7 becomes 4 with five images; with no images it
	 * clamps to -1 and getImage throws.
	 */
	public DicomImage getNearestImage(int index) {
		if (index < 0) {
			index = 0;
		}
		if (index >= size()) {
			index = size() - 1;
		}
		return getImage(index);
	}
}
