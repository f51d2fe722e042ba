package com.fenvonor.jiveX.viewer.model.cache;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.util.HashMap;
import java.util.Vector;

/**
 * Process-wide singleton built from plain HashMaps; series are kept both by study and number and
 * by UID.
 */
public class SeriesCache {

	/**
	 * Null when either the study or the series number is unknown.
	 */
	public Series getSeries(String seriesStudyNo, int imageSeriesNo) {
		HashMap<Integer, Series> seriesList = seriesMap.get(seriesStudyNo);
		return seriesList == null ? null : seriesList.get(imageSeriesNo);
	}

	/**
	 * Return a list of all series with the same study uid
	 * 
	 * @param seriesStudyNo the study id
	 * @return the list of all series
	 */
	public Vector<Series> getSeriesList(String seriesStudyNo) {
		Vector<Series> seriesList = new Vector<Series>();
		HashMap<Integer, Series> list = seriesMap.get(seriesStudyNo);
		// The study must already be cached; for an unknown ID, list is null here.
		for (Integer ino : list.keySet()) {
			seriesList.add(list.get(ino));
		}
		return seriesList;
	}

	/**
	 * Adds a given series to the cache
	 * 
	 * @param seriesStudyNo study ID
	 * @param imageSeriesNo number of image series
	 * @param series        series to add
	 */
	public void putSeries(final String seriesStudyNo, final int imageSeriesNo, final Series series) {

		// Creates the inner map for the first series of a study.
		if (seriesMap.get(seriesStudyNo) == null)
			seriesMap.put(seriesStudyNo, new HashMap<Integer, Series>());

		if (seriesMap.containsKey(seriesStudyNo)) {
			// A series with the same number replaces the earlier one in this map.
			seriesMap.get(seriesStudyNo).put(imageSeriesNo, series);
		} else {
			HashMap<Integer, Series> seriesList = new HashMap<Integer, Series>();
			seriesList.put(imageSeriesNo, series);
			seriesMap.put(seriesStudyNo, seriesList);
		}
		// The UID index is what clearAll walks to discard thumbnails.
		seriesByUid.put(series.getSeriesInstanceUID(), series);
	}

	/**
	 * Checks whether a series is already in the cache
	 * 
	 * @param seriesStudyNo study ID
	 * @param imageSeriesNo number of image series
	 * @return true, if series is in the cache, false otherwise
	 */
	public boolean hasSeries(final String seriesStudyNo, final int imageSeriesNo) {
		if (seriesMap.containsKey(seriesStudyNo) && seriesMap.get(seriesStudyNo).containsKey(imageSeriesNo))
			return true;
		return false;
	}

	/**
	 * Gets 3D viewer for given series
	 * 
	 * @param seriesUID series UID
	 * @return The 3D viewer or null
	 */
	public Volume3d get3dViewer(final String seriesUID) {

		// Check if viewer is in the cache
		if (has3dViewer(seriesUID)) {
			return viewer3dMap.get(seriesUID);
		}
		return null;
	}

	/**
	 * Adds a given volume 3d viewer to the cache for a certain series
	 * 
	 * @param seriesUID series UID
	 * @param volume3d  the 3D viewer
	 */
	public void put3dViewer(final String seriesUID, final Volume3d volume3d) {
		viewer3dMap.put(seriesUID, volume3d);
	}

	/**
	 * Checks whether a 3D viewer for the given series is in the cache
	 * 
	 * @param seriesUID series UID
	 * @return true, if the volume 3d viewer is in the cache.
	 */
	public boolean has3dViewer(final String seriesUID) {
		return viewer3dMap.containsKey(seriesUID);
	}

	public Volume3dRendererState getMpr(final String AND) {
		return mprMap.get(AND);
	}

	/**
	 * Adds a given renderer state to the cache, unless one is already cached for the key
	 * 
	 * @param AND  study ID
	 * @param viewer3d renderer
	 */
	public void putMpr(final String AND, final Volume3dRendererState viewer3d) {
		// The first state stored for a key wins; later ones are ignored, not disposed.
		if (!mprMap.containsKey(AND)) {
			mprMap.put(AND, viewer3d);
		}
	}

	/**
	 * Checks whether the renderer for the given series is already in the cache
	 * 
	 * @param AND study ID
	 * @return true, if renderer is already in the cache
	 */
	public boolean hasMpr(final String AND) {
		return mprMap.containsKey(AND);
	}

	/**
	 * Gets a volume with pixel data if available in the image collection to a given series ID
	 * 
	 * @param AND series ID
	 * @return ImageCollection with pixel data, or null if not in cache.
	 */
	public ImageCollection getVolume(final String AND) {
		if (volumeMap.containsKey(AND)) {
			return volumeMap.get(AND);
		}
		return null;
	}

	/**
	 * Adds a volume to the cache
	 * 
	 * @param AND    series ID
	 * @param vector vector with pixel data
	 */
	public void putVolume(final String AND, final ImageCollection vector) {
		// Replaces any collection already stored under the key.
		volumeMap.put(AND, vector);
	}

	/**
	 * Checks, if given pixel data is in the cache
	 * 
	 * @param AND series ID
	 * @return true, if the given volume data is in the cache.
	 */
	public boolean hasVolume(final String AND) {
		return volumeMap.containsKey(AND);
	}

	/**
	 * Removes the series from the cache. For multiframe series the thumbnails of the
	 * dynamic images of matching cached series are discarded as well.
	 * 
	 * @param series the series to remove
	 */
	public void removeSeries(final Series series) {
		String AND = series.getSeriesInstanceUID();
		// Only multiframe series leave seriesMap and seriesByUid; other series only lose their
		// mprMap entry.
		if (series.isDynamicContent()) {
			seriesByUid.remove(AND);
			Series originSeries = MPRUtilities.getOriginalSeries(series);
			// The original series' UID is used as the study key of seriesMap.
			if (seriesMap.containsKey(originSeries.getSeriesInstanceUID())) {
				HashMap<Integer, Series> list = seriesMap.get(originSeries.getSeriesInstanceUID());
				// Copying to an array lets list.remove run inside the loop without a
				// ConcurrentModificationException.
				Object[] elements = list.values().toArray();
				for (int n = 0; n < elements.length; n++) {
					if (((Series) elements[n]).isSameSeries(series)) {
						final Series match = (Series) elements[n];
						for (DicomImage sImg: match.asList()) {
							DynamicImageState video = MPRUtilities.getDynamicImageState(sImg);
							video.discardThumbnailQuietly();
						}
						// Removes the matching element by its value, so the key it was found
						// under is the one dropped.
						list.values().remove(match);
					}
				}
			}
		}

		// The mprMap entry is dropped by series UID without calling dispose, unlike clearAll.
		mprMap.remove(AND);
	}

	public void clearAll() {
		// Each renderer state is disposed before the map is cleared.
		for (String key : mprMap.keySet())
			mprMap.get(key).dispose();

		mprMap.clear();
		volumeMap.clear();
		viewer3dMap.clear();

		// Only series added through putSeries reach this loop, so only their thumbnails are
		// discarded.
		for (String key : seriesByUid.keySet()) {
			for (DicomImage sImg : seriesByUid.get(key).asList()) {
				DynamicImageState video = MPRUtilities.getDynamicImageState(sImg);
				if (video != null) {
					video.discardThumbnailQuietly();
				}
			}
		}
		seriesByUid.clear();
		seriesMap.clear();
	}

	/**
	 * @return the singleton class
	 */
	public static SeriesCache getInstance() {
		return instance;
	}

	/**
	 * Created eagerly when the class loads.
	 */
	private static SeriesCache instance = new SeriesCache();
	private SeriesCache() {
	}

	/**
	 * Series by study ID and image series number
	 */
	private HashMap<String, HashMap<Integer, Series>> seriesMap = new HashMap<String, HashMap<Integer, Series>>();
	/**
	 * Series by UID
	 */
	private HashMap<String, Series> seriesByUid = new HashMap<String, Series>();
	/**
	 * Hashtable for the imagecollection object
	 */
	private HashMap<String, ImageCollection> volumeMap = new HashMap<String, ImageCollection>();
	/**
	 * Hashtable for the 3D viewer
	 */
	private HashMap<String, Volume3d> viewer3dMap = new HashMap<String, Volume3d>();
	/**
	 * Hashtable for the MPR renderer states
	 */
	private HashMap<String, Volume3dRendererState> mprMap = new HashMap<String, Volume3dRendererState>();
}
