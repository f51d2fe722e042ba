/*
 * Caches TimeSeries objects by time series uid in a shared singleton and answers navigation
 * queries for images. A lookup that misses builds the series with a new TimeNavigator from the
 * configured filter and sort definitions, then stores it under the series uid the image then
 * carries. Backup events from the General group copy or restore the whole cache. The other methods
 * resolve an image's series and time point index from its PointInTimeIdentifier. They use these to
 * pick first, middle, last or numbered points and to step to the matching image in a neighbouring
 * point.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.PointInTimeIdentifier;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.types.BackupEvent;
import com.fenvonor.jiveX.viewer.components.annotation.SeriesDragHandler;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class TimeSeriesManager {

	public static enum TimePointPosition {
		FIRST, MIDDLE, LAST;
		
		private IconResourceManager resources = ResourceRegistry.getBundle(ResourceKey.VB_HANGING_PROTOCOL);

		/**
		 * FIRST is shown as a literal asterisk; MIDDLE and LAST come from the hanging protocol
		 * bundle.
		 */
		public String getLabel() {
			if (equals(FIRST)) {
				return "*";
			}
			if (equals(MIDDLE)) {
				return resources.getResourceString("CHOICE_MIDDLE_POINTINTIME");
			}
			if (equals(LAST)) {
				return resources.getResourceString("CHOICE_LAST_POINTINTIME");
			}
			return toString();
		}
		
		/**
		 * Returns the constant name rather than the label, matching what selectByPosition
		 * compares. Ordinal 2 gives "LAST", and an unknown ordinal such as 7 gives "FIRST".
		 */
		public static String getLabelByOrdinal(int ordinal) {
			for (TimePointPosition timePointPosition : TimePointPosition.values()) {
				if (timePointPosition.ordinal() == ordinal) {
					return timePointPosition.toString();
				}
			}
			return FIRST.toString();
		}
	}

	private static TimeSeriesManager instance;

	/**
	 * Live cache; storeSeries never puts an empty series in it.
	 */
	private Map<String, TimeSeries> seriesByUid;

	/**
	 * Null until the first createBackup.
	 */
	private Map<String, TimeSeries> backupSeriesByUid;

	private DefinitionList filterDefinitions;

	private DefinitionList sortDefinitions;

	private Map<Integer, String> descriptions;

	private NamedPropertyListener listener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof BackupEvent) {
				BackupEvent backupEvent = (BackupEvent) event;
				if (backupEvent.getType() == BackupEvent.BackupEventType.CREATE_BACKUP) {
					createBackup();
				} else if (backupEvent.getType() == BackupEvent.BackupEventType.RESTORE_BACKUP) {
					restoreBackup();
				}
			}
		}

		@Override
		public String getName() {
			return "TimeSeriesManager";
		}
	};

	private SeriesDragHandler cache;

	/**
	 * Registering the listener here makes every instance, including one later passed to
	 * setInstance, react to backup events.
	 */
	protected TimeSeriesManager() {
		super();
		seriesByUid = new HashMap<String, TimeSeries>();
		descriptions = new HashMap<Integer, String>();
		cache = new SeriesDragHandler();
		EventRegistry.register(RVEventGroup.General, listener);
	}

	/**
	 * Afterwards both fields refer to the same map, so later changes also show through
	 * getBackupSeries until the next createBackup.
	 */
	protected void restoreBackup() {
		if (backupSeriesByUid != null) {
			seriesByUid = backupSeriesByUid;
		}
	}

	public static TimeSeriesManager getInstance() {
		if (instance == null) {
			instance = new TimeSeriesManager();
		}
		return instance;
	}

	public static void setInstance(TimeSeriesManager instance) {
		TimeSeriesManager.instance = instance;
	}

	/**
	 * Each series is copied with the TimeSeries copy constructor. The copies become the live
	 * cache, and the previous live map, with its original objects, becomes the backup. Copies keep
	 * the series and point uids, so images resolve in either map.
	 */
	public void createBackup() {
		Map<String, TimeSeries> newBackup = new HashMap<String, TimeSeries>();
		Iterator<String> it = seriesByUid.keySet().iterator();
		while (it.hasNext()) {
			String id = it.next();
			newBackup.put(id, new TimeSeries(seriesByUid.get(id)));
		}
		backupSeriesByUid = seriesByUid;
		seriesByUid = newBackup;
	}

	/**
	 * A null image gives an empty series that is not stored. On a miss, building binds the image
	 * when it belongs to the series and gives it the new series uid. storeSeries then files the
	 * series under that uid, so the next call hits the cache.
	 */
	public TimeSeries getTimeSeries(DicomImage image) {
		if (image == null) {
			return new TimeSeries();
		}
		PointInTimeIdentifier pti = image.getPointInTimeIdentifier();
		if (hasSeries(image)) {
			return seriesByUid.get(pti.getTimeSeriesUid());
		}
		TimeNavigator navigator = new TimeNavigator(this.filterDefinitions, this.sortDefinitions);
		TimeSeries series = navigator.createTimeSeries(image);
		storeSeries(image, series);
		return series;
	}

	/**
	 * Works like the single-argument lookup, but with a caller-chosen filter criterion and no null
	 * check on the image.
	 */
	public TimeSeries getTimeSeries(DicomImage image, Criterion filterCriterion) {
		PointInTimeIdentifier pti = image.getPointInTimeIdentifier();
		if (hasSeries(image)) {
			return seriesByUid.get(pti.getTimeSeriesUid());
		}
		TimeNavigator navigator = new TimeNavigator(this.filterDefinitions, this.sortDefinitions);
		TimeSeries series = navigator.createTimeSeries(image, filterCriterion);
		storeSeries(image, series);
		return series;
	}

	/**
	 * The criterion registered for the view box chooses the filter. The result is true only for
	 * more than one time point, all with equal image counts.
	 */
	public boolean isMultiTimePoint(DicomImage image, UUID viewbox) {
		TimeSeries series = getSeries(viewbox, image);
		return series.isValid();
	}

	public ImageCollection selectImage(DicomImage image, UUID anchorUid, String pointInTime) {
		return selectByPosition(getSeries(anchorUid, image), pointInTime);
	}

	protected TimeSeries getSeries(UUID viewbox, DicomImage image) {
		CriteriaDataList list = getCriteriaDataList();
		Criterion criterion = list.getByUID(viewbox);
		TimeSeries series = getTimeSeries(image, criterion);
		return series;
	}

	/**
	 * Null or "FIRST" picks the first point, "MIDDLE" picks index size/2 (4 points give index 2),
	 * and "LAST" picks the final one. An integer string is a 1-based index, so "3" gives index 2;
	 * any other text falls back to the first point. The series must be non-empty, since every
	 * branch reads an element.
	 */
	private ImageCollection selectByPosition(TimeSeries series, String pointInTime) {
		ImageCollection coll = null;
		if ((pointInTime == null) || pointInTime.equals(TimePointPosition.FIRST.toString())) {
			coll = selectFirst(series);
		} else if (pointInTime.equals(TimePointPosition.MIDDLE.toString())) {
			coll = selectMiddle(series);
		} else if (pointInTime.equals(TimePointPosition.LAST.toString())) {
			coll = selectLast(series);
		} else if (StringTool.isInteger(pointInTime)) {
			int index = Integer.valueOf(pointInTime) - 1;
			return selectByIndex(series, index);
		} else {
			coll = selectFirst(series);
		}
		return coll;
	}

	/**
	 * Out-of-range indexes are clamped. With 3 points, "5" gives index 4 and so the last point,
	 * while "0" gives -1 and so the first.
	 */
	private static ImageCollection selectByIndex(TimeSeries series, int index) {
		if (index >= series.size()) {
			return selectLast(series);
		} else if (index <= 0) {
			return selectFirst(series);
		} else {
			return series.get(index);
		}
	}

	private static ImageCollection selectLast(TimeSeries series) {
		return series.get(series.size() - 1);
	}

	private static ImageCollection selectMiddle(TimeSeries series) {
		return series.get(series.size() / 2);
	}

	private static ImageCollection selectFirst(TimeSeries series) {
		return series.get(0);
	}

	protected CriteriaDataList getCriteriaDataList() {
		return CriteriaDataHolder.getInstance().getDataList();
	}

	/**
	 * An image without an identifier supplies no key, so nothing is stored for it.
	 */
	protected void storeSeries(DicomImage image, TimeSeries series) {
		if (series.isEmpty() || hasSeries(image)) {
			return;
		}
		if (image.getPointInTimeIdentifier() != null) {
			seriesByUid.put(image.getPointInTimeIdentifier().getTimeSeriesUid(), series);
		}
	}

	public void setDescription(int idx, String description) {
		descriptions.put(idx, description);
	}

	/**
	 * Returns an empty string for an index with no description.
	 */
	public String getDescription(int index) {
		if (descriptions.containsKey(index)) {
			return descriptions.get(index);
		}
		return "";
	}

	protected boolean hasSeries(DicomImage image) {
		PointInTimeIdentifier pti = image.getPointInTimeIdentifier();
		if (pti == null) {
			return false;
		}
		return (seriesByUid.containsKey(pti.getTimeSeriesUid()));
	}

	public void removeSeries(DicomImage image) {
		PointInTimeIdentifier pti = image.getPointInTimeIdentifier();
		if (pti == null) {
			return;
		}
		if (seriesByUid.containsKey(pti.getTimeSeriesUid())) {
			seriesByUid.remove(pti.getTimeSeriesUid());
		}
	}

	/**
	 * Only looks up; a miss returns a new empty series that is not stored.
	 */
	public TimeSeries getTimePoints(DicomImage image) {
		TimeSeries series = lookupSeries(image, seriesByUid);
		return series;
	}

	public TimeSeries getBackupSeries(DicomImage image) {
		if (backupSeriesByUid != null) {
			TimeSeries series = lookupSeries(image, backupSeriesByUid);
			return series;
		}
		return new TimeSeries();
	}

	/**
	 * The image must be tracked, since indexOf would otherwise return -1.
	 */
	public TimePoint getTimePoint(DicomImage image) {
		TimeSeries series = getTimePoints(image);
		return series.get(series.indexOf(image));
	}

	private TimeSeries lookupSeries(DicomImage image, Map<String, TimeSeries> map) {
		PointInTimeIdentifier pti = image.getPointInTimeIdentifier();
		if ((pti == null) || !map.containsKey(pti.getTimeSeriesUid())) {
			return new TimeSeries();
		}
		return map.get(pti.getTimeSeriesUid());
	}

	/**
	 * True only when the image's time series uid is a key of the live cache.
	 */
	public boolean isTracked(DicomImage image) {
		if (image == null) {
			return false;
		}
		PointInTimeIdentifier pti = image.getPointInTimeIdentifier();
		if (pti == null) {
			return false;
		}
		String uid = pti.getTimeSeriesUid();
		return (!seriesByUid.containsKey(uid) ? false : seriesByUid.containsKey(uid));
	}

	public boolean isSameSeries(DicomImage imageA, DicomImage imageB) {
		return (isTracked(imageA) && isTracked(imageB) && imageA.getPointInTimeIdentifier().getTimeSeriesUid().equals(imageB.getPointInTimeIdentifier().getTimeSeriesUid()));
	}

	public int countTimePoints(DicomImage image) {
		TimeSeries series = getTimePoints(image);
		return series.size();
	}

	public int getPositionIndex(DicomImage image) {
		TimeSeries series = getTimePoints(image);
		return series.indexOf(image);
	}

	/**
	 * Returns the image at the same index within the next time point. An image whose series is not
	 * cached, or one in the last point, comes back unchanged.
	 */
	public DicomImage getNextImage(DicomImage image) {
		int timePointIndex = getPositionIndex(image);
		if (timePointIndex < 0) {
			return image;
		}
		TimeSeries series = getTimePoints(image);
		ImageCollection collection = series.get(timePointIndex);
		if ((timePointIndex + 1) < series.size()) {
			return series.get(++timePointIndex).getImage(collection.indexOf(image));
		} else {
			return image;
		}
	}

	/**
	 * Works like getNextImage but moves toward the previous point; an image in the first point
	 * comes back unchanged.
	 */
	public DicomImage getPreviousImage(DicomImage image) {
		int timePointIndex = getPositionIndex(image);
		if (timePointIndex < 0) {
			return image;
		}
		TimeSeries series = getTimePoints(image);
		ImageCollection collection = series.get(timePointIndex);
		if ((timePointIndex - 1) >= 0) {
			return series.get(--timePointIndex).getImage(collection.indexOf(image));
		} else {
			return image;
		}
	}

	public SeriesDragHandler getCache() {
		return cache;
	}

	/**
	 * After restoreBackup the backup is the live map, so both clears hit the same map.
	 */
	public void clear() {
		seriesByUid.clear();
		if (backupSeriesByUid != null) {
			backupSeriesByUid.clear();
		}
		descriptions.clear();
	}

	public DefinitionList getFilterDefinitions() {
		return filterDefinitions;
	}

	public void setFilterDefinitions(DefinitionList filterDefinitions) {
		this.filterDefinitions = filterDefinitions;
	}

	public DefinitionList getSortDefinitions() {
		return sortDefinitions;
	}

	public void setSortDefinitions(DefinitionList sortDefinitions) {
		this.sortDefinitions = sortDefinitions;
	}

	protected Map<String, TimeSeries> getBackupMap() {
		return backupSeriesByUid;
	}

	protected Map<String, TimeSeries> getSeriesMap() {
		return seriesByUid;
	}

	protected Map<Integer, String> getDescriptions() {
		return descriptions;
	}

}
