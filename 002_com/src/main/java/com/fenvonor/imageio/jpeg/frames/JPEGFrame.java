package com.fenvonor.imageio.jpeg.frames;

import com.fenvonor.imageio.jpeg.JPEGDecoder;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncoder;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGMarkerConstants;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGProcessConstants;
import com.fenvonor.imageio.jpeg.tables.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

/**
 * a JPEG frame represents a JPEG image part (start of frame to end of image)
 * it describes a particular JPEG process's specifics and specialization
 * there are current three concrete JPEG frame classes:
 * <ul>
 * <li><code>SequentialFrame</code>: baseline and extended sequential process</li>
 * <li><code>LosslessFrame</code>: lossless process</li>
 * <li><code>ProgressiveFrame</code>: progressive process</li>
 * </ul>
 * unsupported by this package are:
 * <ul>
 * <li>hierarchical process</li>
 * <li>any arithmetic coding process</li>
 * </ul>
 * @see JPEGProcessConstants
 */
public abstract class JPEGFrame implements JPEGProcessConstants,
		JPEGMarkerConstants {
	protected int components, rows, columns, precision, sampleMax;
	protected int[] id;
	protected int[] hSampling, vSampling;
	protected int[] qtIndex;
	protected int dataUnitSize, hSamplingMax, vSamplingMax, hMCUSamplesMax;
	protected int vMCUSamplesMax, hMCUs, vMCUs;
	protected int scans;
	protected int[] componentIndex;
	protected QuantizationTable[] qTables;
	protected EntropyTable[] dcTables, acTables;
	protected int[] hMCUSamples, vMCUSamples;
	protected int spectralStart, spectralEnd, approxHigh, approxLow;
	protected int[][][] samples;

	/**
	 * Constructs a JPEGFrame by decoding its header from the given
	 * <code>JPEGInputStream</code>.
	 * 
	 * @param in
	 *            a JPEGInputStream
	 */
	protected JPEGFrame(JPEGInputStream in) throws IOException {
		decodeHeader(in);
	}

	/**
	 * Constructs a JPEGFrame from a sampling.
	 * 
	 * @param samples
	 *            a sampling from which this JPEGFrame is to be constructed
	 * @param precision
	 *            defines the number of bits used to represent sample values
	 */
	protected JPEGFrame(int[][][] samples, int precision) {
		this.samples = samples;
		components = samples.length;
		rows = samples[0].length;
		columns = samples[0][0].length;
		this.precision = precision;
		calculateSampleMax();
	}

	/**
	 * (Factory method) Returns a concrete JPEGFrame after having determined the
	 * particular JPEG process from the given <code>JPEGInputStream</code>'s
	 * next header marker (and after having decoded its header).
	 * 
	 * @param in
	 *            a JPEGInputStream
	 * @exception JPEGDecodingException
	 *                thrown if this JPEG process is not supported
	 * @see #decodeHeader(JPEGInputStream)
	 */
	public static final JPEGFrame create(JPEGInputStream in) throws IOException,
			JPEGDecodingException {
		switch ((byte) in.reRead()) {
		case -64: // SOF0
		case -63: // SOF1
			return new SequentialFrame(in);
		case -62: // SOF2
			return new ProgressiveFrame(in);
		case -61: // SOF3
			return new LosslessFrame(in);
		default:
			throw new JPEGDecodingException("jpeg process not supported");
		}
	}

	/**
	 * (Factory method) Returns a concrete JPEGFrame constructed from the given
	 * sampling.
	 * 
	 * @param process
	 *            the number identifying the JPEG process
	 * @param samples
	 *            the sampling from which a this JPEGFrame is to be constructed
	 * @param precision
	 *            defines the number of bits used to represent sample values
	 */
	public static final JPEGFrame create(byte process, int[][][] samples,
			int precision) throws JPEGEncodingException {
		switch (process) {
		case -64: // SOF0
		case -63: // SOF1
			return new SequentialFrame(samples, precision);
		case -61: // SOF3
			return new LosslessFrame(samples, precision);
		default:
			throw new JPEGEncodingException("jpeg process not supported");
		}
	}

	/**
	 * Returns the number of components.
	 */
	public final int getComponentCount() {
		return components;
	}

	/**
	 * Returns the image width (number of sample columns).
	 */
	public final int getWidth() {
		return columns;
	}

	/**
	 * Returns the image height (number of sample rows).
	 */
	public final int getHeight() {
		return rows;
	}

	/**
	 * Returns the sample precision.
	 */
	public final int getPrecision() {
		return precision;
	}

	/**
	 * Returns the sampling that corresponds to the JPEGFrame's data. this
	 * sampling has the same number of dimensions as JPEGFrame has non-sampled
	 * data.
	 */
	public final int[][][] getResizedSamples() {
		int[][][] s = new int[components][rows][columns];
		int c, x, y;
		for (c = 0; c < components; c++) {
			int[][] sc = samples[c];
			int sv = vSampling[c], sh = hSampling[c];
			int rsv = rows * sv, csh = columns * sh;
			for (y = 0; y < rsv; y += sv) {
				int yl = y / vSamplingMax;
				int[] sccy = s[c][y / sv];
				for (x = 0; x < csh; x += sh)
					sccy[x / sh] = sc[yl][x / hSamplingMax];
			}
		}
		return s;
	}

	/**
	 * Calculates the maximum value (and stores it in sampleMax), that can be
	 * represented with the indicated number of precision bits. this method is
	 * called whenever a JPEGFrame's precision is set.
	 */
	protected void calculateSampleMax() {
		sampleMax = ~(0xffffffff << precision);
	}

	/**
	 * Calculates the number horizontal/vertical MCUs and stores them in hMCUs
	 * and vMCUs. this method is called from decode(), when all of the frame's
	 * data (all of its sampling factors) are known.
	 */
	protected void calculateMCUs() {
		hMCUs = (columns + hMCUSamplesMax - 1) / hMCUSamplesMax;
		vMCUs = (rows + vMCUSamplesMax - 1) / vMCUSamplesMax;
	}

	/**
	 * Decodes the JPEGFrame's header from the given <code>JPEGInputStream</code>
	 * .
	 * 
	 * @param in
	 *            a JPEGInputStream
	 * @see #decode(JPEGInputStream,JPEGDecoder)
	 */
	protected final void decodeHeader(JPEGInputStream in) throws IOException {
		in.skip(2); // frame length
		precision = in.read();
		calculateSampleMax();
		rows = in.readWord();
		columns = in.readWord();
		components = in.read();
		if (components < 1)
			throw new IOException("illegal number of frame components: "
					+ components);
		id = new int[components];
		hSampling = new int[components];
		vSampling = new int[components];
		qtIndex = new int[components];
		hSamplingMax = vSamplingMax = 0;
		for (int i = 0; i < components; i++) {
			id[i] = in.read();
			in.read();
			hSampling[i] = in.reReadHighNibble();
			vSampling[i] = in.reReadLowNibble();
			if (hSampling[i] < 1 || hSampling[i] > 4 || vSampling[i] < 1
					|| vSampling[i] > 4)
				throw new IOException("illegal sampling factor");
			qtIndex[i] = in.read();
			if (hSampling[i] > hSamplingMax)
				hSamplingMax = hSampling[i];
			if (vSampling[i] > vSamplingMax)
				vSamplingMax = vSampling[i];
		}
	}

	/**
	 * Decodes the rest of the JPEGFrame (that is all of its scans) from the
	 * given <code>JPEGInputStream</code>, using the given
	 * <code>JPEGDecoder</code> to provide necessary tables and to manage
	 * decoded data. More precisely, this method successively decodes scans until
	 * after decoding the current scan it detects the end of image (EOI). When
	 * the end of image is detected, this method finishes decoding by calling
	 * finishDecoding().
	 * 
	 * @param in
	 *            a JPEGInputStream
	 * @param decoder
	 *            the JPEGDecoder responsible for decoding the image of which
	 *            this JPEGFrame represents a part
	 * @see #decodeScan(JPEGInputStream,JPEGDecoder)
	 * @see JPEGDecoder#interpretMarker()
	 * @see #finishDecoding(JPEGDecoder)
	 */
	public final void decode(JPEGInputStream in, JPEGDecoder decoder)
			throws IOException, JPEGDecodingException {
		hMCUSamplesMax = hSamplingMax * dataUnitSize;
		vMCUSamplesMax = vSamplingMax * dataUnitSize;
		calculateMCUs();
		samples = new int[components][][];
		for (int i = 0; i < components; i++)
			samples[i] = new int[vMCUs * vSampling[i] * dataUnitSize][hMCUs
					* hSampling[i] * dataUnitSize];
		initDecoder();
		while (in.available() > 0) {
			in.skipToMarker();
			if (in.isStartOfScan()) // begin of scan
				decodeScan(in, decoder);
			else if (in.isEndOfImage()) { // end of image
				finishDecoding(decoder);
				return;
			} else
				decoder.interpretMarker();
		}
		throw new JPEGDecodingException("EOI expected");
	}

	/**
	 * Decodes a scan from the given <code>JPEGInputStream</code>, using the
	 * given <code>JPEGDecoder</code> to provide necessary tables and to manage
	 * decoded data. This method decodes the scan header, resets the decoder
	 * state of the concrete JPEGFrame and decodes the scan by calling
	 * decodeNonInterleaved() or decodeInterleaved().
	 * 
	 * @param in
	 *            a JPEGInputStream
	 * @param decoder
	 *            the JPEGDecoder responsible for decoding the image of which
	 *            this JPEGFrame represents a part
	 * @see #decodeNonInterleaved(JPEGInputStream,JPEGDecoder)
	 * @see #decodeInterleaved(JPEGInputStream,JPEGDecoder)
	 */
	protected final void decodeScan(JPEGInputStream in, JPEGDecoder decoder)
			throws IOException, JPEGDecodingException {
		in.skip(2); // scan length
		int cs;
		scans = in.read();
		componentIndex = new int[scans];
		qTables = new QuantizationTable[scans];
		dcTables = new EntropyTable[scans];
		acTables = new EntropyTable[scans];
		hMCUSamples = new int[scans];
		vMCUSamples = new int[scans];
		for (int i = 0; i < scans; i++) {
			cs = in.read();
			boolean found = false;
			for (int j = 0; !found && j < components; j++)
				if (id[j] == cs) {
					componentIndex[i] = j;
					found = true;
				}
			if (!found)
				throw new JPEGDecodingException("illegal scan component");
			qTables[i] = decoder.getQuantizationTable(qtIndex[componentIndex[i]]);
			in.read();
			dcTables[i] = decoder.getEntropyTableDC(in.reReadHighNibble());
			acTables[i] = decoder.getEntropyTableAC(in.reReadLowNibble());
			hMCUSamples[i] = hSampling[componentIndex[i]] * dataUnitSize;
			vMCUSamples[i] = vSampling[componentIndex[i]] * dataUnitSize;
		}
		spectralStart = in.read();
		spectralEnd = in.read();
		in.read();
		approxHigh = in.reReadHighNibble();
		approxLow = in.reReadLowNibble();
		resetDecoder(in);
		if (scans == 1)
			decodeNonInterleaved(in, decoder);
		else
			decodeInterleaved(in, decoder);
	}

	/**
	 * Initializes the JPEGFrame for decoding. This method is only called
	 * once by decode() before decoding the first scan of the frame.
	 */
	protected abstract void initDecoder();

	/**
	 * (Re)Initializes decoder resources for a new scan. This method is called
	 * for every beginning of scan and after every restart marker.
	 * 
	 * @param in
	 *            a JPEGInputStream
	 */
	protected abstract void resetDecoder(JPEGInputStream in);

	/**
	 * Decodes a non-interleaved scan from the given <code>JPEGInputStream</code>,
	 * using the given <code>JPEGDecoder</code> to provide resources and to
	 * manage decoded data. This method decodes a data unit on every iteration by
	 * calling decodeDataUnit() (which has to be provided by the appropriate
	 * subclass) until the scan is decoded. additionally, this method handles
	 * optional restart markers.
	 * 
	 * @see #decodeDataUnit(JPEGInputStream,QuantizationTable,EntropyTable,EntropyTable,
	 *      int,int,int)
	 */
	protected final void decodeNonInterleaved(JPEGInputStream in,
			JPEGDecoder decoder) throws IOException, JPEGDecodingException {
		int c = componentIndex[0];
		int x, y;
		int rc = columns * hSampling[c] / hSamplingMax;
		int rr = rows * vSampling[c] / vSamplingMax;
		int ri = decoder.getRestartInterval();
		if (ri == 0)
			ri = ((rc + dataUnitSize - 1) / dataUnitSize)
					* ((rr + dataUnitSize - 1) / dataUnitSize);
		QuantizationTable qt = qTables[0];
		EntropyTable dct = dcTables[0], act = acTables[0];
		int restart = ri;
		for (y = 0; y < rr; y += dataUnitSize)
			for (x = 0; x < rc; x += dataUnitSize) {
				decodeDataUnit(in, qt, dct, act, c, x, y);
				if (--restart == 0) {
					in.mark(2);
					in.skipToMarker();
					if (!in.isRestart()) {
						in.reset();
						return;
					}
					in.unmark();
					resetDecoder(in);
					restart = ri;
				}
			}
	}

	/**
	 * Decodes an interleaved scan from the given <code>JPEGInputStream</code>,
	 * using the given <code>JPEGDecoder</code> to provide resources and to
	 * manage decoded data. This method decodes MCUs on every iteration by
	 * calling decodeInterleavedMCU() until the scan is decoded. additionally,
	 * this method handles optional restart markers.
	 * 
	 * @see #decodeInterleavedMCU(JPEGInputStream,int,int)
	 */
	protected final void decodeInterleaved(JPEGInputStream in,
			JPEGDecoder decoder) throws IOException, JPEGDecodingException {
		int x, y;
		int ri = decoder.getRestartInterval();
		if (ri == 0)
			ri = hMCUs * vMCUs;
		int restart = ri;
		for (y = 0; y < rows; y += vMCUSamplesMax)
			for (x = 0; x < columns; x += hMCUSamplesMax) {
				decodeInterleavedMCU(in, x, y);
				if (--restart == 0) {
					in.mark(2);
					in.skipToMarker();
					if (!in.isRestart()) {
						in.reset();
						return;
					}
					in.unmark();
					resetDecoder(in);
					restart = ri;
				}
			}
	}

	/**
	 * Decodes a interleaved MCU from the given <code>JPEGInputStream</code>.
	 * decodeDataUnit() is called for every data unit of each component (which
	 * then has to be provided by the appropriate subclass) until the MCU is
	 * decoded.
	 * 
	 * @see #decodeDataUnit(JPEGInputStream,QuantizationTable,EntropyTable,EntropyTable,
	 *      int,int,int)
	 */
	protected final void decodeInterleavedMCU(JPEGInputStream in, int x, int y)
			throws IOException, JPEGDecodingException {
		int h, v;
		for (int i = 0; i < scans; i++) {
			int c = componentIndex[i];
			int xx = x * hSampling[c] / hSamplingMax;
			int yy = y * vSampling[c] / vSamplingMax;
			QuantizationTable qt = qTables[i];
			EntropyTable dct = dcTables[i], act = acTables[i];
			for (v = 0; v < vMCUSamples[i]; v += dataUnitSize)
				for (h = 0; h < hMCUSamples[i]; h += dataUnitSize)
					decodeDataUnit(in, qt, dct, act, c, xx + h, yy + v);
		}
	}

	/**
	 * Decodes a data unit from the given <code>JPEGInputStream</code>.
	 * 
	 * @param in
	 *            a JPEGInputStream
	 * @param qt
	 *            the quantization table to use for dequantization
	 * @param dct
	 *            the DC table to use for DC decoding
	 * @param act
	 *            the AC table to use for AC decoding
	 * @param c
	 *            the component index
	 * @param x
	 *            the horizontal position of the next data unit
	 * @param y
	 *            the vertical position of the next data unit
	 */
	protected abstract void decodeDataUnit(JPEGInputStream in,
			QuantizationTable qt, EntropyTable dct, EntropyTable act, int c,
			int x, int y) throws IOException, JPEGDecodingException;

	/**
	 * A helper function to <code>decodeDataUnit()</code> which decodes an
	 * amplitude/value for DPCM coded data. A leading '1' indicates a positive
	 * amplitude, a leading '0' a negative one.
	 * 
	 * @param in
	 *            a JPEGInputStream
	 * @param ssss
	 *            (0&lt;=ssss&lt;=16) indicates the number of bits the amplitude consists of.
	 */
	protected static final int decodeValue(JPEGInputStream in, int ssss)
			throws IOException, JPEGDecodingException {
		int value = 0;
		if (ssss == 16)
			value = 0x8000;
		else if (ssss > 0) {
			for (int j = 0; j < ssss; j++) {
				value <<= 1;
				if (in.readBit())
					value |= 1;
			}
			if (value < (1 << (ssss - 1)))
				value += (-1 << ssss) + 1;
		}
		return value;
	}

	/**
	 * Finishes the decoding process. This method is called from decode() to
	 * indicate the end of decoding. arrays or values that are not needed
	 * anymore are cleaned up.
	 */
	protected abstract void finishDecoding(JPEGDecoder decoder);

	/**
	 * Initializes the JPEGFrame for encoding. this method initializes some
	 * useful members common for all JPEGFrame implementations.
	 */
	public void initEncoder(JPEGEncoder encoder) {
		id = new int[components];
		hSampling = new int[components];
		vSampling = new int[components];
		hMCUSamples = new int[components];
		vMCUSamples = new int[components];
		for (int i = 0; i < 4; i++)
			encoder.setQuantizationTable(i, null);
		for (int i = 0; i < 4; i++) {
			encoder.setEntropyTableDC(i, null);
			encoder.setEntropyTableAC(i, null);
		}
	}

	/**
	 * Encodes this JPEGFrame to the given <code>JPEGOutputStream</code>, using
	 * the given <code>JPEGEncoder</code> to provide necessary tables for
	 * encoding. this method writes frame and scan header prior to scan encoding
	 * by calling encodeHeader() and encodeScan() for frame and scan header
	 * respectively.
	 * 
	 * @see #encodeHeader(JPEGOutputStream,JPEGEncoder)
	 * @see #encodeScan(JPEGOutputStream,JPEGEncoder)
	 */
	public void encode(JPEGOutputStream out, JPEGEncoder encoder)
			throws IOException, JPEGEncodingException {
		encodeHeader(out, encoder);
		encodeScan(out, encoder);
	}

	/**
	 * Encodes the JPEGFrame's header to the given <code>JPEGOutputStream</code>.
	 */
	protected void encodeHeader(JPEGOutputStream out, JPEGEncoder encoder)
			throws IOException {
		out.writeSegmentHeader(encoder.getProcess(), 6 + components * 3);
		// write frame header
		out.write(precision);
		out.writeWord(rows);
		out.writeWord(columns);
		out.write(components);
		for (int i = 0; i < components; i++) {
			out.write(id[i]);
			out.writeNibbles(hSampling[i], vSampling[i]);
			if (qtIndex == null)
				out.write(0);
			else
				out.write(qtIndex[i]);
		}
	}

	/**
	 * Encodes a complete scan to the given <code>JPEGOutputStream</code>.
	 * This method encodes an appropriate scan header and decides which type of
	 * scan (interleaved or non-interleaved) has to be encoded and tries to
	 * encode the scan by calling the corresponding method
	 * (encodeNonInterleaved() or encodeInterleaved()).
	 * 
	 * @param out
	 *            a JPEGOutputStream
	 * @param encoder
	 *            the encoder that manages this JPEGFrame
	 * @see #encodeNonInterleaved(JPEGOutputStream)
	 * @see #encodeInterleaved(JPEGOutputStream)
	 */
	protected void encodeScan(JPEGOutputStream out, JPEGEncoder encoder)
			throws IOException, JPEGEncodingException {
		prepareScan(encoder);
		// write scan header (SOS marker)
		out.writeSegmentHeader((byte) 0xDA, 4 + 2 * scans);
		out.write(scans);
		for (int i = 0; i < scans; i++) {
			out.write(componentIndex[i]);
			out.writeNibbles(dcTables[i].getIndex(),
					acTables[i] == null ? 0 : acTables[i].getIndex());
		}
		out.write(spectralStart);
		out.write(spectralEnd);
		out.writeNibbles(approxHigh, approxLow);
		if (scans == 1) {
			encodeNonInterleaved(out);
		} else
			encodeInterleaved(out);
	}

	/**
	 * Prepares the JPEGFrame for a new scan (to be provided by the subclass).
	 */
	protected abstract void prepareScan(JPEGEncoder encoder);

	/**
	 * Encodes a non-interleaved scan onto the given <code>JPEGOutputStream</code>.
	 * This method successively encodes data units using encodeDataUnit() (to be
	 * provided by the subclass) until the scan is complete.
	 * 
	 * @see #encodeDataUnit(JPEGOutputStream,QuantizationTable,EntropyTable,EntropyTable,
	 *      int,int,int)
	 */
	protected final void encodeNonInterleaved(JPEGOutputStream out)
			throws IOException, JPEGEncodingException {
		int c = componentIndex[0];
		int x, y;
		int rc = columns * hSampling[c] / hSamplingMax;
		int rr = rows * vSampling[c] / vSamplingMax;
		QuantizationTable qt = qTables[0];
		EntropyTable dct = dcTables[0], act = acTables[0];
		for (y = 0; y < rr; y += dataUnitSize)
			for (x = 0; x < rc; x += dataUnitSize)
				encodeDataUnit(out, qt, dct, act, c, x, y);
	}

	/**
	 * Encodes an interleaved scan onto the given <code>JPEGOutputStream</code>.
	 * This method successively encodes MCUs using encodeInterleavedMCU() until
	 * the scan is complete.
	 * 
	 * @see #encodeInterleavedMCU(JPEGOutputStream,int,int)
	 */
	protected final void encodeInterleaved(JPEGOutputStream out)
			throws IOException, JPEGEncodingException {
		int x, y;
		for (y = 0; y < rows; y += vMCUSamplesMax)
			for (x = 0; x < columns; x += hMCUSamplesMax)
				encodeInterleavedMCU(out, x, y);
	}

	/**
	 * Encodes an interleaved MCU onto the given <code>JPEGOutputStream</code>
	 * when called by encodeInterleaved(). this method encodes successively data
	 * units using encodeDataUnit() until the MCU is complete.
	 * 
	 * @see #encodeDataUnit(JPEGOutputStream,QuantizationTable,EntropyTable,EntropyTable,
	 *      int,int,int)
	 * @see #encodeInterleaved(JPEGOutputStream)
	 */
	protected final void encodeInterleavedMCU(JPEGOutputStream out, int x, int y)
			throws IOException, JPEGEncodingException {
		int h, v;
		for (int i = 0; i < scans; i++) {
			int c = componentIndex[i];
			int xx = x * hSampling[c] / hSamplingMax;
			int yy = y * vSampling[c] / vSamplingMax;
			QuantizationTable qt = qTables[i];
			EntropyTable dct = dcTables[i], act = acTables[i];
			for (v = 0; v < vMCUSamples[i]; v += dataUnitSize)
				for (h = 0; h < hMCUSamples[i]; h += dataUnitSize)
					encodeDataUnit(out, qt, dct, act, c, xx + h, yy + v);
		}
	}

	/**
	 * Encodes a data unit from the sampling of this JPEGFrame onto the given
	 * <code>JPEGOutputStream</code>.
	 * 
	 * @param out
	 *            a JPEGOutputStream
	 * @param qt
	 *            the quantization table to use for quantization
	 * @param dct
	 *            the current DC table to use for DC difference coding
	 * @param act
	 *            the AC table to use for AC coding
	 * @param c
	 *            the component index
	 * @param x
	 *            the horizontal position of the first sample of the data unit
	 *            to be encoded
	 * @param y
	 *            the vertical position of the first sample of the data unit to
	 *            be encoded
	 */
	protected abstract void encodeDataUnit(JPEGOutputStream out,
			QuantizationTable qt, EntropyTable dct, EntropyTable act, int c,
			int x, int y) throws IOException, JPEGEncodingException;

	/**
	 * Returns the SSSS value (number of bits necessary to represent the
	 * amplitude of value) corresponding to the given value.
	 */
	protected static final int getSSSS(int value) {
		int ssss = 0;
		if (value == 0x8000)
			ssss = 16;
		else if (value != 0) {
			if ((value & 0x8000) != 0)
				value = (-value) & 0xffff;
			while (value != 0) {
				ssss++;
				value >>>= 1;
			}
		}
		return ssss;
	}

	/**
	 * A helper function to <code>encodeDataUnit()</code> which encodes the
	 * value with the specified number of bits representing its amplitude.
	 * 
	 * @param out
	 *            a JPEGOutputStream
	 * @param value
	 *            the amplitude of value to encode
	 * @param ssss
	 *            (0&lt;=ssss&lt;16) indicates the number of bits used to represent the
	 *                 amplitude
	 */
	protected static final void encodeValue(JPEGOutputStream out, int value,
			int ssss) throws IOException {
		if ((ssss & 15) != 0) {
			if ((value & 0x8000) != 0)
				value--;
			for (int mask = 1 << (ssss - 1); mask != 0; mask >>>= 1)
				out.writeBit((value & mask) != 0);
		}
	}
}
