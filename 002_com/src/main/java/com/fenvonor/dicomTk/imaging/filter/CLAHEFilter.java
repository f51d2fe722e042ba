/*
 * Applies contrast limited adaptive histogram equalization to one 16-bit grayscale frame taken
 * from a short array or a TYPE_USHORT_GRAY BufferedImage. run settles the gray range, tile size,
 * bin count and clip count, and fills lookUpTable, which maps gray values to bins. intRun or
 * longRun then build a clipped cumulative gray mapping for each full tile, using threads that each
 * take a band of tile rows. A second threaded pass blends the four nearest mappings bilinearly for
 * each pixel and writes into the output array or, when there is none, into the input frame. The
 * int path is used when the blend sums fit an int, and static helpers convert between arrays,
 * images and raw 16-bit files.
 */
package com.fenvonor.dicomTk.imaging.filter;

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

/**
 * The fields form one shared working state. The constructors fix the pixel arrays and frame
 * geometry, and run fills in the gray range, tile layout, lookUpTable and histogram mappings. The
 * worker threads read these fields, while each thread writes only its own part of the mappings and
 * pixels.
 */
public class CLAHEFilter {
	private static final Logger logger = LoggerFactory.getInstance("CLAHEFilterLogger");

	
	/**
	 * Tile side in pixels that getMinTileSize returns when no physical tile size can be derived;
	 * findTileSize starts its search from it.
	 */
	public final static int DEFAULT_TILE_SIZE = 128;
	public final static int DEFAULT_NUMBER_OF_BINS = 128;
	public final static float DEFAULT_CLIP_LIMIT = 2.0f;
	
	private final static int maxLUTIndex = 0x7FFFFFFF;
	
	/**
	 * Each full tile has nrOfBins consecutive entries starting at (tileRow * tileCountX +
	 * tileColumn) * nrOfBins. The entries first hold pixel counts, then clipped counts, and after
	 * intMapHistogram the output gray value for that bin. Only intRun allocates it.
	 */
	private int[] intHistoMapping;	// image grey levels for each histogram bin
	/**
	 * Same layout and stages as intHistoMapping, used by longRun so that interpolation sums can
	 * exceed the int range.
	 */
	private long[] longHistoMapping;	// image grey levels for each histogram bin
	/**
	 * Indexed by gray value from 0 to maxGrayValue and holding the bin index. Entries below
	 * minGrayValue stay 0 because run allocates the array fresh.
	 */
	private int[] lookUpTable;      // xlate table when input not 8-bit precision

	/**
	 * May hold several frames back to back; frameOffset selects the one to filter, and the pixel
	 * indices passed between methods are relative to that frame.
	 */
	private short[] inputImageData;
	/**
	 * Either exactly frameSize entries or null; when null, the filtered values are written back
	 * into inputImageData at frameOffset.
	 */
	private short[] outputImageData;
	
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Index of the frame's first pixel in inputImageData; the array constructor requires a
	 * multiple of frameSize.
	 */
	private int frameOffset = 0;
	private int frameSize;
	
	private int minGrayValue = 0;
	/**
	 * The value -1 marks an unset range; intVersionPossible and findTileSize reject any negative
	 * value.
	 */
	private int maxGrayValue = -1;
	
	/**
	 * When true, interpolation divides by the block pixel count even where a bit shift would give
	 * the same result. Must be set before run.
	 */
	private boolean forceDivision = false;
	/**
	 * When true, run takes longRun even if the int version would fit.
	 */
	private boolean forceLong = false;
	
	/**
	 * Set by run to record which of intRun and longRun did the work.
	 */
	private boolean intVersionUsed;
	/**
	 * Written by the interpolation threads. With more than two tiles in each direction only
	 * full-size blocks change it; otherwise every block does, so it holds the choice of whichever
	 * such block wrote last.
	 */
	private boolean bitShiftUsed;
	
	private int tileSizeX;
	private int tileSizeY;
	
	/**
	 * Millimetres per pixel; getMinTileSize uses it only together with a positive mm argument.
	 */
	private double pixelSize = 0.0;
	
	/**
	 * At least one, otherwise one fewer than the processors; bounds the histogram threads and the
	 * min/max scan threads.
	 */
	private final static int MAX_NUMBER_OF_THREADS = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
	/**
	 * Bounds the interpolation threads, which start only after the histogram threads have been
	 * joined.
	 */
	private int processorCount = Runtime.getRuntime().availableProcessors();
	 
	private float clipLimit;
	/**
	 * Absolute clip count per bin, which run derives from clipLimit, the tile pixel count and
	 * nrOfBins.
	 */
	private int clipLimitValue;
	
	private int tileCountX;
	private int tileCountY;
	/**
	 * Pixels left over to the right and at the bottom after the full tiles. They enter no
	 * histogram but are added to the last border block during interpolation.
	 */
	private int tileCountXRemainder = 0;
	private int tileCountYRemainder = 0;

	private int nrOfBins;
	
	/**
	 * Single 16-bit gray component without alpha, backed by unsigned shorts; shortToBufferedImage
	 * builds its images with it.
	 */
	private static final ColorModel colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 16 }, false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);

	
	/**
	 * Command line entry that runs the demonstration in stdDevCase.
	 */
	public static void main(String[] args) throws Exception, IOException, UnsupportedTransferSyntaxException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {
		stdDevCase();
		System.out.println("main done");
	}

	
	/**
	 * Demonstration that loads a 16-bit TIFF from the working directory, prints two histogram
	 * memory estimates and filters it into a new image of the same size and type with tile 64, 128
	 * bins and clip limit 3.0. It then prints the chosen settings and writes the result next to
	 * the input.
	 */
	private static void stdDevCase() throws IOException, Exception {
		String fileName = "Mammo16bit.tif";
		// With limit 2 the split happens at the first dot only, so "Mammo16bit.tif" gives
		// "Mammo16bit" and "tif", and the output name becomes "Mammo16bit_CLAHE.tif".
		String[] fileNameParts = fileName.split("\\.", 2);
		System.out.println("lade Bild " + fileName);
		BufferedImage bi = ImageIO.read(new File("" + fileNameParts[0] + "." + fileNameParts[1]));
		System.out.println("erzeuge Ausgabebild");
		BufferedImage bo = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
		// The worst case uses the smallest accepted tile (32), the largest bin count (2048) and
		// long entries. For a 2048 x 2048 image that is 64 x 64 tiles x 2048 bins x 8 bytes, or 64
		// MB.
		long mem = getHistoMapMemory(bi.getWidth(), bi.getHeight(), 32, 2048, false);
		System.out.println("memory usage histo table (worst case): " + (mem / 1024) + " KByte");
		mem = getHistoMapMemory(bi.getWidth(), bi.getHeight(), 128, 128, true);
		System.out.println("memory usage histo table (avg. case): " + (mem / 1024) + " KByte");

		System.out.println("init Filter");
		// The constructor takes the backing arrays of both images, so run writes straight into bo
		// and nothing has to be copied back before ImageIO.write.
		CLAHEFilter clahe = new CLAHEFilter(bi, bo);
		long startTime = System.currentTimeMillis();
		clahe.run(64, 128, (float) 3.0);
		long deltaTime = System.currentTimeMillis() - startTime;
		System.out.println("Laufzeit: " + deltaTime + "ms");
		System.out.println("Int version used: " + clahe.isIntVersionUsed());
		System.out.println("BitShift used: " + clahe.isBitShiftUsed());
		System.out.println("min gray: " + clahe.getMinGrayValue() + " max gray: " + clahe.getMaxGrayValue());
		System.out.println("tile count x: " + clahe.getTileCountX() + " tile count y: " + clahe.getTileCountY());
		System.out.println("tile size x: " + clahe.getTileSizeX() + " tile size y: " + clahe.getTileSizeY());
		
		System.out.println("speichere Bild");
		ImageIO.write(bo, "tif", new File(fileNameParts[0] + "_CLAHE." + fileNameParts[1]));
	}

	
	public boolean isIntVersionUsed() {
		return intVersionUsed;
	}

	
	public boolean isBitShiftUsed() {
		return bitShiftUsed;
	}

	
	int getMinGrayValue() {
		return minGrayValue;
	}

	
	int getMaxGrayValue() {
		return maxGrayValue;
	}

	
	float getClipLimit() {
		return clipLimit;
	}

	
	public int getTileSizeY() {
		return tileSizeY;
	}

	
	public int getTileSizeX() {
		return tileSizeX;
	}
	
	
	long getTileCountX() {
		return tileCountX;
	}

	
	long getTileCountY() {
		return tileCountY;
	}

	
	long getNrOfBins() {
		return nrOfBins;
	}
	

	int getImageWidth() {
		return imageWidth;
	}

	
	int getImageHeight() {
		return imageHeight;
	}

	
	/**
	 * Reads the pixel at a frame-relative index and masks it to 0..65535, so 16-bit values above
	 * 32767 do not turn negative.
	 */
	int getPixel(int imageIndex) {
		return inputImageData[imageIndex + frameOffset] & 0xFFFF;
	}

	
	/**
	 * 
	 * @param pixelSize size in mm
	 */
	public void setPixelSize(double pixelSize){
		this.pixelSize = pixelSize;
	}
	
	
	void setForceDivision(boolean value){
		forceDivision = value;
	}
	
	
	void setForceLong(boolean value){
		forceLong = value;
	}
	
	
	/**
	 * Largest square tile side whose pixel count times maxGrayValue stays within
	 * Integer.MAX_VALUE, which is the bound the int interpolation sum needs. For 4095 this is
	 * sqrt(524416), so 724. A maxGrayValue of 0 throws ArithmeticException from the integer
	 * division.
	 */
	public static int getMaxTileSizeForInt(int maxGrayValue){
		return (int)Math.sqrt(Integer.MAX_VALUE / maxGrayValue);
	}
	
	
	/**
	 * Estimates the histogram mapping size in bytes as 4 bytes per entry times full tiles times
	 * bins, doubled for long entries. Remainder strips are ignored because the tile counts are
	 * truncated. Example: 1000 x 800 with tile 128 gives 7 x 6 tiles, and 128 int bins need 21504
	 * bytes.
	 */
	public static long getHistoMapMemory(int imageWidth, int imageHeight, int tileSize, int nrOfBins, boolean intUsed){
		long tileCountX = imageWidth / tileSize;
		long tileCountY = imageHeight / tileSize;
		long used = 4 * tileCountX * tileCountY * nrOfBins;
		if (!intUsed)
			used *= 2;
		return used;
		
	}
	
	
	/**
	 * 
	 * @param imageDataIn input Array
	 * @param imageWidth
	 * @param imageHeight
	 * @throws Exception
	 */
	public CLAHEFilter(short[] imageDataIn, int imageWidth, int imageHeight) throws Exception{
		// Results overwrite the input array, which must hold one frame or a whole number of
		// frames; the first frame is the one filtered.
		this(imageDataIn, null, imageWidth, imageHeight);
	}
	
	
	/**
	 * Filters the frame that starts at frameOffset and writes the result back into that frame.
	 */
	public CLAHEFilter(short[] imageDataIn, int imageWidth, int imageHeight, int frameOffset) throws Exception{
		this(imageDataIn, null, imageWidth, imageHeight, frameOffset);
	}
	
	
	/**
	 * 
	 * @param imageDataIn input Array
	 * @param imageDataOut output array (maybe null)
	 * @param imageWidth
	 * @param imageHeight
	 * @throws Exception
	 */
	public CLAHEFilter(short[] imageDataIn, short[] imageDataOut, int imageWidth, int imageHeight) throws Exception{
		this(imageDataIn, imageDataOut, imageWidth, imageHeight, 0);
	}
	
	
	/**
	 * 
	 * @param imageDataIn input Array
	 * @param imageDataOut output array (maybe null)
	 * @param imageWidth
	 * @param imageHeight
	 * @param frameOffset zeigt die Anfangsadresse des Frames bezogen auf das gesamte Array (index-offset)
	 * @throws Exception
	 */
	public CLAHEFilter(short[] imageDataIn, short[] imageDataOut, int imageWidth, int imageHeight, int frameOffset) throws Exception{
		// Validation example: three 512 x 512 frames give length 786432 and frameSize 262144.
		// Offsets 0, 262144 and 524288 pass, 524289 fails the multiple check, and 786432 fails the
		// bounds check. A zero width or height makes frameSize 0, and the modulo then throws
		// ArithmeticException.
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameOffset = frameOffset;
		if (imageDataIn == null)
			throw new Exception("input array not specified");
		this.frameSize = imageWidth * imageHeight;
		if (imageDataIn.length % frameSize > 0)
			throw new Exception("input array length does not match image size");
		if (frameOffset % frameSize > 0)
			throw new Exception("frame offset " + frameOffset + " is not a multiple of frame size " + frameSize);
		if (frameOffset > imageDataIn.length - frameSize)
			throw new Exception("frame offset " + frameOffset + " out of bounds.");
		inputImageData = imageDataIn;
		if (imageDataOut != null){
			// The output holds a single frame, so its indices start at 0 whatever frameOffset is.
			if (imageDataOut.length != frameSize)
				throw new Exception("output array length does not match image size");
			outputImageData=imageDataOut;
		}
	}
	
	
	/**
	 * Without an output image the filtered values are written into the raster of imageDataIn
	 * itself.
	 */
	public CLAHEFilter(BufferedImage imageDataIn) throws Exception{
		this(imageDataIn, null);
	}
	
	
	/**
	 * Only TYPE_USHORT_GRAY is accepted, and the output must match the input's type and size.
	 * frameOffset stays 0 because a BufferedImage holds one frame.
	 */
	public CLAHEFilter(BufferedImage imageDataIn, BufferedImage imageDataOut) throws Exception{
		this.imageWidth = imageDataIn.getWidth();
		this.imageHeight = imageDataIn.getHeight();
		if (imageDataIn.getType() != BufferedImage.TYPE_USHORT_GRAY)
			throw new Exception("unsupported image data format");
		// bufferedImageToShort returns the raster's own array, so the filter reads and writes the
		// image data directly.
		inputImageData = bufferedImageToShort(imageDataIn);
		frameSize = inputImageData.length;
		if (imageDataOut != null){
			if (imageDataOut.getWidth() != imageDataIn.getWidth() || imageDataOut.getHeight() != imageDataIn.getHeight())
				throw new Exception("output image size does not match input image size");
			if (imageDataIn.getType() != imageDataOut.getType())
				throw new Exception("output image has wrong type");
			outputImageData=bufferedImageToShort(imageDataOut);
		}
	}

	
	/**
	 * 
	 * @param clipLimit
	 * @throws Exception
	 */
	public void run(float clipLimit) throws Exception{
		// Uses an automatic tile size, 128 bins and a gray range measured from the frame.
		run(0, clipLimit);
	}
	
	
	
	/**
	 * A tile size of 0 makes run call findTileSize, and a bin count of 0 becomes 128.
	 */
	public void run(int nrOfBins, float clipLimit) throws Exception{
		run(0, nrOfBins, clipLimit);
	}
	
	
	/**
	 * 
	 * @param tileSize tile size in pixel
	 * @param nrOfBins
	 * @param clipLimit
	 * @throws Exception
	 */
	public void run(int tileSize, int nrOfBins, float clipLimit) throws Exception {
		// Passing 0 as maxGrayValue makes run measure the gray range itself.
		run(0, 0, tileSize, nrOfBins, clipLimit);
	}
	
	
	/**
	 * 
	 * @param minGrayValue minimum gray value for histogram processing (use 0 to calculate by software)
	 * @param maxGrayValue maximum gray value for histogram processing (use 0 to calculate by software)
	 * @param tileSize tile size in pixel
	 * @param nrOfBins number of bins for mapping
	 * @param clipLimit clipping limit
	 * @throws Exception
	 */
	public void run(int minGrayValue, int maxGrayValue, int tileSize, int nrOfBins, float clipLimit) throws Exception {
		
		// The gray range must be known before the tile checks, because intVersionPossible and
		// findTileSize divide by maxGrayValue. When maxGrayValue is 0 the given minGrayValue is
		// ignored. If a caller supplies a maxGrayValue below some pixel value, the lookUpTable
		// access in makeHistogram fails.
		if (maxGrayValue == 0)
			setMinMaxGrayValues();
		else{
			this.minGrayValue = minGrayValue;
			this.maxGrayValue = maxGrayValue;
		}
		
		boolean intPossible = false;
		
		// A tile larger than the shorter image side is reduced to that side and made even; a 300 x
		// 200 image with tile 256 gets tile 200.
		if (tileSize > Math.min(imageWidth, imageHeight)){
			tileSize = Math.min(imageWidth, imageHeight);
			if (tileSize % 2 > 0) tileSize--;
		}
		// This check comes after the reduction, so when a tile size is given, any image whose
		// shorter side is below 32 pixels is rejected.
		if (tileSize != 0 && tileSize < 32)
			throw new Exception("tileSize less than 32");
		if (tileSize > 0){
			// Tiles must be even because border blocks use half a tile (tileSize >> 1), and the
			// block offsets rely on the two halves adding up to a full tile.
			if (tileSize % 2 > 0)
				throw new Exception("tileSize is odd");
			logger.info("tile size given: " + tileSize);
			intPossible = intVersionPossible(tileSize);
		}else{
			logger.info("tile size 0");
			// One-element array used as an out parameter: findTileSize stores the chosen size in
			// it and returns whether the int version fits that size. It throws when the shorter
			// image side is too small for its starting size.
			int[] aTileSize = new int[1];
			intPossible = findTileSize(aTileSize);
			tileSize = aTileSize[0];
			logger.info("tile size set to " + tileSize);
		}
		// Negative counts and 1 are rejected; 0 is replaced by 128 just below.
		if (nrOfBins != 0 && nrOfBins < 2)
			throw new Exception("number of bins is less than 2");
		if (nrOfBins > 2048)
			throw new Exception("number of bins is greater than 2048");
		if (nrOfBins == 0){
			nrOfBins = 128;
		}
		this.nrOfBins = nrOfBins;
		
		// A clip limit of exactly 1.0 skips all processing. The frame is copied to the output if
		// there is one; otherwise the input stays unchanged, and the tile fields keep their
		// previous values.
		if (clipLimit == 1.0f) { 
			// is OK, immediately returns original image
			if (outputImageData != null)
				System.arraycopy(inputImageData, frameOffset, outputImageData, 0, frameSize);
			return;
		}
		this.clipLimit = clipLimit;
		this.tileSizeX = tileSize;
		this.tileSizeY = tileSize;

		// determine number of tiles
		tileCountX = imageWidth / tileSizeX;
		// Example: 1000 x 800 with tile 128 gives 7 x 6 full tiles and remainders of 104 and 32
		// pixels.
		tileCountY = imageHeight / tileSizeY;

		tileCountXRemainder = imageWidth % tileSizeX;
		tileCountYRemainder = imageHeight % tileSizeY;

		// Sized so that every gray value up to maxGrayValue has an entry.
		this.lookUpTable = new int[this.maxGrayValue + 1];

		// calculate actual clip limit 
		int nrOfTilePixels = tileSizeX * tileSizeY;
		// The limit scales the average bin count by clipLimit: a 64 x 64 tile with 128 bins
		// averages 32 per bin, so a clip limit of 3.0 gives 96. Results below 1 are raised to 1,
		// and a zero or negative clipLimit gives the fixed count 16384.
		if (clipLimit > 0.0){
			clipLimitValue = (int) (clipLimit * nrOfTilePixels / nrOfBins);
			clipLimitValue = (clipLimitValue < 1) ? 1 : clipLimitValue;
		}else{
			clipLimitValue = 16384;
		}
		
		// Must come before the tile runs, because every histogram and interpolation step maps
		// pixels through lookUpTable.
		makeLUT();		

		logger.info("int is possible: " + intPossible);
		logger.info("long is forced: " + forceLong);
		logger.info("division is forced: " + forceDivision);
		// forceLong overrides the int choice; otherwise the result of intVersionPossible or
		// findTileSize decides.
		if (!forceLong && intPossible){
			intVersionUsed = true;
			intRun();
		}else{
			intVersionUsed = false;
			longRun();
		}
		
	}

	
	/**
	 * Works in two phases, each on its own set of threads that are joined before the next step.
	 * First every full tile gets its histogram, which is clipped and turned into a gray mapping;
	 * then each pixel block is remapped from the four surrounding tile mappings. A thread failure
	 * is flagged in anyError and turned into one exception after the join.
	 */
	private void intRun() throws Exception{
		logger.info("intRun()");
		// Only full tiles get entries, so remainder pixels are never counted.
		intHistoMapping = new int[tileCountX * tileCountY * nrOfBins];

		// Each histogram thread takes a contiguous band of tile rows, with at most one thread per
		// tile row. With 9 tile rows and 4 threads the bands are 2, 2, 2 and 3 rows, the last
		// thread taking the remainder.
		int threadCount = MAX_NUMBER_OF_THREADS;
		if (tileCountY < threadCount)
			threadCount = tileCountY;
		
		Thread[] threads = new Thread[threadCount];
		// Sized for the larger of the two passes, because the interpolation pass reuses the array
		// with up to processorCount threads.
		final boolean[] anyError = new boolean[Math.max(threadCount, processorCount)];
		
		int tileLinesPerThread =  tileCountY / threadCount;
		int remainder = tileCountY % threadCount;
		int threadImageIndex, threadYStart, threadYStop;
		final int innerNrOfBins = nrOfBins;
		
		// for each tile, populate part of histogram representing intensity distribution
		for (int threadIndex = 0; threadIndex < threadCount; threadIndex++){
			
			// First pixel of the band, relative to the frame: the first tile row of the band times
			// the tile height times the image width.
			threadImageIndex = threadIndex * tileLinesPerThread * tileSizeY * imageWidth; 
			threadYStart = threadIndex * tileLinesPerThread;
			if (threadIndex == threadCount - 1){
				threadYStop = threadYStart + tileLinesPerThread + remainder;
			}else{
				threadYStop = threadYStart + tileLinesPerThread;
			}

			// copy for anonymous use in thread
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;
			final int innerClipLimitValue = clipLimitValue;
			final int innerTileNrOfPixels = tileSizeX * tileSizeY;
			
			// Each thread writes only the histogram slices of its own tile rows, so no two threads
			// touch the same entries.
			threads[threadIndex] = new Thread() {				
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;

					int histoIndex = 0;
					int x = -1;
					int y = -1;

					try {
					int imageIndex = innerImageIndex;
					for (y = innerYStart; y < innerYStop; y++) {

						histoIndex = 0;
						for (x = 0; x < tileCountX; x++) {

							// calculate the histogram for the current tile
							histoIndex = (y*tileCountX+x) * innerNrOfBins;
							// On each tile the three steps run in this order: count, clip and
							// redistribute, then turn the counts into cumulative gray values.
							intMakeHistogram(imageIndex, histoIndex, innerNrOfBins, tileSizeX, tileSizeY);
							intClipHistogram(histoIndex, innerNrOfBins, innerClipLimitValue);
							intMapHistogram(histoIndex, innerNrOfBins, innerTileNrOfPixels);
							imageIndex += tileSizeX;
						}
						// special case: last tile in line is wider because of remainder
						if (tileCountXRemainder > 0)
							imageIndex += (tileCountXRemainder); // reset pixel pointer in x-dir
						// After tileCountX tiles plus the remainder the index has moved exactly
						// one image row, so skipping tileSizeY - 1 more rows lands on the first
						// pixel of the next tile row.
						imageIndex+=(tileSizeY - 1) * imageWidth;	// reset pixel pointer in y-dir

					}
					} catch (Exception e) {
						// x and y are declared outside the try so the log can name the tile that
						// failed; the thread stops at that tile.
						logger.error("CLAHE filter int histo processing failed. tile line " + y + " col " + x + " " + e.toString(), e);
						anyError[innerThreadIndex] = true;
					}
					
				}
			};
			threads[threadIndex].start();
		}

		boolean error = false;
		// Every thread is joined before its anyError flag is read. An interrupted wait prints the
		// stack trace, and the loop still checks the flag.
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null)
					threads[i].join();
				if (anyError[i])
					error = true;
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		if (error){
			throw new Exception("CLAHE filter processing failed in thread");
		}

		// When writing in place, each pixel is read once and then written at the same index, and
		// all mappings are already complete, so the writes do not change what later pixels read.
		short[] writeImage = inputImageData;
		int localFrameOffset = frameOffset;
		if (outputImageData != null){
			writeImage = outputImageData;
			localFrameOffset = 0;
		}
		
		final short[] innerWriteImage = writeImage;
		final int innerFrameOffset = localFrameOffset;
		
		// interpolate the pixel intensity using 4 surrounding tile intensity distributions
		threadCount = processorCount;
		if (tileCountY + 1 < threadCount)
			threadCount = tileCountY + 1;
		threads = new Thread[threadCount];
		
		tileLinesPerThread =  (tileCountY + 1) / threadCount;
		remainder = (tileCountY + 1) % threadCount;
		
		for (int threadIndex = 0; threadIndex < threadCount; threadIndex++){
			
			// Block row k > 0 starts at image row k * tileSizeY - tileSizeY / 2, because the first
			// block row is only half high. With tile 64 and 3 rows per thread, thread 1 starts at
			// row 160 = 32 + 64 + 64.
			if (threadIndex == 0)
				threadImageIndex = 0; 
			else
				threadImageIndex = threadIndex * tileLinesPerThread * tileSizeY * imageWidth - (tileSizeY>>1) * imageWidth;
			threadYStart = threadIndex * tileLinesPerThread;
			if (threadIndex == threadCount - 1){
				// Stops are inclusive, hence the - 1; the last thread also takes the remainder
				// rows.
				threadYStop = threadYStart + tileLinesPerThread + remainder - 1;
			}else{
				threadYStop = threadYStart + tileLinesPerThread - 1;
			}

			// copy for anonymous use in thread
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;
			
			threads[threadIndex] = new Thread() {				
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;
					
					int histoIndexUL, histoIndexUR, histoIndexLL, histoIndexLR;
					int workingTileSizeY, workingTileSizeX;
					int lUY, lLY, lLX, lRX;

					int imageIndex = innerImageIndex;
						for (int y=innerYStart;y<=innerYStop;y++) {
							// Border block rows take their upper and lower neighbours from the
							// same tile row, so the vertical weights blend identical values.
							if (y == 0) { 	// special case: top row
								workingTileSizeY = tileSizeY >> 1;	// use half of work tile
								lUY=0;
								lLY=0;
							} else if (y == tileCountY) { // special case: bottom row
								// The bottom block row covers the lower half of the last tile row
								// plus the rows that no tile covers.
								workingTileSizeY = (tileSizeY >> 1) + tileCountYRemainder;	// tileSizeY includes remainder
								lLY=lUY=(tileCountY-1);
							} else {
								workingTileSizeY = tileSizeY;
								lUY=y-1;
								lLY=lUY+1;
							}
							// Block x spans from the centre of tile column x - 1 to the centre of
							// column x; the first and last blocks reach the image edges.
							for (int x=0;x<=tileCountX;x++) {
								if (x == 0) { 	// special case: left column
									workingTileSizeX = tileSizeX >> 1;
									lLX=0;
									lRX=0;
								} else if (x == tileCountX) { // special case: right column
									workingTileSizeX = (tileSizeX >> 1) + tileCountXRemainder; // tileSizeX includes remainder
									lLX=lRX=(tileCountX-1);
								} else {
									workingTileSizeX = tileSizeX;
									lLX=x-1;
									lRX=lLX+1;
								}
								// In the four corner blocks all indices are equal, so the block
								// gets a single tile mapping. Along the edges the indices coincide
								// in pairs, and the blend is linear.
								histoIndexUL =(lUY*tileCountX+lLX)*innerNrOfBins;
								histoIndexUR =(lUY*tileCountX+lRX)*innerNrOfBins;
								histoIndexLL =(lLY*tileCountX+lLX)*innerNrOfBins;
								histoIndexLR =(lLY*tileCountX+lRX)*innerNrOfBins;
								try {
									// A failing block is printed, flagged and skipped, and the
									// loop goes on with the next block.
									intInterpolate(innerWriteImage, innerFrameOffset, imageIndex, histoIndexUL, histoIndexUR, histoIndexLL, histoIndexLR, workingTileSizeX, workingTileSizeY);
								} catch (Exception e) {
									e.printStackTrace();
									anyError[innerThreadIndex] = true;
								}
								// The block widths in one row add up to imageWidth: half a tile,
								// tileCountX - 1 full tiles, then half a tile plus the remainder.
								// After the row the index therefore sits on the block's second
								// image row, and the skip below moves it to the next block row.
								imageIndex += workingTileSizeX;
							}
							imageIndex += (workingTileSizeY - 1) * imageWidth;
						}
					
				}
			};
			threads[threadIndex].start();
		}
		
		error = false;
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null)
					threads[i].join();
				if (anyError[i])
					error = true;
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		if (error){
			throw new Exception("CLAHE filter processing failed in thread");
		}
		
	}
	
	
	/**
	 * Runs the same two passes as intRun, but with long histogram entries and longInterpolate, for
	 * settings whose interpolation sums may exceed the int range.
	 */
	private void longRun() throws Exception{
		logger.info("longRun()");
		longHistoMapping = new long[tileCountX * tileCountY * nrOfBins];

		// Histogram bands are split among the threads as in intRun.
		int threadCount = MAX_NUMBER_OF_THREADS;
		if (tileCountY < threadCount)
			threadCount = tileCountY;
		
		Thread[] threads = new Thread[threadCount];
		final boolean[] anyError = new boolean[Math.max(threadCount, processorCount)];
		
		int tileLinesPerThread =  tileCountY / threadCount;
		int remainder = tileCountY % threadCount;
		int threadImageIndex, threadYStart, threadYStop;
		final int innerNrOfBins = nrOfBins;
		
		// for each tile, populate part of histogram representing intensity distribution
		for (int threadIndex = 0; threadIndex < threadCount; threadIndex++){
			
			threadImageIndex = threadIndex * tileLinesPerThread * tileSizeY * imageWidth; 
			threadYStart = threadIndex * tileLinesPerThread;
			if (threadIndex == threadCount - 1){
				threadYStop = threadYStart + tileLinesPerThread + remainder;
			}else{
				threadYStop = threadYStart + tileLinesPerThread;
			}

			// copy for anonymous use in thread
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;
			final int innerClipLimitValue = clipLimitValue;
			final int innerTileNrOfPixels = tileSizeX * tileSizeY;
			
			// As in intRun, each thread fills only the longHistoMapping slices of its own tile
			// rows.
			threads[threadIndex] = new Thread() {				
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;

					int histoIndex = 0;
					int x = -1;
					int y = -1;

					try {
					int imageIndex = innerImageIndex;
					for (y = innerYStart; y < innerYStop; y++) {

						histoIndex = 0;
						for (x = 0; x < tileCountX; x++) {

							// calculate the histogram for the current tile
							histoIndex = (y*tileCountX+x) * innerNrOfBins;
							longMakeHistogram(imageIndex, histoIndex, innerNrOfBins, tileSizeX, tileSizeY);
							longClipHistogram(histoIndex, innerNrOfBins, innerClipLimitValue);
							longMapHistogram(histoIndex, innerNrOfBins, innerTileNrOfPixels);
							imageIndex += tileSizeX;
						}
						
						// special case: last tile in line is wider because of remainder
						if (tileCountXRemainder > 0)
							imageIndex += (tileCountXRemainder); // reset pixel pointer in x-dir
						// A full tile row plus the remainder advances the index by one image row;
						// tileSizeY - 1 more rows reach the next tile row.
						imageIndex+=(tileSizeY - 1) * imageWidth;	// reset pixel pointer in y-dir

					}
					} catch (Exception e) {
						logger.error("CLAHE filter long histo processing failed. tile line " + y + " col " + x + " " + e.toString(), e);
						anyError[innerThreadIndex] = true;
					}
					
				}
			};
			threads[threadIndex].start();
		}

		boolean error = false;
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null)
					threads[i].join();
				if (anyError[i])
					error = true;
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		if (error){
			throw new Exception("CLAHE filter processing failed in thread");
		}

		// Writes go to the output array at offset 0, or back into the input frame, as in intRun.
		short[] writeImage = inputImageData;
		int localFrameOffset = frameOffset;
		if (outputImageData != null){
			writeImage = outputImageData;
			localFrameOffset = 0;
		}
		
		final short[] innerWriteImage = writeImage;
		final int innerFrameOffset = localFrameOffset;
		
		// interpolate the pixel intensity using 4 surrounding tile intensity distributions
		threadCount = processorCount;
		if (tileCountY + 1 < threadCount)
			threadCount = tileCountY + 1;
		threads = new Thread[threadCount];
		
		tileLinesPerThread =  (tileCountY + 1) / threadCount;
		remainder = (tileCountY + 1) % threadCount;
		
		// Block rows after the first are offset by half a tile, exactly as in intRun.
		for (int threadIndex = 0; threadIndex < threadCount; threadIndex++){
			
			if (threadIndex == 0)
				threadImageIndex = 0; 
			else
				threadImageIndex = threadIndex * tileLinesPerThread * tileSizeY * imageWidth - (tileSizeY>>1) * imageWidth;
			threadYStart = threadIndex * tileLinesPerThread;
			if (threadIndex == threadCount - 1){
				threadYStop = threadYStart + tileLinesPerThread + remainder - 1;
			}else{
				threadYStop = threadYStart + tileLinesPerThread - 1;
			}

			// copy for anonymous use in thread
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;
			
			threads[threadIndex] = new Thread() {				
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;
					
					int histoIndexUL, histoIndexUR, histoIndexLL, histoIndexLR;
					int workingTileSizeY, workingTileSizeX;
					int lUY, lLY, lLX, lRX;

					int imageIndex = innerImageIndex;
						for (int y=innerYStart;y<=innerYStop;y++) {
							if (y == 0) { 	// special case: top row
								workingTileSizeY = tileSizeY >> 1;	// use half of work tile
								lUY=0;
								lLY=0;
							} else if (y == tileCountY) { // special case: bottom row
								workingTileSizeY = (tileSizeY >> 1) + tileCountYRemainder;	// tileSizeY includes remainder
								lLY=lUY=(tileCountY-1);
							} else {
								workingTileSizeY = tileSizeY;
								lUY=y-1;
								lLY=lUY+1;
							}
							for (int x=0;x<=tileCountX;x++) {
								if (x == 0) { 	// special case: left column
									workingTileSizeX = tileSizeX >> 1;
									lLX=0;
									lRX=0;
								} else if (x == tileCountX) { // special case: right column
									workingTileSizeX = (tileSizeX >> 1) + tileCountXRemainder; // tileSizeX includes remainder
									lLX=lRX=(tileCountX-1);
								} else {
									workingTileSizeX = tileSizeX;
									lLX=x-1;
									lRX=lLX+1;
								}
								histoIndexUL =(lUY*tileCountX+lLX)*innerNrOfBins;
								histoIndexUR =(lUY*tileCountX+lRX)*innerNrOfBins;
								histoIndexLL =(lLY*tileCountX+lLX)*innerNrOfBins;
								histoIndexLR =(lLY*tileCountX+lRX)*innerNrOfBins;
								try {
									// A failing block is printed and flagged, and the thread
									// continues with the next block.
									longInterpolate(innerWriteImage, innerFrameOffset, imageIndex, histoIndexUL, histoIndexUR, histoIndexLL, histoIndexLR, workingTileSizeX, workingTileSizeY);
								} catch (Exception e) {
									e.printStackTrace();
									anyError[innerThreadIndex] = true;
								}
								imageIndex += workingTileSizeX;
							}
							imageIndex += (workingTileSizeY - 1) * imageWidth;
						}
					
				}
			};
			threads[threadIndex].start();
		}

		error = false;
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null)
					threads[i].join();
				if (anyError[i])
					error = true;
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		if (error){
			throw new Exception("CLAHE filter processing failed in thread");
		}

	}
	

	/**
	 * Maps each gray level to bin (i - minGrayValue) / binSize, and binSize = 1 + truncated range
	 * / bins keeps the highest level below nrOfBins. A range of 0..4095 with 128 bins gives
	 * binSize 32, so 4095 goes to bin 127. A range of 100..1000 gives binSize 8, so 1000 goes to
	 * bin 112 and the upper bins stay empty.
	 */
	private void makeLUT() {
		// dont loose a bin when nrOfBins is not an integral divisor of range
		int binSize = 1 + (int)((float)(maxGrayValue - minGrayValue) / (float)nrOfBins);
		for (int i = minGrayValue; i <= maxGrayValue; i++) {
			lookUpTable[i] = ((i-minGrayValue) / binSize);
		}
	}
	

	/**
	 * 
	 * @param imageIndex
	 * @param histoIndex
	 * @param nrOfBins
	 * @param tileSizeX
	 * @param tileSizeY
	 * @throws Exception
	 */
	private void intMakeHistogram(int imageIndex, int histoIndex, int nrOfBins, int tileSizeX, int tileSizeY) throws Exception {

		// Clears the tile's nrOfBins entries, then walks tileSizeY rows of tileSizeX pixels from
		// the frame-relative imageIndex, counting each pixel in the bin that lookUpTable gives.
		// Index errors are logged and rethrown with their cause, so the calling thread can flag
		// the failure.
		int i = 0;
		try {
			for (i = 0; i < nrOfBins; i++)
				intHistoMapping[histoIndex + i] = 0;
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("makeHistogram failed", e);
		}
		int imageRowSkip = imageWidth;
		int mappedGrayValue, pixelGrayValue;

		for (i = 0; i < tileSizeY; i++) {
			int imageStopIndex = imageIndex + tileSizeX; // index in image for line end 
			while(imageIndex < imageStopIndex){	
				mappedGrayValue = 0;
				pixelGrayValue = (int) inputImageData[imageIndex++ + frameOffset] & 0xFFFF;
				try {
					mappedGrayValue = lookUpTable[pixelGrayValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}

				try {
					intHistoMapping[histoIndex + mappedGrayValue]++;
					// getNrOfBins() bin values, each with tileWidth * tileHeight maximum
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], mappedGrayValue [" + mappedGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
			}
			// imageStopIndex points one past the end of the row; adding the image width and
			// subtracting the tile width gives the first pixel of the tile's next row.
			imageStopIndex += imageRowSkip;
			imageIndex = imageStopIndex - tileSizeX;
		}

	}
	
	
	/**
	 * 
	 * @param imageIndex
	 * @param histoIndex
	 * @param nrOfBins
	 * @param tileSizeX
	 * @param tileSizeY
	 * @throws Exception
	 */
	private void longMakeHistogram(int imageIndex, int histoIndex, int nrOfBins, int tileSizeX, int tileSizeY) throws Exception {

		// Same as intMakeHistogram, but counts into longHistoMapping.
		int i = 0;
		try {
			for (i = 0; i < nrOfBins; i++)
				longHistoMapping[histoIndex + i] = 0;
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("makeHistogram failed", e);
		}
		int imageRowSkip = imageWidth;
		int mappedGrayValue, pixelGrayValue;

		for (i = 0; i < tileSizeY; i++) {
			int imageStopIndex = imageIndex + tileSizeX; // index in image for line end 
			while(imageIndex < imageStopIndex){	
				mappedGrayValue = 0;
				pixelGrayValue = (int) inputImageData[imageIndex++ + frameOffset] & 0xFFFF;
				try {
					mappedGrayValue = lookUpTable[pixelGrayValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}

				try {
					longHistoMapping[histoIndex + mappedGrayValue]++;
					// getNrOfBins() bin values, each with tileWidth * tileHeight maximum
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], mappedGrayValue [" + mappedGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
			}
			imageStopIndex += imageRowSkip;
			imageIndex = imageStopIndex - tileSizeX;
		}

	}
	

	/**
	 * 
	 * @param histoIndex local histogram index
	 * @param nrOfBins
	 * @param clipLimit
	 * @throws Exception
	 */
	private void intClipHistogram(int histoIndex, long nrOfBins, int clipLimit) throws Exception {

		// 1. local algorithm does not ensure clip limit for each gray level (local histogram)
		// 2. image always in upper part (left uneffected) of histogram
		
		long excessCount = 0;

		// Clips one tile histogram in three steps. It sums everything above clipLimit, then adds
		// the even share excessCount / nrOfBins to every bin not above the limit without pushing
		// any bin past it, then hands out the rest one count at a time to bins still below the
		// limit. Example with 4 bins [10, 2, 0, 0] and limit 5: the excess is 5 and the share 1,
		// giving [5, 3, 1, 1] with 2 left, which the sweeps place to reach [5, 4, 2, 1], keeping
		// the total of 12.
		int i = 0;
		for (i = 0; i < nrOfBins; i++) {
			long currentExcess = 0;
			
			try {
				currentExcess = intHistoMapping[histoIndex + i] - clipLimit;
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
				throw new Exception("clipHistogram failed", e);
			}

			if (currentExcess > 0){
				excessCount += currentExcess;
			}
		}

		// process excess distributed to all bins (alternative: at the end)
		long binIncrement = excessCount / nrOfBins;
		// A bin above ulUpper would pass the limit with the full share, so it is filled exactly to
		// the limit, and only the amount actually added is taken from excessCount.
		long ulUpper = clipLimit - binIncrement;

		for (i = 0; i < nrOfBins; i++) {
			try {
				if (intHistoMapping[histoIndex + i] > clipLimit) {
					intHistoMapping[histoIndex + i] = clipLimit;	// clip
				}else{
					if (intHistoMapping[histoIndex + i] > ulUpper){ // avoid overflow
						// too much to be equally added to this (1) bin
						excessCount -= (clipLimit - intHistoMapping[histoIndex + i]);		// correct excess
						intHistoMapping[histoIndex + i] = clipLimit;
					}else{
						// binIncrement not too small for this (1) bin
						excessCount -= binIncrement;
						intHistoMapping[histoIndex + i] += binIncrement;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
				throw new Exception("clipHistogram failed", e);
			}
		}

		// redistribute the clipped pixels alternatively at end
		// distribute also to non-clipped bins to ensure correct image level range
		long saveExcessCount = 0;
		// Each pass sweeps from every start bin with a stride of nrOfBins / excessCount, at least
		// 1. If a pass places nothing because every bin sits at the limit, excessCount still
		// equals saveExcessCount and the loop ends with the rest undistributed.
		while (excessCount > 0 && saveExcessCount != excessCount) { // stop if no more counts could be distributed
			int histoStopIndex = histoIndex + (int)nrOfBins; // stop redistribute at last index in histogram
			saveExcessCount = excessCount;
			for (int histoRedistributeStartIndex = histoIndex; excessCount > 0  &&  histoRedistributeStartIndex < histoStopIndex; histoRedistributeStartIndex++) {
				
				long stepSize = (nrOfBins / excessCount);
				if (stepSize < 1){
					stepSize = 1;		// at least unit step
				}
				int histoWorkIndex = histoRedistributeStartIndex;
				while (histoWorkIndex < histoStopIndex  &&  excessCount > 0) {
					try{
						// Bins already at the limit are skipped, so redistribution never lifts a
						// bin above clipLimit.
						if (intHistoMapping[histoWorkIndex] < clipLimit) {
							intHistoMapping[histoWorkIndex]++;
							excessCount--;
						}
					}catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histoIndex [" + histoWorkIndex + "] " + e.toString(), e);
						throw new Exception("clipHistogram failed", e);
					}
					histoWorkIndex += stepSize;
				}
			}
		}

	}
	

	/**
	 * 
	 * @param histoIndex local histogram index
	 * @param nrOfBins
	 * @param clipLimit
	 * @throws Exception
	 */
	private void longClipHistogram(int histoIndex, long nrOfBins, int clipLimit) throws Exception {

		// 1. local algorithm does not ensure clip limit for each gray level (local histogram)
		// 2. image always in upper part (left uneffected) of histogram
		
		long excessCount = 0;

		// Same clipping and redistribution as intClipHistogram, applied to longHistoMapping.
		int i = 0;
		for (i = 0; i < nrOfBins; i++) {
			long currentExcess = 0;
			
			try {
				currentExcess = longHistoMapping[histoIndex + i] - clipLimit;
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
				throw new Exception("clipHistogram failed", e);
			}

			if (currentExcess > 0){
				excessCount += currentExcess;
			}
		}

		// process excess distributed to all bins (alternative: at the end)
		long binIncrement = excessCount / nrOfBins;
		long ulUpper = clipLimit - binIncrement;

		for (i = 0; i < nrOfBins; i++) {
			try {
				if (longHistoMapping[histoIndex + i] > clipLimit) {
					longHistoMapping[histoIndex + i] = clipLimit;	// clip
				}else{
					if (longHistoMapping[histoIndex + i] > ulUpper){ // avoid overflow
						// too much to be equally added to this (1) bin
						excessCount -= (clipLimit - longHistoMapping[histoIndex + i]);		// correct excess
						longHistoMapping[histoIndex + i] = clipLimit;
					}else{
						// binIncrement not too small for this (1) bin
						excessCount -= binIncrement;
						longHistoMapping[histoIndex + i] += binIncrement;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
				throw new Exception("clipHistogram failed", e);
			}
		}

		// redistribute the clipped pixels alternatively at end
		// distribute also to non-clipped bins to ensure correct image level range
		long saveExcessCount = 0;
		while (excessCount > 0 && saveExcessCount != excessCount) { // stop if no more counts could be distributed
			int histoStopIndex = histoIndex + (int)nrOfBins; // stop redistribute at last index in histogram
			saveExcessCount = excessCount;
			for (int histoRedistributeStartIndex = histoIndex; excessCount > 0  &&  histoRedistributeStartIndex < histoStopIndex; histoRedistributeStartIndex++) {
				
				long stepSize = (nrOfBins / excessCount);	// step/excess
				if (stepSize < 1){
					stepSize = 1;		// at least unit step
				}
				int histoWorkIndex = histoRedistributeStartIndex;
				while (histoWorkIndex < histoStopIndex  &&  excessCount > 0) {
					try{
						if (longHistoMapping[histoWorkIndex] < clipLimit) {
							longHistoMapping[histoWorkIndex]++;
							excessCount--;
						}
					}catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histoIndex [" + histoWorkIndex + "] " + e.toString(), e);
						throw new Exception("clipHistogram failed", e);
					}
					histoWorkIndex += stepSize;
				}
			}
		}

	}
	

	/**
	 * 
	 * @param histoIndex
	 * @param nrOfBins
	 * @param nrOfTilePixels
	 * @throws Exception
	 */
	private void intMapHistogram(int histoIndex, long nrOfBins, long nrOfTilePixels) throws Exception {

		// Turns one tile's clipped counts into output gray values: each bin gets minGrayValue plus
		// its running count scaled by (maxGrayValue - minGrayValue) / tile pixels. With 4096 tile
		// pixels and a range of 0..4095, a bin whose running count reaches 2048 maps to 2047. When
		// the clipped counts still add up to the tile size, the last bin reaches maxGrayValue.
		long sum = 0;
		int i=0;
		float scaleValue = (float)(maxGrayValue - minGrayValue) / nrOfTilePixels; 

		try {
			for (i = 0; i < nrOfBins; i++) {
				sum += intHistoMapping[histoIndex + i];
				// The product is computed in float and truncated toward zero by the cast.
				intHistoMapping[histoIndex + i] = (int) (minGrayValue + sum * scaleValue);
				if (intHistoMapping[histoIndex + i] > maxGrayValue)
					intHistoMapping[histoIndex + i] = maxGrayValue; // should never happen
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("mapHistogram failed", e);
		}

	}
	

	/**
	 * 
	 * @param histoIndex
	 * @param nrOfBins
	 * @param nrOfTilePixels
	 * @throws Exception
	 */
	private void longMapHistogram(int histoIndex, long nrOfBins, long nrOfTilePixels) throws Exception {

		// Same mapping as intMapHistogram, stored in longHistoMapping.
		long sum = 0;
		int i=0;
		float scaleValue = (float)(maxGrayValue - minGrayValue) / nrOfTilePixels;
 
		try {
			for (i = 0; i < nrOfBins; i++) {
				sum += longHistoMapping[histoIndex + i];
				longHistoMapping[histoIndex + i] = (long) (minGrayValue + sum * scaleValue);
				if (longHistoMapping[histoIndex + i] > maxGrayValue)
					longHistoMapping[histoIndex + i] = maxGrayValue; // should never happen
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("mapHistogram failed", e);
		}

	}
	

	/**
	 * Remaps one block of W x H pixels. For the pixel at offset (x, y), the bin's values in the
	 * four tile mappings are weighted by (W - x)(H - y), x(H - y), (W - x)y and xy, which sum to W
	 * * H, and the total is divided by W * H. At x = 0 and y = 0 the upper-left tile has the full
	 * weight.
	 */
	private void intInterpolate(short[] writeImage, int writeFrameOffset, int imageIndex, int lHistoIndexUL, int lHistoIndexUR, int lHistoIndexLL, int lHistoIndexLR, int workingTileSizeX, int workingTileSizeY)
			throws Exception {
		// Because the weights sum to this count and the mapped values are at most maxGrayValue,
		// the sum is at most this count times maxGrayValue, which is the bound intVersionPossible
		// checks against the int range.
		int nrOfTilePixels = workingTileSizeX * workingTileSizeY;
		int rowSkip = imageWidth - workingTileSizeX;
		int yCoeff, yCoeffInverse, xCoeff, xCoeffInverse;
		int grayValue = 0;
		int shiftValue = 0;
		int bilinearInterpolationValue = 0;
		
		// optimization using bitshift possible, nr of pixels in working tile (power of 2)
		// -> indicator for general border tile, each dimension power of 2
		// -> only in that case bit shift could be possible!
		boolean useDivision = forceDivision || ((nrOfTilePixels & (nrOfTilePixels - 1)) > 0);
		// A power-of-two pixel count allows a right shift instead of a division, and the loop
		// counts its log2. A 64 x 64 block of 4096 pixels gives 12 and a 32 x 64 border block
		// gives 11, while a border block 136 wide is divided. The loop shifts nrOfTilePixels down
		// to 0, and only the division branch reads that value.
		if (!useDivision){
			while ((nrOfTilePixels >>= 1) > 0){
				shiftValue++;
			}
			// With more than two tiles in each direction the flag follows full-size blocks only;
			// in smaller grids every block sets it.
			if (tileCountX > 2 && tileCountY > 2){
				if (workingTileSizeX == tileSizeX && workingTileSizeY == tileSizeY){
					bitShiftUsed = true;
				}
			}else
				bitShiftUsed = true;
		}else{
			if (tileCountX > 2 && tileCountY > 2){
				if (workingTileSizeX == tileSizeX && workingTileSizeY == tileSizeY){
					bitShiftUsed = false;	// division
				}
			}else
				bitShiftUsed = false;
		}

		if (useDivision){
			yCoeff = 0;
			yCoeffInverse = workingTileSizeY;
			while (yCoeff < workingTileSizeY) {
				xCoeff = 0;
				xCoeffInverse = workingTileSizeX;
				while (xCoeff < workingTileSizeX) {
					// lookUpTable gives the pixel's bin, which selects the same bin in each of the
					// four tile mappings.
					grayValue = lookUpTable[(int) inputImageData[imageIndex + frameOffset] & 0xFFFF] & 0x0000FFFF; // get histogram bin
					try {
						bilinearInterpolationValue = (yCoeffInverse * (xCoeffInverse * intHistoMapping[lHistoIndexUL + grayValue] + xCoeff * intHistoMapping[lHistoIndexUR + grayValue]) + yCoeff
								* (xCoeffInverse * intHistoMapping[lHistoIndexLL + grayValue] + xCoeff * intHistoMapping[lHistoIndexLR + grayValue]));
						// The integer division truncates, and the cast to short keeps the low 16
						// bits, which read back as 0..65535 through the & 0xFFFF masks.
						writeImage[imageIndex++ + writeFrameOffset] = (short)(bilinearInterpolationValue / nrOfTilePixels);
						xCoeff++;
						xCoeffInverse--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR + ", " +
								lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				}
				yCoeff++;
				yCoeffInverse--;
				imageIndex += rowSkip;
			}
		}else{
			yCoeff = 0;
			yCoeffInverse = workingTileSizeY;
			while (yCoeff < workingTileSizeY) {
				xCoeff = 0;
				xCoeffInverse = workingTileSizeX;
				while (xCoeff < workingTileSizeX) {
					grayValue = lookUpTable[(int) inputImageData[imageIndex + frameOffset] & 0xFFFF] & 0x0000FFFF; // get histogram bin
					try {
						bilinearInterpolationValue = (yCoeffInverse * (xCoeffInverse * intHistoMapping[lHistoIndexUL + grayValue] + xCoeff * intHistoMapping[lHistoIndexUR + grayValue]) + yCoeff
								* (xCoeffInverse * intHistoMapping[lHistoIndexLL + grayValue] + xCoeff * intHistoMapping[lHistoIndexLR + grayValue]));
						// Gives the same result as the division branch for a power-of-two count,
						// since the sum is never negative.
						writeImage[imageIndex++ + writeFrameOffset] = (short)(bilinearInterpolationValue>>shiftValue);
						xCoeff++;
						xCoeffInverse--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR + ", " +
								lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				}
				yCoeff++;
				yCoeffInverse--;
				imageIndex += rowSkip;
			}
		}
	}

	
	/**
	 * Same block remapping as intInterpolate but in long arithmetic, so the weighted sum may
	 * exceed the int range; the result is narrowed through int to short.
	 */
	private void longInterpolate(short[] writeImage, int writeFrameOffset, int imageIndex, int lHistoIndexUL, int lHistoIndexUR, int lHistoIndexLL, int lHistoIndexLR, int workingTileSizeX, int workingTileSizeY)
			throws Exception {
		long nrOfTilePixels = workingTileSizeX * workingTileSizeY;
		int rowSkip = imageWidth - workingTileSizeX;
		// Declared long so that every product in the weighted sum is evaluated in long.
		long yCoeff, yCoeffInverse, xCoeff, xCoeffInverse;
		int grayValue = 0;
		int shiftValue = 0;
		long bilinearInterpolationValue = 0;
		
		// optimization using bitshift possible, nr of pixels in working tile (power of 2)
		// -> indicator for general border tile, each dimension power of 2
		// -> only in that case bit shift could be possible!
		boolean useDivision = forceDivision || ((nrOfTilePixels & (nrOfTilePixels - 1)) > 0);
		if (!useDivision){
			while ((nrOfTilePixels >>= 1) > 0){
				shiftValue++;
			}
			if (tileCountX > 2 && tileCountY > 2){
				if (workingTileSizeX == tileSizeX && workingTileSizeY == tileSizeY){
					bitShiftUsed = true;
				}
			}else
				bitShiftUsed = true;
		}else{
			if (tileCountX > 2 && tileCountY > 2){
				if (workingTileSizeX == tileSizeX && workingTileSizeY == tileSizeY){
					bitShiftUsed = false;	// division
				}
			}else
				bitShiftUsed = false;
		}

		if (useDivision){
			yCoeff = 0;
			yCoeffInverse = workingTileSizeY;
			while (yCoeff < workingTileSizeY) {
				xCoeff = 0;
				xCoeffInverse = workingTileSizeX;
				while (xCoeff < workingTileSizeX) {
					grayValue = lookUpTable[(int) inputImageData[imageIndex + frameOffset] & 0xFFFF] & 0x0000FFFF; // get histogram bin
					try {
						bilinearInterpolationValue = yCoeffInverse * (xCoeffInverse * longHistoMapping[lHistoIndexUL + grayValue] + xCoeff * longHistoMapping[lHistoIndexUR + grayValue]) + yCoeff
								* (xCoeffInverse * longHistoMapping[lHistoIndexLL + grayValue] + xCoeff * longHistoMapping[lHistoIndexLR + grayValue]);
						writeImage[imageIndex++ + writeFrameOffset] = (short)(int)(bilinearInterpolationValue / nrOfTilePixels);
						xCoeff++;
						xCoeffInverse--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR + ", " +
								lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				}
				yCoeff++;
				yCoeffInverse--;
				imageIndex += rowSkip;
			}
		}else{
			yCoeff = 0;
			yCoeffInverse = workingTileSizeY;
			while (yCoeff < workingTileSizeY) {
				xCoeff = 0;
				xCoeffInverse = workingTileSizeX;
				while (xCoeff < workingTileSizeX) {
					grayValue = lookUpTable[(int) inputImageData[imageIndex + frameOffset] & 0xFFFF] & 0x0000FFFF; // get histogram bin
					try {
						bilinearInterpolationValue = yCoeffInverse * (xCoeffInverse * longHistoMapping[lHistoIndexUL + grayValue] + xCoeff * longHistoMapping[lHistoIndexUR + grayValue]) + yCoeff
								* (xCoeffInverse * longHistoMapping[lHistoIndexLL + grayValue] + xCoeff * longHistoMapping[lHistoIndexLR + grayValue]);
						writeImage[imageIndex++ + writeFrameOffset] = (short)(int)(bilinearInterpolationValue>>shiftValue);
						xCoeff++;
						xCoeffInverse--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR + ", " +
								lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] " + e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				}
				yCoeff++;
				yCoeffInverse--;
				imageIndex += rowSkip;
			}
		}
	}
	

	/**
	 * find min and max values of the image data
	 */
	void setMinMaxGrayValues() {
		
		// Splits the frame's pixels into contiguous index ranges, one per thread, and lets each
		// thread find the minimum and maximum of its range; the results are combined after all
		// joins. With 1,000,000 pixels and 7 threads each range holds 142857 pixels, and the last
		// one 142858.
		int threadCount = MAX_NUMBER_OF_THREADS;
		if (frameSize < threadCount)
			threadCount = frameSize;
		
		Thread[] threads = new Thread[threadCount];
		
		int tileLinesPerThread = frameSize / threadCount;
		int remainder = frameSize % threadCount;
		int threadYStart, threadYStop;
		
		final int[] minGray = new int[threadCount];
		final int[] maxGray = new int[threadCount];
		
		for (int t = 0; t < threadCount; t++){
			
			threadYStart = t * tileLinesPerThread;
			if (t == threadCount - 1){
				threadYStop = threadYStart + tileLinesPerThread + remainder;
			}else{
				threadYStop = threadYStart + tileLinesPerThread;
			}

			// copy for anonymous class
			final int innerStart = threadYStart;
			final int innerEnd = threadYStop;
			final int innerThreadIndex = t;

			threads[innerThreadIndex] = new Thread() {				
				@Override
				public void run() {
					int value;
					// Each thread starts from its own extreme values and writes only its own slot,
					// and the slots are read only after the joins.
					minGray[innerThreadIndex] = Integer.MAX_VALUE;
					maxGray[innerThreadIndex] = 0;
					for (int i = innerStart; i < innerEnd; i++){
						value = inputImageData[i + frameOffset] & 0xFFFF;
						if (value > maxGray[innerThreadIndex]){
							maxGray[innerThreadIndex] = value;
						}
						if (value < minGray[innerThreadIndex]){
							minGray[innerThreadIndex] = value;
						}
					}
				}
			};
			threads[innerThreadIndex].start();

		}
		
		for (int t = 0; t < threads.length; t++) {
			try {
				if (threads[t] != null)
					threads[t].join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		int value;
		// A frame whose pixels are all zero ends with maxGrayValue 0, which intVersionPossible and
		// findTileSize then reject.
		this.minGrayValue = Integer.MAX_VALUE;
		this.maxGrayValue = 0;
		
		for (int i = 0; i < threadCount; i++){
			value = minGray[i];
			if (value < minGrayValue){
				minGrayValue = minGray[i];
			}
		}
		
		for (int i = 0; i < threadCount; i++){
			value = maxGray[i];
			if (value > maxGrayValue){
				maxGrayValue = maxGray[i];
			}
		}

	}
	

	/**
	 * 
	 * @param tileSize
	 * @return
	 * @throws Exception
	 */
	private boolean intVersionPossible(int tileSize) throws Exception{

		// Both checks guard the division below, catching a negative value such as the initial -1
		// as well as 0.
		if (maxGrayValue < 0)
			throw new Exception("max gray value not initialized");
		if (maxGrayValue == 0)
			throw new Exception("max gray value is 0");
		
		int maxNrOfTilePixels = Integer.MAX_VALUE / maxGrayValue;
		
		// check for inner tiles (tileSize) & outer tiles (tileSize/2+remainder)
		
		int remainderX = imageWidth % tileSize;
		int remainderY = imageHeight % tileSize;

		// The interpolation sum for a block reaches block pixels times maxGrayValue, so it is
		// checked for the full inner tile and for the border blocks (half tile plus remainder
		// in one or both directions). Example: maxGrayValue 4095 allows 524416 pixels, about
		// 724x724. Tile 128 with remainderX 100 gives a border block 164 pixels wide.
		if (Math.max(Math.max(((tileSize>>1)+remainderX)*((tileSize>>1)+remainderY), tileSize * tileSize),
				Math.max(((tileSize>>1)+remainderX)*tileSize, tileSize*((tileSize>>1)+remainderY))) > maxNrOfTilePixels){
			logger.info("int version not possible with the current settings");
			return false;
		}

		logger.info("int version possible with the current settings");
		
		return true;
		
	}

	
	/**
	 * get the min tile size for given mm tile size (square)
	 * @param mm tile size in mm, a tile size of 128 is used if no pixel size is set
	 * @return min tile size in pixel
	 */
	private int getMinTileSize(int mm){
		// Converts a physical size into an even pixel count, rounding an odd result up: 20 mm at
		// 0.15 mm per pixel gives 133, which is raised to 134. Without a positive pixel size and a
		// positive mm value it returns DEFAULT_TILE_SIZE.
		int tileSize = 0;
		if (pixelSize > 0.0 && mm > 0){
			tileSize = (int)(mm / pixelSize);
			if (tileSize % 2 > 0)
				tileSize++;
			return tileSize;
		}
		// auto size with 128
		return DEFAULT_TILE_SIZE;
	}

	
	/**
	 * 
	 * @param aTileSize
	 * @return true, if tile size is compatible with int version
	 * @throws Exception
	 */
	private boolean findTileSize(int[] aTileSize) throws Exception{
		
		// Same guards as in intVersionPossible, needed before the division below.
		if (maxGrayValue < 0)
			throw new Exception("max gray value not initialized");
		if (maxGrayValue == 0)
			throw new Exception("max gray value is 0");
		
		boolean isIntPossible = true;
		
		int maxNrOfTilePixels = Integer.MAX_VALUE / maxGrayValue;
		// The int bound limits the tile side to sqrt(Integer.MAX_VALUE / maxGrayValue), and both
		// bounds are capped at the shorter image side. The starting size must fit within one of
		// them, or no tile size is found.
		int maxTileSizeForInt = Math.min((int)Math.sqrt(maxNrOfTilePixels), Math.min(imageWidth, imageHeight));
		int maxTileSizeForLong = Math.min(imageWidth, imageHeight);
		int maxTileSize = -1;
		
		// Called with 0 mm, so the starting size comes from DEFAULT_TILE_SIZE.
		int minTileSize = getMinTileSize(0);
		if (minTileSize <= maxTileSizeForInt){
			isIntPossible = true;
			maxTileSize = maxTileSizeForInt;
		}else{
			if (minTileSize <= maxTileSizeForLong){
				isIntPossible = false;
				maxTileSize = maxTileSizeForLong;
			}else
				throw new Exception("cannot find a tile size");
		}
		
		// find next power of 2 above min tile size
		int counter = 0;
		// Rounds up to a power of two. A power of two such as 128 stays unchanged; any other value
		// is shifted right until one bit remains, then shifted back one place further. So 134
		// becomes 16 after three shifts, and 16 << 4 = 256.
		int minTileSizePOT = minTileSize;
		while ((minTileSizePOT & (minTileSizePOT - 1)) > 0){
			minTileSizePOT >>= 1;
			counter++;
		}
		if (counter > 0)
			counter ++;
		minTileSizePOT <<= counter;

		int tileSizePOT = 0;
		// Doubles the power of two until both image sides are multiples of it, so no remainder
		// strips are left; if none fits within maxTileSize, the starting size is used. Example:
		// 2048 x 1536 keeps 128, while 1000 x 800 tries 128, 256 and 512, exceeds an int bound of
		// 724 at 1024, and falls back to 128.
		if (minTileSizePOT > maxTileSize){
			minTileSizePOT = 0;
		}else{
			// find tile size which divides images size, try increasing tile size starting with next POT
			tileSizePOT = minTileSizePOT;
			while (tileSizePOT <= maxTileSize && (imageWidth % tileSizePOT != 0 || imageHeight % tileSizePOT != 0)){
				tileSizePOT <<=1;
			}
			if (tileSizePOT > maxTileSize)
				tileSizePOT = 0;
		}		
		
		if (tileSizePOT > 0){
			aTileSize[0] = tileSizePOT;
		}else{
			aTileSize[0] = minTileSize;
		}
		
		// Even when the starting bound allowed int, the chosen size is checked again, this time
		// including its border blocks.
		return isIntPossible && intVersionPossible(aTileSize[0]);

	}
	

	/**
	 * 
	 * @param imageDataIn
	 * @param imageWidth
	 * @param imageHeight
	 * @return BuffereImage
	 * @throws Exception
	 */
	public static BufferedImage shortToBufferedImage(short[] imageDataIn, int imageWidth, int imageHeight) throws Exception {
		// Wraps the array in a DataBufferUShort and a raster compatible with colorModel; the array
		// must hold exactly one frame of the given size.
		if (imageDataIn == null)
			throw new Exception("input buffer is undefined");

		if ((imageDataIn.length) != imageWidth * imageHeight)
			throw new Exception("buffer size does not match image size");

		SampleModel sampleModel = colorModel.createCompatibleSampleModel(imageWidth, imageHeight);
		DataBufferUShort dataBuffer = new DataBufferUShort(imageDataIn, imageDataIn.length);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, dataBuffer, null);
		BufferedImage bufferedImage = new BufferedImage(colorModel, raster, false, null);

		return bufferedImage;
	}

	
	/**
	 * 
	 * @param image
	 * @return 
	 */
	public static short[] bufferedImageToShort(BufferedImage image) {
		// Returns the DataBufferUShort's own array, so writes to it change the image; any other
		// buffer type makes the cast throw ClassCastException.
		return ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
	}

	
	/**
	 * 
	 * @param fileName
	 * @param littleEndian
	 * @return
	 * @throws IOException
	 */
	public static short[] readImageData(String fileName,
			boolean littleEndian) throws IOException {

		// Reads a headerless file of 16-bit samples into a new array, two bytes per sample, and
		// returns null when the file length is odd. With littleEndian set the first byte is the
		// low one, so bytes 0x34 0x12 give 0x1234; otherwise the bytes are swapped and give
		// 0x3412.
		RandomAccessFile randomAccessFile = new RandomAccessFile(
				fileName, "r");
		try {

			long len = 0;
			len = randomAccessFile.length();
			if ((len % 2) != 0)
				return null;
			len /= 2;
			short[] imageData = new short[(int) len];

			// read Datei und konvertiere
			int i = 0;
			int highByte;
			int lowByte;
			int grayValue;
			int c = 10;

			while (true) {
				lowByte = 0;
				highByte = 0;
				lowByte = randomAccessFile.read();
				if (lowByte < 0)
					break;
				highByte = randomAccessFile.read();
				if (highByte < 0)
					break;
				if (!littleEndian) {
					int t = lowByte;
					lowByte = highByte;
					highByte = t;
				}
				grayValue = (highByte << 8) + (lowByte << 0);
				imageData[i++] = (short) grayValue;
				// Prints a star each time another tenth of the samples has been read, plus a final
				// star after the loop.
				if (i * 100 / imageData.length > c) {
					System.out.print("*");
					c += 10;
				}
			}
			System.out.println("*");

			return imageData;
		} finally {
			randomAccessFile.close();
		}
	}
	
	
	/**
	 * 
	 * @param imageData
	 * @param fileName
	 * @throws IOException
	 */
	public static void writeImageData(short[] imageData, String fileName) throws IOException {

		// Writes each sample low byte first without a header, which is the layout readImageData
		// reads with littleEndian set to true.
		DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(
				new File(fileName)));
		try {

			// konvertiere und schreibe Datei
			short s;
			int c = 10;
			for (int i = 0; i < imageData.length; i++) {
				s = imageData[i];
				dataOutputStream.writeByte((s) & 0xFF);
				dataOutputStream.writeByte((s >> 8) & 0xFF);
				if (i * 100 / imageData.length > c) {
					System.out.print("*");
					c += 10;
				}
			}
			System.out.println("*");

		} finally {
			dataOutputStream.close();
		}
	}
	
	
}
