/*
 * Resamples a rectangle of a source pixel array into a rectangle of a destination array by
 * bilinear or nearest-neighbour interpolation, for 8-bit, 16-bit and packed RGB int pixels. The
 * public resample methods check array lengths against their sizes and use an integer mode to pick
 * one variant: per-pixel, row-range with precomputed column tables, threaded, AffineTransformOp
 * based, or the external Resampler. Threaded variants split the target rows into contiguous bands,
 * run one task per band on the shared rendering pool and block on a CountDownLatch until every
 * band is done. Scratch tables come from static array pools and go back to them after use. All
 * arrays are row-major, index = x + y * width.
 */
package com.fenvonor.imageio.convert;

import com.fenvonor.dicomTk.imaging.clahe.Resampler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.tools.lang.thread.RenderingExecutors;
import com.fenvonor.tools.util.pool.DoubleArrayCache;
import com.fenvonor.tools.util.pool.IntArrayCache;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public final class Interpolation implements ImageTypes {
	/**
	 * Shared with ByteRowTask, IntRowTask and ShortRowTask, which log any exception from their
	 * band here instead of letting it escape into the pool.
	 */
	static Logger	logger	= LoggerFactory.getInstance("jx.vb.thread." + Interpolation.class.getSimpleName());

	/**
	 * Static pools shared by every call and thread: the bilinear row-range methods take three
	 * tables of targetRect width, the nearest-neighbour methods one column map, and each is
	 * released at the end of the method that took it.
	 */
	private static DoubleArrayCache	doubleArrayPool	= new DoubleArrayCache();
	private static IntArrayCache		intArrayPool	= new IntArrayCache();

	/**
	 * Only static methods; no instances are made.
	 */
	private Interpolation() {

	}

	/**
	 * Waits until the latch reaches zero, ignoring interrupts while waiting.
	 */
	private static void awaitAll(CountDownLatch doneSignal) {
		// Returns only when await completes normally, because the worker tasks may still be
		// writing into the caller's destination array and reading pooled tables; returning early
		// would let the caller read half-written pixels or release a map still in use.
		while (true) {
			try {
				doneSignal.await();
				return;
			} catch (InterruptedException e) {
				// keep waiting; the caller restores the interrupt status
			}
		}
	}

	/**
	 * Dispatches on the runtime array types; source and destination must be the same primitive
	 * array type. Example: a byte[] source with an int[] destination falls through to the else
	 * branch and throws the mismatch message, and a null source gives "Source array is null."
	 * because instanceof is false for null.
	 */
	public static void resample(Object source, Dimension sourceSize, Rectangle2D.Double sourceRect, Object destination, Dimension destSize, Rectangle destRect, int mode) throws IllegalArgumentException {

		if (source instanceof byte[] && destination instanceof byte[]) {
			resample((byte[]) source, sourceSize, sourceRect, (byte[]) destination, destSize, destRect, mode);
		} else if (source instanceof short[] && destination instanceof short[]) {
			resample((short[]) source, sourceSize, sourceRect, (short[]) destination, destSize, destRect, mode);
		} else if (source instanceof int[] && destination instanceof int[]) {
			resample((int[]) source, sourceSize, sourceRect, (int[]) destination, destSize, destRect, mode);
		} else {
			throw new IllegalArgumentException(source == null ? "Source array is null." : destination == null ? "Destination array is null." : "Instance doesn't match to required method parameter.");
		}
	}

	/**
	 * Checks destSize, destination length, sourceRect, then source length, in that order, so the
	 * first failing argument decides the message; sourceSize and destRect must be non-null.
	 * Example: a 4x3 destSize needs a destination of exactly 12 bytes.
	 */
	public static void resample(byte[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, byte[] destination, Dimension destSize, Rectangle destRect, int mode) throws IllegalArgumentException {

		if (destSize == null)
			throw new IllegalArgumentException("destSize=null");
		if (destination == null || destination.length != destSize.height * destSize.width)
			throw new IllegalArgumentException("illegal destination array");
		if (sourceRect == null)
			throw new IllegalArgumentException("sourceRect=null");
		if (source != null && source.length == sourceSize.height * sourceSize.width) {
			// Mode picks the algorithm: 0 threaded bilinear, 10 row-range bilinear on the calling
			// thread, 11 per-pixel bilinear, 2 threaded nearest neighbour, 13 serial nearest
			// neighbour, 12 per-pixel nearest neighbour, 9 the Resampler, 7 and 8 an
			// AffineTransformOp with bilinear or nearest-neighbour interpolation; any other value
			// throws.
			switch (mode) {
			case 0:
				bilinearByteThreaded(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 10:
				bilinearByteAllRows(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 11:
				bilinearByte(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 13:
				nearestNeighborByteSerial(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 12:
				nearestNeighborByteDirect(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 9:
				Resampler.resampleBytes(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 2:
				nearestNeighborByte(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 8:
				affineTransformByte(source, sourceSize, sourceRect, destination, destSize, destRect, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				break;
			case 7:
				affineTransformByte(source, sourceSize, sourceRect, destination, destSize, destRect, AffineTransformOp.TYPE_BILINEAR);
				break;
			default:
				throw new IllegalArgumentException("unsupported mode:" + mode);
			}
		} else
			throw new IllegalArgumentException("illegal source array");
	}

	/**
	 * Same checks as the byte overload, except that a null destination gets its own message;
	 * sourceSize and destRect must be non-null.
	 */
	public static void resample(short[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, short[] destination, Dimension destSize, Rectangle destRect, int mode) throws IllegalArgumentException {
		if (destSize == null)
			throw new IllegalArgumentException("destSize=null");
		if (destination == null)
			throw new IllegalArgumentException("destination=null");
		if (destination.length != destSize.height * destSize.width)
			throw new IllegalArgumentException("illegal destination array");
		if (sourceRect == null)
			throw new IllegalArgumentException("sourceRect=null");
		if (source == null || source.length != sourceSize.height * sourceSize.width)
			throw new IllegalArgumentException("illegal source array");
		// Mode numbers mean the same as for bytes, but 7 and 8 are not accepted for short arrays
		// and throw as unsupported.
		switch (mode) {
		case 0:
			bilinearShortThreaded(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		case 10:
			bilinearShortAllRows(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		case 11:
			bilinearShort(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		case 9:
			Resampler.resampleShorts(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		case 2:
			nearestNeighborShort(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		case 13:
			nearestNeighborShortSerial(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		case 12:
			nearestNeighborShortDirect(source, sourceSize, sourceRect, destination, destSize, destRect);
			break;
		default:
			throw new IllegalArgumentException("unsupported mode:" + mode);
		}
	}

	/**
	 * destSize and sourceRect must be non-null here. A destination less than 2 pixels wide or high
	 * is left as it was with no exception, because the switch only runs inside the size test.
	 */
	public static void resample(int[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, int[] destination, Dimension destSize, Rectangle destRect, int mode) throws IllegalArgumentException {

		if (destination == null || destination.length != destSize.height * destSize.width)
			throw new IllegalArgumentException("illegal destination array");
		if (source == null || source.length != sourceSize.height * sourceSize.width) {
			throw new IllegalArgumentException("illegal source array");
		}

		if (destSize.width >= 2 && destSize.height >= 2) {
			// Modes 2 and 13 both run nearestNeighborIntSerial on the calling thread.
			switch (mode) {
			case 0:
				bilinearIntThreaded(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 10:
				bilinearIntAllRows(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 11:
				bilinearInt(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 7:
				affineTransformInt(source, sourceSize, sourceRect, destination, destSize, destRect, AffineTransformOp.TYPE_BILINEAR);
				break;
			case 8:
				affineTransformInt(source, sourceSize, sourceRect, destination, destSize, destRect, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				break;
			case 2:
				nearestNeighborIntSerial(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 12:
				nearestNeighborIntDirect(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 13:
				nearestNeighborIntSerial(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			case 9:
				Resampler.resampleInts(source, sourceSize, sourceRect, destination, destSize, destRect);
				break;
			default:
				throw new IllegalArgumentException("unsupported mode");
			}
		}
	}

	/**
	 * Wraps both arrays as indexed images through ImageFactory and lets AffineTransformOp map
	 * sourceRect onto destRect with the given interpolation type; a source point p goes to
	 * destRect origin + scale * (p - sourceRect origin).
	 */
	private static void affineTransformByte(byte[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, byte[] destination, Dimension destSize, Rectangle destRect, int transformType) {
		BufferedImage sourceImage = ImageFactory.createIndexedFromBytes(source, (int) sourceSize.getWidth(), (int) sourceSize.getHeight(), null);
		BufferedImage destImage = ImageFactory.createIndexedFromBytes(destination, (int) destSize.getWidth(), (int) destSize.getHeight(), null);

		// Scale factors are destRect size over sourceRect size. Example: sourceRect (10, 20, 100,
		// 50) and destRect (0, 0, 200, 100) give scale 2 on both axes, so source (10, 20) lands on
		// (0, 0) and (60, 45) on (100, 50).
		AffineTransform transform = new AffineTransform(destRect.getWidth() / sourceRect.getWidth(), 0, 0, destRect.getHeight() / sourceRect.getHeight(), destRect.getX(), destRect.getY());
		// translate concatenates on the right, so the shift by the negative sourceRect origin is
		// applied to a point before the scale and the destRect offset.
		transform.translate(-sourceRect.x, -sourceRect.y);
		AffineTransformOp operator = new AffineTransformOp(transform, transformType);
		operator.filter(sourceImage, destImage);

		// flush frees resources the images hold; the null assignments only drop local references.
		sourceImage.flush();
		sourceImage = null;
		destImage.flush();
		destImage = null;

	}

	/**
	 * Packed-int counterpart of affineTransformByte: images come from ImageFactory.createFromInts
	 * and the mapping from sourceRect to destRect is the same.
	 */
	private static void affineTransformInt(int[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, int[] destination, Dimension destSize, Rectangle destRect, int transformType) {
		BufferedImage sourceImage = ImageFactory.createFromInts(source, (int) sourceSize.getWidth(), (int) sourceSize.getHeight(), null);
		BufferedImage destImage = ImageFactory.createFromInts(destination, (int) destSize.getWidth(), (int) destSize.getHeight(), null);

		AffineTransform transform = new AffineTransform(destRect.getWidth() / sourceRect.getWidth(), 0, 0, destRect.getHeight() / sourceRect.getHeight(), destRect.getX(), destRect.getY());
		transform.translate(-sourceRect.x, -sourceRect.y);
		AffineTransformOp operator = new AffineTransformOp(transform, transformType);
		operator.filter(sourceImage, destImage);

		sourceImage.flush();
		sourceImage = null;
		destImage.flush();
		destImage = null;

	}

	/**
	 * Blends two packed RGB pixels channel by channel as fraX * A + invFraX * B, truncating each
	 * channel and masking it to 8 bits; input alpha is ignored and the result is always opaque
	 * (0xff). Callers pass weights that sum to 1, the first one for A. Example: red 200 in A and
	 * 100 in B with fraX 0.25 and invFraX 0.75 give 50 + 75 = 125.
	 */
	private static int blendTwoArgb(final double fraX, final int argbA, final double invFraX, final int argbB) {
		return 0xff000000 | ((int) (fraX * ((argbA >> 16) & 0xff) + invFraX * ((argbB >> 16) & 0xff)) & 0xff) << 16 | ((int) (fraX * ((argbA >> 8) & 0xff) + invFraX * ((argbB >> 8) & 0xff)) & 0xff) << 8
				| (((int) (fraX * (argbA & 0xff) + invFraX * (argbB & 0xff))) & 0xff);
	}

	/**
	 * Bilinear blend of a 2x2 neighbourhood per RGB channel: argb1 and argb2 are the left column
	 * (top, bottom) weighted by invFraX, argb3 and argb4 the right column weighted by fraX, and
	 * within a column the top pixel gets invFraY and the bottom fraY. Each channel is truncated
	 * and masked to 8 bits; alpha is forced to 0xff.
	 */
	private static int blendFourArgb(final int argb1, final int argb2, final int argb3, final int argb4, final double fraX, final double fraY, final double invFraX, final double invFraY) {

		return 0xff000000
				| ((int) (invFraX * (invFraY * ((argb1 >> 16) & 0xff) + fraY * ((argb2 >> 16) & 0xff)) + fraX * (invFraY * ((argb3 >> 16) & 0xff) + fraY * ((argb4 >> 16) & 0xff))) & 0xff) << 16
				| ((int) (invFraX * (invFraY * ((argb1 >> 8) & 0xff) + fraY * ((argb2 >> 8) & 0xff)) + fraX * (invFraY * ((argb3 >> 8) & 0xff) + fraY * ((argb4 >> 8) & 0xff))) & 0xff) << 8
				| (((int) (invFraX * (invFraY * (argb1 & 0xff) + fraY * (argb2 & 0xff)) + fraX * (invFraY * (argb3 & 0xff) + fraY * (argb4 & 0xff)))) & 0xff);
	}

	/**
	 * Per-pixel bilinear resample of packed RGB ints that recomputes the source position and picks
	 * one of nine edge cases for every target pixel, with no tables or pooled buffers; mode 11
	 * selects it.
	 */
	static void bilinearInt(final int[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final int[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final double scaleX = sourceRect.width / (double) targetRect.width;
		final double rightOversampled = 0.5 * scaleX; // fraction 0.5
		final double scaleY = sourceRect.height / (double) targetRect.height;
		final double bottomOversampled = 0.5 * scaleY;
		// Each target pixel centre is mapped back to a source coordinate whose integer part
		// indexes a source pixel centre. Example: sourceRect width 4 onto targetRect width 8 gives
		// scaleX 0.5 and globalStartX = x + 0.25 - 0.5, so target column 0 lands at -0.25 relative
		// to sourceRect.x and column 1 at 0.25.
		final double globalStartX = sourceRect.x + rightOversampled - 0.5;
		final double globalStartY = sourceRect.y + bottomOversampled - 0.5;

		for (int row = 0; row < targetRect.height; row++) {
			for (int x2 = 0; x2 < targetRect.width; x2++) {
				int idx1n, idx2n, idx1, idx2;
				double startX = x2 * scaleX + globalStartX;
				double startY = row * scaleY + globalStartY;
				final int sx1, sy1;

				// (int) truncates toward zero, so a negative position is moved down by one: -0.25
				// gives sx1 = -1 and remX1 = 0.75.
				if (startX < 0) {
					sx1 = (int) startX - 1;
				} else {
					sx1 = (int) startX;
				}
				if (startY < 0) {
					sy1 = (int) startY - 1;
				} else {
					sy1 = (int) startY;
				}

				// remX1 weights the right neighbour and remInvX1 the left; likewise remX2 weights
				// the lower row and remInvY1 the upper.
				final double remX1 = startX - sx1;
				final double remX2 = startY - sy1;
				final double remInvX1 = 1 - remX1;
				final double remInvY1 = 1 - remX2;

				// sx1 == -1 means the position lies left of source column 0, so only column 0 is
				// used: a plain copy in the top (sy1 == -1, row 0) or bottom row, otherwise a
				// vertical blend.
				if (sx1 == -1) {
					if (sy1 == -1) {
						idx2n = sx1 + 1 + sourceSize.width * (sy1 + 1);
						// Target slot is column x2 + targetRect.x in row row + targetRect.y of the
						// full target array; every branch writes this same slot.
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = sourcePixels[idx2n];
					} else if (sy1 == sourceSize.height - 1) {
						idx1n = sx1 + 1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = sourcePixels[idx1n];
					} else {
						idx1n = sx1 + 1 + sourceSize.width * sy1;
						idx2n = sx1 + 1 + sourceSize.width * (sy1 + 1);
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = blendTwoArgb(remInvY1, sourcePixels[idx1n], remX2, sourcePixels[idx2n]);
					}
				} else if (sx1 == sourceSize.width - 1) {
					if (sy1 == -1) {
						idx2 = sx1 + sourceSize.width * (sy1 + 1);
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = sourcePixels[idx2];
					} else if (sy1 == sourceSize.height - 1) {
						idx1 = sx1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = sourcePixels[idx1];
					} else {
						idx1 = sx1 + sourceSize.width * sy1;
						idx2 = sx1 + sourceSize.width * (sy1 + 1);
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = blendTwoArgb(remInvY1, sourcePixels[idx1], remX2, sourcePixels[idx2]);
					}
				} else {
					// Between the edge columns but above row 0 or on the last row, only a
					// horizontal blend of columns sx1 and sx1 + 1 is done, in row 0 or in the last
					// row.
					if (sy1 == -1) {
						idx1n = sx1 + sourceSize.width * (sy1 + 1);
						idx2n = sx1 + 1 + sourceSize.width * (sy1 + 1);
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = blendTwoArgb(remInvX1, sourcePixels[idx1n], remX1, sourcePixels[idx2n]);
					} else if (sy1 == sourceSize.height - 1) {
						idx1n = sx1 + sourceSize.width * sy1;
						idx2n = sx1 + 1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = blendTwoArgb(remInvX1, sourcePixels[idx1n], remX1, sourcePixels[idx2n]);
					} else {
						// Interior case: the four neighbours are passed as (x, y), (x, y + 1), (x
						// + 1, y), (x + 1, y + 1) to match the column order blendFourArgb expects.
						idx1n = sx1 + sourceSize.width * sy1;
						idx1 = sx1 + 1 + sourceSize.width * sy1;
						idx2n = sx1 + sourceSize.width * (sy1 + 1);
						idx2 = sx1 + 1 + sourceSize.width * (sy1 + 1);
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = blendFourArgb(sourcePixels[idx1n], sourcePixels[idx2n], sourcePixels[idx1], sourcePixels[idx2], remX1, remX2, remInvX1, remInvY1);
					}
				}
			}
		}
	}

	/**
	 * Per-pixel 8-bit bilinear resample with the same mapping and nine edge cases as bilinearInt;
	 * samples are read unsigned through & 0xFF, weighted, truncated toward zero and narrowed back
	 * to a byte, so a result of 200 is stored as the signed byte -56 and reads back as 200.
	 */
	private static void bilinearByte(final byte[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final double scaleX = sourceRect.width / (double) targetRect.width;
		final double rightOversampled = 0.5 * scaleX; // fraction 0.5
		final double scaleY = sourceRect.height / (double) targetRect.height;
		final double bottomOversampled = 0.5 * scaleY;
		final double globalStartX = sourceRect.x + rightOversampled - 0.5;
		final double globalStartY = sourceRect.y + bottomOversampled - 0.5;

		for (int row = 0; row < targetRect.height; row++) {
			for (int x2 = 0; x2 < targetRect.width; x2++) {
				double startX = x2 * scaleX + globalStartX;
				double startY = row * scaleY + globalStartY;
				final int sx1, sy1;

				if (startX < 0) {
					sx1 = (int) startX - 1;
				} else {
					sx1 = (int) startX;
				}
				if (startY < 0) {
					sy1 = (int) startY - 1;
				} else {
					sy1 = (int) startY;
				}

				final double remX1 = startX - sx1;
				final double remX2 = startY - sy1;
				final double remInvY1 = 1 - remX2;
				final double remInvX1 = 1 - remX1;

				// Left of column 0: xp1 is column 0, used alone.
				if (sx1 == -1) {
					final int xp1 = sx1 + 1;
					if (sy1 == -1) {
						final int yp1 = sy1 + 1;
						final int idx1n = xp1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) (sourcePixels[idx1n] & 0xFF);
					} else if (sy1 == sourceSize.height - 1) {
						final int idx1n = xp1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) (sourcePixels[idx1n] & 0xFF);
					} else {
						final int yp1 = sy1 + 1;
						final int idx1n = xp1 + sourceSize.width * sy1;
						final int idx2n = xp1 + sourceSize.width * yp1;
						// Vertical blend only. Example: 10 above and 30 below with remX2 0.25 give
						// 0.75 * 10 + 0.25 * 30 = 15.
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) ((int) (remInvY1 * (sourcePixels[idx1n] & 0xFF) + remX2 * (sourcePixels[idx2n] & 0xFF)));
					}
				} else if (sx1 == sourceSize.width - 1) {
					if (sy1 == -1) {
						final int xp1 = sx1 + 1;
						final int yp1 = sy1 + 1;
						// xp1 - 1 is sx1, the last source column, taken from row 0.
						final int idx2 = xp1 - 1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) (sourcePixels[idx2] & 0xFF);
					} else if (sy1 == sourceSize.height - 1) {
						final int idx1 = sx1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) (sourcePixels[idx1] & 0xFF);
					} else {
						final int yp1 = sy1 + 1;
						final int idx1n = sx1 + sourceSize.width * sy1;
						final int idx2n = sx1 + sourceSize.width * (yp1);
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) ((int) (remInvY1 * (sourcePixels[idx1n] & 0xFF) + remX2 * (sourcePixels[idx2n] & 0xFF)));
					}
				} else {
					if (sy1 == -1) {
						final int xp1 = sx1 + 1;
						final int yp1 = sy1 + 1;
						final int idx1n = sx1 + sourceSize.width * yp1;
						final int idx2n = xp1 + sourceSize.width * yp1;
						// Horizontal blend within row 0, the row used for positions above the
						// source.
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) ((int) (remInvX1 * (sourcePixels[idx1n] & 0xFF) + remX1 * (sourcePixels[idx2n] & 0xFF)));
					} else if (sy1 == sourceSize.height - 1) {
						final int xp1 = sx1 + 1;
						final int idx1n = sx1 + sourceSize.width * sy1;
						final int idx2n = xp1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) ((int) (remInvX1 * (sourcePixels[idx1n] & 0xFF) + remX1 * (sourcePixels[idx2n] & 0xFF)));
					} else {
						final int yp1 = sy1 + 1;
						final int xp1 = sx1 + 1;
						final int idx1n = sx1 + sourceSize.width * sy1;
						final int idx2n = sx1 + sourceSize.width * yp1;
						final int idx3n = xp1 + sourceSize.width * sy1;
						final int idx4n = xp1 + sourceSize.width * yp1;
						// Interior: a vertical mix in column sx1 and one in column sx1 + 1,
						// combined by the horizontal weights remInvX1 and remX1.
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (byte) ((int) (remInvX1 * (remInvY1 * (sourcePixels[idx1n] & 0xFF) + remX2 * (sourcePixels[idx2n] & 0xFF)) + remX1 * (remInvY1 * (sourcePixels[idx3n] & 0xFF) + remX2 * (sourcePixels[idx4n] & 0xFF))));
					}
				}
			}
		}
	}

	/**
	 * 16-bit counterpart of bilinearByte; samples are read unsigned through & 0xFFFF and the
	 * truncated result is narrowed to short, so values up to 65535 survive the round trip.
	 */
	static void bilinearShort(final short[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final double scaleX = sourceRect.width / (double) targetRect.width;
		final double rightOversampled = 0.5 * scaleX; // fraction 0.5
		final double scaleY = sourceRect.height / (double) targetRect.height;
		final double bottomOversampled = 0.5 * scaleY;
		final double globalStartX = sourceRect.x + rightOversampled - 0.5;
		final double globalStartY = sourceRect.y + bottomOversampled - 0.5;

		for (int row = 0; row < targetRect.height; row++) {
			for (int x2 = 0; x2 < targetRect.width; x2++) {
				double startX = x2 * scaleX + globalStartX;
				double startY = row * scaleY + globalStartY;
				final int sx1, sy1;

				if (startX < 0) {
					sx1 = (int) startX - 1;
				} else {
					sx1 = (int) startX;
				}
				if (startY < 0) {
					sy1 = (int) startY - 1;
				} else {
					sy1 = (int) startY;
				}

				final double remX1 = startX - sx1;
				final double remX2 = startY - sy1;
				final double remInvY1 = 1 - remX2;
				final double remInvX1 = 1 - remX1;

				// Same nine cases as bilinearByte: left of column 0, on the last column, or
				// inside, each split into top, bottom and interior rows.
				if (sx1 == -1) {
					final int xp1 = sx1 + 1;
					if (sy1 == -1) {
						final int yp1 = sy1 + 1;
						final int idx1n = xp1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) (sourcePixels[idx1n] & 0xFFFF);
					} else if (sy1 == sourceSize.height - 1) {
						final int idx1n = xp1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) (sourcePixels[idx1n] & 0xFFFF);
					} else {
						final int yp1 = sy1 + 1;
						final int idx1n = xp1 + sourceSize.width * sy1;
						final int idx2n = xp1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) ((int) (remInvY1 * (sourcePixels[idx1n] & 0xFFFF) + remX2 * (sourcePixels[idx2n] & 0xFFFF)));
					}
				} else if (sx1 == sourceSize.width - 1) {
					if (sy1 == -1) {
						final int xp1 = sx1 + 1;
						final int yp1 = sy1 + 1;
						final int idx2 = xp1 - 1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) (sourcePixels[idx2] & 0xFFFF);
					} else if (sy1 == sourceSize.height - 1) {
						final int idx1 = sx1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) (sourcePixels[idx1] & 0xFFFF);
					} else {
						final int yp1 = sy1 + 1;
						final int idx1n = sx1 + sourceSize.width * sy1;
						final int idx2n = sx1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) ((int) (remInvY1 * (sourcePixels[idx1n] & 0xFFFF) + remX2 * (sourcePixels[idx2n] & 0xFFFF)));
					}
				} else {
					if (sy1 == -1) {
						final int xp1 = sx1 + 1;
						final int yp1 = sy1 + 1;
						final int idx1n = sx1 + sourceSize.width * yp1;
						final int idx2n = xp1 + sourceSize.width * yp1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) ((int) (remInvX1 * (sourcePixels[idx1n] & 0xFFFF) + remX1 * (sourcePixels[idx2n] & 0xFFFF)));
					} else if (sy1 == sourceSize.height - 1) {
						final int xp1 = sx1 + 1;
						final int idx1n = sx1 + sourceSize.width * sy1;
						final int idx2n = xp1 + sourceSize.width * sy1;
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) ((int) (remInvX1 * (sourcePixels[idx1n] & 0xFFFF) + remX1 * (sourcePixels[idx2n] & 0xFFFF)));
					} else {
						final int yp1 = sy1 + 1;
						final int xp1 = sx1 + 1;
						final int idx1n = sx1 + sourceSize.width * sy1;
						final int idx2n = sx1 + sourceSize.width * yp1;
						final int idx3n = xp1 + sourceSize.width * sy1;
						final int idx4n = xp1 + sourceSize.width * yp1;
						// Interior four-pixel blend; the weights sum to 1, so the result stays
						// within the 0 to 65535 range of the inputs before narrowing.
						targetPixels[x2 + targetRect.x + targetSize.width * (row + targetRect.y)] = (short) ((int) (remInvX1 * (remInvY1 * (sourcePixels[idx1n] & 0xFFFF) + remX2 * (sourcePixels[idx2n] & 0xFFFF)) + remX1 * (remInvY1 * (sourcePixels[idx3n] & 0xFFFF) + remX2 * (sourcePixels[idx4n] & 0xFFFF))));
					}
				}
			}
		}
	}

	/**
	 * Splits the target rows into one band per rendering thread and runs bilinearIntRowRange on
	 * each through IntRowTask, then blocks until all are done; with a thread count of 1 all rows
	 * run on the caller's thread.
	 */
	static void bilinearIntThreaded(int[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, int[] targetPixels, Dimension targetSize, final Rectangle targetRect) {
		final int numThreads = RenderingExecutors.getThreadCount();
		if (numThreads == 1) {
			bilinearIntAllRows(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect);
		} else {
			final ExecutorService pool = RenderingExecutors.getRenderingPool();
			// One count per task; each task counts down in finally, so a failing band still lets
			// the wait end.
			final CountDownLatch doneSignal = new CountDownLatch(numThreads);
			// The first band also takes the remainder rows. Example: 10 rows on 4 threads give
			// size 2 and remainder 2, so the bands are [0, 4), [4, 6), [6, 8) and [8, 10),
			// covering every row once.
			int partitionSize = targetRect.height / numThreads;
			int remainder = targetRect.height % numThreads;
			int startRow = 0;
			int endRow = startRow + partitionSize + remainder;
			final Runnable[] activeTasks = new Runnable[numThreads];
			for (int i = 0; i < numThreads; i++) {
				if (i > 0) {
					startRow = endRow;
					endRow = startRow + partitionSize;
				}

				IntRowTask task;

				task = new IntRowTask(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, startRow, endRow, doneSignal);

				activeTasks[i] = task;
				// Every task writes into the same targetPixels, each only in its own band of rows.
				pool.execute(task);
			}
			try {
				doneSignal.await();

			} catch (InterruptedException e) {
				// On interrupt, keep waiting until every band is done, since the tasks are still
				// writing into targetPixels, then restore the interrupt status for the caller.
				awaitAll(doneSignal);
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Whole-target entry to the row-range bilinear code, used by mode 10 and by the threaded
	 * methods when only one thread is configured.
	 */
	static void bilinearIntAllRows(int[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, int[] targetPixels, Dimension targetSize, final Rectangle targetRect) {
		bilinearIntRowRange(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, 0, targetRect.height);
	}

	/**
	 * Rows are indices within targetRect. Horizontal source positions and weights depend only on
	 * the column, so they are computed once into pooled tables and reused for every row in the
	 * band; each task computes its own tables.
	 */
	static void bilinearIntRowRange(final int[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final int[] targetPixels, final Dimension targetSize, final Rectangle targetRect,
			final int startRow, final int endRow) {
		// Bilinear interpolation of the target rows [startRow, endRow), using pooled buffers
		final int ox = targetRect.width;
		final int oy = targetRect.height;
		// early detection of impossible sizes
		if (ox == 0 || oy == 0)
			return;

		// src offset & footprint
		final double absx = sourceRect.x;
		final double absy = sourceRect.y;
		final int iw = sourceSize.width;
		final int ow = targetSize.width;
		final int ih = sourceSize.height;

		final double dx = sourceRect.width / ox;
		final double dy = sourceRect.height / oy;
		final double fx = 0.5 * dx; // fraction 0.5
		final double fy = 0.5 * dy;
		// dx and dy are source pixels per target pixel; minx and miny are the source positions of
		// the centres of target column 0 and row 0, shifted by -0.5 so the integer part indexes a
		// source pixel centre.
		final double minx = absx + fx - 0.5;
		final double miny = absy + fy - 0.5;
		// precalculate horizontal factors
		final int ix1buf[] = intArrayPool.getIntArray(ox);
		final double fractionbuf[] = doubleArrayPool.getDoubleArray(ox);
		final double ffactorXinvbuf[] = doubleArrayPool.getDoubleArray(ox);
		int offset;
		final int skipMin, skipMax;
		{
			// skipMin becomes the first target column whose left neighbour is not -1 (the columns
			// before it lie left of source column 0), skipMax the first whose left neighbour is iw
			// - 1, or ox if none is. Example: iw 4 scaled to 8 columns from x 0 gives left
			// neighbours -1, 0, 0, 1, 1, 2, 2, 3, so skipMin is 1 and skipMax is 7.
			int skipMin0 = 0, skipMax0 = ox;
			boolean analyzeSkipMin = true;
			for (int ix = 0; ix < ox; ix++) {
				double x1 = ix * dx + minx;

				int i2 = (int) x1;
				// Truncation goes toward zero, so a negative position is moved down by one: -0.25
				// gives -1 with fraction 0.75.
				if (x1 < 0)
					i2--;

				fractionbuf[ix] = x1 - i2;
				ffactorXinvbuf[ix] = 1 - fractionbuf[ix];
				ix1buf[ix] = i2;
				if (analyzeSkipMin && i2 != -1) {
					skipMin0 = ix;
					analyzeSkipMin = false;
				}
				// Only the first column that reaches iw - 1 is recorded; the skipMax0 == ox test
				// keeps later columns from overwriting it.
				if (skipMax0 == ox && i2 == iw - 1)
					skipMax0 = ix;
			}
			skipMin = skipMin0;
			skipMax = skipMax0;
		}
		for (int i = startRow; i < endRow; i++) {
			// Start of target row i of targetRect in the full target array: targetRect.x +
			// (targetRect.y + i) * ow. Each row then writes exactly ox pixels, skipMin + (skipMax
			// - skipMin) + (ox - skipMax).
			offset = targetRect.x + targetRect.y * ow + i * ow;
			double y = i * dy + miny;
			int y1;
			if (y < 0)
				y1 = (int) y - 1;
			else
				y1 = (int) y;

			// v3 weights the lower source row y1 + 1 and 1 - v3 the upper row y1; iyrow and iyrow2
			// are the starts of those two rows.
			final double v3 = y - y1;
			final int iyrow = y1 * iw;
			final int iyrow2 = iyrow + iw;

			// Above the first source row only row 0 is used (idx2n = -iw + iw = 0): left-margin
			// columns copy column 0, middle columns blend horizontally, and columns from skipMax
			// copy their ix1buf column.
			if (y1 == -1) {
				final double remInvY1 = 1 - v3;
				final int idx2n = iyrow + iw;
				for (int ix = 0; ix < skipMin; ix++) {
					// Columns left of the source copy column 0 of row 0.
					targetPixels[offset++] = sourcePixels[idx2n];
				}
				for (int ix = skipMin, ix1, idx1n1, idx1n2; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					idx1n1 = idx2n + ix1;
					idx1n2 = idx1n1 + 1;

					targetPixels[offset++] = blendTwoArgb(ffactorXinvbuf[ix], sourcePixels[idx1n1], fractionbuf[ix], sourcePixels[idx1n2]);
				}

				// Columns from skipMax on copy the source pixel at their ix1buf column without
				// blending.
				for (int ix = skipMax; ix < ox; ix++) {
					targetPixels[offset++] = sourcePixels[idx2n + ix1buf[ix]];
				}

			}
			// If the bottom line is reached
			else if (y1 == ih - 1) {
				final double remInvY1 = 1 - v3;
				final int idx1n = iyrow + 0;
				for (int ix = 0; ix < skipMin; ix++) {
					targetPixels[offset++] = sourcePixels[idx1n];
				}

				for (int ix = skipMin, ix1, idx1, idx2; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					idx1 = iyrow + ix1;
					idx2 = iyrow + (ix1 + 1);
					targetPixels[offset++] = blendTwoArgb(ffactorXinvbuf[ix], sourcePixels[idx1], fractionbuf[ix], sourcePixels[idx2]);
				}
				for (int ix = skipMax; ix < ox; ix++) {
					targetPixels[offset++] = sourcePixels[idx1n + ix1buf[ix]];
				}
			} else
			// Full bilinear interpolation
			{
				// Interior rows: margin columns blend vertically in their fixed column, middle
				// columns take the full four-pixel blend.
				final double remInvY1 = 1 - v3;
				for (int ix = 0; ix < skipMin; ix++) {
					// Left margin mixes column 0 of rows y1 and y1 + 1.
					targetPixels[offset++] = blendTwoArgb(remInvY1, sourcePixels[iyrow], v3, sourcePixels[iyrow2]);
				}
				for (int ix = skipMin, ix1, idx1, idx2, idx1n, idx2n; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					final int b1 = iyrow + ix1;
					var b2 = iyrow2 + ix1;
					final int b3 = iyrow + ix1 + 1;
					var b4 = iyrow2 + ix1 + 1;
					idx1 = b1;
					idx2 = b2;
					idx1n = b3;
					idx2n = b4;
					// Neighbours go in the order (left, top), (left, bottom), (right, top),
					// (right, bottom) that blendFourArgb weights by column.
					targetPixels[offset++] = blendFourArgb(sourcePixels[idx1], sourcePixels[idx2], sourcePixels[idx1n], sourcePixels[idx2n], fractionbuf[ix], v3, ffactorXinvbuf[ix], remInvY1);
				}
				for (int ix = skipMax, ix1; ix < ox; ix++) {
					ix1 = ix1buf[ix];
					// Right margin mixes the ix1buf column of rows y1 and y1 + 1.
					targetPixels[offset++] = blendTwoArgb(remInvY1, sourcePixels[iyrow + ix1], v3, sourcePixels[iyrow2 + ix1]);
				}
			}

		}
		// Return the three tables to the shared pools once the band is finished.
		intArrayPool.release(ix1buf);
		doubleArrayPool.release(fractionbuf);
		doubleArrayPool.release(ffactorXinvbuf);
	}

	/**
	 * Same banded split as bilinearIntThreaded, with ByteRowTask running bilinearByteRowRange;
	 * height - size * threads here equals height % threads.
	 */
	private static void bilinearByteThreaded(byte[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, byte[] targetPixels, Dimension targetSize, final Rectangle targetRect) {
		final int numThreads = RenderingExecutors.getThreadCount();
		if (numThreads == 1) {
			bilinearByteAllRows(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect);
		} else {
			final ExecutorService pool = RenderingExecutors.getRenderingPool();
			final CountDownLatch doneSignal = new CountDownLatch(numThreads);
			int partitionSize = targetRect.height / numThreads;
			int remainder = targetRect.height - partitionSize * numThreads;
			int startRow = 0;
			// Example: 7 rows on 3 threads give size 2 and remainder 1, so the bands are [0, 3),
			// [3, 5) and [5, 7).
			int endRow = startRow + partitionSize + remainder;
			final Runnable[] activeTasks = new Runnable[numThreads];
			for (int i = 0; i < numThreads; i++) {
				if (i > 0) {
					startRow = endRow;
					endRow = startRow + partitionSize;
				}

				ByteRowTask task;

				task = new ByteRowTask(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, startRow, endRow, doneSignal);

				activeTasks[i] = task;
				pool.execute(task);
			}
			try {
				doneSignal.await();

			} catch (InterruptedException e) {
				// Wait out the remaining bands before restoring the interrupt status, because they
				// are still writing into targetPixels.
				awaitAll(doneSignal);
				Thread.currentThread().interrupt();
			}
		}
	}

	static void bilinearByteAllRows(byte[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, byte[] targetPixels, Dimension targetSize, final Rectangle targetRect) {
		bilinearByteRowRange(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, 0, targetRect.height);
	}

	/**
	 * 8-bit version of bilinearIntRowRange with the same column tables, skip bounds and three row
	 * cases; each blend works on unsigned values (& 0xFF) and truncates to a byte instead of using
	 * the ARGB helpers.
	 */
	static void bilinearByteRowRange(final byte[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] targetPixels, final Dimension targetSize,
			final Rectangle targetRect, final int startRow, final int endRow) {
		// Bilinear interpolation of the target rows [startRow, endRow), using pooled buffers
		final int ox = targetRect.width;
		final int oy = targetRect.height;
		// early detection of impossible sizes
		if (ox == 0 || oy == 0)
			return;

		// src offset & footprint
		final double absx = sourceRect.x;
		final double absy = sourceRect.y;
		final int iw = sourceSize.width;
		final int ow = targetSize.width;
		final int ih = sourceSize.height;

		final double dx = sourceRect.width / ox;
		final double dy = sourceRect.height / oy;
		final double fx = 0.5 * dx; // fraction 0.5
		final double fy = 0.5 * dy;
		final double minx = absx + fx - 0.5;
		final double miny = absy + fy - 0.5;
		// precalculate horizontal factors
		final int ix1buf[] = intArrayPool.getIntArray(ox);
		final double fractionbuf[] = doubleArrayPool.getDoubleArray(ox);
		final double ffactorXinvbuf[] = doubleArrayPool.getDoubleArray(ox);
		int offset;
		final int skipMin, skipMax;
		{
			int skipMin0 = 0, skipMax0 = ox;
			boolean analyzeSkipMin = true;
			for (int ix = 0; ix < ox; ix++) {
				double x1 = ix * dx + minx;

				int i2 = (int) x1;
				if (x1 < 0)
					i2--;

				// Weight of the right neighbour; with the -1 adjustment above it lies in [0, 1)
				// for positions in (-1, 0).
				fractionbuf[ix] = x1 - i2;
				ffactorXinvbuf[ix] = 1 - fractionbuf[ix];
				ix1buf[ix] = i2;
				if (analyzeSkipMin && i2 != -1) {
					skipMin0 = ix;
					analyzeSkipMin = false;
				}
				if (skipMax0 == ox && i2 == iw - 1)
					skipMax0 = ix;
			}
			skipMin = skipMin0;
			skipMax = skipMax0;
		}
		for (int i = startRow; i < endRow; i++) {
			offset = targetRect.x + targetRect.y * ow + i * ow;
			double y = i * dy + miny;
			int y1;
			if (y < 0)
				y1 = (int) y - 1;
			else
				y1 = (int) y;

			final double v3 = y - y1;
			final int iyrow = y1 * iw;
			final int iyrow2 = iyrow + iw;

			if (y1 == -1) {
				final double remInvY1 = 1 - v3;
				final int idx2n = iyrow + iw;
				for (int ix = 0; ix < skipMin; ix++) {
					// Top margin copies row 0, column 0.
					targetPixels[offset++] = (byte) (sourcePixels[idx2n] & 0xFF);
				}
				for (int ix = skipMin, ix1, idx1n1, idx1n2; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					idx1n1 = idx2n + ix1;
					idx1n2 = idx1n1 + 1;

					// Horizontal blend within row 0. Example: weights 0.75 and 0.25 on 100 and 200
					// give 75 + 50 = 125.
					targetPixels[offset++] = (byte) (int) (ffactorXinvbuf[ix] * (sourcePixels[idx1n1] & 0xFF) + fractionbuf[ix] * (sourcePixels[idx1n2] & 0xFF));
				}

				for (int ix = skipMax; ix < ox; ix++) {
					targetPixels[offset++] = (byte) (sourcePixels[idx2n + ix1buf[ix]] & 0xFF);
				}

			}
			// If the bottom line is reached
			else if (y1 == ih - 1) {
				final double remInvY1 = 1 - v3;
				// iyrow + 0 is the first pixel of the last source row, used by the left margin.
				final int idx1n = iyrow + 0;
				for (int ix = 0; ix < skipMin; ix++) {
					targetPixels[offset++] = (byte) (sourcePixels[idx1n] & 0xFF);
				}

				for (int ix = skipMin, ix1, idx1, idx2; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					idx1 = iyrow + ix1;
					idx2 = iyrow + (ix1 + 1);
					targetPixels[offset++] = (byte) (int) (ffactorXinvbuf[ix] * (sourcePixels[idx1] & 0xFF) + fractionbuf[ix] * (sourcePixels[idx2] & 0xFF));
				}
				for (int ix = skipMax; ix < ox; ix++) {
					targetPixels[offset++] = (byte) (sourcePixels[idx1n + ix1buf[ix]] & 0xFF);
				}
			} else
			// Full bilinear interpolation
			{
				final double remInvY1 = 1 - v3;
				for (int ix = 0; ix < skipMin; ix++) {
					// Left margin blends column 0 of rows y1 and y1 + 1 vertically.
					targetPixels[offset++] = (byte) (int) (remInvY1 * (sourcePixels[iyrow] & 0xFF) + v3 * (sourcePixels[iyrow2] & 0xFF));
				}
				for (int ix = skipMin, ix1, idx1, idx2, idx1n, idx2n; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					final int b1 = iyrow + ix1;
					var b2 = iyrow2 + ix1;
					final int b3 = iyrow + ix1 + 1;
					var b4 = iyrow2 + ix1 + 1;
					idx1 = b1;
					idx2 = b2;
					idx1n = b3;
					idx2n = b4;
					// Vertical mixes in columns ix1 and ix1 + 1, then combined by the horizontal
					// weights from the tables.
					targetPixels[offset++] = (byte) (int) (ffactorXinvbuf[ix] * (remInvY1 * (sourcePixels[idx1] & 0xFF) + v3 * (sourcePixels[idx2] & 0xFF)) + fractionbuf[ix]
							* (remInvY1 * (sourcePixels[idx1n] & 0xFF) + v3 * (sourcePixels[idx2n] & 0xFF)));
				}
				for (int ix = skipMax, ix1; ix < ox; ix++) {
					ix1 = ix1buf[ix];
					targetPixels[offset++] = (byte) (int) (remInvY1 * (sourcePixels[iyrow + ix1] & 0xFF) + v3 * (sourcePixels[iyrow2 + ix1] & 0xFF));
				}
			}

		}
		// Return the tables to the pools after the last row of the band.
		intArrayPool.release(ix1buf);
		doubleArrayPool.release(fractionbuf);
		doubleArrayPool.release(ffactorXinvbuf);
	}

	/**
	 * 16-bit version of the banded split, using ShortRowTask and bilinearShortRowRange; with one
	 * rendering thread all rows run on the caller's thread.
	 */
	private static void bilinearShortThreaded(short[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, short[] targetPixels, Dimension targetSize, final Rectangle targetRect) {
		final int numThreads = RenderingExecutors.getThreadCount();
		if (numThreads == 1) {
			bilinearShortAllRows(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect);
		} else {
			final ExecutorService pool = RenderingExecutors.getRenderingPool();
			final CountDownLatch doneSignal = new CountDownLatch(numThreads);
			int partitionSize = targetRect.height / numThreads;
			int remainder = targetRect.height - partitionSize * numThreads;
			int startRow = 0;
			// First band takes partitionSize + remainder rows, the rest partitionSize each, ending
			// exactly at targetRect.height.
			int endRow = startRow + partitionSize + remainder;
			final Runnable[] activeTasks = new Runnable[numThreads];
			for (int i = 0; i < numThreads; i++) {
				if (i > 0) {
					startRow = endRow;
					endRow = startRow + partitionSize;
				}

				ShortRowTask task;

				task = new ShortRowTask(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, startRow, endRow, doneSignal);

				activeTasks[i] = task;
				pool.execute(task);
			}
			try {
				doneSignal.await();

			} catch (InterruptedException e) {
				// Keep waiting for the bands still writing into targetPixels, then restore the
				// interrupt status.
				awaitAll(doneSignal);
				Thread.currentThread().interrupt();
			}
		}
	}

	static void bilinearShortAllRows(short[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, short[] targetPixels, Dimension targetSize, final Rectangle targetRect) {
		bilinearShortRowRange(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, 0, targetRect.height);
	}

	/**
	 * 16-bit version of bilinearByteRowRange; samples are read unsigned through & 0xFFFF and
	 * results narrowed to short.
	 */
	static void bilinearShortRowRange(final short[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] targetPixels, final Dimension targetSize,
			final Rectangle targetRect, final int startRow, final int endRow) {
		// Bilinear interpolation of the target rows [startRow, endRow), using pooled buffers
		final int ox = targetRect.width;
		final int oy = targetRect.height;
		// early detection of impossible sizes
		if (ox == 0 || oy == 0)
			return;

		// src offset & footprint
		final double absx = sourceRect.x;
		final double absy = sourceRect.y;
		final int iw = sourceSize.width;
		final int ow = targetSize.width;
		final int ih = sourceSize.height;

		final double dx = sourceRect.width / ox;
		final double dy = sourceRect.height / oy;
		final double fx = 0.5 * dx; // fraction 0.5
		final double fy = 0.5 * dy;
		final double minx = absx + fx - 0.5;
		final double miny = absy + fy - 0.5;
		// precalculate horizontal factors
		final int ix1buf[] = intArrayPool.getIntArray(ox);
		final double fractionbuf[] = doubleArrayPool.getDoubleArray(ox);
		final double ffactorXinvbuf[] = doubleArrayPool.getDoubleArray(ox);
		int offset;
		final int skipMin, skipMax;
		{
			int skipMin0 = 0, skipMax0 = ox;
			boolean analyzeSkipMin = true;
			for (int ix = 0; ix < ox; ix++) {
				double x1 = ix * dx + minx;

				int i2 = (int) x1;
				if (x1 < 0)
					i2--;

				fractionbuf[ix] = x1 - i2;
				ffactorXinvbuf[ix] = 1 - fractionbuf[ix];
				ix1buf[ix] = i2;
				if (analyzeSkipMin && i2 != -1) {
					skipMin0 = ix;
					analyzeSkipMin = false;
				}
				if (skipMax0 == ox && i2 == iw - 1)
					skipMax0 = ix;
			}
			skipMin = skipMin0;
			skipMax = skipMax0;
		}
		for (int i = startRow; i < endRow; i++) {
			offset = targetRect.x + targetRect.y * ow + i * ow;
			double y = i * dy + miny;
			int y1;
			if (y < 0)
				y1 = (int) y - 1;
			else
				y1 = (int) y;

			final double v3 = y - y1;
			final int iyrow = y1 * iw;
			final int iyrow2 = iyrow + iw;

			// Above the first source row: only row 0 is read, idx2n being its start.
			if (y1 == -1) {
				final double remInvY1 = 1 - v3;
				final int idx2n = iyrow + iw;
				for (int ix = 0; ix < skipMin; ix++) {
					targetPixels[offset++] = (short) (sourcePixels[idx2n] & 0xFFFF);
				}
				for (int ix = skipMin, ix1, idx1n1, idx1n2; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					idx1n1 = idx2n + ix1;
					idx1n2 = idx1n1 + 1;

					targetPixels[offset++] = (short) (int) (ffactorXinvbuf[ix] * (sourcePixels[idx1n1] & 0xFFFF) + fractionbuf[ix] * (sourcePixels[idx1n2] & 0xFFFF));
				}

				for (int ix = skipMax; ix < ox; ix++) {
					targetPixels[offset++] = (short) (sourcePixels[idx2n + ix1buf[ix]] & 0xFFFF);
				}

			}
			// If the bottom line is reached
			else if (y1 == ih - 1) {
				final double remInvY1 = 1 - v3;
				final int idx1n = iyrow + 0;
				for (int ix = 0; ix < skipMin; ix++) {
					targetPixels[offset++] = (short) (sourcePixels[idx1n] & 0xFFFF);
				}

				for (int ix = skipMin, ix1, idx1, idx2; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					idx1 = iyrow + ix1;
					idx2 = iyrow + (ix1 + 1);
					targetPixels[offset++] = (short) (int) (ffactorXinvbuf[ix] * (sourcePixels[idx1] & 0xFFFF) + fractionbuf[ix] * (sourcePixels[idx2] & 0xFFFF));
				}
				for (int ix = skipMax; ix < ox; ix++) {
					targetPixels[offset++] = (short) (sourcePixels[idx1n + ix1buf[ix]] & 0xFFFF);
				}
			} else
			// Full bilinear interpolation
			{
				// Interior rows use both rows y1 and y1 + 1.
				final double remInvY1 = 1 - v3;
				for (int ix = 0; ix < skipMin; ix++) {
					targetPixels[offset++] = (short) (int) (remInvY1 * (sourcePixels[iyrow] & 0xFFFF) + v3 * (sourcePixels[iyrow2] & 0xFFFF));
				}
				for (int ix = skipMin, ix1, idx1, idx2, idx1n, idx2n; ix < skipMax; ix++) {
					ix1 = ix1buf[ix];
					final int b1 = iyrow + ix1;
					var b2 = iyrow2 + ix1;
					final int b3 = iyrow + ix1 + 1;
					var b4 = iyrow2 + ix1 + 1;
					idx1 = b1;
					idx2 = b2;
					idx1n = b3;
					idx2n = b4;
					targetPixels[offset++] = (short) (int) (ffactorXinvbuf[ix] * (remInvY1 * (sourcePixels[idx1] & 0xFFFF) + v3 * (sourcePixels[idx2] & 0xFFFF)) + fractionbuf[ix]
							* (remInvY1 * (sourcePixels[idx1n] & 0xFFFF) + v3 * (sourcePixels[idx2n] & 0xFFFF)));
				}
				for (int ix = skipMax, ix1; ix < ox; ix++) {
					ix1 = ix1buf[ix];
					targetPixels[offset++] = (short) (int) (remInvY1 * (sourcePixels[iyrow + ix1] & 0xFFFF) + v3 * (sourcePixels[iyrow2 + ix1] & 0xFFFF));
				}
			}

		}
		// Release the tables after the band is finished.
		intArrayPool.release(ix1buf);
		doubleArrayPool.release(fractionbuf);
		doubleArrayPool.release(ffactorXinvbuf);
	}

	/**
	 * Threaded nearest neighbour for bytes: the column map is computed once here and handed to
	 * every ByteConversionTask together with the latch, a thread name and one row band; with one
	 * rendering thread the serial version runs instead.
	 */
	static void nearestNeighborByte(final byte[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final int numThreads = RenderingExecutors.getThreadCount();
		if (numThreads == 1) {
			nearestNeighborByteSerial(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect);
		} else {
			final ExecutorService pool = RenderingExecutors.getRenderingPool();
			final int ox = targetRect.width;
			final int oy = targetRect.height;

			double dx = sourceRect.width / ox;
			double fx = 0.5 * dx; // fraction 0.5
			fx += sourceRect.x;
			int[] oversampleOX = intArrayPool.getIntArray(ox);
			for (int ix = 0; ix < ox; ix++) {
				// Source column for target column ix is the truncated centre position (int) (ix *
				// dx + dx / 2 + sourceRect.x). Example: dx 2 and x 0 give 1, 3, 5; dx 0.5 gives 0,
				// 0, 1, 1.
				int ix1 = (int) (ix * dx + fx);
				oversampleOX[ix] = ix1;
			}

			final CountDownLatch doneSignal = new CountDownLatch(numThreads);
			int partitionSize = oy / numThreads;
			int remainder = oy - partitionSize * numThreads;
			int startRow = 0;
			// Same banded split as the bilinear threaded methods: the first band also takes the
			// remainder rows.
			int endRow = startRow + partitionSize + remainder;
			final Runnable[] activeTasks = new Runnable[numThreads];
			for (int i = 0; i < numThreads; i++) {
				if (i > 0) {
					startRow = endRow;
					endRow = startRow + partitionSize;
				}

				ByteConversionTask task;

				task = new ByteConversionTask(doneSignal, "NearestNeighborByteTask thread no. " + i, sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, oversampleOX, startRow,
						endRow);

				activeTasks[i] = task;
				pool.execute(task);
			}
			try {
				doneSignal.await();

			} catch (InterruptedException e) {
				// On interrupt, keep waiting for the bands before the map is released below, then
				// restore the interrupt status.
				awaitAll(doneSignal);
				Thread.currentThread().interrupt();
			} finally {
				// The map goes back to the pool in finally, after the wait has ended.
				intArrayPool.release(oversampleOX);
			}
		}
	}

	/**
	 * Fills target rows [startRow, endRow) of targetRect from a precomputed column map; here ow is
	 * the source width (row stride of sourcePixels) and ox the target width (row stride of
	 * targetPixels).
	 */
	static void nearestNeighborByteRows(final byte[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] targetPixels, final Dimension targetSize, final Rectangle targetRect,
			int[] oversampleOX, int startRow, int endRow) {
		final int ow = sourceSize.width;
		final int ox = targetSize.width;
		final int udimx0 = targetRect.x;
		final int udimy0 = targetRect.y;
		final int udimw = targetRect.width;
		final int udimh = targetRect.height;
		double dy = sourceRect.height / udimh;
		double fy = 0.5 * dy; // fraction 0.5
		fy += sourceRect.y;

		for (int idy = startRow; idy < endRow; idy++) {
			int targetRow = idy + udimy0;
			int indextC = targetRow * ox + udimx0;
			// Source row is the truncated centre position (int) (idy * dy + dy / 2 +
			// sourceRect.y), multiplied by the source width to give that row's start.
			int y1 = (int) (idy * dy + fy) * ow;
			int ixa = 0;
			for (; ixa < udimw; ixa++) {
				// oversampleOX must hold at least targetRect.width entries built for the same
				// sourceRect and targetRect width.
				targetPixels[ixa + indextC] = (byte) (sourcePixels[oversampleOX[ixa] + y1] & 0xFF);
			}
		}
	}

	/**
	 * 16-bit version of nearestNeighborByte, using ShortConversionTask and a column map shared by
	 * all bands; one rendering thread falls back to nearestNeighborShortSerial.
	 */
	static void nearestNeighborShort(final short[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final int threads = RenderingExecutors.getThreadCount();
		if (threads == 1) {
			nearestNeighborShortSerial(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect);
		} else {
			final ExecutorService pool = RenderingExecutors.getRenderingPool();
			final int ox = targetRect.width;
			final int oy = targetRect.height;

			final double dx = sourceRect.width / ox;
			double fx = 0.5 * dx; // fraction 0.5
			fx += sourceRect.x;
			int[] mapX = intArrayPool.getIntArray(ox);
			for (int ix = 0; ix < ox; ix++) {
				int ix1 = (int) (ix * dx + fx);
				mapX[ix] = ix1;
			}
			// Latch counts one per task; the wait below ends only when every task has counted
			// down.
			final CountDownLatch doneSignal = new CountDownLatch(threads);
			int partitionSize = oy / threads;
			int rem = oy - partitionSize * threads;
			int startIndex = 0;
			int endIndex = startIndex + partitionSize + rem;
			final Runnable[] activeTasks = new Runnable[threads];
			for (int i = 0; i < threads; i++) {
				if (i > 0) {
					startIndex = endIndex;
					endIndex = startIndex + partitionSize;
				}

				ShortConversionTask task;

				task = new ShortConversionTask(doneSignal, "NearestNeighborShortTask thread no. " + i, sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, mapX, startIndex,
						endIndex);

				activeTasks[i] = task;
				pool.execute(task);
			}
			try {
				doneSignal.await();

			} catch (InterruptedException e) {
				awaitAll(doneSignal);
				Thread.currentThread().interrupt();
			} finally {
				// Return the shared map after the wait has ended.
				intArrayPool.release(mapX);
			}
		}
	}

	/**
	 * 16-bit version of nearestNeighborByteRows: fills rows [startRow, endRow) of targetRect from
	 * mapX, with ow the source row stride and ox the target row stride.
	 */
	static void nearestNeighborShortRows(final short[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] targetPixels, final Dimension targetSize, final Rectangle targetRect,
			int[] mapX, int startRow, int endRow) {

		final int ow = sourceSize.width;
		final int ox = targetSize.width;
		int udimx0 = targetRect.x;
		int udimy0 = targetRect.y;
		int udimw = targetRect.width;
		int udimh = targetRect.height;
		double dy = sourceRect.height / udimh;
		double fy = 0.5 * dy; // fraction 0.5
		fy += sourceRect.y;

		for (int idy = startRow; idy < endRow; idy++) {
			int targetRow = idy + udimy0;
			int indextC = targetRow * ox + udimx0;
			// Truncated centre position of target row idy, times the source width.
			int y1 = (int) (idy * dy + fy) * ow;
			int ixa = 0;
			for (; ixa < udimw; ixa++) {
				targetPixels[ixa + indextC] = (short) (sourcePixels[mapX[ixa] + y1] & 0xFFFF);
			}
		}
	}

	/**
	 * Packed-int version of the threaded nearest neighbour with IntConversionTask; one rendering
	 * thread falls back to nearestNeighborIntSerial.
	 */
	static void nearestNeighborInt(final int[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final int[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {

		final int numThreads = RenderingExecutors.getThreadCount();

		if (numThreads == 1) {
			nearestNeighborIntSerial(sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect);
		} else {
			final ExecutorService pool = RenderingExecutors.getRenderingPool();
			final int ox = targetRect.width;
			final int oy = targetRect.height;

			final double dx = sourceRect.width / ox;
			double fx = 0.5 * dx; // fraction 0.5
			fx += sourceRect.x;
			int[] mapX = intArrayPool.getIntArray(ox);
			for (int ix = 0; ix < ox; ix++) {
				// Truncated centre position of target column ix in source coordinates.
				int ix1 = (int) (ix * dx + fx);
				mapX[ix] = ix1;
			}

			final CountDownLatch doneSignal = new CountDownLatch(numThreads);
			int partitionSize = oy / numThreads;
			int remainder = oy - partitionSize * numThreads;
			int startRow = 0;
			int endRow = startRow + partitionSize + remainder;
			final Runnable[] activeTasks = new Runnable[numThreads];
			for (int i = 0; i < numThreads; i++) {
				if (i > 0) {
					startRow = endRow;
					endRow = startRow + partitionSize;
				}

				IntConversionTask task;

				task = new IntConversionTask(doneSignal, "NearestNeighborIntTask thread no. " + i, sourcePixels, sourceSize, sourceRect, targetPixels, targetSize, targetRect, mapX, startRow, endRow);

				activeTasks[i] = task;
				pool.execute(task);
			}
			try {
				doneSignal.await();

			} catch (InterruptedException e) {
				awaitAll(doneSignal);
				Thread.currentThread().interrupt();
			} finally {
				// Return the shared map after the wait has ended.
				intArrayPool.release(mapX);
			}
		}
	}

	/**
	 * Int version of nearestNeighborByteRows: copies whole pixels, with ow the source row stride
	 * and ox the target row stride.
	 */
	static void nearestNeighborIntRows(final int[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, int[] targetPixels, final Dimension targetSize, final Rectangle targetRect,
			int[] oversampleOX, int startRow, int endRow) {
		final int ow = sourceSize.width;
		final int ox = targetSize.width;
		final int udimx0 = targetRect.x;
		final int udimy0 = targetRect.y;
		final int udimw = targetRect.width;
		final int udimh = targetRect.height;
		double dy = sourceRect.height / udimh;
		double fy = 0.5 * dy; // fraction 0.5
		fy += sourceRect.y;

		for (int idy = startRow; idy < endRow; idy++) {
			final int targetRow = idy + udimy0;
			final int indextC = targetRow * ox + udimx0;
			final int y1 = (int) (idy * dy + fy) * ow;
			int ixa = 0;
			for (; ixa < udimw; ixa++) {
				targetPixels[ixa + indextC] = sourcePixels[oversampleOX[ixa] + y1];
			}
		}
	}

	/**
	 * Single-thread nearest neighbour: builds the column map in a pooled buffer, then walks every
	 * targetRect row, reading one source row per target row. Example: sourceRect height 10 at y 0
	 * into 5 rows gives dy 2 and source rows 1, 3, 5, 7, 9.
	 */
	static void nearestNeighborShortSerial(final short[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final int iw = sourceSize.width;
		final int ow = targetSize.width;
		final int udimx0 = targetRect.x;
		final int udimy0 = targetRect.y;
		final int udimw = targetRect.width;
		final int udimh = targetRect.height;

		final double dx = sourceRect.width / udimw;
		final double dy = sourceRect.height / udimh;

		double fx = 0.5 * dx; // fraction 0.5
		double fy = 0.5 * dy; // fraction 0.5
		fx += sourceRect.x;
		fy += sourceRect.y;
		int[] mapX = intArrayPool.getIntArray(udimw);
		int ix = 0;
		// One truncated centre position per target column, reused for every row.
		for (; ix < udimw; ix++) {
			int ix1 = (int) (ix * dx + fx);
			mapX[ix] = ix1;
		}
		for (int idy = 0; idy < udimh; idy++) {
			int targetRow = idy + udimy0;
			// Target row start: targetRect.x + (idy + targetRect.y) * targetSize.width.
			int indextC = targetRow * ow + udimx0;
			int y1 = (int) (idy * dy + fy) * iw;
			int ixa = 0;
			for (; ixa < udimw; ixa++) {
				targetPixels[ixa + indextC] = (short) (sourcePixels[mapX[ixa] + y1] & 0xFFFF);
			}
		}
		// Return the map once all rows are written.
		intArrayPool.release(mapX);
	}

	/**
	 * 8-bit version of nearestNeighborShortSerial; samples pass through & 0xFF and are stored back
	 * as bytes.
	 */
	static void nearestNeighborByteSerial(final byte[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final int iw = sourceSize.width;
		final int ow = targetSize.width;
		final int udimx0 = targetRect.x;
		final int udimy0 = targetRect.y;
		final int udimw = targetRect.width;
		final int udimh = targetRect.height;

		final double dx = sourceRect.width / udimw;
		final double dy = sourceRect.height / udimh;

		double fx = 0.5 * dx; // fraction 0.5
		double fy = 0.5 * dy; // fraction 0.5
		fx += sourceRect.x;
		fy += sourceRect.y;
		int[] mapX = intArrayPool.getIntArray(udimw);
		int ix = 0;
		for (; ix < udimw; ix++) {
			int ix1 = (int) (ix * dx + fx);
			mapX[ix] = ix1;
		}
		for (int idy = 0; idy < udimh; idy++) {
			int targetRow = idy + udimy0;
			int indextC = targetRow * ow + udimx0;
			// Source row start for target row idy: truncated centre position times the source
			// width.
			int y1 = (int) (idy * dy + fy) * iw;
			int ixa = 0;
			for (; ixa < udimw; ixa++) {
				targetPixels[ixa + indextC] = (byte) (sourcePixels[mapX[ixa] + y1] & 0xFF);
			}
		}
		intArrayPool.release(mapX);
	}

	/**
	 * Packed-int version of the serial nearest neighbour; pixels are copied whole, alpha included.
	 */
	static void nearestNeighborIntSerial(final int[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, int[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final int iw = sourceSize.width;
		final int ow = targetSize.width;
		final int udimx0 = targetRect.x;
		final int udimy0 = targetRect.y;
		final int udimw = targetRect.width;
		final int udimh = targetRect.height;

		final double dx = sourceRect.width / udimw;
		final double dy = sourceRect.height / udimh;

		double fx = 0.5 * dx; // fraction 0.5
		double fy = 0.5 * dy; // fraction 0.5
		fx += sourceRect.x;
		fy += sourceRect.y;
		int[] mapX = intArrayPool.getIntArray(udimw);
		int ix = 0;
		for (; ix < udimw; ix++) {
			int ix1 = (int) (ix * dx + fx);
			mapX[ix] = ix1;
		}
		for (int idy = 0; idy < udimh; idy++) {

			int targetRow = idy + udimy0;
			int indextC = targetRow * ow + udimx0;
			// Truncated centre position of the row, times the source width.
			int y1 = (int) (idy * dy + fy) * iw;
			int ixa = 0;
			for (; ixa < udimw; ixa++) {
				targetPixels[ixa + indextC] = sourcePixels[mapX[ixa] + y1];
			}
		}
		intArrayPool.release(mapX);
	}

	/**
	 * Per-pixel nearest neighbour with no pooled map: the -0.5 in globalStart and the +0.5 added
	 * below cancel, so the index is mathematically the same truncated centre position as in the
	 * serial version, computed afresh for every pixel.
	 */
	static void nearestNeighborByteDirect(final byte[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final double scaleX = sourceRect.width / (double) targetRect.width;
		final double rightOversampled = 0.5 * scaleX; // fraction 0.5
		final double scaleY = sourceRect.height / (double) targetRect.height;
		final double bottomOversampled = 0.5 * scaleY;
		final double globalStartX = sourceRect.x + rightOversampled - 0.5;
		final double globalStartY = sourceRect.y + bottomOversampled - 0.5;

		for (int row = 0; row < targetRect.height; row++) {
			// Source row start, computed once per target row.
			final int sy1 = (int) (row * scaleY + globalStartY + 0.5) * sourceSize.width;

			// Target row start: (row + targetRect.y) * targetSize.width + targetRect.x.
			final int idx0 = (row + targetRect.y) * targetSize.width + targetRect.x;
			for (int x2 = 0; x2 < targetRect.width; x2++) {
				final double startX = x2 * scaleX + globalStartX;
				// Adding 0.5 undoes the -0.5 in globalStartX before truncating.
				final int sx1 = (int) (startX + 0.5);
				final int idx1n = sx1 + sy1;
				targetPixels[x2 + idx0] = (byte) (sourcePixels[idx1n] & 0xFF);
			}
		}
	}

	/**
	 * 16-bit version of nearestNeighborByteDirect; samples pass through & 0xFFFF.
	 */
	static void nearestNeighborShortDirect(final short[] sourcePixels, Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {

		final double scaleX = sourceRect.width / (double) targetRect.width;
		final double rightOversampled = 0.5 * scaleX; // fraction 0.5
		final double scaleY = sourceRect.height / (double) targetRect.height;
		final double bottomOversampled = 0.5 * scaleY;
		final double globalStartX = sourceRect.x + rightOversampled - 0.5;
		final double globalStartY = sourceRect.y + bottomOversampled - 0.5;

		for (int row = 0; row < targetRect.height; row++) {
			// Source row start for this target row, from the truncated centre position.
			final int sy1 = (int) (row * scaleY + globalStartY + 0.5) * sourceSize.width;

			final int idx0 = (row + targetRect.y) * targetSize.width + targetRect.x;
			for (int x2 = 0; x2 < targetRect.width; x2++) {
				final double startX = x2 * scaleX + globalStartX;
				final int sx1 = (int) (startX + 0.5);
				final int idx1n = sx1 + sy1;
				targetPixels[x2 + idx0] = (short) (sourcePixels[idx1n] & 0xFFFF);
			}
		}
	}

	/**
	 * Packed-int version of nearestNeighborByteDirect; whole pixels are copied.
	 */
	static void nearestNeighborIntDirect(final int[] sourcePixels, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final int[] targetPixels, final Dimension targetSize, final Rectangle targetRect) {
		final double scaleX = sourceRect.width / (double) targetRect.width;
		final double rightOversampled = 0.5 * scaleX; // fraction 0.5
		final double scaleY = sourceRect.height / (double) targetRect.height;
		final double bottomOversampled = 0.5 * scaleY;
		final double globalStartX = sourceRect.x + rightOversampled - 0.5;
		final double globalStartY = sourceRect.y + bottomOversampled - 0.5;

		for (int row = 0; row < targetRect.height; row++) {
			final int sy1 = (int) (row * scaleY + globalStartY + 0.5) * sourceSize.width;

			final int idx0 = (row + targetRect.y) * targetSize.width + targetRect.x;
			for (int x2 = 0; x2 < targetRect.width; x2++) {
				final double startX = x2 * scaleX + globalStartX;
				// Truncated centre position of the column; the 0.5 cancels the -0.5 in
				// globalStartX.
				final int sx1 = (int) (startX + 0.5);
				final int idx1n = sx1 + sy1;
				targetPixels[x2 + idx0] = sourcePixels[idx1n];
			}
		}
	}

}
