package com.fenvonor.dicomTk.imaging.calibration;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

/*
 * java implementation of the CLAHE histogram equalization algorithm
 * for BufferedImages or a short[] as input
 * USHORT_GRAY image type
 */
public class ClaheFilter {

	private final static Logger logger = LoggerFactory.getInstance("CLAHEFilterLogger");
	
	// default values for tile size, binning of grayscale histogram and clip factor
	public final static int DEFAULT_TILE_SIZE = 128;
	public final static int DEFAULT_BINS = 128;
	public final static float DEFAULT_CLIP_FACTOR = 2.0f;
	
	private final static int MAX_INT_VALUE = Integer.MAX_VALUE;

	/**
	 * @param histograms     used to store single tile gray value histograms, first
	 *                       as counts, after mapping as gray values
	 * @param longHistograms long variant of 'histograms'                  
	 * @param binLut         bins lookup table, 16bit gray -> bin address mapping
	 * @param pixels         input grayscale image, also the output when processing
	 *                       in place
	 * @param outputPixels   separate output image, if given
	 * @param width          image width
	 * @param height         image height
	 */
	private int[] histograms;
	private long[] longHistograms;
	private int[] binLut;
	private short[] pixels;
	private short[] outputPixels;

	private int width;
	private int height;
	private int frameOffset = 0;
	private int frameSize;

	/**
	 * @param minGray min value in scope of the grayscale value range
	 * @param maxGray max value in scope of the grayscale value range
	 */
	private int minGray = 0;
	/**
	 * -1 marks the range as not yet determined.
	 */
	private int maxGray = -1;

	private boolean forceDivision = false;
	private boolean forceLong = false;
	private boolean useInt, fullTiles;

	/**
	 * @param tileWidth            tile width
	 * @param tileHeight           tile height
	 * @param clipFactor           divisor used when the tile size is chosen
	 *                             automatically
	 * @param clipLimit            clip limit factor given to the filter run
	 * @param maxThreads           number of threads used for the histograms
	 * @param cpuCount             number of threads used for the interpolation
	 * @param clipLimitValue       calculated clip limit per histogram bin
	 * @param tilesX               number of full tiles in x direction
	 * @param tilesY               number of full tiles in y direction
	 * @param remainderX           pixels in x direction not covered by full tiles
	 * @param remainderY           pixels in y direction not covered by full tiles
	 * @param binCount             histogram bin count
	 * @param GRAY_COLOR_MODEL     grayscale color model used for buffered images
	 */
	private int tileWidth, tileHeight;
	private double clipFactor = 0.0;
	/**
	 * The histogram step and findMinMax leave one processor free. Interpolation uses all of them
	 * through cpuCount.
	 */
	private static final int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
	private int cpuCount = Runtime.getRuntime().availableProcessors();
	private float clipLimit;
	private int clipLimitValue;
	private int tilesX, tilesY;
	private int remainderX = 0;
	private int remainderY = 0;
	private int binCount;
	/**
	 * 16-bit single-band gray without alpha, used to wrap short buffers as
	 * TYPE_USHORT_GRAY-compatible images.
	 */
	private final static ColorModel GRAY_COLOR_MODEL = new ComponentColorModel(
			ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 16 }, false, false, Transparency.OPAQUE,
			DataBuffer.TYPE_USHORT);

	/**
	 * wrapper for command line usage
	 * 
	 * @param args command line arguments
	 * @throws IOException in case of disk access failure
	 */
	public static void main(String[] args) throws IOException, Exception, UnsupportedTransferSyntaxException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {

		runDemo();
		System.out.println("main done");
	}

	/**
	 * demonstrates the usage of this class by a simple example
	 * 
	 * @throws IOException in case of disk access failure
	 */
	private static void runDemo() throws IOException, Exception {

		// input and output filenames
		String filenameIn = "Mammo16bit.tif";
		// Splits at the first dot only, so the output name becomes name_CLAHE.ext.
		String[] filenameParts = filenameIn.split("\\.", 2);

		System.out.println("lade Bild " + filenameIn); // input
		BufferedImage biInput = ImageIO.read(new File(filenameParts[0] + "." + filenameParts[1]));

		System.out.println("erzeuge Ausgabebild"); // output
		BufferedImage biOutput = new BufferedImage(biInput.getWidth(), biInput.getHeight(), biInput.getType());

		// calculate amount of memory required for histogram binning
		long memoryUsageHistoTable1 = estimateHistogramBytes(biInput.getWidth(), biInput.getHeight(),
				32, 2048, false);
		// The worst case uses 32-pixel tiles, 2048 bins and long bins. The average case uses
		// 128/128 with int.
		System.out.println("memory usage histo table (worst case): " + memoryUsageHistoTable1 / 1024 + " KByte");

		long memoryUsageHistoTable2 = estimateHistogramBytes(biInput.getWidth(), biInput.getHeight(),
				128, 128, true);
		System.out.println("memory usage histo table (avg. case): " + memoryUsageHistoTable2 / 1024 + " KByte");
		
		System.out.println("init Filter");
		// create new filter instance for the given images
		ClaheFilter claheFilter = new ClaheFilter(biInput, biOutput);

		long tic = System.currentTimeMillis(); // profiling
		claheFilter.applyClahe(64, 128, 3); // invoke CLAHE algorithm
		long toc = System.currentTimeMillis();
		
		System.out.println("Laufzeit: " + (toc - tic) + "ms");
		
		System.out.println("Int version used: " + claheFilter.isUseInt());
		System.out.println("BitShift used: " + claheFilter.isFullTiles());
		
		System.out.println("min gray: " + claheFilter.getMinGray() + " max gray: " + claheFilter.getMaxGray());
		System.out.println("tile count x: " + claheFilter.getTilesX() + " tile count y: " + claheFilter.getTilesY());
		System.out.println("tile size x: " + claheFilter.getTileWidth() + " tile size y: " + claheFilter.getTileHeight());

		System.out.println("speichere Bild"); // store filtered grayscale image
		ImageIO.write(biOutput, "tif", new File(filenameParts[0] + "_CLAHE." + filenameParts[1]));
	}

	/**
	 * accessors
	 */
	public boolean isUseInt() {

		return useInt;
	}

	public boolean isFullTiles() {

		return fullTiles;
	}

	int getMinGray() {

		return minGray;
	}

	int getMaxGray() {

		return maxGray;
	}

	float getClipLimit() {
		
		return clipLimit;
	}
	
	public int getTileHeight() {

		return tileHeight;
	}

	public int getTileWidth() {

		return tileWidth;
	}

	long getTilesX() {

		return tilesX;
	}

	long getTilesY() {

		return tilesY;
	}

	long getBinCount() {

		return binCount;
	}

	int getWidth() {

		return width;
	}

	int getHeight() {

		return height;
	}

	int getPixel(int i) {

		return (pixels[i + frameOffset] & 0xffff);
	}

	public void setClipFactor(double cf) {

		clipFactor = cf;
	}

	/**
	 * force using division for the interpolated values instead of bit shifting
	 */
	void setForceDivision(boolean fd) {

		forceDivision = fd;
	}

	/**
	 * force using long histogram bins instead of int 
	 * may be usefull for large tile sizes 
	 */
	void setForceLong(boolean forceLong) {
		
		this.forceLong = forceLong;
	}

	/**
	 * maximum tile side for which the tile area times the given max gray value
	 * fits into an int
	 */
	public static int maxTileSide(int maxGrayValue) {

		// Example: 4095 gives 724 and 65535 gives 181.
		return (int) Math.sqrt(MAX_INT_VALUE / maxGrayValue);
	}

	/**
	 * estimates memory usage for histograms
	 * 
	 * @param imageWidth
	 * @param imageHeight
	 * @param tileSize
	 * @param binCount
	 * @param isInt if TRUE int array is used else long
	 * @return estimated bytes for histograms
	 */
	public static long estimateHistogramBytes(int imageWidth, int imageHeight, int tileSize, int binCount,
			boolean isInt) {

		// Four bytes per int bin, doubled for long. Only full tiles count. Example: 2048x2048,
		// tile 128, 128 bins gives 16*16*128*4 = 131072 bytes.
		long histTableSize = 4L * (imageWidth / tileSize) * (imageHeight / tileSize) * binCount;
		if (!isInt) {
			histTableSize *= 2l;
		}
		return histTableSize;
	}

	/**
	 * constructor signature with 1 dimensional grayscale buffer as in place
	 * processing
	 * 
	 * @param pixels      input image
	 * @param width
	 * @param height
	 */
	public ClaheFilter(short[] pixels, int width, int height) throws Exception {

		this(pixels, null, width, height);
	}

	/**
	 * constructor signature with multi frame grayscale buffer as in place
	 * processing
	 * 
	 * @param pixels      input image
	 * @param width
	 * @param height
	 * @param frameIndex  initial frame offset in input image
	 */
	public ClaheFilter(short[] pixels, int width, int height, int frameIndex) throws Exception {

		this(pixels, null, width, height, frameIndex);
	}
	
	/**
	 * constructor signature with separated 1 dimensional grayscale input and output
	 * buffers
	 * 
	 * @param input         input image
	 * @param output        output image
	 * @param width
	 * @param height
	 */
	public ClaheFilter(short[] input, short[] output, int width, int height) throws Exception {

		this(input, output, width, height, 0);
	}

	/**
	 * constructor signature with separated 1 dimensional grayscale input and output
	 * buffers
	 * 
	 * @param input         input image
	 * @param output        output image
	 * @param width
	 * @param height
	 * @param frameIndex    initial frame offset in input image
	 */
	public ClaheFilter(short[] input, short[] output, int width, int height, int frameIndex) throws Exception {

		this.width = width;
		this.height = height;
		this.frameOffset = frameIndex;

		if (input == null) {
			throw new Exception("input array not specified");
		}
		frameSize = width * height;
		// frameIndex is taken as an element offset. It must be a multiple of width*height and
		// leave a whole frame. Example: for 512x512 frames the second frame starts at 262144.
		if (input.length % frameSize > 0) {
			throw new Exception("input array length does not match image size");
		}
		if (frameOffset % frameSize > 0) {
			throw new Exception("frame offset " + frameIndex + " is not a multiple of frame size " + frameSize);
		}
		if (frameOffset > input.length - frameSize) {
			throw new Exception("frame offset " + frameIndex + " out of bounds.");
		}

		pixels = input;
		// Without an output array the selected frame of the input is filtered in place.
		if (output == null) {
			return;
		}
		// The output holds exactly one frame.
		if (output.length != frameSize) {
			throw new Exception("output array length does not match image size");
		}
		outputPixels = output;
	}

	/**
	 * constructor signature with BufferedImages as in place processing
	 * 
	 * @param inOut input image
	 */
	public ClaheFilter(BufferedImage inOut) throws Exception {

		this(inOut, null);
	}

	/**
	 * constructor signature with separated input and output BufferedImages
	 * 
	 * @param input          input image
	 * @param output         output image
	 */
	public ClaheFilter(BufferedImage input, BufferedImage output) throws Exception {

		width = input.getWidth();
		height = input.getHeight();

		if (input.getType() != BufferedImage.TYPE_USHORT_GRAY) {
			throw new Exception("unsupported image data format");
		}
		else {

			// The arrays are the images' own raster data, so results appear directly in the output
			// image, or in the input when no output is given. frameOffset stays 0 here.
			pixels = getRasterData(input);
			frameSize = pixels.length;

			if (output == null) {
				return;
			}
			if (output.getWidth() != input.getWidth()) {
				throw new Exception("output image size does not match input image size");
			}
			if (output.getHeight() != input.getHeight()) {
				throw new Exception("output image size does not match input image size");
			}
			if (input.getType() != output.getType()) {
				throw new Exception("output image has wrong type");
			}
			
			outputPixels = getRasterData(output);
		}
	}

	/**
	 * runs the algorithm with automatically chosen tile size and the default
	 * number of bins
	 * 
	 * @param clipLim clip limit factor
	 * @throws Exception 
	 */
	public void applyClahe(float clipLim) throws Exception {

		applyClahe(0, clipLim);
	}

	/**
	 * runs the algorithm with automatically chosen tile size
	 * 
	 * @param binCnt     number of histogram bins, default if 0
	 * @param clipLim    clip limit factor
	 * @throws Exception 
	 */
	public void applyClahe(int binCnt, float clipLim) throws Exception {

		applyClahe(0, binCnt, clipLim);
	}
	
	public void applyClahe(int fblock, int binCnt, float clipLim) throws Exception {

		applyClahe(0, 0, fblock, binCnt, clipLim);
	}

	/**
	 * runs the algorithm for the set parameters and the constructor given
	 * 
	 * @param minGrayValue minimum gray value for histogram
	 * @param maxGrayValue maximum gray value for histogram, determined from the
	 *                     image if 0
	 * @param fblock       filter tile size / will be set up internally if 'fblock' == 0
	 * @param binCnt       number of histogram bins, default if 0
	 * @param clipLim      clip limit factor, 1.0 leaves the image unfiltered
	 * @throws Exception 
	 */
	public void applyClahe(int minGrayValue, int maxGrayValue, int fblock, int binCnt, float clipLim) throws Exception {

		boolean intPossible;

		// A maxGrayValue of 0 makes the range come from the frame, and minGrayValue is then
		// ignored.
		if (maxGrayValue == 0) {
			findMinMax();
		}
		else {
			minGray = minGrayValue;
			maxGray = maxGrayValue;
		}
		
		// tile size must not exceed the image size and has to be even
		if (fblock > Math.min(width, height)) {
			// An oversized tile is clamped to the smaller image side, rounded down to even.
			fblock = Math.min(width, height);
			if (fblock%2 > 0) {
				fblock--;
			}
		}

		// block sizes < 32
		if (fblock != 0 && fblock < 32) {
			// Checked after clamping, so an explicit size on an image with a side under 32 fails
			// here.
			throw new Exception("tileSize less than 32");
		}

		// tile size will be chosen automatically
		if (fblock <= 0) {
			// Tile size 0 or negative means automatic selection, which also decides whether int is
			// possible.
			logger.info("tile size 0");
			int[] b = new int[1];
			intPossible = chooseTileSize(b);
			fblock = b[0];
			logger.info("tile size set to " + fblock);
		}
		else {
			// block sizes will be set if non default
			if (fblock % 2 > 0) {
				throw new Exception("tileSize is odd");
			}
			logger.info("tile size given: " + fblock);
			intPossible = isIntPossible(fblock);
		}

		// Valid bin counts are 2..2048, and 0 selects DEFAULT_BINS.
		if (binCnt != 0 && binCnt < 2) {
			throw new Exception("number of bins is less than 2");
		}

		if (binCnt > 2048) {
			throw new Exception("number of bins is greater than 2048");
		}
		if (binCnt == 0) {

			binCnt = DEFAULT_BINS; // otherwhise set to default
		}
		binCount = binCnt;

		// clip limit 1.0: no filtering
		if (clipLim == 1.0) { 
			
			// A clip factor of exactly 1.0 skips filtering. The gray range and tile size have
			// already been worked out above and can still throw. A separate output receives an
			// unchanged copy of the frame.
			if (outputPixels == null) {
				return; // quick return, original in place input image isn't changed
			}
			else {
				// copy the unchanged input image to the separated output
				System.arraycopy(pixels, frameOffset, outputPixels, 0, frameSize);
				return;
			}
		}
		else {
			clipLimit = clipLim;
			tileWidth = tileHeight = fblock;
			tilesX = width / tileWidth;
			tilesY = height / tileHeight;
			remainderX = width % tileWidth;
			remainderY = height % tileHeight;
			// Sized so that any pixel value up to maxGray can index the table directly.
			binLut = new int[maxGray + 1];

			int tileNrOfPixels = tileWidth * tileHeight;

			if (clipLim > 0.0) {
				// Limit per bin, scaled by the average bin fill. Example: clipLim 3, 64*64 = 4096
				// pixels, 128 bins gives 3*4096/128 = 96. It is raised to at least 1.
				clipLimitValue = (int) (clipLim * tileNrOfPixels / binCnt);
				clipLimitValue = clipLimitValue < 1 ? 1 : clipLimitValue;
			}
			else {
				// A clip factor of 0 or below uses this fixed bin limit.
				clipLimitValue = 16384;
			}

			buildBinLut(); // used to map grayscale value to historgram bins 
			
			logger.info("int is possible: " + intPossible);
			logger.info("long is forced: " + forceLong);
			logger.info("division is forced: " + forceDivision);

			// The int path is taken unless long is forced or the int product could overflow.
			if (!forceLong && intPossible) {
				useInt = true;
				runIntVersion(); // let's do the standard...
			}
			else {
				useInt = false;
				runLongVersion(); // but in some cases...
			}
		}
	}

	private void runIntVersion() throws Exception {

		int nrOfBins = binCount;

		logger.info("intRun()");
		//======================================
		// [STEP 1] --> histograms
		//======================================

		histograms = new int[tilesX * tilesY * binCount];

		// Each thread fills the histograms of a band of whole tile rows, and the last thread also
		// takes the leftover rows. Bands never share histogram slots. The joins below make all of
		// them visible to step 2.
		int nrOfThreads = maxThreads < tilesY ? maxThreads : tilesY;
		Thread[] threads = new Thread[nrOfThreads];
		// One flag array serves both steps, so it is sized for whichever step starts more threads.
		boolean[] threadError = new boolean[Math.max(nrOfThreads, cpuCount)];
		int linesPerThread = tilesY / threads.length;
		int linesRemainder = tilesY % threads.length;

		for (int t = 0; t < nrOfThreads; t++) {
			// Pixel offset of the band's first tile row. Rows of remainderY below the last full
			// tile row never enter a histogram. They are only covered by the last interpolation
			// row.
			final int threadFileOffset = t * linesPerThread * tileHeight * width;
			final int startLine = t * linesPerThread;
			final int endLine;

			if (t == (nrOfThreads - 1)) {

				endLine = startLine + linesPerThread + linesRemainder;
			}
			else {
				endLine = startLine + linesPerThread;
			}
			final int threadIndex = t;
			final int threadClipLimitValue = clipLimitValue;
			final int threadNrOfPixels = tileWidth * tileHeight;

			// launch processing threads
			threads[t] = new Thread() {

				public void run() {

					threadError[threadIndex] = false; // reset thread error flag
					int tmpY = -1, tmpX = -1;

					// calculates the histogram line by line for each tile
					try {
						int tileOffset = threadFileOffset;
						for (int y = startLine; y < endLine; y++) {
							tmpY = y;
							for (int x = 0; x < tilesX; x++) {
								tmpX = x;
								int histogramOffsetX = (y * tilesX + x) * nrOfBins;
								makeHistogram(tileOffset, histogramOffsetX, nrOfBins, tileWidth, tileHeight);
								clipHistogram(histogramOffsetX, nrOfBins, threadClipLimitValue);
								mapHistogram(histogramOffsetX, nrOfBins, threadNrOfPixels);
								tileOffset += tileWidth;
							}
							if (remainderX > 0) {
								tileOffset += remainderX;
							}
							// After a tile row plus remainderX the offset sits at the start of the
							// next image row. Skipping tileHeight-1 more rows reaches the next
							// tile row.
							tileOffset += (tileHeight - 1) * width;
						}
					} catch (Exception e) {

						logger.error("CLAHE filter int histo processing failed. tile line " + tmpY + " col " + tmpX
								+ " " + e.toString(), e);
						threadError[threadIndex] = true;
					}
				}
			};
			threads[t].start();
		}
		boolean errorFlag = false; // used to trigger error to main thread

		for (int t = 0; t < threads.length; t++) {

			try {
				if (threads[t] != null) {

					threads[t].join(); // join threads
				}
				if (threadError[t]) {
					errorFlag = true; // buble up error for main thread
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new Exception("CLAHE filter processing interrupted", e);
			}
		}
		// A failure in any band stops the run before interpolation reads incomplete histograms.
		if (errorFlag) {
			throw new Exception("CLAHE filter processing failed in thread");
		}
		//======================================
		// [STEP 2] --> interpolate
		//======================================

		short[] writeImage; // don't mix up output and data which has to be read!!!!!
		int frameIndex; 

		// in place filter with no output image specified
		writeImage = pixels;
		// In-place mode writes into the input frame at its own offset. A separate output always
		// holds one frame and starts at 0.
		frameIndex = frameOffset;
		if (outputPixels != null) {
			// use the given output image...
			writeImage = outputPixels; 
			frameIndex = 0;
		}
		final short[] threadWriteImage = writeImage;
		final int threadFrameIndex = frameIndex;
		
		final int width_ = width;
		final int tileWidth_ = tileWidth;
		final int tileHeight_ = tileHeight;
		final int tilesX_ = tilesX;
		final int tilesY_ = tilesY;
		final int remainderX_ = remainderX;
		final int remainderY_ = remainderY;
		// There are tilesY+1 cell rows to interpolate, so no more threads than that are started.
		nrOfThreads = cpuCount < tilesY + 1 ? cpuCount : tilesY + 1;
		threads = new Thread[nrOfThreads];
		linesPerThread = (tilesY + 1) / threads.length;
		linesRemainder = (tilesY + 1) % threads.length;

		for (int t = 0; t < threads.length; t++) {

			final int startLine;
			final int startTileOffset;
			// Pixel row of cell row k (k >= 1) is k*tileHeight - tileHeight/2, because cell row 0
			// is only half a tile. Example: tileHeight 128, k = 2 gives row 192 = 64 + 128.
			if (t == 0) {

				// first tile row starts at the image top
				startLine = 0;
				startTileOffset = 0;
			}
			else {
				// start half a tile above the tile row boundary
				startLine = t * linesPerThread * tileHeight - (tileHeight >> 1);
				startTileOffset = startLine * width;
			}
			final int startY = t * linesPerThread;
			final int endY;

			if (t == threads.length - 1)
				endY = startY + linesPerThread + linesRemainder - 1;
			else
				endY = startY + linesPerThread - 1;

			final int threadIndex = t;

			threads[t] = new Thread() {

				public void run() {

					threadError[threadIndex] = false; // reset thread error flag
					int tileOffset = startTileOffset, yRes, upperTileY, lowerTileY;

					for (int y = startY; y <= endY; ++y) {

						if (y == 0) {
							yRes = tileHeight_ >> 1;
							upperTileY = 0;
							lowerTileY = 0;
						}
						else if (y == tilesY_) {
							yRes = (tileHeight_ >> 1) + remainderY_;
							upperTileY = tilesY_ - 1;
							lowerTileY = upperTileY;
						}
						else {
							yRes = tileHeight_;
							upperTileY = y - 1;
							lowerTileY = upperTileY + 1;
						} // endif

						// Cells run from tile centre to tile centre. The first and last columns
						// are half tiles, and the last one also takes remainderX. Example: width
						// 1000, tile 128 gives 7 tiles and remainder 104, so cells of 64 + 6*128 +
						// (64+104) = 1000 pixels.
						for (int x = 0; x <= tilesX_; ++x) {
							int xRes, leftTileX, rightTileX;
							// Edge cells use the same tile on both sides, so the blend collapses
							// to fewer distinct histograms there.
							if (x == 0) {
								xRes = tileWidth_ >> 1;
								leftTileX = 0;
								rightTileX = 0;
							}
							else if (x == tilesX_) {
								xRes = (tileWidth_ >> 1) + remainderX_;
								leftTileX = tilesX_ - 1;
								rightTileX = leftTileX;
							}
							else {
								xRes = tileWidth_;
								leftTileX = x - 1;
								rightTileX = leftTileX + 1;
							} // endif

							int histogram1 = (upperTileY * tilesX_ + leftTileX) * nrOfBins;
							int histogram2 = (upperTileY * tilesX_ + rightTileX) * nrOfBins;
							int histogram3 = (lowerTileY * tilesX_ + leftTileX) * nrOfBins;
							int histogram4 = (lowerTileY * tilesX_ + rightTileX) * nrOfBins;

							try {
								interpolate(threadWriteImage, threadFrameIndex, tileOffset, histogram1, histogram2,
										histogram3, histogram4, xRes, yRes);
							} catch (Exception e) {
								e.printStackTrace();
								threadError[threadIndex] = true;
							}

							tileOffset += xRes;
						} // end for x

						tileOffset += (yRes - 1) * width_;
					} // end for y
				};
			};
			threads[t].start();
		}

		// just in case where interpolation fails
		errorFlag = false; 

		for (int t = 0; t < threads.length; t++) {

			try {
				if (threads[t] != null)
					threads[t].join();
				if (threadError[t]) {
					errorFlag = true;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new Exception("CLAHE filter processing interrupted", e);
			}
		}
		if (errorFlag) {
			throw new Exception("CLAHE filter processing failed in thread");
		}
	}

	/**
	 * using long values for histogram bins 
	 * @throws Exception 
	 */
	private void runLongVersion() throws Exception {

		// Same steps as runIntVersion, with long bins for ranges where the int product could
		// overflow.
		int nrOfBins = binCount;

		logger.info("longRun()");
		//======================================
		// [STEP 1] --> histograms
		//======================================

		longHistograms = new long[tilesX * tilesY * binCount];

		int nrOfThreads = maxThreads < tilesY ? maxThreads : tilesY;
		Thread[] threads = new Thread[nrOfThreads];
		boolean[] threadError = new boolean[Math.max(nrOfThreads, cpuCount)];
		int linesPerThread = tilesY / threads.length;
		int linesRemainder = tilesY % threads.length;

		for (int t = 0; t < nrOfThreads; t++) {
			final int threadFileOffset = t * linesPerThread * tileHeight * width;
			final int startLine = t * linesPerThread;
			final int endLine;

			if (t == (nrOfThreads - 1)) {

				endLine = startLine + linesPerThread + linesRemainder;
			}
			else {
				endLine = startLine + linesPerThread;
			}
			final int threadIndex = t;
			final int threadClipLimitValue = clipLimitValue;
			final int threadNrOfPixels = tileWidth * tileHeight;

			// launch processing threads
			threads[t] = new Thread() {

				public void run() {

					threadError[threadIndex] = false; // reset thread error flag
					int tmpY = -1, tmpX = -1;

					// calculates the histogram line by line for each tile
					try {
						int tileOffset = threadFileOffset;
						for (int y = startLine; y < endLine; y++) {
							tmpY = y;
							for (int x = 0; x < tilesX; x++) {
								tmpX = x;
								int histogramOffsetX = (y * tilesX + x) * nrOfBins;
	
								makeLongHistogram(tileOffset, histogramOffsetX, nrOfBins, tileWidth, tileHeight);
								clipLongHistogram(histogramOffsetX, nrOfBins, threadClipLimitValue);
								mapLongHistogram(histogramOffsetX, nrOfBins, threadNrOfPixels);
								tileOffset += tileWidth;
							}
							if (remainderX > 0) {
								tileOffset += remainderX;
							}
							tileOffset += (tileHeight - 1) * width;
						}
					} catch (Exception e) {

						logger.error("CLAHE filter long histo processing failed. tile line " + tmpY + " col " + tmpX
								+ " " + e.toString(), e);
						threadError[threadIndex] = true;
					}
				}
			};
			threads[t].start();
		}
		boolean errorFlag = false; // used to trigger error to main thread

		for (int t = 0; t < threads.length; t++) {

			try {
				if (threads[t] != null) {

					threads[t].join(); // join threads
				}
				if (threadError[t]) {
					errorFlag = true; // buble up error for main thread
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new Exception("CLAHE filter processing interrupted", e);
			}
		}
		if (errorFlag) {
			throw new Exception("CLAHE filter processing failed in thread");
		}
		//======================================
		// [STEP 2] --> interpolate
		//======================================

		short[] writeImage; // don't mix up output and data which has to be read!!!!!
		int frameIndex; 

		// in place filter with no output image specified
		writeImage = pixels;
		frameIndex = frameOffset;
		if (outputPixels != null) {
			// use the given output image...
			writeImage = outputPixels; 
			frameIndex = 0;
		}
		final short[] threadWriteImage = writeImage;
		final int threadFrameIndex = frameIndex;
		
		final int width_ = width;
		final int tileWidth_ = tileWidth;
		final int tileHeight_ = tileHeight;
		final int tilesX_ = tilesX;
		final int tilesY_ = tilesY;
		final int remainderX_ = remainderX;
		final int remainderY_ = remainderY;
		nrOfThreads = cpuCount < tilesY + 1 ? cpuCount : tilesY + 1;
		threads = new Thread[nrOfThreads];
		linesPerThread = (tilesY + 1) / threads.length;
		linesRemainder = (tilesY + 1) % threads.length;

		for (int t = 0; t < threads.length; t++) {

			final int startLine;
			final int startTileOffset;
			if (t == 0) {

				// first tile row starts at the image top
				startLine = 0;
				startTileOffset = 0;
			}
			else {
				// start half a tile above the tile row boundary
				startLine = t * linesPerThread * tileHeight - (tileHeight >> 1);
				startTileOffset = startLine * width;
			}
			final int startY = t * linesPerThread;
			final int endY;

			if (t == threads.length - 1)
				endY = startY + linesPerThread + linesRemainder - 1;
			else
				endY = startY + linesPerThread - 1;

			final int threadIndex = t;

			threads[t] = new Thread() {

				public void run() {

					threadError[threadIndex] = false; // reset thread error flag
					int tileOffset = startTileOffset, yRes, upperTileY, lowerTileY;

					for (int y = startY; y <= endY; ++y) {

						if (y == 0) {
							yRes = tileHeight_ >> 1;
							upperTileY = 0;
							lowerTileY = 0;
						}
						else if (y == tilesY_) {
							yRes = (tileHeight_ >> 1) + remainderY_;
							upperTileY = tilesY_ - 1;
							lowerTileY = upperTileY;
						}
						else {
							yRes = tileHeight_;
							upperTileY = y - 1;
							lowerTileY = upperTileY + 1;
						} // endif

						for (int x = 0; x <= tilesX_; ++x) {
							int xRes, leftTileX, rightTileX;
							if (x == 0) {
								xRes = tileWidth_ >> 1;
								leftTileX = 0;
								rightTileX = 0;
							}
							else if (x == tilesX_) {
								xRes = (tileWidth_ >> 1) + remainderX_;
								leftTileX = tilesX_ - 1;
								rightTileX = leftTileX;
							}
							else {
								xRes = tileWidth_;
								leftTileX = x - 1;
								rightTileX = leftTileX + 1;
							} // endif

							int histogram1 = (upperTileY * tilesX_ + leftTileX) * nrOfBins;
							int histogram2 = (upperTileY * tilesX_ + rightTileX) * nrOfBins;
							int histogram3 = (lowerTileY * tilesX_ + leftTileX) * nrOfBins;
							int histogram4 = (lowerTileY * tilesX_ + rightTileX) * nrOfBins;

							try {
								interpolateLong(threadWriteImage, threadFrameIndex, tileOffset, histogram1, histogram2,
										histogram3, histogram4, xRes, yRes);
							} catch (Exception e) {
								e.printStackTrace();
								threadError[threadIndex] = true;
							}

							tileOffset += xRes;
						} // end for x

						tileOffset += (yRes - 1) * width_;
					} // end for y
				};
			};
			threads[t].start();
		}

		// just in case where interpolation fails
		errorFlag = false; 

		for (int t = 0; t < threads.length; t++) {

			try {
				if (threads[t] != null)
					threads[t].join();
				if (threadError[t]) {
					errorFlag = true;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new Exception("CLAHE filter processing interrupted", e);
			}
		}
		if (errorFlag) {
			throw new Exception("CLAHE filter processing failed in thread");
		}
	}

	/**
	 * uses a loop-up-table to convert a 16bit grey scale value to the corresponding
	 * bin's index
	 */
	private void buildBinLut() {

		// Bin width, rounded down and then raised by 1 so the top value stays below binCount.
		// Example: min 0, max 4095, 128 bins gives 4095/128 = 31.99 -> 31 + 1 = 32, so indices run
		// 0..127.
		int hw = (int) ((float) (maxGray - minGray) / binCount) + 1;

		for (int i = minGray; i <= maxGray; ++i) {
			// Entries below minGray keep the array default 0 and fall into the first bin. Values
			// above maxGray index past the table, and makeHistogram reports this as an exception.
			this.binLut[i] = (i - minGray) / hw;
		}
	}

	/**
	 * calculates a histogram for a given tile
	 * 
	 * @param fileIndex  input starting index from the pixels image array
	 * @param histoIndex output starting index into the histogram bins
	 * @param nrOfBins   number of histogram bins
	 * @throws Exception 
	 */
	private void makeHistogram(int fileIndex, int histoIndex, int nrOfBins, int tileWidth, int tileHeight)
		throws Exception {

		int i = 0;

		try {
			for (i = 0; i < nrOfBins; ++i) {
				histograms[histoIndex + i] = 0;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
				e);
			throw new Exception("makeHistogram failed", e);
		}

		for (int y = 0; y < tileHeight; ++y) {

			// After each tile row, fileIndex is moved width - tileWidth further, which is the same
			// column one image row down.
			int end = fileIndex + tileWidth;
			while (fileIndex < end) {
				int mappedGrayValue;
				// The mask reads the 16-bit sample as unsigned 0..65535.
				int pixelGrayValue = (pixels[fileIndex++ + frameOffset] & 0xffff);
				// map the gray value to its histogram bin
				try {
					mappedGrayValue = binLut[pixelGrayValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] "
						+ e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}

				try {
					histograms[histoIndex + mappedGrayValue] = histograms[histoIndex + mappedGrayValue] + 1;
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], mappedGrayValue ["
						+ mappedGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
			}
			// next line of the tile
			fileIndex = end + width - tileWidth;
		}
	}

	/**
	 * calculates a histogram for a given tile but uses long values
	 * 
	 * @param fileIndex  input starting index from the pixels image array
	 * @param histoIndex output starting index into the histogram bins
	 * @param nrOfBins   number of histogram bins
	 * @throws Exception 
	 */
	private void makeLongHistogram(int fileIndex, int histoIndex, int nrOfBins, int tileWidth, int tileHeight)
		throws Exception {

		int i = 0;

		try {
			for (i = 0; i < nrOfBins; ++i) {
				longHistograms[histoIndex + i] = 0l;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
				e);
			throw new Exception("makeHistogram failed", e);
		}

		for (int y = 0; y < tileHeight; ++y) {

			int end = fileIndex + tileWidth;
			while (fileIndex < end) {
				int mappedGrayValue;
				int pixelGrayValue = (pixels[fileIndex++ + frameOffset] & 0xffff);
				// map the gray value to its histogram bin
				try {
					mappedGrayValue = binLut[pixelGrayValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] "
						+ e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}

				try {
					longHistograms[histoIndex + mappedGrayValue] += 1l;
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], mappedGrayValue ["
						+ mappedGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
			}
			// next line of the tile
			fileIndex = end + width - tileWidth;
		}
	}

	/**
	 * clips the given histogram
	 * 
	 * @param histoIndex start index of histogram
	 * @param nrOfBins   number of bins for given histogram
	 * @param clipLimit  histogram bins limit value
	 * @throws Exception 
	 */
	private void clipHistogram(int histoIndex, long nrOfBins, int clipLimit) throws Exception {

		long excess = 0, upper, binIncr, stepSize;

		for (int i = 0; i < nrOfBins; ++i) {
			try {
				upper = histograms[histoIndex + i] - clipLimit;
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(
					"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
				throw new Exception("clipHistogram failed", e);
			}
			if (upper > 0) {
				excess += upper;
			}
		}

		// Excess is first spread evenly. Bins already over the limit are cut to it. Bins closer to
		// the limit than binIncr are filled up to the limit. All others get binIncr.
		binIncr = excess / nrOfBins;
		upper = clipLimit - binIncr;

		for (int i = 0; i < nrOfBins; ++i) {
			try {
				if (histograms[histoIndex + i] > clipLimit) {
					histograms[histoIndex + i] = clipLimit;
				}
				else {
					if (histograms[histoIndex + i] > upper) {
						excess -= (clipLimit - histograms[histoIndex + i]);
						histograms[histoIndex + i] = clipLimit;
					}
					else {
						excess -= binIncr;
						histograms[histoIndex + i] += binIncr;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
					e);
				throw new Exception("clipHistogram failed", e);
			}
		}

		long oldExcess = 0l;

		// The leftover excess is handed out one count at a time to bins still below the limit. The
		// loop ends when it is used up, or when a whole pass changes nothing because every bin is
		// full.
		while (excess > 0 && oldExcess != excess) { /*
								 * in this loop the excess gets distributed equally among all histogram bins if
								 * one bin gets the clipLimit the remaining excess is redistributed in a further
								 * iteration of this while loop
								 */
			int end = histoIndex + (int) nrOfBins;
			int firstIndex = histoIndex;

			oldExcess = excess; // save excess value to compare if it changes

			while (excess > 0 && firstIndex < end) {

				// Spreads the leftover across the whole range. Example: 128 bins and 10 left gives
				// a step of 12.
				stepSize = nrOfBins / excess; // distribute excess to all bins
				if (stepSize < 1) {
					stepSize = 1; // if excess > nrOfBins then step size < 1 not allowed :-)
				}
				for (long i = firstIndex; i < end && excess > 0; i += stepSize) {
					try {
						if (histograms[(int) i] < clipLimit) {
							histograms[(int) i]++;
							excess--;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histoIndex [" + i + "] " + e.toString(), e);
						throw new Exception("clipHistogram failed", e);
					}
				}
				firstIndex++; // start at the next bin
			}
		}
	}

	/**
	 * clips the given histogram
	 * 
	 * @param histoIndex start index of histogram
	 * @param nrOfBins   number of bins for given histogram
	 * @param clipLimit  histogram bins limit value
	 * @throws Exception 
	 */
	private void clipLongHistogram(int histoIndex, long nrOfBins, int clipLimit) throws Exception {

		// Same rules as clipHistogram, applied to the long bins.
		long excess = 0, upper, binIncr, stepSize;

		for (int i = 0; i < nrOfBins; ++i) {
			try {
				upper = longHistograms[histoIndex + i] - clipLimit;
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(
					"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
				throw new Exception("clipHistogram failed", e);
			}
			if (upper > 0) {
				excess += upper;
			}
		}

		binIncr = excess / nrOfBins;
		upper = clipLimit - binIncr;

		for (int i = 0; i < nrOfBins; ++i) {
			try {
				if (longHistograms[histoIndex + i] > clipLimit) {
					longHistograms[histoIndex + i] = clipLimit;
				}
				else {
					if (longHistograms[histoIndex + i] > upper) {
						excess -= (clipLimit - longHistograms[histoIndex + i]);
						longHistograms[histoIndex + i] = clipLimit;
					}
					else {
						excess -= binIncr;
						longHistograms[histoIndex + i] += binIncr;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
					e);
				throw new Exception("clipHistogram failed", e);
			}
		}

		long oldExcess = 0l;

		while (excess > 0 && oldExcess != excess) { /*
								 * in this loop the excess gets distributed equally among all histogram bins if
								 * one bin gets the clipLimit the remaining excess is redistributed in a further
								 * iteration of this while loop
								 */
			int end = histoIndex + (int) nrOfBins;
			int firstIndex = histoIndex;

			oldExcess = excess; // save excess value to compare if it changes

			while (excess > 0 && firstIndex < end) {

				stepSize = nrOfBins / excess; // distribute excess to all bins
				if (stepSize < 1) {
					stepSize = 1; // if excess > nrOfBins then step size < 1 not allowed :-)
				}
				for (long i = firstIndex; i < end && excess > 0; i += stepSize) {
					try {
						if (longHistograms[(int) i] < clipLimit) {
							longHistograms[(int) i]++;
							excess--;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histoIndex [" + i + "] " + e.toString(), e);
						throw new Exception("clipHistogram failed", e);
					}
				}
				firstIndex++; // start at the next bin
			}
		}
	}

	/**
	 * maps the given histogram's cumulated bin content to gray values
	 * 
	 * @param histoIndex     bin start index for given histogram
	 * @param nrOfBins       number of histogram bins
	 * @param nrOfPixelsTile size of current evaluated block
	 * @throws Exception 
	 */
	private void mapHistogram(int histoIndex, long nrOfBins, long nrOfPixelsTile) throws Exception {

		long sum = 0;
		int i = 0;
		// Cumulative count times gray step gives the output gray value. Example: 4096 pixels over
		// 0..4095 gives a step of about 1.0. After this loop the bins hold gray values, not
		// counts.
		float grayIncr = (float) (maxGray - minGray) / nrOfPixelsTile;

		try {
			for (i = 0; i < nrOfBins; ++i) {
				sum += histograms[histoIndex + i];
				try {
					// The clipped total can differ slightly from the tile pixel count, so the
					// result is capped at maxGray.
					histograms[histoIndex + i] = (int) (minGray + sum * grayIncr);
					if (histograms[histoIndex + i] > maxGray)
						histograms[histoIndex + i] = maxGray;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw e;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
				e);
			throw new Exception("mapHistogram failed", e);
		}
	}

	/**
	 * maps the given histogram's cumulated bin content to gray values
	 * 
	 * @param histoIndex     bin start index for given histogram
	 * @param nrOfBins       number of histogram bins
	 * @param nrOfPixelsTile size of current evaluated block
	 * @throws Exception 
	 */
	private void mapLongHistogram(int histoIndex, long nrOfBins, long nrOfPixelsTile) throws Exception {

		long sum = 0;
		int i = 0;
		// Same mapping as mapHistogram, with long results.
		float grayIncr = (float) (maxGray - minGray) / nrOfPixelsTile;

		try {
			for (i = 0; i < nrOfBins; ++i) {
				sum += longHistograms[histoIndex + i];
				try {
					longHistograms[histoIndex + i] = (long) (minGray + sum * grayIncr);
					if (longHistograms[histoIndex + i] > maxGray)
						longHistograms[histoIndex + i] = maxGray;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw e;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
				e);
			throw new Exception("mapHistogram failed", e);
		}
	}

	private void interpolate(short[] output, int outputOffset, int pixelIndex, int histogram1, int histogram2,
		int histogram3, int histogram4, int xRes, int yRes) throws Exception {

		int grayValue, int1, int2;
		int yInverse = yRes;
		int area = xRes * yRes;
		int rightShift = 0, end = width - xRes;

		// use a shift instead of a division for performance,
		// the shift is only valid if the area is a power of 2
		boolean parity = !forceDivision && (area & (area - 1)) <= 0;
		// The test is true when area is a power of two, e.g. 64*64 = 4096. The loop below counts
		// the shift (4096 -> 12) and consumes area down to 0, so area is only used as a divisor on
		// the division path.
		if (parity) {
			while ((area >>= 1) > 0) {
				rightShift += 1;
			}
			// records whether the shift is used
			if (tilesX > 2 && tilesY > 2) {
				// With more than 2 tiles in both directions only full-size cells update the flag,
				// so it reports the path used for interior cells. On smaller grids every cell
				// updates it.
				if (xRes == tileWidth && yRes == tileHeight) {
					fullTiles = true;
				}
			}
			else {

				fullTiles = true;
			}
		}
		else {
			// records whether the shift is used
			if (tilesX > 2 && tilesY > 2) {
				if (xRes == tileWidth && yRes == tileHeight) {
					fullTiles = false;
				}
			}
			else {
				fullTiles = false;
			}
		}

		if (parity) {
			/*-----------------------------------------------------------------------* 
			 * interpolation using right shift                                       *
			 * ----------------------------------------------------------------------*/
			// process the given tile
			for (int y = 0; y < yRes; ++y) {
				int xInverse = xRes;
				for (int x = 0; x < xRes; ++x) {
					// The bin index of the source pixel is the same offset into each of the four
					// mapped histograms.
					grayValue = binLut[pixels[pixelIndex + frameOffset] & 0xffff] & 0xffff;
					try {
						// Bilinear blend of the four mapped tiles: the weights yInverse+y always
						// sum to yRes and xInverse+x to xRes, so the sum is at most area*maxGray.
						// That bound is why isIntPossible limits area*maxGray to
						// Integer.MAX_VALUE.
						int1 = yInverse * (xInverse * histograms[histogram1 + grayValue] + x * histograms[histogram2 + grayValue]);
						int2 = y * (xInverse * histograms[histogram3 + grayValue] + x * histograms[histogram4 + grayValue]);
						// The pixel is read and then overwritten at the same index, and all
						// histograms are finished before step 2. This is what makes writing into
						// the input frame possible.
						output[pixelIndex++ + outputOffset] = (short) ((int1 + int2) >> rightShift);
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + histogram1 + ", " + histogram2 + ", "
							+ histogram3 + ", " + histogram4 + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
					xInverse--;
				}
				// end = width - xRes moves to the first pixel of the cell in the next row.
				pixelIndex += end;
				yInverse--;
			}
		}
		else {
			/*-----------------------------------------------------------------------* 
			 * interpolation using (slow) divisions                                  *
			 * ----------------------------------------------------------------------*/
			// process the given tile
			for (int y = 0; y < yRes; ++y) {
				int xInverse = xRes;
				for (int x = 0; x < xRes; ++x) {
					grayValue = binLut[pixels[pixelIndex + frameOffset] & 0xffff] & 0xffff;
					try {
						int1 = yInverse * (xInverse * histograms[histogram1 + grayValue] + x * histograms[histogram2 + grayValue]);
						int2 = y * (xInverse * histograms[histogram3 + grayValue] + x * histograms[histogram4 + grayValue]);
						output[pixelIndex++ + outputOffset] = (short) ((int1 + int2) / area);
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + histogram1 + ", " + histogram2 + ", "
							+ histogram3 + ", " + histogram4 + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
					xInverse--;
				}
				pixelIndex += end;
				yInverse--;
			}
		}
	}

	private void interpolateLong(short[] output, int outputOffset, int pixelIndex, int histogram1, int histogram2,
		int histogram3, int histogram4, int xRes, int yRes) throws Exception {

		int grayValue;
		long int1, int2;
		long yInverse = yRes;
		long area = xRes * yRes;
		int rightShift = 0, end = width - xRes;

		// use a shift instead of a division for performance,
		// the shift is only valid if the area is a power of 2
		boolean parity = !forceDivision && (area & (area - 1l)) <= 0l;
		// Same shift test as in interpolate. The loop consumes area down to 0.
		if (parity) {
			while ((area >>= 1l) > 0l) {
				rightShift += 1;
			}
			// records whether the shift is used
			if (tilesX > 2 && tilesY > 2) {
				if (xRes == tileWidth && yRes == tileHeight) {
					fullTiles = true;
				}
			}
			else {

				fullTiles = true;
			}
		}
		else {
			// records whether the shift is used
			if (tilesX > 2 && tilesY > 2) {
				if (xRes == tileWidth && yRes == tileHeight) {
					fullTiles = false;
				}
			}
			else {
				fullTiles = false;
			}
		}

		if (parity) {
			/*-----------------------------------------------------------------------* 
			 * interpolation using right shift                                       *
			 * ----------------------------------------------------------------------*/
			// process the given tile
			for (long y = 0l; y < yRes; ++y) {
				long xInverse = xRes;
				for (long x = 0l; x < xRes; ++x) {
					grayValue = binLut[pixels[pixelIndex + frameOffset] & 0xffff] & 0xffff;
					try {
						// The same blend as in interpolate, computed in long so that area*maxGray
						// cannot overflow.
						int1 = yInverse * (xInverse * longHistograms[histogram1 + grayValue] + x * longHistograms[histogram2 + grayValue]);
						int2 = y * (xInverse * longHistograms[histogram3 + grayValue] + x * longHistograms[histogram4 + grayValue]);
						output[pixelIndex++ + outputOffset] = (short) ((int1 + int2) >> rightShift);
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + histogram1 + ", " + histogram2 + ", "
							+ histogram3 + ", " + histogram4 + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
					xInverse--;
				}
				pixelIndex += end;
				yInverse--;
			}
		}
		else {
			/*-----------------------------------------------------------------------* 
			 * interpolation using (slow) divisions                                  *
			 * ----------------------------------------------------------------------*/
			// process the given tile
			for (long y = 0l; y < yRes; ++y) {
				long xInverse = xRes;
				for (long x = 0l; x < xRes; ++x) {
					grayValue = binLut[pixels[pixelIndex + frameOffset] & 0xffff] & 0xffff;
					try {
						int1 = yInverse * (xInverse * longHistograms[histogram1 + grayValue] + x * longHistograms[histogram2 + grayValue]);
						int2 = y * (xInverse * longHistograms[histogram3 + grayValue] + x * longHistograms[histogram4 + grayValue]);
						output[pixelIndex++ + outputOffset] = (short) ((int1 + int2) / area);
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + histogram1 + ", " + histogram2 + ", "
							+ histogram3 + ", " + histogram4 + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
					xInverse--;
				}
				pixelIndex += end;
				yInverse--;
			}
		}
	}

	void findMinMax() throws Exception {

		// one thread per pixel at most
		int nrOfThreads = maxThreads < frameSize ? maxThreads : frameSize;
		// Pixels, not lines, are split across threads, one pixel per thread at most. The last
		// thread takes the leftover pixels.
		Thread[] threads = new Thread[nrOfThreads];
		int linesPerThread = frameSize / threads.length;
		int linesRemainder = frameSize % threads.length;
		final int[] minGrayPerThread = new int[nrOfThreads];
		final int[] maxGrayPerThread = new int[nrOfThreads];

		for (int t = 0; t < threads.length; t++) {
			final int startLine = t * linesPerThread;
			final int endLine;
			if (t == threads.length - 1)
				endLine = startLine + linesPerThread + linesRemainder;
			else
				endLine = startLine + linesPerThread;
			final int finalThreadIndex = t;
			threads[t] = new Thread() {
				public void run() {
					int histogramLutPix;
					// Per-thread minimum starts above any 16-bit value and maximum at 0, so the
					// first pixel replaces both.
					minGrayPerThread[finalThreadIndex] = MAX_INT_VALUE;
					maxGrayPerThread[finalThreadIndex] = 0;
					for (int i = startLine; i < endLine; ++i) {
						histogramLutPix = (pixels[i + frameOffset] & 0xffff);
						if (histogramLutPix > maxGrayPerThread[finalThreadIndex]) {
							maxGrayPerThread[finalThreadIndex] = histogramLutPix;
						}
						if (histogramLutPix < minGrayPerThread[finalThreadIndex]) {
							minGrayPerThread[finalThreadIndex] = histogramLutPix;
						}
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++) {
			try {
				if (threads[t] != null)
					threads[t].join();
			} catch (java.lang.InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new Exception("CLAHE filter processing interrupted", e);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;
			}
		}

		// Merges the per-thread results after all joins.
		minGray = MAX_INT_VALUE;
		maxGray = 0;

		for (int i = 0; i < nrOfThreads; ++i)
			if (minGrayPerThread[i] < minGray)
				minGray = minGrayPerThread[i];
		for (int i = 0; i < nrOfThreads; ++i)
			if (maxGrayPerThread[i] > maxGray)
				maxGray = maxGrayPerThread[i];
	}

	/**
	 * Determines if Integer is sufficient based on tile size and maximum gray value
	 * 
	 * @param tileSize tile Size
	 * @return true or false
	 * @throws Exception
	 */
	private boolean isIntPossible(int tileSize) throws Exception {

		// maxGray starts at -1 until it is either given or found by findMinMax.
		if (maxGray < 0) {
			throw new Exception("max gray value not initialized");
		}
		// An all-zero frame leaves maxGray at 0. That is rejected here because the bound divides
		// by it.
		if (maxGray == 0) {
			throw new Exception("max gray value is 0");
		}

		// Largest area*grayValue product that stays in int range. Example: maxGray 4095 gives
		// 524416 (tile side up to 724). maxGray 65535 gives 32768 (tile side up to 181).
		int maxProduct = (MAX_INT_VALUE / maxGray); // maxProduct = maximum numerator to perform calculation in
															// interpolation function in int range
		int remainderX = width % tileSize;
		int remainderY = height % tileSize;

		// The largest interpolation cell is a full tile, a border cell of a half tile plus the
		// remainder in one direction, or the corner cell with the remainder in both directions.
		if (Math.max(Math.max(((tileSize >> 1) + remainderX) * ((tileSize >> 1) + remainderY), tileSize * tileSize),
				Math.max(((tileSize >> 1) + remainderX) * tileSize, tileSize * ((tileSize >> 1) + remainderY))) > maxProduct) {
			logger.info("int version not possible with the current settings");
			return false;
		}
		else {
			logger.info("int version possible with the current settings");
			return true;
		}
	}

	/**
	 * computes 'tileSize' from the given 'tileCount'
	 * 
	 * @param tileCount
	 * @return
	 */
	private int computeTileSize(int tileCount) {

		int tileSize = 0;

		// Result is tileCount divided by clipFactor, rounded up to even. Without a positive
		// clipFactor DEFAULT_TILE_SIZE is used.
		if (clipFactor > 0) {
			tileSize = (int) (tileCount / clipFactor);
			if (tileSize % 2 > 0) {
				tileSize++;
			}
		}
		else {
			tileSize = DEFAULT_TILE_SIZE;
		}
		return tileSize;
	}

	/**
	 * chooses a tile size and stores it in b[0]
	 * 
	 * @param b
	 * @return true if the int version is possible for the chosen tile size
	 * @throws Exception
	 */
	private boolean chooseTileSize(int[] b) throws Exception {

		int tileSize;

		if (maxGray < 0) {
			throw new Exception("max gray value not initialized");
		}
		if (maxGray == 0) {
			throw new Exception("max gray value is 0");
		}

		// Upper bound for an int-capable tile: the side limit for the gray range, but never more
		// than the smaller image side.
		int end = Math.min((int) Math.sqrt(MAX_INT_VALUE / maxGray), Math.min(width, height));
		int val = Math.min(width, height);
		int rightShift = 0;

		/*--------------------------------------------------------------------------
		 * tile size must be selected so not to exceed the max int store capacity
		 * -------------------------------------------------------------------------*/
		boolean intPossible;
		tileSize = computeTileSize(val);

		// A size that fits the int bound keeps int. A size that only fits the image widens the
		// search bound and needs long. Anything larger is rejected.
		if (tileSize <= end) {
			intPossible = true;
		}
		else if (tileSize <= val) {
			end = val;
			intPossible = false; // if filter tile can't be selected not to exceed the max int store capacity long
									// type wil have to be choosen
		}
		else {
			throw new Exception("cannot find a tile size");
		}

		// round up to the next power of 2
		int tmp = tileSize;
		// Rounds up to the next power of two. Example: 96 halves six times to 1, the count becomes
		// 7, and 1 << 7 = 128. A power of two stays unchanged.
		while ((tmp & (tmp - 1)) > 0) {
			tmp >>= 1;
			rightShift += 1;
		}
		if (rightShift > 0) {
			rightShift += 1;
		}

		tmp = tmp << rightShift;

		// smallest power of 2 tile size dividing both image sides
		int fittingTileSize = 0;
		// Doubles from the rounded size until a size divides both width and height. Example:
		// 2048x1536 with 128 stops at 128.
		if (tmp <= end) {
			for (fittingTileSize = tmp; fittingTileSize <= end; fittingTileSize = fittingTileSize << 1) {
				if (width % fittingTileSize == 0 && height % fittingTileSize == 0) {
					break;
				}
			}
			if (fittingTileSize > end) {
				fittingTileSize = 0;
			}
		}
		if (fittingTileSize > 0) {
			b[0] = fittingTileSize;

			return intPossible;
		}
		// If no power of two fits, the unrounded size is used and the tiles leave remainders.
		b[0] = tileSize;
		return isIntPossible(tileSize);
	}

	/*-----------------------------------------------------------------------------------
	 * 
	 * global static methods and attributes
	 * 
	 *-----------------------------------------------------------------------------------
	 */

	/** 
	 * wraps a 1 dim. unsigned 16 bit gray buffer in a BufferedImage
	 * 
	 * @param buffer
	 * @param width
	 * @param height
	 * @return a grayscale BufferedImage of the given size
	 */
	public static BufferedImage toBufferedImage(short[] buffer, int width, int height) throws Exception {

		if (buffer == null) {
			throw new Exception("input buffer is undefined");
		}
		if (buffer.length != width * height) {
			throw new Exception("buffer size does not match image size");
		}
		SampleModel sampleModel = GRAY_COLOR_MODEL.createCompatibleSampleModel(width, height);
		// The image is backed by the given array, so changes show in both.
		DataBuffer dataBuffer = new DataBufferUShort(buffer, buffer.length);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, dataBuffer, null);

		return new BufferedImage(GRAY_COLOR_MODEL, raster, false, null);
	}

	/** 
	 * to get raw raster data from a BufferedImage
	 * 
	 * @param bi
	 * @return a single dimemsion raster of the image's gray levels
	 */
	public static short[] getRasterData(BufferedImage bi) {

		// Requires an image backed by DataBufferUShort, such as TYPE_USHORT_GRAY. The returned
		// array is the image's own storage.
		return ((DataBufferUShort) bi.getRaster().getDataBuffer()).getData();
	}

	public static short[] readShortFile(String inFile, boolean bigEndian) throws IOException {

		RandomAccessFile f = new RandomAccessFile(inFile, "r");

		try {
			long fileSize = f.length();

			// A file with an odd byte count gives null instead of an array.
			if (fileSize % 2 != 0) {
				return null;
			}

			short[] array = new short[(int) (fileSize / 2)];

			int b1, b2, i = 0, nextProgress = 10;

			while ((b1 = f.read()) >= 0 && (b2 = f.read()) >= 0) {

				if (bigEndian) {
					int tmp = b1;
					b1 = b2;
					b2 = tmp;
				}

				array[i++] = (short) (b1 << 0 | (b2 << 8));
				// Prints a progress star about every 10 percent.
				if ((i * 100 / array.length) > nextProgress) {
					System.out.print("*");
					nextProgress += 10;
				}
			}
			System.out.println("*");

			return array;
		}
		finally {
			f.close();
		}
	}

	public static void writeShortFile(short[] array, String outFile) throws IOException {

		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(outFile)));
		try {
			int b1, b2;
			int nextProgress = 10;

			for (int i = 0; i < array.length; i++) {

				// Each sample is written low byte first.
				b1 = array[i] & 0xFF;
				b2 = (array[i] >> 8) & 0xFF;

				out.writeByte(b1);
				out.writeByte(b2);

				if ((i * 100 / array.length) > nextProgress) {
					System.out.print("*");
					nextProgress += 10;
				}
			}
			System.out.println("*");
		}
		finally {
			out.close();
		}
	}
}
