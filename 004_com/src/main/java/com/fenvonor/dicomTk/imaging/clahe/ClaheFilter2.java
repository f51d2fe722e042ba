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
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

/**
 * CLAHE (Contrast Limited Adaptive Histogram Equalization) image filter for 8 bit gray images.<br>
 * This implementation makes use of multi thread programming. The number of used threads can be adapted to the hardware.<br>
 * Two execution paths are available. Both produce the same output. One path uses only int arithmetic which is lower in
 * consumption of memory. It is only chosen if the used int (32 bit) variables cannot overflow during the calculation. The
 * second path uses long (64 bit) variables and is always applicable.<br>
 * The rectangular image gets separated into tiles. Interpolation between the tiles' histograms is used to compute the
 * output pixels.<br>
 * A 'clip limit' controls the amount of contrast applied. A value of 1.0 copies the input image unchanged.<br>
 * A typical sequence of calls:<br>
 * <br>
 * <code>BufferedImage input = ImageIO.read(new File(inFile));<br>
BufferedImage output = new BufferedImage(input.getWidth(), input.getHeight(), input.getType());<br>
ClaheFilter2 filter = new ClaheFilter2(input, output);<br>
// minimum and maximum gray values are determined automatically if maxGray is 0<br>
filter.applyFilter((short) 0, (short) 0, ClaheFilter2.DEFAULT_TILE_SIZE, ClaheFilter2.DEFAULT_NR_OF_BINS,<br>
ClaheFilter2.DEFAULT_CLIP_LIMIT);<br>
ImageIO.write(output, "tif", new File(outputFile));<br>
</code><br>
The most important method is {@link #applyFilter(short, short, int, int, float)} for control of filter parameters.<br>
Further methods provide detailed information about filter configuration.<br>
 */
public class ClaheFilter2
{
  /**
   * Shared with the worker thread classes, which log their failures through this field.
   */
  static final Logger logger = LoggerFactory.getInstance("CLAHEFilterLogger");

  /**
   * applyFilter substitutes the literal 128 when 0 bins are given, which matches this default.
   */
  public static final int    DEFAULT_NR_OF_BINS          = 128;             // default value for number of bins used in the
                                                                            // filter
  public static final int    DEFAULT_TILE_SIZE           = 128;             // default size of a tile
  public static final float  DEFAULT_CLIP_LIMIT          = 2.0f;            // default clip limit for the contrast
                                                                            // enhancement

  private static final short SHORT_MAX                   = Short.MAX_VALUE;

  /*
   * subspaces for processing of pixel values - one subspace per tile - used: int subspace or long subspace depending on needs
   */
  private int[]              histograms;
  /**
   * Used instead of histograms when the int path could overflow; only one of the two is allocated
   * per run.
   */
  private long[]             longHistograms;

  /*
   * mapping from true gray values to working range 0..nrOfBins - used for int and long path
   */
  private int[]              grayMapping;

  /*
   * input data
   */
  byte[]                     inputPixels;                                // input image
  private byte[]             outputPixels;                               // output image; if not given, the result is
                                                                         // written into the input image

  int                        width;
  private int                height;

  /**
   * Index of the processed frame's first pixel in inputPixels; every read adds it, so pixel
   * indices elsewhere are frame relative.
   */
  int                        frameOffset    = 0;
  private int                frameSize;
  private short              minGray        = 0;
  /**
   * -1 marks "not set yet"; the tile size checks throw while it is negative and also when it is 0.
   */
  private short              maxGray        = -1;

  /*
   * internal control
   */
  private boolean            forceDivision  = false;                     // test only: use division always
  private boolean            forceLong      = false;                     // test only: use long pipeline always

  /**
   * Set on every filtered run; on a run with clip limit 1 it keeps its previous value.
   */
  private boolean            useIntVersion;                              // flag controlling path selection
  /**
   * Written by every interpolation call, so it reports the last block processed.
   */
  private boolean            useFastPath;                                // flag indicating whether bit shifting is used

  /*
   * tiling and processing buffer
   */
  int                        tileSizeX;
  int                        tileSizeY;
  /**
   * 0 or less makes computeTileSize return DEFAULT_TILE_SIZE.
   */
  private double             tileSizeRatio  = 0.0;

  /**
   * Reassigned during processing: capped to the pixel count and to tilesY, then reset to cpuCount
   * for interpolation. A value from setThreadCount therefore only bounds the first phases.
   */
  private int                threadCount    = Runtime.getRuntime().availableProcessors();
  private int                cpuCount       = Runtime.getRuntime().availableProcessors();

  private float              clipLimit;

  /**
   * Per-bin cap, counted in pixels, applied to each tile histogram before equalisation.
   */
  private int                clipLimitValue;

  int                        tilesX;
  int                        tilesY;

  /**
   * Columns and rows not covered by full tiles; interpolation adds them to the last half-tile
   * block.
   */
  int                        remainderX     = 0;
  int                        remainderY     = 0;

  private int                nrOfBins;

  /**
   * Single 8 bit gray band with no alpha, matching the byte layout createImage wraps.
   */
  private static final ColorModel colorModel =
          new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 8 }, false, false,
                  Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

  /**
   * for standalone test
   */
  public static void main(String[] args) throws Exception, IOException, UnsupportedTransferSyntaxException,
          NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {

      runDemo();

      System.out.println("main done");
  }



  /**
   * CLAHE demonstrator code<br>
   *
   */
  private static void runDemo() throws IOException, Exception
  {
      String inputImageFile = "Mammo16bit.tif";

      // The limit of 2 splits only at the first dot: "a.b.tif" gives "a" and "b.tif".
      String[] fnameParts = inputImageFile.split("\\.", 2);

      System.out.println("lade Bild " + inputImageFile);

      BufferedImage inputImage = ImageIO.read(new File(fnameParts[0] + "." + fnameParts[1]));

      System.out.println("erzeuge Ausgabebild");

      BufferedImage outputImage = new BufferedImage(inputImage.getWidth(), inputImage.getHeight(), inputImage.getType());

      // estimate memory usage of CLAHE
      // use worst case values for parameters
      long estimatedMax = estimateMemory(inputImage.getWidth(), inputImage.getHeight(), 32, 2048, false);

      System.out.println("memory usage histo table (worst case): " + estimatedMax / 1024 + " KByte");

      // an average application scenario
      long estimatedAvg = estimateMemory(inputImage.getWidth(), inputImage.getHeight(), DEFAULT_TILE_SIZE, DEFAULT_NR_OF_BINS,
              true);

      System.out.println("memory usage histo table (avg. case): " + estimatedAvg / 1024 + " KByte");

      // init filter
      System.out.println("init Filter");
      ClaheFilter2 f = new ClaheFilter2(inputImage, outputImage);

      int tileSize = 64;
      int nrOfBins = DEFAULT_NR_OF_BINS;
      float clipLimit = 3;

      long start = System.currentTimeMillis(); // start_time

      f.applyFilter(tileSize, nrOfBins, clipLimit);

      long diff = System.currentTimeMillis() - start;

      System.out.println("Laufzeit: " + diff + "ms");

      System.out.println("Int version used: " + f.isIntVersion());
      System.out.println("BitShift used: " + f.isShiftUsed());
      System.out.println("#Threads used: " + f.getThreadCount());

      System.out.println("min gray: " + f.getMinGray() + " max gray: " + f.getMaxGray());

      System.out.println("tile count x: " + f.getTileCountX() + " tile count y: " + f.getTileCountY());
      System.out.println("tile size x: " + f.getTileSizeX() + " tile size y: " + f.getTileSizeY());

      System.out.println("speichere Bild");

      ImageIO.write(outputImage, "tif", new File(fnameParts[0] + "_CLAHE" + "." + fnameParts[1]));
  }

  /**
   * @return returns a flag that reports whether the memory overhead optimized (int data type based) version is used
   */
  public boolean isIntVersion()
  {
    return useIntVersion;
  }

  /**
   * @return returns a flag that reports whether the bit shifting as replacement of division is used
   */
  public boolean isShiftUsed()
  {
    return useFastPath;
  }

  /**
   * @return returns the minimum gray value used in the histogram
   */
  int getMinGray()
  {
    return minGray;
  }

  /**
   * @return returns the maximum gray value used in the histogram
   */
  int getMaxGray()
  {
    return maxGray;
  }

  /**
   * @return returns the clip limit given to the filter
   */
  float getClipLimit()
  {
    return clipLimit;
  }

  /**
   * @return returns the calculated/chosen tile size in y direction
   */
  public int getTileSizeY()
  {
    return tileSizeY;
  }

  /**
   * @return returns the calculated/chosen tile size in x direction
   */
  public int getTileSizeX()
  {
    return tileSizeX;
  }

  /**
   * @return returns the number of tiles used in x direction, not including remaining pixels
   */
  long getTileCountX()
  {
    return tilesX;
  }

  /**
   * @return returns the number of tiles used in y direction, not including remaining pixels
   */
  long getTileCountY()
  {
    return tilesY;
  }

  /**
   * @return returns the number of intervals the gray value range is split into
   */
  long getNrOfBins()
  {
    return nrOfBins;
  }

  /**
   * @return returns the width of the image
   */
  int getWidth()
  {
    return width;
  }

  /**
   * @return returns the height of the image
   */
  int getHeight()
  {
    return height;
  }

  /**
   * returns the input image pixel value in gray scale at the requested index position.
   *
   * @param index
   *          zero based index of the pixel value
   * @return returns the pixel value at the given position
   */
  short getPixel(int index)
  {
    // The mask turns the signed byte into 0..255.
    return (short) (inputPixels[index + frameOffset] & 0xFF);
  }

  /**
   * @return returns the specified thread count
   */
  public int getThreadCount()
  {
    return threadCount;
  }

  /**
   * sets the number of threads used for multi-core processing.
   *
   * @param threadCount
   *          defines the number of threads used. A count of one starts one thread just for a single CPU.
   *
   * @throws Exception
   *           is thrown if the thread count is less than 1
   */
  public void setThreadCount(int threadCount) throws Exception
  {
    if (threadCount < 1) { throw new Exception("invalid thread count"); }
    this.threadCount = threadCount;
  }

  /**
   * set a ratio to calculate the tile size from an image dimension. A value of 0 or less selects the default tile size.
   *
   * @param tileSizeRatio
   *          ratio between image dimension and required tile size.
   */
  public void setTileSizeRatio(double tileSizeRatio)
  {
    this.tileSizeRatio = tileSizeRatio;
  }

  /**
   * test switch - use division instead of bit shifting in any case
   *
   * @param force
   *          flag - give true to force the division usage
   */
  void setForceDivision(boolean force)
  {
    this.forceDivision = force;
  }

  /**
   * test switch - force long arithmetic in any case - optional
   *
   * @param force
   *          flag - give true to force the long arithmetic usage
   */
  void setForceLong(boolean force)
  {
    this.forceLong = force;
  }

  /**
   * Calculate the square root of the largest int value divided (integer division) by the given factor.
   */
  public static int computeMaxSqrt(int factor)
  {
      // With factor 255: 2147483647 / 255 = 8421504, and its square root gives 2901. A factor of 0
      // throws ArithmeticException.
      return (int) Math.sqrt(Integer.MAX_VALUE / factor);
  }

  /**
   * static method to estimate the needed memory for the specified parameters. The histo usage is approximated by
   * (width / tileSize) * (height / tileSize) * nrOfBins * 4 or, in the worst case, (width / tileSize) * (height / tileSize)
   * * nrOfBins * 4 * 2 without range test for min/max gray
   *
   * @param width
   *          width of the input image in pixel
   * @param height
   *          height of the input image in pixel
   * @param tileSize
   *          the size of a tile in pixel
   * @param nrOfBins
   *          number of intervals the pixel intensity range is split into
   * @param averageCase
   *          flag to choose the average case scenario instead of the worst case scenario
   *
   * @return returns the estimated number of bytes needed for the history table
   */
  public static long estimateMemory(int width, int height, int tileSize, int nrOfBins, boolean averageCase)
  {
    // Partial tiles are dropped by integer division. 2048x2048, tile 128, 128 bins gives 16 * 16 *
    // 128 * 4 = 131072 bytes. A tileSize of 0 throws ArithmeticException.
    long intSize = ((long) (width / tileSize)) * ((long) (height / tileSize)) * ((long) nrOfBins) * 4;

    // worst case: long histograms
    if (!averageCase) { return intSize * 2; }

    return intSize;
  }



  /*
   * ===================================================================== constructors =====================================================================
   */
  public ClaheFilter2(byte[] imageData, int width, int height) throws Exception
  {
    // Without an output array, the result overwrites the processed frame inside imageData.
    this(imageData, null, width, height);
  }

  public ClaheFilter2(byte[] imageData, int width, int height, int frameOffset) throws Exception
  {
    this(imageData, null, width, height, frameOffset);
  }

  public ClaheFilter2(byte[] inputImageData, byte[] outputImageData, int width, int height) throws Exception
  {
    this(inputImageData, outputImageData, width, height, 0);
  }

  public ClaheFilter2(byte[] inputImageData, byte[] outputImageData, int width, int height, int frameOffset) throws Exception
  {
      // imageData may hold several frames of width * height bytes. frameOffset selects one of
      // them, e.g. 0, 262144 or 524288 for three 512x512 frames.
      this.width = width;
      this.height = height;
      this.frameOffset = frameOffset;

      // check first data object: input data
      if (inputImageData == null) { throw new Exception("input array not specified"); }

      // check data length and align 2D image per frame index
      frameSize = width * height;

      // A width or height of 0 makes this a division by zero and throws ArithmeticException.
      if (inputImageData.length % frameSize > 0)
      { throw new Exception("input array length does not match image size"); }

      if (frameOffset % frameSize > 0)
      {
          throw new Exception("frame offset " + frameOffset + " is not a multiple of frame size " + frameSize);
      }

      // The whole frame must lie inside the array.
      if (frameOffset > inputImageData.length - frameSize)
      { throw new Exception("frame offset " + frameOffset + " out of bounds."); }

      inputPixels = inputImageData;

      // everything seems to be fine - continue
      if (outputImageData == null) { return; }

      // check second data object: output data
      if (outputImageData.length != frameSize)
      { throw new Exception("output array length does not match image size"); }

    // The output always holds exactly one frame and is written from index 0.
    outputPixels = outputImageData;
  }

  public ClaheFilter2(BufferedImage inputImage) throws Exception
  {
    this(inputImage, null);
  }

  /**
   * Only TYPE_BYTE_GRAY is accepted. The pixel arrays are the images' own raster buffers, so
   * results appear directly in outputImage, or in inputImage when no output is given.
   */
  public ClaheFilter2(BufferedImage inputImage, BufferedImage outputImage) throws Exception
  {
    // setup general internals
    width = inputImage.getWidth();
    height = inputImage.getHeight();

    // handle input image data
    if (inputImage.getType() != BufferedImage.TYPE_BYTE_GRAY) { throw new Exception("unsupported image data format"); }

    inputPixels = getPixelData(inputImage);

    frameSize = inputPixels.length;

    // frameOffset stays 0 and the input image is filtered in place.
    if (outputImage == null) { return; }

    // check size of output image
    if ((outputImage.getWidth() != inputImage.getWidth()) || (outputImage.getHeight() != inputImage.getHeight()))
    { throw new Exception("output image size does not match input image size"); }

    // check type of output image
    if (inputImage.getType() != outputImage.getType()) { throw new Exception("output image has wrong type"); }

    outputPixels = getPixelData(outputImage);
  }

  /*
   * ===================================================================== applyFilter() methods =====================================================================
   */

  /**
   * Apply the CLAHE filter with automatically determined gray range and tile size and the default number of bins.
   *
   * @param clipLimit
   *          value of the contrast clip limit. A value of 1.0 copies the input image unchanged.
   */
  public void applyFilter(float clipLimit) throws Exception
  {
    applyFilter(0, clipLimit);
  }

  /**
   * Apply the CLAHE filter with automatically determined gray range and tile size.
   *
   * @param nrOfBins
   *          number of intervals the (relevant) gray scale range is split into: 2..2048, 0 selects the default.
   * @param clipLimit
   *          value of the contrast clip limit. A value of 1.0 copies the input image unchanged.
   */
  public void applyFilter(int nrOfBins, float clipLimit) throws Exception
  {
    applyFilter(0, nrOfBins, clipLimit);
  }

  /**
   * Apply the CLAHE filter with automatically determined gray range.
   *
   * @param tileSize
   *          the size in pixel of an image tile: even and at least 32, 0 to determine the tile size automatically.
   * @param nrOfBins
   *          number of intervals the (relevant) gray scale range is split into: 2..2048, 0 selects the default.
   * @param clipLimit
   *          value of the contrast clip limit. A value of 1.0 copies the input image unchanged.
   */
  public void applyFilter(int tileSize, int nrOfBins, float clipLimit) throws Exception
  {
    applyFilter((short) 0, (short) 0, tileSize, nrOfBins, clipLimit);
  }

  /**
   * Apply the CLAHE filter by choosing between the overhead and the memory saving path. The memory saving path is possible
   * for images and parameters that comply with the limitations inherent in overflow of int data types.
   *
   * @param minGray
   *          the minimum gray level used for histogram mapping. Only used if maxGray is not 0.
   * @param maxGray
   *          the maximum gray level used for histogram mapping. Use 0 in order to auto detect the minimum and maximum value
   *          of the image.
   * @param tileSize
   *          the size in pixel of an image tile: even and at least 32, 0 to determine the tile size automatically.
   * @param nrOfBins
   *          number of intervals the (relevant) gray scale range is split into: 2..2048, 0 selects the default.
   * @param clipLimit
   *          value of the contrast clip limit. A value of 1.0 copies the input image unchanged.
   */
  public void applyFilter(short minGray, short maxGray, int tileSize, int nrOfBins, float clipLimit) throws Exception
  {
    // The gray range is set first because the tile size selection and the int/long decision both
    // depend on maxGray. A maxGray of 0 triggers auto detection and ignores minGray. An all-black
    // image then still ends with maxGray 0, and the tile size step throws.
    boolean useIntPipeline = false;

    // get min and max gray values
    if (maxGray == 0)
      findMinMaxGray();
    else
    {
      // maxGray must be at least every pixel value of the frame; grayMapping has maxGray + 1
      // entries, so a larger pixel makes the histogram step fail. Pixels below minGray fall into
      // bin 0.
      this.minGray = minGray;
      this.maxGray = maxGray;
    }

    // get tile size
    if (tileSize > Math.min(width, height))
    {
      // The tile is clamped to the smaller image side and made even, e.g. 300x201 with 256
      // requested gives 200. This keeps tilesX and tilesY at least 1.
      tileSize = Math.min(width, height);
      if (tileSize % 2 > 0) tileSize--;
    }

    // The clamp runs first, so an image narrower than 32 pixels always fails here for any nonzero
    // size.
    if ((tileSize != 0) && (tileSize < 32)) throw new Exception("tileSize less than 32");

    // Negative sizes are treated like 0, which means automatic selection.
    if (tileSize <= 0)
    {
      logger.info("tile size 0");

      int[] tileSizeVar = new int[1];

      useIntPipeline = findTileSize(tileSizeVar);

      tileSize = tileSizeVar[0];

      logger.info("tile size set to " + tileSize);
    }
    else
    {
      // Interpolation splits tiles into halves (tileSize >> 1), so an odd size would lose a pixel
      // line per half.
      if (tileSize % 2 > 0) throw new Exception("tileSize is odd");
      logger.info("tile size given: " + tileSize);

      useIntPipeline = isIntVersionPossible(tileSize);
    }
    // Bin range is 2..2048; 0 selects the default.
    if ((nrOfBins != 0) && (nrOfBins < 2)) throw new Exception("number of bins is less than 2");
    if (nrOfBins > 2048) throw new Exception("number of bins is greater than 2048");

    if (nrOfBins == 0) nrOfBins = 128;

    // set local internals
    this.nrOfBins = nrOfBins;

    // handle no filtering
    if (clipLimit == 1)
    {
      // A clip limit of exactly 1 only copies the frame, and does nothing without an output array.
      // Parameter validation above still runs and can throw.
      if (outputPixels == null) return;
      // copy the input unchanged to the output
      System.arraycopy(inputPixels, frameOffset, outputPixels, 0, frameSize);
      return;
    }
    else
      this.clipLimit = clipLimit;

    // set up buffers
    this.tileSizeX = tileSize;
    // Tiles are always square.
    this.tileSizeY = tileSize;

    // Full tiles only; the rest goes into remainderX and remainderY.
    tilesX = width / this.tileSizeX;
    tilesY = height / this.tileSizeY;

    remainderX = width % this.tileSizeX;
    remainderY = height % this.tileSizeY;

    // allocate the gray value mapping LUT
    grayMapping = new int[this.maxGray + 1];

    // clipLimitValue = clipLimit * pixels per tile / bins. For example, 2.0 * 16384 / 128 = 256
    // for 128 pixel tiles. It is at least 1. A clip limit of 0 or less gives 1024 << 4 = 16384.
    int tileNrOfPixels = this.tileSizeX * this.tileSizeY;

    if (clipLimit > 0.0)
    { // did the user specify a clip limit?
      clipLimitValue = (int) (clipLimit * tileNrOfPixels / nrOfBins);

      if (clipLimitValue < 1) clipLimitValue = 1;
    }
    else clipLimitValue = 1024 << 4;

    // set up mapping LUT
    buildGrayMapping();

    // grayMapping must be filled before either pipeline starts, because both phases read it.
    logger.info("int is possible: " + useIntPipeline);
    logger.info("long is forced: " + forceLong);
    logger.info("division is forced: " + forceDivision);

    // forceLong overrides an int-capable setting but can never force the int path.
    if (useIntPipeline && (!forceLong))
    {
      useIntVersion = true;

      // build histogram using the int data type
      runIntPipeline();
    }
    else
    {
      useIntVersion = false;

      // build histogram using the long data type
      runLongPipeline();
    }
  }

  /**
   * processing with integer arithmetic
   */
  private void runIntPipeline() throws Exception
  {
    // Two phases separated by a full join. Tile histograms are built, clipped and turned into
    // lookup tables by rows of tiles. Interpolation then reads up to four tiles' tables per block,
    // possibly filled by other threads, so it may not start before all histogram threads finish.
    // threadCount is capped at tilesY so each thread owns at least one tile row.
    logger.info("intRun()");
    // allocate processing buffer: contains (intermediate) results from histogram processing

    histograms = new int[tilesX * tilesY * nrOfBins];

    // tune number of threads
    if (tilesY < threadCount) threadCount = tilesY;

    // START
    Thread[] innerThread = new Thread[threadCount];

    // mark threads that got an error
    boolean[] anyError = new boolean[Math.max(threadCount, cpuCount)];

    // Tile rows are split evenly and the last thread takes the rest, e.g. 10 rows on 4 threads
    // gives 2, 2, 2 and 4. anyError is sized for the larger of both phases' thread counts because
    // it is reused for interpolation.
    int innerLinesPerThread = tilesY / threadCount, remainderForLastThread = tilesY % threadCount;

    int dataIndex = 0;

    final int innerNrOfBins = nrOfBins;

    for (int t = 0; t < threadCount; t++)
    {
      // Frame-relative index of the first pixel of this thread's first tile row.
      dataIndex = t * innerLinesPerThread * tileSizeY * width;

      // define bounds for threads
      int innerYStart = t * innerLinesPerThread, innerYStop;

      // The stop row is exclusive in the histogram threads.
      if (t == (threadCount - 1))
        innerYStop = (innerYStart + innerLinesPerThread + remainderForLastThread);
      else
        innerYStop = (innerYStart + innerLinesPerThread);

      // copy variables for thread access
      int innerImageIndex = dataIndex;

      final int innerThreadIndex = t;

      final int innerClipLimitValue = clipLimitValue;

      final int innerTileNrOfPixels = tileSizeX * tileSizeY;

      // spawn a new thread
      innerThread[t] = new IntHistogramThread(this, anyError, innerThreadIndex, innerYStart, innerImageIndex, innerYStop,
              innerNrOfBins, innerClipLimitValue, innerTileNrOfPixels);
      innerThread[t].start();
    }

    // join threads
    boolean threadError = false;
    // An interrupted join is only printed. The error flags decide whether the run fails.
    for (int t = 0; t < innerThread.length; t++)
    {
      try
      {
        if (innerThread[t] != null)
        {
          innerThread[t].join();

          if (anyError[t]) threadError = true;
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw e;
      }
    }
    if (threadError) { throw new Exception("CLAHE filter processing failed in thread"); }

    // do interpolation
    // prepare image buffer
    byte[] image = inputPixels;

    // Without an output array, results go back into the input frame, so writes need the frame
    // offset too.
    int innerFrameOffset = frameOffset;

    if (outputPixels != null)
    {
      image = outputPixels;
      innerFrameOffset = 0;
    }

    final byte[] innerWriteImage = image;

    // one thread for each tile
    threadCount = cpuCount;

    // handle less threads than tiles
    if (tilesY + 1 < threadCount) threadCount = tilesY + 1;

    // interpolate and store result
    innerThread = new Thread[threadCount];
    // Interpolation runs over tilesY + 1 block rows: a half-height first row, tilesY - 1 full
    // rows, and a last half row plus remainderY. For example, 9 rows on 4 threads gives 2, 2, 2
    // and 3.
    innerLinesPerThread = (tilesY + 1) / threadCount;
    int innerLinesPerRemainder = (tilesY + 1) % threadCount;

    for (int t = 0; t < threadCount; t++)
    {
      // Thread 0 starts at the first half row. A later thread starts half a tile earlier than t *
      // lines * tileSizeY because block row 0 is only half high. For example, tileSizeY 64 with 2
      // rows per thread puts thread 1 at pixel row 128 - 32 = 96.
      if (t == 0)
        dataIndex = 0;
      else
        // half a tile line less - the first tile line of each thread is a full one
        dataIndex = t * innerLinesPerThread * tileSizeY * width - (tileSizeY >> 1) * width;

      // define bounds for threads
      final int innerYStart = t * innerLinesPerThread, innerYStop;

      // The stop row is inclusive in the interpolation threads.
      if (t == (threadCount - 1))
        innerYStop = (innerYStart + innerLinesPerThread + innerLinesPerRemainder - 1);
      else
        innerYStop = (innerYStart + innerLinesPerThread - 1);

      // copy variables for thread access
      final int innerImageIndex = dataIndex;

      final int innerThreadIndex = t;

      // spawn a new thread
      innerThread[innerThreadIndex] = new IntInterpolationThread(this, anyError, innerThreadIndex, innerImageIndex,
              innerYStart, innerYStop, innerNrOfBins, innerWriteImage, innerFrameOffset);
      innerThread[innerThreadIndex].start();
    }

    // join threads
    threadError = false;
    for (int t = 0; t < innerThread.length; t++)
    {
      try
      {
        if (innerThread[t] != null)
        {
          innerThread[t].join();

          if (anyError[t]) threadError = true;
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    if (threadError) { throw new Exception("CLAHE filter processing failed in thread"); }
  }

  /**
   * processing with long arithmetic
   */
  private void runLongPipeline() throws Exception
  {
    // Same two-phase scheme as runIntPipeline with 64 bit histograms. The array holds 8 bytes per
    // bin instead of 4.
    logger.info("longRun()");
    // allocate processing buffer: contains (intermediate) results from histogram processing
    longHistograms = new long[tilesX * tilesY * nrOfBins];

    // tune number of threads
    if (tilesY < threadCount) threadCount = tilesY;

    // START
    Thread[] innerThread = new Thread[threadCount];

    // mark threads that got an error
    boolean[] anyError = new boolean[Math.max(threadCount, cpuCount)];

    // Tile rows per thread; the last thread also takes tilesY % threadCount.
    int innerLinesPerThread = tilesY / threadCount, remainderForLastThread = tilesY % threadCount;

    int dataIndex = 0;

    final int innerNrOfBins = nrOfBins;

    for (int t = 0; t < threadCount; t++)
    {
      // Start pixel of the thread's first tile row, relative to the frame.
      dataIndex = t * innerLinesPerThread * tileSizeY * width;

      // define bounds for threads
      final int innerYStart = t * innerLinesPerThread, innerYStop;

      if (t == (threadCount - 1))
        innerYStop = (innerYStart + innerLinesPerThread + remainderForLastThread);
      else
        innerYStop = (innerYStart + innerLinesPerThread);

      // copy variables for thread access
      final int innerImageIndex = dataIndex;

      final int innerThreadIndex = t;

      final int innerClipLimitValue = clipLimitValue;

      final int innerTileNrOfPixels = tileSizeX * tileSizeY;

      // spawn a new thread
      innerThread[innerThreadIndex] = new LongHistogramThread(this, anyError, innerThreadIndex, innerYStart,
              innerImageIndex, innerYStop, innerNrOfBins, innerClipLimitValue, innerTileNrOfPixels);
      innerThread[innerThreadIndex].start();
    }

    // join threads
    boolean threadError = false;
    for (int t = 0; t < innerThread.length; t++)
    {
      try
      {
        if (innerThread[t] != null)
        {
          innerThread[t].join();

          if (anyError[t]) threadError = true;
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw e;
      }
    }
    if (threadError) { throw new Exception("CLAHE filter processing failed in thread"); }

    // do interpolation
    // prepare image buffer
    final byte[] innerWriteImage;

    byte[] image = inputPixels;

    // In-place writes go to the processed frame inside inputPixels.
    int innerFrameOffset = frameOffset;

    if (outputPixels != null)
    {
      image = outputPixels;
      innerFrameOffset = 0;
    }

    innerWriteImage = image;

    // one thread for each tile
    threadCount = cpuCount;

    // handle less threads than tiles
    if (tilesY + 1 < threadCount) threadCount = tilesY + 1;

    // interpolate and store result
    innerThread = new Thread[threadCount];

    // Block rows are tilesY + 1 because the first and last rows are half tiles.
    innerLinesPerThread = (tilesY + 1) / threadCount;
    int innerLinesPerRemainder = (tilesY + 1) % threadCount;

    for (int t = 0; t < threadCount; t++)
    {
      // Later threads start half a tile higher because block row 0 is only half high.
      if (t == 0)
        dataIndex = 0;
      else
        // half a tile line less - the first tile line of each thread is a full one
        dataIndex = t * innerLinesPerThread * tileSizeY * width - (tileSizeY >> 1) * width;

      // define bounds for threads
      final int innerYStart = t * innerLinesPerThread, innerYStop;

      // Inclusive stop row.
      if (t == (threadCount - 1))
        innerYStop = (innerYStart + innerLinesPerThread + innerLinesPerRemainder - 1);
      else
        innerYStop = (innerYStart + innerLinesPerThread - 1);

      // copy variables for thread access
      final int innerImageIndex = dataIndex;

      final int innerThreadIndex = t;

      // spawn a new thread
      innerThread[innerThreadIndex] = new LongInterpolationThread(this, anyError, innerThreadIndex,
              innerImageIndex, innerYStart, innerYStop, innerNrOfBins, innerWriteImage, innerFrameOffset);
      innerThread[innerThreadIndex].start();
    }

    // join threads
    threadError = false;
    for (int t = 0; t < innerThread.length; t++)
    {
      try
      {
        if (innerThread[t] != null)
        {
          innerThread[t].join();

          if (anyError[t]) threadError = true;
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    if (threadError) { throw new Exception("CLAHE filter processing failed in thread"); }
  }

  /*
   * ===================================================================== histogramming =====================================================================
   */

  /**
   * set up mapping to avoid expensive double arithmetic
   */
  private void buildGrayMapping()
  {
    int i;

    int offset = minGray;

    // The divisor keeps every bin index below nrOfBins. Because divisor > (maxGray - minGray) /
    // nrOfBins, the largest index stays at most nrOfBins - 1. For example, 0..255 with 128 bins
    // gives divisor 1 + 1 = 2 and bins 0..127. With 2048 bins and the same range, the divisor is
    // 1, so only bins 0..255 are used.
    int divisor = 1 + (int) ((float) (maxGray - minGray) / nrOfBins);

    // set up mapping
    for (i = minGray; i <= maxGray; i++)
      grayMapping[i] = (i - offset) / divisor;
  }

  /**
   * fill the integer-based histogram
   */
  void makeIntHistogram(int imageIndex, int histogramIndex, int nrOfBins, int tileSizeX, int tileSizeY) throws Exception
  {
    // set bins to zero
    int i = 0;
    // Bins are zeroed because the counts below are increments. Index faults are rethrown as
    // checked exceptions so the worker thread flags an error.
    try
    {
      for (i = 0; i < nrOfBins; i++)
      {
        histograms[histogramIndex + i] = 0;
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      logger.debug("histo mapping index error: histoIndex [" + histogramIndex + "], i [" + i + "] " + e.toString(), e);
      throw new Exception("makeHistogram failed", e);
    }

    int index;

    // scan tile
    for (int j = 0; j < tileSizeY; j++)
    {
      // imageIndex is frame relative; index marks the end of the tile's current pixel line.
      index = imageIndex + tileSizeX;

      while (imageIndex < index)
      { // iterate over a tile's line

        // make gray scale positive byte_image[index] from [-128 127] -> [0, 255]
        short pixelGrayValue = (short) (inputPixels[imageIndex++ + frameOffset] & 0xFF);
        int mappedGrayValue;

        try
        {
          // The raw pixel value indexes the LUT, so it must not exceed maxGray.
          mappedGrayValue = grayMapping[pixelGrayValue];
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }

        try
        {
          histograms[histogramIndex + mappedGrayValue]++;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          logger.debug("histo mapping index error: histoIndex [" + histogramIndex + "], mappedGrayValue [" + mappedGrayValue
                  + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }
      } // end while - loop over the tile's line
      // Moves from the end of this tile line to the tile's first column on the next image line.
      imageIndex = index + width - tileSizeX;
    }
  }

  /**
   * fill the long-based histogram
   */
  final void makeLongHistogram(int imageIndex, int histogramIndex, int nrOfBins, int tileSizeX, int tileSizeY) throws Exception
  {
    // set bins to zero
    int i = 0;
    // Zeroing is required because the scan below only increments.
    try
    {
      for (i = 0; i < nrOfBins; i++)
      {
        longHistograms[histogramIndex + i] = 0;
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      logger.debug("histo mapping index error: histoIndex [" + histogramIndex + "], i [" + i + "] " + e.toString(), e);
      throw new Exception("makeHistogram failed", e);
    }

    int index;

    // scan tile
    for (int j = 0; j < tileSizeY; j++)
    {
      // End of the current line segment inside the tile.
      index = imageIndex + tileSizeX;

      while (imageIndex < index)
      { // iterate over a tile's line

        // make gray scale positive byte_image[index] from [-128 127] -> [0, 255]
        short pixelGrayValue = (short) (inputPixels[imageIndex++ + frameOffset] & 0xFF);
        int mappedGrayValue;

        try
        {
          mappedGrayValue = grayMapping[pixelGrayValue];
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          logger.debug("gray value LUT mapping index error: pixelGrayValue [" + pixelGrayValue + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }

        try
        {
          longHistograms[histogramIndex + mappedGrayValue]++;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          logger.debug("histo mapping index error: histoIndex [" + histogramIndex + "], mappedGrayValue [" + mappedGrayValue
                  + "] " + e.toString(), e);
          throw new Exception("makeHistogram failed", e);
        }
      } // end while - loop over the tile's line
      // Moves to the tile's first column on the next image line.
      imageIndex = index + width - tileSizeX;
    }
  }

  /**
   * clip excessive histogram
   */
  void clipIntHistogram(int histoIndex, long nrOfBins, int clipLimitValue) throws Exception
  {

    // Caps every bin at clipLimitValue and hands the excess back to the bins, so that bins stay at
    // or below the limit. The first pass adds an even share; the rest is spread by stepping
    // through the bins.
    int i;
    // total number of pixel which exceeds the clip limit
    long restPixelCount = 0;

    // set pixel count of exceeding pixel
    for (i = 0; i < nrOfBins; i++)
    {
      long restPixel;

      try
      {
        // Only positive differences count as excess.
        restPixel = histograms[histoIndex + i] - clipLimitValue;
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
          logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
          throw new Exception("clipHistogram failed", e);
      }

      // update old total number of pixels exceeding the clip limit
      if (restPixel > 0) restPixelCount += restPixel;
    }

    // pixel count per gray value which has to be added to each bin (= pixels / bin)
    long pixelsPerBin = restPixelCount / nrOfBins;
    // limit for a bin upon exceeding the clip limit has no effect
    long subBinCountLimit = clipLimitValue - pixelsPerBin;

    // Example of the even share: an excess of 15 over 4 bins gives pixelsPerBin 3. The leftover is
    // spread later. Bins within pixelsPerBin of the limit are filled to the limit instead of
    // getting the full share.
    for (i = 0; i < nrOfBins; i++)
    {

      try
      {
        if (histograms[histoIndex + i] > clipLimitValue)
        {
          histograms[histoIndex + i] = clipLimitValue;
        } // would adding the pixels per bin exceed the clip limit?
          // then fill up to the clip limit and update pixel count
        else if (histograms[histoIndex + i] > subBinCountLimit)
        {
          restPixelCount -= (clipLimitValue - histograms[histoIndex + i]);

          histograms[histoIndex + i] = clipLimitValue;
        }
        else
        {
          restPixelCount -= pixelsPerBin;

          histograms[histoIndex + i] += pixelsPerBin;
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
          logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
          throw new Exception("clipHistogram failed", e);
      }
    }

    // distribute the remaining pixels over all gray value bins
    long prevRestPixelCount = 0;
    // The pass repeats until nothing is left, or until a whole pass places nothing because every
    // bin is at the limit. That second condition guarantees termination.
    while ((restPixelCount > 0) && (prevRestPixelCount != restPixelCount))
    {
      // From here on, i indexes the histogram array directly, not relative to histoIndex.
      int runIndex = histoIndex + (int) nrOfBins;

      int runStart = histoIndex;
      prevRestPixelCount = restPixelCount;

      while ((restPixelCount > 0) && (runStart < runIndex))
      {
        // Spreads a small rest evenly. For example, 128 bins and 5 pixels left gives step 25: bins
        // 0, 25, 50, 75, 100.
        long stepWidth = nrOfBins / restPixelCount;

        if (stepWidth < 1) stepWidth = 1;

        for (i = runStart; (i < runIndex) && (restPixelCount > 0); i += stepWidth)
        {
          try
          {
            // only add the remaining pixels to those bins which not exceed the clip limit
            if (histograms[i] < clipLimitValue)
            {
              histograms[i]++;

              restPixelCount--;
            }
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
              logger.debug("histo mapping index error: histoIndex [" + i + "] " + e.toString(), e);
              throw new Exception("clipHistogram failed", e);
          }
        }
        // Shifting the start lets the next sweep hit different bins.
        runStart++;
      }
    }
  }

  /**
   * clip excessive histogram
   */
  void clipLongHistogram(int histoIndex, long nrOfBins, int clipLimitValue) throws Exception
  {

    // Long version of clipIntHistogram with the same capping and redistribution rules.
    int i;
    // total number of pixel which exceeds the clip limit
    long restPixelCount = 0;

    // set pixel count of exceeding pixel
    for (i = 0; i < nrOfBins; i++)
    {
      long restPixel;

      try
      {
        restPixel = longHistograms[histoIndex + i] - clipLimitValue;
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
          logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
          throw new Exception("clipHistogram failed", e);
      }

      // update old total number of pixels exceeding the clip limit
      if (restPixel > 0) restPixelCount += restPixel;
    }

    // pixel count per gray value which has to be added to each bin (= pixels / bin)
    long pixelsPerBin = restPixelCount / nrOfBins;
    // limit for a bin upon exceeding the clip limit has no effect
    long subBinCountLimit = clipLimitValue - pixelsPerBin;

    // Bins already above the limit are cut without changing the rest count; bins near the limit
    // are topped up; the others receive the even share.
    for (i = 0; i < nrOfBins; i++)
    {

      try
      {
        if (longHistograms[histoIndex + i] > clipLimitValue)
          longHistograms[histoIndex + i] = clipLimitValue;

        // would adding the pixels per bin exceed the clip limit?
        // then fill up to the clip limit and update pixel count
        else if (longHistograms[histoIndex + i] > subBinCountLimit)
        {
          restPixelCount -= (clipLimitValue - longHistograms[histoIndex + i]);

          longHistograms[histoIndex + i] = clipLimitValue;
        }
        else
        {
          restPixelCount -= pixelsPerBin;

          longHistograms[histoIndex + i] += pixelsPerBin;
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
          logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
          throw new Exception("clipHistogram failed", e);
      }
    }

    // distribute the remaining pixels over all gray value bins
    long prevRestPixelCount = 0;
    // Ends when all pixels are placed or a full pass places none.
    while ((restPixelCount > 0) && (prevRestPixelCount != restPixelCount))
    {
      int runIndex = histoIndex + (int) nrOfBins;

      int runStart = histoIndex;
      prevRestPixelCount = restPixelCount;

      // Step is nrOfBins / rest, at least 1, so small rests spread across the range.
      while ((restPixelCount > 0) && (runStart < runIndex))
      {
        long stepWidth = nrOfBins / restPixelCount;

        if (stepWidth < 1) stepWidth = 1;

        for (i = runStart; (i < runIndex) && (restPixelCount > 0); i += stepWidth)
        {
          try
          {
            // only add the remaining pixels to those bins which not exceed the clip limit
            if (longHistograms[i] < clipLimitValue)
            {
              longHistograms[i]++;

              restPixelCount--;
            }
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
              logger.debug("histo mapping index error: histoIndex [" + i + "] " + e.toString(), e);
              throw new Exception("clipHistogram failed", e);
          }
        }
        runStart++;
      }
    }
  }

  /**
   * build integer-based histogram
   */
  void mapIntHistogram(int histoIndex, long nrOfBins, long nrOfPixels) throws Exception
  {
    // Replaces the counts in place by a cumulative lookup table. From here on the entries are
    // output gray values, which interpolateInt reads.
    int i = 0;

    long sum = 0;

    // For example, 16384 pixels per tile and range 0..255 gives scale 255 / 16384, so a full
    // cumulative sum maps to 255.
    float scale = (float) (maxGray - minGray) / nrOfPixels;

    // for each grey-level calculate the number of pixels
    // that have values less than or equals the current value
    try
    {
      for (i = 0; i < nrOfBins; i++)
      {
        sum += histograms[histoIndex + i];

        // Entries are limited to maxGray.
        histograms[histoIndex + i] = (int) (minGray + sum * scale);

        // limit to maxGray
        if (histograms[histoIndex + i] > maxGray) histograms[histoIndex + i] = maxGray;
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
      throw new Exception("mapHistogram failed", e);
    }
  }

  /**
   * build long-based histogram
   */
  void mapLongHistogram(int histoIndex, long nrOfBins, long nrOfPixels) throws Exception
  {
    // In-place cumulative table; entries become output gray values.
    int i = 0;

    long sum = 0;

    // Output spans minGray..maxGray over the tile's pixel count.
    float scale = (float) (maxGray - minGray) / nrOfPixels;

    // for each grey-level calculate the number of pixels
    // that have values less than or equals the current value

    try
    {
      for (i = 0; i < nrOfBins; i++)
      {
        sum += longHistograms[histoIndex + i];

        longHistograms[histoIndex + i] = (long) (minGray + sum * scale);

        // limit to maxGray
        if (longHistograms[histoIndex + i] > maxGray) longHistograms[histoIndex + i] = maxGray;
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      logger.debug("histo mapping index error: histoIndex [" + histoIndex + "], i [" + i + "] " + e.toString(), e);
      throw new Exception("mapHistogram failed", e);
    }
  }

  /*
   * ===================================================================== helper methods =====================================================================
   */

  /**
   * Use four tiles to interpolate a grey scale intensity value for a given tile and a greyscale intensity value in the range
   * 0-255. It is an implementation of the equation:<br>
   * newIntensity = invertedYCoeff * (invertedXCoeff*greyLevelAtUpperLeftTile + xCoeff*greyLevelAtUpperRightTile) +
   * yCoeff*(invertedXCoeff*greyLevelAtLowerLeftTile +xCoeff*greyLevelAtLowerRightTile);
   *
   * Here TileUR (Upper Right), TileLL (Lower Left) are the diagonal neighbor tiles of a given the tile.
   *
   */
  final void interpolateInt(byte[] pixelsTo, int startImageIndex, int imageIndex, int ulHisto, int urHisto,
          int llHisto, int lrHisto, int xSize, int ySize) throws Exception
  {
    // Bilinear weights: per row, invXCoeff + x = xSize, and over the block the weights sum to
    // xSize * ySize. Dividing by that area gives the weighted mean of the four table values.
    int size = xSize * ySize;
    // Step from the end of a block line to the block's first column on the next image line.
    int nrPixelsInYRemainder = width - xSize; // number of pixels to skip to the next line of the tile
    int divisionShift = 0;
    int xShift = 0;
    int xSquared = 0;

    // A power-of-two area allows a shift instead of a division. For example, 64x64 = 4096 gives
    // shift 12. A corner block of 32 + 5 by 64 has area 2368 and is divided instead.
    boolean useDivision = forceDivision || ((size & (size - 1)) > 0);

    // build parts for fast division: calculate shift factor
    if (!useDivision)
    {
      // calculate shift
      while ((size >>= 1) > 0)
        xShift++;

      // With more than two tiles each way, only full-size blocks update the flag; otherwise every
      // block does.
      if (tilesX > 2 && tilesY > 2)
      {
        if (xSize == tileSizeX && ySize == tileSizeY) useFastPath = true;
      }
      else useFastPath = true;
    }
    else
    {
      if (tilesX > 2 && tilesY > 2)
      {
        if (xSize == tileSizeX && ySize == tileSizeY) useFastPath = false;
      }
      else useFastPath = false;
    }

    // calculate the final interpolated value and store into output array
    int x, y;
    int invXCoeff, invYCoeff;

    if (useDivision)
    {
      // do interpolation: calculate new intensity value from four given tile's intensity values
      for (y = 0, invYCoeff = ySize; y < ySize; y++, --invYCoeff)
      {
        for (x = 0, invXCoeff = xSize; x < xSize; x++, --invXCoeff)
        {
          // bin of the current pixel's gray value
          short yValue = (short) (grayMapping[inputPixels[imageIndex + frameOffset] & 0xFF] & 0xFF);

          try
          {
            // The largest value is area * maxGray. isIntVersionPossible guarantees that this fits
            // in an int.
            int intValue = invYCoeff * (invXCoeff * histograms[ulHisto + yValue] + x * histograms[urHisto + yValue]) + y
                    * (invXCoeff * histograms[llHisto + yValue] + x * histograms[lrHisto + yValue]);

            // The result is in 0..255; the byte cast keeps those bits, and readers mask with 0xFF.
            pixelsTo[imageIndex++ + startImageIndex] = (byte) (intValue / (xSize * ySize));

          }
          catch (ArrayIndexOutOfBoundsException e)
          {
              logger.debug("histo mapping index error: histo indices [" + ulHisto + ", " + urHisto + ", " + llHisto + ", "
                      + lrHisto + "], grayValue [" + yValue + "] " + e.toString(), e);
              throw new Exception("interpolate failed", e);
          }

        }
        // Jumps to the same column on the next image line.
        imageIndex += nrPixelsInYRemainder;
      }
    }
    else
    {
      // do interpolation: calculate new intensity value from four given tile's intensity values
      for (y = 0, invYCoeff = ySize; y < ySize; y++, --invYCoeff)
      {
        for (x = 0, invXCoeff = xSize; x < xSize; x++, --invXCoeff)
        {
          // bin of the current pixel's gray value
          short yValue = (short) (grayMapping[inputPixels[imageIndex + frameOffset] & 0xFF] & 0xFF);

          try
          {
            // Same weighted sum as the division branch; only the final scaling differs.
            int intValue = invYCoeff * (invXCoeff * histograms[ulHisto + yValue] + x * histograms[urHisto + yValue]) + y
                    * (invXCoeff * histograms[llHisto + yValue] + x * histograms[lrHisto + yValue]);

            // The shift equals division by the power-of-two area.
            pixelsTo[imageIndex++ + startImageIndex] = (byte) (intValue >> xShift);
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
              logger.debug("histo mapping index error: histo indices [" + ulHisto + ", " + urHisto + ", " + llHisto + ", "
                      + lrHisto + "], grayValue [" + yValue + "] " + e.toString(), e);
              throw new Exception("interpolate failed", e);
          }
        }
        imageIndex += nrPixelsInYRemainder;
      }
    }
  }

  /**
   * Use four tiles to interpolate a grey scale intensity value for a given tile and a greyscale intensity value in the range
   * 0-255. It is an implementation of the equation:<br>
   * newIntensity = invertedYCoeff * (invertedXCoeff*greyLevelAtUpperLeftTile + xCoeff*greyLevelAtUpperRightTile) +
   * yCoeff*(invertedXCoeff*greyLevelAtLowerLeftTile +xCoeff*greyLevelAtLowerRightTile);
   *
   * Here TileUR (Upper Right), TileLL (Lower Left) are the diagonal neighbor tiles of a given the tile.
   *
   */
  final void interpolateLong(byte[] pixelsTo, int startImageIndex, int imageIndex, int ulHisto, int urHisto, int llHisto,
          int lrHisto, int xSize, int ySize) throws Exception
  {
    // Long version of interpolateInt; the weights again sum to xSize * ySize.
    long size = xSize * ySize;
    int nrPixelsInYRemainder = width - xSize; // number of pixels to skip to the next line of the tile
    int divisionShift = 0;
    int xShift = 0;
    long xSquared = 0;

    // A power-of-two area uses a shift; any other area, or forceDivision, uses a division.
    boolean useDivision = forceDivision || ((size & (size - 1)) > 0);

    // build parts for fast division: calculate shift factor
    if (!useDivision)
    {
      // calculate shift
      while ((size >>= 1) > 0)
        xShift++;

      if (tilesX > 2 && tilesY > 2)
      {
        if (xSize == tileSizeX && ySize == tileSizeY) useFastPath = true;
      }
      else useFastPath = true;
    }
    else
    {
      if (tilesX > 2 && tilesY > 2)
      {
        if (xSize == tileSizeX && ySize == tileSizeY) useFastPath = false;
      }
      else useFastPath = false;
    }

    // calculate the final interpolated value and store into output array
    long x, y;
    long invXCoeff, invYCoeff;

    if (useDivision)
    {
      // do interpolation: calculate new intensity value from four given tile's intensity values
      for (y = 0, invYCoeff = ySize; y < ySize; y++, --invYCoeff)
      {
        for (x = 0, invXCoeff = xSize; x < xSize; x++, --invXCoeff)
        {
          // bin of the current pixel's gray value
          short yValue = (short) (grayMapping[inputPixels[imageIndex + frameOffset] & 0xFF] & 0xFF);

          try
          {
            long intValue = invYCoeff * (invXCoeff * longHistograms[ulHisto + yValue] + x * longHistograms[urHisto + yValue]) + y
                    * (invXCoeff * longHistograms[llHisto + yValue] + x * longHistograms[lrHisto + yValue]);

            // Division by the block area yields the weighted mean.
            pixelsTo[imageIndex++ + startImageIndex] = (byte) (intValue / size);
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
              logger.debug("histo mapping index error: histo indices [" + ulHisto + ", " + urHisto + ", " + llHisto + ", "
                      + lrHisto + "], grayValue [" + yValue + "] " + e.toString(), e);
              throw new Exception("interpolate failed", e);
          }

        }
        imageIndex += nrPixelsInYRemainder;
      }
    }
    else
    {
      // do interpolation: calculate new intensity value from four given tile's intensity values
      for (y = 0, invYCoeff = ySize; y < ySize; y++, --invYCoeff)
      {
        for (x = 0, invXCoeff = xSize; x < xSize; x++, --invXCoeff)
        {
          // bin of the current pixel's gray value
          short yValue = (short) (grayMapping[inputPixels[imageIndex + frameOffset] & 0xFF] & 0xFF);

          try
          {
            long intValue = invYCoeff * (invXCoeff * longHistograms[ulHisto + yValue] + x * longHistograms[urHisto + yValue]) + y
                    * (invXCoeff * longHistograms[llHisto + yValue] + x * longHistograms[lrHisto + yValue]);

            // Shift by log2 of the area.
            pixelsTo[imageIndex++ + startImageIndex] = (byte) (intValue >> xShift);
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
              logger.debug("histo mapping index error: histo indices [" + ulHisto + ", " + urHisto + ", " + llHisto + ", "
                      + lrHisto + "], grayValue [" + yValue + "] " + e.toString(), e);
              throw new Exception("interpolate failed", e);
          }
        }
        imageIndex += nrPixelsInYRemainder;
      }
    }
  }

  /**
   * find the minimum and maximum gray values in the input data
   */
  void findMinMaxGray() throws InterruptedException
  {
    // The array is sized before threadCount may be lowered, so slots past the new count stay null.
    // The join loop skips them.
    Thread[] innerThread = new Thread[threadCount];

    // At most one thread per pixel. The lowered count stays in threadCount and also limits the
    // histogram phase.
    if (frameSize < threadCount)
    {
      threadCount = frameSize;
    }

    // For example, 10 pixels on 4 threads gives 2, 2, 2 and 4 pixels.
    final int innerNrOfPixelsPerThread = frameSize / threadCount, remainderForLastThread = frameSize % threadCount;

    // Each thread writes only its own slot, so no locking is needed.
    final short[] innerThreadsMins = new short[threadCount], innerThreadsMaxs = new short[threadCount];

    for (int t = 0; t < threadCount; t++)
    {
      int innerStart = t * innerNrOfPixelsPerThread;
      int innerEnd;

      if (t == (threadCount - 1))
        innerEnd = (innerStart + innerNrOfPixelsPerThread + remainderForLastThread);
      else
        innerEnd = (innerStart + innerNrOfPixelsPerThread);

      // spawn a new thread
      final int innerThreadIndex = t;

      final int innerEndIndex = innerEnd;

      final int innerStartIndex = innerStart;

      innerThread[innerThreadIndex] = new MinMaxGrayThread(this, innerThreadsMins, innerThreadIndex,
              innerThreadsMaxs, innerStartIndex, innerEndIndex);
      innerThread[innerThreadIndex].start();
    }

    // join threads
    for (int t = 0; t < innerThread.length; t++)
    {
      try
      {
        if (innerThread[t] != null) innerThread[t].join();
      }
      catch (InterruptedException e)
      {
          Thread.currentThread().interrupt();
          throw e;
      }
    }

    // find out min and max gray value over all threads
    short tmpMinGray = SHORT_MAX, tmpMaxGray = 0;
    // Every slot holds a real value, since each thread scans at least one pixel.
    for (int t = 0; t < threadCount; t++)
      if (innerThreadsMins[t] < tmpMinGray) tmpMinGray = innerThreadsMins[t];

    for (int t = 0; t < threadCount; t++)
      if (innerThreadsMaxs[t] > tmpMaxGray) tmpMaxGray = innerThreadsMaxs[t];

    // Both values are always in 0..255 because pixels are masked bytes.
    minGray = tmpMinGray;
    maxGray = tmpMaxGray;
  }

  /**
   * Determine whether the 32 bit int version of the histogram calculation is usable for the given filter parameter settings.
   *
   * @param tileSize
   *          the tile size in pixel
   * @return the return flag indicates whether the int version can be used: true says that all in memory calculations in the
   *         int version will not overflow as a consequence of too big values for the maximum gray value or tile size.
   * @throws Exception
   *           is thrown if the maximum gray value is not initialized or 0
   */
  private boolean isIntVersionPossible(int tileSize) throws Exception
  {
    // range check for relevant data
    if (maxGray < 0) { throw new Exception("max gray value not initialized"); }
    // Rejects 0 before it becomes a divisor below.
    if (maxGray == 0) { throw new Exception("max gray value is 0"); }

    // This is an area bound, not a square root. The largest interpolation block area times maxGray
    // must fit an int. With maxGray 255 the bound is 8421504: a tile of 2048 (4194304) passes, a
    // tile of 4096 does not.
    int maxSqrtVal = Integer.MAX_VALUE / maxGray;

    // pixels not covered by full tiles
    int unusedTileSizeX = width % tileSize;

    // The last block in each direction is half a tile plus this remainder, so a corner block can
    // exceed a full tile.
    int unusedTileSizeY = height % tileSize;

    // check the largest interpolation area against the int range
    if (Math.max(Math.max(((tileSize >> 1) + unusedTileSizeX) * ((tileSize >> 1) + unusedTileSizeY), tileSize * tileSize),
        Math.max(((tileSize >> 1) + unusedTileSizeX) * tileSize, tileSize * ((tileSize >> 1) + unusedTileSizeY))) > maxSqrtVal)
    {
      // Returning false selects the long pipeline.
      logger.info("int version not possible with the current settings");
      return false;
    }
    logger.info("int version possible with the current settings");
    // int overflow not given
    return true;
  }

  /**
   * calculate the tile size based on the given size and the tile size ratio.
   *
   * @param minSize
   *          size the ratio is applied to
   * @return the even tile size, or the default tile size if no ratio is set
   */
  private int computeTileSize(int minSize)
  {
    // A ratio of 0 or less returns this default.
    int tileSize = DEFAULT_TILE_SIZE;

    if (tileSizeRatio > 0)
    {
      // For example, minSize 1000 with ratio 8 gives 125, rounded up to the even value 126.
      tileSize = (int) (minSize / tileSizeRatio);

      if (tileSize % 2 > 0) tileSize++;

      return tileSize;
    }
    // Reached only when no ratio is set.
    return DEFAULT_TILE_SIZE;
  }

  /**
   * finds a tile size matching the requirements: a power of two derived tile size that divides the image size in x and y.
   * If none is found, the computed tile size is returned.
   *
   * @param tileSize
   *          returns the matching tile size
   * @return returns the flag if the int version can be chosen.
   * @throws Exception
   *           is thrown if the maximum gray value is not initialized or 0 or no tile size can be found
   */
  private boolean findTileSize(int[] tileSize) throws Exception
  {
    // maxGray is used as a divisor below, so 0 and the unset marker are rejected.
    if (maxGray < 0) throw new Exception("max gray value not initialized");
    if (maxGray == 0) throw new Exception("max gray value is 0");

    // minSize is the largest square tile whose area times maxGray fits an int (2901 for 255),
    // capped by the smaller image side.
    int minSize = Math.min((int) Math.sqrt(Integer.MAX_VALUE / maxGray), Math.min(width, height)),

    maxTileSize = Math.min(width, height),

    shiftFactor = -1;

    // The ratio applies to the smaller image side; without a ratio this is the default size.
    int tileSizeCandidate = computeTileSize(maxTileSize);

    boolean useIntVersion = false;

    // Within the int bound, the int pipeline is chosen and that bound becomes the upper limit for
    // the search.
    if (tileSizeCandidate <= minSize)
    {
      shiftFactor = minSize;

      useIntVersion = true;
    }
    else if (tileSizeCandidate <= maxTileSize)
    {
      // Too large for int but fits the image: the long pipeline is used, bounded by the smaller
      // side.
      shiftFactor = maxTileSize;
    }
    else { throw new Exception("cannot find a tile size"); }

    // derive a power of two from the candidate
    int k = 0;

    // Shifts right until a power of two remains, counting the shifts in k.
    int powerOfTwo = tileSizeCandidate;

    while ((powerOfTwo & (powerOfTwo - 1)) > 0)
    {
      powerOfTwo = powerOfTwo >> 1;
      k++;
    }

    // The extra shift rounds a non-power up to the next power of two. For example, 100 takes 6
    // shifts down to 1; shifting back by 7 gives 128. Exact powers stay unchanged.
    if (k > 0) k++;

    powerOfTwo = powerOfTwo << k;

    int matchingSize = 0;

    // The chosen bound (shiftFactor) caps the doubling, so a size chosen for the int path still
    // meets its overflow bound.
    if (powerOfTwo <= shiftFactor)
    {
      matchingSize = powerOfTwo;

      // double the size until it divides width and height
      while ((matchingSize <= shiftFactor) && ((width % matchingSize != 0) || (height % matchingSize != 0)))
      {
        // Tiles that divide both sides exactly leave no remainder. For example, 512x384 keeps 128.
        // For 600x400, 128, 256 and 512 all fail, so the candidate is kept.
        matchingSize = matchingSize << 1;
      }

      // 0 means no size divided both sides within the bound.
      if (matchingSize > shiftFactor) matchingSize = 0;
    }

    if (matchingSize > 0)
    {
      tileSize[0] = matchingSize;
      return useIntVersion;
    }

    // if no size fits the requirements return the calculated size.
    tileSize[0] = tileSizeCandidate;

    // The fallback size may leave remainders, which the last half-tile blocks absorb.
    return useIntVersion && isIntVersionPossible(tileSizeCandidate);
  }

  /*
   * ===================================================================== Image helper methods =====================================================================
   */
  public static BufferedImage createImage(byte[] bgrPixels, int width, int height) throws Exception
  {
    // The array is wrapped, not copied, so later writes to bgrPixels show in the image.
    if (bgrPixels == null) { throw new Exception("input buffer is undefined"); }

    // One byte per pixel is required.
    if (bgrPixels.length != width * height) { throw new Exception("buffer size does not match image size"); }

    // create data buffer to render values
    WritableRaster wr = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(width, height),
            new DataBufferByte(bgrPixels, bgrPixels.length), null);

    return new BufferedImage(colorModel, wr, false, null);
  }

  /**
   * Returns the raster's backing array, so writes change the image. A raster without a byte buffer
   * throws ClassCastException.
   */
  public static byte[] getPixelData(BufferedImage bi)
  {
    return ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
  }

  /*
   * ===================================================================== disk IO =====================================================================
   */

  /**
   * Helper method for testcase: load raw 16 bit data into a short[] array by reading signed short data from an input
   * file.
   *
   * @param fname
   *          path and filename of the input file
   * @param isLittleEndian
   *          flag indicating the endiness of the 16bit integer values
   * @return array containing the read data, or null in case of an odd file size
   * @throws IOException
   */
  public static short[] readShortsFromFile(String fname, boolean isLittleEndian) throws IOException
  {
    // The file is closed in the finally block on every path, including the early null return.
    RandomAccessFile randAccessFile = new RandomAccessFile(fname, "r");

    try
    {
      long inputFileLength;
      short[] bolusData;
      int i = 0, progress = 10;

      // Each value takes two bytes, so an odd length cannot be split into whole values.
      inputFileLength = randAccessFile.length();

      // an odd file size leads to an corrupted input file and/or operation
      if (inputFileLength % 2 != 0) return null;

      // Files above about 4 GB exceed the int range of this cast.
      bolusData = new short[(int) (inputFileLength / 2)];

      int val, msb, lsb;

      while (true)
      {
        lsb = randAccessFile.read();
        if (lsb < 0) break;

        msb = randAccessFile.read();
        if (msb < 0) break;

        // For example, bytes 0x01 0x02 give 0x0201 in little endian and 0x0102 in big endian. The
        // short cast turns 0x8000 and above negative.
        val = ((isLittleEndian) ? ((lsb << 0) + (msb << 8)) : ((lsb << 8) + (msb << 0)));

        bolusData[i++] = (short) val;

        // Prints one star per 10 % of values read.
        if (i * 100 / bolusData.length > progress)
        {
          System.out.print("*");
          progress += 10;
        }
      }
      System.out.println("*");

      return bolusData;
    }
    finally
    {
      randAccessFile.close();
    }
  }

  /**
   * store a byte array in a file.
   *
   * @param data
   * @param filename
   * @throws IOException
   */
  public static void writeBytesToFile(byte[] data, String filename) throws IOException
  {
    // The stream is closed even if the write fails.
    DataOutputStream output = new DataOutputStream(new FileOutputStream(new File(filename)));
    try
    {
      output.write(data);
    }
    finally
    {
      output.close();
    }
  }
}
