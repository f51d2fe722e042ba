/*
 * Checks the CLAHE filter on 16-bit images. The tests cover stronger local texture, automatic tile
 * sizing when a clip factor is set, and equal output from the automatic path and the path forced
 * to long kernels. They also check that an input length which is not a whole number of frames is
 * rejected.
 */
package com.fenvonor.dicomTk.imaging.clahe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClaheFilterTest {

	private static final int WIDTH = 256;
	private static final int HEIGHT = 256;

	@Test
	void amplifiesFaintLocalTexture() throws Exception {
		// two flat halves (2000 and 2400) carrying a faint checkerboard of 4 gray levels
		short[] image = new short[WIDTH * HEIGHT];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Neighbouring pixels differ by 4 in the checkerboard; the right half adds 400 to
				// every value.
				image[y * WIDTH + x] = (short) (2000 + ((x + y) % 2) * 4 + (x < WIDTH / 2 ? 0 : 400));
			}
		}
		short[] output = new short[WIDTH * HEIGHT];

		new ClaheFilter(image, output, WIDTH, HEIGHT).filter(64, 128, 3f);

		int row = 128 * WIDTH;
		// Pixels are read as unsigned through & 0xFFFF. At row 128, column 10 is 2000 and column
		// 11 is 2004, so the input difference is 4.
		int left = (output[row + 11] & 0xFFFF) - (output[row + 10] & 0xFFFF);
		int right = (output[row + 201] & 0xFFFF) - (output[row + 200] & 0xFFFF);
		// A difference of more than 4 shows that the filter raised the local contrast.
		assertTrue(left > 4, "texture contrast on the left: " + left);
		assertTrue(right > 4, "texture contrast on the right: " + right);
		// the bright half stays brighter than the dark half
		assertTrue((output[row + 200] & 0xFFFF) > (output[row + 10] & 0xFFFF));
	}

	@Test
	void findsATileSizeWhenAClipFactorIsSet() throws Exception {
		short[] image = new short[WIDTH * HEIGHT];
		for (int i = 0; i < image.length; i++) {
			// Values cycle through 97 levels, so tiles are not flat.
			image[i] = (short) (1000 + i % 97);
		}
		ClaheFilter filter = new ClaheFilter(image, new short[WIDTH * HEIGHT], WIDTH, HEIGHT);
		filter.setClipFactor(2);

		filter.filter(128, 3f); // tile size 0: chosen automatically

		// A positive tile width shows that a size was chosen when none was given.
		assertTrue(filter.getTileWidth() > 0);
	}

	@Test
	void automaticSizingOnAFullSixteenBitImageGivesTheSamePixelsAsTheLongKernels() throws Exception {
		// 375 leaves 119 pixels beside the 128 tiles, so the corner rectangles are larger than a tile
		int side = 375;
		short[] image = new short[side * side];
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// (x + y) * 87 reaches 748 * 87 = 65076, near the top of the unsigned 16-bit
				// range, so the stored short may be negative when read as signed.
				image[y * side + x] = (short) ((x + y) * 87);
			}
		}
		short[] automatic = new short[image.length];
		short[] withLong = new short[image.length];
		new ClaheFilter(image.clone(), automatic, side, side).filter(128, 3f);
		ClaheFilter longFilter = new ClaheFilter(image.clone(), withLong, side, side);
		// Forcing long kernels gives a reference output; the automatic path must match it pixel
		// for pixel.
		longFilter.setForceLong(true);
		longFilter.filter(128, 3f);

		// The expected array comes first, so a failure report shows the long-kernel values as
		// expected.
		assertArrayEquals(withLong, automatic);
	}

	@Test
	void rejectsAnArrayThatIsNoWholeNumberOfFrames() {
		// 100 values cannot make whole 16 x 16 frames, since each frame needs 256.
		assertThrows(Exception.class, () -> new ClaheFilter(new short[100], 16, 16));
	}
}
