/*
 * Implements lossless predictive coding, in which each sample is its own one-sample block and is
 * coded as a Huffman-coded difference from a prediction. Encoder and decoder predict in the same
 * order. The first sample of a scan or restart interval uses halfRange, the rest of the first row
 * uses the left neighbour Ra, and the first sample of each later row uses Rb above it. Every other
 * sample uses the predictor that spectralStart selects. firstSamplePending and firstLinePending
 * track this position for each component; initFlags recreates them from writeTables and
 * processRestart, and setupQuantization drops them.
 */
package com.fenvonor.imageio.jpeg.codec;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JpegDecoder;
import com.fenvonor.imageio.jpeg.JpegEncoder2;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.huffman.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.HuffmanTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

/**
 * Lossless predictive JPEG codec.
 */
public final class LosslessPredictiveCodec extends JpegFrame {
    
    /**
     * Prediction for a first sample, equal to 2^(precision - successiveLow - 1). For example,
     * precision 8 with successiveLow 0 gives 128.
     */
    private int halfRange;
    private boolean firstSamplePending[], firstLinePending[];
    /**
     * writeTables copies this into spectralStart, so the encoder always predicts intermediate
     * samples from Ra (case 1).
     */
    private static final int initialPredictor = 1;  // selection value Ss

    //=========================================
    //  constructor
    //=========================================
    
    protected LosslessPredictiveCodec(JPEGInputStream reader) throws IOException {
        super(reader);
        // A block size of 1 makes every MCU a single sample at x, y.
        blockSize = 1;
    }
    
    protected LosslessPredictiveCodec(int[][][] coefficients, int precision) throws JPEGEncodingException {
        super(coefficients, precision);
        blockSize = 1;
        // Precision outside 2 to 16 is rejected.
        if (precision < 2 || precision > 16) {
            throw new JPEGEncodingException("lossless processes don't support "
                    + precision + " bit precision");
        }
    }

    // resets the predictor state at the start of a scan or restart interval
    private void initFlags() {
        halfRange = 1 << (precision - successiveLow - 1);
        // indexed by component index, which may exceed the scan count
        firstSamplePending = new boolean[numComponents];
        // Both flags start true for every component, so each component begins its own prediction
        // chain.
        firstLinePending = new boolean[numComponents];
        for (int i = 0; i < numComponents; i++) {
            firstSamplePending[i] = true;
            firstLinePending[i] = true;
        }
    }
    
    @Override
    protected void allocateBlocks() {
        // lossless predictive coding, no allocation required
    }
    
    @Override
    protected void processRestart(JPEGInputStream reader) {
        // A restart breaks the prediction chain, so the next sample of each component is predicted
        // from halfRange again.
        initFlags();
    }
    
    @Override
    protected final void decodeBlock(JPEGInputStream reader, QuantizationTable quant, 
            EntropyTable dcTable, EntropyTable acTable, int component, int x, int y)
            throws IOException, JPEGDecodingException {
        
        // decode prediction difference via Huffman codes
        int rs = dcTable.decode(reader);
        // The Huffman symbol is the magnitude category, and readMagnitude reads that many bits as
        // the signed difference.
        int predDiff = readMagnitude(reader, rs);
        
        int s;  // predictor for current sample

        // first sample of scan or restart interval
        if (firstSamplePending[component]) {
            // For example, halfRange 128 and a difference of -28 give 100.
            s = predDiff + halfRange;
            firstSamplePending[component] = false;
        
        // first row of scan or restart interval; first sample of the next row uses Rb
        } else if (firstLinePending[component]) {
            // The first row has no row above, so it uses Ra. When x returns to 0 in the next row,
            // that sample uses Rb and clears the flag, so later samples take the normal path.
            if (x > 0) {
                s = predDiff + coefficients[component][y][x-1];  // Ra
            } else {
                firstLinePending[component] = false;
                s = predDiff + coefficients[component][y-1][0];  // Rb
            }

        // intermediate sample of a row
        } else if (x > 0) {
            // Selection 1 uses Ra (left), 2 uses Rb (above), 3 uses Rc (above-left), 4 uses Ra +
            // Rb - Rc, 5 and 6 add half a gradient, and 7 averages Ra and Rb. For example, with Ra
            // 10, Rb 14 and Rc 12, case 4 gives 12 and case 5 gives 11.
            switch (spectralStart) {
            case 1:  s = predDiff + coefficients[component][y][x-1];
                break;
            case 2:  s = predDiff + coefficients[component][y-1][x];
                break;
            case 3:  s = predDiff + coefficients[component][y-1][x-1];
                break;
            case 4:  s = predDiff + (coefficients[component][y][x-1] + coefficients[component][y-1][x] - coefficients[component][y-1][x-1]);
                break;
            case 5:  s = predDiff + (coefficients[component][y][x-1] + ((coefficients[component][y-1][x] - coefficients[component][y-1][x-1]) >> 1));
                break;
            case 6:  s = predDiff + (coefficients[component][y-1][x] + ((coefficients[component][y][x-1] - coefficients[component][y-1][x-1]) >> 1));
                break;
            case 7:  s = predDiff + ((coefficients[component][y][x-1] + coefficients[component][y-1][x]) >> 1);
                break;
            default:  throw new JPEGDecodingException("illegal predictor: " + spectralStart);
            }

        // first sample of a later row
        } else {
            // Column 0 has no left neighbour, so every row after the first predicts its first
            // sample from the sample above.
            s = predDiff + coefficients[component][y-1][0];  // Rb
        }
        
        // Masking wraps the sum to the sample range. For example, with a mask of 0xff, 250 + 10 =
        // 260 is stored as 4.
        coefficients[component][y][x] = s & sampleMask;
    }
    
    @Override
    protected void setupQuantization(JpegDecoder decoder) {
        // release prediction flags
        firstSamplePending = null;
        firstLinePending = null;
    }
    
    @Override
    public void reset(JpegEncoder2 encoder) {
        super.reset(encoder);

        // One table with id 0 serves every component. No quantization tables are used, so
        // quantTableIds is set to null.
        encoder.setDcTable(0, new HuffmanTable(0, true, HuffmanTable.AC_TABLE_DEFAULTS));
        for (int c = 0; c < numComponents; c++) {
            componentIds[c] = c;
            horizontalSampling[c] = 1;
            verticalSampling[c] = 1;
            scanBlockWidths[c] = 1;
            scanBlockHeights[c] = 1;
        }
        maxHorizontalSampling = 1;
        maxVerticalSampling = 1;
        mcuWidth = 1;
        mcuHeight = 1;
        // Each sample is one MCU, so a 640x480 image gives a 640 by 480 MCU grid.
        mcuCountX = width;
        mcuCountY = height;
        quantTableIds = null;
    }

    @Override
    protected void writeTables(JpegEncoder2 encoder) {

        // set scan specification covering all components
        scanComponentCount = numComponents;
        scanComponentIndexes = new int[scanComponentCount];
        quantTables = new QuantizationTable[scanComponentCount];
        dcTables = new EntropyTable[scanComponentCount];
        acTables = new EntropyTable[scanComponentCount];
        for (int c = 0; c < scanComponentCount; c++) {
            scanComponentIndexes[c] = c;
            int id = 0;  // note: no chroma subsampling here
            // Only dcTables is filled; the quantTables and acTables entries stay null.
            dcTables[c] = encoder.getDcTable(id);
        }

        // spectralStart carries the predictor selection and successiveLow carries the point
        // transform. initFlags reads successiveLow, so both must be set before it runs.
        spectralStart = initialPredictor;
        spectralEnd = 0;
        successiveHigh = 0;
        successiveLow = 0;

        initFlags();
    }
    
    @Override
    protected void encodeBlock(JPEGOutputStream writer, QuantizationTable quant, EntropyTable dcTable, 
            EntropyTable acTable, int component, int x, int y) throws IOException, JPEGEncodingException {
        
        // Neighbours are read from the unchanged sample array, which matches the values the
        // decoder reconstructs.
        int s = coefficients[component][y][x];  // current sample
        int predictor;  // predictor
        int predDiff;  // prediction difference

        // first sample of scan or restart interval
        if (firstSamplePending[component]) {
            predictor = halfRange;
            predDiff = s - predictor;
            firstSamplePending[component] = false;
            
        // first row of scan or restart interval; first sample of the next row uses Rb
        } else if (firstLinePending[component]) {
            if (x > 0) {
                predictor = coefficients[component][y][x-1];  // Ra
                predDiff = s - predictor;
            } else {
                predictor = coefficients[component][y-1][0];  // Rb
                predDiff = s - predictor;
                firstLinePending[component] = false;
            }
            
        // intermediate sample of a row
        } else if (x > 0) {
            switch (spectralStart) {
            case 1:  predictor = coefficients[component][y][x-1];  // Ra
                predDiff = s - predictor;
                break;
            case 2:  predictor = coefficients[component][y-1][x];  // Rb
                predDiff = s - predictor;
                break;
            case 3:  predictor = coefficients[component][y-1][x-1];  // Rc
                predDiff = s - predictor;
                break;
            case 4:  predictor = coefficients[component][y][x-1] + coefficients[component][y-1][x] - coefficients[component][y-1][x-1];
                predDiff = s - predictor;
                break;
            case 5:  predictor = coefficients[component][y][x-1] + ((coefficients[component][y-1][x] - coefficients[component][y-1][x-1]) >> 1);
                predDiff = s - predictor;
                break;
            case 6:  predictor = coefficients[component][y-1][x] + ((coefficients[component][y][x-1] - coefficients[component][y-1][x-1]) >> 1);
                predDiff = s - predictor;
                break;
            case 7:  predictor = (coefficients[component][y][x-1] + coefficients[component][y-1][x]) >> 1;
                predDiff = s - predictor;
                break;
            default:  throw new JPEGEncodingException("illegal predictor: " + spectralStart);
            }

        // first sample of a later row
        } else {
            predictor = coefficients[component][y-1][0];  // Rb
            predDiff = s - predictor;
        }
        
        // Keeps the low 16 bits, so -3 becomes 65533. Since 2^16 is a multiple of any sample range
        // up to 16 bits, the decoder's sampleMask removes the wrap.
        predDiff &= 0xffff;  // use cyclic modulo 2^16
        // The category from bitLength is the Huffman symbol, and that many magnitude bits follow
        // it.
        int ssss = bitLength(predDiff);
        dcTable.encode(writer, ssss);
        writeMagnitude(writer, predDiff, ssss);
    }
}
