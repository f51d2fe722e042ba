/*
 * Decodes and encodes sequential DCT frames, in which a scan carries every coefficient 0..63 of
 * each block at once. Decoding turns each data unit straight into pixels: DC difference plus
 * prediction, run-length AC symbols, dequantization, reordering and inverse DCT. Encoding takes
 * two passes. initEncoder sets tables and sampling factors, downsamples the components, then
 * transforms, quantizes and trial-encodes every block to build the AC Huffman tables, leaving
 * quantized zigzag coefficients in samples. prepareScan and encodeDataUnit then write those stored
 * coefficients, so initEncoder must run first.
 */
package com.fenvonor.imageio.jpeg.frames;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncoder;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGNullStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.tables.HuffmanTable;
import com.fenvonor.imageio.jpeg.tables.HuffmanTableCreator;
import com.fenvonor.imageio.jpeg.tables.QuantizationByteTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;
import com.fenvonor.imageio.jpeg.tables.QuantizationWordTable;

import java.io.IOException;

/**
 * Sequential frame implementation. 
 * The class derives from DCTFrame. 
 */
public final class SequentialFrame extends DCTFrame {


    /**
     * Creates and initializes this class.
     */
    protected SequentialFrame(JPEGInputStream jis) throws IOException {
        super(jis);
    }


    /**
     * Creates and initializes this class.
     */
    protected SequentialFrame(int[][][] samples, int precision) throws JPEGEncodingException {
        super(samples, precision);
    }

    
    
    
    //****************************************************************** DECODE ********************************************************************************************************************


    /**
     * Nothing to initialize for sequential decoding.
     */
    @Override
    protected void initDecoder() {
        
    }
    
    
    /**
     * Decodes a sequential data unit. The block will be stored in the samples array. 
     */
    @Override
    protected void decodeDataUnit(JPEGInputStream jis, QuantizationTable qt, EntropyTable dct, EntropyTable act, 
            int c, int x, int y) throws IOException, JPEGDecodingException {
        
        // The decoded difference is added to the component's running prediction; the sum becomes
        // both the new prediction and this block's DC coefficient.
        zigzag[0] = (prediction[c] += decodeValue(jis, dct.decodeBits(jis)));
        // AC cells are cleared because only nonzero coefficients are written below.
        for (int i = 1; i < 64; i++) 
            zigzag[i] = 0;

        for (int i = 1; i < 64; i++) {
            int rrrrssss = act.decodeBits(jis);
            int rrrr = (rrrrssss & 0xf0) >>> 4; 
            int ssss = rrrrssss & 0x0f;
            if (ssss == 0) {
                // Size 0 with run 0 ends the block, and run 15 skips sixteen zeros together with
                // the loop increment. Any other run with size 0 is rejected, since this decoder
                // accepts no end-of-band runs here.
                if (rrrr == 0) 
                    break;
                else if (rrrr == 15) {
                    i = i + 15;
                } else {
                    throw new JPEGDecodingException("illegal decoded value");
                }
            } else {
                // i jumps over rrrr zeros to the coefficient's own index, which must stay below
                // 64.
                if ((i = i + rrrr) >= 64) 
                    throw new JPEGDecodingException("skipping out of spectral range");
                zigzag[i] = decodeValue(jis, ssss);
            }
        }

        qt.dequantize(zigzag);
        deZigzag();
        inverseDCT(c, x, y);
    }

    
    
    
    //****************************************************************** ENCODE ********************************************************************************************************************

   
    /**
     * Prepares the encoding. 
     */
    @Override
    public void initEncoder(JPEGEncoder encoder) {
        
        // Initialize and set quantization tables, scaled by the encoder quality.
        super.initEncoder(encoder);
        boolean isColor = components > 1;
        // Precision 8 uses byte tables and any other precision uses word tables, both scaled by
        // the encoder quality. Table 1 for chrominance is made only when there is more than one
        // component.
        if (precision == 8) {
            encoder.setQuantizationTable(0, new QuantizationByteTable(0,                     QuantizationByteTable.STANDARD_LUMINANCE,    encoder.getQuality()));
            if (isColor)
                encoder.setQuantizationTable(1, new QuantizationByteTable(1, QuantizationByteTable.STANDARD_CHROMINANCE, encoder.getQuality()));
        } else {
            encoder.setQuantizationTable(0, new QuantizationWordTable(0,                     QuantizationWordTable.STANDARD_LUMINANCE,    encoder.getQuality()));
            if (isColor)
                encoder.setQuantizationTable(1, new QuantizationWordTable(1, QuantizationWordTable.STANDARD_CHROMINANCE, encoder.getQuality()));

        }

        // For color images the first component gets sampling factor 2, the others 1.
        // For gray scale we will use no subsampling.
        qtIndex = new int[components];
        // Component i gets id i. In colour images component 0 is sampled 2x2 and uses table 0,
        // while the others are sampled 1x1 and share table 1. With three components the MCU is
        // therefore 16x16, holding four blocks of component 0 and one of each other.
        for (int i = 0; i < components; i++) {
            id[i] = i;
            hSampling[i] = (isColor && i == 0 ? 2 : 1);
            vSampling[i] = (isColor && i == 0 ? 2 : 1);
            hMCUSamples[i] = hSampling[i] * 8;
            vMCUSamples[i] = vSampling[i] * 8;
            qtIndex[i] = (i == 0 ? 0 : 1);
        }
        hSamplingMax = vSamplingMax = (isColor ? 2 : 1);
        hMCUSamplesMax = vMCUSamplesMax = (isColor ? 16 : 8);
        
        // Calculate the MCUs, resample all components.
        calculateMCUs();
        // Resampling must follow calculateMCUs, since each new plane is sized from vMCUs and
        // hMCUs.
        for (int c = 0; c < components; c++) 
            resampleComponent(c);

        // The trial pass writes to this stream and its output is not used. Only the symbol counts
        // gathered by the two HuffmanTableCreator AC tables matter; DC uses fixed standard tables.
        JPEGNullStream jns = new JPEGNullStream();
        HuffmanTable dct0 = new HuffmanTable(0, true, HuffmanTable.TABLE_LUMINANCE_DC);
        HuffmanTable dct1 = new HuffmanTable(1, true, HuffmanTable.TABLE_CHROMINANCE_DC);
        HuffmanTableCreator act0 = new HuffmanTableCreator(0, false);
        HuffmanTableCreator act1 = new HuffmanTableCreator(1, false);

        try {
            // The coder is reset before the trial pass, because encodeZigzag reads and updates
            // each component's prediction.
            scans = components;
            resetCoder();
            for (int c = 0; c < components; c++) {
                QuantizationTable qt = encoder.getQuantizationTable(qtIndex[c]);
                EntropyTable dct = (c == 0 ? dct0 : dct1);
                EntropyTable act = (c == 0 ? act0 : act1);
                for (int y = 0; y < samples[c].length; y += 8) {
                    for (int x = 0; x < samples[c][0].length; x += 8) {
                        forwardDCT(c, x, y);
                        toZigzag();
                        qt.quantize(zigzag);
                        encodeZigzag(jns, dct, act, c);
                        // Each block's quantized coefficients overwrite its pixels in zigzag
                        // order, so later encodeDataUnit calls copy them instead of transforming
                        // again.
                        for (int yy = 0; yy < 8; yy++)
                            for (int xx = 0; xx < 8; xx++)
                                samples[c][y + yy][x + xx] = zigzag[yy * 8 + xx];
                    }
                }
            }
        } catch (IOException | JPEGEncodingException e) {
            // initEncoder declares no checked exceptions, so stream or encoding failures surface
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
        
        // Save the calculated tables to the encoder.
        encoder.setEntropyTableDC(0, dct0);
        // AC tables are built from the counts collected in the trial pass. Tables with index 1 are
        // stored only for colour images.
        encoder.setEntropyTableAC(0, act0.toHuffmanTable());
        if (isColor) {
            encoder.setEntropyTableDC(1, dct1);
            encoder.setEntropyTableAC(1, act1.toHuffmanTable());
        }
    }
    

    /**
     * Resamples the samples of a component. Applies downscale of resolution of the component.
     */
    private void resampleComponent(int c) {
        
        // Averages each h by v box of the old plane into one sample of a new plane padded to whole
        // MCUs. With h=v=1 it copies; with h=v=2 it averages four pixels.
        int[][] old = samples[c];
        int[][] plane = new int[vMCUs * vMCUSamples[c]][hMCUs * hMCUSamples[c]];
        int h = hSamplingMax / hSampling[c];
        int v = vSamplingMax / vSampling[c];
        int hv = h * v;
        int y = 0;
        for (int yy = 0; yy < rows; yy = yy + v, y++) {
            int x = 0;
            for (int xx = 0; xx < columns; xx = xx + h, x++) {
                int sum = 0;
                for (int i = 0; i < v; i++)
                    for (int j = 0; j < h; j++) {
                        int yyy = yy + i;
                        int xxx = xx + j;
                        // Boxes crossing the bottom or right edge add only pixels inside rows by
                        // columns. With rows=5 and v=2, the last output row reads input row 4
                        // alone, and plane cells past the image stay zero.
                        if (yyy < rows && xxx < columns)
                            sum += old[yyy][xxx];
                    }
                plane[y][x] = sum / hv;
            }
        }
        samples[c] = plane;
    }

    
    /**
     * Prepares the scan encoding.
     */
    @Override
    protected void prepareScan(JPEGEncoder encoder) {
        // One entry per component, with table index 0 for the first and 1 for the rest, matching
        // qtIndex and the tables stored by initEncoder.
        scans = components;
        componentIndex = new int[scans];
        qTables = new QuantizationTable[scans];
        dcTables = new EntropyTable[scans];
        acTables = new EntropyTable[scans];
        for (int i = 0; i < scans; i++) {
            componentIndex[i] = i;
            int index = (i == 0 ? 0 : 1);
            qTables[i] = encoder.getQuantizationTable(index);
            dcTables[i] = encoder.getEntropyTableDC(index);
            acTables[i] = encoder.getEntropyTableAC(index);
        }
        // Full band and no successive approximation, since each block's coefficients are written
        // in one scan.
        spectralStart = 0;
        spectralEnd = 63;
        approxHigh = 0;
        approxLow = 0;
        // Resets again so the real pass starts from the same reset as the trial pass, keeping DC
        // differences consistent with the tables built there.
        resetCoder();
    }

    
    /**
     * Encodes a sequential data unit.
     */
    @Override
    protected void encodeDataUnit(JPEGOutputStream jos, QuantizationTable qt, EntropyTable dct, EntropyTable act, 
            int c, int x, int y) throws IOException, JPEGEncodingException {
        // From initEncoder on, samples hold quantized coefficients in zigzag order, so the block
        // is only copied back.
        for (int yy = 0; yy < 8; yy++)
            for (int xx = 0; xx < 8; xx++)
                zigzag[yy * 8 + xx] = samples[c][y + yy][x + xx];
        encodeZigzag(jos, dct, act, c);
    }
    
    
    private void encodeZigzag(JPEGOutputStream jos, EntropyTable dct, EntropyTable act, int c) throws IOException, JPEGEncodingException {
        
        // The DC coefficient is coded as its difference from the previous block of the same
        // component: a size-category symbol, then the value bits. The prediction is updated
        // afterwards.
        int diff = zigzag[0] - prediction[c];
        int ssss = getSSSS(diff);
        dct.encodeBits(jos, ssss);
        encodeValue(jos, diff, ssss);
        prediction[c] = zigzag[0]; 
    
        // rrrr counts zeros since the last nonzero AC coefficient. Twenty zeros before a value
        // emit one 0xf0 for sixteen of them, then a symbol with run 4 and the value's size.
        int rrrr = 0;
        for (int i = 1; i < 64; i++) {
            if (zigzag[i] == 0) {
                rrrr++;
            } else {
                while (rrrr > 15) {
                    act.encodeBits(jos, 0xf0);
                    rrrr = rrrr - 16;
                }
                ssss = getSSSS(zigzag[i]);
                act.encodeBits(jos, (rrrr << 4) | ssss);
                encodeValue(jos, zigzag[i], ssss);
                rrrr = 0;
            }
        }
        // Trailing zeros are closed with the end-of-block symbol 0; when coefficient 63 is
        // nonzero, none is needed.
        if (rrrr > 0)
            act.encodeBits(jos, 0);
    }
    
}
