/*
 * Models one JPEG frame: it reads a frame header, decodes the scans that follow into per-component
 * sample arrays, and writes the frame back out. readFrame reads a marker and builds a subclass,
 * whose constructor reads the header; readScans must come next, because it sizes the MCU grid and
 * arrays from that header before any scan is decoded. Each scan header overwrites the shared scan
 * fields, then one of two block walks visits blocks in stream order and hands each to the subclass
 * through decodeBlock. Encoding mirrors this: header writers and the same walks call encodeBlock,
 * while subclasses supply blockSize, table setup and per-block coding.
 */
package com.fenvonor.imageio.jpeg.ca;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGDecodeContext;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGDecodable;
import com.fenvonor.imageio.jpeg.JPEGEncodable;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGTables;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.tables.QuantTable;

import java.io.IOException;

/**
 * Subclasses must assign blockSize before readScans or the write walks run, because every grid and
 * array size here is a multiple of it and it is assigned nowhere in this class.
 */
public abstract class Frame2 implements JPEGDecodable, JPEGEncodable {

    // Frame header fields (SOFn)
    protected int numComponents;
    protected int height;
    protected int width;
    protected int precision;
    /**
     * Derived from precision by initMask whenever precision is set; it is not kept in step if
     * precision is changed directly.
     */
    protected int precisionMask;  // (1<<precision)-1
    protected int[] componentIds;
    protected int[] horizontalSampling;
    protected int[] verticalSampling;
    protected int[] quantTableIds;

    // Derived values
    protected int blockSize;
    /**
     * Largest factor over all frame components; dividing by it turns full-image coordinates into a
     * component's own coordinates.
     */
    protected int maxHorizontalSampling;
    protected int maxVerticalSampling;
    /**
     * Size of one MCU in full-image pixels, e.g. max factors 2x2 with blockSize 8 give a 16x16
     * MCU.
     */
    protected int mcuWidth;
    protected int mcuHeight;
    /**
     * Ceiling counts, so a partial MCU at the right or bottom edge is still counted.
     */
    protected int mcusPerLine;
    protected int mcusPerColumn;

    // Scan header (SOS)
    protected int scanComponentCount;
    /**
     * Scan order may differ from frame order; each entry is the frame index whose id matched the
     * scan's component id.
     */
    protected int[] scanComponentIndices;  // indices into component arrays
    protected QuantTable[] scanQuantTables;
    protected EntropyTable[] scanDcTables;
    protected EntropyTable[] scanAcTables;
    /**
     * Area one component covers inside one MCU, i.e. its sampling factor times blockSize, used to
     * step through its blocks.
     */
    protected int[] componentBlockWidths;   // per scan component, in pixels
    protected int[] componentBlockHeights;  // per scan component, in pixels
    /**
     * Progression parameters are stored as read and left for the subclass to interpret.
     */
    protected int spectralStart;
    protected int spectralEnd;
    protected int successiveHigh;
    protected int successiveLow;

    // Raw pixel/coefficient values
    // coefficients[component][row][col]
    protected int[][][] coefficients;

    // ----------------------------------------------------------------
    // Construction
    // ----------------------------------------------------------------

    protected Frame2(JPEGInputStream input) throws IOException {
        // The header is read during construction, so a subclass's own constructor body sees
        // precision, size and sampling already filled in.
        readFrameHeader(input);
    }

    /**
     * Dimensions come from component 0, so the array needs at least one component with at least
     * one row, or indexing throws.
     */
    protected Frame2(int[][][] coefficients, int precision) {
        this.coefficients = coefficients;
        this.numComponents = coefficients.length;
        this.height = coefficients[0].length;
        this.width = coefficients[0][0].length;
        this.precision = precision;
        initMask();
    }

    /**
     * Create a frame by reading from the stream.
     */
    public static final Frame2 readFrame(JPEGInputStream input)
            throws IOException, JPEGDecodingException {
        // Only the low byte of the marker matters after the cast; two codes share BaselineFrame,
        // one gives ProgressiveFrame, one LosslessFrame, and any other throws.
        int processMarker = input.readMarker();
        Frame2 frame;
        switch ((byte)processMarker) {
            case -64:
            case -63:
                frame = new BaselineFrame(input);
                break;
            case -62:
                frame = new ProgressiveFrame(input);
                break;
            case -61:
                frame = new LosslessFrame(input);
                break;
            default:
                throw new JPEGDecodingException("jpeg process not supported");
        }
        return frame;
    }

    /**
     * Create a frame for encoding from pixel/coefficient data.
     */
    public static final Frame2 createFrame(byte processType, int[][][] coefficients,
                                            int precision)
            throws JPEGEncodingException {
        // Same codes as readFrame except the progressive one, which this path rejects along with
        // any unknown code.
        Frame2 frame;
        switch (processType) {
            case -64:
            case -63:
                frame = new BaselineFrame(coefficients, precision);
                break;
            case -61:
                frame = new LosslessFrame(coefficients, precision);
                break;
            default:
                throw new JPEGEncodingException("jpeg process not supported");
        }
        return frame;
    }

    // ----------------------------------------------------------------
    // Accessors
    // ----------------------------------------------------------------

    public final int getNumComponents() { return numComponents; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final int getPrecision() { return precision; }

    /**
     * Returns the decoded pixel values as [component][row][col].
     * Upsamples components as needed.
     */
    public final int[][][] getPixels() {
        // Nearest-neighbour upsampling: each full-size position maps back into the component's
        // smaller grid by scaling with its factor over the maximum, e.g. factor 1 of max 2 reads
        // source row 2 for rows 4 and 5. Components at the maximum factor copy one to one, and MCU
        // padding beyond width and height is dropped.
        int[][][] result = new int[numComponents][height][width];
        for (int i = 0; i < numComponents; i++) {
            int[][] src = coefficients[i];
            int vSampling = this.verticalSampling[i];
            int hSampling = this.horizontalSampling[i];

            for (int y = 0; y < height; y++) {
                int dstRow = y * vSampling / maxVerticalSampling;
                int[] dstLine = result[i][y];
                for (int x = 0; x < width; x++) {
                    int dstCol = x * hSampling / maxHorizontalSampling;
                    dstLine[x] = src[dstRow][dstCol];
                }
            }
        }
        return result;
    }

    /**
     * Initialize the precision bitmask.
     */
    protected void initMask() {
        // Shifting -1 left leaves ones above the low precision bits; complementing keeps only
        // those low bits, e.g. precision 8 gives 0xFFFFFF00 and then 255.
        int mask = -1 << precision;
        precisionMask = ~mask;
    }

    /**
     * Compute the number of MCUs per line and per column.
     */
    protected void computeMcuCounts() {
        int width = this.width;
        int height = this.height;
        // Ceiling division, e.g. width 100 with mcuWidth 16 gives (100+15)/16 = 7; mcuWidth and
        // mcuHeight must be nonzero, so readScans sets them before calling.
        mcusPerLine = (width + mcuWidth - 1) / mcuWidth;
        mcusPerColumn = (height + mcuHeight - 1) / mcuHeight;
    }

    // ----------------------------------------------------------------
    // Reading
    // ----------------------------------------------------------------

    /**
     * Read the frame header segment (SOFn).
     */
    protected final void readFrameHeader(JPEGInputStream input) throws IOException {
        // Skip the segment length
        input.skip(2L);

        // Fields follow in fixed order: precision byte, height word, width word, component count,
        // then three bytes per component.
        precision = input.read();
        initMask();
        height = input.readWord();
        width = input.readWord();

        numComponents = input.read();
        // Also rejects a negative result from read, so an exhausted stream fails here rather than
        // when allocating arrays.
        if (numComponents < 1) {
            throw new IOException("invalid number of frame components");
        }
        componentIds = new int[numComponents];
        horizontalSampling = new int[numComponents];
        verticalSampling = new int[numComponents];
        quantTableIds = new int[numComponents];

        maxHorizontalSampling = 0;
        maxVerticalSampling = 0;

        for (int i = 0; i < numComponents; i++) {
            componentIds[i] = input.read();
            // Sampling factors: high nibble = horizontal, low nibble = vertical
            input.read();
            // The byte read just above is discarded; these two calls supply the factors and must
            // stay directly after that read.
            horizontalSampling[i] = input.reReadHighNibble();
            verticalSampling[i] = input.reReadLowNibble();
            // Factors outside 1..4 are rejected before the maxima are updated, so the maxima are
            // at least 1 and later divisions by them cannot hit zero.
            if (horizontalSampling[i] < 1 || horizontalSampling[i] > 4
                    || verticalSampling[i] < 1 || verticalSampling[i] > 4) {
                throw new IOException("invalid sampling factor");
            }
            quantTableIds[i] = input.read();

            // Maxima are tracked during the same pass, so the grid needs no second loop over the
            // components.
            if (horizontalSampling[i] > maxHorizontalSampling) {
                maxHorizontalSampling = horizontalSampling[i];
            }
            if (verticalSampling[i] > maxVerticalSampling) {
                maxVerticalSampling = verticalSampling[i];
            }
        }
    }

    /**
     * Read all scans (SOS) and decode them.
     */
    public final void readScans(JPEGInputStream input, JPEGDecodeContext context)
            throws IOException, JPEGDecodingException {
        // Calculate MCU dimensions
        mcuWidth = maxHorizontalSampling * blockSize;
        // Example with blockSize 8, one component at 2x2 and two at 1x1: the MCU is 16x16, and
        // width 100 gives 7 MCUs per line.
        mcuHeight = maxVerticalSampling * blockSize;
        computeMcuCounts();

        // Allocate coefficient arrays
        // For each component, the array is of size (mcusPerColumn*vSampling*blockSize) x (mcusPerLine*hSampling*blockSize)
        coefficients = new int[numComponents][][];
        for (int i = 0; i < numComponents; i++) {
            int compH = mcusPerColumn * verticalSampling[i] * blockSize;
            int compW = mcusPerLine * horizontalSampling[i] * blockSize;
            // Padded to whole MCUs, so in the example above the 2x2 component is 112 wide and the
            // 1x1 components 56 wide; blocks at the image edge then fit inside the array.
            coefficients[i] = new int[compH][compW];
        }

        // Runs after the arrays exist and the MCU counts are known, so the subclass can size its
        // own storage from them.
        allocateBlocks();

        // Markers other than scan start and end of image are skipped through the context; each
        // scan is decoded inside readScanHeader before the loop looks for the next marker.
        while (input.available() > 0) {
            input.skipToMarker();
            if (input.isStartOfScan()) {
                readScanHeader(input, context);
            } else if (input.isEndOfImage()) {
                // Reaching end of image is the only normal exit; running out of input first falls
                // through to the exception below.
                setQuantTable(context);
                return;
            } else {
                context.skipSegment();
                continue;
            }
        }
        // input exhausted without EOI
        throw new JPEGDecodingException("EOI expected");
    }

    /**
     * Read the scan header (SOS).
     */
    protected final void readScanHeader(JPEGInputStream input, JPEGDecodeContext context)
            throws IOException, JPEGDecodingException {
        // Skips the segment length word, as readFrameHeader does.
        input.skip(2L);

        scanComponentCount = input.read();
        scanComponentIndices = new int[scanComponentCount];
        scanQuantTables = new QuantTable[scanComponentCount];
        scanDcTables = new EntropyTable[scanComponentCount];
        scanAcTables = new EntropyTable[scanComponentCount];
        componentBlockWidths = new int[scanComponentCount];
        componentBlockHeights = new int[scanComponentCount];

        for (int i = 0; i < scanComponentCount; i++) {
            int scanComponentId = input.read();
            boolean found = false;
            // Linear search by id; if two frame components share an id, the first one wins.
            for (int j = 0; !found && j < numComponents; j++) {
                if (componentIds[j] == scanComponentId) {
                    scanComponentIndices[i] = j;
                    found = true;
                }
            }
            if (!found) {
                throw new JPEGDecodingException("illegal scan component");
            }
            // The quantisation table comes from the frame component's selector, not from the scan
            // header, which carries only entropy selectors.
            scanQuantTables[i] = context.getQuantTable(
                    quantTableIds[scanComponentIndices[i]]);

            // Entropy table selectors: high nibble = DC, low nibble = AC
            input.read();
            // Same discarded-read pattern as the sampling byte: high half selects the DC table,
            // low half the AC table.
            scanDcTables[i] = context.getDcTable(input.reReadHighNibble());
            scanAcTables[i] = context.getAcTable(input.reReadLowNibble());
            componentBlockWidths[i] = horizontalSampling[scanComponentIndices[i]] * blockSize;
            componentBlockHeights[i] = verticalSampling[scanComponentIndices[i]] * blockSize;
        }

        spectralStart = input.read();
        spectralEnd = input.read();
        // This byte holds the two successive-approximation halves and is likewise discarded after
        // the read.
        input.read();
        successiveHigh = input.reReadHighNibble();
        successiveLow = input.reReadLowNibble();

        // Decoder state is reset before the first block, as it is after each restart marker.
        resetDecoder(input);

        // A single-component scan walks the component's own block grid; two or more use whole
        // MCUs, as the two walks below differ.
        if (scanComponentCount == 1) {
            decodeSingleComponent(input, context);
        } else {
            decodeInterleaved(input, context);
        }
    }

    /**
     * Allocate component blocks. Called after MCU dimensions are computed.
     */
    protected abstract void allocateBlocks();

    /**
     * Reset the decoder state at scan start and after each restart marker.
     */
    protected abstract void resetDecoder(JPEGInputStream input);

    /**
     * Decode a single-component scan (non-interleaved).
     */
    protected final void decodeSingleComponent(JPEGInputStream input,
                                                JPEGDecodeContext context)
            throws IOException, JPEGDecodingException {
        int componentIndex = scanComponentIndices[0];
        // Component size in its own samples, rounded up, e.g. width 100, factor 1 of max 2 gives
        // (100+1)/2 = 50.
        int componentWidth = (width * horizontalSampling[componentIndex] + maxHorizontalSampling - 1) / maxHorizontalSampling;
        int componentHeight = (height * verticalSampling[componentIndex] + maxVerticalSampling - 1) / maxVerticalSampling;
        int restartInterval = context.getRestartInterval();
        if (restartInterval == 0) {
            // No restart interval: treat the whole scan as one interval
            restartInterval = (componentWidth + blockSize - 1) / blockSize *
                    ((componentHeight + blockSize - 1) / blockSize);
        }
        int restartCounter = restartInterval;

        QuantTable quantTable = this.scanQuantTables[0];
        EntropyTable dcTable = this.scanDcTables[0];
        EntropyTable acTable = this.scanAcTables[0];

        // Steps through the component's true size, not the padded array, so a non-interleaved scan
        // decodes no padding blocks.
        for (int y = 0; y < componentHeight; y += blockSize) {
            for (int x = 0; x < componentWidth; x += blockSize) {
                decodeBlock(input, quantTable, dcTable, acTable, componentIndex, x, y);
                if (--restartCounter == 0) {
                    // Check for restart marker
                    input.mark(2);
                    input.skipToMarker();
                    if (input.isRestart()) {
                        input.unmark();
                        resetDecoder(input);
                        restartCounter = restartInterval;
                    } else {
                        input.reset();
                        // Any non-restart marker ends the scan, even before all blocks are
                        // decoded; when no restart interval is set this happens after the final
                        // block.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Decode an interleaved scan with multiple components.
     */
    protected final void decodeInterleaved(JPEGInputStream input,
                                           JPEGDecodeContext context)
            throws IOException, JPEGDecodingException {
        int restartInterval = context.getRestartInterval();
        if (restartInterval == 0) {
            // With no restart interval the whole scan counts as one interval of all MCUs.
            restartInterval = mcusPerLine * mcusPerColumn;
        }
        int restartCounter = restartInterval;

        // Stepping by MCU size in pixels up to width and height gives exactly mcusPerColumn by
        // mcusPerLine iterations.
        for (int mcuY = 0; mcuY < height ; mcuY += mcuHeight) {
            for (int mcuX = 0; mcuX < width ; mcuX += mcuWidth) {
                decodeMcu(input, mcuX, mcuY);
                if (--restartCounter == 0) {
                    input.mark(2);
                    input.skipToMarker();
                    if (input.isRestart()) {
                        input.unmark();
                        resetDecoder(input);
                        restartCounter = restartInterval;
                    } else {
                        input.reset();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Decode a single MCU at (mcuX, mcuY).
     */
    protected final void decodeMcu(JPEGInputStream input, int mcuX, int mcuY)
            throws IOException, JPEGDecodingException {
        for (int i = 0; i < scanComponentCount; i++) {
            int componentIndex = scanComponentIndices[i];
            // Converts the MCU's full-image origin into the component's grid, e.g. mcuX 32 with
            // factor 1 of max 2 gives 16.
            int bx = mcuX * horizontalSampling[componentIndex] / maxHorizontalSampling;
            int by = mcuY * verticalSampling[componentIndex] / maxVerticalSampling;

            QuantTable quantTable = scanQuantTables[i];
            EntropyTable dcTable = scanDcTables[i];
            EntropyTable acTable = scanAcTables[i];

            // Within one MCU a component's blocks go in raster order, factor-wide by factor-high,
            // and components follow scan order; writeMcu must keep this same order.
            for (int y = 0; y < componentBlockHeights[i]; y += blockSize) {
                for (int x = 0; x < componentBlockWidths[i]; x += blockSize) {
                    decodeBlock(input, quantTable, dcTable, acTable, componentIndex,
                            bx + x, by + y);
                }
            }
        }
    }

    /**
     * Decode a single block at pixel position (blockX, blockY) for the given component.
     */
    protected abstract void decodeBlock(JPEGInputStream input, QuantTable quantTable,
                                        EntropyTable dcTable, EntropyTable acTable,
                                        int componentIndex, int blockX, int blockY)
            throws IOException, JPEGDecodingException;

    /**
     * Receive 'size' bits and extend to a signed value (JPEG convention).
     */
    protected static final int receiveAndExtend(JPEGInputStream input, int size)
            throws IOException, JPEGDecodingException {
        int value = 0;
        // Category 16 reads no bits and gives 32768, matching magnitudeCategory and writeMagnitude
        // on the encoding side.
        if (size == 16) {
            value = 32768;
        } else if (size > 0) {
            // Bits arrive most significant first; size 0 or below reads nothing and returns 0.
            for (int i = 0; i < size; i++) {
                value <<= 1;
                if (input.readBit()) {
                    value |= 1;
                }
            }
            // Sign extension
            if (value < (1 << (size - 1))) {
                value += (-1 << size) + 1;
            }
        }
        return value;
    }

    /**
     * Called with the context when the end of image is reached.
     */
    protected abstract void setQuantTable(JPEGDecodeContext context);

    // ----------------------------------------------------------------
    // Encoding
    // ----------------------------------------------------------------

    public void initScanTables(JPEGTables tables) {
        // Fresh arrays are all zero, so sampling factors and ids must be filled in after this
        // call; quantTableIds is left as it was.
        componentIds = new int[numComponents];
        horizontalSampling = new int[numComponents];
        verticalSampling = new int[numComponents];
        componentBlockWidths = new int[numComponents];
        componentBlockHeights = new int[numComponents];
        // Clears four slots of each table kind in the shared tables before encoding fills them.
        for (int i = 0; i < 4; i++) {
            tables.setQuantTable(i, null);
        }
        for (int i = 0; i < 4; i++) {
            tables.setDcTable(i, null);
            tables.setAcTable(i, null);
        }
    }

    /**
     * Write the frame header and all scans.
     */
    public void writeFrame(JPEGOutputStream output, JPEGTables tables)
            throws IOException, JPEGEncodingException {
        // Only one scan is written, directly after the frame header.
        writeFrameHeader(output, tables);
        writeScanHeader(output, tables);
    }

    /**
     * Write the frame header segment (SOFn).
     */
    protected void writeFrameHeader(JPEGOutputStream output, JPEGTables tables)
            throws IOException {
        // The length covers the fields after the length word: precision 1, height 2, width 2,
        // count 1, then three per component, e.g. 3 components give 15.
        int segmentLength = 6 + numComponents * 3;
        output.writeSegmentHeader(tables.getFrameMarker(), segmentLength);
        output.write(precision);
        output.writeWord(height);
        output.writeWord(width);
        output.write(numComponents);
        for (int i = 0; i < numComponents; i++) {
            output.write(componentIds[i]);
            output.writeNibbles(horizontalSampling[i], verticalSampling[i]);
            // Falls back to selector 0 for every component when no selector array is present, as
            // on the createFrame path.
            int quantTableId = 0;
            if (quantTableIds != null) {
                quantTableId = quantTableIds[i];
            }
            output.write(quantTableId);
        }
    }

    /**
     * Write the scan header and the encoded scan data.
     */
    protected void writeScanHeader(JPEGOutputStream output, JPEGTables tables)
            throws IOException, JPEGEncodingException {
        // Must run first: scanComponentCount, the scan indices and the scan tables read below are
        // expected to be filled by the subclass here.
        initEncodeTables(tables);
        // Count byte plus three progression bytes, then two per component, e.g. one component
        // gives 6; the length word is again excluded.
        int segmentLength = 4 + 2 * scanComponentCount;
        output.writeSegmentHeader((byte) -38, segmentLength);
        output.write(scanComponentCount);
        for (int i = 0; i < scanComponentCount; i++) {
            output.write(componentIds[scanComponentIndices[i]]);
            int dcId = scanDcTables[i].getTableId();
            // A missing AC table writes selector 0; a missing DC table is not handled and would
            // throw.
            int acId = 0;
            if (scanAcTables[i] != null) {
                acId = scanAcTables[i].getTableId();
            }
            output.writeNibbles(dcId, acId);
        }
        output.write(spectralStart);
        output.write(spectralEnd);
        output.writeNibbles(successiveHigh, successiveLow);

        if (scanComponentCount == 1) {
            writeSingleComponent(output);
        } else {
            writeInterleaved(output);
        }
    }

    /**
     * Initialize encoding tables.
     */
    protected abstract void initEncodeTables(JPEGTables tables);

    /**
     * Write a single-component scan.
     */
    protected final void writeSingleComponent(JPEGOutputStream output)
            throws IOException, JPEGEncodingException {
        int componentIndex = scanComponentIndices[0];
        // Rounded down here, whereas decoding rounds up, e.g. width 100 with factor 1 of max 2
        // gives 50 and the loop still covers x = 48 as a block.
        int componentWidth = width * horizontalSampling[componentIndex] / maxHorizontalSampling;
        int componentHeight = height * verticalSampling[componentIndex] / maxVerticalSampling;
        QuantTable quantTable = scanQuantTables[0];
        EntropyTable dcTable = scanDcTables[0];
        EntropyTable acTable = scanAcTables[0];

        // No restart markers are emitted in either write walk, so the counterpart decoder sees the
        // whole scan as one interval.
        for (int y = 0; y < componentHeight; y += blockSize) {
            for (int x = 0; x < componentWidth; x += blockSize) {
                encodeBlock(output, quantTable, dcTable, acTable, componentIndex, x, y);
            }
        }
    }

    /**
     * Write an interleaved scan.
     */
    protected final void writeInterleaved(JPEGOutputStream output)
            throws IOException, JPEGEncodingException {
        for (int mcuY = 0; mcuY < height ; mcuY += mcuHeight) {
            for (int mcuX = 0; mcuX < width ; mcuX += mcuWidth) {
                writeMcu(output, mcuX, mcuY);
            }
        }
    }

    /**
     * Write a single MCU.
     */
    protected final void writeMcu(JPEGOutputStream output, int mcuX, int mcuY)
            throws IOException, JPEGEncodingException {
        for (int i = 0; i < scanComponentCount; i++) {
            int componentIndex = scanComponentIndices[i];
            // Same origin mapping and block order as decodeMcu, so decoding reads blocks in the
            // order they were written.
            int bx = mcuX * horizontalSampling[componentIndex] / maxHorizontalSampling;
            int by = mcuY * verticalSampling[componentIndex] / maxVerticalSampling;

            QuantTable quantTable = scanQuantTables[i];
            EntropyTable dcTable = scanDcTables[i];
            EntropyTable acTable = scanAcTables[i];

            for (int y = 0; y < componentBlockHeights[i]; y += blockSize) {
                for (int x = 0; x < componentBlockWidths[i]; x += blockSize) {
                    encodeBlock(output, quantTable, dcTable, acTable, componentIndex,
                            bx + x, by + y);
                }
            }
        }
    }

    /**
     * Encode a single block.
     */
    protected abstract void encodeBlock(JPEGOutputStream output, QuantTable quantTable,
                                        EntropyTable dcTable, EntropyTable acTable,
                                        int componentIndex, int blockX, int blockY)
            throws IOException, JPEGEncodingException;

    /**
     * Compute the number of bits needed to represent a value (JPEG convention).
     */
    protected static final int magnitudeCategory(int value) {
        // 32768 is the one value given category 16, mirroring receiveAndExtend.
        if (value == 32768) {
            return 16;
        } else if (value == 0) {
            return 0;
        } else {
            // Absolute value
            if ((value & 0x8000) != 0) {
                value = -value & 0xFFFF;
            }
            int category = 0;
            // Counts significant bits, e.g. 5 shifts to 2, 1, 0 over three steps, giving category
            // 3.
            while (value != 0) {
                category++;
                value >>>= 1;
            }
            return category;
        }
    }

    /**
     * Write the magnitude bits for a value (JPEG convention).
     */
    protected static final void writeMagnitude(JPEGOutputStream output, int value,
                                                int bitCount) throws IOException {
        // Categories 0 and 16 both write nothing, since receiveAndExtend reads no bits for either.
        if ((bitCount & 0xF) == 0) {
            return;
        }
        // Positive values: write significant bits
        // Negative values: write the one's complement of the absolute value
        if ((value & 0x8000) != 0) {
            // Subtracting one from a negative value leaves its low bits as the one's complement of
            // the magnitude, e.g. -5 becomes -6, whose low three bits 010 decode back to -5.
            value--;
        }
        // Writes bitCount bits most significant first, e.g. 6 in three bits gives 1, 1, 0.
        for (int i = 1 << (bitCount - 1); i != 0; i >>>= 1) {
            output.writeBit((value & i) != 0);
        }
    }

}
