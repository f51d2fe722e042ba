package com.fenvonor.dicomTk.dicompstate;

import static java.lang.Math.pow;

/**
 * Conversion of RGB to CIE L*a*b* and vice versa.
 */
public class CIELabRGBColorConverter {

    // reference white (D65, 2 degree observer)
    private static final float[] CIE2_D65 = {95.047f, 100f, 108.883f};

    /**
     * This class is not intended to be instantiated
     */
    private CIELabRGBColorConverter() {
    }

    /**
     * Convert RGB color to CIE L*a*b* color space.
     *
     * @param r red portion of the image color/pixel
     * @param g green portion of the image color/pixel
     * @param b blue portion of the image color/pixel
     * @return  CIE L*a*b* color information array [0] = L*, [1] = a*, [2] = b*
     */
    public static float[] convertRGBtoLAB(int r, int g, int b) {
        float rgb[] = new float[3];
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;

        // Normalize RGB to 0..1
        for (int i = 0; i < 3; i++) {
            rgb[i] /= (float) 255.0;

            if (rgb[i] > 0.04045) {
                rgb[i] = (float) pow((rgb[i] + (float) 0.055) / (float) 1.055, 2.4f);
            }
            else {
                rgb[i] /= (float) 12.92;
            }

            rgb[i] *= (float) 100.0;
        }


        // Convert to XYZ
        float[] xyz = new float[3];
        xyz[0] = 0.412453f * rgb[0] + 0.35758f * rgb[1] + 0.180423f * rgb[2];
        xyz[1] = 0.212671f * rgb[0] + 0.71516f * rgb[1] + 0.072169f * rgb[2];
        xyz[2] = 0.019334f * rgb[0] + 0.119193f * rgb[1] + 0.950227f * rgb[2];

        for (int i = 0; i < 3; i++) {
            xyz[i] = xyz[i] / CIE2_D65[i];

            if (xyz[i] > 0.008856) {
                xyz[i] = (float) pow(xyz[i], 1.0 / 3.0);
            }
            else {
                xyz[i] = 7.787f * xyz[i] + (float) (16.0 / 116.0);
            }
        }

        // Convert values to CIE L*a*b*
        float[] lab = new float[3];
        lab[0] = (116 * xyz[1]) - 16; // L*
        lab[1] = 500 * (xyz[0] - xyz[1]); // a*
        lab[2] = 200 * (xyz[1] - xyz[2]); // b*

        return lab;
    }

    /**
     * Convert CIE L*a*b* color to RGB color space.
     * 
     * @param L L*
     * @param a a*
     * @param b b*
     * @return RGB coded color information array
     */
    public static int[] convertLABtoRGB(float L, float a, float b) {

        float y = (L + 16) / 116;
        float x = y + (a / 500);
        float z = y - (b / 200);

        float[] xyz = { x, y, z };

        for (int i = 0; i < 3; i++) {
            if (pow(xyz[i], 3) > 0.008856) {
                xyz[i] = (float) pow(xyz[i], 3);
            }
            else {
                xyz[i] = (float) ((xyz[i] - (16.0 / 116.0)) / 7.787);
            }
            xyz[i] = xyz[i] * CIE2_D65[i];
        }

        for (int i = 0; i < 3; i++) {
            xyz[i] = (float) (xyz[i] / 100.0);
        }

        float rgbr = 3.240479f * xyz[0] - 1.53715f * xyz[1] - 0.498535f * xyz[2];
        float rgbg = -0.969256f * xyz[0] + 1.875991f * xyz[1] + 0.041556f * xyz[2];
        float rgbb = 0.055648f * xyz[0] - 0.204043f * xyz[1] + 1.057311f * xyz[2];

        float[] frgb = { rgbr, rgbg, rgbb };

        for (int i = 0; i < 3; i++) {
            if (frgb[i] > 0.0031308) {
                frgb[i] = 1.055f * (float) pow(frgb[i], 0.4166f) - 0.055f;
            }
            else {
                frgb[i] = 12.92f * frgb[i];
            }
            frgb[i] = (float) (frgb[i] * 255.0);
        }

        return new int[] { Math.max(0, Math.min(255, Math.round(frgb[0]))), Math.max(0, Math.min(255, Math.round(frgb[1]))), Math.max(0, Math.min(255, Math.round(frgb[2]))) };

    }
}
