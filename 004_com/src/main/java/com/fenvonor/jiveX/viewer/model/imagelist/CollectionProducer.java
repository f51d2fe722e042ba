package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.ImageCollection;

/**
 * Classes implementing this interface take a image collection or series and
 * produce a image collection object which represents the original collection in
 * another form e.g. stretched curved mpr, MIP, VRT, ...
 */
public interface CollectionProducer {

	/**
	 * Produces a new image collection based on the given collection.
	 * 
	 * @param seriesUID
	 *            The UID of the series the new collection should be based on.
	 * @param series
	 *            The series the new collection should be based on.
	 * @return A new image collection.
	 */
	public ImageCollection produce(String seriesUID, ImageCollection series);

	/**
	 * The key under which registerProducer stores this producer. It must return the same flavor
	 * each time, because lookup depends on it.
	 */
	public ImageCollectionCache.Flavor getFlavor();

}
