package com.fenvonor.dicomTk.model.imageanalysis;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * ChamferDistance implements an effective algorithm for generating Chamfer
 * distance maps.
 */
public class ChamferDistance {
	/**
	 * Start value for pixels still to be measured. A pixel that keeps it has no reachable zero
	 * pixel. Distances saturate here, at about 3276 orthogonal steps.
	 */
	private static final short INFINITY_COST = Short.MAX_VALUE;

	/**
	 * Computes a chamfer distance map (cost 10 for orthogonal and 14 for
	 * diagonal steps) for a binary image.
	 * <p>
	 * <pre>
	 * This routine computes the distance map by using two passes
	 * through the image. The pixels whose distance should be found
	 * start with Short.MAX_VALUE, all other pixels with 0.
	 * If innerForeground is true, the set pixels of the input are
	 * measured, otherwise the unset ones. If edgesZero is true,
	 * the top and bottom rows are treated as zero.
	 * </pre>
	 * 
	 * @param inRaw
	 *            the binary image
	 * @param w
	 *            the image width
	 * @param h
	 *            the image height
	 * @param innerForeground
	 *            whether the set pixels are measured
	 * @param edgesZero
	 *            whether the top and bottom rows are set to zero
	 * @return the distance map
	 */
	public static short[] distanceMap(final boolean[] inRaw, final int w, final int h, final boolean innerForeground, final boolean edgesZero) {
		// forwardPass runs both the top-down and the bottom-up sweep, so one call gives the
		// finished map.
		final short[] out = initCost(inRaw, w, h, innerForeground, edgesZero);
		forwardPass(out, w, h);
		return out;
	}

	/**
	 * Same as distanceMap, but any nonzero byte, negative ones included, counts as set.
	 */
	public static short[] distanceMapFromBytes(final byte[] inRaw, final int w, final int h, final boolean innerForeground, final boolean edgesZero) {
		final short[] out = initCostFromBytes(inRaw, w, h, innerForeground, edgesZero);
		forwardPass(out, w, h);
		return out;
	}

	/**
	 * backwardPass runs both sweeps with bounds checks at every pixel instead of unrolled edges.
	 * main compares its result with distanceMap.
	 */
	public static short[] distanceMapChebyshev(final boolean[] inRaw, final int w, final int h, final boolean innerForeground, final boolean edgesZero) {
		final short[] out = initCost(inRaw, w, h, innerForeground, edgesZero);
		// same two passes with bounds checks for every pixel
		backwardPass(out, w, h);
		return out;
	}

	private static short[] initCost(final boolean[] inRaw, final int w, final int h, final boolean innerForeground, final boolean edgesZero) {
		int i, x, y;
		int index;
		// Zero marks a source pixel. Every other pixel starts at INFINITY_COST and is lowered by
		// the passes.
		final short[] out = new short[w * h];

		if (innerForeground) {
			// set background to 0
			for (index = 0, y = 0; y < h; y++) {
				for (x = 0; x < w; x++) {
					if (inRaw[index]) {
						out[index++] = INFINITY_COST;
					} else {
						out[index++] = 0;
					}
				} // x
			} // y
		} else {
			// set shapes to 0
			for (index = 0, y = 0; y < h; y++) {
				for (x = 0; x < w; x++) {
					if (inRaw[index]) {
						out[index++] = 0;
					} else {
						out[index++] = INFINITY_COST;
					}
				} // x
			} // y
		}
		// if edgesZero iterate through top and bottom row and set to zero.
		if (edgesZero == true) {
			// Sources on these rows bound every distance by the image's upper and lower border. y
			// stays 0, so it adds nothing to either index.
			for (y = 0, i = 0; i < w; i++) {
				out[i + y] = 0; // top
				out[i + (h - 1) * w + y] = 0; // bottom
			}
		}
		return out;
	}

	private static short[] initCostFromBytes(final byte[] inRaw, final int w, final int h, final boolean innerForeground, final boolean edgesZero) {
		int i, x, y;
		int index;
		final short[] out = new short[w * h];

		if (innerForeground) {
			// set background to 0
			for (index = 0, y = 0; y < h; y++) {
				for (x = 0; x < w; x++) {
					if (inRaw[index] != 0) {
						out[index++] = INFINITY_COST;
					} else {
						out[index++] = 0;
					}
				} // x
			} // y
		} else {
			// set shapes to 0
			for (index = 0, y = 0; y < h; y++) {
				for (x = 0; x < w; x++) {
					if (inRaw[index] != 0) {
						out[index++] = 0;
					} else {
						out[index++] = INFINITY_COST;
					}
				} // x
			} // y
		}
		// if edgesZero iterate through top and bottom row and set to zero.
		if (edgesZero == true) {
			// Same border rows as in initCost.
			for (y = 0, i = 0; i < w; i++) {
				out[i + y] = 0; // top
				out[i + (h - 1) * w + y] = 0; // bottom
			}
		}
		return out;
	}

	/**
	 * Costs are 10 per orthogonal and 14 per diagonal step. The first sweep goes top-left to
	 * bottom-right using W, NW, N and NE. The second goes back using E, SE, S and SW, and must
	 * come second because it reads the first sweep's final values. Edge columns are unrolled, so w
	 * must be at least 2.
	 */
	private static void forwardPass(final short[] out, final int w, final int h) {
		int x, y;
		int _1, _2, _3, _4, M;
		int index = 0;

		// y = 0 setup
		y = 0;
		// x = 0 setup, x == 0
		index++;

		// 1st row prepass
		for (x = 1; x < w; x++) {
			// Source pixels (0) are never changed.
			if (out[index] != 0) {
				M = out[index]; // center
				// Sums are formed in int, so INFINITY_COST + 14 does not wrap. The minimum never
				// exceeds the centre value, so the short cast keeps it.
				_1 = out[index - 1] + 10; // west
				M = M <= _1 ? M : _1;
				out[index] = (short) M;
			}
			index++;
		} // x

		// remaining rows
		for (y = 1; y < h; y++) {
			// x == 0 setup
			if (out[index] != 0) {
				M = out[index];
				_1 = out[index - w] + 10;
				_2 = out[index - w + 1] + 14;
				M = M <= _1 ? M : _1;
				M = M <= _2 ? M : _2;
				out[index] = (short) M;
			}
			index++;
			for (x = 1; x < w - 1; x++) {
				if (out[index] != 0) {
					M = out[index];
					// Example: a source one row up and two columns left gives 10 for the NW
					// neighbour, so 10 + 14 = 24 here.
					_1 = out[index - w - 1] + 14;
					_2 = out[index - 1] + 10;
					_3 = out[index - w] + 10;
					_4 = out[index - w + 1] + 14;
					M = M <= _1 ? M : _1;
					M = M <= _2 ? M : _2;
					M = M <= _3 ? M : _3;
					M = M <= _4 ? M : _4;
					out[index] = (short) M;
				}
				index++;
			} // x
			// x == w-1 setup
			if (out[index] != 0) {
				M = out[index];
				_1 = out[index - w - 1] + 14;
				_2 = out[index - 1] + 10;
				_3 = out[index - w] + 10;
				M = M <= _1 ? M : _1;
				M = M <= _2 ? M : _2;
				M = M <= _3 ? M : _3;
				out[index] = (short) M;
			}
			index++;
			// next row
		} // y

		// last row postpass
		// x = w - 1 setup
		index = w * h - 1;
		index--;
		for (x = w - 2; x >= 0; x--) {
			if (out[index] != 0) {
				M = out[index]; // center
				_1 = out[index + 1] + 10; // east
				M = M <= _1 ? M : _1;
				out[index] = (short) M;
			}
			index--;
		} // x
		// remaining rows
		for (y = h - 2; y >= 0; y--) {
			// x == w-1 setup
			if (out[index] != 0) {
				M = out[index]; // center
				_1 = out[index + w] + 10; // south
				_2 = out[index + w - 1] + 14; // southwest
				M = M <= _1 ? M : _1;
				M = M <= _2 ? M : _2;
				out[index] = (short) M;
			}
			index--;

			// x == w - 2 ... x == 1
			for (x = w - 2; x > 0; x--) {
				if (out[index] != 0) {
					M = out[index]; // center
					_1 = out[index + w + 1] + 14; // souheast
					_2 = out[index + 1] + 10; // east
					_3 = out[index + w] + 10; // south
					_4 = out[index + w - 1] + 14; // southwest
					M = M <= _1 ? M : _1;
					M = M <= _2 ? M : _2;
					M = M <= _3 ? M : _3;
					M = M <= _4 ? M : _4;
					out[index] = (short) M;
				}
				index--;
			} // x
			// x == 0 setup
			if (out[index] != 0) {
				M = out[index]; // center
				_1 = out[index + w + 1] + 14; // souheast
				_2 = out[index + 1] + 10; // east
				_3 = out[index + w] + 10; // south
				M = M <= _1 ? M : _1;
				M = M <= _2 ? M : _2;
				M = M <= _3 ? M : _3;
				out[index] = (short) M;
			}
			index--;
			// next row
		} // y

	}

	/**
	 * Gives the same map as forwardPass without any assumption on w or h. main checks this pixel
	 * by pixel.
	 */
	private static void backwardPass(final short[] out, final int w, final int h) {
		int x, y;
		short M;
		int index = 0;

		// top-left to bottom-right
		for (y = 0; y < h; y++) {
			for (x = 0; x < w; x++) {
				if (out[index] != 0) {
					M = out[index]; // center
					if (y > 0) {
						if (x > 0) {
							M = (short) Math.min(M, out[index - w - 1] + 14); // northwest
						}
						M = (short) Math.min(M, out[index - w] + 10); // north
						if (x < w - 1) {
							M = (short) Math.min(M, out[index - w + 1] + 14); // northeast
						}
					}
					if (x > 0) {
						M = (short) Math.min(M, out[index - 1] + 10); // west
					}
					out[index] = M;
				}
				index++;
			} // x
		} // y

		// bottom-right to top-left
		index = w * h - 1;
		for (y = h - 1; y >= 0; y--) {
			for (x = w - 1; x >= 0; x--) {
				if (out[index] != 0) {
					M = out[index]; // center
					if (y < h - 1) {
						if (x < w - 1) {
							M = (short) Math.min(M, out[index + w + 1] + 14); // southeast
						}
						M = (short) Math.min(M, out[index + w] + 10); // south
						if (x > 0) {
							M = (short) Math.min(M, out[index + w - 1] + 14); // southwest
						}
					}
					if (x < w - 1) {
						M = (short) Math.min(M, out[index + 1] + 10); // east
					}
					out[index] = M;
				}
				index--;
			} // x
		} // y

	}

	/**
	 * Times both distance maps on one image. Exits with -1 after printing the coordinates of the
	 * first pixel where they differ.
	 */
	public static void main(final String[] args) {
		try {
			BufferedImage img = ImageIO.read(new File("c:/binarymammo.png"));

			int w = img.getWidth();
			int h = img.getHeight();

			boolean[] dat = new boolean[w * h];
			int idx = 0;

			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {

					// Only the lowest byte of the packed RGB (blue) decides the pixel: nonzero
					// means set.
					dat[idx++] = (img.getRGB(x, y) & 0x000000ff) != 0 ? true : false;
				}
			}

			long time = System.currentTimeMillis();
			short[] map = distanceMap(dat, w, h, false, false);
			System.out.println("time = " + (System.currentTimeMillis() - time));

			long time2 = System.currentTimeMillis();
			short[] map2 = distanceMapChebyshev(dat, w, h, false, false);
			System.out.println("time = " + (System.currentTimeMillis() - time2));

			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {
					int i = w * y + x;

					if (map[i] != map2[i]) {
						System.out.println("" + x + ", " + y);

						System.exit(-1);
					}
				}
			}

		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
}
