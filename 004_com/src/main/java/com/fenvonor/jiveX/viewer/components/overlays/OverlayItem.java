/*
 * Component that draws an OrientationCube through CubeOverlayUI and takes its size from the
 * model's computed cube size.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Dimension;

import javax.swing.JComponent;

import com.fenvonor.jiveX.viewer.components.overlays.waveform.CubeOverlayUI;
import com.fenvonor.jiveX.viewer.model.overlay.OrientationCube;

public class OverlayItem extends JComponent {

  private OrientationCube model;

  public OverlayItem(OrientationCube model) {
    this.model = model;
    ui = new CubeOverlayUI();
    
  }

  @Override
  public Dimension getMinimumSize() {
     // Minimum and preferred sizes both come from computeCubeSize, which is called anew on each
     // size request.
     return model.computeCubeSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public OrientationCube getModel() {
    return model;
  }


}
