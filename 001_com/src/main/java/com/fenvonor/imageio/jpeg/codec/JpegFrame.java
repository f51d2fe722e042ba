package com.fenvonor.imageio.jpeg.codec;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JpegDecoder;
import com.fenvonor.imageio.jpeg.JpegEncoder2;
import com.fenvonor.imageio.jpeg.JPEGProcessConstants;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGMarkerConstants;
import com.fenvonor.imageio.jpeg.huffman.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

/**
 * Superclass for all JPEGs frame encoders/decoders.
 */
public abstract class JpegFrame implements JPEGProcessConstants, JPEGMarkerConstants
{
      /**
       * the number of image components
       */
    protected int numComponents;

      /**
       * the image height in pixels
       */
    protected int height;

      /**
       * the image width in pixels
       */
    protected int width;

      /**
       * the sample precision in bits
       */
    protected int precision;

      /**
       * the sample mask
       */
    protected int sampleMask;

      /**
       * the component IDs
       */
    protected int[] componentIds;

      /**
       * the horizontal sampling factors
       */
    protected int[] horizontalSampling;

      /**
       * the vertical sampling factors
       */
    protected int[] verticalSampling;

      /**
       * the quantization table ids
       */
    protected int[] quantTableIds;

      /**
       * the block size
       */
    protected int blockSize;

      /**
       * the maximum horizontal sampling factor
       */
    protected int maxHorizontalSampling;

      /**
       * the maximum vertical sampling factor
       */
    protected int maxVerticalSampling;

      /**
       * the minimum coded unit width
       */
    protected int mcuWidth;

      /**
       * the minimum coded unit height
       */
    protected int mcuHeight;

      /**
       * the number of MCUs in the horizontal direction
       */
    protected int mcuCountX;

      /**
       * the number of MCUs in the vertical direction
       */
    protected int mcuCountY;

      /**
       * the number of scan components
       */
    protected int scanComponentCount;

      /**
       * the scan component indexes
       */
    protected int[] scanComponentIndexes;

      /**
       * the quantization tables
       */
    protected QuantizationTable[] quantTables;

      /**
       * the DC entropy encoding tables
       */
    protected EntropyTable[] dcTables;

      /**
       * the AC entropy encoding tables
       */
    protected EntropyTable[] acTables;

      /**
       * the scan block widths
       */
    protected int[] scanBlockWidths;

      /**
       * the scan block heights
       */
    protected int[] scanBlockHeights;

      /**
       * the spectral start coefficients
       */
    protected int spectralStart;

      /**
       * the spectral end coefficients
       */
    protected int spectralEnd;

      /**
       * the successive approximation high bits
       */
    protected int successiveHigh;

      /**
       * the successive approximation low bits
       */
    protected int successiveLow;

      /**
       * the component coefficients
       */
    protected int[][][] coefficients;

      /**
       * Creates a new <code>JpegFrame</code> object by reading the frame header.
       * @param reader the <code>JPEGInputStream</code> to read from
       * @throws IOException if a read error occurs
       */
    protected JpegFrame(JPEGInputStream reader) throws IOException
    {
        super();

        readHeader(reader);
    }

      /**
       * Creates a new <code>JpegFrame</code> object for the given coefficients.
       *
       * @param coefficients the component coefficients indexed by [component][y][x]
       * @param precision the sample precision in bits
       */
    protected JpegFrame(int[][][] coefficients, int precision)
    {
        super();

        this.coefficients = coefficients;
        numComponents = coefficients.length;
        height = coefficients[0].length;
        width = coefficients[0][0].length;
        this.precision = precision;

        computeSampleMask();
    }

      /**
       * Static factory method for frame encoders/decoders.
       *
       * @param reader the <code>JPEGInputStream</code> to read from
       *
       * @return a new frame encoder/decoder
       *
       * @throws IOException  if the method fails to read from the stream
       * @throws JPEGDecodingException  if the JPEG can not be decoded using this process
       */
    public static final JpegFrame readFrame(JPEGInputStream reader) throws IOException, JPEGDecodingException
    {
        try
        {
            switch ((byte) reader.reRead())
            {
                case (byte) 0xC0:
                case (byte) 0xC1:
                {
                      // baseline
                     return new BaselineDctCodec(reader);
                }

                case (byte) 0xC2:
                {
                      // progressive
                     return new ProgressiveDctDecoder(reader);
                }

                case (byte) 0xC3:
                {
                      // lossless
                     return new LosslessPredictiveCodec(reader);
                }

                default:
                {
                      // unknown
                     throw new JPEGDecodingException("jpeg process not supported");
                }
            }
        }
        catch (IOException e)
        {
            throw e;
        }
    }

      /**
       * Static factory method for frame encoders/decoders.
       *
       * @param marker the marker
       * @param coefficients the coefficients
       * @param precision the precision
       *
       * @return a new frame encoder/decoder
       *
       * @throws JPEGEncodingException  if the JPEG can not be encoded using this process
       */
    public static final JpegFrame createFrame(byte marker, int[][][] coefficients, int precision)
    throws JPEGEncodingException
    {
        try
        {
            switch (marker)
            {
                case (byte) 0xC0:
                case (byte) 0xC1:
                {
                      // baseline
                     return new BaselineDctCodec(coefficients, precision);
                }

                case (byte) 0xC3:
                {
                      // lossless
                     return new LosslessPredictiveCodec(coefficients, precision);
                }

                default:
                {
                      // unknown
                     throw new JPEGEncodingException("jpeg process not supported");
                }
            }
        }
        catch (JPEGEncodingException e)
        {
            throw e;
        }
    }

      /**
       * Returns the number of components.
       *
       * @return the number of components
       */
    public final int getNumComponents()
    {
        return numComponents;
    }

      /**
       *  Returns the image width.
       *
       * @return the image width
       */
    public final int getWidth()
    {
        return width;
    }

      /**
       *  Returns the image height.
       *
       * @return the image height
       */
    public final int getHeight()
    {
        return height;
    }

      /**
       *  Returns the image precision.
       *
       * @return the image precision
       */
    public final int getPrecision()
    {
        return precision;
    }

      /**
       * Gets the samples as a 3D array indexed by [component][y][x].
       *
       * @return a 3D array of  samples
       */
    public final int[][][] getSamples()
    {
          // create the class array
        int[][][] samples = new int[numComponents][height][width];

          // for each component
        for (int index = 0; index < numComponents; index++)
        {
              // get a reference to the component coefficient array
            int[][] coeff = coefficients[index];

              // get the sampling increments
            int vSample = verticalSampling[index];
            int hSample = horizontalSampling[index];

              // iterate over blocks
            int blockMaxVal = height * vSample;
            int blockMaxHor = width * hSample;

              // loop on Y axis
            for (int sourceY = 0; sourceY < blockMaxVal; sourceY += vSample)
            {
                  // compute the destination index
                int destY = sourceY / maxVerticalSampling;

                  // get a reference to the destination row array
                int[] sampleLine = samples[index][sourceY / vSample];

                  // loop on X axis
                for (int sourceX = 0; sourceX < blockMaxHor; sourceX += hSample)
                {
                      // get the current value and copy it into the class array
                    int val = coeff[destY][sourceX / maxHorizontalSampling];

                    sampleLine[sourceX / hSample] = val;
                }
            }
        }
          // return the array
        return samples;
    }

      /**
       * Computes the sample mask for the image precision.
       */
    protected void computeSampleMask()
    {
        sampleMask = ~(0xFFFFFFFF << precision);
    }

      /**
       * Computes the number of MCUs (Minimum Coded Units) in the image horizontally and vertically.
       */
    protected void computeMcuCounts()
    {
          // compute the number of MCUs in the horizontal and vertical direction
        mcuCountX = (width + mcuWidth - 1) / mcuWidth;
        mcuCountY = (height + mcuHeight - 1) / mcuHeight;
    }

      /**
       * Reads the frame header.
       *
       * @param reader the <code>JPEGInputStream</code> to read from
       * @throws IOException if a read error occurs
       */
    protected final void readHeader(JPEGInputStream reader) throws IOException
    {
          // skip the length
        reader.skip(2);

          // read the precision
        precision = reader.read();
        computeSampleMask();

          // read the image dimensions
        height = reader.readWord();
        width = reader.readWord();

          // read the number of components
        numComponents = reader.read();

        if (numComponents < 1)
        {
            throw new IOException("illegal component count");
        }

        componentIds = new int[numComponents];
        horizontalSampling = new int[numComponents];
        verticalSampling = new int[numComponents];
        quantTableIds = new int[numComponents];
        maxHorizontalSampling = 0;
        maxVerticalSampling = 0;

          // for each components
        for (int index = 0; index < numComponents; index++)
        {
              // get the component ID
            componentIds[index] = reader.read();

              // get sampling factors
            reader.read();

            horizontalSampling[index] = reader.reReadHighNibble();
            verticalSampling[index] = reader.reReadLowNibble();

            if (!isValidSamplingFactor(horizontalSampling[index]) || !isValidSamplingFactor(verticalSampling[index]))
            {
                throw new IOException("illegal sampling factor");
            }

              // get the QTable
            quantTableIds[index] = reader.read();

              // compute the maximum horizontal and vertical samplings
            if (horizontalSampling[index] > maxHorizontalSampling)
            {
                maxHorizontalSampling = horizontalSampling[index];
            }

            if (verticalSampling[index] > maxVerticalSampling)
            {
                maxVerticalSampling = verticalSampling[index];
            }
        }
    }

      /**
       * Checks that a sampling factor lies in the range 1 to 4.
       *
       * @param factor the sampling factor
       *
       * @return <code>true</code> if the factor is in range
       */
    private static boolean isValidSamplingFactor(int factor)
    {
        return (factor >= 1) && (factor <= 4);
    }

      /**
       * Decodes the frame data. The decoder reads JPEG segments and decodes the data.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param decoder the <code>JpegDecoder</code> parent
       *
       * @throws IOException if a read error occurs
       * @throws JPEGDecodingException  if a decoding error occurs
       */
    public final void decode(JPEGInputStream reader, JpegDecoder decoder) throws IOException, JPEGDecodingException
    {
          // compute the MCU width and height
        mcuWidth = maxHorizontalSampling * blockSize;
        mcuHeight = maxVerticalSampling * blockSize;

          // calculate the number of MCUs
        computeMcuCounts();

          // allocate the coefficient arrays
        coefficients = new int[numComponents][][];

        for (int index = 0; index < numComponents; index++)
        {
            coefficients[index] = new int[mcuCountY * verticalSampling[index] * blockSize][mcuCountX * horizontalSampling[index] * blockSize];
        }

          // allocate the component blocks
        allocateBlocks();

          // start reading segments until EOI is reached
        while (reader.available() > 0)
        {
              // skip to the next marker
            reader.skipToMarker();

              // check the marker
            if (reader.isStartOfScan())
            {
                  // Start Of Scan
                readScan(reader, decoder);
            }
            else if (reader.isEndOfImage())
            {
                  // EOI reached
                setupQuantization(decoder);

                return;
            }
            else
            {
                  // unknown segment: pass it to the decoder
                decoder.decodeSegment();
            }
        }

          // the data ended before EOI
        throw new JPEGDecodingException("EOI expected");
    }

      /**
       * Reads a new scan.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param decoder the <code>JpegDecoder</code> parent
       *
       * @throws IOException if a read error occurs
       * @throws JPEGDecodingException  if a decoding error occurs
       */
    protected final void readScan(JPEGInputStream reader, JpegDecoder decoder) throws IOException, JPEGDecodingException
    {
          // skip the length
        reader.skip(2);

          // read the scan components count
        scanComponentCount = reader.read();
        scanComponentIndexes = new int[scanComponentCount];
        quantTables = new QuantizationTable[scanComponentCount];
        dcTables = new EntropyTable[scanComponentCount];
        acTables = new EntropyTable[scanComponentCount];
        scanBlockWidths = new int[scanComponentCount];
        scanBlockHeights = new int[scanComponentCount];

          // for each component of the scan
        for (int index = 0; index < scanComponentCount; index++)
        {
              // get the component ID
            int id = reader.read();
            boolean found = false;

            for (int scanIndex = 0; !found && (scanIndex < numComponents); scanIndex++)
            {
                  // if it matches an already defined component
                if (componentIds[scanIndex] == id)
                {
                      // select the component
                    found = true;
                    scanComponentIndexes[index] = scanIndex;
                }
            }

            if (!found)
            {
                  // invalid scan component
                throw new JPEGDecodingException("illegal scan component");
            }

              // save the QTable to use with this component
            quantTables[index] = decoder.getQuantTable(quantTableIds[scanComponentIndexes[index]]);

              // get the entropy tables for this component
            reader.read();
            dcTables[index] = decoder.getDcTable(reader.reReadHighNibble());
            acTables[index] = decoder.getAcTable(reader.reReadLowNibble());

              // compute the block width and height
            scanBlockWidths[index] = horizontalSampling[scanComponentIndexes[index]] * blockSize;
            scanBlockHeights[index] = verticalSampling[scanComponentIndexes[index]] * blockSize;
        }

          // read the spectral selection values
        spectralStart = reader.read();
        spectralEnd = reader.read();

          // read the successive approximation values
        reader.read();
        successiveHigh = reader.reReadHighNibble();
        successiveLow = reader.reReadLowNibble();

          // process restart markers
        processRestart(reader);

          // check the number of components
        if (scanComponentCount == 1)
        {
              // single interleave
            decodeNonInterleaved(reader, decoder);
        }
        else
        {
              // multiple interleave
            decodeInterleaved(reader, decoder);
        }
    }

      /**
       * Allocates the component blocks before decoding.
       */
    protected abstract void allocateBlocks();

      /**
       * Prepares the decoding state at the start of a scan or restart interval.
       *
       * @param reader the <code>JPEGInputStream</code>
       */
    protected abstract void processRestart(JPEGInputStream reader);

      /**
       * Decodes a non-interleaved image.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param decoder the <code>JpegDecoder</code> parent
       *
       * @throws IOException if a read error occurs
       * @throws JPEGDecodingException  if a decoding error occurs
       */
    protected final void decodeNonInterleaved(JPEGInputStream reader, JpegDecoder decoder) throws IOException,
    JPEGDecodingException
    {
          // get the component index
        int index = scanComponentIndexes[0];

          // compute the dimensions
        int horSize = (width * horizontalSampling[index]) / maxHorizontalSampling;
        int vertSize = (height * verticalSampling[index]) / maxVerticalSampling;

          // get the restart interval
        int mcuCount = decoder.getRestartInterval();

          // check if there is no restart interval
        if (mcuCount == 0)
        {
              // single restart
            mcuCount = ((horSize + blockSize - 1) / blockSize) * ((vertSize + blockSize - 1) / blockSize);
        }

          // get the QTable to use with this component
        QuantizationTable qTab = quantTables[0];
        EntropyTable dcTab = dcTables[0];
        EntropyTable acTab = acTables[0];

          // iterate over lines
        int mcuRestart = mcuCount;

        for (int vertOfs = 0; vertOfs < vertSize; vertOfs += blockSize)
        {
              // iterate over coded units
            for (int horOfs = 0; horOfs < horSize; horOfs += blockSize)
            {
                  // decode one block
                decodeBlock(reader, qTab, dcTab, acTab, index, horOfs, vertOfs);

                  // end of restart interval
                if (--mcuRestart == 0)
                {
                      // look ahead for the next marker
                    reader.mark(2);

                    reader.skipToMarker();

                      // check for a restart marker
                    if (reader.isRestart())
                    {
                          // restart
                        reader.unmark();

                          // process restart
                        processRestart(reader);

                          // restart the block mcuCount
                        mcuRestart = mcuCount;
                    }
                    else
                    {
                          // not restarted
                        reader.reset();

                        return;
                    }
                }
            }
        }
    }

      /**
       * Decodes the interleaved data. The block data is read using the block decoding method dependent upon the coding process.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param decoder the <code>JpegDecoder</code> parent
       *
       * @throws IOException if a read error occurs
       * @throws JPEGDecodingException  if a decoding error occurs
       */
    protected final void decodeInterleaved(JPEGInputStream reader, JpegDecoder decoder) throws IOException, JPEGDecodingException
    {
          // get the restart interval
        int blockCount = decoder.getRestartInterval();

          // check if there is no restart interval
        if (blockCount == 0)
        {
              // single restart
            blockCount = mcuCountX * mcuCountY;
        }

          // iterate over MCUs
        int mcuRestart = blockCount;

        for (int mcuOfsY = 0; mcuOfsY < height; mcuOfsY += mcuHeight)
        {
              // iterate over block columns
            for (int mcuOfsX = 0; mcuOfsX < width; mcuOfsX += mcuWidth)
            {
                  // decode one MCU
                decodeMcu(reader, mcuOfsX, mcuOfsY);

                  // end of restart interval
                if (--mcuRestart == 0)
                {
                      // look ahead for the next marker
                    reader.mark(2);

                    reader.skipToMarker();

                      // check for a restart marker
                    if (reader.isRestart())
                    {
                          // restart
                        reader.unmark();

                          // process restart markers
                        processRestart(reader);

                          // restart the block count
                        mcuRestart = blockCount;
                    }
                    else
                    {
                          // not restarted
                        reader.reset();

                        return;
                    }
                }
            }
        }
    }

      /**
       * Decodes a MCU (Minimum Coded Unit) and stores it in the internal coefficient arrays.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param offsetX the x offset of the first coefficient to decode
       * @param offsetY the y offset of the first coefficient to decode
       *
       * @throws IOException if a read error occurs
       * @throws JPEGDecodingException  if a decoding error occurs
       */
    protected final void decodeMcu(JPEGInputStream reader, int offsetX, int offsetY) throws IOException, JPEGDecodingException
    {
          // iterate over each component
        for (int scanIndex = 0; scanIndex < scanComponentCount; scanIndex++)
        {
              // get the component index
            int index = scanComponentIndexes[scanIndex];

              // get the dimension of this component
            int sampleStartX = (offsetX * horizontalSampling[index]) / maxHorizontalSampling;
            int sampleStartY = (offsetY * verticalSampling[index]) / maxVerticalSampling;

              // get the QTable to use with this component
            QuantizationTable qTab = quantTables[scanIndex];
            EntropyTable dcTab = dcTables[scanIndex];
            EntropyTable acTab = acTables[scanIndex];

              // iterate over lines
            for (int lineStartY = 0, sampleY = sampleStartY; lineStartY < scanBlockHeights[scanIndex]; lineStartY += blockSize, sampleY += blockSize)
            {
                  // iterate over coded units
                for (int codedStartX = 0, sampleX = sampleStartX; codedStartX < scanBlockWidths[scanIndex]; codedStartX += blockSize, sampleX += blockSize)
                {
                      // decode one block
                    decodeBlock(reader, qTab, dcTab, acTab, index, sampleX, sampleY);
                }
            }
        }
    }

      /**
       * Decodes a block.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param qTable the quantization table
       * @param dcTable the DC Huffman table
       * @param acTable the AC Huffman table
       * @param componentIndex the component index
       * @param x the x offset of the block
       * @param y the y offset of the block
       *
       * @throws IOException if a read error occurred
       * @throws JPEGDecodingException  if a decoding error occurred
       */
    protected abstract void decodeBlock(JPEGInputStream reader, QuantizationTable qTable, EntropyTable dcTable,
    EntropyTable acTable, int componentIndex, int x, int y) throws IOException, JPEGDecodingException;

      /**
       * Gets the original magnitude of the specified bit length.
       *
       * @param reader the <code>JPEGInputStream</code>
       * @param length the number of bits
       *
       * @return the original magnitude
       *
       * @throws IOException if a read error occured
       * @throws JPEGDecodingException  if a decoding error occured
       */
    static final protected int readMagnitude(JPEGInputStream reader, int length) throws IOException, JPEGDecodingException
    {
        if (length == 16)
        {
            return 0x8000;
        }
        else if (length > 0)
        {
            int magnitude = 0;

            for (int bit = 0; bit < length; bit++)
            {
                magnitude <<= 1;

                if (reader.readBit())
                {
                    magnitude |= 0x001;
                }
            }

            if (magnitude < (1 << (length - 1)))
            {
                magnitude += (0xffffffff << length) + 1;
            }

            return magnitude;
        }
        else
        {
            return 0;
        }
    }

      /**
       * Performs quantization after decoding.
       *
       * @param decoder the <code>JpegDecoder</code> parent
       */
    protected abstract void setupQuantization(JpegDecoder decoder);

    /////////////////////////////////////////////////////////////// 
    // encoding
    /////////////////////////////////////////////////////////////// 

      /**
       * Prepare for encoding.
       *
       * @param parent the <code>JpegEncoder2</code> parent
       */
    public void reset(JpegEncoder2 parent)
    {
        componentIds = new int[numComponents];
        horizontalSampling = new int[numComponents];
        verticalSampling = new int[numComponents];
        scanBlockWidths = new int[numComponents];
        scanBlockHeights = new int[numComponents];

        for (int idx = 0; idx < 4; idx++)
        {
            parent.setQuantTable(idx, null);
        }

        for (int idx = 0; idx < 4; idx++)
        {
            parent.setDcTable(idx, null);
            parent.setAcTable(idx, null);
        }
    }

      /**
       * Encodes a JPEG frame to the stream.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       * @param parent the <code>JpegEncoder2</code> parent
       *
       * @throws IOException  if the write operation failed
       * @throws JPEGEncodingException  if the encoding failed
       */
    public void encode(JPEGOutputStream stream, JpegEncoder2 parent) throws IOException, JPEGEncodingException
    {
          // write the frame header
        writeHeader(stream, parent);
          // write the frame's scans
        writeScan(stream, parent);
    }

      /**
       * Writes the header of the frame.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       * @param parent the <code>JpegEncoder2</code> parent
       *
       * @throws IOException  if the write operation failed
       */
    protected void writeHeader(JPEGOutputStream stream, JpegEncoder2 parent) throws IOException
    {
          // start of frame marker
        stream.writeSegmentHeader(parent.getFrameType(), 6 + (numComponents * 3));
          // stream precision (8bits or 12 bits)
        stream.write(precision);
          // image size (height and width)
        stream.writeWord(height);
        stream.writeWord(width);

          // write number of components
        stream.write(numComponents);

          // write component descriptor
        for (int index = 0; index < numComponents; index++)
        {
              // component id
            stream.write(componentIds[index]);
              // sampling factor
            stream.writeNibbles(horizontalSampling[index], verticalSampling[index]);
              // quantization table id
            if (quantTableIds == null)
            {
                stream.write(0);
            }
            else
            {
                stream.write(quantTableIds[index]);
            }
        }
    }

      /**
       * Writes the scan header and the scan data.
       * @param stream the <code>JPEGOutputStream</code> to write in
       * @param parent the <code>JpegEncoder2</code> parent
       *
       * @throws IOException if the write operation failed
       * @throws JPEGEncodingException if the encoding failed
       */
    protected void writeScan(JPEGOutputStream stream, JpegEncoder2 parent) throws IOException, JPEGEncodingException
    {
          // write tables
        writeTables(parent);

          // start of scan
        stream.writeSegmentHeader((byte) 0xDA, 4 + (2 * scanComponentCount));

          // number of scan components
        stream.write(scanComponentCount);

          // specification of component scans
        for (int index = 0; index < scanComponentCount; index++)
        {
            stream.write(scanComponentIndexes[index]);

              // DC and AC table ids
            int acIndex;
            int dcIndex = dcTables[index].getIndex();

            if (acTables[index] == null)
            {
                acIndex = 0x00;
            }
            else
            {
                acIndex = acTables[index].getIndex();
            }

            stream.writeNibbles(dcIndex, acIndex);
        }

          // spectral selection
        stream.write(spectralStart);
        stream.write(spectralEnd);

          // successive approximation
        stream.writeNibbles(successiveHigh, successiveLow);

          // check the number of scan components
        if (scanComponentCount == 1)
        {
              // single interleave
            encodeNonInterleaved(stream);
        }
        else
        {
              // multiple interleave
            encodeInterleaved(stream);
        }
    }

      /**
       * Writes the Huffman tables.
       *
       * @param parent the <code>JpegEncoder2</code> parent
       */
    protected abstract void writeTables(JpegEncoder2 parent);

      /**
       * Encodes the non-interleaved statistics data.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       *
       * @throws IOException if a write error occurs
       * @throws JPEGEncodingException  if an encoding error occurs
       */
    protected final void encodeNonInterleaved(JPEGOutputStream stream) throws IOException, JPEGEncodingException
    {
          // get the component parameters
        int index = scanComponentIndexes[0];
        int horSize = (width * horizontalSampling[index]) / maxHorizontalSampling;
        int vertSize = (height * verticalSampling[index]) / maxVerticalSampling;

          // get the QTable to use with this component
        QuantizationTable qTab = quantTables[0];
        EntropyTable dcTab = dcTables[0];
        EntropyTable acTab = acTables[0];

          // iterate over blocks
        for (int blockOfsY = 0; blockOfsY < vertSize; blockOfsY += blockSize)
        {
              // iterate over MCU rows
            for (int mcuOfsX = 0; mcuOfsX < horSize; mcuOfsX += blockSize)
            {
                  // encode the block
                encodeBlock(stream, qTab, dcTab, acTab, index, mcuOfsX, blockOfsY);
            }
        }
    }

      /**
       * Encodes the interleaved statistics data.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       *
       * @throws IOException if a write error occurs
       * @throws JPEGEncodingException  if an encoding error occurs
       */
    protected final void encodeInterleaved(JPEGOutputStream stream) throws IOException, JPEGEncodingException
    {
          // iterate over MCUs
        for (int mcuOfsY = 0; mcuOfsY < height; mcuOfsY += mcuHeight)
        {
              // iterate over MCU columns
            for (int mcuOfsX = 0; mcuOfsX < width; mcuOfsX += mcuWidth)
            {
                  // encode one MCU
                encodeMcu(stream, mcuOfsX, mcuOfsY);
            }
        }
    }

      /**
       * Encodes a MCU (Minimum Coded Unit) from the internal coefficient arrays.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       * @param offsetX the x offset of the first coefficient to encode
       * @param offsetY the y offset of the first coefficient to encode
       *
       * @throws IOException if a write error occurs
       * @throws JPEGEncodingException  if an encoding error occurs
       */
    protected final void encodeMcu(JPEGOutputStream stream, int offsetX, int offsetY) throws IOException, JPEGEncodingException
    {
          // iterate over each component
        for (int scanIndex = 0; scanIndex < scanComponentCount; scanIndex++)
        {
              // get the component index
            int index = scanComponentIndexes[scanIndex];

              // get the dimension of this component
            int sampleStartX = (offsetX * horizontalSampling[index]) / maxHorizontalSampling;
            int sampleStartY = (offsetY * verticalSampling[index]) / maxVerticalSampling;

              // get the QTable to use with this component
            QuantizationTable qTab = quantTables[scanIndex];
            EntropyTable dcTab = dcTables[scanIndex];
            EntropyTable acTab = acTables[scanIndex];

              // iterate over lines
            for (int lineStartY = 0, sampleY = sampleStartY; lineStartY < scanBlockHeights[scanIndex]; lineStartY += blockSize, sampleY += blockSize)
            {
                  // iterate over coded units
                for (int codedStartX = 0, sampleX = sampleStartX; codedStartX < scanBlockWidths[scanIndex]; codedStartX += blockSize, sampleX += blockSize)
                {
                      // encode one block
                    encodeBlock(stream, qTab, dcTab, acTab, index, sampleX, sampleY);
                }
            }
        }
    }

      /**
       * Encodes a statistics data block.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       * @param qTable the quantization table
       * @param dcTable the DC Huffman table
       * @param acTable the AC Huffman table
       * @param componentIndex the component index
       * @param x the x offset of the block
       * @param y the y offset of the block
       * 
       * @throws IOException if a write error occurs
       * @throws JPEGEncodingException  if an encoding error occurs
       */
    protected abstract void encodeBlock(JPEGOutputStream stream, QuantizationTable qTable, EntropyTable dcTable,
    EntropyTable acTable, int componentIndex, int x, int y) throws IOException, JPEGEncodingException;

      /**
       * Returns the number of bits needed to store a number.
       *
       * @param value the number
       *
       * @return the number of bits needed to store value
       */
    protected static final int bitLength(int value)
    {
        int length = 0;

        if (value == 0x8000)
        {
            length = 16;
        }
        else if (value != 0)
        {
              // complement negative values
            if ((value & 0x8000) != 0)
            {
                value = -value & 0xFFFF;
            }

            while (value != 0)
            {
                length++;
                value >>>= 1;
            }
        }

        return length;
    }

      /**
       * Writes a value with the given length to the output stream.
       *
       * @param stream the <code>JPEGOutputStream</code> to write in
       * @param value the value
       * @param length the number of bits of the magnitude of the value
       *
       * @throws IOException if an write error occurs
       */
    protected static final void writeMagnitude(JPEGOutputStream stream, int value, int length) throws IOException
    {
        if ((length & 0x0F) == 0)
        {
              // nothing to write for a zero length
            return;
        }
        else
        {
              // ones complement for negative values
            if ((value & 0x8000) != 0)
            {
                value--;
            }

              // write the most significant bit first
            for (int bit = 1 << (length - 1); bit != 0; bit >>>= 1)
            {
                stream.writeBit((value & bit) != 0);
            }
        }
    }
}
