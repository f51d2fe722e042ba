package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.integration.ViewerPane;
import com.fenvonor.rendering.RenderContext;

import java.awt.image.BufferedImage;

import pureweb.client.Framework;
import pureweb.client.ui.View;

/**
 * Base class for PureWeb views that render through a viewport {@link ImageRenderer}.
 */
public abstract class RenderingView extends View implements ViewerPane, ViewportSource, com.fenvonor.rendering.ImageRenderer
{
  /**
   * Must be set through setRenderer before rendering. Both render methods delegate without a null
   * check, so an unset renderer throws NullPointerException.
   */
  private ImageRenderer renderer;

  public RenderingView(Framework framework) {
    super(framework);
  }
  
  public void setRenderer(ImageRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * @return the renderer set through setRenderer, which paints this view's viewport
   */
  public ImageRenderer getRenderer() {
    return renderer;
  }
   
  @Override
  public BufferedImage render(RenderContext request) throws Exception {
    return renderer.render(request);
  }

  @Override
  public BufferedImage renderPreview(RenderContext request) throws Exception {
    return renderer.renderPreview(request);
  }
}
