package com.fenvonor.dicomTk.imaging.clahe;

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
import java.awt.image.WritableRaster;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

/**
 * Implementation der Contrast Limited Adaptive Histogram Equalization Verarbeitung mit
 * Multiprocessing.
 */
public class ClaheFilter {
  /**
   * Shared with the worker thread classes, which log their failures through this logger.
   */
  static final Logger logger = LoggerFactory.getInstance("CLAHEFilterLogger");

  /**
   * Used as the demo's average-case memory estimate and as a fallback in findTileSize; automatic
   * sizing there starts from computeClipLimitValue.
   */
  public static final int DEFAULT_TILE_SIZE = 128; // width and height of a subTile in pixels
  public static final int DEFAULT_NR_OF_BINS = 128; // default number of histogram bins
  public static final float DEFAULT_CLIP_FACTOR = 2;

  /**
   * Same value as Integer.MAX_VALUE. It bounds the int kernels, where a rectangle area times a
   * gray value must fit in an int.
   */
  private static final int INT_MAX = 2147483647;

  /**
   * One block of nrOfBins entries per full tile, ordered by tile row and then tile column. After
   * mapHistogram each entry holds an output gray value, not a pixel count.
   */
  private int[] histograms;
  private long[] longHistograms;
  private int[] grayLut;
  short[] inputImage; // the image data to be processed
  private short[] outputImage; // the output image data
  int width;
  private int height;
  int frameOffset = 0;
  private int frameSize;
  private int minGray = 0; // = minimum gray
  /**
   * isIntPossible and findTileSize reject -1 (not set) and 0, so a gray range must be known before
   * a tile size is chosen.
   */
  private int maxGray = -1; // = maximum gray, -1 if not initialized
  private boolean forceDivision = false; // use division instead of shift
  private boolean forceLong = false; // use long instead of int
  private boolean intVersion; // use fast int kernels if possible

  private boolean bitShift; // shift instead of division used?
  int tileWidth;
  int tileHeight;

  private double clipFactor = 0;
  /**
   * The histogram and gray range passes leave one processor free. The map passes use
   * processorCount instead.
   */
  private static final int threadCount = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
  private int processorCount = Runtime.getRuntime().availableProcessors();

  private float clipLimit; // user specified clip limit
  /**
   * Example: clip limit 3, 64x64 tile, 128 bins gives 3 * 4096 / 128 = 96 pixels per bin.
   */
  private int clipLimitValue; // nx * ny / nr. of bins * clipLimit
  int tileCountX; // total number of tiles on X
  int tileCountY; // total number of tiles on Y
  /**
   * Pixels to the right of and below the last full tile. They get no histogram of their own and
   * are added to the last interpolation rectangle.
   */
  int remainderX = 0;
  int remainderY = 0;

  private int nrOfBins; // user specified number of histogram bins

  private static final ColorModel GRAY16_COLOR_MODEL =
      new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] {16}, // bits per component
          false, // has alpha
          false, // is alpha pre-multiplied
          Transparency.OPAQUE, // transparency
          DataBuffer.TYPE_USHORT); // transfer type

  /**
   * startet die 16 Bit CLAHE Verarbeitung
   */
  public static void main(String[] args) throws Exception, IOException, UnsupportedTransferSyntaxException,
      NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {
    runDemo();
    System.out.println("main done");
  }

  /**
   * Beispiel für Parameter
   */
  private static void runDemo() throws IOException, Exception {
    // create input / output images
    String fileName = "Mammo16bit.tif";
    // Splits at the first dot only, so the result can be saved under the same extension with
    // "_CLAHE" inserted.
    String[] nameParts = fileName.split("\\.", 2);
    System.out.println("lade Bild " + fileName);
    BufferedImage image = ImageIO.read(new File(nameParts[0] + "." + nameParts[1]));

    System.out.println("erzeuge Ausgabebild");
    // Same type as the input, because the BufferedImage constructor rejects an output image of a
    // different type.
    BufferedImage outputImage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());

    // estimate memory requirements of kernel temp buffers
    long worstCaseMemory = estimateMemory(image.getWidth(), image.getHeight(), 32, 2048, false);
    System.out.println("memory usage histo table (worst case): " + (worstCaseMemory / 1024) + " KByte");

    long averageCaseMemory = estimateMemory(image.getWidth(), image.getHeight(), DEFAULT_TILE_SIZE, DEFAULT_NR_OF_BINS, true);
    System.out.println("memory usage histo table (avg. case): " + (averageCaseMemory / 1024) + " KByte");


    // init filter
    System.out.println("init Filter");
    ClaheFilter filter = new ClaheFilter(image, outputImage);

    // run processing
    long startTime = System.currentTimeMillis();
    // Tile size 64, 128 bins, clip limit 3. An explicit tile size skips findTileSize.
    filter.filter(64, 128, 3);
    long elapsed = System.currentTimeMillis() - startTime;

    // output processing information
    System.out.println("Laufzeit: " + elapsed + "ms");
    System.out.println("Int version used: " + filter.isIntVersion());
    System.out.println("BitShift used: " + filter.isBitShift());
    System.out.println("min gray: " + filter.getMinGray() + " max gray: " + filter.getMaxGray());
    System.out.println("tile count x: " + filter.getTileCountX() + " tile count y: " + filter.getTileCountY());
    System.out.println("tile size x: " + filter.getTileWidth() + " tile size y: " + filter.getTileHeight());

    // store result
    System.out.println("speichere Bild");
    ImageIO.write(outputImage, "tif", new File(nameParts[0] + "_CLAHE." + nameParts[1]));
  }

  public boolean isIntVersion() {
    return intVersion;
  }

  public boolean isBitShift() {
    return bitShift;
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

  long getTileCountX() {
    return tileCountX;
  }

  long getTileCountY() {
    return tileCountY;
  }

  long getNrOfBins() {
    return nrOfBins;
  }

  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  int getGrayValue(int i) {
    return this.inputImage[i + this.frameOffset] & 0x0000FFFF;
  }

  public void setClipFactor(double clipFactor) {
    this.clipFactor = clipFactor;
  }

  /**
   * Erzwingt die Verwendung der Divisionsmethode anstatt der effizienteren BitShift Methode. Die
   * Division kommt automatisch zum Einsatz wenn die Fläche des Interpolationsbereichs keine
   * Zweierpotenz ist. Mit dieser Option wird die Verwendung von Divisionen auch bei Zweierpotenzen
   * erzwungen.
   * 
   * @param useDivision true um Divisionen zu verwenden
   */
  void setForceDivision(boolean useDivision) {
    this.forceDivision = useDivision;
  }

  /**
   * Erzwingt die Verwendung von Long anstatt der effizienteren int Methode.
   * 
   * @param useLong true um Long zu verwenden
   */
  void setForceLong(boolean useLong) {
    this.forceLong = useLong;
  }

  /**
   * Länge einer Seite im Bildausschnitt bei der 16 Bit Version
   * 
   * @param maxGray maximaler Grauwert
   * @return Maximale Seitenlänge bei int Verwendung
   */
  public static int maxSideLength(int maxGray) {
    // Largest square side s with s * s * maxGray still fitting in an int. Example: maxGray 4095
    // gives INT_MAX / 4095 = 524416, and sqrt of that gives 724. A maxGray of 0 throws
    // ArithmeticException.
    return (int) Math.sqrt(INT_MAX / maxGray);
  }

  /**
   * Schätzt den benötigten Speicher für die Histogrammtabelle
   * 
   * @param width Bildbreite
   * @param height Bildhöhe
   * @param tileSize Kachelgröße
   * @param nrOfBins Anzahl der Histogramm Bins
   * @param intAccu true wenn int Histogramme verwendet werden
   * @return Speicheraufwand
   */
  public static long estimateMemory(int width, int height, int tileSize, int nrOfBins, boolean intAccu) {
    // 4 bytes per int bin, doubled for long bins. Integer division means partial edge tiles are
    // not counted. Example: 1024x1024, tile 128, 128 bins gives 4 * 8 * 8 * 128 = 32768 bytes.
    long mem = (long) 4 * (width / tileSize) * (height / tileSize) * nrOfBins;
    if (!intAccu) {
      mem *= 2;
    }
    return mem;
  }

  /**
   * Constructor
   * 
   * @param image source image
   */
  public ClaheFilter(short[] image, int width, int height) throws Exception {
    this(image, null, width, height);
  }

  /**
   * Constructor
   * 
   * @param image source image
   * @param frameOffset Offset
   */
  public ClaheFilter(short[] image, int width, int height, int frameOffset) throws Exception {
    this(image, null, width, height, frameOffset);
  }

  /**
   * Constructor
   * 
   * @param image source image
   * @param outputImage optional output image
   */
  public ClaheFilter(short[] image, short[] outputImage, int width, int height) throws Exception {
    this(image, outputImage, width, height, 0);
  }

  /**
   * Constructor
   * 
   * @param image source image
   * @param outputImage optional output image
   * @param frameOffset Offset
   */
  public ClaheFilter(short[] image, short[] outputImage, int width, int height, int frameOffset) throws Exception {
    // parameter check
    this.width = width;
    this.height = height;
    this.frameOffset = frameOffset;

    if (image == null) {
      throw new Exception("input array not specified");
    }
    try {
      // The image array may hold several frames of width * height each. frameOffset selects one of
      // them, and every later read adds frameOffset.
      frameSize = width * height;
      if ((image.length % frameSize) > 0) {
        throw new Exception("input array length does not match image size");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    try {
      // frame offset is supposed to be multiples of frame size
      if ((frameOffset % frameSize) > 0) {
        throw new Exception("frame offset " + frameOffset + " is not a multiple of frame size " + frameSize);
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    try {
      // frame offset must leave room for a whole frame
      if (frameOffset > (image.length - frameSize)) {
        throw new Exception("frame offset " + frameOffset + " out of bounds.");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    try {
      this.inputImage = image;
      // With no output array, outputImage stays null and filtering writes back into the input
      // frame at frameOffset.
      if(outputImage == null) return;
      // The output holds exactly one frame and is always written starting at index 0, whatever the
      // input frame offset is.
      if (outputImage.length != frameSize) {
        throw new Exception("output array length does not match image size");
      }
    }catch (Exception e) {
      throw passThrough(e);
    }
    this.outputImage = outputImage;
  }

  /**
   * Constructor
   * 
   * @param image source image
   */
  public ClaheFilter(BufferedImage image) throws Exception {
    this(image, null);
  }

  /**
   * Constructor
   * 
   * @param image source image
   * @param outputImage optional output image
   */
  public ClaheFilter(BufferedImage image, BufferedImage outputImage) throws Exception {
    this.width = image.getWidth();
    this.height = image.getHeight();

    // this process works only with a 16-bit per pixel input image
    if (image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
      throw new Exception("unsupported image data format");
    }
    try {
      // The raster's own array is used, so in-place filtering changes the source image.
      // frameOffset stays 0 for images.
      this.inputImage = getShortPixels(image);
      frameSize = this.inputImage.length;
      if(outputImage == null) return;
      if (((outputImage.getWidth() != image.getWidth()) || (outputImage.getHeight() != image.getHeight()))) {
        throw new Exception("output image size does not match input image size");
      }
      if (image.getType() != outputImage.getType()) {
        throw new Exception("output image has wrong type");
      }
    }catch (Exception e) {
      throw passThrough(e);
    }
    //load output image data
    this.outputImage = getShortPixels(outputImage);
  }

  /**
   * start filter run
   * 
   * @param clipLimit clip limit
   */
  public void filter(float clipLimit) throws Exception {
    filter(0, clipLimit);
  }

  /**
   * start filter run
   * 
   * @param nrOfBins user specified number of histogram bins
   * @param clipLimit clip limit
   */
  public void filter(int nrOfBins, float clipLimit) throws Exception {
    filter(0, nrOfBins, clipLimit);
  }

  /**
   * start filter run with optimized standard parameters
   *
   * @param tileSize size of tiling grid (0 .. width or height of image)
   * @param nrOfBins user specified number of histogram bins
   * @param clipLimit clip limit
   */
  public void filter(int tileSize, int nrOfBins, float clipLimit) throws Exception {
    applyFilter(0, 0, tileSize, nrOfBins, clipLimit);
  }

  /**
   * start filter run
   * 
   * @param minGray minimum gray value
   * @param maxGray maximum gray value, 0 to determine the gray range from the image
   * @param tileSize size of a subtile on a edge
   * @param nrOfBins number of histogram bins
   * @param clipLimit clip limit
   */
  public void applyFilter(int minGray, int maxGray, int tileSize, int nrOfBins, float clipLimit) throws Exception {
    // parameter check
    try {
      // A maxGray of 0 requests a scan of the frame. In that case the minGray argument is ignored.
      if (maxGray == 0) {
        findGrayRange(); // -> minGray, maxGray
      } else {
        this.minGray = minGray;
        this.maxGray = maxGray;
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    // determine tile size if not given
    boolean intPossible = false;
    // reduce tile size if figure is smaller than tile size
    if(tileSize > Math.min(width, height)){
      tileSize = Math.min(width, height);
      try {
        if (tileSize % 2 > 0) {
          tileSize--;
        }
      } catch (Exception e) {
        throw passThrough(e);
      }
    }
    try {
      if ((tileSize != 0) && (tileSize < 32)) {
        throw new Exception("tileSize less than 32");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    try {
      // Only 0 arrives here, because negative sizes already failed the minimum-size check.
      if (tileSize <= 0) {
        logger.info("tile size 0");
        int[] tileSizeVar = new int[1];
        intPossible = findTileSize(tileSizeVar);
        tileSize = tileSizeVar[0];
        logger.info("tile size set to " + tileSize);
      } else {
        try {
          // Tile sizes must be even, because the map pass splits tiles into halves with tileWidth
          // >> 1.
          if (tileSize % 2 > 0) {
            throw new Exception("tileSize is odd");
          }
        } catch (Exception e) {
          throw passThrough(e);
        }
        logger.info("tile size given: " + tileSize);
        intPossible = isIntPossible(tileSize);
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    try {
      if ((nrOfBins != 0) && (nrOfBins < 2)) {
        throw new Exception("number of bins is less than 2");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    try {
      if (nrOfBins > 2048) {
        throw new Exception("number of bins is greater than 2048");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    // 0 bins selects the default of 128.
    if (nrOfBins == 0) {
      nrOfBins = DEFAULT_NR_OF_BINS;
    }
    try {
      // no processing if clip limit is 1
      this.nrOfBins = nrOfBins;
      // A clip limit of exactly 1 copies the frame unchanged. The tile fields and the gray LUT are
      // then not updated. Without an output array the call does nothing.
      if (clipLimit == 1) {
        if(outputImage == null) return;
        System.arraycopy(inputImage, frameOffset, outputImage, 0, frameSize);
        return;
      }
    }catch (Exception e) {
      throw passThrough(e);
    }
    this.clipLimit = clipLimit;
    tileWidth = tileSize;
    tileHeight = tileWidth;
    tileCountX = width / tileWidth;
    tileCountY = height / tileHeight;
    remainderX = width % tileWidth;
    remainderY = height % tileHeight;
    // generate an inverse mapping lut first
    grayLut = new int[this.maxGray + 1];
    int tileNrOfPixels = tileWidth * tileHeight;
    try {
      if (clipLimit > 0) {
        // A clip limit of 0 or less uses the fixed limit 16384. A positive limit never goes below
        // 1 pixel per bin.
        clipLimitValue = (int) (clipLimit * tileNrOfPixels / nrOfBins);
        if (clipLimitValue < 1) {
          clipLimitValue = 1;
        }
      } else {
        clipLimitValue = 16384;
      }
      buildGrayLut();
      logger.info("int is possible: " + intPossible);
      logger.info("long is forced: " + forceLong);
      logger.info("division is forced: " + forceDivision);
      // The int kernels run only when the size check passed and long is not forced. forceDivision
      // is read later inside interpolate.
      if (!forceLong && intPossible) {
        intVersion = true; // use int if possible
        runIntFilter();
      } else {
        intVersion = false;
        runLongFilter();
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
  }

  /**
   * start clahe filter with fast int
   */
  private void runIntFilter() throws Exception {
    logger.info("intRun()");
    // make histograms for all tiles of the image
    histograms = new int[tileCountX * tileCountY * nrOfBins];

    // multithreading, by histogram lines
    int nrOfPartitions = threadCount;
    if (tileCountY < nrOfPartitions) {
      nrOfPartitions = tileCountY;
    }
    Thread[] threads = new Thread[nrOfPartitions];
    // Sized for the larger of the two passes, because the map pass reuses the same flags.
    boolean[] anyError = new boolean[Math.max(nrOfPartitions,processorCount)];
    // Example: 10 tile rows and 3 partitions give rows 0-3, 3-6 and 6-10. yStop is exclusive, and
    // the last partition takes the remainder.
    int nrOfThreadLines = (tileCountY / nrOfPartitions);
    int nrOfRemainder = (tileCountY % nrOfPartitions);
    int threadImageIndex; // index into image for current thread
    int threadStartY; // first to process line for current thread
    int threadEndY; // last to process line for current thread
    int historgramSize = nrOfBins;

    for (int i = 0; i < nrOfPartitions; i++) {
      threadStartY = i * nrOfThreadLines;
      if (i == nrOfPartitions - 1) {
        threadEndY = threadStartY + nrOfThreadLines + nrOfRemainder;
      } else {
        threadEndY = threadStartY + nrOfThreadLines;
      }
      // Pixel index of the first tile row, relative to the frame. makeHistogram adds frameOffset
      // itself.
      threadImageIndex = 0 + (threadStartY * tileHeight * width);
      Thread t = new IntHistogramThread(this,
          anyError,
          i, 
          threadStartY,
          threadImageIndex,
          threadEndY, 
          historgramSize, 
          clipLimitValue,
          tileWidth * tileHeight);
      threads[i] = t;
      t.start();
    }
    // Every histogram must be finished before the map pass starts, because each rectangle reads
    // the histograms of up to two tile rows that may come from different threads. Worker
    // exceptions arrive only through anyError.
    boolean failed = false;
    for (int i = 0; i < threads.length; i++) {
      try {
        if (threads[i] != null) {
          threads[i].join();
        }
        if (anyError[i]) {
          failed = true;
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw e;
      }
    }
    try {
      if (failed) {
        throw new Exception("CLAHE filter processing failed in thread");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
    // transformation pass through a 2x2 grid of adjacent histograms
    short[] writeImage = inputImage;
    int stepImageIndex = frameOffset;
    if(outputImage != null) {
      writeImage = outputImage;
      stepImageIndex = 0;
    }
    int threadCount2 = processorCount;
    // There are tileCountY + 1 rectangle rows: a half-tile top row, tileCountY - 1 full rows, and
    // a bottom row of half a tile plus remainderY.
    if (tileCountY + 1 < threadCount2) {
      threadCount2 = tileCountY + 1;
    }
    threads = new Thread[threadCount2];
    nrOfThreadLines = ((tileCountY + 1) / threadCount2); // may result to 0
    nrOfRemainder = ((tileCountY + 1) % threadCount2);
    for (int i = 0; i < threads.length; i++) {
      if (i == 0) {
        threadStartY = 0;
        threadImageIndex = 0;
      } else {
        threadStartY = i * nrOfThreadLines;
        // Rectangle row j starts half a tile above tile row j. Example: tileHeight 64 and row 3
        // give 3 * 64 - 32 = 160 pixel rows down.
        threadImageIndex = (threadStartY * tileHeight * width) - ((tileHeight >> 1) * width);
      }
      if (i == threads.length - 1) // thread with last image lines
      {
        // Inclusive end here, unlike the exclusive yStop of the histogram pass.
        threadEndY = threadStartY + nrOfThreadLines + nrOfRemainder - 1;
      } else {
        threadEndY = threadStartY + nrOfThreadLines - 1;
      }
      Thread t = new IntMapThread(this, anyError, i, threadImageIndex,
          threadStartY, threadEndY, historgramSize, writeImage, stepImageIndex);
      threads[i] = t;
      t.start();
    }
    failed = false;
    for (int i = 0; i < threads.length; i++) {
      try {
        if (threads[i] != null) {
          threads[i].join();
        }
        if (anyError[i]) {
          failed = true;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    try {
      if (failed) {
        throw new Exception("CLAHE filter processing failed in thread");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
  }

  /**
   * start clahe filter with long
   */
  private void runLongFilter() throws Exception {
    logger.info("longRun()");
    // make histograms for all tiles of the image
    longHistograms = new long[tileCountX * tileCountY * nrOfBins];
    // multithreading, by histogram lines
    int nrOfPartitions = threadCount;
    if (tileCountY < nrOfPartitions) {
      nrOfPartitions = tileCountY;
    }
    Thread[] threads = new Thread[nrOfPartitions];
    boolean[] anyError = new boolean[Math.max(nrOfPartitions,processorCount)];
    int nrOfThreadLines = (tileCountY / nrOfPartitions);
    int nrOfRemainder = (tileCountY % nrOfPartitions);
    int threadImageIndex; // index into image for current thread
    int threadStartY; // first to process line for current thread
    int threadEndY; // last to process line for current thread
    int historgramSize = nrOfBins;
    for (int i = 0; i < nrOfPartitions; i++) {
      threadStartY = i * nrOfThreadLines;
      if (i == nrOfPartitions - 1) {
        threadEndY = threadStartY + nrOfThreadLines + nrOfRemainder;
      } else {
        threadEndY = threadStartY + nrOfThreadLines;
      }
      threadImageIndex = 0 + (threadStartY * tileHeight * width);
      Thread t = new LongHistogramThread(this,
          anyError, 
          i, 
          threadStartY,
        threadImageIndex,
        threadEndY, 
        historgramSize, 
        clipLimitValue,
        tileWidth * tileHeight);
      threads[i] = t;
      t.start();
    }
    boolean failed = false;
    for (int i = 0; i < threads.length; i++) {
      try {
        if (threads[i] != null) {
          threads[i].join();
        }
        if (anyError[i]) {
          failed = true;
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw e;
      }
    }
    try {
      if (failed) {
        throw new Exception("CLAHE filter processing failed in thread");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }

    // transformation pass through a 2x2 grid of adjacent histograms
    short[] writeImage = inputImage;
    int stepImageIndex = frameOffset;
    if(outputImage != null) {
      writeImage = outputImage;
      stepImageIndex = 0;
    }
    int threadCount2 = processorCount;
    if (tileCountY + 1 < threadCount2) {
      threadCount2 = tileCountY + 1;
    }
    threads = new Thread[threadCount2];
    nrOfThreadLines = ((tileCountY + 1) / threadCount2); // may result to 0
    nrOfRemainder = ((tileCountY + 1) % threadCount2);
    for (int i = 0; i < threads.length; i++) {
      if (i == 0) {
        threadStartY = 0;
        threadImageIndex = 0;
      } else {
        threadStartY = i * nrOfThreadLines;
        threadImageIndex = (threadStartY * tileHeight * width) - ((tileHeight >> 1) * width);
      }
      if (i == threads.length - 1) // thread with last image lines
      {
        threadEndY = threadStartY + nrOfThreadLines + nrOfRemainder - 1;
      } else {
        threadEndY = threadStartY + nrOfThreadLines - 1;
      }
      Thread t = new LongMapThread(this, anyError, i, threadImageIndex,
          threadStartY, threadEndY, historgramSize, writeImage, stepImageIndex);
      threads[i] = t;
      t.start();
    }
    failed = false;
    for (int i = 0; i < threads.length; i++) {
      try {
        if (threads[i] != null) {
          threads[i].join();
        }
        if (anyError[i]) {
          failed = true;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    try {
      if (failed) {
        throw new Exception("CLAHE filter processing failed in thread");
      }
    } catch (Exception e) {
      throw passThrough(e);
    }
  }

  /**
   * generates LUT for mapping pixel values range to available histogram bins
   */
  private void buildGrayLut() {
    try {
      int nrOfGrayVal = maxGray - minGray; // gray value range
      // step is chosen so that (maxGray - minGray) / step < nrOfBins. Example: gray range 0..4095
      // with 128 bins gives step 1 + 31 = 32, and the highest bin is 4095 / 32 = 127. Entries
      // below minGray stay 0.
      int step = 1 + (int) ((float) nrOfGrayVal / nrOfBins);
      try {
        for (int i = minGray; i <= maxGray; i++) {
          grayLut[i] = (i - minGray) / step;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        throw passThrough(e);
      }
    } catch (Throwable t) {
      // Rethrows the Throwable unchanged, whether it is checked or not, without declaring it.
      throw rethrow(t);
    }
  }

  /**
   * make histogram of a dedicated tile
   * 
   * @param grayIndex source gray value index
   * @param histoIndex destination histogram index
   * @param nrOfBins the number of histogram bins
   * @param tileWidth tile width
   * @param tileHeight tile height
   */
  void makeHistogram(int grayIndex, int histoIndex, int nrOfBins, int tileWidth, int tileHeight)
      throws Exception {
    int pixelGrayValue = 0;
    int mappedGrayValue = 0;
    // reset histogram
    int i = 0;
    try {
      for (i = 0; i < nrOfBins; i++) {
        // Clears the tile's block so that the counts start from zero.
        histograms[histoIndex + i] = 0;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("makeHistogram failed", e);
    }
    for (int y = 0; y < tileHeight; y++) {
      int index1 = grayIndex;
      grayIndex += tileWidth;
      while (index1 < grayIndex) {
        // grayIndex is relative to the frame, so frameOffset is added for every read. Masking
        // gives the unsigned 16 bit value.
        pixelGrayValue = inputImage[index1++ + frameOffset] & 0x0000FFFF;
        try {
          mappedGrayValue = grayLut[pixelGrayValue];
        } catch (ArrayIndexOutOfBoundsException e) {
          logger.debug("gray value LUT mapping index error: pixelGrayValue ["
              + pixelGrayValue + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }
        try {
          histograms[histoIndex + mappedGrayValue]++;
        } catch (ArrayIndexOutOfBoundsException e) {
          logger.debug("histo mapping index error: histoIndex [" + histoIndex
              + "], mappedGrayValue [" + mappedGrayValue + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }
      }
      // Moves from the end of this tile row to the start of the tile's next pixel row.
      grayIndex += (width - tileWidth);
    }
  }

  /**
   * make histogram of a dedicated tile
   * 
   * @param grayIndex the source gray value index
   * @param histoIndex the destination histogram index
   * @param nrOfBins the number of histogram bins
   * @param tileWidth tile width
   * @param tileHeight tile height
   */
  final void makeLongHistogram(int grayIndex, int histoIndex, int nrOfBins, int tileWidth, int tileHeight)
      throws Exception {
    int pixelGrayValue = 0;
    int mappedGrayValue = 0;
    // reset histogram
    int i = 0;
    try {
      for (i = 0; i < nrOfBins; i++) {
        longHistograms[histoIndex + i] = 0;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("makeHistogram failed", e);
    }
    for (int y = 0; y < tileHeight; y++) {
      int index1 = grayIndex;
      grayIndex += tileWidth;
      while (index1 < grayIndex) {
        pixelGrayValue = inputImage[index1++ + frameOffset] & 0x0000FFFF;
        try {
          mappedGrayValue = grayLut[pixelGrayValue];
        } catch (ArrayIndexOutOfBoundsException e) {
          logger.debug("gray value LUT mapping index error: pixelGrayValue ["
              + pixelGrayValue + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }
        try {
          longHistograms[histoIndex + mappedGrayValue]++;
        } catch (ArrayIndexOutOfBoundsException e) {
          logger.debug("histo mapping index error: histoIndex [" + histoIndex
              + "], mappedGrayValue [" + mappedGrayValue + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }
      }
      grayIndex += (width - tileWidth);
    }
  }

  /**
   * redistribute the linear tile histogram above a clip limit evenly over all bins
   * 
   * @param histoIndex the histogram index
   * @param nrOfBins the number of histogram bins
   * @param clipLimitValue the maximum number of pixels limit
   */
  void clipHistogram(int histoIndex, long nrOfBins, int clipLimitValue) throws Exception {
    // Pass 1 counts all entries above the limit in this tile's bins.
    long clippedEntries = 0;
    int i = 0;
    try {
      for (i = 0; i < nrOfBins; i++) {
        long diff = histograms[histoIndex + i] - clipLimitValue;
        if (diff > 0) {
          clippedEntries += diff;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("clipHistogram failed", e);
    }
    // Example: 128 bins and 256 excess entries give quotient 2, so bins within 2 of the limit are
    // filled up only to the limit.
    long quotient = clippedEntries / nrOfBins; // average clipped entries / bin
    long leftOver = clipLimitValue - quotient;
    try {
      // Pass 2 cuts bins down to the limit and gives the others quotient entries each. Bins near
      // the limit consume only what they actually take, so clippedEntries tracks what is still
      // unplaced.
      for (i = 0; i < nrOfBins; i++) {
        if (histograms[histoIndex + i] > clipLimitValue) {
          histograms[histoIndex + i] = clipLimitValue;
        } else {
          if (histograms[histoIndex + i] > leftOver) { // concentrate remaining
            clippedEntries -= (clipLimitValue - histograms[histoIndex + i]);
            histograms[histoIndex + i] = clipLimitValue;
          } else {
            clippedEntries -= quotient;
            histograms[histoIndex + i] += quotient;
          }
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("clipHistogram failed", e);
    }
    long clippedEntries2 = 0;
    // redistribute clipped entries evenly as long as entries are left and the last pass made progress
    while ((clippedEntries > 0) && (clippedEntries2 != clippedEntries)) {
      clippedEntries2 = clippedEntries; // remember old clippedEntries
      for (int s = histoIndex; (clippedEntries > 0) && (s < histoIndex + nrOfBins); s++) {
        long stepSize = nrOfBins / clippedEntries;
        if (stepSize < 1) {
          stepSize = 1;
        }
        for (int l = s; (l < histoIndex + nrOfBins) && (clippedEntries > 0); l += stepSize) {
          try {
            if (histograms[l] < clipLimitValue) {
              histograms[l]++;
              clippedEntries--;
            }
          } catch (ArrayIndexOutOfBoundsException e) {
            logger.debug("histo mapping index error: histoIndex [" + l + "] " + e.toString(), e);
            throw new Exception("clipHistogram failed", e);
          }
        }
      }
    }
  }

  /**
   * redistribute the linear tile histogram above a clip limit evenly over all bins
   * 
   * @param histoIndex the histogram index
   * @param nrOfBins the number of histogram bins
   * @param clipLimitValue the maximum number of pixels limit
   */
  void clipLongHistogram(int histoIndex, long nrOfBins, int clipLimitValue) throws Exception {
    // Long counterpart of clipHistogram. The steps and the stopping rule are the same.
    long clippedEntries = 0;
    int i = 0;
    try {
      for (i = 0; i < nrOfBins; i++) {
        long diff = longHistograms[histoIndex + i] - clipLimitValue;
        if (diff > 0) {
          clippedEntries += diff;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("clipHistogram failed", e);
    }
    long quotient = clippedEntries / nrOfBins; // average clipped entries / bin
    long leftOver = clipLimitValue - quotient;
    try {
      for (i = 0; i < nrOfBins; i++) {
        if (longHistograms[histoIndex + i] > clipLimitValue) {
          longHistograms[histoIndex + i] = clipLimitValue;
        } else {
          if (longHistograms[histoIndex + i] > leftOver) { // concentrate remaining
            clippedEntries -= (clipLimitValue - longHistograms[histoIndex + i]);
            longHistograms[histoIndex + i] = clipLimitValue;
          } else {
            clippedEntries -= quotient;
            longHistograms[histoIndex + i] += quotient;
          }
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("clipHistogram failed", e);
    }
    long clippedEntries2 = 0;
    // redistribute clipped entries evenly as long as entries are left and the last pass made progress
    while ((clippedEntries > 0) && (clippedEntries2 != clippedEntries)) {
      clippedEntries2 = clippedEntries; // remember old clippedEntries
      for (int s = histoIndex; (clippedEntries > 0) && (s < histoIndex + nrOfBins); s++) {
        long stepSize = nrOfBins / clippedEntries;
        if (stepSize < 1) {
          stepSize = 1;
        }
        for (int l = s; (l < histoIndex + nrOfBins) && (clippedEntries > 0); l += stepSize) {
          try {
            if (longHistograms[l] < clipLimitValue) {
              longHistograms[l]++;
              clippedEntries--;
            }
          } catch (ArrayIndexOutOfBoundsException e) {
            logger.debug("histo mapping index error: histoIndex [" + l + "] " + e.toString(), e);
            throw new Exception("clipHistogram failed", e);
          }
        }
      }
    }
  }

  /**
   * map histogram lines to integer interval lines
   * 
   * @param nrOfBins the number of histogram bins
   * @param nrOfPixels the number of pixels per tile
   */
  void mapHistogram(int histoIndex, long nrOfBins, long nrOfPixels) throws Exception {
    int i = 0;
    long sum = 0;
    // Example: a 64x64 tile with range 0..4095 gives scale 4095 / 4096. A cumulative count of 2048
    // maps to 2047.
    float scale = ((float) (maxGray - minGray)) / nrOfPixels;
    try {
      for (i = 0; i < nrOfBins; i++) {
        sum += histograms[histoIndex + i];
        // The counts are replaced in place by the scaled cumulative sum, so the block becomes a
        // lookup from bin to output gray value.
        histograms[histoIndex + i] = (int) (minGray + (sum * scale));
        // The clamp catches float rounding above maxGray when the sum reaches the full pixel
        // count.
        if (histograms[histoIndex + i] > maxGray) {
          histograms[histoIndex + i] = maxGray;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("mapHistogram failed", e);
    }
  }

  /**
   * map histogram lines to integer interval lines
   * 
   * @param nrOfBins the number of histogram bins
   * @param nrOfPixels the number of pixels per tile
   */
  void mapLongHistogram(int histoIndex, long nrOfBins, long nrOfPixels) throws Exception {
    int i = 0;
    long sum = 0;
    // Long counterpart of mapHistogram, with the same scaling and clamping.
    float scale = ((float) (maxGray - minGray)) / nrOfPixels;
    try {
      for (i = 0; i < nrOfBins; i++) {
        sum += longHistograms[histoIndex + i];
        longHistograms[histoIndex + i] = (long) (minGray + (sum * scale));
        if (longHistograms[histoIndex + i] > maxGray) {
          longHistograms[histoIndex + i] = maxGray;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug(
          "histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(),
          e);
      throw new Exception("mapHistogram failed", e);
    }
  }

  /**
   * perform bilinear interpolation between pixels in 4 surrounding tiles.<br>
   * the input parameters specify the x and y size of the rectangle given by clipping a tile to the
   * image dimensions.<br>
   * the indices of the 4 corner histograms and the array index of the first pixel are given.<br>
   * if the area of the rectangle is a power of 2 the division is replaced by a shift operation.<br>
   * 
   * @param startPixelIndex start pixel index
   * @param histoIndexTopLeft first histogram index
   * @param histoIndexTopRight second histogram index
   * @param histoIndexBottomLeft third histogram index
   * @param histoBottomRight fourth histogram index
   * @param width current tile width
   * @param height current tile height
   */
  final void interpolate(short[] outputImage, int frameOffset, int startPixelIndex, int histoIndexTopLeft,
      int histoIndexTopRight, int histoIndexBottomLeft, int histoBottomRight, int width, int height)
      throws Exception {
    // Pixel reads use this.frameOffset into inputImage. Writes use the frameOffset parameter into
    // the outputImage parameter, which shadows the field and may be the input array itself.
    int bitShifts = 0; // faster method if the area is a power of 2
    int area = width * height;
    // Added after each pixel row of the rectangle to reach the start of its next row in the
    // full-width image.
    int sourceStep = this.width - width;
    int divisionMode;
    try {
      // (area & (area - 1)) is 0 only for powers of two. Example: 64 * 64 = 4096 can shift, while
      // 32 * 40 = 1280 needs a division.
      divisionMode = (forceDivision || ((area & (area - 1)) > 0)) ? 1 : 0;
    } catch (ArrayIndexOutOfBoundsException e) {
      throw passThrough(e);
    }
    if (divisionMode == 0) {
      int i = area;
      try {
        while ((i >>= 1) > 0) {
          bitShifts++;
        }
        // record the mode used for full inner tiles
        if ((tileCountX > 2) && (tileCountY > 2)) {
          if ((width == tileWidth) && (height == tileHeight)) {
            this.bitShift = true;
          }
        } else {
          this.bitShift = true;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        throw passThrough(e);
      }
    } else {
      // record the mode used for full inner tiles
      try {
        if ((tileCountX > 2) && (tileCountY > 2)) {
          if ((width == tileWidth) && (height == tileHeight)) {
            this.bitShift = false;
          }
        } else {
          this.bitShift = false;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        throw passThrough(e);
      }
    }
    if (divisionMode != 0) {
      // area is no power of 2 or division is forced
      for(int y = 0, ny = height; y < height; y++, ny--) {
        for(int x = 0, nx = width; x < width; x++, nx--) {
          int grayIndex = grayLut[inputImage[startPixelIndex + this.frameOffset] & 0xFFFF] & 0xFFFF;
          try {
            int sumTopPixel = nx * histograms[histoIndexTopLeft + grayIndex]
                + x * histograms[histoIndexTopRight + grayIndex];
            int sumBottomPixel = nx * histograms[histoIndexBottomLeft + grayIndex]
                + x * histograms[histoBottomRight + grayIndex];
            // In int this is at most area * maxGray. isIntPossible and findTileSize bound that
            // product.
            int finalSum = ny * sumTopPixel + y * sumBottomPixel;
            outputImage[startPixelIndex++ + frameOffset] = (short)(finalSum / area);
          }catch (ArrayIndexOutOfBoundsException e) {
            logger.debug("histo mapping index error: histo indices [" + histoIndexTopLeft + ", " + histoIndexTopRight + ", " + histoIndexBottomLeft + ", " + histoBottomRight + "], grayValue [" + grayIndex +"] " + e.toString(), e);
            throw new Exception("interpolate failed", e);
          }
        }
        startPixelIndex += sourceStep;
      }
    }else {
      for(int y = 0, ny = height; y < height; y++, ny--) {
        for(int x = 0, nx = width; x < width; x++, nx--) {
          int grayIndex = grayLut[inputImage[startPixelIndex + this.frameOffset] & 0xFFFF] & 0xFFFF;
          try {
            int sumTopPixel = nx * histograms[histoIndexTopLeft + grayIndex]
                + x * histograms[histoIndexTopRight + grayIndex];
            int sumBottomPixel = nx * histograms[histoIndexBottomLeft + grayIndex]
                + x * histograms[histoBottomRight + grayIndex];
            int finalSum = ny * sumTopPixel + y * sumBottomPixel;
            // Example: area 4096 gives bitShifts 12, so the result equals finalSum / 4096.
            outputImage[startPixelIndex++ + frameOffset] = (short)(finalSum >> bitShifts);
          }catch (ArrayIndexOutOfBoundsException e) {
            logger.debug("histo mapping index error: histo indices [" + histoIndexTopLeft + ", " + histoIndexTopRight + ", " + histoIndexBottomLeft + ", " + histoBottomRight + "], grayValue [" + grayIndex +"] " + e.toString(), e);
            throw new Exception("interpolate failed", e);
          }
        }
        startPixelIndex += sourceStep;
      }
    }
  }

  /**
   * perform bilinear interpolation between pixels in 4 surrounding tiles.<br>
   * the input parameters specify the x and y size of the rectangle given by clipping a tile to the
   * image dimensions.<br>
   * the indices of the 4 corner histograms and the array index of the first pixel are given.<br>
   * if the area of the rectangle is a power of 2 the division is replaced by a shift operation.<br>
   * 
   * @param startPixelIndex the start pixel index
   * @param histoIndexTopLeft the first histogram index
   * @param histoIndexTopRight the second histogram index
   * @param histoIndexBottomLeft the third histogram index
   * @param histoBottomRight the fourth histogram index
   * @param width the current tile width
   * @param height the current tile height
   */
  final void interpolateLong(short[] outputImage, int frameOffset, int startPixelIndex, int histoIndexTopLeft,
      int histoIndexTopRight, int histoIndexBottomLeft, int histoBottomRight, int width, int height)
      throws Exception {
    // Long counterpart of interpolate. The weights, the mode choice and the reading and writing
    // rules are the same.
    int bitShifts = 0; // faster method if the area is a power of 2
    long area = width * height; // assume 32 bit is sufficient
    int sourceStep = this.width - width;
    int divisionMode;
    try {
      divisionMode = (forceDivision || ((area & (area - 1)) > 0)) ? 1 : 0;
    } catch (ArrayIndexOutOfBoundsException e) {
      throw passThrough(e);
    }
    if (divisionMode == 0) {
      long i = area;
      try {
        while ((i >>= 1) > 0) {
          bitShifts++;
        }
        // record the mode used for full inner tiles
        if ((tileCountX > 2) && (tileCountY > 2)) {
          if ((width == tileWidth) && (height == tileHeight)) {
            this.bitShift = true;
          }
        } else {
          this.bitShift = true;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        throw passThrough(e);
      }
    } else {
      // record the mode used for full inner tiles
      try {
        if ((tileCountX > 2) && (tileCountY > 2)) {
          if ((width == tileWidth) && (height == tileHeight)) {
            this.bitShift = false;
          }
        } else {
          this.bitShift = false;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        throw passThrough(e);
      }
    }
    if (divisionMode != 0) {
      // area is no power of 2 or division is forced
      for(long y = 0, ny = height; y < height; y++, ny--) {
        for(long x = 0, nx = width; x < width; x++, nx--) {
          int grayIndex = grayLut[inputImage[startPixelIndex + this.frameOffset] & 0xFFFF] & 0xFFFF;
          try {
            long sumTopPixel = nx * longHistograms[histoIndexTopLeft + grayIndex]
                + x * longHistograms[histoIndexTopRight + grayIndex];
            long sumBottomPixel = nx * longHistograms[histoIndexBottomLeft + grayIndex]
                + x * longHistograms[histoBottomRight + grayIndex];
            long finalSum = ny * sumTopPixel + y * sumBottomPixel;
            outputImage[startPixelIndex++ + frameOffset] = (short) (finalSum / area);
          }catch (ArrayIndexOutOfBoundsException e) {
            logger.debug("histo mapping index error: histo indices [" + histoIndexTopLeft + ", " + histoIndexTopRight + ", " + histoIndexBottomLeft + ", " + histoBottomRight + "], grayValue [" + grayIndex +"] " + e.toString(), e);
            throw new Exception("interpolate failed", e);
          }
        }
        startPixelIndex += sourceStep;
      }
    }else {
      for(long y = 0, ny = height; y < height; y++, ny--) {
        for(long x = 0, nx = width; x < width; x++, nx--) {
          int grayIndex = grayLut[inputImage[startPixelIndex + this.frameOffset] & 0xFFFF] & 0xFFFF;
          try {
            long sumTopPixel = nx * longHistograms[histoIndexTopLeft + grayIndex]
                + x * longHistograms[histoIndexTopRight + grayIndex];
            long sumBottomPixel = nx * longHistograms[histoIndexBottomLeft + grayIndex]
                + x * longHistograms[histoBottomRight + grayIndex];
            long finalSum = ny * sumTopPixel + y * sumBottomPixel;
            outputImage[startPixelIndex++ + frameOffset] = (short) (finalSum >> bitShifts);
          }catch (ArrayIndexOutOfBoundsException e) {
            logger.debug("histo mapping index error: histo indices [" + histoIndexTopLeft + ", " + histoIndexTopRight + ", " + histoIndexBottomLeft + ", " + histoBottomRight + "], grayValue [" + grayIndex +"] " + e.toString(), e);
            throw new Exception("interpolate failed", e);
          }
        }
        startPixelIndex += sourceStep;
      }
    }
  }

  /**
   * find the minimum and maximum pixel value of the current frame
   */
  void findGrayRange() {
    try {
      int number;
      int threadCount2 = threadCount;
      if (frameSize < threadCount2) {
        threadCount2 = frameSize;
      }
      Thread[] threads = new Thread[threadCount2];
      // Example: 1000 pixels over 3 threads gives chunks of 333, 333 and 334. The last chunk takes
      // the remainder.
      number = frameSize / threadCount2;
      int remainder = frameSize % threadCount2;
      int[] minGray = new int[threadCount2];
      int[] maxGray = new int[threadCount2];
      for (int i = 0; i < threads.length; i++) {
        int start = i * number;
        int finish;
        if (i == threads.length - 1) {
          finish = start + number + remainder;
        } else {
          finish = start + number;
        }
        Thread t = new GrayRangeThread(this, minGray, i, maxGray, start, finish);
        threads[i] = t;
        t.start();
      }
      for (int i = 0; i < threads.length; i++) {
        try {
          if (threads[i] != null) {
            threads[i].join();
          }
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw rethrow(e);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw passThrough(e);
        }
      }
      // Per-thread results are merged only after all joins. An all-zero frame leaves maxGray 0,
      // which automatic tile sizing and isIntPossible reject.
      this.minGray = Integer.MAX_VALUE;
      this.maxGray = 0;
      for (int i = 0; i < threadCount2; i++) {
        if (minGray[i] < this.minGray) {
          this.minGray = minGray[i];
        }
      }
      for (int i = 0; i < threadCount2; i++) {
        if (maxGray[i] > this.maxGray) {
          this.maxGray = maxGray[i];
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * check if current filter config allows the int calculation
   * 
   * @param tileSize tile size in pixels
   * @return true if the int version can be used
   */
  private boolean isIntPossible(int tileSize) throws Exception {
    try {
      if (maxGray < 0) throw new Exception("max gray value not initialized");
    }catch (Exception e) {
      throw passThrough(e);
    }
    try {
      if (maxGray == 0) throw new Exception("max gray value is 0");
    }catch (Exception e) {
      throw passThrough(e);
    }

    // estimate needed value range
    int threshold = INT_MAX / maxGray;
    int lastXPixelSize = width % tileSize;
    int lastYPixelSize = height % tileSize;

    try {
      // compare to calculated maximum possible maxGray
      if (Math.max(Math.max(((tileSize >> 1) + lastXPixelSize) * ((tileSize >> 1) + lastYPixelSize), tileSize * tileSize),
          Math.max(((tileSize >> 1) + lastXPixelSize) * tileSize, tileSize * ((tileSize >> 1) + lastYPixelSize))) > threshold) {
        logger.info("int version not possible with the current settings");
        return false;
      }
    }catch (Exception e) {
      throw passThrough(e);
    }

    logger.info("int version possible with the current settings");
    return true;
  }

  /**
   * value derived from the clip factor, default tile size if no clip factor is set
   *
   * @param nrOfBins value divided by the clip factor
   * @return even value
   */
  private int computeClipLimitValue(int nrOfBins) {
    try {
      int clipLimitValue = 0;
      // A positive clip factor gives nrOfBins / clipFactor rounded up to even. Without one, the
      // result is DEFAULT_TILE_SIZE (128).
      if (clipFactor > 0) {
        clipLimitValue = (int) (nrOfBins / clipFactor);
        try {
          if (clipLimitValue % 2 > 0) {
            clipLimitValue++;
          }
        }catch (ArrayIndexOutOfBoundsException e) {
          throw passThrough(e);
        }
      } else {
        clipLimitValue = DEFAULT_TILE_SIZE;
      }
      return clipLimitValue;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Chooses an automatic tile size and reports whether int kernels can be used with it. The size
   * is returned through result[0].
   */
  private boolean findTileSize(int[] result) throws Exception {
    try {
      if (maxGray < 0) throw new Exception("max gray value not initialized");
    }catch (Exception e) {
      throw passThrough(e);
    }
    try {
      if (maxGray == 0) throw new Exception("max gray value is 0");
    }catch (Exception e) {
      throw passThrough(e);
    }

    // find maximum possible square tile size allowed by image and max gray
    boolean intSafe = true;
    // Largest square side that keeps the int kernels from overflowing, and no larger than the
    // image. Example: maxGray 4095 on a 2048x1536 image gives min(724, 1536) = 724.
    int limitedTileSize = Math.min((int) Math.sqrt(INT_MAX / maxGray), Math.min(width, height));

    // find a square tile size that is power of two and big enough
    int minTileSize = Math.min(width, height);
    int desiredPowerOfTwo = -1;
    int desiredTileSize = computeClipLimitValue(0);
    if (desiredTileSize <= 0) {
      desiredTileSize = DEFAULT_TILE_SIZE;
    }

    // In the int case, sizes are searched only up to the int limit. Otherwise they may go up to
    // the shorter image side and the long kernels are used.
    if (desiredTileSize <= limitedTileSize) { // int optimal range
      intSafe = true;
      minTileSize = limitedTileSize; // if int fails we have to take this
    } else if (desiredTileSize <= minTileSize) { // long possible
      intSafe = false;
      minTileSize = minTileSize;
    } else { // tiles not possible
      throw new Exception("cannot find a tile size");
    }

    int desiredTilePower = 0;
    // find least power of two bigger than current value
    int v = desiredTileSize;
    // Rounds up to the next power of two. Example: 96 halves six times to 1, the power becomes 7,
    // and the result is 128. A power of two such as 128 stays unchanged.
    while ((v & (v - 1)) > 0) { // round until only 1 bit is left
      v = v >> 1;
      desiredTilePower++;
    }
    try {
      if (desiredTilePower > 0) {
        desiredTilePower++;
      }
    }catch (Exception e) {
      throw passThrough(e);
    }
    int roundedTileSize = v << desiredTilePower; // get value

    // check possible values (would be best if they follow next powers of 2)
    int tileSize = 0;
    if (roundedTileSize <= minTileSize) {
      tileSize = roundedTileSize;
      // Doubles until the size divides both dimensions, so that no remainder rectangles arise.
      // Example: 128 fits 2048x1536.
      while (tileSize <= minTileSize) {
        try {
          // check if tile fits finely into image
          if ((width % tileSize == 0) && (height % tileSize == 0)) {
            break;
          }
        }catch (Exception e) {
          throw passThrough(e);
        }
        tileSize <<= 1;
      }
      if (tileSize > minTileSize) {
        tileSize = 0;
      }
    }
    try {
      if (tileSize > 0) { // tile size ok
        result[0] = tileSize;
        return intSafe;
      }
    }catch (Exception e) {
      throw passThrough(e);
    }

    // no ideal tile size found
    result[0] = desiredTileSize;
    return intSafe && isIntPossible(desiredTileSize);
  }

  /**
   * creates a grayscale 16 bit per pixel image ranging from black to white from a given pixel array
   * 
   * @param pixels pixel data
   * @param width image width
   * @param height image height
   * @return the generated image
   */
  public static BufferedImage createImage(short[] pixels, int width, int height) throws Exception {
    try {
      if (pixels == null) {
        throw new Exception("input buffer is undefined");
      }
    }catch (Exception e) {
      throw passThrough(e);
    }
    try {
      if (pixels.length != width * height) {
        throw new Exception("buffer size does not match image size");
      }
    }catch (Exception e) {
      throw passThrough(e);
    }

    // Create a WritableRaster from the short array
    WritableRaster raster =
        Raster.createWritableRaster(GRAY16_COLOR_MODEL.createCompatibleSampleModel(width, height),
            new DataBufferUShort(pixels, pixels.length), null);

    // Create a BufferedImage with the Grayscale16 ColorModel and the WritableRaster
    return new BufferedImage(GRAY16_COLOR_MODEL, raster, false, null);
  }

  /**
   * gets the pixel raw data from an given image
   * 
   * @param image 16 bit grayscale image
   * @return the pixel data
   */
  public static short[] getShortPixels(BufferedImage image) {
    // Returns the raster's backing array, not a copy. Images not backed by DataBufferUShort fail
    // with ClassCastException.
    return ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
  }

  /**
   * reads a byte buffer from a file containing only the raw gray values as unsigned short without
   * any header
   * 
   * @param filename path to file
   * @return short array of raw data
   */
  public static short[] readRawImage(String filename, boolean swapEnding) throws IOException {
    RandomAccessFile reader = new RandomAccessFile(filename, "r");
    try {
      long pos = 0;
      long size = reader.length();
      // An odd byte count returns null rather than an array.
      if (size % 2 != 0) {
        return null;
      }
      int i, n, l, h;
      short[] pixels = new short[(int) (size / 2)];
      n = 0;
      int percent = 10;
      while (true) {
        i = h = l = 0;
        i = reader.read();
        if (i < 0) {
          break;
        }
        h = reader.read();
        if (h < 0) {
          break;
        }
        // XOR swap of the two bytes. With swapEnding false the first byte becomes the high byte
        // (big-endian). With true the data is read little-endian.
        if (!swapEnding) { // switch byte order if wrong
          i ^= h;
          h ^= i;
          i ^= h;
        }
        l = (h << 8) + (i << 0);
        pixels[n++] = (short) l;
        // Prints one star per 10 percent of progress.
        int p = n * 100 / pixels.length;
        if (p > percent) {
          System.out.print("*");
          percent += 10;
        }
      }
      System.out.println("*");
      return pixels;
    } finally {
      reader.close();
    }
  }

  /**
   * writes a byte buffer to a file containing only the raw gray values as unsigned short without
   * any header
   * 
   * @param pixels zu speichernde pixel
   * @param filename path to file
   */
  public static void writeRawImage(short[] pixels, String filename) throws IOException {
    DataOutputStream writer = new DataOutputStream(new FileOutputStream(new File(filename)));
    try {
      int percent = 10;
      for (int i = 0; i < pixels.length; i++) {
        short pixel = pixels[i];
        // Writes the low byte first, which matches readRawImage with swapEnding true.
        writer.writeByte(pixel & 0xff);
        writer.writeByte((pixel >> 8) & 0xff);
        int p = i * 100 / pixels.length;
        if (p > percent) {
          System.out.print("*");
          percent += 10;
        }
      }
      System.out.println("*");
    } finally {
      writer.close();
    }
  }

  /**
   * Throws any Throwable, checked ones included, without declaring it. The RuntimeException return
   * type only allows the form "throw rethrow(t)". The method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    throw (T)t;
  }

  static private Exception passThrough(Exception e) {
    // Returns the same exception unchanged, so callers rethrow it as-is.
    return e;
  }
}
