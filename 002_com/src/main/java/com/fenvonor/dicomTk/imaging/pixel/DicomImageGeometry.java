/*
 * Mirrors and quarter-turns DICOM pixel data, and moves the displayed region's two corner points
 * to match. The display helpers change the corners in place, in image pixel units, and scale
 * extents by the pixel aspect ratios so that squaring works on physical size. The pixel helpers
 * branch on the concrete PixelData subtype: single-array data is rebuilt into a new array and
 * installed with setPixelData, and multi-frame data is rewritten frame by frame with getFrame and
 * setFrameData. Short data is instead handed to DicomImageGeometryOrienter tasks on the shared
 * static pool, which are joined before their results are stored. Direction 1 selects a horizontal
 * mirror or a clockwise turn, and 0 selects a vertical mirror or a counterclockwise turn; the
 * *Frame variants handle one frame and write the result back in place.
 */
package com.fenvonor.dicomTk.imaging.pixel;

import com.fenvonor.tools.lang.thread.NamedNumberedThreadFactory;
import com.fenvonor.tools.system.SystemProperties;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * <p>
 * This class provides means to flip and/or rotate a DICOM image, both its pixel
 * data and its displayed region given by the top left and bottom right hand
 * corners.
 * </p>
 * <p>
 * Short pixel data is processed frame by frame in a shared thread pool.
 * </p>
 */
public final class DicomImageGeometry {

	private static ThreadFactory threadFactory = new NamedNumberedThreadFactory("dicomImageGeometryThread", "dicomImageGeometryThread");

	/**
	 * The pool is static, so every call and every concurrent caller shares it. Its fixed size is
	 * the count returned by SystemProperties.winOS_getNumberOfProcessors(). Static fields
	 * initialise in declaration order, so threadFactory already exists here. Only the short-typed
	 * branches of flipImage and rotateImage submit work to it.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(SystemProperties.winOS_getNumberOfProcessors(), threadFactory);

	/**
	 * Not instantiable; all members are static.
	 */
	private DicomImageGeometry() {
	}

	/**
	 * Makes a rectangle a square by shrinking the longer dimension (side) around
	 * its center. If the rectangle covers the whole image it is reset to the image
	 * bounds.
	 */
	public static final void cubelize(Point2D.Double tlhc, Point2D.Double brhc, int width, int height, double pixAspectRatX, double pixAspectRatY) {
		// A region touching or passing all four image edges is snapped to exactly
		// (0,0)-(width,height) and not squared, so a full view keeps the image's own shape.
		if (tlhc.x <= 0. && brhc.x >= width && tlhc.y <= 0. && brhc.y >= height) {
			tlhc.x = 0.;
			tlhc.y = 0.;
			brhc.x = (double) width;
			brhc.y = (double) height;
		} else {
			// Extents are turned into physical size with the aspect ratios, so the result is
			// square on screen rather than in pixel count. Example with both ratios 1: tlhc (0,0),
			// brhc (100,50) gives dWidth 100, dHeight 50 and diff 50. tlhc.x then moves by 25 to
			// 25 and brhc.x becomes 75, giving a centred 50 by 50 region.
			double dHeight = brhc.y - tlhc.y;
			double dWidth = brhc.x - tlhc.x;

			dHeight *= pixAspectRatY;
			dWidth *= pixAspectRatX;

			double diff = dWidth - dHeight;
			if (diff < 0.)
				diff = -diff;

			// The shift and the new length are divided by that axis's ratio to convert back from
			// physical units to pixels. Equal extents match neither branch and leave the corners
			// unchanged.
			if (dWidth > dHeight) {
				tlhc.x += (diff / 2.) / pixAspectRatX;

				brhc.x = tlhc.x + dHeight / pixAspectRatX;
			} else if (dWidth < dHeight) {
				tlhc.y += (diff / 2.) / pixAspectRatY;

				brhc.y = tlhc.y + dWidth / pixAspectRatY;
			}
		}
	}

	/**
	 * Flips the displayed region. direction = 0 mirrors the y coordinates,
	 * direction = 1 mirrors the x coordinates. Any other value leaves the region
	 * unchanged.
	 */
	public static final void flipDisplay(int width, int height, Point2D.Double tlhc, Point2D.Double brhc, int direction) {
		// Both corners are captured before either is written; without the clones, brhc.x would be
		// computed from the already changed tlhc.x. Example with width 100: the x range 10..40
		// becomes 60..90, so the region keeps its size and tlhc stays the smaller corner. Null
		// corners are ignored.
		if (direction == 1) {
			if (tlhc != null && brhc != null) {
				Point2D.Double oldTLHC = (Point2D.Double) tlhc.clone();
				Point2D.Double oldBRHC = (Point2D.Double) brhc.clone();

				tlhc.x = width - oldBRHC.x;
				brhc.x = width - oldTLHC.x;
			}
		} else if (direction == 0) {
			// The same mirror along y: with height 50, the y range 5..20 becomes 30..45.
			if (tlhc != null && brhc != null) {
				Point2D.Double oldTLHC = (Point2D.Double) tlhc.clone();
				Point2D.Double oldBRHC = (Point2D.Double) brhc.clone();

				tlhc.y = height - oldBRHC.y;
				brhc.y = height - oldTLHC.y;
			}
		}
	}

	/**
	 * Rotates the displayed region by 90°. 1 = rotation of the image to the
	 * (screen) right, 0 = rotation of the image to the (screen) left.
	 */
	public static final void rotateDisplay(int width, int height, Point2D.Double tlhc, Point2D.Double brhc, double pixelAspectRatioX, double pixelAspectRatioY,
			int direction) {
		// Both corners must be non-null, since nothing is checked here. The first step squares the
		// region around its centre exactly as cubelize does, but without cubelize's whole-image
		// snap.
		double dWidth = brhc.x - tlhc.x;
		double dHeight = brhc.y - tlhc.y;

		dWidth *= pixelAspectRatioX;
		dHeight *= pixelAspectRatioY;

		double diff = dWidth - dHeight;
		if (diff < 0.)
			diff = -diff;

		if (dWidth > dHeight) {
			tlhc.x += (diff / 2.) / pixelAspectRatioX;

			brhc.x = tlhc.x + dHeight / pixelAspectRatioX;
		} else if (dWidth < dHeight) {
			tlhc.y += (diff / 2.) / pixelAspectRatioY;

			brhc.y = tlhc.y + dWidth / pixelAspectRatioY;
		}

		// These snapshots are needed because each new corner mixes coordinates taken from both old
		// corners.
		Point2D.Double oldTLHC = (Point2D.Double) tlhc.clone();
		Point2D.Double oldBRHC = (Point2D.Double) brhc.clone();

		// Direction 0 maps a point (x, y) to (height - y, x), and direction 1 maps it to (y, width
		// - x). The mirrored coordinate is taken from the opposite corner so that tlhc stays the
		// smaller corner. Any other direction leaves the squared region unrotated.
		if (direction == 0) {
			tlhc.x = height - oldBRHC.y;
			tlhc.y = oldTLHC.x;
			brhc.x = height - oldTLHC.y;
			brhc.y = oldBRHC.x;
		} else if (direction == 1) {
			tlhc.x = oldTLHC.y;
			tlhc.y = width - oldBRHC.x;
			brhc.x = oldBRHC.y;
			brhc.y = width - oldTLHC.x;
		}

		/* Back to square and center */
		if (dWidth > dHeight) {
			tlhc.x -= (diff / 2.) / pixelAspectRatioY;
			brhc.x += (diff / 2.) / pixelAspectRatioY;
		} else if (dWidth < dHeight) {
			tlhc.y -= (diff / 2.) / pixelAspectRatioX;
			brhc.y += (diff / 2.) / pixelAspectRatioX;
		}
	}

	/**
	 * Flip an image about a virtual vertical or horizontal axis.
	 */
	public static final void flipImage(PixelData pixelData, int width, int height, int numberOfFrames, int direction) {
		// Marks frames 0 to numberOfFrames - 1; zero frames gives an empty mask and nothing is
		// processed.
		boolean[] framesToFlip = new boolean[numberOfFrames];
		Arrays.fill(framesToFlip, true);
		flipImage(pixelData, width, height, framesToFlip, direction);
	}

	/**
	 * Flips the frames marked in framesToFlip.
	 */
	public static final void flipImage(PixelData pixelData, int width, int height, boolean[] framesToFlip, int direction) {
		// The pixel count of one frame; it sizes the per-frame buffers in the multi-frame
		// branches.
		int heightTimeswidth = height * width;
		// The branches are tested in order. Any subtype other than the first five reaches the
		// final branch and is cast to PixelDataByte, so it fails there with ClassCastException.
		if (pixelData instanceof PixelDataInt) {

			// The mirror is written into a new array of the same length, which replaces the data
			// through setPixelData once the loops end.
			int[] imageDataInt = ((PixelDataInt) pixelData).getData();
			int[] tempArrayInt = new int[imageDataInt.length];

			if (direction == 1) {
				// In the horizontal mirror, the source row starts at wsy and the destination row
				// ends at wdy, so pixel sx lands at wdy - sx. Example, width 4, row 1: source
				// indices 4,5,6,7 go to 7,6,5,4.
				int widthMinus1 = width - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = widthMinus1 + width * sy;

							for (int sx = 0; sx < width; ++sx)
								tempArrayInt[wdy - sx] = imageDataInt[wsy + sx];
						}
					}
				}

			} else if (direction == 0) {
				// In the vertical mirror, row sy is copied whole to row height - 1 - sy. Example,
				// height 3: row 0 goes to row 2, row 2 goes to row 0, and row 1 stays in place.
				int heightMinus1 = height - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = width * (heightMinus1 - sy);

							for (int sx = 0; sx < width; ++sx) {
								tempArrayInt[wdy + sx] = imageDataInt[wsy + sx];

							}
						}
					}
				}

			}
			pixelData.setPixelData(tempArrayInt);
		} else if (pixelData instanceof PixelDataMultiFrameInt) {
			// For multi-frame ints, each marked frame is fetched with getFrame, mirrored into
			// tempArrayInt and stored back at the same index with setFrameData. Unmarked frames
			// are never read or written.
			int[] imageDataInt = new int[heightTimeswidth];
			int[] tempArrayInt = new int[heightTimeswidth];

			if (direction == 1) {
				int widthMinus1 = width - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						imageDataInt = ((PixelDataMultiFrameInt) pixelData).getFrame(frame);
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = widthMinus1 + width * sy;

							for (int sx = 0; sx < width; ++sx)
								tempArrayInt[wdy - sx] = imageDataInt[wsy + sx];
						}
						((PixelDataMultiFrameInt) pixelData).setFrameData(tempArrayInt, frame);
					}
				}
			} else if (direction == 0) {
				int heightMinus1 = height - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						imageDataInt = ((PixelDataMultiFrameInt) pixelData).getFrame(frame);
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = width * (heightMinus1 - sy);

							for (int sx = 0; sx < width; ++sx) {
								tempArrayInt[wdy + sx] = imageDataInt[wsy + sx];

							}
						}
						((PixelDataMultiFrameInt) pixelData).setFrameData(tempArrayInt, frame);
					}
				}
			}
		} else if (pixelData instanceof PixelDataShort) {
			// Single-array short data is mirrored in parallel, with one DicomImageGeometryOrienter
			// task per marked frame.
			short[] imageDataShort = ((PixelDataShort) pixelData).getData();

			short[] tempArrayShort = new short[imageDataShort.length];

			if (direction == 1 || direction == 0) {

				// Counting the marked frames first sizes the futures array exactly.
				int framesToRotateCounter = 0;
				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true)
						framesToRotateCounter++;
				}

				Future[] futures = new Future[framesToRotateCounter];
				int counterForFrames = 0;
				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {

						// Each task gets its frame index plus the entire source and destination
						// arrays; setToFlip selects mirroring, and direction selects the axis.
						DicomImageGeometryOrienter orienterThread = new DicomImageGeometryOrienter(width, height, frame);
						orienterThread.setDirection(direction);
						orienterThread.setToFlip();
						orienterThread.setImageDataShort(imageDataShort);
						orienterThread.setTempArrayShort(tempArrayShort);

						futures[counterForFrames++] = executor.submit(orienterThread);
					}
				}

				// Blocks until every submitted task has finished before the new array is
				// installed. An interrupted wait or a task exception is caught, and the loop moves
				// on to the next future.
				for (int i = 0; i < framesToRotateCounter; i++) {
					try {
						futures[i].get();
					} catch (InterruptedException | ExecutionException e) {
					}
				}
			}

			// Installs the destination array filled by the tasks.
			pixelData.setPixelData(tempArrayShort);
		} else if (pixelData instanceof PixelDataMultiFrameShort) {
			// For multi-frame shorts, each marked frame gets its source from getFrame and its own
			// freshly allocated result buffer.
			if (direction == 1 || direction == 0) {

				int framesToFlipCounter = 0;
				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true)
						framesToFlipCounter++;
				}

				Future[] futures = new Future[framesToFlipCounter];
				int counterForFrames = 0;
				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {

						short[] imageDataShort = ((PixelDataMultiFrameShort) pixelData).getFrame(frame);

						short[] tempArrayShort = new short[height * width];

						DicomImageGeometryOrienter orienterThread = new DicomImageGeometryOrienter(width, height, frame);
						orienterThread.setDirection(direction);
						orienterThread.setToFlip();

						imageDataShort = ((PixelDataMultiFrameShort) pixelData).getFrame(frame);
						orienterThread.setImageDataShort(imageDataShort);
						orienterThread.setTempArrayShort(tempArrayShort);

						futures[counterForFrames] = executor.submit(orienterThread);

						counterForFrames++;
					}
				}

				// Futures were stored in the order of the marked frames. Walking the mask again
				// with a separate counter pairs the n-th marked frame with the n-th future, whose
				// result is cast to short[] and stored with setFrameData.
				counterForFrames = 0;
				for (int i = 0; i < framesToFlip.length; i++) {
					try {
						if (framesToFlip[i]) {
							short[] tempArrayShort = (short[]) futures[counterForFrames].get();
							((PixelDataMultiFrameShort) pixelData).setFrameData(tempArrayShort, i);
							counterForFrames++;
						}
					} catch (InterruptedException | ExecutionException e) {
					}
				}
			}
		} else if (pixelData instanceof PixelDataMultiFrameByte) {
			// Multi-frame bytes follow the same path as multi-frame ints: getFrame, mirror, then
			// setFrameData for each marked frame.
			byte[] imageDataByte = new byte[heightTimeswidth];
			byte[] tempArrayByte = new byte[heightTimeswidth];

			if (direction == 1) {
				int widthMinus1 = width - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						imageDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame(frame);
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = widthMinus1 + width * sy;

							for (int sx = 0; sx < width; ++sx)
								tempArrayByte[wdy - sx] = imageDataByte[wsy + sx];
						}
						((PixelDataMultiFrameByte) pixelData).setFrameData(tempArrayByte, frame);
					}
				}

			} else if (direction == 0) {
				int heightMinus1 = height - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						imageDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame(frame);
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = width * (heightMinus1 - sy);

							for (int sx = 0; sx < width; ++sx) {
								tempArrayByte[wdy + sx] = imageDataByte[wsy + sx];

							}
						}
						((PixelDataMultiFrameByte) pixelData).setFrameData(tempArrayByte, frame);
					}
				}
			}

		} else {
			// Single-array bytes follow the same path as single-array ints: mirrored into a new
			// full-length array that replaces the data at the end.
			byte[] imageDataByte = ((PixelDataByte) pixelData).getData();

			byte[] tempArrayByte = new byte[imageDataByte.length];

			if (direction == 1) {
				int widthMinus1 = width - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = widthMinus1 + width * sy;

							for (int sx = 0; sx < width; ++sx)
								tempArrayByte[wdy - sx] = imageDataByte[wsy + sx];
						}
					}
				}

			} else if (direction == 0) {
				int heightMinus1 = height - 1;

				for (int frame = 0; frame < framesToFlip.length; ++frame) {
					if (framesToFlip[frame] == true) {
						for (int sy = 0; sy < height; ++sy) {
							int wsy = width * sy;
							int wdy = width * (heightMinus1 - sy);

							for (int sx = 0; sx < width; ++sx) {
								tempArrayByte[wdy + sx] = imageDataByte[wsy + sx];

							}
						}
					}
				}
			}

			pixelData.setPixelData(tempArrayByte);
		}

	}

	/**
	 * Flips just a single frame.
	 * 
	 * @param direction
	 *            Defines the direction of the flip: 1 mirrors horizontally, 0
	 *            mirrors vertically.
	 */
	public static final void flipFrame(PixelData pixelData, int width, int height, int frame, int direction) {
		// The pixel count of the one frame handled; it sizes the result buffer and the length
		// copied back.
		int heightTimeswidth = height * width;
		// The single-array and multi-frame variants of an element type share one branch; they
		// differ only in where the source comes from and where the result goes.
		if (pixelData instanceof PixelDataInt || pixelData instanceof PixelDataMultiFrameInt) {
			int[] imageDataInt = new int[heightTimeswidth];
			if (pixelData instanceof PixelDataInt) {
				imageDataInt = ((PixelDataInt) pixelData).getData();
			} else {
				imageDataInt = ((PixelDataMultiFrameInt) pixelData).getFrame(frame);
			}
			int[] tempArrayInt = new int[heightTimeswidth];

			if (direction == 1) {
				int widthMinus1 = width - 1;
				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int wdy = widthMinus1 + width * sy;

					for (int sx = 0; sx < width; ++sx)
						tempArrayInt[wdy - sx] = imageDataInt[wsy + sx];
				}
			}

			else if (direction == 0) {

				int heightMinus1 = height - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int wdy = width * (heightMinus1 - sy);

					for (int sx = 0; sx < width; ++sx)
						tempArrayInt[wdy + sx] = imageDataInt[wsy + sx];

				}

			}

			// For single-array data, the mirrored frame is copied back over the first width*height
			// elements of the array returned by getData. Multi-frame data is stored at the frame
			// index with setFrameData.
			if (pixelData instanceof PixelDataInt) {
				System.arraycopy(tempArrayInt, 0, imageDataInt, 0, heightTimeswidth);

			} else {
				((PixelDataMultiFrameInt) pixelData).setFrameData(tempArrayInt, frame);
			}
		}

		else if (pixelData instanceof PixelDataShort || pixelData instanceof PixelDataMultiFrameShort) {
			// The same row mirrors as the int branch, applied to short elements.
			short imageDataShort[] = new short[heightTimeswidth];

			if (pixelData instanceof PixelDataShort) {
				imageDataShort = ((PixelDataShort) pixelData).getData();
			} else {
				imageDataShort = ((PixelDataMultiFrameShort) pixelData).getFrame(frame);
			}

			short tempArrayShort[] = new short[heightTimeswidth];

			if (direction == 1) {
				int widthMinus1 = width - 1;
				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int wdy = widthMinus1 + width * sy;

					for (int sx = 0; sx < width; ++sx)
						tempArrayShort[wdy - sx] = imageDataShort[wsy + sx];
				}
			}

			else if (direction == 0) {

				int heightMinus1 = height - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int wdy = width * (heightMinus1 - sy);

					for (int sx = 0; sx < width; ++sx)
						tempArrayShort[wdy + sx] = imageDataShort[wsy + sx];

				}

			}

			if (pixelData instanceof PixelDataShort) {
				System.arraycopy(tempArrayShort, 0, imageDataShort, 0, heightTimeswidth);
			} else {
				((PixelDataMultiFrameShort) pixelData).setFrameData(tempArrayShort, frame);
			}

		} else {
			// Every type not matched above lands here. If it is not PixelDataByte, it is cast to
			// PixelDataMultiFrameByte, so any other subtype throws ClassCastException.
			byte[] imageDataByte = new byte[heightTimeswidth];
			byte[] tempArrayByte = new byte[heightTimeswidth];

			if (pixelData instanceof PixelDataByte) {
				imageDataByte = ((PixelDataByte) pixelData).getData();
			} else {
				imageDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame(frame);
			}

			if (direction == 1) {

				int widthMinus1 = width - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int wdy = widthMinus1 + width * sy;

					for (int sx = 0; sx < width; ++sx)
						tempArrayByte[wdy - sx] = imageDataByte[wsy + sx];
				}
			}

			else if (direction == 0) {

				int heightMinus1 = height - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int wdy = width * (heightMinus1 - sy);

					for (int sx = 0; sx < width; ++sx)
						tempArrayByte[wdy + sx] = imageDataByte[wsy + sx];

				}

			}

			if (pixelData instanceof PixelDataByte) {
				System.arraycopy(tempArrayByte, 0, imageDataByte, 0, heightTimeswidth);
			} else {
				((PixelDataMultiFrameByte) pixelData).setFrameData(tempArrayByte, frame);
			}

		}

	}

	/**
	 * This methods rotates a multiframe image by rotating every frame of the image.
	 * 
	 * @param direction
	 *            Defines &quot;left&quot; (0) or &quot;right&quot; (1)
	 */
	public static final void rotateImage(PixelData pixelData, int width, int height, int numberOfFrames, int direction) {
		// Marks all numberOfFrames frames and delegates to the mask variant.
		boolean[] framesToRotate = new boolean[numberOfFrames];
		Arrays.fill(framesToRotate, true);
		rotateImage(pixelData, width, height, framesToRotate, direction);
	}

	/**
	 * Rotates the frames marked in framesToRotate. The rotated frames have width
	 * and height interchanged.
	 */
	public static final void rotateImage(PixelData pixelData, int width, int height, boolean[] framesToRotate, int direction) {
		// After the swap, width is the source frame's row length and height its row count. The
		// rotated frame is height wide and width tall.
		int t = width;
		width = height;
		height = t;

		// Source and destination frames hold the same number of pixels, so this one product bounds
		// both.
		int diHeightTimesdiWidth = height * width;

		if (pixelData instanceof PixelDataInt) {

			int[] imageDataInt = ((PixelDataInt) pixelData).getData();
			int[] tempArrayInt = new int[imageDataInt.length];

			// Direction 1 turns clockwise. Source row sy becomes destination column height - 1 -
			// sy, filled top to bottom by stepping height elements, one destination row, at a
			// time. Example: a source 2 wide and 3 tall with rows [a b] [c d] [e f] (width 2,
			// height 3 after the swap) becomes a frame 3 wide with rows [e c a] [f d b].
			if (direction == 1) {
				int diHeightMinus1 = height - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {
						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diHeightMinus1 - sy;

							// The bound lies one row past the column's last destination slot, so
							// the inner loop runs width times, once per pixel of the source row.
							int htimeswplusdx = diHeightTimesdiWidth + dx;

							for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
								tempArrayInt[dxdyh] = imageDataInt[wsy++];
						}
					}
				}

			} else if (direction == 0) {
				// Direction 0 turns counterclockwise. Source row sy becomes destination column sy,
				// filled from the bottom slot (width - 1) * height + sy upward until row 0, where
				// dyh equals sy. With the same 2 by 3 source, the result rows are [b d f] [a c e].
				int diWidthMinus1 = width - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {
						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diWidthMinus1 * height + sy;

							for (int dyh = dx; dyh >= sy; dyh -= height)
								tempArrayInt[dyh] = imageDataInt[wsy++];
						}
					}
				}
			}

			pixelData.setPixelData(tempArrayInt);
		}

		else if (pixelData instanceof PixelDataMultiFrameInt) {
			// For multi-frame ints, each marked frame is fetched with getFrame, rotated into
			// tempArrayInt and stored with setFrameData; unmarked frames are untouched.
			int[] imageDataInt = new int[height * width];
			int[] tempArrayInt = new int[height * width];

			if (direction == 1) {
				int diHeightMinus1 = height - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {
						imageDataInt = ((PixelDataMultiFrameInt) pixelData).getFrame(frame);

						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diHeightMinus1 - sy;

							int htimeswplusdx = diHeightTimesdiWidth + dx;

							for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
								tempArrayInt[dxdyh] = imageDataInt[wsy++];
						}

						((PixelDataMultiFrameInt) pixelData).setFrameData(tempArrayInt, frame);
					}
				}

			} else if (direction == 0) {
				int diWidthMinus1 = width - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {
						imageDataInt = ((PixelDataMultiFrameInt) pixelData).getFrame(frame);

						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diWidthMinus1 * height + sy;

							for (int dyh = dx; dyh >= sy; dyh -= height)
								tempArrayInt[dyh] = imageDataInt[wsy++];
						}

						((PixelDataMultiFrameInt) pixelData).setFrameData(tempArrayInt, frame);
					}
				}

			}
		}

		else if (pixelData instanceof PixelDataShort) {
			// The orienter tasks below receive the already swapped width and height, the same
			// values the other branches' loops use.
			short[] imageDataShort = ((PixelDataShort) pixelData).getData();

			short[] tempArrayShort = new short[imageDataShort.length];

			if (direction == 1 || direction == 0) {

				int framesToRotateCounter = 0;
				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true)
						framesToRotateCounter++;
				}

				Future[] futures = new Future[framesToRotateCounter];
				int counterForFrames = 0;
				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {

						DicomImageGeometryOrienter orienterThread = new DicomImageGeometryOrienter(width, height, frame);
						orienterThread.setDirection(direction);
						orienterThread.setToRotate();
						orienterThread.setImageDataShort(imageDataShort);
						orienterThread.setTempArrayShort(tempArrayShort);

						futures[counterForFrames++] = executor.submit(orienterThread);
					}
				}

				// All tasks are awaited before setPixelData, and exceptions from a wait are caught
				// and skipped. Here setPixelData runs only for direction 0 or 1.
				for (int i = 0; i < framesToRotateCounter; i++) {
					try {
						futures[i].get();
					} catch (InterruptedException | ExecutionException e) {
					}
				}

				pixelData.setPixelData(tempArrayShort);
			}
		} else if (pixelData instanceof PixelDataMultiFrameShort) {
			// For multi-frame shorts, each marked frame gets its own task and its own freshly
			// allocated result buffer.
			if (direction == 1 || direction == 0) {

				int framesToRotateCounter = 0;
				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true)
						framesToRotateCounter++;
				}

				Future[] futures = new Future[framesToRotateCounter];
				int counter = 0;
				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {

						short[] imageDataShort = ((PixelDataMultiFrameShort) pixelData).getFrame(frame);
						short[] tempArrayShort = new short[height * width];

						DicomImageGeometryOrienter orienterThread = new DicomImageGeometryOrienter(width, height, frame);
						orienterThread.setDirection(direction);
						orienterThread.setToRotate();
						orienterThread.setImageDataShort(imageDataShort);
						orienterThread.setTempArrayShort(tempArrayShort);

						futures[counter] = executor.submit(orienterThread);

						counter++;
					}
				}

				// Pairs each marked frame with its future in submission order and stores the
				// returned short[] with setFrameData.
				counter = 0;
				for (int i = 0; i < framesToRotate.length; i++) {
					try {
						if (framesToRotate[i]) {
							short[] tempArrayShort = (short[]) futures[counter].get();
							((PixelDataMultiFrameShort) pixelData).setFrameData(tempArrayShort, i);
							counter++;
						}
					} catch (InterruptedException | ExecutionException e) {
					}
				}
			}
		} else if (pixelData instanceof PixelDataByte) {
			// Single-array bytes use the same index walks as single-array ints and install a new
			// full-length array at the end.
			byte[] imageDataByte = ((PixelDataByte) pixelData).getData();

			byte[] tempArrayByte = new byte[imageDataByte.length];

			if (direction == 1) {
				int diHeightMinus1 = height - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {

						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diHeightMinus1 - sy;

							int htimeswplusdx = diHeightTimesdiWidth + dx;

							for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
								tempArrayByte[dxdyh] = imageDataByte[wsy++];
						}
					}
				}

			} else if (direction == 0) {
				int diWidthMinus1 = width - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {

						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diWidthMinus1 * height + sy;

							for (int dyh = dx; dyh >= sy; dyh -= height)
								tempArrayByte[dyh] = imageDataByte[wsy++];
						}
					}
				}
			}

			pixelData.setPixelData(tempArrayByte);

		} else {
			// The final branch casts to PixelDataMultiFrameByte, so a subtype matching none of the
			// branches above throws ClassCastException.
			byte[] imageDataByte = new byte[height * width];
			byte[] tempArrayByte = new byte[height * width];

			if (direction == 1) {
				int diHeightMinus1 = height - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {
						imageDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame(frame);

						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diHeightMinus1 - sy;

							int htimeswplusdx = diHeightTimesdiWidth + dx;

							for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
								tempArrayByte[dxdyh] = imageDataByte[wsy++];
						}

						((PixelDataMultiFrameByte) pixelData).setFrameData(tempArrayByte, frame);
					}
				}

			} else if (direction == 0) {
				int diWidthMinus1 = width - 1;

				for (int frame = 0; frame < framesToRotate.length; ++frame) {
					if (framesToRotate[frame] == true) {
						imageDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame(frame);

						for (int sy = 0; sy < height; ++sy) {

							int wsy = width * sy;

							int dx = diWidthMinus1 * height + sy;

							for (int dyh = dx; dyh >= sy; dyh -= height)
								tempArrayByte[dyh] = imageDataByte[wsy++];
						}

						((PixelDataMultiFrameByte) pixelData).setFrameData(tempArrayByte, frame);
					}
				}
			}
		}
	}

	/**
	 * NOTE: There's going to be no check, if the passed image is actually a
	 * multiframe image and therefore probably holds more than one image. This
	 * method rotates just the single frame.
	 * 
	 * @param width
	 *            is the width of the non-rotated image, therefore the rotated image
	 *            has it as its height
	 * @param height
	 *            is the height of the non-rotated image, therefore the rotated
	 *            image has it as its width
	 */
	public static final void rotateFrame(PixelData pixelData, int width, int height, int frame, int rotationDirection) {
		// The same swap as in rotateImage: afterwards width is the source row length and height
		// the source row count.
		int t = width;
		width = height;
		height = t;

		int diHeightTimesdiWidth = height * width;

		// The single-array and multi-frame variants share a branch and differ only in the source
		// and the write-back.
		if (pixelData instanceof PixelDataInt || pixelData instanceof PixelDataMultiFrameInt) {
			int[] imageDataInt = new int[diHeightTimesdiWidth];

			if (pixelData instanceof PixelDataInt) {
				imageDataInt = ((PixelDataInt) pixelData).getData();
			} else {
				imageDataInt = ((PixelDataMultiFrameInt) pixelData).getFrame(frame);
			}

			int[] tempArrayInt = new int[diHeightTimesdiWidth];

			// This is the clockwise walk from rotateImage direction 1, applied to one frame.
			if (rotationDirection == 1) {
				int diHeightMinus1 = height - 1;

				for (int sy = 0; sy < height; ++sy) {

					int wsy = width * sy;

					int dx = diHeightMinus1 - sy;

					int htimeswplusdx = diHeightTimesdiWidth + dx;

					for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
						tempArrayInt[dxdyh] = imageDataInt[wsy++];
				}

			} else if (rotationDirection == 0) {
				// This is the counterclockwise walk from rotateImage direction 0, filling each
				// destination column from the bottom slot upward.
				int diWidthMinus1 = width - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int dx = diWidthMinus1 * height + sy;
					for (int dyh = dx; dyh >= sy; dyh -= height)
						tempArrayInt[dyh] = imageDataInt[wsy++];
				}
			}

			// For single-array data, the rotated pixels are copied over the first width*height
			// elements of the array from getData; multi-frame data goes through setFrameData.
			if (pixelData instanceof PixelDataInt) {
				System.arraycopy(tempArrayInt, 0, imageDataInt, 0, diHeightTimesdiWidth);

			} else {
				((PixelDataMultiFrameInt) pixelData).setFrameData(tempArrayInt, frame);
			}
		} else if (pixelData instanceof PixelDataShort || pixelData instanceof PixelDataMultiFrameShort) {
			short imageDataShort[] = new short[diHeightTimesdiWidth];

			short tempArrayShort[] = new short[diHeightTimesdiWidth];

			if (pixelData instanceof PixelDataShort) {
				imageDataShort = ((PixelDataShort) pixelData).getData();
			} else {
				imageDataShort = ((PixelDataMultiFrameShort) pixelData).getFrame(frame);
			}

			if (rotationDirection == 1) {
				int diHeightMinus1 = height - 1;

				for (int sy = 0; sy < height; ++sy) {

					int wsy = width * sy;

					int dx = diHeightMinus1 - sy;

					int htimeswplusdx = diHeightTimesdiWidth + dx;

					for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
						tempArrayShort[dxdyh] = imageDataShort[wsy++];
				}

			} else if (rotationDirection == 0) {
				int diWidthMinus1 = width - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int dx = diWidthMinus1 * height + sy;
					for (int dyh = dx; dyh >= sy; dyh -= height) {
						tempArrayShort[dyh] = imageDataShort[wsy++];
					}
				}
			}

			if (pixelData instanceof PixelDataShort) {
				System.arraycopy(tempArrayShort, 0, imageDataShort, 0, diHeightTimesdiWidth);

			} else {
				((PixelDataMultiFrameShort) pixelData).setFrameData(tempArrayShort, frame);
			}

		} else if (pixelData instanceof PixelDataByte || pixelData instanceof PixelDataMultiFrameByte) {
			// This branch requires a byte type explicitly; unlike rotateImage, a subtype matching
			// none of the three branches is left unchanged.
			byte imageDataByte[] = new byte[diHeightTimesdiWidth];

			byte tempArrayByte[] = new byte[diHeightTimesdiWidth];

			if (pixelData instanceof PixelDataByte) {
				imageDataByte = ((PixelDataByte) pixelData).getData();
			} else {
				imageDataByte = ((PixelDataMultiFrameByte) pixelData).getFrame(frame);
			}

			if (rotationDirection == 1) {
				int diHeightMinus1 = height - 1;

				for (int sy = 0; sy < height; ++sy) {

					int wsy = width * sy;

					int dx = diHeightMinus1 - sy;

					int htimeswplusdx = diHeightTimesdiWidth + dx;

					for (int dxdyh = dx; dxdyh < htimeswplusdx; dxdyh += height)
						tempArrayByte[dxdyh] = imageDataByte[wsy++];
				}

			} else if (rotationDirection == 0) {
				int diWidthMinus1 = width - 1;

				for (int sy = 0; sy < height; ++sy) {
					int wsy = width * sy;
					int dx = diWidthMinus1 * height + sy;
					for (int dyh = dx; dyh >= sy; dyh -= height) {
						tempArrayByte[dyh] = imageDataByte[wsy++];
					}
				}
			}

			// The write-back follows the same rule as the int and short branches: copy in place
			// for single-array data, setFrameData for multi-frame data.
			if (pixelData instanceof PixelDataByte) {
				System.arraycopy(tempArrayByte, 0, imageDataByte, 0, diHeightTimesdiWidth);

			} else {
				((PixelDataMultiFrameByte) pixelData).setFrameData(tempArrayByte, frame);
			}
		}
	}

}
