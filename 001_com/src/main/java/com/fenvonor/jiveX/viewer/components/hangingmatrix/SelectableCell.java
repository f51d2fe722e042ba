/*
 * A single grid cell whose painting is handed to an OverlayPainter and whose number, highlight and
 * active flags live in the OverlayState it holds.
 */
package com.fenvonor.jiveX.viewer.components.hangingmatrix;

import com.fenvonor.jiveX.viewer.components.overlay.painter.OverlayPainter;
import com.fenvonor.jiveX.viewer.components.overlay.state.OverlayState;

import javax.swing.JComponent;

/**
 * Selectable Cell
 */
public class SelectableCell extends JComponent {
  private OverlayState state;

  public SelectableCell(OverlayState state) {
    this.state = state;
    this.ui = new OverlayPainter();
  }

  public OverlayState getState() {
    return state;
  }

  /**
   * Hides the number and removes the highlight, but keeps the cell's number and active flag.
   */
  public void reset() {
    state.setNumbered(false);
    state.setHighlighted(false);
  }
}
