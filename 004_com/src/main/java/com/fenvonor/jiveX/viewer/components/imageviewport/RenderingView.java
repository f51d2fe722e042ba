package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.integration.ViewerPane;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.RenderRequest;

import java.awt.image.BufferedImage;

import pureweb.client.Framework;
import pureweb.client.ui.View;

/**
 * Base class for PureWeb views that render through a {@link BufferedRenderer}.
 */
public abstract class RenderingView extends View implements ViewerPane, ViewportSource, ImageRenderer
{
  /**
   * Must be set through setRenderer before rendering. Both render methods delegate without a null
   * check, so an unset renderer throws NullPointerException.
   */
  private BufferedRenderer renderer;

  public RenderingView(Framework framework) {
    super(framework);
  }
  
  public void setRenderer(BufferedRenderer renderer) {
    this.renderer = renderer;
  }
   
  @Override
  public BufferedImage render(RenderRequest request) throws Exception {
    return renderer.render(request);
  }

  @Override
  public BufferedImage renderThumbnail(RenderRequest request) throws Exception {
    return renderer.renderThumbnail(request);
  }
}
