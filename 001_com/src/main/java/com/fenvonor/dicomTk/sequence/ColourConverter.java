/*
 * Converts colours between 8-bit RGB and CIE L*a*b* by way of CIE XYZ, in both directions.
 * rgbToLab linearises each channel with the sRGB transfer curve, maps it to XYZ, divides by the
 * shared reference white and applies the L*a*b* cube-root curve. labToRgb runs the same steps in
 * reverse. The class holds no state and cannot be instantiated.
 */
package com.fenvonor.dicomTk.sequence;

public class ColourConverter {

	/**
	 * Reference white for XYZ, scaled so that Y is 100; both directions divide or multiply by it,
	 * so changing it shifts every result.
	 */
	private static final float[] whitePoint = { 95.047f, 100f, 108.883f };

	private ColourConverter() {
	}

	public static float[] rgbToLab(int r, int g, int b) {
		float[] values = { r, g, b };
		for (int i = 0; i < 3; i++) {
			values[i] /= 255f;
			if (values[i] > 0.04045) {
				values[i] = (float) Math.pow((values[i] + 0.055f) / 1.055f, 2.4f);
			} else {
				values[i] /= 12.92f;
			}
			values[i] *= 100f;
		}

		float[] xyz = new float[3];

		xyz[0] = 0.412453f * values[0] + 0.35758f * values[1] + 0.180423f * values[2];
		xyz[1] = 0.212671f * values[0] + 0.71516f * values[1] + 0.072169f * values[2];
		xyz[2] = 0.019334f * values[0] + 0.119193f * values[1] + 0.950227f * values[2];

		for (int i = 0; i < 3; i++) {
			xyz[i] /= whitePoint[i];
			if (xyz[i] > 0.008856) {
				xyz[i] = (float) Math.pow(xyz[i], 1.0 / 3.0);
			} else {
				xyz[i] = 7.787f * xyz[i] + 0.13793103f;
			}
		}

		float[] lab = new float[3];
		// White (255,255,255) gives linear channels of 100, a Y of 100, a normalised Y of 1 and so
		// an L of 116 - 16 = 100.
		lab[0] = (116 * xyz[1] - 16);
		lab[1] = 500 * (xyz[0] - xyz[1]);
		lab[2] = 200 * (xyz[1] - xyz[2]);
		return lab;
	}

	public static int[] labToRgb(float l, float a, float b) {
		float fY = (l + 16) / 116f;
		float fX = a / 500f + fY;
		float fZ = fY - b / 200f;

		float[] xyz = { fX, fY, fZ };

		for (int i = 0; i < 3; i++) {
			if (Math.pow(xyz[i], 3) > 0.008856) {
				xyz[i] = (float) Math.pow(xyz[i], 3);
			} else {
				xyz[i] = (float) ((xyz[i] - 16 / 116d) / 7.787);
			}
			xyz[i] *= whitePoint[i];
		}
		for (int i = 0; i < 3; i++) {
			xyz[i] = (float) (xyz[i] / 100d);
		}

		float r1 = 3.240479f * xyz[0] - 1.53715f * xyz[1] - 0.498535f * xyz[2];
		float g1 = -0.969256f * xyz[0] + 1.875991f * xyz[1] + 0.041556f * xyz[2];
		float b1 = 0.055648f * xyz[0] - 0.204043f * xyz[1] + 1.057311f * xyz[2];

		float[] rgb = { r1, g1, b1 };
		for (int i = 0; i < 3; i++) {
			if (rgb[i] > 0.0031308) {
				rgb[i] = 1.055f * (float) Math.pow(rgb[i], 0.4166f) - 0.055f;
			} else {
				rgb[i] = 12.92f * rgb[i];
			}
			rgb[i] *= 255d;
		}
		// Rounded and clamped to 0..255, so 254.9 becomes 255.
		int[] intRgb = { Math.max(0, Math.min(255, Math.round(rgb[0]))), Math.max(0, Math.min(255, Math.round(rgb[1]))), Math.max(0, Math.min(255, Math.round(rgb[2]))) };

		return intRgb;
	}

}
