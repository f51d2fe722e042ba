/*
 * Applies contrast limited adaptive histogram equalization to one 8-bit grayscale frame held in a
 * byte array, which comes either from a caller's array with a frame offset or from the backing
 * array of a TYPE_BYTE_GRAY BufferedImage. A filter call fixes the gray range, picks a square tile
 * size and a bin count, builds a gray-to-bin table, and then takes the int or the long pipeline
 * depending on whether the interpolation sums could overflow an int. Each pipeline first builds,
 * clips and maps one histogram per full tile in worker threads split by tile rows, and joins them
 * all. Only then does a second set of threads interpolate every pixel bilinearly between the four
 * nearest tile mappings, writing to the output array if one was given and otherwise over the input
 * frame. Fields such as threadCount, useInt and useBitShift carry state from one run into the
 * next, and static helpers estimate histogram memory, wrap or unwrap gray byte images, and read or
 * write raw files for the demo entry point.
 */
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

// CLAHE (Contrast Limited Adaptive Histogram Equalization) fuer 8-Bit-Graustufenbilder

public class ClaheFilter2 {

    /**
     * Shared by all instances; failures inside histogram, clipping, mapping and interpolation
     * steps are logged here before being rethrown as Exception.
     */
    private static final Logger log = LoggerFactory.getInstance("CLAHEFilterLogger");

    //-----------------------------------------------------------------------------------
    // Konstanten
    //-----------------------------------------------------------------------------------

    /** Default-Anzahl Bins (Grauwerte) = 128 */
    public static final int DEFAULT_BINS = 128;

    /** Default-Bildbereich des zu filternden Tiles in Pixel = 128 x 128 */
    public static final int DEFAULT_TILE_SIZE = 128;

    /** Default-Grenzwert pro Histogram-Tile Kategorie = 2.0 */
    public static final float DEFAULT_CLIP_LIMIT = 2.0f;

    /** Dem Programm bekannter hoechste Wert fuer einen signed short = 32767 */
    private static final short SHORT_MAX = 32767;

    //-----------------------------------------------------------------------------------
    // Membervariablen
    //-----------------------------------------------------------------------------------

    private int[] histograms;
    /**
     * Long counterpart of histograms with the same layout: one block of nrOfBins entries per full
     * tile, starting at (tileRow * tileCountX + tileColumn) * nrOfBins. After mapping, each entry
     * holds an output gray value rather than a count, so both arrays serve as per-tile lookup
     * tables during interpolation.
     */
    private long[] longHistograms;
    /**
     * Maps each gray value from 0 to maxGray to its bin; it is sized maxGray + 1 per run, so a
     * pixel above maxGray has no entry and makes histogram building fail. Entries below minGray
     * keep the array default 0 and land in the first bin.
     */
    private int[] grayLut;
    /**
     * Whole input array, which may hold several frames back to back; frameOffset selects the frame
     * that is read, and that frame is also the write target when no output array exists. For a
     * BufferedImage this is the raster's own array, so in-place results show up in that image.
     */
    private byte[] inputImage;
    /**
     * Holds exactly one frame and is written from index 0; null means results overwrite the
     * selected input frame.
     */
    private byte[] outputImage;
    private int width, height;
    /**
     * Index of the first byte of the processed frame in inputImage; the array constructor only
     * accepts multiples of frameSize, and the BufferedImage constructors leave it at 0.
     */
    private int frameOffset = 0;
    /**
     * Pixels in one frame: width * height for array input and the full data length for
     * BufferedImage input. It bounds the min/max scan and the plain copy done for clip limit 1.0.
     */
    private int frameSize;

    /**
     * Gray range used for the LUT, the mapping scale and the clamp of mapped values. The initial
     * maxGray casts 65535 to a short, which yields -1, and canUseInt and chooseTileSize reject
     * that as not initialized until filter sets a range.
     */
    private short minGray = 0, maxGray = (short) ((1 << 16) - 1);

    /**
     * When true, interpolation divides by the sub-block area even when the area is a power of two
     * and a shift would give the same quotient.
     */
    private boolean forceDivision = false;
    /**
     * When true, filter takes the long histogram path even if canUseInt or chooseTileSize reported
     * that ints suffice.
     */
    private boolean forceLong = false;
    /**
     * Results of the last run: useInt tells which histogram path ran, useBitShift whether
     * interpolation used a shift instead of a division (interpolate describes when it is updated).
     */
    private boolean useInt, useBitShift;

    /**
     * Tile edge lengths in pixels; filter sets both to the same even value, so tiles are always
     * square.
     */
    private int tileWidth, tileHeight;

    /** Faktor fuer die automatische Kachelgroesse (0.0 = Standardgroesse) */
    private double clipFactor = 0.0;

    /** Verwendete Anzahl an Threads (default = Anzahl verfuegbarer Prozessoren) */
    private int threadCount = Runtime.getRuntime().availableProcessors();

    /** Maximal verfuegbare Anzahl an Threads (default = Anzahl verfuegbarer Prozessoren) */
    private int maxThreads = Runtime.getRuntime().availableProcessors();

    /**
     * Clip limit of the last run as passed in; it keeps its old value when the limit is 1.0,
     * because filter returns before storing it.
     */
    private float clipLimit;
    /**
     * Maximum count per bin: clipLimit * pixelsPerTile / nrOfBins with a floor of 1, or 16384 when
     * clipLimit is zero or negative.
     */
    private int clipLimitValue;
    /**
     * Number of full tiles across and down; pixels in the remainder strips are counted in no
     * histogram but are still interpolated from the edge tiles.
     */
    private int tileCountX, tileCountY;

    /**
     * Pixels left over after the last full tile on the right and at the bottom; they widen the
     * last interpolation column and row.
     */
    private int remainderX = 0, remainderY = 0;

    /**
     * Bins per tile histogram for the current run, from 2 to 2048, with 128 when 0 is passed.
     */
    private int nrOfBins;

    /**
     * Single-band 8-bit gray color model without alpha, used by createImage to build images
     * directly over a byte array.
     */
    private static final ColorModel GRAY_COLOR_MODEL =
            new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 8 }, false, false,
                    Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

    //=================================================================================================================

    public static void main(String[] args) throws Exception, IOException, UnsupportedTransferSyntaxException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {
        // Runs the demo with fixed settings; any failure from loading, filtering or writing
        // propagates out of main.
        runDemo();
        System.out.println("main done");
    }

    //=================================================================================================================

    private static void runDemo() throws IOException, Exception {

        // The constructor later rejects the loaded image unless ImageIO delivers it as
        // TYPE_BYTE_GRAY.
        String input = "Mammo16bit.tif"; // Eingangsdatei

        // Splits at the first dot only, so "Mammo16bit.tif" gives "Mammo16bit" and "tif", which
        // later form the output name "Mammo16bit_CLAHE.tif"; a name without a dot has no second
        // element and fails on arr[1].
        String[] arr = input.split("\\.", 2);

        System.out.println("lade Bild " + input);

        BufferedImage bi = ImageIO.read(new File(arr[0] + "." + arr[1]));

        System.out.println("erzeuge Ausgabebild");

        // Same size and type as the input, which the two-image constructor requires; the filter
        // writes straight into this image's raster array.
        BufferedImage biOut = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());

        // Prints two estimates: 32-pixel tiles with 2048 bins at 8 bytes per bin as the worst
        // case, and 128-pixel tiles with 128 bins at 4 bytes per bin as the average case. For a
        // 1024 x 1024 image the second gives 4 * 8 * 8 * 128 = 32768 bytes, printed as 32 KByte.
        long kBMem = estimateMemory(bi.getWidth(), bi.getHeight(), 32, 2048, false);
        System.out.println("memory usage histo table (worst case): " + (kBMem / 1024) + " KByte");
        kBMem = estimateMemory(bi.getWidth(), bi.getHeight(), 128, 128, true);
        System.out.println("memory usage histo table (avg. case): " + (kBMem / 1024) + " KByte");

        System.out.println("init Filter");

        // Both images share their backing arrays with the filter, so nothing has to be copied back
        // after filtering.
        ClaheFilter2 f = new ClaheFilter2(bi, biOut);

        long lMilliSecs = System.currentTimeMillis();
        // Tile 64, 128 bins, clip limit 3.0; the gray range comes from the image because this
        // overload passes 0 for maxGray. Per bin that allows 3.0 * 4096 / 128 = 96 pixels, three
        // times the average bin of 32.
        f.filter(64, 128, 3.0f);
        lMilliSecs = System.currentTimeMillis() - lMilliSecs;
        System.out.println("Laufzeit: " + lMilliSecs + "ms");
        // These getters report state left by the run just finished; the thread count is the one of
        // the interpolation phase, at most tileCountY + 1.
        System.out.println("Int version used: " + f.isIntVersion());
        System.out.println("BitShift used: " + f.isBitShiftUsed());
        System.out.println("#Threads used: " + f.getThreadCount());
        System.out.println("min gray: " + f.getMinGray() + " max gray: " + f.getMaxGray());
        System.out.println("tile count x: " + f.getTileCountX() + " tile count y: " + f.getTileCountY());
        System.out.println("tile size x: " + f.getTileWidth() + " tile size y: " + f.getTileHeight());

        System.out.println("speichere Bild");

        // Writes with the "tif" format name next to the input file.
        ImageIO.write(biOut, "tif", new File(arr[0] + "_CLAHE." + arr[1]));
    }

    //=================================================================================================================

    /**
     * Ob die int-Version verwendet wurde (fuer Controls)
     * 
     * @return true=intVersionDurchgelaufen
     */
    public boolean isIntVersion() {
        // Only meaningful after a filter call that did not stop early at clip limit 1.0.
        return useInt;
    }

    /**
     * DEBUG - Pruefen, ob BitShift beim Skalieren verwendet wurde (fuer Controls)
     * 
     * @return true=BitShiftDurchgelaufen
     */
    public boolean isBitShiftUsed() {
        // Set inside interpolate, so it keeps its previous value when no interpolation ran.
        return useBitShift;
    }

    /**
     * Minimaler Grauwert
     * 
     * @return int minimaler Grauwert
     */
    int getMinGray() {
        // Returns the range of the last run; before any filter call maxGray reads as -1.
        return minGray;
    }

    /**
     * Maximaler Grauwert
     * 
     * @return int maximaler Grauwert
     */
    int getMaxGray() {
        return maxGray;
    }

    /**
     * Clip-Limit des letzten Filterlaufs
     * 
     * @return Grenzwert fuer die Klippung eines Bild-Ausschnittes
     */
    float getClipLimit() {
        return clipLimit;
    }

    /**
     * Hoehe eines Tiles
     * 
     * @return height eines Histo-Tiles
     */
    public int getTileHeight() {
        return tileHeight;
    }

    /**
     * Breite eines Tiles
     * 
     * @return width eines Histo-Tiles
     */
    public int getTileWidth() {
        return tileWidth;
    }

    /**
     * Anzahl Tiles (Abschnitte) in X Richtung
     * 
     * @return Number of tiles in X
     */
    long getTileCountX() {
        // Widened to long although the field is an int.
        return tileCountX;
    }

    /**
     * Anzahl Tiles (Abschnitte) in Y Richtung
     * 
     * @return Number of tiles in Y
     */
    long getTileCountY() {
        return tileCountY;
    }

    /**
     * Anzahl an Grauwerten
     * 
     * @return Number of Bins
     */
    long getNrOfBins() {
        return nrOfBins;
    }

    /**
     * Breite des Bildes
     * 
     * @return Image width
     */
    int getWidth() {
        return width;
    }

    /**
     * Hoehe des Bildes
     * 
     * @return Image height
     */
    int getHeight() {
        return height;
    }

    /**
     * Pixel Wert vom Eingangsbild holen
     * 
     * @param pixelIndex
     *            Pixelindex innerhalb des Frames
     * @return PixelWert (0-255)
     */
    short getPixel(int pixelIndex) {
        // Reads from the selected frame and masks with 0xff, so bytes above 127 give 128 to 255
        // instead of negative values; pixelIndex counts from the frame start, not from the array
        // start.
        return (short) (inputImage[pixelIndex + frameOffset] & 0xff);
    }

    /**
     * Mit wievielen Threads soll der Filter arbeiten?
     * 
     * @return Thread count
     */
    public int getThreadCount() {
        // Reports the count after the last run's adjustments, which can differ from the value
        // passed to setThreadCount.
        return threadCount;
    }

    /**
     * Mit wievielen Threads soll der Filter arbeiten?
     */
    public void setThreadCount(int threadCount) throws Exception {
        try {
            // Values below 1 are rejected; larger values are accepted, but runInt and runLong
            // lower the count to the number of tile rows and replace it with maxThreads for
            // interpolation.
            if (threadCount < 1)
                throw new Exception("invalid thread count");
            this.threadCount = threadCount;
        }
        catch (Exception err) {
            throw err;
        }
    }

    /**
     * Faktor fuer die automatische Bestimmung der Kachelgroesse setzen
     * 
     * @param clipFactor
     *            0.0 = Standardgroesse
     */
    public void setClipFactor(double clipFactor) {
        // Read only by computeTileSize, which runs when filter receives tile size 0; a positive
        // factor divides the shorter image side.
        this.clipFactor = clipFactor;
    }

    /**
     * Division statt Bitshifting beim Skalieren erzwingen
     * 
     * @param forceDivision
     *            true=Divison zum scalieren wird verwendet
     */
    void setForceDivision(boolean forceDivision) {
        // Package-private switch checked by interpolate and interpolateLong for every sub-block.
        this.forceDivision = forceDivision;
    }

    /**
     * Verwendung von Long Werten erzwingen
     * 
     * @param forceLong
     *            true=Histogramm haelt long Werte
     */
    void setForceLong(boolean forceLong) {
        // Package-private switch read once per filter run when the histogram path is chosen.
        this.forceLong = forceLong;
    }

    //=================================================================================================================
    // Konstruktoren &
    // Klassenmethoden
    //=================================================================================================================

    /**
     * SqrtOf Maximum Wert
     * 
     * @param tileNrOfPixels
     *            Number of pixels in a histo-tile
     * @return Value calculated
     */
    public static int sqrtOfMaxQuotient(int tileNrOfPixels) {
        // Largest integer edge whose square times tileNrOfPixels stays within Integer.MAX_VALUE;
        // 16384 pixels give sqrt(131071), truncated to 362. A zero argument throws
        // ArithmeticException.
        return (int) Math.sqrt(Integer.MAX_VALUE / tileNrOfPixels);
    }

    /**
     * Wie viel Speicher wird fuer die Histogramme benoetigt?
     * 
     * @param width
     *            Bildbreite
     * @param heigth
     *            Bildhoehe
     * @param bucketWidth
     *            Breite einer Bucket-Gruppe
     * @param binCount
     *            Anzahl an Bins / Grauwerten
     * @param useInt
     *            Integer-Histogram: 4 Bytes pro Bin und Tile
     * @return Speicherbedarf in Bytes
     */
    public static long estimateMemory(int width, int heigth, int bucketWidth, int binCount, boolean useInt) {

        // Counts only full tiles at 4 bytes per bin and doubles that for long histograms; the
        // result is in bytes, and the demo divides it by 1024 for its KByte output. Example: 1000
        // x 800 with 128-pixel tiles and 128 bins gives 4 * 7 * 6 * 128 = 21504 bytes.
        long kiloBytes = (long) 4 * (width / bucketWidth) * (heigth / bucketWidth) * binCount;
        if (!useInt)
            kiloBytes *= 2;
        return kiloBytes;
    }

    //=================================================================================================================

    /**
     * Hauptkonstruktor mit Klassenvariablen-Initialisierung und Eingabebild-Input
     *
     * @param imageBytes
     *            Liste aus den Bilddaten
     * @param width
     *            Breite des Bildes
     * @param height
     *            Hoehe des Bildes
     * @exception Exception
     *                ungueltige Parameter
     */
    public ClaheFilter2(byte[] imageBytes, int width, int height) throws Exception {
        // Without an output array the chained constructors use frame offset 0 and write results
        // back into imageBytes.
        this(imageBytes, null, width, height);
    }

    /**
     * Hauptkonstruktor mit Klassenvariablen-Initialisierung und Eingabebild-Input
     *
     * @param imageBytes
     *            Liste aus den Bilddaten
     * @param width
     *            Breite des Bildes
     * @param height
     *            Hoehe des Bildes
     * @param frameOffset
     *            Startpunkt von der Liste aus gesehen
     * @exception Exception
     *                ungueltige Parameter
     */
    public ClaheFilter2(byte[] imageBytes, int width, int height, int frameOffset) throws Exception {
        // Processes the frame at frameOffset and writes the results back into imageBytes at that
        // position.
        this(imageBytes, null, width, height, frameOffset);
    }

    /**
     * Hauptkonstruktor mit Klassenvariablen-Initialisierung und Eingabebild-Input
     *
     * @param imageBytes
     *            Liste aus den Bilddaten
     * @param outputImage
     *            Gefiltertes Bild
     * @param width
     *            Breite des Bildes
     * @param height
     *            Hoehe des Bildes
     * @exception Exception
     *                ungueltige Parameter
     */
    public ClaheFilter2(byte[] imageBytes, byte[] outputImage, int width, int height) throws Exception {
        // Frame offset 0 selects the first frame of imageBytes.
        this(imageBytes, outputImage, width, height, 0);
    }

    /**
     * Hauptkonstruktor mit Klassenvariablen-Initialisierung und Eingabebild-Input
     *
     * @param imageBytes
     *            Liste aus den Bilddaten
     * @param outputImage
     *            Gefiltertes Bild
     * @param imageWidth
     *            Breite des Bildes
     * @param imageHeight
     *            Hoehe des Bildes
     * @param frameOffset
     *            Startpunkt von der Liste aus gesehen
     * @exception Exception
     *                ungueltige Parameter
     */
    public ClaheFilter2(byte[] imageBytes, byte[] outputImage, int imageWidth, int imageHeight, int frameOffset)
            throws Exception {

        try {
            this.width = imageWidth;
            this.height = imageHeight;
            this.frameOffset = frameOffset;

            if (imageBytes == null)
                throw new Exception("input array not specified");

            // A zero width or height makes frameSize 0, and the modulo below then throws
            // ArithmeticException.
            this.frameSize = imageWidth * imageHeight;
            try {
                // Requires a whole number of frames, e.g. three 100 x 100 frames need a length
                // that is a multiple of 10000; an empty array passes here because 0 % frameSize is
                // 0, and the bounds check below rejects it.
                if ((imageBytes.length % frameSize) > 0)
                    throw new Exception("input array length does not match image size");
            }
            catch (Exception err) {
                throw err;
            }

            try {
                // Offsets must fall on a frame boundary, e.g. 0, 10000 or 20000 for 10000-byte
                // frames.
                if ((frameOffset % frameSize) > 0) {
                    throw new Exception(
                            "frame offset " + frameOffset + " is not a multiple " + "of frame size " + frameSize);
                }
            }
            catch (Exception err) {
                throw err;
            }

            try {
                // The last valid offset starts the final frame: with 30000 bytes and 10000-byte
                // frames, 20000 passes and 30000 fails.
                if (frameOffset > (imageBytes.length - frameSize))
                    throw new Exception("frame offset " + frameOffset + " out of bounds.");
            }
            catch (Exception err) {
                throw err;
            }

            // Kept by reference, so in-place results land in the caller's array and later changes
            // by the caller are seen by the filter.
            this.inputImage = imageBytes;

            // Without an output array construction ends here and outputImage stays null, which
            // selects in-place output.
            if (outputImage == null)
                return;

            try {
                // The output holds one frame only, even when the input holds several.
                if (outputImage.length != frameSize)
                    throw new Exception("output array length does not match image size");
                this.outputImage = outputImage;
            }
            catch (Exception err) {
                throw err;
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    /**
     * Hauptkonstruktor mit Klassenvariablen-Initialisierung und Eingabebild-Input
     * 
     * @param imageIn
     *            Bufferedimage
     * @exception Exception
     *                ungueltige Parameter
     */
    public ClaheFilter2(BufferedImage imageIn) throws Exception {
        this(imageIn, null);
    }

    /**
     * Hauptkonstruktor mit Klassenvariablen-Initialisierung und Eingabebild-Input
     * 
     * @param imageIn
     *            Eingangsbild (liegt bereits in RAM/Grafikspeicher)
     * @param imageOut
     *            Bufferedimage
     * @exception Exception
     *                ungueltige Parameter
     */
    public ClaheFilter2(BufferedImage imageIn, BufferedImage imageOut) throws Exception {

        // A null imageIn fails here with NullPointerException before any check.
        width = imageIn.getWidth();
        height = imageIn.getHeight();

        // Only 8-bit gray images are accepted, matching getPixel, which reads one unsigned byte
        // per pixel.
        if ((imageIn.getType() != BufferedImage.TYPE_BYTE_GRAY)) {
            throw new Exception("unsupported image data format");
        }

        try {

            // Gets the raster's backing array rather than a copy, so in-place results change
            // imageIn itself.
            this.inputImage = getImageData(imageIn);

            // Bildtyp usw kann variieren.. wir brauchen nur die Array-Laenge
            // um nachher mit System.arraycopy kopieren zu koennen. Da gibt es
            // einen Fehler wenn beide Arrays nicht gleich gross sind.
            frameSize = inputImage.length;

            // Without an output image, results overwrite imageIn.
            if (imageOut == null)
                return;

            try {
                // Width, height and type must all match so both arrays can be addressed with the
                // same pixel indices.
                if (imageOut.getWidth() != imageIn.getWidth()) {
                    throw new Exception("output image size does not match input image size");
                }

                if (imageOut.getHeight() != imageIn.getHeight()) {
                    throw new Exception("output image size does not match input image size");
                }

                if (imageIn.getType() != imageOut.getType())
                    throw new Exception("output image has wrong type");
            }
            catch (Exception err) {
                throw err;
            }

            // The backing array of imageOut; filtering writes straight into that image.
            this.outputImage = getImageData(imageOut);
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================
    // Public Filter Funktionen
    //=================================================================================================================

    /**
     * Filter Funktion mit automatischer Kachelgroesse und Standard-Anzahl Bins
     * 
     * @param clipLimit
     *            Schieberegler fuer Clipping
     * @exception Exception
     *                ungueltige Parameter oder Fehler bei der Verarbeitung
     */
    public void filter(float clipLimit) throws Exception {
        // Tile size 0 and bin count 0 select chooseTileSize and the default of 128 bins.
        filter(0, clipLimit);
    }

    /**
     * Filter Funktion mit automatischer Kachelgroesse
     * 
     * @param nrOfBins
     *            Anzahl an Bins (0 = Standard)
     * @param clipLimit
     *            Schieberegler fuer Clipping
     * @exception Exception
     *                ungueltige Parameter oder Fehler bei der Verarbeitung
     */
    public void filter(int nrOfBins, float clipLimit) throws Exception {
        // Tile size 0 lets chooseTileSize pick the size from clipFactor and the image dimensions.
        filter(0, nrOfBins, clipLimit);
    }

    /**
     * Filter Funktion mit Kachelgroesse (Histo-Tiles), Anzahl Bins und Clip-Limit
     * 
     * @param tileSize
     *            Histo-Tiles Groesse (0 = automatisch)
     * @param nrOfBins
     *            Anzahl an Bins (0 = Standard)
     * @param clipLimit
     *            Schieberegler fuer Clipping
     * @exception Exception
     *                ungueltige Parameter oder Fehler bei der Verarbeitung
     */
    public void filter(int tileSize, int nrOfBins, float clipLimit) throws Exception {
        // Passing 0 as maxGray makes filter scan the frame for its actual min and max gray.
        filter((short) 0, (short) 0, tileSize, nrOfBins, clipLimit);
    }

    /**
     * Filter vom angegebenen Bild als Instanz
     * 
     * @param minGray
     *            minimaler Grauwert
     * @param maxGray
     *            maximaler Grauwert (0 = aus dem Bild ermitteln)
     * @param tileSize
     *            Bucketgroesse pro Histo-Tile (0 = automatisch)
     * @param nrOfBins
     *            Anzahl an Bins pro Tile (0 = Standard)
     * @param clipLimit
     *            Grenzwert fuer histo-Kategorie (1.0 = keine Filterung)
     * @exception Exception
     *                ungueltige Parameter oder Fehler bei der Verarbeitung
     */
    public void filter(short minGray, short maxGray, int tileSize, int nrOfBins, float clipLimit) throws Exception {

        int nrOfPixels;
        int[] tileSizeWithPermission;
        boolean intPossible;

        try {

            // Grauwertbereich
            if (maxGray == 0) {
                // Scans the frame and sets minGray and maxGray from its pixels; for frames with
                // fewer pixels than threads this also lowers threadCount.
                findMinMax();
            }
            else {
                // Explicit values are taken as given; a maxGray below the frame's brightest pixel
                // later fails in makeHistogram because grayLut has no entry for that pixel.
                this.minGray = minGray;
                this.maxGray = maxGray;
            }

            // Tile - Check auf seine Grenzen
            if (tileSize > Math.min(width, height)) {
                // Clamps to the shorter side and rounds down to even: a 300 x 201 image with tile
                // 256 ends at 200.
                tileSize = Math.min(width, height);
                try {
                    if ((tileSize % 2) > 0)
                        tileSize--;
                }
                catch (Exception err) {
                    throw err;
                }
            }

            try {
                // Below 32 only zero, meaning automatic, is allowed.
                if ((tileSize != 0) && (tileSize < 32)) {
                    throw new Exception("tileSize less than 32");
                }
            }
            catch (Exception err) {
                throw err;
            }

            try {
                // Explicit sizes must be even so the half-tile border blocks have whole widths.
                if (tileSize > 0) {
                    if ((tileSize % 2) > 0)
                        throw new Exception("tileSize is odd");
                    log.info("tile size given: " + tileSize);
                    // Checks whether int arithmetic can hold the largest interpolation sum for
                    // this tile size.
                    intPossible = canUseInt(tileSize);
                }
                else {
                    log.info("tile size 0");
                    // One-element array used as an output parameter for the chosen size.
                    tileSizeWithPermission = new int[1];
                    // chooseTileSize returns the size through the array and the int decision as
                    // its result.
                    intPossible = chooseTileSize(tileSizeWithPermission);
                    tileSize = tileSizeWithPermission[0];
                    log.info("tile size set to " + tileSize);
                }
            }
            catch (Exception err) {
                throw err;
            }

            // Anzahl Bins pruefen
            try {
                // Allowed counts are 0 for the default and 2 through 2048.
                if ((nrOfBins != 0) && (nrOfBins < 2))
                    throw new Exception("number of bins is less than 2");

                if (nrOfBins > 2048)
                    throw new Exception("number of bins is greater than 2048");
            }
            catch (Exception err) {
                throw err;
            }

            if (nrOfBins == 0)
                nrOfBins = DEFAULT_BINS;

            // Stored before the clip 1.0 shortcut, so getNrOfBins reflects this call even when no
            // equalization runs.
            this.nrOfBins = nrOfBins;

            // Clip-Limit 1.0: keine Filterung, nur Kopie ins Ausgabebild
            if (clipLimit == 1.0) {
                try {
                    // With clip limit exactly 1.0 and no output array nothing is written, so
                    // in-place callers see the input unchanged.
                    if (outputImage == null)
                        return;
                    // Copies the selected frame to the output unchanged.
                    System.arraycopy(inputImage, frameOffset, outputImage, 0, frameSize);
                }
                catch (Exception err) {
                    throw err;
                }
                // Returns without histograms or interpolation, so useInt, useBitShift and the tile
                // fields keep values from any earlier run.
                return;
            }

            this.clipLimit = clipLimit;
            this.tileWidth = tileSize;
            // Tiles are square: the height copies the width just set.
            this.tileHeight = tileWidth;
            // Example 1000 x 800 with tile 128: 7 tiles across with 104 pixels left over, 6 tiles
            // down with 32 rows left over.
            tileCountX = width / tileWidth;
            tileCountY = height / tileHeight;
            remainderX = width % tileWidth;
            remainderY = height % tileHeight;

            // Covers every gray value from 0 up to maxGray; a new table is built for each run.
            grayLut = new int[maxGray + 1];

            // Pixel count of a full tile, the basis of the per-bin clip limit.
            nrOfPixels = tileWidth * tileHeight;

            // Stufe / Level der Klippung
            if (clipLimit > 0.0) {

                // Example: clip 3.0, a 64 x 64 tile and 128 bins give (int) (3.0 * 4096 / 128) =
                // 96 pixels per bin.
                clipLimitValue = (int) (clipLimit * nrOfPixels / nrOfBins);

                // Very small limits still let each bin hold one pixel.
                if (clipLimitValue < 1)
                    clipLimitValue = 1;
            }
            else {

                // kein Clip-Limit angegeben: fester Grenzwert
                clipLimitValue = 16384;
            }

            // Grauwert -> Bin Zuordnung aufbauen
            buildLut();

            // Logs the inputs to the path decision below.
            log.info("int is possible: " + intPossible);
            log.info("long is forced: " + forceLong);
            log.info("division is forced: " + forceDivision);

            // Either forceLong or an overflow risk reported by canUseInt or chooseTileSize selects
            // the long path.
            if (forceLong || !intPossible) {

                useInt = false;
                runLong();
            }
            else {
                // Int path: histograms are ints and interpolation sums are formed in int.
                useInt = true;
                runInt();
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================
    // Private Processing Funktionen
    //=================================================================================================================

    /**
     * Ausfuehrung der Filterschleifen fuer Int-Histo-Tiles; die Berechnung wird auf mehrere Threads aufgeteilt
     * 
     * @exception Exception
     *                Fehler in einem Verarbeitungs-Thread
     */
    private void runInt() throws Exception {

        try {

            log.info("intRun()");
            // One block of nrOfBins ints per full tile, tile rows in order; each block is filled,
            // clipped and then overwritten with its mapping.
            histograms = new int[tileCountX * tileCountY * nrOfBins];

            // nicht mehr Threads als Kachelzeilen
            if (tileCountY < threadCount)
                this.threadCount = tileCountY;

            // Thread Indizes berechnen fuer Verarbeitungen von Tile-Histogram, fuer parallele Ausfuehrung
            Thread[] histoThreads = new Thread[threadCount];
            // Sized for both phases: the histogram phase uses at most tileCountY threads, the
            // interpolation phase up to maxThreads, and both index this array by thread number.
            boolean[] threadsFailed = new boolean[Math.max(threadCount, this.maxThreads)];

            // Splits tile rows evenly and gives the remainder to the last thread; 6 tile rows on 4
            // threads give one row each to threads 0 to 2 and rows 3 to 5 to thread 3.
            int workThreshold = tileCountY / threadCount;
            int threadCountRest = tileCountY % threadCount;
            final int innerNrOfBins = this.nrOfBins;

            //
            // Loop zum generieren aller Threads
            // histogram rechnen
            for (int threadIndex = 0; threadIndex < threadCount; threadIndex++) {

                // Pixel index, relative to the frame, of the first tile row this thread handles.
                final int innerImageIndex = threadIndex * (workThreshold * tileHeight * width);
                final int innerYStart = threadIndex * (workThreshold);

                final int innerYStop;

                // letzter Thread -> Rest der Kachelzeilen
                if (threadIndex == (threadCount - 1))
                    innerYStop = innerYStart + workThreshold + threadCountRest;
                else
                    innerYStop = innerYStart + workThreshold;

                final int innerThreadIndex = threadIndex;
                final int innerClipLimitValue = clipLimitValue;
                // Pixel count of a full tile, the denominator when cumulative counts are mapped to
                // gray values.
                final int innerTileNrOfPixels = tileWidth * tileHeight;

                // Each thread writes only the histogram blocks of its own tile rows, so the
                // threads work on disjoint parts of the shared array.
                histoThreads[threadIndex] = new Thread() {

                    public void run() {

                        int m = -1, ii = -1, imageIndex;

                        // Reset so the join loop sees only this thread's outcome.
                        threadsFailed[innerThreadIndex] = false;

                        try {

                            imageIndex = innerImageIndex;

                            // Tile rows from innerYStart up to but not including innerYStop.
                            for (ii = innerYStart; ii < innerYStop; ii++) {

                                // Only full tiles get a histogram; the remainder strip on the
                                // right is skipped.
                                for (m = 0; m < tileCountX; m++) {

                                    // Startindex des Histogramms dieser Kachel
                                    int histoIndex = (ii * tileCountX + m) * innerNrOfBins;

                                    // Histogramm der Kachel aufbauen
                                    makeHistogram(imageIndex, histoIndex, innerNrOfBins, tileWidth, tileHeight);

                                    // Histogramm am Clip-Limit beschneiden
                                    clipHistogram(histoIndex, innerNrOfBins, innerClipLimitValue);

                                    // Kumuliertes Histogramm auf den Grauwertbereich abbilden
                                    mapHistogram(histoIndex, innerNrOfBins, innerTileNrOfPixels);

                                    // Naechste Spalte verarbeiten
                                    imageIndex += tileWidth;
                                }

                                // Restpixel am rechten Rand ueberspringen
                                if (remainderX > 0)
                                    imageIndex += remainderX;

                                // Auf die naechste Kachelzeile springen
                                imageIndex += ((tileHeight - 1) * width);
                            }
                        }
                        catch (Exception err) {
                            // Reports the tile row and column that failed; the other threads keep
                            // running and the failure surfaces after all are joined.
                            String errMsg =
                                    "CLAHE filter int histo processing " + "failed. tile line " + ii + " " + "col " + m;
                            log.error(errMsg + " " + err.toString(), err);
                            threadsFailed[innerThreadIndex] = true;
                        }
                        return;
                    }
                };
                // Started at once, so earlier histogram threads run while later ones are still
                // being created.
                histoThreads[threadIndex].start();
            }

            // Set when any thread flagged a failure.
            boolean isNullException = false;
            //
            // Warte auf normales Beenden aller Threads
            for (int i = 0; i < histoThreads.length; i++) {
                try {
                    if (histoThreads[i] != null) {
                        // All histogram threads must finish before interpolation, because each
                        // sub-block reads up to four tiles computed by different threads.
                        histoThreads[i].join();
                        // Flags are read only after join, which makes each thread's final write
                        // visible here.
                        if (threadsFailed[i])
                            isNullException = true;
                    }
                }
                catch (InterruptedException err) {
                    // Restores the interrupt flag before turning the interruption into an
                    // Exception for the caller.
                    Thread.currentThread().interrupt();
                    throw new Exception("CLAHE filter processing interrupted", err);
                }
            }

            // A flagged thread aborts the run before interpolation, so the target image is not yet
            // modified.
            if (isNullException)
                throw new Exception("CLAHE filter processing failed in thread");

            // Ziel: Ausgabebild, falls vorhanden, sonst Eingabebild
            byte[] image;
            int frameOffs;
            // With an output array pixels are written there from index 0; otherwise they go back
            // into the input frame, where each pixel is read before it is overwritten and each
            // sub-block touches only its own pixels.
            if (outputImage != null) {
                image = outputImage;
                frameOffs = 0;
            }
            else {
                image = inputImage;
                frameOffs = frameOffset;
            }

            final byte[] innerWriteImage = image;
            final int innerFrameOffset = frameOffs;

            // Threads intialisieren, Werte interpolieren
            threadCount = maxThreads;
            // There are tileCountY + 1 rows of sub-blocks: a half-height top row, tileCountY - 1
            // full rows between tile centres, and a bottom row of half a tile plus remainderY.
            if (tileCountY + 1 < threadCount)
                threadCount = tileCountY + 1;

            // A fresh thread array for the second phase; threadsFailed is reused and already
            // covers maxThreads entries.
            histoThreads = new Thread[threadCount];

            // Same even split as before, now over sub-block rows, with the remainder going to the
            // last thread.
            workThreshold = (tileCountY + 1) / threadCount;
            threadCountRest = (tileCountY + 1) % threadCount;

            // Verzweigung fuer Thread - Erzeugung
            for (int threadIndex = 0; threadIndex < threadCount; threadIndex++) {

                // Start Index fuer Threads Berechnung
                final int imageIndex =
                        (threadIndex == 0) ? 0 : threadIndex * (workThreshold * tileHeight * width) - width
                                * (tileHeight >> 1);

                // Anzahl an Zeilen: j Start
                final int innerYStart = threadIndex * workThreshold;
                // Inclusive bound here, unlike the histogram phase, hence the - 1 below.
                final int innerYStop;

                // letzte Berechnung? -> Hinzufuegen des Restes an Zeilen
                if (threadIndex == (threadCount - 1))
                    innerYStop = innerYStart + workThreshold + threadCountRest - 1;
                else
                    innerYStop = innerYStart + workThreshold - 1;

                // Speichere Variable, um sie an den Thread zu reichen
                final int innerThreadIndex = threadIndex;

                //
                histoThreads[threadIndex] = new Thread() {

                    // Each thread writes a disjoint band of image rows and only reads the finished
                    // histograms.
                    public void run() {
                        try {
                            int di, dj, tii;
                            int j;
                            int i;
                            int u, b, left, right, ul, ur, ll, lr;

                            // Start pixel of sub-block row j: 0 for j = 0, otherwise j *
                            // tileHeight - tileHeight / 2 image rows down; with tile 64, row 3
                            // starts at y = 160.
                            tii = imageIndex;
                            di = 0;
                            dj = 0;
                            // Reset so the join loop reports only failures of this phase.
                            threadsFailed[innerThreadIndex] = false;

                            // id Berechnung / Start Y
                            for (j = innerYStart; j <= innerYStop; j++) {

                                // Vertikale Zuordnung: obere Randzeile
                                if (j == 0) {

                                    // Top border row: half a tile high and reading only tile row
                                    // 0, so no vertical blending happens.
                                    dj = tileHeight >> 1;
                                    b = 0;
                                    u = 0;
                                }
                                else {
                                    // untere Randzeile
                                    if (j == tileCountY) {

                                        // Bottom border row: half a tile plus the leftover rows,
                                        // reading only the last tile row.
                                        dj = (tileHeight >> 1) + remainderY;
                                        u = tileCountY - 1;
                                        b = u;
                                    }
                                    else {

                                        // Regulaere Bedingung
                                        dj = tileHeight;
                                        // Inner row: blends the tile row above (u) with the one
                                        // below (b).
                                        u = j - 1;
                                        b = u + 1;
                                    }
                                }

                                // Id fuer Berechnung / Start X
                                for (i = 0; i <= tileCountX; i++) {

                                    // Horizontale Zuordnung: linker Rand
                                    if (i == 0) {
                                        // Left border column: half a tile wide and reading only
                                        // tile column 0.
                                        di = tileWidth >> 1;
                                        left = 0;
                                        right = 0;
                                    }
                                    else {

                                        // Horizontale Zuordnung: rechter Rand
                                        if (i == tileCountX) {
                                            // Right border column: half a tile plus the leftover
                                            // columns, reading only the last tile column. The
                                            // widths of one sub-block row add up to the image
                                            // width, e.g. 64 + 6 * 128 + 64 + 104 = 1000.
                                            di = (tileWidth >> 1) + remainderX;
                                            left = tileCountX - 1;
                                            right = left;
                                        }
                                        else {

                                            // Regulaere Bedingung
                                            di = tileWidth;
                                            // Inner column: blends the tile columns to the left
                                            // and right of the block.
                                            left = i - 1;
                                            right = left + 1;
                                        }
                                    }

                                    // Startindizes der vier benachbarten Kachel-Histogramme
                                    ul = (u * tileCountX + left) * innerNrOfBins;
                                    // Histogram blocks of the four surrounding tiles; on borders
                                    // the pairs coincide, reducing the blend to one or two tiles.
                                    ur = (u * tileCountX + right) * innerNrOfBins;
                                    ll = (b * tileCountX + left) * innerNrOfBins;
                                    lr = (b * tileCountX + right) * innerNrOfBins;

                                    // Interpolation des Teilblocks
                                    try {
                                        // interpolate advances its own copy of the start index, so
                                        // tii is moved forward separately here.
                                        interpolate(innerWriteImage, innerFrameOffset, tii, ul, ur, ll, lr, di, dj);
                                    }
                                    catch (Exception err) {
                                        // A failing sub-block is reported and the thread goes on
                                        // with the next one; the run fails only after all threads
                                        // are joined.
                                        err.printStackTrace();
                                        threadsFailed[innerThreadIndex] = true;
                                    }

                                    // Moves to the next sub-block on the same image row.
                                    tii += di;
                                }

                                // After a full row of sub-blocks tii has advanced by exactly one
                                // image row; dj - 1 more rows reach the start of the next
                                // sub-block row.
                                tii += ((dj - 1) * width);
                            }
                        }
                        catch (Exception err) {

                            throw err;
                        }
                    }
                };

                // Sobald der Thread gerade enstanden ist -> sofort starten
                histoThreads[threadIndex].start();
            }

            // Reused for the interpolation threads.
            isNullException = false;

            // Warte auf ordentliches Beenden
            for (int i = 0; i < histoThreads.length; i++) {
                try {
                    if (histoThreads[i] != null) {
                        // Waits for every interpolation thread before the result is reported.
                        histoThreads[i].join();

                        if (threadsFailed[i])
                            isNullException = true;
                    }
                }
                catch (InterruptedException err) {
                    Thread.currentThread().interrupt();
                    throw new Exception("CLAHE filter processing interrupted", err);
                }
            }

            // A flagged sub-block fails the whole run, even though other sub-blocks have already
            // been written.
            if (isNullException)
                throw new Exception("CLAHE filter processing failed in thread");
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Ausfuehrung der Filterschleifen fuer Long-Histo-Tiles; die Berechnung wird auf mehrere Threads aufgeteilt
     * 
     * @exception Exception
     *                Fehler in einem Verarbeitungs-Thread
     */
    private void runLong() throws Exception {

        try {

            log.info("longRun()");
            // Same layout as in runInt but with long entries, so counts and interpolation sums
            // cannot overflow an int; it takes twice the memory, as estimateMemory reckons.
            longHistograms = new long[tileCountX * tileCountY * nrOfBins];

            // nicht mehr Threads als Kachelzeilen
            if (tileCountY < threadCount)
                this.threadCount = tileCountY;

            // Thread Indizes berechnen fuer Verarbeitungen von Tile-Histogram, fuer parallele Ausfuehrung
            Thread[] histoThreads = new Thread[threadCount];
            // Sized for both phases, as in runInt.
            boolean[] threadsFailed = new boolean[Math.max(threadCount, this.maxThreads)];
            int workThreshold = tileCountY / threadCount;
            int threadCountRest = tileCountY % threadCount;
            final int innerNrOfBins = this.nrOfBins;

            //
            // Loop zum generieren aller Threads
            // histogram rechnen
            for (int threadIndex = 0; threadIndex < threadCount; threadIndex++) {

                // First pixel of this thread's first tile row, computed as in runInt.
                final int imageIndex = threadIndex * (workThreshold * tileHeight * width);
                final int innerYStart = threadIndex * (workThreshold);

                final int innerYStop;

                // letzter Thread -> Rest der Kachelzeilen
                if (threadIndex == (threadCount - 1))
                    innerYStop = innerYStart + workThreshold + threadCountRest;
                else
                    innerYStop = innerYStart + workThreshold;

                final int innerImageIndex = imageIndex;
                final int innerThreadIndex = threadIndex;
                final int innerClipLimitValue = clipLimitValue;
                final int innerTileNrOfPixels = tileWidth * tileHeight;

                // Builds, clips and maps long histograms for this thread's tile rows only.
                histoThreads[threadIndex] = new Thread() {

                    public void run() {

                        int m = -1, ii = -1, imageIndex;

                        threadsFailed[innerThreadIndex] = false;

                        try {

                            imageIndex = innerImageIndex;

                            for (ii = innerYStart; ii < innerYStop; ii++) {

                                for (m = 0; m < tileCountX; m++) {

                                    // Startindex des Histogramms dieser Kachel
                                    int histoIndex = (ii * tileCountX + m) * innerNrOfBins;

                                    // Histogramm der Kachel aufbauen
                                    makeLongHistogram(imageIndex, histoIndex, innerNrOfBins, tileWidth, tileHeight);

                                    // Histogramm am Clip-Limit beschneiden
                                    clipLongHistogram(histoIndex, innerNrOfBins, innerClipLimitValue);

                                    // Kumuliertes Histogramm auf den Grauwertbereich abbilden
                                    mapLongHistogram(histoIndex, innerNrOfBins, innerTileNrOfPixels);

                                    // Naechste Spalte verarbeiten
                                    imageIndex += tileWidth;
                                }

                                // Restpixel am rechten Rand ueberspringen
                                if (remainderX > 0)
                                    imageIndex += remainderX;

                                // Auf die naechste Kachelzeile springen
                                imageIndex += ((tileHeight - 1) * width);
                            }
                        }
                        catch (Exception err) {
                            // Logged with the failing tile row and column; the flag is checked
                            // after all threads have joined.
                            String errMsg =
                                    "CLAHE filter long histo processing " + "failed. tile line " + ii + " " + "col "
                                            + m;
                            log.error(errMsg + " " + err.toString(), err);
                            threadsFailed[innerThreadIndex] = true;
                        }
                    }
                };
                histoThreads[threadIndex].start();
            }

            boolean isNullException = false;
            //
            // Warte auf normales Beenden aller Threads
            for (int i = 0; i < histoThreads.length; i++) {
                try {
                    if (histoThreads[i] != null) {
                        histoThreads[i].join();
                        if (threadsFailed[i])
                            isNullException = true;
                    }
                }
                catch (InterruptedException err) {
                    Thread.currentThread().interrupt();
                    throw new Exception("CLAHE filter processing interrupted", err);
                }
            }

            // A histogram failure ends the run before any pixel is written.
            if (isNullException)
                throw new Exception("CLAHE filter processing failed in thread");

            // Ziel: Ausgabebild, falls vorhanden, sonst Eingabebild
            byte[] image;
            int frameOffs;
            // Writes into the output array from index 0, or in place into the input frame.
            if (outputImage != null) {
                image = outputImage;
                frameOffs = 0;
            }
            else {
                image = inputImage;
                frameOffs = frameOffset;
            }

            final byte[] innerWriteImage = image;
            final int innerFrameOffset = frameOffs;

            // Threads intialisieren, Werte interpolieren
            threadCount = maxThreads;
            // Interpolation can use more threads than the histogram phase, up to maxThreads but no
            // more than the tileCountY + 1 sub-block rows.
            if (tileCountY + 1 < threadCount)
                threadCount = tileCountY + 1;

            histoThreads = new Thread[threadCount];

            workThreshold = (tileCountY + 1) / threadCount;
            threadCountRest = (tileCountY + 1) % threadCount;

            // Verzweigung fuer Thread - Erzeugung
            for (int threadIndex = 0; threadIndex < threadCount; threadIndex++) {

                // Start Index fuer Threads Berechnung
                final int imageIndex =
                        (threadIndex == 0) ? 0 : threadIndex * (workThreshold * tileHeight * width) - width
                                * (tileHeight >> 1);

                // Anzahl an Zeilen: j Start
                final int innerYStart = threadIndex * workThreshold;
                final int innerYStop;

                // letzte Berechnung? -> Hinzufuegen des Restes an Zeilen
                if (threadIndex == (threadCount - 1))
                    innerYStop = innerYStart + workThreshold + threadCountRest - 1;
                else
                    innerYStop = innerYStart + workThreshold - 1;

                // Speichere Variable, um sie an den Thread zu reichen
                final int innerThreadIndex = threadIndex;

                // Same sub-block walk as in runInt, with interpolateLong reading the long
                // histograms.
                histoThreads[threadIndex] = new Thread() {

                    public void run() {

                        try {

                            int di, dj, tii;
                            int j;
                            int i;
                            int u, b, left, right, ul, ur, ll, lr;

                            tii = imageIndex;
                            di = 0;
                            dj = 0;
                            threadsFailed[innerThreadIndex] = false;

                            // id Berechnung / Start Y
                            for (j = innerYStart; j <= innerYStop; j++) {

                                // Vertikale Zuordnung: obere Randzeile
                                if (j == 0) {

                                    // Top border row of half a tile, reading tile row 0 only.
                                    dj = tileHeight >> 1;
                                    b = 0;
                                    u = 0;
                                }
                                else {
                                    // untere Randzeile
                                    if (j == tileCountY) {

                                        // Bottom border row including the leftover rows, reading
                                        // the last tile row only.
                                        dj = (tileHeight >> 1) + remainderY;
                                        u = tileCountY - 1;
                                        b = u;
                                    }
                                    else {

                                        // Regulaere Bedingung
                                        dj = tileHeight;
                                        u = j - 1;
                                        b = u + 1;
                                    }
                                }

                                // Id fuer Berechnung / Start X
                                for (i = 0; i <= tileCountX; i++) {

                                    // Horizontale Zuordnung: linker Rand
                                    if (i == 0) {
                                        di = tileWidth >> 1;
                                        left = 0;
                                        right = 0;
                                    }
                                    else {

                                        // Horizontale Zuordnung: rechter Rand
                                        if (i == tileCountX) {
                                            // Right border column including the leftover columns,
                                            // reading the last tile column only.
                                            di = (tileWidth >> 1) + remainderX;
                                            left = tileCountX - 1;
                                            right = left;
                                        }
                                        else {

                                            // Regulaere Bedingung
                                            di = tileWidth;
                                            left = i - 1;
                                            right = left + 1;
                                        }
                                    }

                                    // Startindizes der vier benachbarten Kachel-Histogramme
                                    ul = (u * tileCountX + left) * innerNrOfBins;
                                    ur = (u * tileCountX + right) * innerNrOfBins;
                                    ll = (b * tileCountX + left) * innerNrOfBins;
                                    lr = (b * tileCountX + right) * innerNrOfBins;

                                    // Interpolation des Teilblocks
                                    try {
                                        // Sums are formed in long, so large blocks or a high
                                        // maxGray cannot overflow.
                                        interpolateLong(innerWriteImage, innerFrameOffset, tii, ul, ur, ll, lr, di, dj);
                                    }
                                    catch (Exception err) {
                                        err.printStackTrace();
                                        threadsFailed[innerThreadIndex] = true;
                                    }

                                    tii += di;
                                }

                                // Advances to the next sub-block row, as in runInt.
                                tii += ((dj - 1) * width);
                            }
                        }
                        catch (Exception err) {

                            throw err;
                        }

                    }
                };

                // Sobald der Thread gerade enstanden ist -> sofort starten
                histoThreads[threadIndex].start();
            }

            isNullException = false;

            // Warte auf ordentliches Beenden
            for (int i = 0; i < histoThreads.length; i++) {
                try {
                    if (histoThreads[i] != null) {
                        histoThreads[i].join();

                        if (threadsFailed[i])
                            isNullException = true;
                    }
                }
                catch (InterruptedException err) {
                    Thread.currentThread().interrupt();
                    throw new Exception("CLAHE filter processing interrupted", err);
                }
            }

            // Reports a flagged sub-block after all threads have finished.
            if (isNullException)
                throw new Exception("CLAHE filter processing failed in thread");
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Aufbau der Grauwert-LUT (Grauwert -> Bin)
     */
    private void buildLut() {

        try {

            int j, binSize;

            // Anzahl Grauwerte pro Bin
            binSize = 1 + (int) (((float) (maxGray - minGray) / (float) nrOfBins));
            // Width of one bin in gray values, rounded so that the largest gray lands below
            // nrOfBins. Example: minGray 10, maxGray 250 and 128 bins give 1 + (int) 1.875 = 2,
            // and gray 250 maps to bin 120.
            try {
                for (j = minGray; j <= maxGray; j++) {
                    // Only minGray to maxGray is filled; entries below minGray keep the default 0.
                    grayLut[j] = (j - minGray) / binSize;
                }
            }
            catch (ArrayIndexOutOfBoundsException err) {
                throw err;
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Generierung von Integer-Histogrammen
     * 
     * @param pixelIndex
     *            Index des ersten Pixels der Kachel im Bild
     * @param histoIndex
     *            Start-Index des Histogramms der Kachel
     * @param nrOfBins
     *            Anzahl an Bins
     * @param histoWidthCount
     *            Anzahl an Pixeln in X
     * @param histogHeightCount
     *            Anzahl an Pixeln in Y
     */
    private void makeHistogram(int pixelIndex, int histoIndex, int nrOfBins, int histoWidthCount, int histogHeightCount)
            throws Exception {

        try {

            int i = 0, n;

            try {
                // Histogram-Kategorie auf NULL setzen
                for (i = 0; i < nrOfBins; i++)
                    histograms[histoIndex + i] = 0;
            }
            catch (ArrayIndexOutOfBoundsException err) {
                String errMsg =
                        "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + i + "]" + " "
                                + err.toString();
                log.debug(errMsg, err);
                throw new Exception("makeHistogram failed", err);
            }

            // Walks the tile row by row starting at its top-left pixel.
            for (n = 0; n < histogHeightCount; n++) {

                for (i = 0; i < histoWidthCount; i++) {

                    int pixelGrayScaleValue = 0;
                    int mappedGrayScaleValue = 0;

                    // pixelIndex is frame-relative; getPixel adds frameOffset.
                    pixelGrayScaleValue = getPixel(pixelIndex++);

                    try {
                        // Converts the gray value to its bin; a gray value above maxGray has no
                        // LUT entry and ends in the exception below.
                        mappedGrayScaleValue = grayLut[pixelGrayScaleValue];
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        String errMsg =
                                "gray value LUT mapping index error:" + " pixelGrayValue [" + pixelGrayScaleValue
                                        + "]" + " " + err.toString();
                        log.debug(errMsg, err);
                        throw new Exception("makeHistogram failed", err);
                    }

                    // histoIndex ist der Startindex
                    // histograms[histoIndex+p]: 1-dimensionales Feld
                    try {
                        // A bin can hold at most the tile's pixel count, e.g. 16384 for a 128 x
                        // 128 tile.
                        histograms[histoIndex + mappedGrayScaleValue] += 1;
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        String errMsg =
                                "histo mapping index error:" + " histoIndex [" + histoIndex + "], mappedGrayValue ["
                                        + mappedGrayScaleValue + "]" + " " + err.toString();
                        log.debug(errMsg, err);
                        throw new Exception("makeHistogram failed", err);
                    }
                }
                // Skips the image pixels outside the tile to reach the start of its next row.
                pixelIndex += width - histoWidthCount;
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    /**
     * Long version of makeHistogram with identical indexing; it zeroes and fills the tile's block
     * in longHistograms.
     */
    private void makeLongHistogram(int pixelIndex, int histoIndex, int nrOfBins, int histogWidth, int histoHeight)
            throws Exception {

        try {

            int i = 0, n;

            try {
                // Histogram-Kategorie auf NULL setzen
                for (i = 0; i < nrOfBins; i++)
                    longHistograms[histoIndex + i] = 0;
            }
            catch (ArrayIndexOutOfBoundsException err) {
                String errMsg =
                        "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + i + "]" + " "
                                + err.toString();
                log.debug(errMsg, err);
                throw new Exception("makeHistogram failed", err);
            }

            for (n = 0; n < histoHeight; n++) {

                for (i = 0; i < histogWidth; i++) {

                    int pixelGrayValue = 0;
                    int mappedGrayValue = 0;

                    // Frame-relative read through getPixel, as in makeHistogram.
                    pixelGrayValue = getPixel(pixelIndex++);

                    try {
                        mappedGrayValue = grayLut[pixelGrayValue];
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        String errMsg =
                                "gray value LUT mapping index error:" + " pixelGrayValue [" + pixelGrayValue + "]"
                                        + " " + err.toString();
                        log.debug(errMsg, err);
                        throw new Exception("makeHistogram failed", err);
                    }

                    // histoIndex ist der Startindex
                    // longHistograms[histoIndex+p]: 1-dimensionales Feld
                    try {
                        // Same bin count as the int version, stored as long.
                        longHistograms[histoIndex + mappedGrayValue] += 1;
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        String errMsg =
                                "histo mapping index error:" + " histoIndex [" + histoIndex + "], mappedGrayValue ["
                                        + mappedGrayValue + "]" + " " + err.toString();
                        log.debug(errMsg, err);
                        throw new Exception("makeHistogram failed", err);
                    }
                }
                // Moves to the start of the tile's next row.
                pixelIndex += width - histogWidth;
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Beschneidet das Histogramm am Clip-Limit und verteilt den Ueberschuss auf alle Bins
     * 
     * @param histoIndex
     *            Start-Index des Histogramms der Kachel
     * @param histoWidthCount
     *            Anzahl an Bins
     * @param histoClipRate
     *            Clip-Limit pro Bin
     */
    private void clipHistogram(int histoIndex, long histoWidthCount, int histoClipRate) throws Exception {

        try {

            // The per-bin cap, widened to long so the excess sums are formed in long arithmetic.
            final long actClipCount = histoClipRate;

            long clipAnz = 0;
            int j = 0;
            long stepSize = 0;
            try {
                // Ueberschuss ueber dem Clip-Limit zaehlen
                for (j = 0; j < histoWidthCount; j++) {

                    try {
                        // Totals the excess over the cap across all bins; 4 bins with cap 10 and
                        // counts 20, 5, 9, 2 give an excess of 10.
                        final long excess = histograms[(histoIndex + j)] - actClipCount;
                        if (excess > 0)
                            clipAnz += excess;
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        throw err;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException err) {
                String errMsg =
                        "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + j + "]" + " "
                                + err.toString();
                log.debug(errMsg, err);
                throw new Exception("clipHistogram failed", err);
            }

            // Anteil des Ueberschusses pro Bin
            final long redistBatch = clipAnz / histoWidthCount;

            // Bins oberhalb dieser Grenze werden nur bis zum Clip-Limit aufgefuellt
            final long clipBoundary = actClipCount - redistBatch;

            // Bins begrenzen und Ueberschuss gleichmaessig verteilen
            try {
                for (j = 0; j < histoWidthCount; j++) {
                    try {
                        // Bins over the cap are cut to it; their excess is already in clipAnz.
                        // Continuing the example, the share is 10 / 4 = 2 and clipBoundary is 8:
                        // bin 0 becomes 10, bin 1 takes 2 to 7, bin 2 takes only 1 to reach 10,
                        // bin 3 takes 2 to 4, leaving 5 to place.
                        if (histograms[histoIndex + j] > actClipCount) {
                            histograms[histoIndex + j] = (int) actClipCount;
                        }
                        else {
                            if (histograms[histoIndex + j] > clipBoundary) {
                                // Fills this bin only up to the cap and takes less than a full
                                // share from the excess.
                                clipAnz -= actClipCount - histograms[histoIndex + j];
                                histograms[histoIndex + j] = (int) actClipCount;
                            }
                            else {
                                // A full share fits under the cap here.
                                clipAnz -= redistBatch;
                                histograms[histoIndex + j] += redistBatch;
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        throw err;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException err) {
                String errMsg =
                        "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + j + "]" + " "
                                + err.toString();
                log.debug(errMsg, err);
                throw new Exception("clipHistogram failed", err);
            }

            // Holds clipAnz at the start of each pass; a pass that places nothing ends the loop,
            // e.g. when every bin already sits at the cap.
            long minRestAnz = 0;

            // Restlichen Ueberschuss verteilen, solange sich noch etwas aendert
            while ((clipAnz > 0) && (minRestAnz != clipAnz)) {
                // End index of this tile's block; j below runs over absolute indices in
                // histograms.
                final int endePos = histoIndex + (int) histoWidthCount;

                // Anfang
                int posi = histoIndex;
                minRestAnz = clipAnz;

                try {
                    while ((clipAnz > 0) && (posi < endePos)) {
                        // Spreads the rest over the block with step bins / rest. In the example,
                        // step 1 raises bins 1 and 3 to 8 and 5, the next sweep to 9 and 6, then
                        // step 4 raises bin 3 to 7, ending at 10, 9, 10, 7, which again totals the
                        // original 36.
                        stepSize = histoWidthCount / clipAnz;
                        if (stepSize < 1)
                            stepSize = 1;

                        for (j = posi; j < endePos && clipAnz > 0; j += stepSize) {
                            // Nur Bins unterhalb des Clip-Limits erhoehen
                            try {
                                // Bins already at the cap are passed over, so no bin ends above
                                // clipLimitValue.
                                if (histograms[j] < actClipCount) {
                                    histograms[j]++;
                                    clipAnz--;
                                }
                            }
                            catch (ArrayIndexOutOfBoundsException err) {
                                String errMsg =
                                        "histo mapping index error:" + " histoIndex [" + j + "]" + " " + err.toString();
                                log.debug(errMsg, err);
                                throw new Exception("clipHistogram failed", err);
                            }
                        }
                        // Each inner sweep starts one bin further right, so a small rest does not
                        // always land on the first bins.
                        posi++;
                    }
                }
                catch (ArrayIndexOutOfBoundsException err) {
                    throw err;
                }
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    /**
     * Long version of clipHistogram on longHistograms; the steps and results match the int
     * version.
     */
    private void clipLongHistogram(int histoIndex, long histoWidthCount, int histogClipRate) throws Exception {

        try {

            final long actClipCount = histogClipRate;

            long clipAnz = 0;
            long j = 0, stepSize = 0;
            try {
                // Ueberschuss ueber dem Clip-Limit zaehlen
                for (j = 0; j < histoWidthCount; j++) {

                    try {
                        // Excess of this bin over the cap, summed in long.
                        final long excess = longHistograms[(histoIndex + (int) j)] - actClipCount;
                        if (excess > 0)
                            clipAnz += excess;
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        throw err;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException err) {
                String errMsg =
                        "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + j + "]" + " "
                                + err.toString();
                log.debug(errMsg, err);
                throw new Exception("clipHistogram failed", err);
            }

            // Anteil des Ueberschusses pro Bin
            final long redistBatch = clipAnz / histoWidthCount;

            // Bins oberhalb dieser Grenze werden nur bis zum Clip-Limit aufgefuellt
            final long clipBoundary = actClipCount - redistBatch;

            // Bins begrenzen und Ueberschuss gleichmaessig verteilen
            try {
                for (j = 0; j < histoWidthCount; j++) {
                    try {
                        // Same capping and share distribution as the int version.
                        if (longHistograms[histoIndex + (int) j] > actClipCount) {
                            longHistograms[histoIndex + (int) j] = actClipCount;
                        }
                        else {
                            if (longHistograms[histoIndex + (int) j] > clipBoundary) {
                                clipAnz -= actClipCount - longHistograms[histoIndex + (int) j];
                                longHistograms[histoIndex + (int) j] = actClipCount;
                            }
                            else {
                                clipAnz -= redistBatch;
                                longHistograms[histoIndex + (int) j] += redistBatch;
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        throw err;
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException err) {
                String errMsg =
                        "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + j + "]" + " "
                                + err.toString();
                log.debug(errMsg, err);
                throw new Exception("clipHistogram failed", err);
            }

            // Stops the rest distribution once a pass places nothing.
            long minRestAnz = 0;

            // Restlichen Ueberschuss verteilen, solange sich noch etwas aendert
            while ((clipAnz > 0) && (minRestAnz != clipAnz)) {
                final int endePos = histoIndex + (int) histoWidthCount;

                // Anfang
                int posi = histoIndex;
                minRestAnz = clipAnz;

                try {
                    while ((clipAnz > 0) && (posi < endePos)) {
                        stepSize = histoWidthCount / clipAnz;
                        if (stepSize < 1)
                            stepSize = 1;

                        for (j = posi; j < endePos && clipAnz > 0; j += stepSize) {
                            // Nur Bins unterhalb des Clip-Limits erhoehen
                            try {
                                // j already holds an absolute index into longHistograms, as in the
                                // int version.
                                if (longHistograms[(int) j] < actClipCount) {
                                    longHistograms[(int) j]++;
                                    clipAnz--;
                                }
                            }
                            catch (ArrayIndexOutOfBoundsException err) {
                                String errMsg =
                                        "histo mapping index error:" + " histoIndex [" + j + "]" + " " + err.toString();
                                log.debug(errMsg, err);
                                throw new Exception("clipHistogram failed", err);
                            }
                        }
                        posi++;
                    }
                }
                catch (ArrayIndexOutOfBoundsException err) {
                    throw err;
                }
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Kumuliertes Histogramm auf den Grauwertbereich [minGray, maxGray] abbilden
     * 
     * @param histoIndex
     *            Index passend zum Histogram-Tile
     * @param histoWidthCount
     *            Anzahl an Bins
     * @param nrOfPixels
     *            Anzahl an Pixeln im Histogram
     */
    private void mapHistogram(int histoIndex, long histoWidthCount, long nrOfPixels) throws Exception {

        int i = 0;
        long sum = 0;

        // Scale from cumulative pixel count to gray range; minGray 0, maxGray 255 and a 4096-pixel
        // tile give about 0.0623, so a running sum of 2048 maps to gray 127.
        final float scale = (maxGray - minGray) / (float) nrOfPixels;

        try {
            for (i = 0; i < histoWidthCount; i++) {

                // Kumulierte Summe
                sum += histograms[(histoIndex + i)];

                try {
                    // Replaces the count in place with the mapped gray; the running sum already
                    // holds the counts consumed, so overwriting does not disturb later bins.
                    histograms[(histoIndex + i)] = (int) (minGray + sum * scale);

                    // Keeps mapped values within maxGray, the bound canUseInt relies on for its
                    // overflow check.
                    if (histograms[(histoIndex + i)] > maxGray)
                        histograms[(histoIndex + i)] = maxGray;
                }
                catch (ArrayIndexOutOfBoundsException err) {
                    throw err;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException err) {
            String errMsg =
                    "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + i + "]" + " "
                            + err.toString();
            log.debug(errMsg, err);
            throw new Exception("mapHistogram failed", err);
        }
    }

    /**
     * Long version of mapHistogram; mapped values are stored as longs in longHistograms.
     */
    private void mapLongHistogram(int histoIndex, long histoWidthCount, long nrOfPixels) throws Exception {

        int i = 0;
        long sum = 0;

        // Same scale as in mapHistogram.
        final float scale = (float) (maxGray - minGray) / (float) nrOfPixels;

        try {
            for (i = 0; i < histoWidthCount; i++) {

                // Kumulierte Summe
                sum += longHistograms[(histoIndex + i)];

                try {
                    // Mapped gray for this bin, stored in place of its count.
                    longHistograms[(histoIndex + i)] = (long) (minGray + sum * scale);

                    if (longHistograms[(histoIndex + i)] > maxGray)
                        longHistograms[(histoIndex + i)] = maxGray;
                }
                catch (ArrayIndexOutOfBoundsException err) {
                    throw err;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException err) {
            String errMsg =
                    "histo mapping index error:" + " histoIndex [" + histoIndex + "], i [" + i + "]" + " "
                            + err.toString();
            log.debug(errMsg, err);
            throw new Exception("mapHistogram failed", err);
        }
    }

    //=================================================================================================================

    /**
     * Bilineare Interpolation eines Teilblocks zwischen den vier benachbarten Kachel-Histogrammen
     * 
     * @param image
     *            Zielbild
     * @param writeOffset
     *            Offset im Zielbild
     * @param xi
     *            Index des ersten Pixels des Teilblocks
     * @param ul
     *            Upper left histogram index
     * @param ur
     *            Upper right histogram index
     * @param ll
     *            Lower left histogram index
     * @param lr
     *            Lower right histogram index
     * @param subBlockWidth
     *            Breite des Teilblocks
     * @param subBlockHeight
     *            Hoehe des Teilblocks
     */
    private void interpolate(byte[] image, int writeOffset, int xi, int ul, int ur, int ll, int lr, int subBlockWidth,
            int subBlockHeight) throws Exception {

        try {

            int i, j, yi, u1;
            int pixelGrayValue;
            int interpolatedValue;
            // Block area; the four bilinear weights of each pixel always add up to it, since (yi +
            // i) * (u1 + j) = subBlockHeight * subBlockWidth.
            int subBlockSize = subBlockWidth * subBlockHeight;
            int xSize = width - subBlockWidth; // Sprung zum Anfang der naechsten Zeile

            // Exponent of the power of two when the area allows a shift, e.g. 12 for a 64 x 64
            // block.
            int log2sBS = 0;
            boolean integralDivision;

            try {
                // The bit test is non-zero for areas that are not powers of two, such as 96 x 64 =
                // 6144, which need a real division; 64 x 64 = 4096 gives 0 and allows the shift
                // unless forceDivision is set.
                integralDivision = (forceDivision || (subBlockSize & (subBlockSize - 1)) > 0) ? true : false;
            }
            catch (ArrayIndexOutOfBoundsException err) {
                throw err;
            }

            try {

                if (!integralDivision) { // Berechnen der Indizes fuer bitshift

                    // Teilfaktor = 2^shift
                    while ((subBlockSize >>= 1) > 0) {
                        // Consumes subBlockSize while counting halvings; it is not read again on
                        // the shift path.
                        log2sBS++;
                    }

                    // With more than two tiles in both directions only full-size blocks update
                    // useBitShift; on smaller grids every block does, so the flag reflects the
                    // block that wrote it last.
                    if ((tileCountX > 2) && (tileCountY > 2)) {
                        if ((subBlockWidth == tileWidth) && (subBlockHeight == tileHeight)) {
                            useBitShift = true;
                        }
                    }
                    else {
                        useBitShift = true;
                    }
                }
                else {
                    // Same rule as above for recording that division was used.
                    if ((tileCountX > 2) && (tileCountY > 2)) {
                        if ((subBlockWidth == tileWidth) && (subBlockHeight == tileHeight)) {
                            useBitShift = false;
                        }
                    }
                    else {
                        useBitShift = false;
                    }
                }

                if (integralDivision) {

                    // jeder durchgegangene Pixel im Ergebnisspeicher
                    for (i = 0, yi = subBlockHeight; i < subBlockHeight; i++, yi--, xi += xSize) {
                        // yi and u1 count down while i and j count up, so each pixel's weights
                        // reflect its distance to the opposite edges of the block.
                        for (j = 0, u1 = subBlockWidth; j < subBlockWidth; j++, u1--) {

                            // Wert lesen und speichern
                            pixelGrayValue = getPixel(xi);
                            // Looks up the pixel's bin, which selects the same mapped entry in
                            // each of the four tile blocks.
                            pixelGrayValue = grayLut[pixelGrayValue] & 0xFF;

                            try {
                                // Bilinear blend: at the top-left pixel i = j = 0, so the sum is
                                // subBlockHeight * subBlockWidth * UL and dividing returns UL
                                // exactly; moving right shifts weight to UR, moving down to LL and
                                // LR. The largest sum is area * maxGray, which canUseInt keeps
                                // within an int.
                                interpolatedValue = yi * (u1 * histograms[ul + pixelGrayValue] + j
                                        * histograms[ur + pixelGrayValue])
                                        + i
                                        * (u1 * histograms[ll + pixelGrayValue] + j * histograms[lr + pixelGrayValue]);

                                // The quotient is narrowed to a byte and xi steps to the next
                                // pixel; after a block row xSize moves it to the block's first
                                // column one image row down.
                                image[xi++ + writeOffset] = (byte) (interpolatedValue / subBlockSize);
                            }
                            catch (ArrayIndexOutOfBoundsException err) {
                                String errMsg =
                                        "histo mapping index error:" + " histo indices [" + ul + ", " + ur + ", " + ll
                                                + ", " + lr + "]" + ", grayValue [" + pixelGrayValue + "]" + " "
                                                + err.toString();
                                log.debug(errMsg, err);
                                throw new Exception("interpolate failed", err);
                            }
                        }
                    }
                }
                else {
                    // bitshift
                    // jeder durchgegangene Pixel im Ergebnisspeicher
                    for (i = 0, yi = subBlockHeight; i < subBlockHeight; i++, yi--, xi += xSize) {
                        for (j = 0, u1 = subBlockWidth; j < subBlockWidth; j++, u1--) {

                            // Wert lesen und speichern
                            pixelGrayValue = getPixel(xi);
                            pixelGrayValue = grayLut[pixelGrayValue] & 0xFF;

                            try {
                                interpolatedValue = yi * (u1 * histograms[ul + pixelGrayValue] + j
                                        * histograms[ur + pixelGrayValue])
                                        + i
                                        * (u1 * histograms[ll + pixelGrayValue] + j * histograms[lr + pixelGrayValue]);

                                // Shifting right by log2sBS equals dividing by the power-of-two
                                // area for these non-negative sums.
                                image[xi++ + writeOffset] = (byte) (interpolatedValue >> log2sBS);
                            }
                            catch (ArrayIndexOutOfBoundsException err) {
                                String errMsg =
                                        "histo mapping index error:" + " histo indices [" + ul + ", " + ur + ", " + ll
                                                + ", " + lr + "]" + ", grayValue [" + pixelGrayValue + "]" + " "
                                                + err.toString();
                                log.debug(errMsg, err);
                                throw new Exception("interpolate failed", err);
                            }
                        }
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException err) {
                throw err;
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    private void interpolateLong(byte[] image, int writeOffset, int xi, int ul, int ur, int ll, int lr,
            int subBlockWidth, int subBlockHeight) throws Exception {

        try {
            int i, j, yi, u1;
            int pixelGrayValue;
            long interpolatedValue;

            // Block area as long, used as divisor or consumed to find the shift exponent, as in
            // interpolate.
            long subBlockSize = subBlockWidth * subBlockHeight;
            int xSize = width - subBlockWidth; // Sprung zum Anfang der naechsten Zeile

            int log2sBS = 0;
            boolean integralDivision;

            try {

                // Same shift-or-division decision as in interpolate.
                integralDivision = (forceDivision || (subBlockSize & (subBlockSize - 1)) > 0) ? true : false;

                if (!integralDivision) {

                    // Teilfaktor = 2^shift
                    while ((subBlockSize >>= 1) > 0) {
                        // Counts halvings down to the exponent of the block area.
                        log2sBS++;
                    }

                    if ((tileCountX > 2) && (tileCountY > 2)) {
                        if ((subBlockWidth == tileWidth) && (subBlockHeight == tileHeight)) {
                            useBitShift = true;
                        }
                    }
                    else {
                        useBitShift = true;
                    }
                }
                else {
                    if ((tileCountX > 2) && (tileCountY > 2)) {
                        if ((subBlockWidth == tileWidth) && (subBlockHeight == tileHeight)) {
                            useBitShift = false;
                        }
                    }
                    else {
                        useBitShift = false;
                    }
                }

                if (integralDivision) {
                    // ohne bitshift
                    // jeder durchgegangene Pixel im Ergebnisspeicher
                    for (i = 0, yi = subBlockHeight; i < subBlockHeight; i++, yi--, xi += xSize) {
                        for (j = 0, u1 = subBlockWidth; j < subBlockWidth; j++, u1--) {

                            // Wert lesen und speichern
                            pixelGrayValue = getPixel(xi);
                            pixelGrayValue = grayLut[pixelGrayValue] & 0xFF;

                            try {
                                // Products with long histogram entries are computed in long, so
                                // the blend holds even when area * maxGray exceeds an int.
                                interpolatedValue = yi * (u1 * longHistograms[ul + pixelGrayValue] + j
                                        * longHistograms[ur + pixelGrayValue])
                                        + i
                                        * (u1 * longHistograms[ll + pixelGrayValue] + j
                                                * longHistograms[lr + pixelGrayValue]);

                                // Division path for blocks whose area is not a power of two or
                                // when forceDivision is set.
                                image[xi++ + writeOffset] = (byte) (interpolatedValue / subBlockSize);
                            }
                            catch (ArrayIndexOutOfBoundsException err) {
                                String errMsg =
                                        "histo mapping index error:" + " histo indices [" + ul + ", " + ur + ", " + ll
                                                + ", " + lr + "]" + ", grayValue [" + pixelGrayValue + "]" + " "
                                                + err.toString();
                                log.debug(errMsg, err);
                                throw new Exception("interpolate failed", err);
                            }
                        }
                    }
                }
                else {

                    // bitshift
                    // jeder durchgegangene Pixel im Ergebnisspeicher
                    for (i = 0, yi = subBlockHeight; i < subBlockHeight; i++, yi--, xi += xSize) {
                        for (j = 0, u1 = subBlockWidth; j < subBlockWidth; j++, u1--) {

                            // Wert lesen und speichern
                            pixelGrayValue = getPixel(xi);
                            pixelGrayValue = grayLut[pixelGrayValue] & 0xFF;

                            try {
                                interpolatedValue = yi * (u1 * longHistograms[ul + pixelGrayValue] + j
                                        * longHistograms[ur + pixelGrayValue])
                                        + i
                                        * (u1 * longHistograms[ll + pixelGrayValue] + j
                                                * longHistograms[lr + pixelGrayValue]);

                                // Power-of-two blocks are divided by shifting, as in interpolate.
                                image[xi++ + writeOffset] = (byte) (interpolatedValue >> log2sBS);
                            }
                            catch (ArrayIndexOutOfBoundsException err) {
                                String errMsg =
                                        "histo mapping index error:" + " histo indices [" + ul + ", " + ur + ", " + ll
                                                + ", " + lr + "]" + ", grayValue [" + pixelGrayValue + "]" + " "
                                                + err.toString();
                                log.debug(errMsg, err);
                                throw new Exception("interpolate failed", err);
                            }
                        }
                    }
                }

            }
            catch (ArrayIndexOutOfBoundsException err) {
                throw err;
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Finden des Minimums und Maximums im Bild
     * 
     */
    void findMinMax() throws Exception {

        // Allocated with the thread count before any lowering below; slots never filled stay null
        // and the join loop skips them.
        Thread[] threads = new Thread[threadCount];

        // A frame smaller than the thread count gets one pixel per thread; this also lowers the
        // shared threadCount for the later phases.
        if (frameSize < threadCount)
            threadCount = frameSize;

        // Even split of the frame with the rest going to the last thread, e.g. 1000 pixels on 3
        // threads give 333, 333 and 334.
        int threadImgSize = frameSize / threadCount;
        int imgRest = frameSize % threadCount;
        // One slot per thread, so the scanning threads never write the same element.
        final short[] minGrays = new short[threadCount];
        final short[] maxGrays = new short[threadCount];

        for (int i = 0; i < threadCount; i++) {

            final int start = i * threadImgSize;
            int end;

            if (i == (threadCount - 1))
                end = start + threadImgSize + imgRest;
            else
                end = start + threadImgSize;

            final int innerStart = start;
            final int innerEnd = end;

            final int innerThreadIndex = i;

            threads[i] = new Thread() {

                public void run() {

                    // Start values that any byte pixel replaces: SHORT_MAX for the minimum, 0 for
                    // the maximum.
                    minGrays[innerThreadIndex] = SHORT_MAX;
                    maxGrays[innerThreadIndex] = 0;
                    for (int n = innerStart; n < innerEnd; n++) {
                        // Unsigned pixel value 0 to 255 from the selected frame.
                        short img = (short) (inputImage[n + frameOffset] & 0xff);
                        if (img > maxGrays[innerThreadIndex])
                            maxGrays[innerThreadIndex] = img;
                        if (img < minGrays[innerThreadIndex])
                            minGrays[innerThreadIndex] = img;
                    }

                }
            };
            threads[i].start();
        }

        // Joins all scanners before their partial results are combined.
        for (int i = 0; i < threads.length; i++) {
            try {
                if (threads[i] != null)
                    threads[i].join();
            }
            catch (InterruptedException err) {
                Thread.currentThread().interrupt();
                throw new Exception("CLAHE filter processing interrupted", err);
            }
        }

        // Min/Max setzen
        this.minGray = SHORT_MAX;
        // Combines the per-thread extremes; an all-zero frame ends with maxGray 0, which canUseInt
        // and chooseTileSize reject.
        this.maxGray = 0;

        for (int i = 0; i < threadCount; i++)
            if (minGrays[i] < this.minGray)
                this.minGray = minGrays[i];

        for (int i = 0; i < threadCount; i++)
            if (maxGrays[i] > this.maxGray)
                this.maxGray = maxGrays[i];
    }

    //=================================================================================================================
    // Private Helper Funktionen
    //=================================================================================================================

    /**
     * Pruefen, ob die int-Version ohne Ueberlauf moeglich ist
     *
     * @param tileSize
     *            Kachelgroesse
     * @return boolean
     * @exception Exception
     *                maximaler Grauwert nicht gesetzt
     */
    private boolean canUseInt(int tileSize) throws Exception {

        int fx, fy, maxWidth1, maxWidth2;

        try {

            // Rejects the -1 that the field initializer leaves until a gray range is set.
            if (maxGray < 0)
                throw new Exception("max gray value not initialized");

            if (maxGray == 0)
                throw new Exception("max gray value is 0");

            int maxTileNrOfPixels;

            // Largest block area whose weighted sum area * maxGray fits an int, e.g. 8421504
            // pixels for maxGray 255.
            maxTileNrOfPixels = Integer.MAX_VALUE / maxGray;
            // Leftover pixels on the right and at the bottom, added to the half-tile border
            // blocks.
            fx = width % tileSize;
            fy = height % tileSize;

            // Border blocks are half a tile plus the leftover pixels on one or both sides, and can
            // be larger than a full tile. Example 1000x800 with tile 128: 168 x 96 = 16128 against
            // 16384 for a full tile.
            int r1 = (tileSize >> 1) + fx;
            int c1 = (tileSize >> 1) + fy;
            // Randblock bzw. regulaerer Block
            maxWidth1 = r1 * c1;
            // Larger of a full tile and a border block that spans a full tile on one side;
            // maxWidth1 covers the corner block enlarged on both sides.
            maxWidth2 = Math.max(tileSize, Math.max(r1, c1)) * tileSize;

            try {

                // With maxGray 255, 1000 x 800 and tile 128 the largest block has 16384 pixels,
                // far below 8421504, so ints are kept.
                if (Math.max(maxWidth1, maxWidth2) > maxTileNrOfPixels) {
                    log.info("int version not possible with the current settings");
                    return false;
                }
            }
            catch (Exception err) {
                throw err;
            }
        }
        catch (Exception err) {
            throw err;
        }
        log.info("int version possible with the current settings");
        // Reached only when no block exceeds the bound.
        return true;
    }

    /**
     * Kachelgroesse aus dem clipFactor ableiten (gerade Zahl), sonst Standardgroesse
     *
     * @param maxFactor
     *            Basiswert, der durch den clipFactor geteilt wird
     * @return Kachelgroesse
     */
    private int computeTileSize(int maxFactor) {

        try {

            int tileSize = 0;

            // dynamische Groesse bestimmen
            if (clipFactor > 0) {

                // Divides the base by the factor and truncates: 800 / 3.0 gives 266, 801 / 3.0
                // gives 267.
                tileSize = (int) (maxFactor / clipFactor);

                try {
                    // auf gerade Groesse aufrunden
                    if ((tileSize % 2) > 0) {
                        // Odd results are rounded up, so 267 becomes 268.
                        tileSize++;
                    }
                }
                catch (ArrayIndexOutOfBoundsException err) {
                    throw err;
                }
            }
            else {
                // Zero or negative factors fall back to 128.
                tileSize = DEFAULT_TILE_SIZE;
            }

            return tileSize;
        }
        catch (Exception err) {
            throw err;
        }
    }

    /**
     * Ermittlung der "besten" Kachelgroesse
     *
     * @param one
     *            Ergebnis: gewaehlte Kachelgroesse in one[0]
     * @return true, wenn die int-Version mit dieser Groesse moeglich ist
     * @exception Exception
     *                keine passende Kachelgroesse gefunden
     */
    private boolean chooseTileSize(int[] one) throws Exception {

        try {
            // Needs a gray range, which filter sets before calling this method.
            if (maxGray < 0)
                throw new Exception("max gray value not initialized");

            if (maxGray == 0)
                throw new Exception("max gray value is 0");

            int startSize;
            int tileSize, parseksize;
            int maxIndex;
            int bucketLogSize = 0, candidateTileSize;
            boolean intAllowed;
            // Largest block area whose interpolation sum fits an int.
            int maxBound = Integer.MAX_VALUE / maxGray;

            // Maximal erlaubte Kachelgroesse fuer int bzw. insgesamt
            int maxClipIndex, maxPixelToCompute;
            // Largest square edge within that area, limited to the shorter image side; with
            // maxGray 255 the edge is about 2902, so the image side usually decides.
            maxClipIndex = Math.min((int) Math.sqrt(maxBound), Math.min(width, height));
            // Upper limit for the search when the long path is used.
            maxPixelToCompute = Math.min(width, height);
            // Starting size from clipFactor, or 128.
            startSize = computeTileSize(maxPixelToCompute);

            // If the start size stays within the int bound the search may go up to that edge with
            // int arithmetic; otherwise it may only go up to the shorter side and uses long
            // arithmetic.
            if (startSize <= maxClipIndex) {
                intAllowed = true;
                maxIndex = maxClipIndex;
            }
            else {
                // A start size larger than the shorter image side is unusable on either path.
                if (startSize > maxPixelToCompute) {
                    throw new Exception("cannot find a tile size");
                }
                intAllowed = false;
                maxIndex = maxPixelToCompute;
            }

            // Startgroesse auf eine Zweierpotenz bringen
            parseksize = startSize;
            // Halves until a power of two is reached, counting the halvings: 128 passes unchanged,
            // 266 halves four times down to 16.
            while ((parseksize & (parseksize - 1)) > 0) {
                parseksize >>= 1;
                bucketLogSize++;
            }

            // One extra shift after any halving makes the shift back give the smallest power of
            // two above the start size: 266 yields 16 << 5 = 512.
            if (bucketLogSize > 0)
                bucketLogSize++;

            candidateTileSize = parseksize << bucketLogSize;

            tileSize = 0;
            // Doubles the candidate until it divides both sides. For 1024 x 768 with maxGray 255,
            // 128 divides both and is chosen; for 1000 x 800, 128, 256 and 512 all leave
            // remainders and 1024 exceeds 800, so the search gives up.
            if (candidateTileSize <= maxIndex) {

                tileSize = candidateTileSize;

                // Groesse suchen, die Breite und Hoehe ohne Rest teilt
                while (tileSize <= maxIndex) {

                    try {
                        if (width % tileSize == 0 && height % tileSize == 0) {
                            break;
                        }
                        tileSize <<= 1;
                    }
                    catch (Exception err) {
                        throw err;
                    }
                }

                // Leaving the loop above the bound means no divisor was found.
                if (tileSize > maxIndex)
                    tileSize = 0;
            }

            try {
                // A found size keeps the int decision made for the start size.
                if (tileSize > 0) {
                    // Gefundene Groesse uebergeben
                    one[0] = tileSize;
                    return intAllowed;
                }
            }
            catch (Exception err) {
                throw err;
            }

            // Falls back to the start size, which leaves remainders, and rechecks the int bound
            // including the larger border blocks.
            one[0] = startSize;
            return canUseInt(startSize);
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Erzeugt ein 8-Bit-Graustufenbild aus den Bilddaten
     * 
     * @param imageBytes
     * @param imageWidth
     * @param imageHeigth
     * @return BufferedImage
     */
    public static BufferedImage createImage(byte[] imageBytes, int imageWidth, int imageHeigth) throws Exception {

        try {
            // No image can be built without pixel data.
            if (imageBytes == null)
                throw new Exception("input buffer is undefined");

            // Requires exactly one byte per pixel, so multi-frame arrays are rejected.
            if (imageBytes.length != (imageWidth * imageHeigth))
                throw new Exception("buffer size does not match image size");

            // Sample layout for one 8-bit band of the requested size.
            SampleModel sm = GRAY_COLOR_MODEL.createCompatibleSampleModel(imageWidth, imageHeigth);
            // Wraps imageBytes itself, so the image and the caller share the same pixel storage.
            DataBufferByte db = new DataBufferByte(imageBytes, imageBytes.length);
            // Raster over the wrapped bytes with its origin at 0,0.
            WritableRaster raster = Raster.createWritableRaster(sm, db, null);
            return new BufferedImage(GRAY_COLOR_MODEL, raster, false, null);
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Liefert die Bilddaten eines DataBufferByte-basierten BufferedImage
     * 
     * @param imageIn
     * @return Byte[]
     */
    public static byte[] getImageData(BufferedImage imageIn) {

        // Fails with ClassCastException for images whose raster is not byte-based.
        DataBufferByte dataBuffer = (DataBufferByte) imageIn.getRaster().getDataBuffer();
        // Returns the live backing array, so changes to it change the image.
        byte[] buffer = dataBuffer.getData();
        return (buffer);
    }

    //=================================================================================================================

    /**
     * Lies 16bit raw Bilddaten ein
     *
     * @param fileName
     * @param isBigEndian
     * @return Short
     * @exception IOException
     *                Fehler in der Ein- oder Ausgabe
     */
    public static short[] readRawShorts(String fileName, boolean isBigEndian) throws IOException {

        try {

            // Opened read-only and closed in the finally block on every path, including the early
            // null return.
            RandomAccessFile rfile = new RandomAccessFile(fileName, "r");
            try {
                long dataSize = rfile.length();

                // Odd-length files return null instead of throwing.
                if (dataSize % 2 != 0) {
                    return null;
                }

                // One sample per byte pair.
                int nElements = (int) (dataSize / 2);
                short[] tab = new short[nElements];

                int n = 0;
                int lowByte, highByte;
                short greyShort;
                // Progress threshold in percent, raised by 10 after each star.
                int knt_max = 10;

                for (;;) {
                    // terminer la lecture a la fin du fichier
                    try {
                        // read returns -1 at end of file, which ends the loop.
                        lowByte = rfile.read();
                    }
                    catch (IOException err) {
                        throw err;
                    }

                    if (lowByte < 0)
                        break;
                    try {
                        highByte = rfile.read();
                    }
                    catch (IOException err) {
                        throw err;
                    }

                    if (highByte < 0)
                        break;

                    // With isBigEndian true, the first byte of each pair becomes the high byte;
                    // with false, it becomes the low byte.
                    if (isBigEndian) {
                        // Inverser lowByte et highByte
                        int temp = lowByte;
                        lowByte = highByte;
                        highByte = temp;
                    }

                    // Combines the pair: bytes 0x34 then 0x12 give 0x1234 when isBigEndian is
                    // false and 0x3412 when it is true; results above 0x7FFF become negative
                    // shorts.
                    greyShort = (short) ((highByte << 8) + (lowByte << 0));

                    // Grauwert speichern
                    tab[n++] = greyShort;

                    // utilisateur informer du processus de chargement
                    if ((n * 100) / tab.length > knt_max) {
                        // With many samples this prints a star as the percentage passes 10, 20 and
                        // so on up to 90, and the line below adds a tenth.
                        System.out.print("*");
                        knt_max += 10;
                    }
                }
                // Ends the progress line.
                System.out.println("*");

                return tab;
            }
            finally {
                // Closes the file whether reading succeeded or threw.
                rfile.close();
            }
        }
        catch (Exception err) {
            throw err;
        }
    }

    //=================================================================================================================

    /**
     * Schreiben der Array-Daten als Bilddaten
     *
     * @param array
     * @param fileName
     * @throws IOException
     */
    public static void writeRawBytes(byte[] array, String fileName) throws IOException {

        // Creates or truncates the file; the stream is closed in finally even when writing fails.
        DataOutputStream dta_out = new DataOutputStream(new FileOutputStream(new File(fileName)));

        try {
            // Writes the array as it is, without any header.
            dta_out.write(array);
        }
        finally {
            dta_out.close();
        }
    }

}
