/*
 * Bundles the inputs for one rendering pass of a VisibleImageState: the image state model, frame,
 * target rectangle, interpolation mode, filter parameters and pipeline mode. Both constructors
 * build a RectangleClipRegion from the given rectangle. The full constructor also captures the
 * image background as a packed RGB int. Values are set only at construction and are read through
 * getters.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.filter.FilterParameters;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.RectangleClipRegion;

import java.awt.Rectangle;

public class VisibleImageStateRenderingConfiguration
{
	  private VisibleImageState visibleImageState = null;
	  private ImageStateModel imageStateModel = null;
	  private int currentFrame = 0;
	  private Rectangle rectangle = null;
	  private VisibleImageStateRenderingMode renderingPipelineMode = null;
	  private InterpolationMode interpolationMode = null;
	  private FilterParameters filterParameters = null;
	  private RectangleClipRegion validPixelsRegion = null;
	  private int background = 0;

  /**
   * The background is read from the target once, so later background changes do not reach this
   * configuration, and the target needs a non-null background.
   */
  public VisibleImageStateRenderingConfiguration(VisibleImageState target, ImageStateModel imageStateModel, int currentFrame, Rectangle targetRect, InterpolationMode interpolationMode, FilterParameters filterParameters, VisibleImageStateRenderingMode renderingPipelineMode)
  {
	this.visibleImageState = target;
	this.imageStateModel = imageStateModel;
	this.currentFrame = currentFrame;
	this.rectangle = targetRect;
	this.interpolationMode = interpolationMode;
	this.filterParameters = filterParameters;
	this.renderingPipelineMode = renderingPipelineMode;
	this.validPixelsRegion = new RectangleClipRegion(targetRect);
	this.background = target.getImageBackground().getRGB();
  }

  /**
   * Short form: interpolation mode, filter parameters and pipeline mode stay null and the
   * background stays 0, so both background getters return 0.
   */
  public VisibleImageStateRenderingConfiguration(VisibleImageState dicomImageModel, ImageStateModel imageStateModel, Rectangle clipRect, int currentFrame)
  {
	this.visibleImageState = dicomImageModel;
	this.imageStateModel = imageStateModel;
	this.currentFrame = currentFrame;
	this.rectangle = clipRect;
	this.validPixelsRegion = new RectangleClipRegion(clipRect);
  }
  
  public ImageStateModel getImageStateModel()
  {
    return this.imageStateModel;
  }
  
  public int getCurrentFrame()
  {
    return this.currentFrame;
  }
  
  public Rectangle getRectangle()
  {
    return this.rectangle;
  }
  
  public InterpolationMode getInterpolationMode()
  {
    return this.interpolationMode;
  }
  
  public FilterParameters getFilterParameters()
  {
    return this.filterParameters;
  }
  
  public VisibleImageState getVisibleImageState()
  {
    return this.visibleImageState;
  }
  
  public VisibleImageStateRenderingMode getRenderingPipelineMode()
  {
    return this.renderingPipelineMode;
  }
  
  public RectangleClipRegion getValidPixelsRegion()
  {
    return this.validPixelsRegion;
  }
  
  /**
   * Keeps the low 8 bits of the packed RGB, the blue component: 0xFF336699 gives 0x99, which is
   * -103 as a signed byte.
   */
  public byte getImageBackgroundAsByte()
  {
    return (byte)(this.background & 0xFF);
  }
  
  /**
   * Keeps the low 16 bits, green and blue: 0xFF336699 gives 0x6699.
   */
  public short getImageBackgroundAsShort()
  {
    return (short)(this.background & 0xFFFF);
  }
}
