package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.model.ImageCollection;

/**
 * Resolves image UIDs to image content.
 *
 * @see FlavorCache
 */
public interface ImageResolver {

	/**
	 * Resolve an image.
	 *
	 * @param uid       the image identifier
	 * @param fallback  a fallback image collection
	 * @return the resolved image collection
	 */
	ImageCollection resolveImage(String uid, ImageCollection fallback);

	/**
	 * Identify the flavor of this resolver.
	 *
	 * @return the flavor this resolver corresponds to
	 */
	FlavorCache.Flavor getSource();
}
