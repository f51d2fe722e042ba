/*
 * Checks the static ImageType predicates that sort flavors into DICOM, lossless and movie kinds,
 * and the helpers for compression factors and flavor tokens.
 */
package com.fenvonor.jiveX.general.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The image types (flavors) a study is stored in.
 */
class ImageTypeTest {

	@Test
	void flavorsAreSortedIntoDicomLosslessAndMovies() {
		assertTrue(ImageType.isDicom(ImageType.DICOMJPG2000));
		assertFalse(ImageType.isDicom(ImageType.PNG));
		assertTrue(ImageType.isLosslessImage(ImageType.DICOMZIP));
		assertFalse(ImageType.isLosslessImage(ImageType.DICOMJPG));
		assertTrue(ImageType.isMovie(ImageType.DICOMMPEG2));
		// An MPEG2 flavor counts as a movie but not as multi-frame.
		assertFalse(ImageType.isMultiFrame(ImageType.DICOMMPEG2));
		// Null gives false rather than an exception.
		assertFalse(ImageType.isDicom(null));
	}

	@Test
	void theStorageEstimateUsesTheCompressionOfTheFlavor() {
		assertEquals(0.58, ImageType.getCompressionFactor(ImageType.DICOMZIP), 1e-9);
		// An unknown flavor gets factor 1.0, so no compression is assumed.
		assertEquals(1.0, ImageType.getCompressionFactor("unknown"), 1e-9);
		assertTrue(ImageType.isValidFlavorToken("dcmjp2kl"));
		// The token check accepts one spelling and refuses the other.
		assertFalse(ImageType.isValidFlavorToken("2jpg"));
	}
}
