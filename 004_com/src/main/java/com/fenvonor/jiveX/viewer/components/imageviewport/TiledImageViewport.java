/*
 * Differs from ImageViewport only in returning 4 as its default layer.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

public class TiledImageViewport extends ImageViewport {

  /**
   * Constructor
   * 
   * @param ia the MainAccessor
   * @param vpm the ViewportModel
   */
  public TiledImageViewport(final MainAccessor ia, final ImageViewportModel vpm) {
    super(ia, vpm);
  }
  
  @Override
  public int getDefaultLayer() {
    return 4;
  }
}
