/*
 * Fills the output buffer in one of three ways: the curvilinear renderer when the viewport has a
 * primary component, a plain prepared buffer when it has a PDF component, and otherwise the
 * hash-based renderWithFallback. Its info painter also comes from the curvilinear renderer.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.info.ViewportInfoPainter;

public class BufferedRenderer extends AbstractImageRenderer {

  /**
   * @param bufferType the buffer type to use
   */
  public BufferedRenderer(final BufferType bufferType) {
    super(bufferType);
  }
  
  protected void renderCurvilinear(RenderRequest request, final ImageViewport viewport) throws Exception {
    // The primary component is revalidated before the curvilinear renderer builds a new image at
    // the request size, which becomes the output with its own graphics.
    viewport.getPrimaryComponent().revalidate();
    outputImage = viewport.getModel().getCurvilinearRenderer().createBufferedImage(request.size);
    
    outputGraphics = outputImage.createGraphics();
  }

  /**
   * @return needsRenderThumbnail
   * @throws Exception 
   */
  @Override
  public boolean doRender(final RenderRequest request,  
          final ImageViewport viewport,
          final DicomImage frame,
          boolean needsRenderThumbnail) throws Exception
  {
    // The primary component takes precedence over the PDF component, and only the fallback branch
    // can change needsRenderThumbnail.
    if (viewport.getPrimaryComponent() != null) {
      renderCurvilinear(request, viewport);
    } else if (viewport.getPdfComponent() != null) {
      prepareGraphics(request, viewport);
    } else {
      needsRenderThumbnail = renderWithFallback(request, viewport, frame, needsRenderThumbnail);
    }
    
    return needsRenderThumbnail;
  }
  
  @Override
  public ViewportInfoPainter validateDimension(final ImageViewport viewport) {
    return viewport.getModel().getCurvilinearRenderer().getInfoPainter();
  }

}
