package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.StringPair;
import com.fenvonor.jiveX.viewer.components.function.sorting.ComparatorFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.Vector;

/**
 * This class is used to store and extract the time series images.
 * <p>
 * Each time point is an image collection that is registered with a series uid
 * and its index in this series.
 * 
 */
public class TimeSeries extends ArrayList<TimeSeriesCollection> {
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.timenavigation");

	/**
	 * A series-indexes-store.
	 */
	private Map<String, Integer> indexByUid;

	/**
	 * The element count.
	 */
	private int count;

	/**
	 * The instance's uid.
	 */
	private String uid;

	/**
	 * Set by removeImage, cleared by reset; the copy constructor does not carry it over.
	 */
	private boolean modified;

	/**
	 * The UID of the criterion (time series definition) the series is linked under, as registered by
	 * registerUid(UUID); null until one is registered.
	 */
	private UUID criterionUid;
	
	/**
	 * Filter criterion, sort criterion and selected index of the last setup, replayed by restore.
	 */
	private class Snapshot {
		private Criterion criteria, referenceCriteria;
		private int position;
		
		public Snapshot(TimeSeriesSetup setup) {
			criteria = setup.getFilterCriterion();
			referenceCriteria = setup.getSortCriterion();
			position = setup.getSelectedIndex();
		}
	}
	
	/**
	 * Stays empty for default-constructed and copied series, so restore does nothing for them.
	 */
	private transient Optional<Snapshot> snapshot = Optional.empty();

	/**
	 * Constructs an empty time series.
	 */
	public TimeSeries() {
		super();
		indexByUid = new HashMap<>();
		count = 0;
		// Becomes the key part of every point's series key and the manager's map key.
		uid = UUID.randomUUID().toString();
		modified = false;
	}

	/**
	 * Constructs a time series according to the setup and keeps the setup's
	 * criteria for a later restore. In contrast to the default constructor, the
	 * images of the series-collection is set according to the {@link TimeSeriesSetup}
	 * @param setup the time series setup
	 */
	public TimeSeries(TimeSeriesSetup setup) {
		this();
		loadImages(setup);
		
		snapshot = Optional.of(new Snapshot(setup));
	}
	
	void loadImages(TimeSeriesSetup setup) {
		// Placeholders must exist first: insertImages only fills them when a position group has
		// exactly as many images as there are placeholders.
		addPlaceholders(setup);
		insertImages(setup);
	}

	/**
	 * Constructs a new time series that has the same elements as the given
	 * time series.
	 * 
	 * @param series
	 *            the time series to be copied
	 */
	public TimeSeries(TimeSeries series) {
		super();

		// The copy keeps the uid, so it is stored under the same manager key as the original.
		indexByUid = new HashMap<>(series.indexByUid);
		count = series.getCount();
		uid = series.getUid();
		criterionUid = series.criterionUid;

		for (TimeSeriesCollection item : series) {
			add(new TimeSeriesCollection(item));
		}
	}

	/**
	 * Adds images to the series-entry with the same index.
	 * <p>
	 * Sorts the images and distributes them among the placeholders; repeats
	 * this for the remaining images.
	 */
	protected void insertImages(TimeSeriesSetup setup) {
		logger.debug("Inserting images...");

		// Example: 12 images at 3 positions with 4 points each give 4 placeholders; each pass
		// assigns 4 images and removes them, leaving 8, then 4, then none.
		List<DicomImage> imageList = collectSamePositionImages(setup);

		// A position group of another size stops insertion; remaining images stay unassigned.
		if (imageList.size() != size()) {
			return;
		}

		assignImages(imageList);

		List<DicomImage> images = setup.getImages();
		// Each recursive pass reads setup.getImages() again, so it only reaches the next position
		// if that list reflects this removal.
		images.removeAll(imageList);

		if (!images.isEmpty()) {
			insertImages(setup);
			if (images.size() < imageList.size())
				return;
		}
	}

	/**
	 * Assigns the given sub-list of images to placeholders and registers their
	 * corresponding series keys.
	 * 
	 * <p>
	 * The series key will be set for each image, otherwise they may be not
	 * loaded in the time series store.
	 * 
	 * @param imageList
	 *            a list of images that have the same position in space
	 */
	private void assignImages(List<DicomImage> imageList) {
		for (int index = 0; index < imageList.size(); index++) {

			TimeSeriesCollection item = get(index);
			DicomImage image = imageList.get(index);

			// The image takes the placeholder's series key so indexOf finds it; the i-th sorted
			// image goes to point i, so the sort criterion orders the points.
			image.setSeriesKey(item.getSeries());
			item.insertSorted(image);
		}
	}

	/**
	 * Collects all images from the images of the setup, which have the same
	 * position in space as the first one.
	 * 
	 * @param setup
	 *            the time series setup with the images
	 * 
	 * @return a sub-list of all images which have the same position in space
	 */
	private List<DicomImage> collectSamePositionImages(TimeSeriesSetup setup) {
		List<DicomImage> images = setup.getImages();

		// reference position for images with the same slice number
		Vector<Object> positionVector = getImagePosition(images.get(0));
		List<DicomImage> newImages = new ArrayList<>();

		for (DicomImage image : images) {

			// Positions compare element by element via Vector.equals.
			if (getImagePosition(image).equals(positionVector)) {
				newImages.add(image);
			}
		}
		logger.debug("Images with the same spatial position:");
		CriteriaSelector.logImages(newImages);

		// Sorting fixes which image lands in which time point.
		Collections.sort(newImages, ComparatorFactory.createComparator(setup.getSortCriterion()));

		return newImages;
	}

	/**
	 * Returns the value of the {@link DicomTagNames#TAG_imagePositionPatient}.
	 * 
	 * @param image
	 *            contains the DICOM tag
	 * @return the value of the tag as an vector instance
	 */
	private Vector<Object> getImagePosition(DicomImage image) {
		return image.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient.toString());
	}

	/**
	 * Adds placeholders for further time series to be added; initiates just the
	 * time series without an active image collection, but prepares all existing
	 * placeholders for the insertion of further content.
	 * 
	 * @param setup
	 *            the setup of the related series
	 */
	private void addPlaceholders(TimeSeriesSetup setup) {

		List<DicomImage> imageList = collectSamePositionImages(setup);

		int size = imageList.size();

		for (int index = 0; index < size; index++) {
			// Every placeholder records the same selected index; hasUniformSeries compares exactly
			// these values.
			addEntry(setup.getSelectedIndex());
		}
	}

	/**
	 * Creates a new time series item from the given index of the selected
	 * series and adds the entry to the internal time series list.
	 * 
	 * @param selectedIndex
	 *            the index in the series
	 */
	private void addEntry(int selectedIndex) {
		// Each point gets its own uid, the value part of its series key.
		String seriesUid = UUID.randomUUID().toString();
		StringPair seriesKey = createSeriesKey(seriesUid);
		TimeSeriesCollection item = new TimeSeriesCollection(seriesKey);
		item.setPlaceholderIndex(selectedIndex);

		add(item);
		registerUid(seriesUid);
	}

	/**
	 * Register the identifier of a series with this <em>set</em>.
	 * 
	 * @param seriesUid
	 *            the series' identifier
	 */
	void registerUid(String seriesUid) {
		// Post-increment: the first registered uid gets index 0.
		indexByUid.put(seriesUid, count++);
	}

	/**
	 * Registers the UID of the criterion (time series definition) this series is linked under, e.g. the
	 * session criterion of a hanging protocol. Registering the same UID again changes nothing.
	 * 
	 * @param criterionUid
	 *            the criterion's UID
	 */
	public void registerUid(UUID criterionUid) {
		this.criterionUid = criterionUid;
	}

	/**
	 * Returns the UID of the criterion this series is linked under: the registered one, else the UID of
	 * the filter criterion the series was set up with; null if there is neither.
	 * 
	 * @return the criterion's UID or null
	 */
	public UUID getCriterionUid() {
		if (criterionUid != null) {
			return criterionUid;
		}
		if (snapshot.isPresent() && snapshot.get().criteria != null) {
			return snapshot.get().criteria.getUuid();
		}
		return null;
	}

	/**
	 * Creates a series key from the uid of this time series and the given
	 * series uid.
	 * 
	 * @param seriesUid
	 *            the series' identifier
	 * @return the series key
	 */
	private StringPair createSeriesKey(String seriesUid) {
		StringPair seriesKey = new StringPair();
		seriesKey.setKey(uid);
		seriesKey.setValue(seriesUid);
		return seriesKey;
	}

	/**
	 * Removes the series associated with the given image.
	 * 
	 * @param image
	 *            the image, whose assigned time series should be removed
	 */
	public void removeImage(DicomImage image) {
		int index = indexOf(image);

		if (index >= 0) {
			remove(index);

			--count;
			final String seriesUid = image.getSeriesKey().getValue();
			indexByUid.remove(seriesUid);
			// Later points move down by one: {a=0, b=1, c=2} without b becomes {a=0, c=1}.
			indexByUid.entrySet().stream().forEach(entry -> {
				int ordinal = entry.getValue();
				if (ordinal > index) {
					entry.setValue(ordinal - 1);
				}
			});

			modified = true;
		}
	}

	/**
	 * Finds the index of the series, which contains only the given image.
	 * 
	 * @param item
	 *            a {@link DicomImage} for which the corresponding time series
	 *            should be returned
	 * 
	 * @return the index of this image, or <code>-1</code> if there is no entry
	 *         in the map
	 */
	public int indexOf(DicomImage item) {
		// The image must carry a series key; its value part identifies the point.
		if (indexByUid.containsKey(item.getSeriesKey().getValue())) {
			return indexByUid.get(item.getSeriesKey().getValue());
		} else {
			return -1;
		}
	}

	/**
	 * Retrieves the ordinal index associated with the given uid.
	 * 
	 * @param uid
	 *            the uid
	 * @return the associated index
	 */
	public int indexOfUid(String uid) {
		// The uid must be registered; an unknown uid has no index to unbox.
		return indexByUid.get(uid);
	}

	/**
	 * Returns the item of the time series, which contains the given image.
	 * 
	 * @param image
	 *            an image of the time series for which the collection should be
	 *            returned
	 * @return the corresponding time series collection
	 */
	public TimeSeriesCollection getItem(DicomImage image) {
		// Resolves through the manager's stored series for the image, not through this instance's
		// map.
		return get(TimeSeriesManager.getInstance().getTimePointIndex(image));
	}

	/**
	 * Returns the uid, uuid.
	 * 
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Returns the count of registered time points.
	 * 
	 * @return the count of registered time points
	 */
	public int getCount() {
		return count;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void restore() {
		if(snapshot.isPresent()) {
			Snapshot saved = snapshot.get();
			// Goes through the manager so the backup map also points at this reset series.
			TimeSeriesManager.getInstance().updateTimeSeries(this, saved.criteria, saved.referenceCriteria, saved.position);
		}
	}
	
	void reset(TimeSeriesSetup setup) {
		// The uid is kept, so manager keys stay valid across a reset.
		indexByUid = new HashMap<>();
		count = 0;
		modified = false;
		clear();
		loadImages(setup);
		
		snapshot = Optional.of(new Snapshot(setup));
	}

	/**
	 * Returns true, if the image collections of all sub-series contain the same
	 * number of images and in the same order. That is it is used to determine
	 * whether a time navigation should be shown or not.
	 * 
	 * @return whether the sub-series are uniform or not
	 */
	public boolean hasUniformSeries() {
		// Needs at least two registered points; then every placeholder index must match the first.
		if (isEmpty() || count <= 1) {
			return false;
		}

		int compareIndices = -1;
		for (int index = 0; index < size(); index++) {

			if (compareIndices == -1) {
				compareIndices = get(index).getPlaceholderIndex();

			} else if (compareIndices != get(index).getPlaceholderIndex()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the hash code of a time series.
	 * 
	 * @return the hash code of a time series
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines list contents with count, index map and uid; modified and snapshot are left
		// out. The value changes whenever the series changes.
		int result = super.hashCode();
		result = prime * result + count;
		result = prime * result + ((indexByUid == null) ? 0 : indexByUid.hashCode());
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	/**
	 * Checks for equality between this and the given object.
	 * 
	 * @param obj
	 *            some {@link Object}
	 * @return whether the parameter is equal to this series
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (! super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TimeSeries other = (TimeSeries) obj;
		if (count != other.count) {
			return false;
		}
		if (indexByUid == null) {
			if (other.indexByUid != null) {
				return false;
			}
		} else if (!indexByUid.equals(other.indexByUid)) {
			return false;
		}
		if (uid == null) {
			if (other.uid != null) {
				return false;
			}
		} else if (!uid.equals(other.uid)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a string representation of this series.
	 * 
	 * @return the string representation of this series
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("[TimeSeries]");
		result.append(" id=" + System.identityHashCode(this));
		result.append(" TSUID=" + getUid());
		stream().forEach(item -> result.append(item.toString() + "\n"));
		return result.toString();
	}
}
