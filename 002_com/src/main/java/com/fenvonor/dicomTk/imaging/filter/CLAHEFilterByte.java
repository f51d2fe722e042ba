/*
 * Applies contrast-limited adaptive histogram equalization to one 8-bit grayscale frame, held
 * either in a byte array or in a TYPE_BYTE_GRAY BufferedImage. A constructor captures the input
 * array, the optional output array and the frame geometry. run then fixes the gray range, tile
 * size, bin count and clip value, fills a gray-to-bin lookup table and dispatches to an int-based
 * or a long-based path. Each path first builds, clips and accumulates one histogram per full tile,
 * spreading tile rows over threads. A second threaded pass then writes every pixel as a bilinear
 * blend of the mappings of its four neighbouring tiles. Static helpers wrap byte arrays as images,
 * expose an image's backing array, estimate histogram memory and read or write raw data.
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
import java.awt.image.DataBufferByte;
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
 * CLAHE-Filter (Contrast Limited Adaptive Histogram Equalization) für 8-Bit-Graustufenbilder.
 * 
 * Je nach Tile-Größe und maximalem Grauwert wird mit int- oder long-Histogrammen gearbeitet.
 * Histogrammberechnung und Interpolation laufen parallel in mehreren Threads.
 */
public class CLAHEFilterByte {
	private static final Logger logger = LoggerFactory.getInstance("CLAHEFilterLogger");

	/**
	 * Used by getMinTileSize when no positive pixel size has been set, and thus by findTileSize
	 * when run is called with tileSize 0.
	 */
	public static final int DEFAULT_TILE_SIZE = 128;
	public static final int DEFAULT_NUMBER_OF_BINS = 128;
	public static final float DEFAULT_CLIP_LIMIT = 2.0f;

	private static final short maxLUTIndex = Short.MAX_VALUE;

	/**
	 * Holds nrOfBins consecutive entries per full tile, at offset (tileRow * tileCountX + tileCol)
	 * * nrOfBins. The entries are first pixel counts, then clipped counts, and finally mapped
	 * output gray values. Only one of the int and long arrays is allocated per run, depending on
	 * the path taken.
	 */
	private int intHistoMapping[];
	private long longHistoMapping[];
	/**
	 * Indexed by gray value 0..maxGrayValue and giving the bin index, which is always below
	 * nrOfBins. Entries below minGrayValue keep the default 0.
	 */
	private int lookUpTable[];

	/**
	 * May hold several frames; every read adds frameOffset. When outputImageData is null, the
	 * result is written back into this array at frameOffset.
	 */
	private byte inputImageData[];
	private byte outputImageData[];

	private int imageWidth;
	private int imageHeight;
	private int frameOffset = 0;
	/**
	 * Pixel count of one frame (width * height), used to check array lengths and to size the copy
	 * done when clipLimit is 1.0.
	 */
	private int frameSize;
	private short minGrayValue = 0;
	/**
	 * The value -1 marks the gray range as not yet determined; intVersionPossible and findTileSize
	 * reject any value of 0 or below.
	 */
	private short maxGrayValue = -1;

	private boolean forceDivision = false;
	private boolean forceLong = false;

	/**
	 * Reports which histogram path the last run took.
	 */
	private boolean intVersionUsed;
	/**
	 * Written by every interpolate call, so after run it reflects the interpolate calls that set
	 * it last; see intInterpolate.
	 */
	private boolean bitShiftUsed;

	private int tileSizeX;
	private int tileSizeY;
	/**
	 * Only a positive value has an effect: getMinTileSize then derives the tile size from it
	 * instead of using DEFAULT_TILE_SIZE.
	 */
	private double pixelSize = 0.0;

	/**
	 * Thread count for the first pass. It is lowered to tileCountY there and then overwritten with
	 * the second-pass count, so getThreadCount reports the second pass after a run.
	 */
	private int threadCount = Runtime.getRuntime().availableProcessors();

	/**
	 * Upper bound for the second-pass thread count. setThreadCount does not change it, so it stays
	 * at the processor count.
	 */
	private int threadCount2 = Runtime.getRuntime().availableProcessors();

	private float clipLimit;
	/**
	 * Absolute per-bin count limit, derived in run from the relative clipLimit, the tile pixel
	 * count and the bin count.
	 */
	private int clipLimitValue;

	/**
	 * Number of full tiles per row and per column. Pixels beyond these go into no histogram and
	 * are only covered by the wider or taller border cells of the interpolation pass.
	 */
	private int tileCountX;
	private int tileCountY;

	/**
	 * Leftover pixels at the right and bottom edges (imageWidth % tileSizeX, imageHeight %
	 * tileSizeY). They are added to the last interpolation cell in each direction.
	 */
	private int tileCountXRemainder = 0;
	private int tileCountYRemainder = 0;

	private int nrOfBins;

	/**
	 * An 8-bit single-band gray model with no alpha, used by byteToBufferedImage to build images
	 * over plain byte arrays.
	 */
	private static final ColorModel colorModel = new ComponentColorModel(
			ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 8 }, false, false,
			Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

	/**
	 * @throws CommonDicomException
	 * @throws UnsupportedDicomObjectException
	 * @throws NoValidDicomObjectException
	 * @throws UnsupportedTransferSyntaxException
	 */
	public static void main(String[] args) throws Exception, IOException, UnsupportedTransferSyntaxException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {
		// Demo entry point: filters an image file from the working directory and prints timing and
		// the parameters that were chosen.
		stdDevCase();
		System.out.println("main done");
	}

	private static void stdDevCase() throws IOException, Exception {
		String fileName = "Mammo16bit.tif";

		// Splits at the first dot only, so "a.b.tif" gives "a" and "b.tif". The name must contain
		// a dot, otherwise indexing the second element fails.
		String fileNameParts[] = fileName.split("\\.", 2);

		System.out.println("lade Bild " + fileName);

		BufferedImage bi = ImageIO.read(new File(fileNameParts[0] + "." + fileNameParts[1]));

		System.out.println("erzeuge Ausgabebild");
		// The output image has the same type as the input, which the two-image constructor checks,
		// and its backing array receives the filter result.
		BufferedImage bo = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());

		// Worst case: 32-pixel tiles with 2048 bins stored as longs. For a 2048×2048 image this is
		// 64*64*2048*4*2 bytes, or 65536 KByte.
		long mem = getHistoMapMemory(bi.getWidth(), bi.getHeight(), 32, 2048, false);
		System.out.println("memory usage histo table (worst case): " + mem / 1024 + " KByte");
		mem = getHistoMapMemory(bi.getWidth(), bi.getHeight(), 128, DEFAULT_NUMBER_OF_BINS, true);
		System.out.println("memory usage histo table (avg. case): " + mem / 1024 + " KByte");

		System.out.println("init Filter");
		// The constructor accepts only TYPE_BYTE_GRAY images and throws for any other type.
		CLAHEFilterByte clahe = new CLAHEFilterByte(bi, bo);

		long startTime = System.currentTimeMillis();
		// Tile size 64 with the default 128 bins and a clip limit of 3.0, which gives a clip value
		// of 3*4096/128 = 96 counts per bin.
		clahe.run(64, DEFAULT_NUMBER_OF_BINS, 3.0f);
		long deltaTime = System.currentTimeMillis() - startTime;

		System.out.println("Laufzeit: " + deltaTime + "ms");
		System.out.println("Int version used: " + clahe.isIntVersionUsed());
		System.out.println("BitShift used: " + clahe.isBitShiftUsed());
		System.out.println("#Threads used: " + clahe.getThreadCount());
		System.out.println("min gray: " + clahe.getMinGrayValue() + " max gray: " + clahe.getMaxGrayValue());
		System.out.println("tile count x: " + clahe.getTileCountX() + " tile count y: " + clahe.getTileCountY());
		System.out.println("tile size x: " + clahe.getTileSizeX() + " tile size y: " + clahe.getTileSizeY());

		System.out.println("speichere Bild");
		// Writes "<name>_CLAHE.<rest>" beside the input. bo already holds the result, because the
		// filter wrote directly into its raster array.
		ImageIO.write(bo, "tif", new File(fileNameParts[0] + "_CLAHE." + fileNameParts[1]));
	}

	public boolean isIntVersionUsed() {
		return this.intVersionUsed;
	}

	public boolean isBitShiftUsed() {
		return this.bitShiftUsed;
	}

	int getMinGrayValue() {
		return this.minGrayValue;
	}

	int getMaxGrayValue() {
		return this.maxGrayValue;
	}

	float getClipLimit() {
		return this.clipLimit;
	}

	public int getTileSizeY() {
		return this.tileSizeY;
	}

	public int getTileSizeX() {
		return this.tileSizeX;
	}

	long getTileCountX() {
		return this.tileCountX;
	}

	long getTileCountY() {
		return this.tileCountY;
	}

	long getNrOfBins() {
		return this.nrOfBins;
	}

	int getImageWidth() {
		return this.imageWidth;
	}

	int getImageHeight() {
		return this.imageHeight;
	}

	short getPixel(int imageIndex) {
		// Masking with 0xFF turns the signed byte into 0..255, so the stored byte -1 reads as 255.
		return (short) (this.inputImageData[imageIndex + this.frameOffset] & 0xFF);
	}

	public int getThreadCount() {
		return this.threadCount;
	}

	/**
	 * Setzt die Anzahl der zu verwendenden Threads.
	 * 
	 * @param threadCount
	 *            mindestens 1
	 * @throws Exception
	 *             bei ungültiger Anzahl
	 */
	public void setThreadCount(int threadCount) throws Exception {
		// Only the first-pass count is set here; threadCount2 keeps bounding the second pass.
		if (threadCount < 1) {
			throw new Exception("invalid thread count");
		}

		this.threadCount = threadCount;
	}

	public void setPixelSize(double pixelSize) {
		this.pixelSize = pixelSize;
	}

	/**
	 * Erzwingt bei der Interpolation Division statt Bitshift.
	 */
	void setForceDivision(boolean value) {
		this.forceDivision = value;
	}

	/**
	 * Erzwingt die Verwendung der long-Histogramme.
	 * 
	 * @param value
	 */
	void setForceLong(boolean value) {
		this.forceLong = value;
	}

	public static int getMaxTileSizeForInt(int maxGrayValue) {
		// Largest square tile whose pixel count times maxGrayValue fits in an int. For 255 this is
		// (int) sqrt(2147483647 / 255) = (int) sqrt(8421504) = 2901.
		return (int) Math.sqrt(Integer.MAX_VALUE / maxGrayValue);
	}

	public static long getHistoMapMemory(int imageWidth, int imageHeight, int tileSize, int nrOfBins, boolean intUsed) {
		long tileCountX = imageWidth / tileSize;
		long tileCountY = imageHeight / tileSize;

		// Four bytes per bin per full tile, with partial tiles not counted. For 2048×2048, tile
		// 128 and 128 bins: 16*16*128*4 = 131072 bytes. The long variant doubles this.
		long used = (long) 4 * tileCountX * tileCountY * (long) nrOfBins;
		if (!intUsed) {
			used *= 2;
		}
		return used;
	}
	
	/**
	 * Erstellt einen Filter auf Basis eines 8-Bit Bilds. Das Ergebnis wird in die
	 * Eingabedaten geschrieben.
	 *
	 * @param imageDataIn
	 *            Datenquelle; 8-Bit
	 */
	public CLAHEFilterByte(byte[] imageDataIn, int imageWidth, int imageHeight) throws Exception {
		this(imageDataIn, null, imageWidth, imageHeight);
	}

	/**
	 * Erstellt einen Filter auf Basis eines 8-Bit Bilds. Das Ergebnis wird in die
	 * Eingabedaten geschrieben.
	 *
	 * @param imageDataIn
	 *            Datenquelle
	 * @param frameOffset
	 *            Startindex des zu betrachtenden Frames im gesamten Bild
	 */
	public CLAHEFilterByte(byte[] imageDataIn, int imageWidth, int imageHeight, int frameOffset) throws Exception {
		this(imageDataIn, null, imageWidth, imageHeight, frameOffset);
	}

	/**
	 * Erstellt einen Filter auf Basis von 8-Bit Bildern
	 *
	 * @param imageDataIn
	 *            Datenquelle
	 * @param imageDataOut
	 *            Datenausgabe
	 */
	public CLAHEFilterByte(byte[] imageDataIn, byte[] imageDataOut, int imageWidth, int imageHeight) throws Exception {
		this(imageDataIn, imageDataOut, imageWidth, imageHeight, 0);
	}

	/**
	 * Erstellt einen Filter auf Basis von 8-Bit Bildern. Ohne Ausgabe wird das
	 * Ergebnis in die Eingabedaten geschrieben.
	 *
	 * @param imageDataIn
	 *            Datenquelle; 8-Bit
	 * @param imageDataOut
	 *            Datenausgabe; 8-Bit
	 * @param frameOffset
	 *            Startindex des zu betrachtenden Frames im gesamten Bild; betrifft
	 *            nur Eingabe; Ausgabe startet bei 0
	 */
	public CLAHEFilterByte(byte[] imageDataIn, byte[] imageDataOut, int imageWidth, int imageHeight, int frameOffset) throws Exception {

		// Geometry is stored before validation, so a thrown exception leaves a partly initialised
		// object.
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameOffset = frameOffset;

		if (imageDataIn == null) {
			throw new Exception("input array not specified");
		} else {
			this.frameSize = imageWidth * imageHeight;
			// The input may hold several frames but must be a whole number of them. For example,
			// three 512×512 frames give length 786432 and frameSize 262144.
			if (imageDataIn.length % this.frameSize > 0) {
				throw new Exception("input array length does not match image size");
			}
			// The offset must fall on a frame boundary and leave a full frame. With three frames,
			// 524288 selects the last one and 786432 is rejected by the next check.
			if (frameOffset % this.frameSize > 0) {
				throw new Exception(
						"frame offset " + frameOffset + " is not a multiple of frame size " + this.frameSize);
			}
			if (frameOffset > imageDataIn.length - this.frameSize) {
				throw new Exception("frame offset " + frameOffset + " out of bounds.");
			}

			this.inputImageData = imageDataIn;
		}

		// A separate output holds exactly one frame and is always written from index 0, whatever
		// frameOffset is.
		if (imageDataOut != null) {
			if (imageDataOut.length != this.frameSize) {
				throw new Exception("output array length does not match image size");
			}
			this.outputImageData = imageDataOut;
		}
	}

	/**
	 * Erstellt einen Filter auf Basis eines 8-Bit Graustufenbilds.
	 *
	 * @param imageDataIn
	 *            Datenquelle
	 */
	public CLAHEFilterByte(BufferedImage imageDataIn) throws Exception {
		this(imageDataIn, null);
	}

	/**
	 * Erstellt einen Filter auf Basis eines 8-Bit Graustufenbilds.
	 *
	 * @param imageDataIn
	 *            Datenquelle
	 * @param imageDataOut
	 *            Datenausgabe
	 */
	public CLAHEFilterByte(BufferedImage imageDataIn, BufferedImage imageDataOut) throws Exception {
		this.imageWidth = imageDataIn.getWidth();
		this.imageHeight = imageDataIn.getHeight();

		// Only unsigned 8-bit gray is handled, since the pixel loops mask each byte with 0xFF and
		// read one sample per pixel.
		if (imageDataIn.getType() != BufferedImage.TYPE_BYTE_GRAY) {
			throw new Exception("unsupported image data format");
		}

		// The filter works on the image's own backing array, so its results appear in the image
		// without any copy back. frameOffset stays 0.
		this.inputImageData = bufferedImageToByte(imageDataIn);
		this.frameSize = this.inputImageData.length;

		if (imageDataOut != null) {
			if ((imageDataOut.getWidth() != imageDataIn.getWidth())
					|| (imageDataOut.getHeight() != imageDataIn.getHeight())) {
				throw new Exception("output image size does not match input image size");
			}
			if (imageDataIn.getType() != imageDataOut.getType()) {
				throw new Exception("output image has wrong type");
			}

			// The output image's backing array becomes the write target. Without an output image,
			// the input image is overwritten.
			this.outputImageData = bufferedImageToByte(imageDataOut);
		}

		return;
	}

	/**
	 * @param clipLimit
	 *            relativ zur uniformen Verteilung; <= 0: kein Clipping; 1.0: kein
	 *            Filter
	 * @throws Exception
	 */
	public void run(float clipLimit) throws Exception {
		run(0, clipLimit);
	}

	/**
	 * @param nrOfBins
	 *            [2, 2048] ; Anzahl der Histogramm-Bins; 0: Standardwert
	 * @param clipLimit
	 *            relativ zur uniformen Verteilung; <= 0: kein Clipping; 1.0: kein
	 *            Filter
	 * @throws Exception
	 */
	public void run(int nrOfBins, float clipLimit) throws Exception {
		run(0, nrOfBins, clipLimit);
	}

	public void run(int tileSize, int nrOfBins, float clipLimit) throws Exception {
		// Passing 0 as maxGrayValue makes run derive the gray range from the frame, and tile size
		// 0 makes it pick one.
		run((short) 0, (short) 0, tileSize, nrOfBins, clipLimit);
	}

	/**
	 * @param minGrayValue
	 *            minimaler Grauwert; wird nur verwendet, wenn maxGrayValue != 0
	 * @param maxGrayValue
	 *            maximaler Grauwert; 0: Grauwerte werden aus dem Bild bestimmt
	 * @param tileSize
	 *            gerade und >= 32; 0: automatische Bestimmung; wird auf
	 *            min(width, height) begrenzt
	 * @param nrOfBins
	 *            [2, 2048] ; Anzahl der Histogramm-Bins; 0: Standardwert
	 * @param clipLimit
	 *            relativ zur uniformen Verteilung; <= 0: kein Clipping; 1.0: kein
	 *            Filter
	 * @throws Exception
	 */
	public void run(short minGrayValue, short maxGrayValue, int tileSize, int nrOfBins, float clipLimit)
			throws Exception {
		// Grauwerte via Parameter oder automatisch bestimmen
		if (maxGrayValue == 0) {
			// This happens first because the tile-size decisions below divide by maxGrayValue. A
			// frame that is 0 everywhere gives maxGrayValue 0, and both of those checks then
			// throw.
			setMinMaxGrayValues();
		} else {
			this.minGrayValue = minGrayValue;
			this.maxGrayValue = maxGrayValue;
		}

		boolean intPossible = false;
		// A requested tile larger than the smaller image side is clamped to that side, rounded
		// down to even. For a 500×301 image, 512 becomes 300. A side below 32 still fails the next
		// check.
		if (tileSize > Math.min(this.imageWidth, this.imageHeight)) {
			tileSize = Math.min(this.imageWidth, this.imageHeight);
			// gerade TileSize anstreben
			if (tileSize % 2 > 0) {
				tileSize--;
			}
		}

		// Parameter validieren und ggf. anpassen
		if (tileSize != 0 && tileSize < 32) {
			// Zero is allowed here and means automatic selection in the else branch below.
			throw new Exception("tileSize less than 32");
		}
		if (tileSize > 0) {
			// gerade TileSize erzwingen
			if (tileSize % 2 > 0) {
				throw new Exception("tileSize is odd");
			}

			logger.info("tile size given: " + tileSize);

			// Analyse, ob Int-Version möglich
			intPossible = intVersionPossible(tileSize);
		} else {
			logger.info("tile size 0");

			// findTileSize returns whether the int path fits and passes the chosen size back
			// through this one-element array.
			int aTileSize[] = new int[1];
			intPossible = findTileSize(aTileSize);
			tileSize = aTileSize[0];

			logger.info("tile size set to " + tileSize);
		}

		// Only negative values and 1 are rejected; 0 selects DEFAULT_NUMBER_OF_BINS.
		if (nrOfBins != 0 && nrOfBins < 2) {
			throw new Exception("number of bins is less than 2");
		}
		// 2 << 10 is 2048, the largest bin count allowed.
		if (nrOfBins > (2 << 10)) {
			throw new Exception("number of bins is greater than 2048");
		}
		if (nrOfBins == 0) {
			nrOfBins = DEFAULT_NUMBER_OF_BINS;
		}
		this.nrOfBins = nrOfBins;

		// A limit of exactly 1.0 skips all filtering: the frame is copied to a separate output, or
		// left as it is when writing in place. The tile fields are not updated in this case.
		if (clipLimit == 1.0) {
			// kein Filter: Bild ggf. unverändert in die Ausgabe übertragen
			if (this.outputImageData != null) {
				// Copies just the selected frame, starting at frameOffset, into the single-frame
				// output.
				System.arraycopy(this.inputImageData, this.frameOffset, this.outputImageData, 0, this.frameSize);
			}

			return;
		}
		this.clipLimit = clipLimit;

		this.tileSizeX = tileSize;
		this.tileSizeY = tileSize;

		// Integer division counts full tiles only. For 1000 pixels with tile 128, this gives 7
		// tiles and a remainder of 104.
		this.tileCountX = this.imageWidth / this.tileSizeX;
		this.tileCountY = this.imageHeight / this.tileSizeY;
		this.tileCountXRemainder = this.imageWidth % this.tileSizeX;
		this.tileCountYRemainder = this.imageHeight % this.tileSizeY;

		// Sized to maxGrayValue + 1, so a pixel above a manually given maxGrayValue indexes past
		// the end. The histogram code turns that into an Exception.
		this.lookUpTable = new int[this.maxGrayValue + 1];

		// Relative limit times the average count per bin, with a floor of 1. For tile 64 (4096
		// pixels), 128 bins and limit 3.0: 3*4096/128 = 96.
		int nrOfTilePixels = this.tileSizeX * this.tileSizeY;
		if (clipLimit > 0.0) {
			// relatives Clip-Limit in Pixelanzahl pro Bin umrechnen, mindestens 1
			this.clipLimitValue = (int) (clipLimit * nrOfTilePixels / nrOfBins);
			this.clipLimitValue = this.clipLimitValue < 1 ? 1 : this.clipLimitValue;
		} else {
			// With clipping disabled, a fixed value of 16384 is used. This equals the pixel count
			// of a 128×128 tile, so for tiles up to that size no bin can exceed it.
			this.clipLimitValue = 16384;
		}

		// Look Up Table füllen
		makeLUT();

		logger.info("int is possible: " + intPossible);
		logger.info("long is forced: " + this.forceLong);
		logger.info("division is forced: " + this.forceDivision);

		// Umgebung erfuellt Anforderung und keine Nutzung von Long wurde erzwungen
		// ==> Int-Version verwenden
		if (!this.forceLong && intPossible) {
			// The int path is taken only when the analysis allowed it and setForceLong(true) was
			// not called; otherwise the long path is used.
			this.intVersionUsed = true;
			intRun();
		} else {
			this.intVersionUsed = false;
			longRun();
		}
	} // run()

	private void intRun() throws Exception {
		logger.info("intRun()");

		// One block of nrOfBins entries per full tile. Each tile's block is written only by the
		// thread that owns its tile row.
		this.intHistoMapping = new int[this.tileCountX * this.tileCountY * this.nrOfBins];

		// Each first-pass thread owns whole tile rows, so there are never more threads than rows.
		if (this.tileCountY < this.threadCount) {
			this.threadCount = this.tileCountY;
		}
		Thread[] threads = new Thread[this.threadCount];
		// Sized for the larger of the two passes' thread counts, because the same flag array is
		// reused in the second pass.
		final boolean anyError[] = new boolean[Math.max(this.threadCount, this.threadCount2)];
		// The last thread also takes the leftover rows. With 10 tile rows and 4 threads, the rows
		// split as 0-1, 2-3, 4-5 and 6-9.
		int tileLinesPerThread = this.tileCountY / this.threadCount;
		int remainder = this.tileCountY % this.threadCount;

		// 1st pass: generate histograms and calculate mapping functions
		final int innerNrOfBins = this.nrOfBins;
		for (int threadIndex = 0; threadIndex < this.threadCount; threadIndex++) {
			// Pixel index of the top-left corner of this thread's first tile row, within the
			// frame. frameOffset is added only when a pixel is read.
			final int threadImageIndex = threadIndex * tileLinesPerThread * this.tileSizeY * this.imageWidth;
			final int threadYStart = threadIndex * tileLinesPerThread;
			final int threadYStop;
			if (threadIndex == this.threadCount - 1) {
				threadYStop = threadYStart + tileLinesPerThread + remainder;
			} else {
				threadYStop = threadYStart + tileLinesPerThread;
			}
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;

			final int innerClipLimitValue = this.clipLimitValue;
			final int innerTileNrOfPixels = this.tileSizeX * this.tileSizeY;

			threads[threadIndex] = new Thread() {
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;

					int x = -1;
					int y = -1;
					try {
						int imageIndex = innerImageIndex;
						int histoIndex;
						for (y = innerYStart; y < innerYStop; y++) {
							for (x = 0; x < CLAHEFilterByte.this.tileCountX; x++) {
								// Offset of this tile's block of bins in intHistoMapping.
								histoIndex = (y * CLAHEFilterByte.this.tileCountX + x) * innerNrOfBins;
								// The order is fixed: counting, then clipping the counts, then
								// turning the clipped counts into cumulative gray mappings that
								// overwrite them.
								intMakeHistogram(imageIndex, histoIndex, innerNrOfBins, CLAHEFilterByte.this.tileSizeX,
										CLAHEFilterByte.this.tileSizeY);
								intClipHistogram(histoIndex, innerNrOfBins, innerClipLimitValue);
								intMapHistogram(histoIndex, innerNrOfBins, innerTileNrOfPixels);
								// Moves to the next tile in the same row; interpolation later
								// reads this block by the same index formula.
								imageIndex += CLAHEFilterByte.this.tileSizeX;
							} // for (x [tileCountX])

							// Skipping the remainder columns completes one pixel row, so
							// imageIndex advances by exactly imageWidth in total.
							if (CLAHEFilterByte.this.tileCountXRemainder > 0) {
								imageIndex += CLAHEFilterByte.this.tileCountXRemainder;
							}
							// Jumps over the remaining pixel rows of this tile row to the top-left
							// of the next one.
							imageIndex += (CLAHEFilterByte.this.tileSizeY - 1) * CLAHEFilterByte.this.imageWidth;
						} // for (y [tileCountY])
					} catch (Exception e) {
						logger.error("CLAHE filter int histo processing failed. tile line " + y + " col " + x + " "
								+ e.toString(), e);
						anyError[innerThreadIndex] = true;
					}
				} // run()
			};
			threads[threadIndex].start();
		} // for (threadIndex [threadCount])

		boolean error = false;
		// All first-pass threads must finish before interpolation, since every cell reads the
		// mappings of tiles owned by other threads.
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null) {
					threads[i].join();
					if (anyError[i]) {
						error = true;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (error) {
			throw new Exception("CLAHE filter processing failed in thread");
		}

		// 2nd pass: calculate output from bilinearly interpolated mappings
		byte writeImage[] = this.inputImageData;
		// Writing in place targets the same frame that is being read. A separate output always
		// starts at index 0.
		int writeFrameOffset = this.frameOffset;
		if (this.outputImageData != null) {
			writeImage = this.outputImageData;
			writeFrameOffset = 0;
		}

		final byte innerWriteImage[] = writeImage;
		final int innerFrameOffset = writeFrameOffset;
		// The second pass splits tileCountY + 1 interpolation rows: a half-height first row, the
		// full-height rows between tile centres, and a last row of half height plus the remainder.
		this.threadCount = this.threadCount2;
		if (this.tileCountY + 1 < this.threadCount) {
			this.threadCount = this.tileCountY + 1;
		}
		threads = new Thread[this.threadCount];
		// With 10 tile rows there are 11 interpolation rows. Four threads then get 2, 2, 2 and 5
		// rows.
		tileLinesPerThread = (this.tileCountY + 1) / this.threadCount;
		remainder = (this.tileCountY + 1) % this.threadCount;
		for (int threadIndex = 0; threadIndex < this.threadCount; threadIndex++) {
			final int threadImageIndex;
			// Thread 0 starts at the top. Every later thread starts half a tile higher than a
			// whole number of tiles, because its preceding rows include the half-height first row.
			if (threadIndex == 0) {
				threadImageIndex = 0;
			} else {
				// die erste Interpolationszeile ist nur eine halbe Tile hoch
				threadImageIndex = threadIndex * tileLinesPerThread * this.tileSizeY * this.imageWidth
						- (this.tileSizeY >> 1) * this.imageWidth;
			}
			// A thread starting at interpolation row 2 begins at pixel row 1.5 * tileSizeY: the
			// half row 0 plus the full row 1.
			final int threadYStart = threadIndex * tileLinesPerThread;
			final int threadYStop;
			if (threadIndex == this.threadCount - 1) {
				// The stop row is inclusive, hence the - 1, which matches the <= in the loop
				// below.
				threadYStop = threadYStart + tileLinesPerThread + remainder - 1;
			} else {
				threadYStop = threadYStart + tileLinesPerThread - 1;
			}
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;

			threads[threadIndex] = new Thread() {
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;

					int imageIndex = innerImageIndex;
					int interpolateTileWidth;
					int interpolateTileHeight;

					int lUY;
					int lLY;

					int lRX;
					int lLX;

					int histoIndexUL;
					int histoIndexUR;
					int histoIndexLL;
					int histoIndexLR;

					// von 'oben links' nach 'unten rechts' iterieren
					for (int y = innerYStart; y <= innerYStop; y++) {
						// The top half row lies above all tile centres, so it uses the first tile
						// row for both upper and lower. The vertical blend then weights two
						// identical values.
						if (y == 0) {
							interpolateTileHeight = CLAHEFilterByte.this.tileSizeY >> 1;
							lUY = 0;
							lLY = 0;
						} else if (y == CLAHEFilterByte.this.tileCountY) {
							// The bottom row lies below the last tile centre and also absorbs the
							// leftover pixel rows, so it repeats the last tile row. For height
							// 1000 and tile 128, this row is 64 + 104 = 168 pixels high.
							interpolateTileHeight = (CLAHEFilterByte.this.tileSizeY >> 1)
									+ CLAHEFilterByte.this.tileCountYRemainder;
							lUY = CLAHEFilterByte.this.tileCountY - 1;
							lLY = lUY;
						} else {
							// An inner row spans from the centre of tile row y-1 to the centre of
							// tile row y.
							interpolateTileHeight = CLAHEFilterByte.this.tileSizeY;
							lUY = y - 1;
							lLY = lUY + 1;
						}

						// The columns mirror the rows: tileCountX + 1 cells, with half-width edges
						// and the right edge widened by the column remainder.
						for (int x = 0; x <= CLAHEFilterByte.this.tileCountX; x++) {
							if (x == 0) {
								interpolateTileWidth = CLAHEFilterByte.this.tileSizeX >> 1;
								lLX = 0;
								lRX = 0;
							} else if (x == CLAHEFilterByte.this.tileCountX) {
								interpolateTileWidth = (CLAHEFilterByte.this.tileSizeX >> 1)
										+ CLAHEFilterByte.this.tileCountXRemainder;
								lLX = CLAHEFilterByte.this.tileCountX - 1;
								lRX = lLX;
							} else {
								interpolateTileWidth = CLAHEFilterByte.this.tileSizeX;
								lLX = x - 1;
								lRX = lLX + 1;
							} // if#else (x>0)

							// Corner mappings of this cell: the upper-left, upper-right,
							// lower-left and lower-right tiles. At image corners all four can
							// point to the same tile.
							histoIndexUL = (lUY * CLAHEFilterByte.this.tileCountX + lLX) * innerNrOfBins;
							histoIndexUR = (lUY * CLAHEFilterByte.this.tileCountX + lRX) * innerNrOfBins;
							histoIndexLL = (lLY * CLAHEFilterByte.this.tileCountX + lLX) * innerNrOfBins;
							histoIndexLR = (lLY * CLAHEFilterByte.this.tileCountX + lRX) * innerNrOfBins;

							try {
								// Receives imageIndex by value and walks the whole cell inside the
								// call; this loop advances the index separately.
								intInterpolate(innerWriteImage, innerFrameOffset, imageIndex, histoIndexUL,
										histoIndexUR, histoIndexLL, histoIndexLR, interpolateTileWidth,
										interpolateTileHeight);
							} catch (Exception e) {
								e.printStackTrace();
								anyError[innerThreadIndex] = true;
							}

							// The cell widths in a row add up to imageWidth: half + (tileCountX -
							// 1) full tiles + half + remainder.
							imageIndex += interpolateTileWidth;
						} // for (x [tileCountX])
						// After the row of cells, imageIndex sits at the start of the next pixel
						// row, so this skips the remaining rows of the cell.
						imageIndex += (interpolateTileHeight - 1) * CLAHEFilterByte.this.imageWidth;
					} // for (y [tileCountY])
				}
			};
			threads[threadIndex].start();
		}

		// Any thread that set its flag makes the whole run fail, after all threads have been
		// joined.
		error = false;
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null) {
					threads[i].join();
					if (anyError[i]) {
						error = true;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (error) {
			throw new Exception("CLAHE filter processing failed in thread");
		}
	} // intRun()

	/**
	 * Same two passes as intRun, but over long mappings. This path is used when the weighted sums
	 * of a cell could exceed the int range, or when long is forced.
	 */
	private void longRun() throws Exception {
		logger.info("longRun()");

		// Same layout and index formula as intHistoMapping, at twice the memory per bin.
		this.longHistoMapping = new long[this.tileCountX * this.tileCountY * this.nrOfBins];

		if (this.tileCountY < this.threadCount) {
			this.threadCount = this.tileCountY;
		}
		Thread[] threads = new Thread[this.threadCount];
		final boolean anyError[] = new boolean[Math.max(this.threadCount, this.threadCount2)];
		int tileLinesPerThread = this.tileCountY / this.threadCount;
		int remainder = this.tileCountY % this.threadCount;

		// 1st pass: generate histograms and calculate mapping functions
		final int innerNrOfBins = this.nrOfBins;
		for (int threadIndex = 0; threadIndex < this.threadCount; threadIndex++) {
			final int threadImageIndex = threadIndex * tileLinesPerThread * this.tileSizeY * this.imageWidth;
			final int threadYStart = threadIndex * tileLinesPerThread;
			final int threadYStop;
			if (threadIndex == this.threadCount - 1) {
				threadYStop = threadYStart + tileLinesPerThread + remainder;
			} else {
				threadYStop = threadYStart + tileLinesPerThread;
			}
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;

			final int innerClipLimitValue = this.clipLimitValue;
			final int innerTileNrOfPixels = this.tileSizeX * this.tileSizeY;

			threads[threadIndex] = new Thread() {
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;

					int x = -1;
					int y = -1;
					try {
						int imageIndex = innerImageIndex;
						int histoIndex;
						for (y = innerYStart; y < innerYStop; y++) {
							for (x = 0; x < CLAHEFilterByte.this.tileCountX; x++) {
								histoIndex = (y * CLAHEFilterByte.this.tileCountX + x) * innerNrOfBins;
								longMakeHistogram(imageIndex, histoIndex, innerNrOfBins, CLAHEFilterByte.this.tileSizeX,
										CLAHEFilterByte.this.tileSizeY);
								longClipHistogram(histoIndex, innerNrOfBins, innerClipLimitValue);
								longMapHistogram(histoIndex, innerNrOfBins, innerTileNrOfPixels);
								imageIndex += CLAHEFilterByte.this.tileSizeX;
							} // for (x [tileCountX])

							if (CLAHEFilterByte.this.tileCountXRemainder > 0) {
								imageIndex += CLAHEFilterByte.this.tileCountXRemainder;
							}
							imageIndex += (CLAHEFilterByte.this.tileSizeY - 1) * CLAHEFilterByte.this.imageWidth;
						} // for (y [tileCountY])
					} catch (Exception e) {
						logger.error("CLAHE filter long histo processing failed. tile line " + y + " col " + x + " "
								+ e.toString(), e);
						anyError[innerThreadIndex] = true;
					}
				} // run()
			};
			threads[threadIndex].start();
		} // for (threadIndex [threadCount])

		boolean error = false;
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null) {
					threads[i].join();
					if (anyError[i]) {
						error = true;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (error) {
			throw new Exception("CLAHE filter processing failed in thread");
		}

		// 2nd pass: calculate output from bilinearly interpolated mappings
		byte writeImage[] = this.inputImageData;
		int writeFrameOffset = this.frameOffset;
		// Same write-target choice as in intRun: in place at frameOffset, or the separate output
		// from index 0.
		if (this.outputImageData != null) {
			writeImage = this.outputImageData;
			writeFrameOffset = 0;
		}

		final byte innerWriteImage[] = writeImage;
		final int innerFrameOffset = writeFrameOffset;
		this.threadCount = this.threadCount2;
		if (this.tileCountY + 1 < this.threadCount) {
			this.threadCount = this.tileCountY + 1;
		}
		threads = new Thread[this.threadCount];
		tileLinesPerThread = (this.tileCountY + 1) / this.threadCount;
		remainder = (this.tileCountY + 1) % this.threadCount;
		// The interpolation rows are split among the threads exactly as in intRun, including the
		// half-tile start shift.
		for (int threadIndex = 0; threadIndex < this.threadCount; threadIndex++) {
			final int threadImageIndex;
			if (threadIndex == 0) {
				threadImageIndex = 0;
			} else {
				// die erste Interpolationszeile ist nur eine halbe Tile hoch
				threadImageIndex = threadIndex * tileLinesPerThread * this.tileSizeY * this.imageWidth
						- (this.tileSizeY >> 1) * this.imageWidth;
			}
			final int threadYStart = threadIndex * tileLinesPerThread;
			final int threadYStop;
			if (threadIndex == this.threadCount - 1) {
				threadYStop = threadYStart + tileLinesPerThread + remainder - 1;
			} else {
				threadYStop = threadYStart + tileLinesPerThread - 1;
			}
			final int innerImageIndex = threadImageIndex;
			final int innerYStart = threadYStart;
			final int innerYStop = threadYStop;
			final int innerThreadIndex = threadIndex;

			threads[threadIndex] = new Thread() {
				@Override
				public void run() {
					anyError[innerThreadIndex] = false;

					int imageIndex = innerImageIndex;
					int interpolateTileWidth;
					int interpolateTileHeight;
					int lUY;
					int lRX;
					int lLX;
					int lLY;
					int histoIndexUL;
					int histoIndexUR;
					int histoIndexLL;
					int histoIndexLR;

					// von 'oben links' nach 'unten rechts' iterieren
					for (int y = innerYStart; y <= innerYStop; y++) {
						if (y == 0) {
							interpolateTileHeight = CLAHEFilterByte.this.tileSizeY >> 1;
							lUY = 0;
							lLY = 0;
						} else if (y == CLAHEFilterByte.this.tileCountY) {
							interpolateTileHeight = (CLAHEFilterByte.this.tileSizeY >> 1)
									+ CLAHEFilterByte.this.tileCountYRemainder;
							lUY = CLAHEFilterByte.this.tileCountY - 1;
							lLY = lUY;
						} else {
							interpolateTileHeight = CLAHEFilterByte.this.tileSizeY;
							lUY = y - 1;
							lLY = lUY + 1;
						}

						for (int x = 0; x <= CLAHEFilterByte.this.tileCountX; x++) {
							if (x == 0) {
								interpolateTileWidth = CLAHEFilterByte.this.tileSizeX >> 1;
								lLX = 0;
								lRX = 0;
							} else if (x == CLAHEFilterByte.this.tileCountX) {
								interpolateTileWidth = (CLAHEFilterByte.this.tileSizeX >> 1)
										+ CLAHEFilterByte.this.tileCountXRemainder;
								lLX = CLAHEFilterByte.this.tileCountX - 1;
								lRX = lLX;
							} else {
								interpolateTileWidth = CLAHEFilterByte.this.tileSizeX;
								lLX = x - 1;
								lRX = lLX + 1;
							} // if#else (x>0)

							histoIndexUL = (lUY * CLAHEFilterByte.this.tileCountX + lLX) * innerNrOfBins;
							histoIndexUR = (lUY * CLAHEFilterByte.this.tileCountX + lRX) * innerNrOfBins;
							histoIndexLL = (lLY * CLAHEFilterByte.this.tileCountX + lLX) * innerNrOfBins;
							histoIndexLR = (lLY * CLAHEFilterByte.this.tileCountX + lRX) * innerNrOfBins;

							try {
								// The long variant keeps the products of weights and mapped values
								// in long arithmetic.
								longInterpolate(innerWriteImage, innerFrameOffset, imageIndex, histoIndexUL,
										histoIndexUR, histoIndexLL, histoIndexLR, interpolateTileWidth,
										interpolateTileHeight);
							} catch (Exception e) {
								e.printStackTrace();
								anyError[innerThreadIndex] = true;
							}

							imageIndex += interpolateTileWidth;
						} // for (x [tileCountX])
						imageIndex += (interpolateTileHeight - 1) * CLAHEFilterByte.this.imageWidth;
					} // for (y [tileCountY])
				}
			};
			threads[threadIndex].start();
		}

		error = false;
		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null) {
					threads[i].join();
					if (anyError[i]) {
						error = true;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (error) {
			throw new Exception("CLAHE filter processing failed in thread");
		}
	} // longRun()

	/**
	 * Bildet jeden Grauwert in [minGrayValue, maxGrayValue] auf seinen Bin-Index ab.
	 */
	private void makeLUT() {
		// The bin width is chosen as 1 + floor(range / bins), so every value in the range maps
		// below nrOfBins. For range 0..255 and 128 bins: 255/128 floors to 1, binSize is 2, and
		// gray 255 falls into bin 127.
		int binSize = 1 + (int) (((float) (this.maxGrayValue - this.minGrayValue)) / this.nrOfBins);
		for (int i = this.minGrayValue; i <= this.maxGrayValue; i++) {
			// Entries below minGrayValue are never written and keep 0, so such pixels count in bin
			// 0.
			this.lookUpTable[i] = ((i - this.minGrayValue) / binSize);
		} // for (i)
	} // makeLUT()

	/**
	 * Counts the pixels of one tileSizeX × tileSizeY tile starting at imageIndex into the bins at
	 * histoIndex, after clearing those bins. Index errors are logged and rethrown as Exception.
	 */
	private void intMakeHistogram(int imageIndex, int histoIndex, int nrOfBins, int tileSizeX, int tileSizeY)
			throws Exception {
		int i = 0;
		try {
			for (i = 0; i < nrOfBins; i++) {
				this.intHistoMapping[histoIndex + i] = 0;
			} // for (binCount)
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug(
					"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("makeHistogram failed", e);
		}

		// One iteration per pixel row of the tile; the inner while covers tileSizeX pixels.
		for (i = 0; i < tileSizeY; i++) {
			int imageStopIndex = imageIndex + tileSizeX;
			while (imageIndex < imageStopIndex) {
				int mappedGrayValue = 0;
				// The post-increment walks the tile row; frameOffset selects the frame within a
				// multi-frame input.
				short pixelGrayValue = (short) (this.inputImageData[imageIndex++ + this.frameOffset] & 0xFF);
				try {
					// Values above the table length, which is possible only with a manually given
					// maxGrayValue, end up here as an index error.
					mappedGrayValue = this.lookUpTable[pixelGrayValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] "
							+ e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
				try {
					this.intHistoMapping[histoIndex + mappedGrayValue]++;
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], mappedGrayValue ["
							+ mappedGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
			} // for (x [tileSizeX])
			// Moves the stop index one image row down and sets imageIndex to the start of the same
			// tile columns in that row.
			imageStopIndex += this.imageWidth;
			imageIndex = imageStopIndex - tileSizeX;
		} // for (y [tileSizeY])
	} // makeHistogram()

	/**
	 * Same counting as intMakeHistogram, into the long histogram array.
	 */
	private void longMakeHistogram(int imageIndex, int histoIndex, int nrOfBins, int tileSizeX, int tileSizeY)
			throws Exception {
		int i = 0;
		try {
			for (i = 0; i < nrOfBins; i++) {
				this.longHistoMapping[histoIndex + i] = 0;
			} // for (binCount)
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug(
					"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("makeHistogram failed", e);
		}

		for (i = 0; i < tileSizeY; i++) {
			int imageStopIndex = imageIndex + tileSizeX;
			while (imageIndex < imageStopIndex) {
				int mappedGrayValue = 0;
				short pixelGrayValue = (short) (this.inputImageData[imageIndex++ + this.frameOffset] & 0xFF);
				try {
					mappedGrayValue = this.lookUpTable[pixelGrayValue];
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] "
							+ e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
				try {
					this.longHistoMapping[histoIndex + mappedGrayValue] += 1;
				} catch (ArrayIndexOutOfBoundsException e) {
					logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], mappedGrayValue ["
							+ mappedGrayValue + "] " + e.toString(), e);
					throw new Exception("makeHistogram failed", e);
				}
			} // for (x [tileSizeX])
			imageStopIndex += this.imageWidth;
			imageIndex = imageStopIndex - tileSizeX;
		} // for (y [tileSizeY])
	} // makeHistogram()

	/**
	 * Begrenzt die Bins auf clipLimit und verteilt den Überschuss gleichmäßig auf
	 * alle Bins.
	 */
	private void intClipHistogram(int histoIndex, long nrOfBins, int clipLimit) throws Exception {
		// Pass one sums how far the bins lie above clipLimit. Pass two clips those bins and
		// spreads the sum evenly, filling bins that come close up to the limit instead. A last
		// loop places whatever is left one count at a time, so the total count is kept where room
		// remains. Example: limit 5, bins [9,1,3,3] give excess 4 and increment 1, first [5,2,4,4]
		// with 1 left, and finally [5,3,4,4].
		long excessCount = 0;
		int i;
		for (i = 0; i < nrOfBins; i++) {
			long currentExcess;
			try {
				currentExcess = this.intHistoMapping[histoIndex + i] - clipLimit;
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(
						"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
						e);
				throw new Exception("clipHistogram failed", e);
			}

			if (currentExcess > 0) {
				excessCount += currentExcess;
			}
		} // for (binCount)

		// Even share per bin; the part lost to integer division is handled by the redistribution
		// loop below.
		long binIncrement = excessCount / nrOfBins;
		long ulUpper = clipLimit - binIncrement; // Bins oberhalb werden bis clipLimit aufgefüllt

		for (i = 0; i < nrOfBins; i++) {
			try {
				// Bins above the limit are cut to it; their surplus was already counted in
				// excessCount.
				if (this.intHistoMapping[histoIndex + i] > clipLimit) {
					this.intHistoMapping[histoIndex + i] = clipLimit;
				} else {
					// A bin within binIncrement of the limit gets only what fits, so no bin rises
					// above clipLimit.
					if (this.intHistoMapping[histoIndex + i] > ulUpper) {
						excessCount -= clipLimit - this.intHistoMapping[histoIndex + i];
						this.intHistoMapping[histoIndex + i] = clipLimit;
					} else {
						// Each bin that takes the full share reduces the remaining excess by that
						// share.
						excessCount -= binIncrement;
						this.intHistoMapping[histoIndex + i] += binIncrement;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(
						"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
						e);
				throw new Exception("clipHistogram failed", e);
			}

		} // for (binCount)

		// restlichen Überschuss verteilen, solange sich noch etwas ändert
		long saveExcessCount = 0;
		// This repeats while some excess is left and the last round placed at least one count.
		// Once every bin is at the limit a round changes nothing, and the loop ends with the
		// excess undistributed.
		while (excessCount > 0 && saveExcessCount != excessCount) {
			int histoStopIndex = histoIndex + (int) nrOfBins;
			saveExcessCount = excessCount;

			int histoRedistributeStartIndex = histoIndex;
			while (excessCount > 0 && histoRedistributeStartIndex < histoStopIndex) {
				// The stride spreads the leftover counts across the histogram. With 128 bins and
				// 10 left, every 12th bin is visited. Stepping the start index covers the bins
				// skipped in between.
				long stepSize = nrOfBins / excessCount;
				if (stepSize < 1) {
					stepSize = 1;
				}
				int histoWorkIndex = histoRedistributeStartIndex;
				while (histoWorkIndex < histoStopIndex && excessCount > 0) {
					try {
						if (this.intHistoMapping[histoWorkIndex] < clipLimit) {
							this.intHistoMapping[histoWorkIndex]++;
							excessCount--;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histoIndex [" + histoWorkIndex + "] " + e.toString(),
								e);
						throw new Exception("clipHistogram failed", e);
					}

					// Bins already at the limit are passed over without using up any excess.
					histoWorkIndex += stepSize;
				} // while (histoWorkIndex < histoStopIndex && excessCount > 0)

				histoRedistributeStartIndex++;
			} // while (excessCount > 0 && histoRedistributeStartIndex < histoStopIndex)
		} // while (excessCount > 0 && saveExcessCount != excessCount)
	} // clipHistogram()

	/**
	 * Begrenzt die Bins auf clipLimit und verteilt den Überschuss gleichmäßig auf
	 * alle Bins.
	 */
	private void longClipHistogram(int histoIndex, long nrOfBins, int clipLimit) throws Exception {
		// Same clipping and redistribution as intClipHistogram, on the long histogram.
		long excessCount = 0;
		int i;
		for (i = 0; i < nrOfBins; i++) {
			long currentExcess;
			try {
				currentExcess = this.longHistoMapping[histoIndex + i] - clipLimit;
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(
						"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
						e);
				throw new Exception("clipHistogram failed", e);
			}

			if (currentExcess > 0) {
				excessCount += currentExcess;
			}
		} // for (binCount)

		long binIncrement = excessCount / nrOfBins;
		long ulUpper = clipLimit - binIncrement; // Bins oberhalb werden bis clipLimit aufgefüllt

		for (i = 0; i < nrOfBins; i++) {
			try {
				if (this.longHistoMapping[histoIndex + i] > clipLimit) {
					this.longHistoMapping[histoIndex + i] = clipLimit;
				} else {
					if (this.longHistoMapping[histoIndex + i] > ulUpper) {
						excessCount -= clipLimit - this.longHistoMapping[histoIndex + i];
						this.longHistoMapping[histoIndex + i] = clipLimit;
					} else {
						excessCount -= binIncrement;
						this.longHistoMapping[histoIndex + i] += binIncrement;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.debug(
						"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
						e);
				throw new Exception("clipHistogram failed", e);
			}

		} // for (binCount)

		// restlichen Überschuss verteilen, solange sich noch etwas ändert
		long saveExcessCount = 0;
		while (excessCount > 0 && saveExcessCount != excessCount) {
			int histoStopIndex = histoIndex + (int) nrOfBins;
			saveExcessCount = excessCount;

			int histoRedistributeStartIndex = histoIndex;
			while (excessCount > 0 && histoRedistributeStartIndex < histoStopIndex) {
				long stepSize = nrOfBins / excessCount;
				if (stepSize < 1) {
					stepSize = 1;
				}
				int histoWorkIndex = histoRedistributeStartIndex;
				while (histoWorkIndex < histoStopIndex && excessCount > 0) {
					try {
						if (this.longHistoMapping[histoWorkIndex] < clipLimit) {
							this.longHistoMapping[histoWorkIndex] += 1;
							excessCount--;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histoIndex [" + histoWorkIndex + "] " + e.toString(),
								e);
						throw new Exception("clipHistogram failed", e);
					}

					histoWorkIndex += stepSize;
				} // while (histoWorkIndex < histoStopIndex && excessCount > 0)

				histoRedistributeStartIndex++;
			} // while (excessCount > 0 && histoRedistributeStartIndex < histoStopIndex)
		} // while (excessCount > 0 && saveExcessCount != excessCount)
	} // clipHistogram()

	/**
	 * Berechnet aus dem Histogramm die kumulierte Abbildung auf [minGrayValue,
	 * maxGrayValue].
	 */
	private void intMapHistogram(int histoIndex, long nrOfBins, long nrOfTilePixels) throws Exception {
		// Replaces each bin with minGrayValue plus the running count scaled by (max - min) / tile
		// pixels. For gray range 0..255 and a 4096-pixel tile, a running total of 2048 gives 0 +
		// 2048 * 255/4096 = 127.
		int i = 0;
		long sum = 0;

		// The scale uses the full tile pixel count. When clipping placed all its excess, the last
		// running total equals that count and the last bin maps to maxGrayValue.
		float scaleValue = (float) (this.maxGrayValue - this.minGrayValue) / (float) nrOfTilePixels;
		try {
			for (i = 0; i < nrOfBins; i++) {
				sum += this.intHistoMapping[histoIndex + i];
				// The cumulative sum is kept separately in sum, so overwriting the count with its
				// mapped value does not disturb the following bins.
				this.intHistoMapping[histoIndex + i] = (int) (this.minGrayValue + sum * scaleValue);
				// The cap keeps float rounding from producing a value above maxGrayValue.
				if (this.intHistoMapping[histoIndex + i] > this.maxGrayValue) {
					this.intHistoMapping[histoIndex + i] = this.maxGrayValue;
				}
			} // for (binCount)
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug(
					"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("mapHistogram failed", e);
		}

		return;
	} // mapHistogram()

	/**
	 * Berechnet aus dem Histogramm die kumulierte Abbildung auf [minGrayValue,
	 * maxGrayValue].
	 */
	private void longMapHistogram(int histoIndex, long nrOfBins, long nrOfTilePixels) throws Exception {
		// Same cumulative mapping as intMapHistogram, stored as long.
		int i = 0;
		long sum = 0;

		float scaleValue = (float) (this.maxGrayValue - this.minGrayValue) / (float) nrOfTilePixels;
		try {
			for (i = 0; i < nrOfBins; i++) {
				sum += this.longHistoMapping[histoIndex + i];
				this.longHistoMapping[histoIndex + i] = (long) (this.minGrayValue + sum * scaleValue);
				if (this.longHistoMapping[histoIndex + i] > this.maxGrayValue) {
					this.longHistoMapping[histoIndex + i] = this.maxGrayValue;
				}
			} // for (binCount)
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug(
					"histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
			throw new Exception("mapHistogram failed", e);
		}

		return;
	} // mapHistogram()

	/**
	 * Bilineare Interpolation zwischen den Abbildungen der vier benachbarten Tiles.
	 * Ist die Pixelanzahl eine Zweierpotenz, wird statt Division ein Bitshift
	 * verwendet.
	 */
	private void intInterpolate(byte writeImage[], int writeFrameOffset, int imageIndex, int lHistoIndexUL,
			int lHistoIndexUR, int lHistoIndexLL, int lHistoIndexLR, int workingTileSizeX, int workingTileSizeY)
			throws Exception {
		// The weights of the four corners add up to workingTileSizeX * workingTileSizeY, so
		// dividing the weighted sum by this count yields the blended gray value.
		int nrOfTilePixels = workingTileSizeX * workingTileSizeY;
		// After each row of the cell, this moves imageIndex from the cell's right edge to its left
		// edge in the next pixel row.
		int rowSkip = this.imageWidth - workingTileSizeX;
		short grayValue = 0;
		int shiftValue = 0;
		int bilinearInterpolationValue = 0;

		// A power of two has exactly one bit set, so n & (n - 1) is 0. A 64×64 cell (4096 pixels)
		// allows a shift, while a 37×64 edge cell (2368 pixels) needs division.
		boolean useDivision = this.forceDivision || ((nrOfTilePixels & (nrOfTilePixels - 1)) > 0);

		if (!useDivision) {
			// Counts the bit position of the single set bit, which gives the shift: 4096 yields
			// 12. This also consumes nrOfTilePixels, which only the division branch reads.
			while ((nrOfTilePixels >>= 1) > 0) {
				shiftValue++;
			}

			// With more than two tiles per direction, only full-size inner cells update the flag,
			// so it describes those cells; in smaller grids every cell writes it.
			if (this.tileCountX > 2 && this.tileCountY > 2) {
				if (workingTileSizeX == this.tileSizeX && workingTileSizeY == this.tileSizeY) {
					this.bitShiftUsed = true;
				}
			} else {
				this.bitShiftUsed = true;
			}
		} else {
			if (this.tileCountX > 2 && this.tileCountY > 2) {
				if (workingTileSizeX == this.tileSizeX && workingTileSizeY == this.tileSizeY) {
					this.bitShiftUsed = false;
				}
			} else {
				this.bitShiftUsed = false;
			}
		}

		// Both branches walk the cell the same way. xCoeff and yCoeff run from 0 up to the cell
		// size, while their inverses run down from it, so the left/upper corners weigh fully at
		// the cell's first column and row.
		if (useDivision) {
			int yCoeff = 0;
			int yCoeffInverse = workingTileSizeY;

			while (yCoeff < workingTileSizeY) {
				int xCoeff = 0;
				int xCoeffInverse = workingTileSizeX;

				while (xCoeff < workingTileSizeX) {
					// The input pixel is turned into its bin index through the lookup table, and
					// that index selects the same bin in each corner's mapping.
					grayValue = (short) (this.lookUpTable[this.inputImageData[imageIndex + this.frameOffset] & 0xFF]
							& 0xFF);

					try {
						// Bilinear sum with integer weights. For a 64×64 cell at xCoeff 16, yCoeff
						// 0, with UL mapping 100 and UR mapping 200: 64 * (48*100 + 16*200) =
						// 512000, and 512000 / 4096 = 125.
						bilinearInterpolationValue = (yCoeffInverse
								* ((xCoeffInverse * this.intHistoMapping[lHistoIndexUL + grayValue])
										+ (xCoeff * this.intHistoMapping[lHistoIndexUR + grayValue])))
								+ (yCoeff * ((xCoeffInverse * this.intHistoMapping[lHistoIndexLL + grayValue])
										+ (xCoeff * this.intHistoMapping[lHistoIndexLR + grayValue])));
						// The quotient lies within the mapped gray range, and casting to byte
						// stores values up to 255 in the unsigned sense that getPixel reads back.
						writeImage[imageIndex++ + writeFrameOffset] = (byte) (bilinearInterpolationValue
								/ nrOfTilePixels);

						xCoeff++;
						xCoeffInverse--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR
								+ ", " + lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] "
								+ e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				} // while (x < workingTileSizeX)

				yCoeff++;
				yCoeffInverse--;
				// Row step as described at rowSkip; the next row of the cell moves one step toward
				// the lower corners.
				imageIndex += rowSkip;
			} // while (y < workingTileSizeY)
		} else {
			int yCoeff = 0;
			int yCoeffInverse = workingTileSizeY;
			while (yCoeff < workingTileSizeY) {
				int xCoeff = 0;
				int xCoeffInverse = workingTileSizeX;

				while (xCoeff < workingTileSizeX) {
					grayValue = (short) (this.lookUpTable[this.inputImageData[imageIndex + this.frameOffset] & 0xFF]
							& 0xFF);

					try {
						bilinearInterpolationValue = (yCoeffInverse
								* ((xCoeffInverse * this.intHistoMapping[lHistoIndexUL + grayValue])
										+ (xCoeff * this.intHistoMapping[lHistoIndexUR + grayValue])))
								+ (yCoeff * ((xCoeffInverse * this.intHistoMapping[lHistoIndexLL + grayValue])
										+ (xCoeff * this.intHistoMapping[lHistoIndexLR + grayValue])));
						// Shifting by log2 of the pixel count gives the same quotient as the
						// division branch for these non-negative sums.
						writeImage[imageIndex++ + writeFrameOffset] = (byte) (bilinearInterpolationValue >> shiftValue);

						xCoeff++;
						xCoeffInverse--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR
								+ ", " + lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] "
								+ e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				} // while (x < workingTileSizeX)

				yCoeff++;
				yCoeffInverse--;
				imageIndex += rowSkip;
			} // while (y < workingTileSizeY)
		} // if#else (useDivision)
	} // interpolate()

	/**
	 * Bilineare Interpolation zwischen den Abbildungen der vier benachbarten Tiles.
	 * Ist die Pixelanzahl eine Zweierpotenz, wird statt Division ein Bitshift
	 * verwendet.
	 */
	private void longInterpolate(byte writeImage[], int writeFrameOffset, int imageIndex, int lHistoIndexUL,
			int lHistoIndexUR, int lHistoIndexLL, int lHistoIndexLR, int workingTileSizeX, int workingTileSizeY)
			throws Exception {
		// Same interpolation as intInterpolate, but the weights and products are computed in long,
		// so large cells cannot overflow the sum.
		long nrOfTilePixels = workingTileSizeX * workingTileSizeY;
		int rowSkip = this.imageWidth - workingTileSizeX;
		int grayValue = 0;
		int shiftValue = 0;
		long bilinearInterpolationValue = 0;

		// Same power-of-two test as the int variant, applied to the long pixel count.
		boolean useDivision = this.forceDivision || ((nrOfTilePixels & (nrOfTilePixels - 1)) > 0);

		if (!useDivision) {
			while ((nrOfTilePixels >>= 1) > 0) {
				shiftValue++;
			}

			if (this.tileCountX > 2 && this.tileCountY > 2) {
				if (workingTileSizeX == this.tileSizeX && workingTileSizeY == this.tileSizeY) {
					this.bitShiftUsed = true;
				}
			} else {
				this.bitShiftUsed = true;
			}
		} else {
			if (this.tileCountX > 2 && this.tileCountY > 2) {
				if (workingTileSizeX == this.tileSizeX && workingTileSizeY == this.tileSizeY) {
					this.bitShiftUsed = false;
				}
			} else {
				this.bitShiftUsed = false;
			}
		}

		if (useDivision) {
			long y = 0;
			long yi = workingTileSizeY;
			while (y < workingTileSizeY) {
				long x = 0;
				long xi = workingTileSizeX;
				while (x < workingTileSizeX) {
					grayValue = (short) (this.lookUpTable[this.inputImageData[imageIndex + this.frameOffset] & 0xFF]
							& 0xFF);
					try {
						// With long weights and long mappings, every product is formed in 64-bit
						// arithmetic.
						bilinearInterpolationValue = (yi * ((xi * this.longHistoMapping[lHistoIndexUL + grayValue])
								+ (x * this.longHistoMapping[lHistoIndexUR + grayValue])))
								+ (y * ((xi * this.longHistoMapping[lHistoIndexLL + grayValue])
										+ (x * this.longHistoMapping[lHistoIndexLR + grayValue])));
						writeImage[imageIndex++ + writeFrameOffset] = (byte) (bilinearInterpolationValue
								/ nrOfTilePixels);
						x++;
						xi--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR
								+ ", " + lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] "
								+ e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				} // while (x < workingTileSizeX)

				y++;
				yi--;
				imageIndex += rowSkip;
			} // while (y < workingTileSizeY)
		} else {
			long y = 0;
			long yi = workingTileSizeY;
			while (y < workingTileSizeY) {
				long x = 0;
				long xi = workingTileSizeX;
				while (x < workingTileSizeX) {
					grayValue = (short) (this.lookUpTable[this.inputImageData[imageIndex + this.frameOffset] & 0xFF]
							& 0xFF);
					try {
						bilinearInterpolationValue = (yi * ((xi * this.longHistoMapping[lHistoIndexUL + grayValue])
								+ (x * this.longHistoMapping[lHistoIndexUR + grayValue])))
								+ (y * ((xi * this.longHistoMapping[lHistoIndexLL + grayValue])
										+ (x * this.longHistoMapping[lHistoIndexLR + grayValue])));
						writeImage[imageIndex++ + writeFrameOffset] = (byte) (bilinearInterpolationValue
								>> shiftValue);
						x++;
						xi--;
					} catch (ArrayIndexOutOfBoundsException e) {
						logger.debug("histo mapping index error: histo indices [" + lHistoIndexUL + ", " + lHistoIndexUR
								+ ", " + lHistoIndexLL + ", " + lHistoIndexLR + "], grayValue [" + grayValue + "] "
								+ e.toString(), e);
						throw new Exception("interpolate failed", e);
					}
				} // while (x < workingTileSizeX)

				y++;
				yi--;
				imageIndex += rowSkip;
			} // while (y < workingTileSizeY)
		} // if#else (useDivision)
	} // interpolate()

	/**
	 * Bestimmt minimalen und maximalen Grauwert des Frames parallel in mehreren
	 * Threads.
	 */
	void setMinMaxGrayValues() {
		// Splits the frame's pixels into contiguous index ranges, one per thread. Each thread
		// records its own minimum and maximum in a separate array slot, and the slots are merged
		// after all threads have been joined.
		Thread[] threads = new Thread[this.threadCount];
		final short minGray[];
		final short maxGray[];

		// A frame with fewer pixels than threads gets one pixel per thread.
		if (this.frameSize < this.threadCount) {
			this.threadCount = this.frameSize;
		}
		// Despite its name, this holds a pixel count per thread; the last thread also takes the
		// leftover pixels.
		int tileLinesPerThread = this.frameSize / this.threadCount;
		int remainder = this.frameSize % this.threadCount;

		minGray = new short[this.threadCount];
		maxGray = new short[this.threadCount];

		for (int threadIndex = 0; threadIndex < this.threadCount; threadIndex++) {
			int start = threadIndex * tileLinesPerThread;
			int end;
			if (threadIndex == this.threadCount - 1) {
				end = start + tileLinesPerThread + remainder;
			} else {
				end = start + tileLinesPerThread;
			}

			final int innerStart = start;
			final int innerEnd = end;
			final int innerThreadIndex = threadIndex;

			threads[threadIndex] = new Thread() {
				@Override
				public void run() {
					// Start values that any masked byte (0..255) replaces, so even a single-pixel
					// range yields a real minimum and maximum.
					minGray[innerThreadIndex] = Short.MAX_VALUE;
					maxGray[innerThreadIndex] = 0;
					short value;
					for (int i = innerStart; i < innerEnd; i++) {
						value = (short) (CLAHEFilterByte.this.inputImageData[i
								+ CLAHEFilterByte.this.frameOffset] & 0xFF);
						if (value > maxGray[innerThreadIndex]) {
							maxGray[innerThreadIndex] = value;
						}
						if (value < minGray[innerThreadIndex]) {
							minGray[innerThreadIndex] = value;
						}
					} // for (i)
				} // run()
			};
			threads[threadIndex].start();
		} // for (threadIndex [threadCount])

		for (int i = 0; i < threads.length; i++) {
			try {
				if (threads[i] != null) {
					threads[i].join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The merge reads only slots 0..threadCount-1, which are exactly the slots that were
		// filled.
		this.minGrayValue = Short.MAX_VALUE;
		this.maxGrayValue = 0;
		short value;
		for (int i = 0; i < threadCount; i++) {
			value = minGray[i];
			if (value < this.minGrayValue) {
				this.minGrayValue = minGray[i];
			}
		}
		for (int i = 0; i < threadCount; i++) {
			value = maxGray[i];
			if (value > this.maxGrayValue) {
				this.maxGrayValue = maxGray[i];
			}
		}
	} // setMinMaxGrayValues()

	/**
	 * The int path is allowed when the largest interpolation cell, times maxGrayValue, fits in
	 * Integer.MAX_VALUE. That product bounds every weighted sum, because the weights add up to the
	 * cell pixel count and no mapping exceeds maxGrayValue.
	 */
	private boolean intVersionPossible(int tileSize) throws Exception {
		boolean isIntPossible = false;

		// Here -1 means the gray range was never set. A value of 0 would make the division below
		// fail.
		if (this.maxGrayValue < 0) {
			throw new Exception("max gray value not initialized");
		} else if (this.maxGrayValue == 0) {
			throw new Exception("max gray value is 0");
		}

		// For maxGrayValue 255: 2147483647 / 255 = 8421504 pixels.
		int maxNrOfTilePixels = (Integer.MAX_VALUE) / this.maxGrayValue;

		// The bottom-right cell is a half tile plus the remainder on each side, so it can exceed a
		// full tile. Both sizes are compared.
		int remainderX = this.imageWidth % tileSize;
		int remainderY = this.imageHeight % tileSize;
		// größte Interpolationsfläche: volle Tile oder Randtile mit Rest
		if (Math.max(((tileSize >> 1) + remainderX) * ((tileSize >> 1) + remainderY),
				(tileSize * tileSize)) > maxNrOfTilePixels) {
			logger.info("int version not possible with the current settings");
			isIntPossible = false;
		} else {
			logger.info("int version possible with the current settings");
			isIntPossible = true;
		}
		return isIntPossible;
	}

	/**
	 * A positive pixelSize turns mm into pixels, rounded up to even; with the default 0.0 the
	 * fixed DEFAULT_TILE_SIZE is returned.
	 */
	private int getMinTileSize(int mm) {
		int tileSize = 0;

		// For example, mm 25 at pixel size 0.1 gives 250, which is already even.
		if (this.pixelSize > 0.0) {
			tileSize = (int) (mm / this.pixelSize);
			if (tileSize % 2 > 0) {
				tileSize++;
			}

			return tileSize;
		} else {
			return DEFAULT_TILE_SIZE;
		}
	}

	/**
	 * Picks a tile size when run was given 0, and reports whether the int path fits with it. The
	 * smallest size is rounded up to a power of two, then doubled until it divides both image
	 * sides, while staying within the limit. If no such power exists, the smallest size is used as
	 * is.
	 */
	private boolean findTileSize(int aTileSize[]) throws Exception {
		boolean isIntPossible = false;

		if (this.maxGrayValue < 0) {
			throw new Exception("max gray value not initialized");
		} else if (this.maxGrayValue == 0) {
			throw new Exception("max gray value is 0");
		}

		// Pixel budget per cell for the int path, as in intVersionPossible.
		int maxNrOfTilePixels = (Integer.MAX_VALUE) / this.maxGrayValue;

		// For maxGrayValue 255 the int limit is 2901, reduced to the smaller image side if that is
		// smaller.
		int maxTileSizeForInt = Math.min((int) Math.sqrt(maxNrOfTilePixels),
				Math.min(this.imageWidth, this.imageHeight));
		int maxTileSizeForLong = Math.min(this.imageWidth, this.imageHeight);
		int maxTileSize = -1;

		// Called with 0, this yields DEFAULT_TILE_SIZE (128) unless a positive pixelSize is set.
		int minTileSize = getMinTileSize(0);
		// The int limit is tried first; if the smallest size fits only within the image, the long
		// path is chosen, and if it exceeds even the image, no size is possible.
		if (minTileSize <= maxTileSizeForInt) {
			isIntPossible = true;
			maxTileSize = maxTileSizeForInt;
		} else if (minTileSize <= maxTileSizeForLong) {
			isIntPossible = false;
			maxTileSize = maxTileSizeForLong;
		} else {
			throw new Exception("cannot find a tile size");
		}

		// The loop below halves until one bit remains, and counter records the halvings. For a
		// non-power an extra step rounds up: 96 halves 6 times to 1, counter becomes 7, and 1 << 7
		// = 128. A power of two such as 128 stays as it is.
		int counter = 0;
		int minTileSizePOT = minTileSize;
		int tileSizePOT = 0;
		// minTileSize auf die nächste Zweierpotenz aufrunden
		while ((minTileSizePOT & (minTileSizePOT - 1)) > 0) {
			minTileSizePOT >>= 1;
			counter++;
		}
		if (counter > 0) {
			counter++;
		}
		// counter is 0 for a power of two, so it is unchanged.
		minTileSizePOT <<= counter;

		// If even the rounded-up power exceeds the limit, the search is skipped and the smallest
		// size is used.
		if (minTileSizePOT > maxTileSize) {
			minTileSizePOT = 0;
		} else {
			// kleinste Zweierpotenz suchen, die Breite und Höhe ohne Rest teilt
			tileSizePOT = minTileSizePOT;
			// For 1024×768 with a start of 128, 128 divides both sides and is kept. For 1000×800
			// no power of two up to the limit divides 1000, so the result falls back to the
			// smallest size.
			while (tileSizePOT <= maxTileSize
					&& (this.imageWidth % tileSizePOT != 0 || this.imageHeight % tileSizePOT != 0)) {
				tileSizePOT <<= 1;
			}

			if (tileSizePOT > maxTileSize) {
				tileSizePOT = 0;
			}
		}

		// The power of two is preferred because it makes full cells a power-of-two pixel count,
		// which lets interpolation shift instead of divide.
		if (tileSizePOT > 0) {
			aTileSize[0] = tileSizePOT;
		} else {
			aTileSize[0] = minTileSize;
		}

		return isIntPossible;
	}

	/**
	 * Erzeugt ein 8-Bit Graustufenbild, das die übergebenen Daten direkt verwendet.
	 */
	public static BufferedImage byteToBufferedImage(byte[] imageDataIn, int imageWidth, int imageHeight)
			throws Exception {
		if (imageDataIn == null) {
			throw new Exception("input buffer is undefined");
		}
		// The array must cover exactly one frame of the given size.
		if (imageDataIn.length != (imageWidth * imageHeight)) {
			throw new Exception("buffer size does not match image size");
		}

		// The raster is built over the caller's array with origin (0,0), so changes to the array
		// show in the image and the other way round.
		SampleModel sampleModel = colorModel.createCompatibleSampleModel(imageWidth, imageHeight);
		DataBufferByte dataBuffer = new DataBufferByte(imageDataIn, imageDataIn.length);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, dataBuffer, null);
		BufferedImage bufferedImage = new BufferedImage(colorModel, raster, false, null);

		return bufferedImage;
	}// byteToBufferedImage()

	/**
	 * Liefert das Byte-Array, auf dem das Bild basiert (keine Kopie).
	 */
	public static byte[] bufferedImageToByte(BufferedImage image) {
		// DataBufferByte.getData returns the backing array itself, so writes to it change the
		// image. The cast requires a byte-backed raster, such as TYPE_BYTE_GRAY.
		return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
	}

	/**
	 * Liest 16-Bit Rohdaten aus einer Datei; liefert null bei ungerader Dateilänge.
	 */
	public static short[] readImageData(String fileName, boolean littleEndian) throws IOException {
		// Reads a file of 16-bit samples into shorts and prints a star at each further 10% of
		// progress. The file is closed on every path, including the early null return.
		RandomAccessFile randomAccessFile = new RandomAccessFile(fileName, "r");
		try {
			long len = 0;
			len = randomAccessFile.length();
			// An odd byte count cannot be split into whole 16-bit samples, so null is returned
			// instead.
			if (len % 2 != 0) {
				return null;
			} else {
				len /= 2;
			}
			short imageData[] = new short[(int) len];
			int i = 0;
			// The next progress threshold in percent; it rises by 10 each time a star is printed.
			int c = 10;

			int lowByte = 0;
			int highByte = 0;

			for (;;) {
				lowByte = 0;
				highByte = 0;
				lowByte = randomAccessFile.read();
				if (lowByte < 0) {
					break;
				}
				highByte = randomAccessFile.read();
				if (highByte < 0) {
					break;
				}
				// The first byte read is taken as the low byte; for big-endian the two bytes are
				// swapped before they are combined.
				if (!littleEndian) {
					int t = lowByte;
					lowByte = highByte;
					highByte = t;
				}
				// Little-endian bytes 0x34 then 0x12 give (0x12 << 8) + 0x34 = 0x1234.
				int grayValue = (highByte << 8) + (lowByte << 0);
				// The cast to short keeps the low 16 bits, so values of 0x8000 and above become
				// negative.
				imageData[i++] = (short) grayValue;

				// Fortschrittsanzeige in 10%-Schritten
				if (i * 100 / imageData.length > c) {
					System.out.print("*");
					c += 10;
				}
			} // for (;;)

			System.out.println("*");
			return imageData;
		} finally {
			randomAccessFile.close();
		}
	}

	/**
	 * Schreibt die Bilddaten unverändert als Rohdaten in eine Datei.
	 */
	public static void writeImageData(byte[] imageData, String fileName) throws IOException {
		// Writes the bytes exactly as given, with no header; the stream is closed even if the
		// write fails.
		DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(new File(fileName)));

		try {
			dataOutputStream.write(imageData);
		} finally {
			dataOutputStream.close();
		}
	}

}
