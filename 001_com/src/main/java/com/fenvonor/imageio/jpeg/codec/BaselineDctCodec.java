/*
 * Implements baseline sequential DCT coding of blocks for the SequentialDctCoder frame. Decoding
 * turns each block's Huffman-coded DC difference and run/size AC symbols into 64 coefficients,
 * then dequantizes, reorders and inverse-transforms them. Encoding first calls reset, which fixes
 * the component layout, quantization tables and subsampling. It then runs a dry pass that
 * transforms, quantizes and entropy-codes every block into a NullJpegWriter, so the builders can
 * produce AC Huffman tables, and stores the quantized coefficients back in place. Next,
 * writeTables sets up the single scan, and encodeBlock re-codes the stored coefficients.
 * roundedCoeffs and dcPredictor are working state shared by all these methods.
 */
package com.fenvonor.imageio.jpeg.codec;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JpegEncoder2;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.NullJpegWriter;
import com.fenvonor.imageio.jpeg.huffman.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.HuffmanTable;
import com.fenvonor.imageio.jpeg.huffman.HuffmanTableBuilder;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable16;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable8;

import java.io.IOException;

/**
 * Baseline sequential DCT codec.
 */
public final class BaselineDctCodec extends SequentialDctCoder {
    
    protected BaselineDctCodec(JPEGInputStream reader) throws IOException {
        super(reader);
    }
    
    protected BaselineDctCodec(int[][][] coefficients, int precision) throws JPEGEncodingException {
        super(coefficients, precision);
    }
    
    @Override
    protected void allocateBlocks() {
        // no progressive scans, no additional allocation required
    }
    
    // huffman decoding + block decoding, de-quantization, zig-zag reordering, and inverse DCT
    @Override
    protected void decodeBlock(JPEGInputStream reader, QuantizationTable quant, 
            EntropyTable dcTable, EntropyTable acTable, int component, int x, int y) 
            throws IOException, JPEGDecodingException {

        // decode DC coefficient
        int dcDiff = readMagnitude(reader, dcTable.decode(reader));
        // DC is coded as a difference from the previous block of the same component, and the
        // predictor is updated and stored in one step. For example, predictor 100 and difference
        // -3 give DC 97, which also becomes the predictor for the next block.
        roundedCoeffs[0] = dcPredictor[component] += dcDiff;
        
        // clear all AC coefficients
        for (int k = 1; k < 64; k++) {
            // roundedCoeffs is reused from block to block, and the AC loop writes only the
            // positions it decodes, so every skipped position must already read as zero.
            roundedCoeffs[k] = 0;
        }
        
        // decode AC coefficients
        int pos = 1;
        while (pos < 64) {
            // The high nibble of each AC symbol is a zero run and the low nibble is a magnitude
            // category. For example, 0x23 skips two zeros and then reads a 3-bit value.
            int rs = acTable.decode(reader);
            int runLength = (rs & 0xf0) >>> 4;
            int categ = rs & 0xf;
            if (categ == 0) {
                if (runLength == 0) {
                    break;  // end of block
                } else if (runLength == 0xf) {
                    pos += 0x10;  // skip 16 zeroes (ZRL)
                    // No magnitude follows a ZRL symbol, so the loop goes on without reading one.
                    continue;
                } else {
                    // A category of 0 is legal only with a run of 0 or 15.
                    throw new JPEGDecodingException("illegal decoded value");
                }
            }
            pos += runLength;  // skip zeroes
            // A run that reaches index 64 or beyond would write outside the block. For example,
            // pos 60 plus a run of 5 gives 65.
            if (pos >= 64) {
                throw new JPEGDecodingException("skipping out of spectral range");
            }
            roundedCoeffs[pos] = readMagnitude(reader, categ);
            pos++;  // next coefficient
        }
        
        // Dequantization runs before the reordering, so the table is applied in decoded
        // coefficient order.
        quant.dequantize(roundedCoeffs);       
        reorderToZigzag();
        inverseDctBlock(component, x, y);
    }
    
    @Override
    public void reset(JpegEncoder2 encoder) {
        super.reset(encoder);

        // More than one component is laid out as luminance plus chroma: component 0 gets 2x2
        // sampling and table 0, and every other component gets 1x1 sampling and table 1, giving a
        // 16x16 MCU. A single component uses an 8x8 MCU.
        boolean hasChroma = (numComponents > 1);
        
        // quantization tables
        if (precision == 8) {
            // The encoder's quality scales the standard tables. Precision 8 selects the 8-bit
            // table class, and any other precision selects the 16-bit class.
            encoder.setQuantTable(0, new QuantizationTable8(0, 
                    QuantizationTable8.STANDARD_LUMINANCE, encoder.getQuality()));
            if (hasChroma) {
                encoder.setQuantTable(1, new QuantizationTable8(1, 
                        QuantizationTable8.STANDARD_CHROMINANCE, encoder.getQuality()));
            }
        } else {
            encoder.setQuantTable(0, new QuantizationTable16(0, 
                    QuantizationTable16.STANDARD_LUMINANCE, encoder.getQuality()));
            if (hasChroma) {
                encoder.setQuantTable(1, new QuantizationTable16(1, 
                        QuantizationTable16.STANDARD_CHROMINANCE, encoder.getQuality()));
            }
        }
        quantTableIds = new int[numComponents];
        for (int c = 0; c < numComponents; c++) {
            componentIds[c] = c;
            horizontalSampling[c] = (hasChroma && c == 0) ? 2 : 1;
            verticalSampling[c] = (hasChroma && c == 0) ? 2 : 1;
            scanBlockWidths[c] = 8 * horizontalSampling[c];
            scanBlockHeights[c] = 8 * verticalSampling[c];
            quantTableIds[c] = (c == 0) ? 0 : 1;
        }
        maxHorizontalSampling = maxVerticalSampling = (hasChroma) ? 2 : 1;
        mcuHeight = (hasChroma) ? 16 : 8;
        mcuWidth = (hasChroma) ? 16 : 8;
        // MCU counts must be known first, because downsampleComponent sizes each new array from
        // them.
        computeMcuCounts();
        for (int c = 0; c < numComponents; c++) {
            // Replaces each component's array with one padded to whole MCUs. A component whose
            // sampling equals the maximum has ratio 1 and is simply copied.
            downsampleComponent(c);
        }

        // standard huffman tables
        NullJpegWriter writer = new NullJpegWriter();
        // Both default tables go in the DC slot of encodeCoefficients: dcTable0 for component 0
        // and acTable0 for the rest. They are later installed as DC tables 0 and 1.
        HuffmanTable dcTable0 = new HuffmanTable(0, true, HuffmanTable.DC_TABLE_DEFAULTS);
        HuffmanTable acTable0 = new HuffmanTable(1, true, HuffmanTable.AC_TABLE_DEFAULTS);

        // build optimized huffman table
        HuffmanTableBuilder dcBuilder0 = new HuffmanTableBuilder(0, false);
        HuffmanTableBuilder acBuilder0 = new HuffmanTableBuilder(1, false);

        try {
            // set scan specification covering all components
            scanComponentCount = numComponents;

            // allocate DC predictor
            allocateDcPredictor();

            // iterate over all block rows
            for (int c = 0; c < numComponents; c++) {
                QuantizationTable quant = encoder.getQuantTable(quantTableIds[c]);
                HuffmanTable dcTable = (c == 0) ? dcTable0 : acTable0;
                // The builder is passed in the AC slot of encodeCoefficients, so the AC symbols of
                // component 0 go to dcBuilder0 and those of the other components go to acBuilder0.
                HuffmanTableBuilder dcBuilder = (c == 0) ? dcBuilder0 : acBuilder0;
                // Downsampling made both dimensions whole multiples of 8, so x + t and y + s stay
                // inside the array.
                for (int y = 0; y < coefficients[c].length; y += 8) {
                    for (int x = 0; x < coefficients[c][0].length; x += 8) {
                        forwardDctBlock(c, x, y);
                        roundCoefficients();
                        quant.quantize(roundedCoeffs);
                        // Output is discarded by the NullJpegWriter, so this pass only feeds
                        // symbols to the builders and advances dcPredictor.
                        encodeCoefficients(writer, dcTable, dcBuilder, c);
                        for (int s = 0; s < 8; s++) {
                            for (int t = 0; t < 8; t++) {
                                // Storing the quantized block in row-major order lets encodeBlock
                                // copy it back later without repeating the transform.
                                coefficients[c][y + s][x + t] = roundedCoeffs[s * 8 + t];  // store quantized coefficients
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // Checked exceptions from the dry pass are rethrown unchecked because reset declares
            // none.
            throw new IllegalStateException(ex);
        } catch (JPEGEncodingException ex) {
            throw new IllegalStateException(ex);
        }

        // insert optimized huffman tables into encoder
        encoder.setDcTable(0, dcTable0);
        // The AC tables are built from the symbols the builders collected above. Chroma tables are
        // installed only when more than one component exists.
        encoder.setAcTable(0, dcBuilder0.build());
        if (hasChroma) {
            encoder.setDcTable(1, acTable0);
            encoder.setAcTable(1, acBuilder0.build());
        }
    }

    private void downsampleComponent(int c) {
        int[][] fullSize = coefficients[c];
        // The new array is sized as mcuCount times the scan block size. For example, if mcuCountX
        // is 7 and the block width is 8, each row holds 56 samples.
        int[][] downsampled = new int[mcuCountY * scanBlockHeights[c]][mcuCountX * scanBlockWidths[c]];
        // With maximum sampling 2 and component sampling 1, each output sample averages a 2x2
        // area, so norm is 4.
        int hRatio = maxHorizontalSampling / horizontalSampling[c];
        int vRatio = maxVerticalSampling / verticalSampling[c];
        int norm = hRatio * vRatio;
        int i = 0;
        for (int y = 0; y < height; y += vRatio) {
            int j = 0;
            for (int x = 0; x < width; x += hRatio) {
                int sum = 0;
                for (int s = 0; s < vRatio; s++) {
                    for (int t = 0; t < hRatio; t++) {
                        // Samples past the image edge are left out of the sum, but the sum is
                        // still divided by norm. For example, a corner area with one real sample
                        // of 200 gives 50.
                        if (y + s < height && x + t < width) {
                            sum += fullSize[y + s][x + t];
                        }
                    }
                }
                // Integer division truncates: a sum of 203 with norm 4 stores 50.
                downsampled[i][j] = sum / norm;
                j++;
            }
            i++;
        }
        // Entries beyond the image stay 0 and fill the MCU padding.
        coefficients[c] = downsampled;
    }
    
    @Override
    protected void writeTables(JpegEncoder2 encoder) {
        
        // set scan specification covering all components
        scanComponentCount = numComponents;
        // All components go into one interleaved scan, using table id 0 for component 0 and 1 for
        // the rest, matching what reset installed.
        scanComponentIndexes = new int[scanComponentCount];
        quantTables = new QuantizationTable[scanComponentCount];
        dcTables = new EntropyTable[scanComponentCount];
        acTables = new EntropyTable[scanComponentCount];
        for (int c = 0; c < scanComponentCount; c++) {
            scanComponentIndexes[c] = c;
            int id = (c == 0) ? 0 : 1;
            quantTables[c] = encoder.getQuantTable(id);
            dcTables[c] = encoder.getDcTable(id);
            acTables[c] = encoder.getAcTable(id);
        }
        // The full spectral range 0 to 63 is coded with no successive approximation.
        spectralStart = 0;
        spectralEnd = 63;
        successiveHigh = 0;
        successiveLow = 0;
        
        // allocate DC predictor
        allocateDcPredictor();
    }
    
    @Override
    protected void encodeBlock(JPEGOutputStream writer, QuantizationTable quant, EntropyTable dcTable, 
            EntropyTable acTable, int component, int x, int y) throws IOException, JPEGEncodingException {
        
        for (int s = 0; s < 8; s++) {
            for (int t = 0; t < 8; t++) {
                // Copies the block that reset stored back into the working buffer, using the same
                // s * 8 + t order.
                roundedCoeffs[s * 8 + t] = coefficients[component][y + s][x + t];
            }
        }
        encodeCoefficients(writer, dcTable, acTable, component);
    }
    
    /**
     * Shared by the dry pass in reset and by encodeBlock, so both emit the same symbol sequence.
     * Both paths call allocateDcPredictor before the first block, because this method updates
     * dcPredictor.
     */
    private void encodeCoefficients(JPEGOutputStream writer, EntropyTable dcTable, EntropyTable acTable, 
            int component) throws IOException, JPEGEncodingException {
        
        // DC: find magnitude category categ, write associated code to buffer, and append  
        // coefficient value as a (categ)-bit Huffman integer to buffer
        int dcDiff = roundedCoeffs[0] - dcPredictor[component];
        // bitLength gives the category, which is both the Huffman symbol and the number of
        // magnitude bits written next.
        int dcCateg = bitLength(dcDiff);
        dcTable.encode(writer, dcCateg);
        writeMagnitude(writer, dcDiff, dcCateg);
        dcPredictor[component] = roundedCoeffs[0];

        // AC: encode coefficients in zig-zag order
        int runLength = 0;
        for (int k = 1; k < 64; k++) {
            int ac = roundedCoeffs[k];

            // handle zero sample
            if (ac == 0) {
                runLength++;
                continue;
            }

            // encode ZRL symbols
            while (runLength > 15) {
                acTable.encode(writer, 0xf0);  // ZRL
                runLength -= 16;
            }

            int categ = bitLength(ac);  // get size of coefficient in bits

            // write Huffman code
            int rs = (runLength << 4) | categ;
            acTable.encode(writer, rs);
            writeMagnitude(writer, ac, categ);

            runLength = 0;
        }

        // write End of Block (EOB) if not all 64 coefficients are coded
        if (runLength > 0) {
            acTable.encode(writer, 0x00);
        }
    }
}
