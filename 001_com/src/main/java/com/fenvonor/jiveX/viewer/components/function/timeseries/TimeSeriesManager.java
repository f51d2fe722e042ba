package com.fenvonor.jiveX.viewer.components.function.timeseries;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.StringPair;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.BackupEvent;
import com.fenvonor.jiveX.viewer.components.annotation.SeriesDragHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The time series manager is used to create and store different time series for
 * each image series by using a {@link TimeSeriesCreator}.
 * <p>
 * It uses a singleton pattern to provide a static access.
 * 
 */
public class TimeSeriesManager {

	/**
	 * Shared logger name with TimeSeries and TimeSeriesNavigation, so all time navigation output
	 * goes to one category.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.timenavigation");

	/**
	 * static singleton instance
	 */
	private static TimeSeriesManager instance;

	/**
	 * Both stores are handed to every TimeSeriesCreator built below: the filter and the sort
	 * definitions, the default configured ones until their setters are called.
	 */
	private TimeSeriesStore primaryContext;

	private TimeSeriesStore secondaryContext;

	/**
	 * This map is used to store the {@link TimeSeries} objects for the proper
	 * image from a {@link DicomImage} series.
	 */
	private Map<String, TimeSeries> timeSeries;

	/**
	 * Backup time series for a later recovery.
	 */
	private Map<String, TimeSeries> backupTimeSeries;

	/**
	 * Container to store the displayed labels for the created series.
	 */
	private Map<Integer, String> labels;

	/**
	 * Panel to handle the creation of new series.
	 */
	private SeriesDragHandler panel;

	/**
	 * A time point.
	 */
	public enum Position2 {
		/**
		 * nameOf maps ordinals back to these constants, so reordering them changes which name an
		 * ordinal resolves to.
		 */
		FIRST, MIDDLE, LAST;

		private IconResourceManager resources;

		/**
		 * Creates a time point.
		 */
		private Position2() {
			// Each constant loads the bundle once when the enum is initialised; only MIDDLE and
			// LAST read from it.
			resources = ResourceCache.getBundle(ResourcePath.VB_HANGING_PROTOCOL);
		}

		/**
		 * Returns the label of a time point.
		 * 
		 * @return the label or if it is not defined the name of this point
		 * 
		 */
		public String getLabel() {
			// FIRST uses a fixed asterisk instead of a resource string.
			if (this.equals(FIRST)) {
				return "*";

			} else if (this.equals(MIDDLE)) {
				return resources.getResourceString("CHOICE_MIDDLE_POINTINTIME");

			} else if (this.equals(LAST)) {
				return resources.getResourceString("CHOICE_LAST_POINTINTIME");
			}
			return toString();
		}

		/**
		 * Returns the name of a time point by an ordinal number.
		 * 
		 * @param ordinal
		 *            an ordinal number that should be translated to a name
		 * 
		 * @return the name of a time point or the default time point
		 */
		public static String nameOf(int ordinal) {
			for (Position2 position : Position2.values()) {
				if (position.ordinal() == ordinal) {
					return position.toString();
				}
			}
			// An ordinal outside 0..2 falls back to FIRST, e.g. nameOf(5) returns "FIRST".
			return FIRST.toString();
		}
	}

	/**
	 * The property change listener for the events that are explicitly
	 * registered to the event registry.
	 */
	private NamedPropertyListener changeListener = new NamedPropertyListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			// Events of other classes, and backup events of any other type, are ignored.
			if (evt instanceof BackupEvent) {
				BackupEvent event = (BackupEvent) evt;
				if (event.getType() == BackupEvent.BackupEventType.CREATE_BACKUP) {
					createBackup();
				} else if (event.getType() == BackupEvent.BackupEventType.RESTORE_BACKUP) {
					restoreBackup();
				}
			}
		}

		@Override
		public String getName() {
			return "TimeSeriesManager";
		}
	};

	/**
	 * Protected constructor of the time series manager.
	 */
	protected TimeSeriesManager() {
		// backupTimeSeries stays null until the first createBackup; updateTimeSeries,
		// findBackupTimeSeries and clearAll check for that.
		timeSeries = new HashMap<>();
		labels = new HashMap<>();
		panel = new SeriesDragHandler();
		primaryContext = DefinitionListConfiguration.load(TimeNavigationConstants.DEFAULT_FILTER_DEFINITION_PATH, CriterionType.TIMESERIES_FILTER);
		secondaryContext = DefinitionListConfiguration.load(TimeNavigationConstants.DEFAULT_SORT_DEFINITION_PATH, CriterionType.TIMESERIES_SORT);
		// Registration happens in the constructor, so every instance, including one passed to
		// setInstance, receives backup events from construction on.
		EventRegistry.register(RVEventGroup.General, changeListener);
	}

	/**
	 * Restores the time series map from the backup.
	 */
	protected void restoreBackup() {
		// The backup map itself becomes current, so both fields refer to the same map until the
		// next createBackup. Without a backup the current map stays.
		if (backupTimeSeries != null) {
			this.timeSeries = backupTimeSeries;
		}
	}

	/**
	 * Returns the singleton instance of this class; creates one if not already
	 * present.
	 * 
	 * @return the singleton instance
	 */
	public static TimeSeriesManager getInstance() {
		if (instance == null) {
			instance = new TimeSeriesManager();
		}
		return instance;
	}

	/**
	 * Sets the instance of this class.
	 * 
	 * @param ins
	 *            the new instance.
	 */
	public static void setInstance(TimeSeriesManager ins) {
		instance = ins;
	}

	/**
	 * Creates a backup copy of the time series maps.
	 */
	public void createBackup() {
		Map<String, TimeSeries> copy = new HashMap<>();

		for (String key : timeSeries.keySet()) {
			copy.put(key, new TimeSeries(timeSeries.get(key)));
		}

		// The untouched originals become the backup and work continues on fresh copies of each
		// series, so later changes leave the backup intact. A second call replaces the backup with
		// the current state.
		backupTimeSeries = timeSeries;
		timeSeries = copy;
	}

	/**
	 * Creates a time series for a {@link DicomImage} series according to its
	 * last activated criterion set including all returned images and stores the
	 * created series for later access. If there is already a time series for
	 * this DICOM series, it will be returned in order to avoid duplicate
	 * instantiations.
	 * 
	 * @param image
	 *            which is already in the sub tree of a series for which the
	 *            time series is created
	 * @return the time series in which the image is contained.
	 */
	public TimeSeries createTimeSeries(DicomImage image) {

		// A null image yields an empty series that is not stored, because putTimeSeries skips
		// empty series.
		if (image == null) {
			return new TimeSeries();
		}

		StringPair seriesKey = image.getSeriesKey();

		// Keyed by the key part of the series key, which TimeSeries sets to its own uid, so all
		// images of one time series resolve to the same entry.
		if (containsTimeSeries(image)) {
			return timeSeries.get(seriesKey.getKey());
		}

		logger.debug("Starting time navigation...");

		TimeSeriesCreator creator = new TimeSeriesCreator(primaryContext, secondaryContext);
		TimeSeries series = creator.createTimeSeries(image);

		// An empty result is not cached, so a later call for the same image tries again.
		putTimeSeries(image, series);

		return series;
	}

	/**
	 * Creates a time series for a {@link DicomImage} series according to a
	 * specific criterion and stores it. If there is already a time series for
	 * this DICOM series, it will be returned.
	 * 
	 * @param image
	 *            which is already in the sub tree of a series for which the
	 *            time series is created
	 * @param criterion
	 *            by which the time series is created
	 * @return the time series in which the image is contained.
	 */
	public TimeSeries createTimeSeries(DicomImage image, Criterion criterion) {

		// The image must not be null here.
		StringPair seriesKey = image.getSeriesKey();

		// A cached series is returned even if it was built with another criterion; the criterion
		// only applies when nothing is stored yet.
		if (containsTimeSeries(image)) {
			return timeSeries.get(seriesKey.getKey());
		}

		logger.debug("Starting time navigation with specific criterion: " + criterion);

		TimeSeriesCreator creator = new TimeSeriesCreator(primaryContext, secondaryContext);
		TimeSeries series = creator.createTimeSeries(image, criterion);

		putTimeSeries(image, series);

		return series;
	}

	/**
	 * Recreates the given series by setting the given filter and sort
	 * criterion. The given time point will be loaded too.
	 * 
	 * @param series
	 *            the series that should be reloaded
	 * @param filterCrit
	 *            the filter criterion
	 * @param sortCrit
	 *            the sort criterion
	 * @param timePoint
	 *            the time point that should be loaded
	 */
	public void updateTimeSeries(TimeSeries series, Criterion filterCrit, Criterion sortCrit, int timePoint) {
		TimeSeriesCreator creator = new TimeSeriesCreator(primaryContext, secondaryContext);
		creator.resetTimeSeries(series, filterCrit, sortCrit, timePoint);

		// set the reference in the backup time series to the same series
		if (backupTimeSeries != null) {
			// Keyed by the series uid, the same key its images carry, so a later restoreBackup
			// yields this reset instance instead of an older copy.
			backupTimeSeries.put(series.getUid(), series);
		}
	}

	/**
	 * Returns true, if all sub-series of the given series contain the same
	 * number of images and in the same order.
	 * 
	 * @param series
	 *            an image of the series
	 * @param uid
	 *            the uid of the criterion of the time series
	 * @return whether the sub-series are uniform or not
	 */
	public boolean isUniformTimeSeries(DicomImage series, UUID uid) {
		// Creates and stores the series if none exists for the image yet.
		TimeSeries tmSeries = getTimeSeriesByUid(uid, series);
		return tmSeries.hasUniformSeries();
	}

	/**
	 * Returns the time point which corresponds to the given position. The given
	 * image is only for the creation of the time series if it does not exist.
	 * 
	 * @param image
	 *            the image from the same series as the returned time point
	 * @param uuid
	 *            the uid of the series for which the image point is requested
	 * @param position
	 *            the exact point in time (first, middle, last or a number)
	 * @return the appropriate image collection of the series
	 */
	public ImageCollection getImageAt(DicomImage image, UUID uuid, String position) {
		TimeSeries timeSeries = getTimeSeriesByUid(uuid, image);
		return selectImage(timeSeries, position);
	}

	/**
	 * Returns the time series created by the criterion with the given UID.
	 * 
	 * @param uuid
	 *            an UID of some criterion
	 * @param series
	 *            some {@link DicomImage}
	 * @return the corresponding time series.
	 * @see #createTimeSeries(DicomImage, Criterion)
	 */
	protected TimeSeries getTimeSeriesByUid(UUID uuid, DicomImage series) {
		// The criterion from the session list only matters when no series is cached for the image.
		Criterion criterion = getCriteriaDataList().getByUID(uuid);
		return createTimeSeries(series, criterion);
	}

	/**
	 * Selects the image collection at the given position of the time series.
	 * 
	 * @param timeSeries
	 *            the existing time series
	 * @param position
	 *            the exact point in time in string format (first, middle, last
	 *            or a number)
	 * @return the image collection at the position
	 */
	private ImageCollection selectImage(TimeSeries timeSeries, String position) {
		// Null, FIRST and any unrecognised text select the first point. Numbers are one-based: "3"
		// selects index 2.
		if (position != null && !position.equals(Position2.FIRST.toString())) {

			if (position.equals(Position2.MIDDLE.toString())) {
				return getMiddleImage(timeSeries);
			}

			if (position.equals(Position2.LAST.toString())) {
				return getLastImage(timeSeries);
			}

			if (StringTool.isInteger(position)) {
				Integer val = Integer.valueOf(position);
				return getImageByIndex(timeSeries, val - 1);
			}
		}
		return getFirstImage(timeSeries);
	}

	/**
	 * Loads the image collection with the given index from the time series and
	 * returns it. If the index is out of the range, the last or first image
	 * will be returned.
	 * 
	 * @param timeSeries
	 *            the time series which contains the image collection
	 * @param index
	 *            the index of the image collection
	 * @return the image collection
	 */
	private static ImageCollection getImageByIndex(TimeSeries timeSeries, int index) {

		// Out-of-range indices are clamped: with 4 points, index 7 gives index 3 and index -2
		// gives index 0.
		if (index >= timeSeries.size()) {
			return getLastImage(timeSeries);

		} else if (index <= 0) {
			return getFirstImage(timeSeries);
		}
		return timeSeries.get(index);
	}

	/**
	 * Returns the last point in time from the given time series.
	 * 
	 * @param timeSeries
	 *            the time series whose last point in time will be determined
	 * @return the last image collection
	 */
	private static ImageCollection getLastImage(TimeSeries timeSeries) {
		// Expects a non-empty series.
		return timeSeries.get(timeSeries.size() - 1);
	}

	/**
	 * Determines the middle point of the given time series.
	 * 
	 * @param timeSeries
	 *            the whole time collection
	 * @return the middle point in time.
	 */
	private static ImageCollection getMiddleImage(TimeSeries timeSeries) {
		// Upper middle for even sizes: size 4 gives index 2, size 5 gives index 2.
		return timeSeries.get(timeSeries.size() / 2);
	}

	/**
	 * Returns the first image collection of the given series.
	 * 
	 * @param timeSeries
	 *            a time series
	 * @return the first point in time
	 */
	private static ImageCollection getFirstImage(TimeSeries timeSeries) {
		// Expects a non-empty series.
		return timeSeries.get(0);
	}

	/**
	 * Returns the managed criteria data list.
	 * 
	 * @return the criteria data list
	 */
	protected CriteriaDataList getCriteriaDataList() {
		return CriteriaSession.getInstance().getDataList();
	}

	/**
	 * Binds the given time series to the corresponding DICOM image.
	 * 
	 * @param image
	 *            some {@link DicomImage}
	 * @param timeSeries
	 *            the time series
	 */
	protected void putTimeSeries(DicomImage image, TimeSeries timeSeries) {
		// Empty series and keys already present are never stored, so the first series stored for a
		// key wins.
		if (timeSeries.isEmpty() || containsTimeSeries(image)) {
			return;
		}
		// Images without a series key cannot be cached.
		if (image.getSeriesKey() != null) {
			this.timeSeries.put(image.getSeriesKey().getKey(), timeSeries);
		}
	}

	/**
	 * Adds a label that belongs to a specific {@link TimeSeries}. It is used to
	 * display the name of a time series on an image viewport.
	 * 
	 * @param index
	 *            the ordinal number of the selected viewport
	 * @param label
	 *            the label to make changes to
	 */
	public void setLabel(int index, String label) {
		// One label per viewport index; a second call for the same index overwrites it.
		labels.put(index, label);
	}

	/**
	 * Returns the name label from the time series for displaying on a viewport.
	 * 
	 * @param index
	 *            the ordinal number of the selected viewport
	 * @return the name label for an annotation
	 */
	public String getLabel(int index) {
		if (labels.containsKey(index)) {
			return labels.get(index);
		}
		// An unknown viewport gives an empty label, never null.
		return "";
	}

	/**
	 * Returns whether there exists an associated time series for this series.
	 * 
	 * @param image
	 *            a {@link DicomImage} series
	 * @return whether a container exists, has been generated before
	 */
	protected boolean containsTimeSeries(DicomImage image) {
		StringPair seriesKey = image.getSeriesKey();
		return seriesKey != null && timeSeries.containsKey(seriesKey.getKey());
	}

	/**
	 * Removes the time series for the given image from the series manager and
	 * thus prevents subsequent references to the series.
	 * 
	 * @param image
	 *            some {@link DicomImage} which part of the time series is
	 */
	public void removeTimeSeries(DicomImage image) {
		StringPair seriesKey = image.getSeriesKey();
		if (seriesKey != null && timeSeries.containsKey(seriesKey.getKey())) {
			timeSeries.remove(seriesKey.getKey());
		}

		// The removal event is sent even when nothing was stored; its source stays unset when the
		// image has no series key.
		fireSeriesRemoved(seriesKey);
	}

	/**
	 * Fires a time navigation event to remove or delete the association between
	 * the given series and the shown series in the viewports.
	 * 
	 * @param seriesKey
	 *            the series key of a series that should not be shown any more
	 */
	private void fireSeriesRemoved(StringPair seriesKey) {
		TimeNavigationEvent event = new TimeNavigationEvent(TimeNavigationEvent.EventType.SERIES_REMOVED);
		if (seriesKey != null) {
			event.setSource(seriesKey.getKey());
		}
		EventRegistry.dispatchToGroup(RVEventGroup.VB_FunctionPanel, event);
	}

	/**
	 * Looks up the time series of the given DICOM series.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @return the time series of the given image series
	 */
	public TimeSeries findTimeSeries(DicomImage image) {
		// Returns a new empty series, not null, when the image has no stored series.
		return lookupTimeSeries(image, timeSeries);
	}

	/**
	 * Returns the time points (image collections) of the time series the given image belongs to.
	 * 
	 * @param information
	 *            the DICOM information of an image of the series
	 * @return the time points, empty when the image's series has no stored time series
	 */
	public List<TimeSeriesCollection> getTimeSeriesCollections(DicomInformation information) {
		return findTimeSeries(information.getOriginalImageStateModel().getDicomImage());
	}

	/**
	 * Returns the corresponding backup series for the given image. If there is
	 * no backup, the method will return an empty one.
	 * 
	 * @param image
	 *            the image for which the backup series is requested
	 * 
	 * @return the corresponding backup series or an empty one
	 */
	public TimeSeries findBackupTimeSeries(DicomImage image) {
		if (backupTimeSeries != null) {
			return lookupTimeSeries(image, backupTimeSeries);
		}
		// Before the first createBackup there is no backup map, so an empty series is returned.
		return new TimeSeries();
	}

	/**
	 * Looks up the time series of the given image in the given map.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @param timeSeries
	 *            the map to search in
	 * @return the corresponding time series or an empty one
	 */
	private TimeSeries lookupTimeSeries(DicomImage image, Map<String, TimeSeries> timeSeries) {
		StringPair seriesKey = image.getSeriesKey();
		if (seriesKey != null && timeSeries.containsKey(seriesKey.getKey())) {
			return timeSeries.get(seriesKey.getKey());
		}
		return new TimeSeries();
	}

	/**
	 * Returns the relevant image collection to the image from the list of
	 * images.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @return the image collection which contains the image
	 */
	public TimeSeriesCollection getCurrentItem(DicomImage image) {
		TimeSeries series = findTimeSeries(image);
		// indexOf gives -1 for images outside the series, so the image must belong to a stored
		// series.
		int index = series.indexOf(image);
		return series.get(index);
	}

	/**
	 * Checks, whether the given series is already loaded or not.
	 * 
	 * @param image
	 *            the {@link DicomImage} series to be checked
	 * @return whether the series is loaded or not
	 */
	public boolean isLoaded(DicomImage image) {

		if (image == null) {
			return false;
		}

		StringPair seriesKey = image.getSeriesKey();

		if (seriesKey == null) {
			return false;
		}

		if (!timeSeries.containsKey(seriesKey.getKey())) {
			return false;
		}

		return timeSeries.containsKey(seriesKey.getKey());
	}

	/**
	 * Returns the information whether both images are from the same series.
	 * This method first checks, if both images are loaded in a time series,
	 * then checks if they belong to the same series.
	 * 
	 * @param first
	 *            the first image
	 * @param second
	 *            the second images that will be examined
	 * 
	 * @return whether both images belong to the same series
	 */
	public boolean isSameSeries(DicomImage first, DicomImage second) {
		// The isLoaded checks run first and guarantee both series keys are non-null before they
		// are dereferenced.
		return isLoaded(first) && isLoaded(second)
				&& first.getSeriesKey().getKey().equals(second.getSeriesKey().getKey());
	}

	/**
	 * Returns the count of all existing time points in the associated time
	 * series.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @return the count of all existing time points in the time series
	 */
	public int getTimePointCount(DicomImage image) {
		TimeSeries result = findTimeSeries(image);
		// 0 for an image without a stored series.
		return result.size();
	}

	/**
	 * Returns the actual time point in the associated time series.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @return the index of the time point of the image in the time series
	 */
	public int getTimePointIndex(DicomImage image) {
		TimeSeries result = findTimeSeries(image);
		// -1 for an image without a stored series.
		return result.indexOf(image);
	}

	/**
	 * Returns the image at the same position from the next time point.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @return the next image from the collection
	 */
	public DicomImage getNextImage(DicomImage image) {
		int index = getTimePointIndex(image);
		TimeSeries timeSeries = findTimeSeries(image);
		// The image keeps its slot: slot 5 of point 2 maps to slot 5 of point 3. At the last point
		// the image itself is returned.
		if (index < 0) {
			return image;
		}
		ImageCollection collection = timeSeries.get(index);
		if (index + 1 < timeSeries.size()) {
			ImageCollection next = timeSeries.get(index + 1);
			return next.getImage(collection.getIndexOf(image.getImageStateModel().getDicomInformation()));
		}
		return image;
	}

	/**
	 * Returns the image at the same position from the previous time point.
	 * 
	 * @param image
	 *            the {@link DicomImage} series
	 * @return the previous image from the collection
	 */
	public DicomImage getPreviousImage(DicomImage image) {
		int index = getTimePointIndex(image);
		TimeSeries timeSeries = findTimeSeries(image);
		// Same slot in the previous point; at the first point the image itself is returned.
		if (index < 0) {
			return image;
		}
		ImageCollection collection = timeSeries.get(index);
		if (index - 1 >= 0) {
			ImageCollection previous = timeSeries.get(index - 1);
			return previous.getImage(collection.getIndexOf(image.getImageStateModel().getDicomInformation()));
		}
		return image;
	}

	/**
	 * Return the panel, so that its action and display logic can be accessed on
	 * the panel.
	 * 
	 * @return the panel to initiate the creation of new series.
	 */
	public SeriesDragHandler getPanel() {
		return panel;
	}

	/**
	 * Empties all caches and containers.
	 */
	public void clearAll() {
		timeSeries.clear();
		if (backupTimeSeries != null) {
			// Cleared in place; after restoreBackup this is the same map as timeSeries.
			backupTimeSeries.clear();
		}
		labels.clear();
	}

	/**
	 * Returns the time series store for primary comparison images.
	 * 
	 * @return the primary time series store
	 */
	public TimeSeriesStore getPrimaryContext() {
		return primaryContext;
	}

	/**
	 * Sets the time series store for primary comparison images.
	 * 
	 * @param primaryContext
	 *            the primary time series store
	 */
	public void setPrimaryContext(TimeSeriesStore primaryContext) {
		this.primaryContext = primaryContext;
	}

	/**
	 * Returns the time series store for secondary comparison images.
	 * 
	 * @return the secondary time series store
	 */
	public TimeSeriesStore getSecondaryContext() {
		return secondaryContext;
	}

	/**
	 * Sets the time series store for secondary comparison images.
	 * 
	 * @param secondaryContext
	 *            the secondary time series store
	 */
	public void setSecondaryContext(TimeSeriesStore secondaryContext) {
		this.secondaryContext = secondaryContext;
	}

	/**
	 * Returns the backup series map.
	 * 
	 * @return the backup series map
	 */
	public Map<String, TimeSeries> getBackupTimeSeries() {
		return backupTimeSeries;
	}

	/**
	 * Returns the current series map.
	 * 
	 * @return the current series map
	 */
	public Map<String, TimeSeries> getTimeSeries() {
		return timeSeries;
	}

	/**
	 * Returns the labels container.
	 * 
	 * @return the labels container
	 */
	protected Map<Integer, String> getLabels() {
		return labels;
	}

	/**
	 * Sets the given time series for the image series, if no series was
	 * previously assigned with this image.
	 * 
	 * @param image
	 *            the image whose corresponding series should be set
	 * @param series
	 *            the series that should be set
	 */
	public void putTimeSeriesIfAbsent(DicomImage image, TimeSeries series) {
		if (!containsTimeSeries(image)) {
			// putTimeSeries repeats this check and also skips empty series.
			putTimeSeries(image, series);
		}
	}

	/**
	 * Returns a string representation of this series manager.
	 * 
	 * @return the string representation of this series manager
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("[TimeSeriesManager]");
		// One line per stored series, keyed by series uid.
		timeSeries.entrySet().stream().forEach(entry -> builder.append(entry.toString() + "\n"));
		return builder.toString();
	}
}
