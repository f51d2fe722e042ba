/*
 * The simplest concrete renderer: doRender always uses the hash-based renderWithFallback, and the
 * info painter is the viewport's own renderer.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.info.ViewportInfoPainter;

public class DefaultRenderer extends AbstractImageRenderer {

  /**
   * @param bufferType the buffer type to use
   */
  public DefaultRenderer(final BufferType bufferType) {
    super(bufferType);
  }
  
  @Override
  public boolean doRender(final RenderRequest request,  
          final ImageViewport viewport,
          final DicomImage frame,
          boolean needsRenderThumbnail) throws Exception
  {
    // The return value tells drawViewport whether cached annotations should still be drawn.
    return renderWithFallback(request, viewport, frame, needsRenderThumbnail);
  }
  
  @Override
  public ViewportInfoPainter validateDimension(final ImageViewport viewport) {
    return viewport.getRenderer();
  }

}
