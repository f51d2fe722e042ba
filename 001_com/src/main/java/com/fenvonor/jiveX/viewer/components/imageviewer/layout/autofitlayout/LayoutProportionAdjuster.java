/*
 * Moves one boundary between major cells so the running width up to it matches a target share,
 * then writes the ratios back and locks the layout. The constructor snapshots the cell ratios
 * twice. fitToTarget and shiftRatio edit the working copy, while applyRatios stores the untouched
 * copy as each cell's base ratio.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout;

import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;

import java.util.List;

public class LayoutProportionAdjuster {

  private Layout layout;
  private float targetPercent;
  private float[] currentRatios;
  private float[] originalRatios;

  public LayoutProportionAdjuster(Layout layout, float[] requiredPercentages) {
    this.layout = layout;
    // Only the first percentage is used, on a 0 to 100 scale.
    this.targetPercent = requiredPercentages[0];
    this.currentRatios = computeRatios();
    this.originalRatios = currentRatios.clone();
  }

  public Layout adjust() throws LayoutNotFittableException {
    boolean columnLayout = this.layout.getDirection().equals(LayoutDirection.COLUMN);

    if (columnLayout && (layout.getColumnCount() > 1)) {
      /* only column layouts with more than one column can be fitted */
      fitToTarget();
    } else {
      throw new LayoutNotFittableException();
    }

    this.layout.refresh();
    this.layout.setLocked(true);
    return layout;
  }

  private void fitToTarget() {
    int cellIndexNeighbor = 0;
    float resultingTotalPercentage = 0;
    float targetPercentageRelative = targetPercent / 100;
    float minError = 1;
    float resultingTotalPercentageNeighbor =  -1;
    // Example: ratios 0.3, 0.3, 0.4 and target 0.5 give running sums 0.3, 0.6, 1.0 with errors
    // 0.2, 0.1, 0.5, so index 1 with sum 0.6 is chosen.
    for (int i = 0; i < layout.getMajorCount(); i++) {
      resultingTotalPercentage += currentRatios[i];
      float error = Math.abs(resultingTotalPercentage - targetPercentageRelative);
      if (error < minError) {
        minError = error;
        cellIndexNeighbor = i;
        resultingTotalPercentageNeighbor = resultingTotalPercentage;
      }
    }
    shiftRatio(targetPercentageRelative, cellIndexNeighbor, resultingTotalPercentageNeighbor);
    applyRatios();
  }

  private float[] computeRatios() {
    float[] ratios = new float[layout.getMajorCount()];
    for (int i = 0; i < layout.getMajorCount(); i++) {
      ratios[i] = layout.getCellRatio(i);
    }
    return ratios;
  }

  private void shiftRatio(float targetPercentageRelative, int cellIndexNeighbor,
      float resultingTotalPercentageNeighbor) {
    // The last cell has no following boundary, so the one before it moves instead: ratios 0.2, 0.8
    // with target 0.9 give shift 0.7 and become 0.9, 0.1.
    if (cellIndexNeighbor == (layout.getMajorCount() - 1)) {
      float shift =
          currentRatios[cellIndexNeighbor]
              - (resultingTotalPercentageNeighbor - targetPercentageRelative);
      currentRatios[cellIndexNeighbor] -= shift;
      currentRatios[cellIndexNeighbor - 1] += shift;

    } else {
      // The excess past the target moves to the next cell, so a sum of 0.6 against 0.5 turns 0.3,
      // 0.3, 0.4 into 0.3, 0.2, 0.5.
      float shift = resultingTotalPercentageNeighbor - targetPercentageRelative;
      currentRatios[cellIndexNeighbor] -= shift;
      currentRatios[cellIndexNeighbor + 1] += shift;
    }
  }

  private void applyRatios() {
    List<LayoutCell> cells = layout.getCells();
    for (int i = 0; i < cells.size(); i++) {
      cells.get(i).setRatio((currentRatios[i]) * 100);
      cells.get(i).setBaseRatio((originalRatios[i]) * 100);
    }
  }

}
