/*
 * Decodes progressive JPEG scans by adding each scan's coefficients into the inherited samples
 * arrays, then turns them into pixels once at the end. initDecoder zeroes every plane before the
 * first scan, and resetDecoder clears the end-of-band run at each scan start. decodeDataUnit adds
 * one block's share of the current scan: DC first or refinement, or AC first or refinement, chosen
 * by spectralStart and approxHigh. finishDecoding then dequantizes, reorders and
 * inverse-transforms every block. While scans run, each 8x8 block of samples holds its
 * coefficients in zigzag order, with index s at row s>>>3 and column s&7. Encoding is not
 * supported.
 */
package com.fenvonor.imageio.jpeg.frames;

import com.fenvonor.imageio.jpeg.JPEGDecoder;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncoder;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

/**
 * Progressive frame implementation.
 * The functionality of encoding is missing yet.
 * The encode method just throws a JPEGEncodingException.
 * The class derives from DCTFrame.
 */
public final class ProgressiveFrame extends DCTFrame {

    /**
     * Number of following blocks of this component still covered by the current end-of-band run.
     * Such blocks get no new coefficients in a first AC scan, only correction bits in a refinement
     * scan.
     */
    private int blocksToSkip;

    
    /**
     * Creates and initializes this class.
     */
    protected ProgressiveFrame(JPEGInputStream jis) throws IOException {
        super(jis);
    }

    
    //****************************************************************** DECODE ********************************************************************************************************************
    

    /**
     * Initializes the decoder by clearing all samples.
     */
    @Override
    protected void initDecoder() {
        // Zeroing is required because later scans only add bits to what earlier scans left, and
        // refinement decoding treats a zero cell as a coefficient not yet seen.
        for (int c = 0; c < components; c++)
            for (int y = 0; y < samples[c].length; y++)
                for (int x = 0; x < samples[c][0].length; x++)
                    samples[c][y][x] = 0;
    }
    
    
    /**
     * Resets the decoder at the beginning of a scan.
     */
    @Override
    protected void resetDecoder(JPEGInputStream jis) {
        super.resetDecoder(jis);
        // A run of skipped blocks never carries over from one scan into the next.
        blocksToSkip = 0;
    }

    
    /**
     * Returns the coefficient s of the block at position x, y.
     */
    private int getSampleAt(int c, int x, int y, int s) {
        // The OR acts as an addition only because x and y are block origins with their low three
        // bits clear, so s picks one of the block's 64 cells; s=10, for example, reads row y+1,
        // column x+2.
        return samples[c][y | (s >>> 3)][x | (s & 7)];
    }    

    
    /**
     * Sets the coefficient s of the block at position x, y to v, shifted by approxLow.
     */
    private void setSampleAt(int c, int x, int y, int s, int v) {
        // v is the value at the scan's reduced precision; shifting by approxLow restores its bit
        // position, so v=-3 with approxLow=1 stores -6.
        samples[c][y | (s >>> 3)][x | (s & 7)] = v << approxLow;
    }    

    
    /**
     * Sets the refinement bit approxLow of the coefficient s of the block at position x, y.
     */
    private void orSampleAt(int c, int x, int y, int s) {
        int[] row = samples[c][y | (s >>> 3)];
        // p1 is the weight of the bit this refinement scan supplies; the cell changes only while
        // that bit is still clear.
        int p1 = 1 << approxLow;
        // the correction bit raises the magnitude: added to positive, subtracted from negative
        if ((row[x | (s & 7)] & p1) == 0)
            row[x | (s & 7)] += row[x | (s & 7)] >= 0 ? p1 : -p1;
    }    

    
    /**
     * Decodes the spectral selection data unit.
     */
    @Override
    protected void decodeDataUnit(JPEGInputStream jis, QuantizationTable qt, EntropyTable dct, EntropyTable act, 
            int c, int x, int y) throws IOException, JPEGDecodingException {
                
        // Inside an end-of-band run the block gets no Huffman symbols. A refinement AC scan still
        // reads one correction bit per coefficient already nonzero in the band, while a first AC
        // scan reads nothing.
        if (blocksToSkip > 0) {
            
            if (spectralStart > 0 && approxHigh > 0)
                for (int i = spectralStart; i <= spectralEnd; i++)
                    if (getSampleAt(c, x, y, i) != 0 && jis.readBit()) 
                        orSampleAt(c, x, y, i);
            blocksToSkip--;
            
        }
        
        else if (spectralStart == 0) {
        
            // A DC scan may hold only coefficient 0, so any wider band is rejected.
            if (spectralEnd > 0) 
                throw new JPEGDecodingException("illegal spectral range");
            // A first DC scan adds the Huffman-coded difference, scaled by approxLow, to the
            // component's running prediction. A refinement DC scan reads one raw bit and ORs it in
            // at position approxLow.
            if (approxHigh == 0) 
                samples[c][y][x] = (prediction[c] += decodeValue(jis, dct.decodeBits(jis)) << approxLow);
            else if (jis.readBit()) 
                samples[c][y][x] |= 1 << approxLow;
            
        } else {
                
            if (approxHigh == 0) {
            
                for (int i = spectralStart; i <= spectralEnd; i++) {
            
                    int rrrrssss = act.decodeBits(jis);
                    int rrrr = (rrrrssss & 0xf0) >>> 4; 
                    int ssss = rrrrssss & 0x0f;

                    if (ssss == 0) {
                        if (rrrr != 15) {
                            // Size 0 with a run below 15 starts an end-of-band run of 2^rrrr
                            // blocks plus rrrr extra bits, the current block included. With rrrr=2
                            // and bits 1 then 0, value becomes 6, so five later blocks are
                            // skipped.
                            int value = 1;
                            for (int j = 0; j < rrrr; j++) {
                                value <<= 1;
                                if (jis.readBit()) value |= 1;
                            } 
                            blocksToSkip = value - 1;
                            return;
                        } else {
                            // Run 15 with size 0 skips sixteen zero coefficients: fifteen here and
                            // one from the loop increment.
                            i = i + 15;
                        }
                    } else {
                        // Skips rrrr zero positions and stores the value at the next one, which
                        // must still lie inside the band.
                        if ((i = i + rrrr) > spectralEnd)
                            throw new JPEGDecodingException("skipping out of spectral range");
                        setSampleAt(c, x, y, i, decodeValue(jis, ssss));
                    }
                }
                
            } else {
        
                // In a refinement AC scan, run lengths count only coefficients that are still
                // zero. Each already nonzero coefficient passed on the way consumes one correction
                // bit.
                for (int i = spectralStart; i <= spectralEnd; i++) {
                    int rrrrssss = act.decodeBits(jis);
                    int rrrr = (rrrrssss & 0xf0) >>> 4; 
                    int ssss = rrrrssss & 0x0f;
                    if (ssss == 0) {
                        if (rrrr != 15) {
                            int value = 1;
                            for (int j = 0; j < rrrr; j++) {
                                value <<= 1;
                                if (jis.readBit()) value |= 1;
                            } 
                            blocksToSkip = value - 1;
                            // The end-of-band run starts in this block, so the rest of its band
                            // still gets correction bits before returning.
                            while (i <= spectralEnd) {
                                if (getSampleAt(c, x, y, i) != 0) {
                                    if (jis.readBit()) {
                                        orSampleAt(c, x, y, i);
                                    }
                                }
                                i++;
                            }
                            return;
                        } else {
                            // Walks on until sixteen zero coefficients have been passed, reading
                            // correction bits for nonzero ones met between them. The i-- lets the
                            // loop increment land just after the sixteenth zero.
                            int j = 0;
                            while (j < 16) {
                                if (i > spectralEnd)
                                    throw new JPEGDecodingException("skipping out of spectral range");
                                if (getSampleAt(c, x, y, i) == 0) {
                                    j++;
                                } else {
                                    if (jis.readBit()) orSampleAt(c, x, y, i);
                                }
                                i++;
                            }
                            i--;
                        }
                    } else {
                        if (ssss > 1) 
                            throw new JPEGDecodingException("illegal difference coding"); // ssss must be 1 in refinement scans
                        // A new coefficient in a refinement scan always has magnitude one at
                        // position approxLow; one raw bit gives its sign.
                        int value = jis.readBit() ? +1 : -1;
                        int j = 0;
                        // Passes rrrr zero coefficients and stops on the next zero. With rrrr=2,
                        // correction bits are read for nonzero cells on the way, and the value
                        // lands on the third zero; i-- keeps the loop increment aligned.
                        while (j <= rrrr) {
                            if (i > spectralEnd)
                                throw new JPEGDecodingException("skipping out of spectral range");
                            if (getSampleAt(c, x, y, i) == 0) {
                                j++;
                            } else {
                                if (jis.readBit()) orSampleAt(c, x, y, i);
                            }
                            i++;
                        }
                        i--;
                        setSampleAt(c, x, y, i, value);
                    }
                }
            }
        }
    }

    
    /**
     * Finishes decoding: dequantizes, unzigzags and inverse transforms every 8x8 block of samples.
     */
    @Override
    protected void finishDecoding(JPEGDecoder decoder) {
       
        // Each block is copied out still in zigzag order, so dequantize sees the same order as in
        // sequential decoding before deZigzag restores raster order.
        super.finishDecoding(decoder);
        for (int c = 0; c < components; c++) {
            QuantizationTable qt = decoder.getQuantizationTable(qtIndex[c]);
            for (int y = 0; y < samples[c].length; y += 8) {
                for (int x = 0; x < samples[c][0].length; x += 8) {
                    for (int yy = 0; yy < 8; yy++)
                        for (int xx = 0; xx < 8; xx++)
                            zigzag[yy * 8 + xx] = samples[c][y + yy][x + xx];
                    qt.dequantize(zigzag);
                    deZigzag();
                    inverseDCT(c, x, y);
                }
            }
        }
    }


    
    //****************************************************************** ENCODE ********************************************************************************************************************


    /**
     * Prepares the scan encoding.
     */
    @Override
    protected void prepareScan(JPEGEncoder encoder) {
    }

    /**
     * Progressive encoding is not supported; always throws.
     */
    @Override
    protected void encodeDataUnit(JPEGOutputStream jos, QuantizationTable qt, EntropyTable dct, EntropyTable act, 
            int c, int x, int y) throws IOException, JPEGEncodingException {
        
        // Any attempt to write a progressive frame ends here; prepareScan above does nothing.
        throw new JPEGEncodingException("progressive encoding not supported yet");
    }
}
