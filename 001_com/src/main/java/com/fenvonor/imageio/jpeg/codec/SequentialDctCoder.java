/*
 * Supplies the 8x8 DCT arithmetic that sequential coders build on JpegFrame: cosine tables built
 * once in static initializers, a per-scan DC predictor array, and scratch buffers that hold one
 * block at a time. On decoding, a caller fills roundedCoeffs with a block in zigzag order, then
 * calls reorderToZigzag to fill dctCoeffs, scaledCoeffs and dcTerm, then calls inverseDctBlock,
 * which writes clamped samples back into coefficients. On encoding, forwardDctBlock level-shifts a
 * block in place and fills dctCoeffs, and roundCoefficients turns those into zigzag-ordered
 * integers. Because the buffers are instance fields, an instance works on one block at a time and
 * these steps must run in this order.
 */
package com.fenvonor.imageio.jpeg.codec;

import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JpegDecoder;
import com.fenvonor.imageio.jpeg.JPEGInputStream;

import java.io.IOException;

/**
 * Abstract coder for baseline and sequential DCT processes.
 */
public abstract class SequentialDctCoder extends JpegFrame {
	/*
	 * Length of a block. Default is 8.
	 */
	protected static final int BLOCK_SIZE = 8;

	/**
	 * Length of block coefficients
	 */
	public static final int BLOCK_LENGTH = 64;

	/*
	 * Precomputed FDCT/IDCT factors.
	 */
	private static final double INV_SQRT2 = 1.0 / Math.sqrt(2.0);

	/**
	 * Scales the DC coefficient, whose two 1/sqrt(2) factors multiply to one half; see dcTerm.
	 */
	private static final double HALF = 0.5;

	/*
	 * Cosine table. (cos(((2 * x + 1) * v * pi) / 16)
	 */
	private static final double[] COS_TABLE = new double[BLOCK_LENGTH];
	static {
		// The index is (i << 3) | j, so the spatial position i selects a group of eight and the
		// frequency j selects the entry within it; i = 0 and j = 0 gives index 0 and cos(0) = 1.
		for (int i = 0; i < BLOCK_SIZE; i++) {
			for (int j = 0; j < BLOCK_SIZE; j++) {
				COS_TABLE[(i << 3) | j] = Math.cos((2.0 * i + 1.0) * j
						* Math.PI / 16.0);
			}
		}
	}

	/*
	 * Precomputed IDCT cosine basis.
	 */
	private static final float[][] BASIS_TABLE = new float[BLOCK_LENGTH][BLOCK_LENGTH];
	static {
		// Each index packs a spatial position and a frequency as in COS_TABLE, so one entry is the
		// product of a horizontal and a vertical cosine; the table holds 64 * 64 = 4096 floats.
		for (int i = 0; i < BLOCK_LENGTH; i++) {
			for (int j = 0; j < BLOCK_LENGTH; j++) {
				// Entries whose both indices have frequency 0, such as [8][16], equal 1, which is
				// why the DC term needs no cosine in the IDCT.
				BASIS_TABLE[i][j] = (float) (COS_TABLE[i] * COS_TABLE[j]);
			}
		}
	}

	/*
	 * DC predictor for differential decoding.
	 */
	protected int[] dcPredictor;

	/*
	 * Buffers.
	 */
	protected int[] roundedCoeffs = new int[BLOCK_LENGTH];

	/**
	 * Coefficients in natural order, with the row as the vertical frequency and the column as the
	 * horizontal frequency; the IDCT reads them and the FDCT writes them.
	 */
	protected double[] dctCoeffs = new double[BLOCK_LENGTH];

	/**
	 * The dctCoeffs values divided by sqrt(2); the IDCT uses them only where one of the two
	 * frequencies is zero.
	 */
	protected float[] scaledCoeffs = new float[BLOCK_LENGTH];

	/**
	 * Half the DC coefficient, because both of its frequencies are zero and 1/sqrt(2) * 1/sqrt(2)
	 * = 1/2.
	 */
	protected float dcTerm;

	/*
	 * Precomputed constants.
	 */
	protected int levelShift;

	/**
	 * The reading constructor sets only the block size; the precision is not checked here.
	 */
	protected SequentialDctCoder(JPEGInputStream reader) throws IOException {
		super(reader);
		blockSize = BLOCK_SIZE;
	}

	protected SequentialDctCoder(int[][][] samples, int precision)
			throws JPEGEncodingException {
		super(samples, precision);
		blockSize = BLOCK_SIZE;
		// The check runs after the super constructor has already taken the samples, so a bad
		// precision fails only after that work is done.
		if (precision != 8 && precision != 12) {
			throw new JPEGEncodingException("sequential processes don't support "
					+ precision + " bit precision");
		}
	}

	@Override
	protected final void computeSampleMask() {
		// The super call must come first, because levelShift is derived from the sampleMask it
		// computes; for a mask of 255 the shift is (255 + 1) >>> 1 = 128.
		super.computeSampleMask();
		levelShift = (sampleMask + 1) >>> 1;
	}

	protected final void allocateDcPredictor() {
		// A new array holds one zero predictor per component in the scan, so calling this again
		// also resets the predictors.
		dcPredictor = new int[scanComponentCount];
	}

	@Override
	protected void processRestart(JPEGInputStream reader) {
		// Resets the DC predictors.
		allocateDcPredictor();
	}

	@Override
	protected void setupQuantization(JpegDecoder decoder) {
		// Get rid of the DC predictor.
		dcPredictor = null;
	}

	// ---- reordering ----------------------------------------------------------

	/**
	 * Reorders the zigzag-ordered coefficients into natural order and
	 * precomputes the scaled terms for the IDCT.
	 */
	protected void reorderToZigzag() {
		// Each natural index takes the value at its zigzag position; for example, natural index 8
		// (row 1, column 0) reads zigzag position 2.
		dctCoeffs[0] = roundedCoeffs[ 0];
		dctCoeffs[1] = roundedCoeffs[ 1];
		dctCoeffs[2] = roundedCoeffs[ 5];
		dctCoeffs[3] = roundedCoeffs[ 6];
		dctCoeffs[4] = roundedCoeffs[14];
		dctCoeffs[5] = roundedCoeffs[15];
		dctCoeffs[6] = roundedCoeffs[27];
		dctCoeffs[7] = roundedCoeffs[28];

		dctCoeffs[8] = roundedCoeffs[ 2];
		dctCoeffs[9] = roundedCoeffs[ 4];
		dctCoeffs[10] = roundedCoeffs[ 7];
		dctCoeffs[11] = roundedCoeffs[13];
		dctCoeffs[12] = roundedCoeffs[16];
		dctCoeffs[13] = roundedCoeffs[26];
		dctCoeffs[14] = roundedCoeffs[29];
		dctCoeffs[15] = roundedCoeffs[42];

		dctCoeffs[16] = roundedCoeffs[ 3];
		dctCoeffs[17] = roundedCoeffs[ 8];
		dctCoeffs[18] = roundedCoeffs[12];
		dctCoeffs[19] = roundedCoeffs[17];
		dctCoeffs[20] = roundedCoeffs[25];
		dctCoeffs[21] = roundedCoeffs[30];
		dctCoeffs[22] = roundedCoeffs[41];
		dctCoeffs[23] = roundedCoeffs[43];

		dctCoeffs[24] = roundedCoeffs[ 9];
		dctCoeffs[25] = roundedCoeffs[11];
		dctCoeffs[26] = roundedCoeffs[18];
		dctCoeffs[27] = roundedCoeffs[24];
		dctCoeffs[28] = roundedCoeffs[31];
		dctCoeffs[29] = roundedCoeffs[40];
		dctCoeffs[30] = roundedCoeffs[44];
		dctCoeffs[31] = roundedCoeffs[53];

		dctCoeffs[32] = roundedCoeffs[10];
		dctCoeffs[33] = roundedCoeffs[19];
		dctCoeffs[34] = roundedCoeffs[23];
		dctCoeffs[35] = roundedCoeffs[32];
		dctCoeffs[36] = roundedCoeffs[39];
		dctCoeffs[37] = roundedCoeffs[45];
		dctCoeffs[38] = roundedCoeffs[52];
		dctCoeffs[39] = roundedCoeffs[54];

		dctCoeffs[40] = roundedCoeffs[20];
		dctCoeffs[41] = roundedCoeffs[22];
		dctCoeffs[42] = roundedCoeffs[33];
		dctCoeffs[43] = roundedCoeffs[38];
		dctCoeffs[44] = roundedCoeffs[46];
		dctCoeffs[45] = roundedCoeffs[51];
		dctCoeffs[46] = roundedCoeffs[55];
		dctCoeffs[47] = roundedCoeffs[60];

		dctCoeffs[48] = roundedCoeffs[21];
		dctCoeffs[49] = roundedCoeffs[34];
		dctCoeffs[50] = roundedCoeffs[37];
		dctCoeffs[51] = roundedCoeffs[47];
		dctCoeffs[52] = roundedCoeffs[50];
		dctCoeffs[53] = roundedCoeffs[56];
		dctCoeffs[54] = roundedCoeffs[59];
		dctCoeffs[55] = roundedCoeffs[61];

		dctCoeffs[56] = roundedCoeffs[35];
		dctCoeffs[57] = roundedCoeffs[36];
		dctCoeffs[58] = roundedCoeffs[48];
		dctCoeffs[59] = roundedCoeffs[49];
		dctCoeffs[60] = roundedCoeffs[57];
		dctCoeffs[61] = roundedCoeffs[58];
		dctCoeffs[62] = roundedCoeffs[62];
		dctCoeffs[63] = roundedCoeffs[63];

		// All 64 values are scaled, although only row 0 and column 0 are later read from
		// scaledCoeffs.
		for (int i = 0; i < BLOCK_LENGTH; ++i) {
			scaledCoeffs[i] = (float) (dctCoeffs[i] * INV_SQRT2);
		}
		dcTerm = (float) (HALF * dctCoeffs[0]);
	}

	// ---- inverse DCT ---------------------------------------------------------

	/**
	 * Performs an IDCT on the dequantized DCT coefficients for a block.
	 */
	protected void inverseDctBlock(int component, int column, int row) {
		// Kept outside the loops and reset to 8 for each sample; the first eight terms use fixed
		// indices instead.
		int idx = 0;
		for (int i = 0, li = 0; i < BLOCK_SIZE; ++i, li += BLOCK_SIZE) {
			// The samples overwrite the same rows that held the block's coefficients; this works
			// only because the caller copied those coefficients into the buffers first.
			int[] output = this.coefficients[component][row + i];
			for (int j = 0, lj = 0; j < BLOCK_SIZE; ++j, lj += BLOCK_SIZE) {
				// Row 0 of the coefficients (vertical frequency 0): the DC term, then horizontal
				// frequencies 1 to 7, with the cosine taken over the column j.
				float t = (dcTerm * BASIS_TABLE[li][lj]);
				t += scaledCoeffs[1] * BASIS_TABLE[li][lj | 1];
				t += scaledCoeffs[2] * BASIS_TABLE[li][lj | 2];
				t += scaledCoeffs[3] * BASIS_TABLE[li][lj | 3];
				t += scaledCoeffs[4] * BASIS_TABLE[li][lj | 4];
				t += scaledCoeffs[5] * BASIS_TABLE[li][lj | 5];
				t += scaledCoeffs[6] * BASIS_TABLE[li][lj | 6];
				t += scaledCoeffs[7] * BASIS_TABLE[li][lj | 7];

				idx = 8;
				// Each following group of eight covers one coefficient row r, as dctCoeffs[8r + c]
				// times BASIS_TABLE[lj | c][li | r]; its first entry has horizontal frequency 0
				// and so uses the 1/sqrt(2)-scaled value.
				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 1];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 1];

				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 2];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 2];

				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 3];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 3];

				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 4];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 4];

				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 5];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 5];

				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 6];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 6];

				t += scaledCoeffs[idx++] * BASIS_TABLE[lj][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 1][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 2][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 3][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 4][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 5][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 6][li | 7];
				t += dctCoeffs[idx++] * BASIS_TABLE[lj | 7][li | 7];
				// The cast truncates and >> 2 then divides by 4 with flooring, which completes the
				// 1/4 IDCT factor; for example t = 37.9 gives 9 and t = -5.5 gives -2, before the
				// level shift is added.
				int p = (((int) t) >> 2) + levelShift;
				// Any bit outside sampleMask means out of range; negative values clamp to 0 and
				// large ones to the mask, so with a mask of 255, -3 becomes 0 and 300 becomes 255.
				if (((p & ~sampleMask) != 0)) {
					p = (p < 0) ? 0 : sampleMask;
				}
				output[column + j] = p;
			}
		}
	}

	// ---- block coding --------------------------------------------------------

	/**
	 * Rounds the natural-order coefficients and stores them in zigzag order.
	 */
	protected void roundCoefficients() {
		// This is the reverse of the mapping in reorderToZigzag; Math.round rounds halves up, so
		// 2.5 becomes 3 and -2.5 becomes -2.
		roundedCoeffs[ 0] = (int) Math.round(dctCoeffs[ 0]);
		roundedCoeffs[ 1] = (int) Math.round(dctCoeffs[ 1]);
		roundedCoeffs[ 5] = (int) Math.round(dctCoeffs[ 2]);
		roundedCoeffs[ 6] = (int) Math.round(dctCoeffs[ 3]);
		roundedCoeffs[14] = (int) Math.round(dctCoeffs[ 4]);
		roundedCoeffs[15] = (int) Math.round(dctCoeffs[ 5]);
		roundedCoeffs[27] = (int) Math.round(dctCoeffs[ 6]);
		roundedCoeffs[28] = (int) Math.round(dctCoeffs[ 7]);

		roundedCoeffs[ 2] = (int) Math.round(dctCoeffs[ 8]);
		roundedCoeffs[ 4] = (int) Math.round(dctCoeffs[ 9]);
		roundedCoeffs[ 7] = (int) Math.round(dctCoeffs[10]);
		roundedCoeffs[13] = (int) Math.round(dctCoeffs[11]);
		roundedCoeffs[16] = (int) Math.round(dctCoeffs[12]);
		roundedCoeffs[26] = (int) Math.round(dctCoeffs[13]);
		roundedCoeffs[29] = (int) Math.round(dctCoeffs[14]);
		roundedCoeffs[42] = (int) Math.round(dctCoeffs[15]);

		roundedCoeffs[ 3] = (int) Math.round(dctCoeffs[16]);
		roundedCoeffs[ 8] = (int) Math.round(dctCoeffs[17]);
		roundedCoeffs[12] = (int) Math.round(dctCoeffs[18]);
		roundedCoeffs[17] = (int) Math.round(dctCoeffs[19]);
		roundedCoeffs[25] = (int) Math.round(dctCoeffs[20]);
		roundedCoeffs[30] = (int) Math.round(dctCoeffs[21]);
		roundedCoeffs[41] = (int) Math.round(dctCoeffs[22]);
		roundedCoeffs[43] = (int) Math.round(dctCoeffs[23]);

		roundedCoeffs[ 9] = (int) Math.round(dctCoeffs[24]);
		roundedCoeffs[11] = (int) Math.round(dctCoeffs[25]);
		roundedCoeffs[18] = (int) Math.round(dctCoeffs[26]);
		roundedCoeffs[24] = (int) Math.round(dctCoeffs[27]);
		roundedCoeffs[31] = (int) Math.round(dctCoeffs[28]);
		roundedCoeffs[40] = (int) Math.round(dctCoeffs[29]);
		roundedCoeffs[44] = (int) Math.round(dctCoeffs[30]);
		roundedCoeffs[53] = (int) Math.round(dctCoeffs[31]);

		roundedCoeffs[10] = (int) Math.round(dctCoeffs[32]);
		roundedCoeffs[19] = (int) Math.round(dctCoeffs[33]);
		roundedCoeffs[23] = (int) Math.round(dctCoeffs[34]);
		roundedCoeffs[32] = (int) Math.round(dctCoeffs[35]);
		roundedCoeffs[39] = (int) Math.round(dctCoeffs[36]);
		roundedCoeffs[45] = (int) Math.round(dctCoeffs[37]);
		roundedCoeffs[52] = (int) Math.round(dctCoeffs[38]);
		roundedCoeffs[54] = (int) Math.round(dctCoeffs[39]);

		roundedCoeffs[20] = (int) Math.round(dctCoeffs[40]);
		roundedCoeffs[22] = (int) Math.round(dctCoeffs[41]);
		roundedCoeffs[33] = (int) Math.round(dctCoeffs[42]);
		roundedCoeffs[38] = (int) Math.round(dctCoeffs[43]);
		roundedCoeffs[46] = (int) Math.round(dctCoeffs[44]);
		roundedCoeffs[51] = (int) Math.round(dctCoeffs[45]);
		roundedCoeffs[55] = (int) Math.round(dctCoeffs[46]);
		roundedCoeffs[60] = (int) Math.round(dctCoeffs[47]);

		roundedCoeffs[21] = (int) Math.round(dctCoeffs[48]);
		roundedCoeffs[34] = (int) Math.round(dctCoeffs[49]);
		roundedCoeffs[37] = (int) Math.round(dctCoeffs[50]);
		roundedCoeffs[47] = (int) Math.round(dctCoeffs[51]);
		roundedCoeffs[50] = (int) Math.round(dctCoeffs[52]);
		roundedCoeffs[56] = (int) Math.round(dctCoeffs[53]);
		roundedCoeffs[59] = (int) Math.round(dctCoeffs[54]);
		roundedCoeffs[61] = (int) Math.round(dctCoeffs[55]);

		roundedCoeffs[35] = (int) Math.round(dctCoeffs[56]);
		roundedCoeffs[36] = (int) Math.round(dctCoeffs[57]);
		roundedCoeffs[48] = (int) Math.round(dctCoeffs[58]);
		roundedCoeffs[49] = (int) Math.round(dctCoeffs[59]);
		roundedCoeffs[57] = (int) Math.round(dctCoeffs[60]);
		roundedCoeffs[58] = (int) Math.round(dctCoeffs[61]);
		roundedCoeffs[62] = (int) Math.round(dctCoeffs[62]);
		roundedCoeffs[63] = (int) Math.round(dctCoeffs[63]);
	}

	/**
	 * Perform a forward DCT on a block.
	 */
	protected void forwardDctBlock(int component, int column, int row) {
		// Level shifting
		for (int y = 0; y < BLOCK_SIZE; ++y) {
			for (int x = 0; x < BLOCK_SIZE; ++x) {
				// Shifts the samples in place, so the block no longer holds the original samples
				// afterwards, and calling this twice on a block would shift it twice.
				coefficients[component][row + y][column + x] -= levelShift;
			}
		}

		// FDCT
		for (int u = 0; u < BLOCK_SIZE; ++u) {
			for (int v = 0; v < BLOCK_SIZE; ++v) {
				double sum = 0.0;
				for (int y = 0; y < BLOCK_SIZE; ++y) {
					for (int x = 0; x < BLOCK_SIZE; ++x) {
						sum += coefficients[component][row + y][column + x]
								* COS_TABLE[(x << 3) | u]
								* COS_TABLE[(y << 3) | v];
					}
				}
				// Stored at natural index v * 8 + u, the layout that the IDCT reads; for a flat
				// block of shifted value 10, the DC sum is 640, and 640 / 4 * 1/2 = 80, while
				// every other coefficient is zero.
				dctCoeffs[(v << 3) | u] = (sum / 4.0)
						* ((u == 0) ? INV_SQRT2 : 1.0)
						* ((v == 0) ? INV_SQRT2 : 1.0);
			}
		}
	}
}
