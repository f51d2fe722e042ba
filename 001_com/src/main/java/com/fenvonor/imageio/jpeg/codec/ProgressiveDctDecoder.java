package com.fenvonor.imageio.jpeg.codec;

import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JpegDecoder;
import com.fenvonor.imageio.jpeg.JpegEncoder2;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.huffman.EntropyTable;
import com.fenvonor.imageio.jpeg.huffman.QuantizationTable;

import java.io.IOException;

/**
 * Decoder for progressive DCT-based JPEG processes. The decoder keeps the
 * coefficients of whole components and runs the IDCT on them in
 * {@link #setupQuantization}.
 */
public final class ProgressiveDctDecoder extends SequentialDctCoder {
	// remaining length of the current EOB run
	private int eobRun;

	// ---- constructor ---------------------------------------------------------

	protected ProgressiveDctDecoder(JPEGInputStream reader) throws IOException {
		super(reader);
	}

	// ---- block decoding ------------------------------------------------------

	// prepares decoding (clearing image)
	@Override
	protected void allocateBlocks() {
		// setup blocks
		for (int c = 0; c < numComponents; ++c) {
			// clear the component's coefficients
			for (int y = 0; y < coefficients[c].length; ++y) {
				// Clearing is required because first-pass AC scans write only nonzero positions,
				// and refinement scans decide each position by testing it for zero.
				for (int x = 0; x < coefficients[c][0].length; ++x) {
					coefficients[c][y][x] = 0;
				}
			}
		}
	}

	@Override
	protected void processRestart(JPEGInputStream reader) {
		super.processRestart(reader);
		// An EOB run never carries across a restart.
		eobRun = 0;
	}

	private int getCoefficient(int comp, int col, int row, int idx) {
		// The OR acts as an add only because row and col are multiples of 8. For example, idx 10
		// addresses row + 1, col + 2.
		return coefficients[comp][(row) | (idx >>> 3)][(col) | (idx & 7)];
	}

	private void setCoefficient(int comp, int col, int row, int idx, int bits) {
		// Overwrites the stored value, whereas setCorrectionBit ORs into it.
		coefficients[comp][(row) | (idx >>> 3)][(col) | (idx & 7)] = bits << successiveLow;
	}

	private void setCorrectionBit(int comp, int col, int row, int idx) {
		coefficients[comp][(row) | (idx >>> 3)][(col) | (idx & 7)] |= 1 << successiveLow;
	}

	/**
	 * Decodes a progressive encoded image block.
	 * 
	 * @param reader entropy decoder to decode MCU with
	 * 
	 * @param coefTable quantization coefficients for the block (unused here, as
	 *        the dequantization takes place in {@link #setupQuantization})
	 * 
	 * @param dcTable table for DC coefficients
	 * @param acTable table for AC coefficients
	 * @param comp number of the component the block belongs to
	 * @param col column that block is located in
	 * @param row row that block is located in
	 * @throws IOException if stream read error occurs
	 * @throws JPEGDecodingException if bitstream is corrupted.
	 */
	@Override
	protected void decodeBlock(JPEGInputStream reader,
			QuantizationTable coefTable,
			EntropyTable dcTable, EntropyTable acTable, int comp, int col,
			int row) throws IOException, JPEGDecodingException {
		if (spectralEnd >= BLOCK_LENGTH) {
			throw new JPEGDecodingException("illegal spectral range");
		}
		if (eobRun > 0) {
			// inside an EOB run: refinement scans still read correction bits
			// for the nonzero coefficients
			if (spectralStart > 0 && successiveHigh > 0) {
				// During a run only refinement scans read bits: one correction bit per already
				// nonzero coefficient in the band.
				for (int i = spectralStart; i <= spectralEnd; ++i) {
					if (getCoefficient(comp, col, row, i) != 0) {
						// correction bit
						if (reader.readBit()) {
							setCorrectionBit(comp, col, row, i);
						}
					}
					// else: skipped, as at the end of an EOBn band.
				}
			}
			// Each block in the run, including this one, uses up one count.
			--eobRun;
			return;
		} else if (spectralStart == 0) {
			if (spectralEnd > 0) {
				throw new JPEGDecodingException("illegal spectral range");
			}
			// DC coefficient
			if (successiveHigh == 0) {
				// The difference is shifted before it is added, so the predictor keeps shifted
				// values. With successiveLow 1, a difference of 3 adds 6.
				coefficients[comp][row][col] = (dcPredictor[comp] += readMagnitude(
						reader, dcTable.decode(reader)) << successiveLow);
			} else {
				// correction bit only
				if (reader.readBit()) {
					coefficients[comp][row][col] |= 1 << successiveLow;
				}
			}
		} else {
			// AC coefficients
			if (successiveHigh == 0) {
				// first bit
				for (int i = spectralStart; i <= spectralEnd; ++i) {
					int len_rle_cat = acTable.decode(reader);
					// The high nibble is the zero run and the low nibble is the magnitude
					// category.
					int len = (len_rle_cat & 0xF0) >>> 4;
					int cat = (len_rle_cat) & 0x0F;
					int zz = 0;
					if (cat == 0) {
						if (len == 15) {
							// ZRL: together with the loop's ++i this skips 16 positions.
							i += 15;
							continue;
						}
						// EOBn, finish MCU and save EOBn length
						int n = 1;
						for (int j = 0; j < len; ++j) {
							n <<= 1;
							if (reader.readBit()) {
								n |= 1;
							}
						}
						eobRun = n - 1;
						break;
					} else {
						zz = (i += len);
						if (zz > spectralEnd) {
							throw new JPEGDecodingException(
									"skipping out of spectral range");
						}
						setCoefficient(comp, col, row, zz,
								readMagnitude(reader, cat));
					}
				}
			} else {
				// other bits
				int i = spectralStart;
				while (i <= spectralEnd) {
					int len_rle_cat = acTable.decode(reader);
					int len = (len_rle_cat & 0x00F0) >>> 4;
					int cat = (len_rle_cat) & 0x000F;
					if (cat == 0) {
						if (len < 15) {
							// EOBn: Finish block
							int n = 1;
							for (int j = 0; j < len; ++j) {
								n <<= 1;
								if (reader.readBit()) {
									n |= 1;
								}
							}
							eobRun = n - 1;
							// process the block until skipped EOB
							do {
								if (i > spectralEnd) {
									break;
								}
								// correction bits
								if (getCoefficient(comp, col, row, i) != 0) {
									if (reader.readBit()) {
										setCorrectionBit(comp, col, row, i);
									}
								}
							} while (++i <= spectralEnd);
							break;
						}
						// ZRL: skip 16 zero coefficients
					} else {
						// only magnitude 1 is allowed in refinement scans
						if (cat > 1) {
							throw new JPEGDecodingException(
									"illegal difference coding");
						}
						// read sign
						cat = reader.readBit() ? 1 : -1;
					}

					// Reads a correction bit for each nonzero coefficient passed and stops after
					// len + 1 zero positions. ZRL (len 15, cat 0) passes 16 zeros and adds no
					// coefficient.
					for (int l = 0; l <= len; ++i) {
						if (i > spectralEnd) {
							throw new JPEGDecodingException(
									"skipping out of spectral range");
						}
						if (getCoefficient(comp, col, row, i) == 0) {
							++l; // increase spectral range
						} else {
							// read correction bit
							if (reader.readBit()) {
								setCorrectionBit(comp, col, row, i);
							}
						}
					}
					// the new coefficient goes to the last zero position found
					if (cat != 0) {
						// i is one past the last counted zero. With successiveLow 2, a new
						// negative coefficient is stored as -4.
						setCoefficient(comp, col, row, i - 1, cat);
					}
				}
			}
		}
	}

	// ---- init IDCT -----------------------------------------------------------

	/**
	 * Dequantizes all blocks of the components and performs the IDCT on them.
	 */
	@Override
	protected void setupQuantization(JpegDecoder decoder) {
		super.setupQuantization(decoder);
		for (int c = 0; c < numComponents; ++c) {
			QuantizationTable coefTable = decoder
					.getQuantTable(quantTableIds[c]);
			// The steps of 8 assume component sizes are multiples of 8. Afterwards the arrays hold
			// samples, so a second call would treat samples as coefficients.
			for (int ty = 0; ty < this.coefficients[c].length; ty += 8) {
				for (int tx = 0; tx < this.coefficients[c][0].length; tx += 8) {
					// copy the block's values
					for (int y = 0, ind = 0; y < 8; ++y) {
						for (int x = 0; x < 8; ++x) {
							// Position (y, x) was filled from index (y << 3) | x while decoding,
							// so this row-major copy yields zigzag order again.
							roundedCoeffs[ind++] = coefficients[c][ty + y][tx
									+ x];
						}
					}
					// de-quantization
					coefTable.dequantize(roundedCoeffs);
					// reorder values into natural order
					reorderToZigzag();
					// inverse DCT and write to original block
					inverseDctBlock(c, tx, ty);
				}
			}
		}
	}

	@Override
	protected void writeTables(JpegEncoder2 encoder) {
		// nothing
	}

	@Override
	protected void encodeBlock(JPEGOutputStream writer, QuantizationTable coefTable,
			EntropyTable dcTable, EntropyTable acTable, int comp, int col,
			int row) throws IOException, JPEGEncodingException {
		throw new JPEGEncodingException(
				"progressive encoding not supported yet");
	}
}
