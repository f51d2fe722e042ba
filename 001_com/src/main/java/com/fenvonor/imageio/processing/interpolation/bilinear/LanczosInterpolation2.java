/*
 * Resamples with a Lanczos kernel of radius two over four taps. It reads kernel values from a
 * precomputed table instead of evaluating sines for each sample. The table is built on the first
 * prepareFor call and reused after that. blend looks up one weight per tap and normalises the
 * result by the sum of the weights. main prints the table and some sample lookups for inspection.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.text.DecimalFormat;

import com.fenvonor.imageio.processing.InterpolationMode;

public class LanczosInterpolation2 extends FourTapInterpolator {
  private static final int TABLE_SIZE = 100;
  private double[] table; // Table with resolution of TABLE_SIZE
  private double step;    // How large increment between the values in the table are spaced

  @Override public InterpolationMode getType() {
    return InterpolationMode.LANCZOS_TRANSFORM;
  }

  @Override protected void prepareFor(Object buffer) {
    super.prepareFor(buffer);
    if (table == null) {
      // 401 entries, spaced 0.01 apart, cover positions -2 to 2 inclusive, so a lookup at exactly
      // 2 lands on the last entry.
      table = new double[TABLE_SIZE * 4 + 1];
      step = 1d / TABLE_SIZE;
      for (int i = 0; i < table.length; i++) {
        double pos = i * step - 2d;
        table[i] = sinc(pos);
      }
    }
  }

  /**
   * Lanczos window with a = 2: 2·sin(πx)·sin(πx/2)/(πx)². It is 1 at zero and 0 outside [-2, 2).
   */
  double sinc(double x) {
    if (Double.compare(0d, x) == 0) {
      return 1d;
    } else if (x >= -2 && x < 2) {
      double pi_x = Math.PI * x;
      return 2 * Math.sin(pi_x) * Math.sin(pi_x / 2) / (pi_x * pi_x);
    } else {
      return 0d;
    }
  }

  @Override protected double blend(double v0, double v1, double v2, double v3, double delta) {
    // These are the distances of each tap from the sample point: v1 sits at offset 0 and v2 at
    // offset 1. For delta in [0, 1), every argument falls within [-2, 2).
    double k0 = lookup(delta + 1);
    double k1 = lookup(delta);
    double k2 = lookup(delta - 1);
    double k3 = lookup(delta - 2);

    // Dividing by the sum of the weights makes them add to one, so a flat input gives the same
    // flat output.
    return (v0 * k0 + v1 * k1 + v2 * k2 + v3 * k3) / (k0 + k1 + k2 + k3);
  }

  protected double lookup(double delta) {
    // Shifting by 2 maps position -2 to index 0. Floor then picks the entry at or below the
    // position, without rounding to the nearer one.
    int index = (int) Math.floor((delta + 2) / step);
    return table[index];
  }

  public static void main(String[] args) {
    LanczosInterpolation2 interpolation = new LanczosInterpolation2();
    // Calling prepareFor here builds the table before it is printed.
    interpolation.prepareFor(new double[0]);
    DecimalFormat intForm = new DecimalFormat("000");
    DecimalFormat decForm = new DecimalFormat("#0.000");

    DebugLog.setLevel(1);
    DebugLog.debug("Inc = " + interpolation.step);

    for (int i = 0; i < interpolation.table.length; i++) {
      String index = intForm.format(i);
      String num = decForm.format(i * interpolation.step - 2);
      String pos = decForm.format(interpolation.table[i]);
      DebugLog.debug(index + "(" + num + ")" + " = " + pos);
    }

    DebugLog.debug("Alpha tests:");

    printAlpha(interpolation, -2d);
    printAlpha(interpolation, -1.23d);
    printAlpha(interpolation, -1.5d);
    printAlpha(interpolation, -1d);
    printAlpha(interpolation, -0.8d);
    printAlpha(interpolation, -0.77d);
    printAlpha(interpolation, 0d);
    printAlpha(interpolation, 0.3d);
    printAlpha(interpolation, 0.66d);
    printAlpha(interpolation, 1d);
    printAlpha(interpolation, 1.111d);
    printAlpha(interpolation, 1.7d);
    printAlpha(interpolation, 2d);
  }

  private static void printAlpha(LanczosInterpolation2 interpolation, double delta) {
    DecimalFormat decForm = new DecimalFormat("#0.000");
    DebugLog.debug("Alpha for " + decForm.format(delta) + " = " + decForm.format(interpolation.lookup(delta)));
  }
}
