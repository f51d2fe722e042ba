/*
 * Checks BandedRasterFactory.createRaster: a byte raster keeps each band in its own bank and
 * stores samples, while a float type and zero bands are rejected.
 */
package com.fenvonor.tools.awt.scale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

import org.junit.jupiter.api.Test;

class BandedRasterFactoryTest {

	@Test
	void byteRasterHasOneBankPerBand() {
		// Width 4, height 2, three bands.
		WritableRaster raster = BandedRasterFactory.createRaster(DataBuffer.TYPE_BYTE, 4, 2, 3, null);
		assertEquals(3, raster.getNumBands());
		assertEquals(3, raster.getDataBuffer().getNumBanks());
		// Each bank holds one band, so its size is 4 times 2, which is 8 and not 24.
		assertEquals(8, raster.getDataBuffer().getSize());
		raster.setSample(3, 1, 2, 200);
		assertEquals(200, raster.getSample(3, 1, 2));
	}

	@Test
	void unsupportedTypeAndZeroBandsAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> BandedRasterFactory.createRaster(DataBuffer.TYPE_FLOAT, 4, 2, 1, null));
		// Zero bands surfaces as an array index error, not as an argument error.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> BandedRasterFactory.createRaster(DataBuffer.TYPE_BYTE, 4, 2, 0, null));
	}
}
