/*
 * Implements the lossless JPEG process, in which each data unit is a single sample coded as a
 * Huffman-coded difference from a prediction. The base class runs the scan loops and calls
 * decodeDataUnit or encodeDataUnit once per sample; the two mirror each other, using per-component
 * firstSample and firstRow flags that resetCoder sets at each scan start and, when decoding, after
 * every restart marker. For encoding, initEncoder fixes 1x1 sampling and one DC table, and
 * prepareScan must run before the data units because it builds the scan tables and resets the
 * flags.
 */
package com.fenvonor.imageio.jpeg.frames;

import com.fenvonor.imageio.jpeg.JPEGDecoder;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncoder;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.tables.HuffmanTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

/**
 * represents the JPEG lossless process
 * 
 * data units are of size 1 which means that a data unit only corresponds to a
 * single sample, on which DPCM coding is performed
 * 
 * seven predictors are supported to reduce inter-pixel redundancies between
 * pixels. They are identified by their predictor-selection-value when a
 * lossless process's scan header is decoded.
 * 
 * @see JPEGFrame
 * @see #DATAUNITSIZE
 */
public final class LosslessFrame extends JPEGFrame {

	private static final int DATAUNITSIZE = 1;

	private int defaultPrediction;
	private boolean[] firstSample, firstRow;

	
	protected LosslessFrame(JPEGInputStream in) throws IOException {
		super(in);
		dataUnitSize = DATAUNITSIZE;
	}

	
	
	/**
	 * The 2 to 16 bit precision check runs only after the superclass has stored the samples and
	 * computed sampleMax.
	 */
	protected LosslessFrame(int[][][] samples, int precision) throws JPEGEncodingException {
		super(samples, precision);
		dataUnitSize = DATAUNITSIZE;
		if (precision < 2 || precision > 16)
			throw new JPEGEncodingException(
					"lossless processes don't support " + precision
							+ " bit precision");
	}

	private void resetCoder() {
		// The default prediction is half the sample range at the scan's point transform, e.g.
		// precision 8 and approxLow 0 give 1 << 7 = 128.
		defaultPrediction = 1 << (precision - approxLow - 1);
		// indexed by component index, which may exceed the scan count
		firstSample = new boolean[components];
		firstRow = new boolean[components];
		for (int i = 0; i < components; i++) {
			firstSample[i] = true;
			firstRow[i] = true;
		}
	}

	protected void initDecoder() {
	}

	protected void resetDecoder(JPEGInputStream in) {
		resetCoder();
	}

	protected final void decodeDataUnit(JPEGInputStream in,
			QuantizationTable qt, EntropyTable dct, EntropyTable act, int c,
			int x, int y) throws IOException, JPEGDecodingException {
		int ssss, value;
		ssss = dct.decodeBits(in);
		value = decodeValue(in, ssss);
		// The first sample of a component in a scan or restart interval is predicted from
		// defaultPrediction; the rest of that row uses the left neighbour.
		if (firstSample[c]) {
			value += defaultPrediction;
			firstSample[c] = false;
		} else if (firstRow[c]) {
			if (x > 0)
				value += samples[c][y][x - 1];
			else {
				// At x == 0 of the next row the upper sample is used and firstRow is cleared, so
				// later rows reach the general predictors.
				firstRow[c] = false;
				value += samples[c][y - 1][0];
			}
		} else if (x == 0)
			value += samples[c][y - 1][0];
		// performs predictor
		else
			switch (spectralStart) {
			// The predictor selection value travels in the scan header's spectral-start field; 1
			// to 7 combine the left (a), upper (b) and upper-left (c) neighbours, e.g. 4 is a + b
			// - c.
			case 1:
				value += samples[c][y][x - 1];
				break;
			case 2:
				value += samples[c][y - 1][x];
				break;
			case 3:
				value += samples[c][y - 1][x - 1];
				break;
			case 4:
				value += samples[c][y][x - 1] + samples[c][y - 1][x]
						- samples[c][y - 1][x - 1];
				break;
			case 5:
				value += samples[c][y][x - 1]
						+ ((samples[c][y - 1][x] - samples[c][y - 1][x - 1]) >> 1);
				break;
			case 6:
				value += samples[c][y - 1][x]
						+ ((samples[c][y][x - 1] - samples[c][y - 1][x - 1]) >> 1);
				break;
			case 7:
				value += (samples[c][y][x - 1] + samples[c][y - 1][x]) >> 1;
				break;
			default:
				throw new JPEGDecodingException("illegal predictor: "
						+ spectralStart);
			}
		// Masking wraps the sum modulo 2^precision, e.g. with precision 8 a sum of 260 is stored
		// as 4.
		samples[c][y][x] = value & sampleMax;
	}

	protected void finishDecoding(JPEGDecoder decoder) {
		firstSample = null;
		firstRow = null;
	}

	public void initEncoder(JPEGEncoder encoder) {
		super.initEncoder(encoder);
		// samples, precision and sampleMax are set by the constructor
		encoder.setEntropyTableDC(0, new HuffmanTable(0, true, HuffmanTable.TABLE_CHROMINANCE_DC));
		for (int i = 0; i < components; i++) {
			id[i] = i;
			hSampling[i] = vSampling[i] = 1;
			hMCUSamples[i] = vMCUSamples[i] = 1;
		}
		hSamplingMax = vSamplingMax = 1;
		hMCUSamplesMax = vMCUSamplesMax = 1;
		hMCUs = columns;
		vMCUs = rows;
		// With qtIndex null, encodeHeader writes 0 as each component's quantization table
		// selector.
		qtIndex = null;
	}

	protected void prepareScan(JPEGEncoder encoder) {
		// All components go into one scan, so with several components encodeScan takes the
		// interleaved path and, since each MCU is one sample, components alternate sample by
		// sample; acTables stay null, which makes the scan header write 0 as the AC selector.
		scans = components;
		componentIndex = new int[scans];
		qTables = new QuantizationTable[scans];
		dcTables = new EntropyTable[scans];
		acTables = new EntropyTable[scans];
		for (int i = 0; i < scans; i++) {
			componentIndex[i] = i;
			dcTables[i] = encoder.getEntropyTableDC(0);
		}
		spectralStart = 1; // predictor 1
		spectralEnd = 0;
		approxHigh = 0;
		approxLow = 0;
		// resetCoder runs after approxLow is set, since defaultPrediction depends on it.
		resetCoder();
	}

	protected void encodeDataUnit(JPEGOutputStream out, QuantizationTable qt,
			EntropyTable dct, EntropyTable act, int c, int x, int y)
			throws IOException, JPEGEncodingException {
		int ssss, value;
		value = samples[c][y][x];
		// performs predictor
		if (firstSample[c]) {
			value -= defaultPrediction;
			firstSample[c] = false;
		} else if (firstRow[c]) {
			if (x > 0) // left neighbour
				value -= samples[c][y][x - 1];
			else {
				// upper neighbour
				value -= samples[c][y - 1][0];
				firstRow[c] = false;
			}
		} else if (x == 0)
			value -= samples[c][y - 1][0];
		else
			switch (spectralStart) { // spectral-selection start index in scan
										// header
			case 1:
				value -= samples[c][y][x - 1];
				break;
			case 2:
				value -= samples[c][y - 1][x];
				break;
			case 3:
				value -= samples[c][y - 1][x - 1];
				break;
			case 4:
				value -= samples[c][y][x - 1] + samples[c][y - 1][x]
						- samples[c][y - 1][x - 1];
				break;
			case 5:
				value -= samples[c][y][x - 1]
						+ ((samples[c][y - 1][x] - samples[c][y - 1][x - 1]) >> 1);
				break;
			case 6:
				value -= samples[c][y - 1][x]
						+ ((samples[c][y][x - 1] - samples[c][y - 1][x - 1]) >> 1);
				break;
			case 7:
				value -= (samples[c][y][x - 1] + samples[c][y - 1][x]) >> 1;
				break;
			default:
				throw new JPEGEncodingException("illegal predictor: "
						+ spectralStart);
			}
		// Example: precision 8, first sample 100 gives 100 - 128 = -28, stored as 0xFFE4; getSSSS
		// yields 5, and encodeValue writes the low five bits of 0xFFE3, 00011, which decodeValue
		// turns back into 3 - 32 + 1 = -28.
		value &= 0xffff; // store difference in complement coding
		ssss = getSSSS(value);
		dct.encodeBits(out, ssss);
		encodeValue(out, value, ssss);
	}

}
