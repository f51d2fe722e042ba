/*
 * Chooses and lazily creates the renderer for a dynamic image state. getRenderer reads the state's
 * render state, and selectRenderer returns one of three cached renderer instances; each instance
 * is built on first use and kept until reset clears all three.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.AxialMipRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.ObliqueAnyIntRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.oblique.ObliqueRGBIntRenderer;

public class RendererSelector
{
  AxialMipRenderer standardRenderer;
  ObliqueAnyIntRenderer mprRenderer;
  ObliqueRGBIntRenderer rgbRenderer;

  public Volume3dRenderer getRenderer(DynamicImageState state)
  {
    return selectRenderer(state.getRenderState());
  }

  private Volume3dRenderer selectRenderer(Volume3dRendererState state)
  {
    // A render state that is not ready always gets the axial MIP renderer. Once it is ready, the
    // volume size code picks the RGB renderer for VOLUME_SIZE_32 and the any-int renderer for
    // every other code.
    if (!state.isReady())
    {
      return getStandardRenderer();
    }
    else if (state.getVolumeSize() == ViewerConstants.VOLUME_SIZE_32)
    {
      return getRgbRenderer();
    }
    else
    {
      return getMprRenderer();
    }
  }

  private AxialMipRenderer getStandardRenderer()
  {
    if (null == standardRenderer)
    {
      standardRenderer = new AxialMipRenderer();
    }
    return standardRenderer;
  }

  private ObliqueAnyIntRenderer getMprRenderer()
  {
    if (null == mprRenderer)
    {
      mprRenderer = new ObliqueAnyIntRenderer();
    }
    return mprRenderer;
  }

  private ObliqueRGBIntRenderer getRgbRenderer()
  {
    if (null == rgbRenderer)
    {
      rgbRenderer = new ObliqueRGBIntRenderer();
    }
    return rgbRenderer;
  }

  public void reset()
  {
    standardRenderer = null;
    mprRenderer = null;
    rgbRenderer = null;
  }
}
