package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The image collection cache provides access to image collection objects which
 * have been produced with one of the registered producers of this cache. The
 * image collections are collections of dicom images/series and are based on one
 * series for the most part. Data in the image collections is cached.
 */
public class ImageCollectionCache extends DicomDataModel {

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.model.imagelist");

	public static enum Flavor {
		MPR, VRT, CURVED_MPR_STRETCHED, CURVED_MPR_STRAIGHTENED, CURVED_MPR_CROSS_SECTION, TIME_NAVIGATION;
	};

	/**
	 * The collections produced for one series are stored to ease access and
	 * prevent additional computation.
	 */
	private Map<Flavor, Map<String, ImageCollection>> collectionsByFlavor = new ConcurrentHashMap<Flavor, Map<String, ImageCollection>>();

	/**
	 * Holds one producer per flavor. Registering another producer for the same flavor replaces the
	 * earlier one.
	 */
	private Map<Flavor, CollectionProducer> producersByFlavor = new ConcurrentHashMap<Flavor, CollectionProducer>();

	private static final Flavor[] CURVED_MPR_FLAVORS = {
			Flavor.CURVED_MPR_STRETCHED, Flavor.CURVED_MPR_STRAIGHTENED,
			Flavor.CURVED_MPR_CROSS_SECTION };

	/**
	 * Retrieves an image collection for the given series. If there is no
	 * collection available, a new one will be produced.
	 * 
	 * @param seriesUID
	 *            The UID of the series the resulting image collection should be
	 *            based on.
	 * @param flavor
	 *            The flavor of the image collection.
	 * @return An image collection object or <code>null</code> if it could not
	 *         be produced.
	 */
	public ImageCollection getCollection(String seriesUID, Flavor flavor) {
		// Returns null when nothing could be produced: no producer, unknown series, or an empty
		// result that tidy removes at once. An empty result is produced again on the next call.
		if (!hasCollection(seriesUID, flavor)) {
			createCollection(seriesUID, flavor);
			tidy();
		}
		return findCollection(seriesUID, flavor);
	}

	protected ImageCollection findCollection(String seriesUID, Flavor flavor) {
		if (collectionsByFlavor.containsKey(flavor)) {
			Map<String, ImageCollection> collections = collectionsByFlavor
					.get(flavor);
			if (collections.containsKey(seriesUID)) {
				return collections.get(seriesUID);
			}
		}
		return null;
	}

	/**
	 * Returns whether or not there is an image collection for the given series
	 * uid in the given flavor.
	 */
	public boolean hasCollection(String seriesUID, Flavor flavor) {
		return findCollection(seriesUID, flavor) != null;
	}

	protected void createCollection(String seriesUID, Flavor flavor) {
		try {
			final CollectionProducer producer = getProducer(flavor);
			final Series series = getSeries(seriesUID);
			if (series == null) {
				logger.warn("No series found for SeriesInstanceUID: " + seriesUID);
				return;
			}
			// The collection is stored under the original seriesUID, while the producer gets a UID
			// generated from the series UID.
			putCollection(seriesUID, flavor,
					producer.produce(getSeriesUid(series), series));
		} catch (NoMatchingProducerRegisteredException e) {
			logger.warn(e);
		}
	}

	protected void putCollection(String seriesUID, Flavor flavor,
			ImageCollection collection) {
		// The per-flavor map is created the first time a collection of that flavor is stored.
		if (!collectionsByFlavor.containsKey(flavor)) {
			Map<String, ImageCollection> collections = new ConcurrentHashMap<String, ImageCollection>();
			collectionsByFlavor.put(flavor, collections);
			logger.debug("Added new flavored map " + flavor);
		}
		collectionsByFlavor.get(flavor).put(seriesUID, collection);
		if (collection.hasImages())
			logger.debug("Added image collection "
					+ collection.getImage(0).seriesDescription
					+ " with original uid " + seriesUID + " to flavor "
					+ flavor);
	}

	protected String getSeriesUid(Series series) {
		return UidGenerator.generateUidLegacy(series.getSeriesInstanceUID());
	}

	private CollectionProducer getProducer(Flavor flavor)
			throws NoMatchingProducerRegisteredException {
		if (producersByFlavor.containsKey(flavor)) {
			return producersByFlavor.get(flavor);
		}
		throw new NoMatchingProducerRegisteredException(
				"No matching ImageCollection producer found");
	}

	public void registerProducer(CollectionProducer collectionProducer) {
		this.producersByFlavor.put(collectionProducer.getFlavor(),
				collectionProducer);
	}

	@Override
	public void removeAllStudies() {
		super.removeAllStudies();
		// Drops all cached collections but keeps the registered producers.
		collectionsByFlavor.clear();
	}

	public void removeCollection(String seriesUID, Flavor flavor) {
		if (hasCollection(seriesUID, flavor)) {
			ImageCollection ic = findCollection(seriesUID, flavor);
			Map<String, ImageCollection> collection = collectionsByFlavor
					.get(flavor);
			collection.remove(seriesUID);
			// Hands the removed collection to the base model, bypassing this class's removeImageCollection
			// override. tidy runs below regardless.
			super.removeImageCollection(ic);
		}
		tidy();
	}

	/**
	 * Removes all empty collections and flavors from the cache.
	 */
	private void tidy() {
		// ConcurrentHashMap iterators do not throw ConcurrentModificationException, so entries can
		// be removed during this loop.
		for (Flavor f : collectionsByFlavor.keySet()) {
			Map<String, ImageCollection> collection = collectionsByFlavor
					.get(f);
			// The flavor may already be gone if it was removed after the key was iterated.
			if (collection == null)
				continue;
			for (String uid : collection.keySet()) {
				ImageCollection ic = collection.get(uid);
				if (ic != null && !ic.hasImages()) {
					logger.debug("Removed empty image collection from flavor " + f);
					collection.remove(uid);
				}
			}
			if (collection.isEmpty()) {
				logger.debug("Removed flavor " + f);
				collectionsByFlavor.remove(f);
			}
		}

		logger.debug("TIDIED VDM: flavors = " + collectionsByFlavor.size());

		for (Map.Entry<Flavor, Map<String, ImageCollection>> flavour : collectionsByFlavor
				.entrySet()) {
			logger.debug("Flavor " + flavour.getKey() + " has size "
					+ flavour.getValue().size());

			// The first pass removed empty collections, so each entry logged here has a first
			// image.
			for (Map.Entry<String, ImageCollection> uidEntry : flavour.getValue()
					.entrySet()) {
				logger.debug("UID: "
						+ uidEntry.getKey()
						+ " with image collection "
						+ uidEntry.getValue().getImage(0).label);
			}
		}
	}

	/**
	 * Also removes empty collections and flavors from the cache.
	 */
	@Override
	public void removeImage(DicomInformation dicomInformation) {
		super.removeImage(dicomInformation);
		tidy();
	}

	/**
	 * Also removes empty collections and flavors from the cache.
	 */
	@Override
	public boolean removeImageCollection(ImageCollection imageCollection) {
		boolean result = super.removeImageCollection(imageCollection);
		tidy();
		return result;
	}

	@Override
	public void removeSeries(Study study, Series series) {
		super.removeSeries(study, series);
		tidy();
	}

	@Override
	public void removeStudy(Study study) {
		super.removeStudy(study);
		tidy();
	}

	/**
	 * Removes the ImageCollection for the given Series UID in all curved MPR
	 * flavors.
	 * 
	 * @param seriesUID
	 */
	public void removeSeries(String seriesUID) {
		// Only curved MPR flavors are touched. MPR, VRT and TIME_NAVIGATION collections for the
		// series stay cached.
		for (Flavor f : CURVED_MPR_FLAVORS) {
			logger.debug("Removing flavor " + f + " for series " + seriesUID);
			if (findCollection(seriesUID, f) != null) {
				removeCollection(seriesUID, f);
			}
		}
		tidy();
	}

}
