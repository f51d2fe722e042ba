package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.util.DicomUtils;

/**
 * Speicherobjekt für die verschiedenen VOI-LUT's
 */
public final class VOILUTObject {

    public boolean voiLutIsDicomConform = true;

    public String lutName = null;

    public int[] voilut = null;

    public int firstMappedValue = 0;

    public int bitsUsed = 0;

    private int maxVal;

    private int minVal;

    /**
     * VOI-LUT Konstruktor
     * @param name   der Name der LUT
     * @param voiLUT die LUT
     * @param firstMappedValue der erste Pixelwert auf den gemappt werden soll
     * @param bitsUsed die verwendeten Bits für die Pixeldaten
     */
    public VOILUTObject(String name, int[] voiLUT, int firstMappedValue, int bitsUsed) {
        this.lutName = name;
        this.voilut = voiLUT;
        this.firstMappedValue = firstMappedValue;
        this.bitsUsed = bitsUsed;
        // Bounds must be computed first because the conformity checks below read maxVal;
        // calculateBounds throws on an empty LUT.
        calculateBounds();
        // A LUT whose largest entry stays below the threshold for its bit depth is marked not
        // DICOM conform, and getRange then uses the actual value span instead. Other bitsUsed
        // values never change the flag.
        if (bitsUsed == 16 && maxVal < 32000) {
            voiLutIsDicomConform = false;
        }
        if (bitsUsed == 8 && maxVal < (32000 >> 8)) {
            voiLutIsDicomConform = false;
        }

    }

    /**
     * Bestimmt Minimum und Maximum der LUT-Werte.
     */
    public void calculateBounds() {
        // Both bounds start at the first entry, so they always come from the LUT's own values; an
        // empty LUT throws ArrayIndexOutOfBoundsException here.
        maxVal = voilut[0];
        minVal = voilut[0];
        for (int i = 0; i < voilut.length; i++) {
            if (voilut[i] > maxVal) {
                maxVal = voilut[i];
            }
            if (voilut[i] < minVal) {
                minVal = voilut[i];
            }
        }
    }

    /**
     * Anwendung der VOI-LUT
     */
    public void apply(int[] vvdata) {
        // Maps in place. Input below firstMappedValue takes the first entry and input past the
        // table takes the last. With firstMappedValue -1024 and 4096 entries, -2000 maps to
        // voilut[0], 0 to voilut[1024] and 3072 to voilut[4095].
        int dvsiz = vvdata.length;
        int k = 0;
        int p;
        int f = voilut[0];
        int l = voilut[voilut.length - 1];
        int q;
        for (; k < dvsiz; k++) {
            p = vvdata[k];
            if (p < this.firstMappedValue) {
                vvdata[k] = f;
            } else {
                q = p - this.firstMappedValue;
                if (q >= voilut.length) {
                    vvdata[k] = l;
                } else {
                    vvdata[k] = voilut[q];
                }
            }
        }
    }

    /**
     * Bildet einen einzelnen Pixelwert über die LUT ab, Werte außerhalb werden auf die Randwerte gesetzt.
     */
    public final int calcPixelValue(int pixel) {
        // Same clamping as apply, for a single value.
        if (pixel < this.firstMappedValue) {
            return voilut[0];
        }
        int q = pixel - this.firstMappedValue;
        if (q >= voilut.length) {
            return voilut[voilut.length - 1];
        }
        return voilut[q];
    }

    public int getMax() {
        return maxVal;
    }

    public int getMin() {
        return minVal;
    }

    public int getRange() {
        // Conform LUTs report DicomUtils.pot2 at bitsUsed. Others report the span of their values,
        // so min 10 and max 250 give 241.
        if (this.voiLutIsDicomConform) {
            return DicomUtils.pot2[this.bitsUsed];
        } else {
            return maxVal - minVal + 1;
        }
    }

    @Override
    public String toString() {

        return "VOILUTObject : " + lutName;
    }
}
