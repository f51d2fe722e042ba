package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;

import java.util.List;

/**
 * Moves one column boundary to the first monitor's share of the viewer width. Column ratios are
 * fractions, with cells receiving them as percentages.
 */
public class ColumnResizer {

  private Layout2 layout;
  private float firstColumnPercent;
  private float[] weights;
  private float[] originalWeights;

  public ColumnResizer(Layout2 layout, float[] percent) {

    this.layout = layout;
    // Only the first monitor's percentage is used.
    this.firstColumnPercent = percent[0];

    weights = readWeights();
    // Kept so each cell's pending ratio records its weight before the shift.
    originalWeights = weights.clone();
  }

  Layout2 fitColumns() throws LayoutNotFittableException {
    boolean isColumn = layout.getOrientation().equals(LayoutOrientation.COLUMN);
    if (!isColumn || layout.getMainCount() <= 1) {
      throw new LayoutNotFittableException();
    } else {
      adjustToTarget();
    }
    // Normalized before auto-fit is re-enabled; the copy had it disabled.
    layout.normalize();
    layout.setAutoFitMonitor(true);
    return layout;
  }

  /**
   * Finds the column boundary closest to the percentage of the first monitor and moves it there.
   */
  private void adjustToTarget() {
    // Picks the column whose running sum is nearest the target. Example: weights 0.3, 0.3, 0.4 and
    // target 0.5 give sums 0.3, 0.6, 1.0, so idx is 1 and newSum is 0.6.
    float res = 1;
    float sum = 0;
    final float target = firstColumnPercent / 100;
    int idx = 0;
    float newSum = -1;

    for (int i = 0; i < layout.getColumnCount(); i++) {
      float w = weights[i];
      sum += w;
      float d = Math.abs(sum - target);
      if (d < res) {
        idx = i;
        res = d;
        newSum = sum;
      }
    }

    shiftWeight(target, idx, newSum);
    writeWeights();
  }

  private float[] readWeights() {
    float[] weights = new float[layout.getColumnCount()];
    for (int i = 0; i < layout.getColumnCount(); i++) {
      weights[i] = layout.getColumnRatio(i);
    }
    return weights;
  }

  /**
   * Shifts the weights of two ViewingSections
   * @param target Target value, which should either be the sum of the shrinked section,
   * or the sum of the two weights to be shifted.
   * @param idx Index of the first of the two columns to be shifted
   * @param sum The sum of the ratios of all columns up to and including the column at idx.
   */
  private void shiftWeight(float target, int idx, float sum) {
    boolean lastColumn = idx == layout.getColumnCount() - 1;
    if (lastColumn) {
      float diff = sum - target;
      float d = weights[idx] - diff;
      weights[idx] -= d;
      weights[idx - 1] += d;
    } else {
      // Continuing the example, d is 0.1, giving weights 0.3, 0.2, 0.5; the boundary after idx now
      // sits at 0.5.
      float d = sum - target;
      weights[idx] -= d;
      weights[idx + 1] += d;
    }
  }

  private void writeWeights() {
    // Weights are indexed by column, so the layout must not have more cells than columns.
    List<LayoutCell> cells = layout.getCells();
    for (int i = 0; i < cells.size(); i++) {
      cells.get(i).setRatio(weights[i] * 100);
      cells.get(i).setBaseRatio(originalWeights[i] * 100);
    }
  }
}
