/*
 * Renders curved MPR views: when the viewport's curved state is a CurvedMprImage, the curved
 * view's image is drawn into the shared buffer, which becomes the output; needsRenderThumbnail is
 * returned unchanged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.info.ViewportInfoPainter;

public class OverlayRenderer extends AbstractImageRenderer {

  /**
   * @param bufferType the buffer type to use
   */
  public OverlayRenderer(final BufferType bufferType) {
    super(bufferType);
  }
  
  @Override
  public boolean doRender(final RenderRequest request,  
          final ImageViewport viewport,
          final DicomImage frame,
          boolean needsRenderThumbnail) throws Exception
  {
    // For any other curved state nothing is drawn, and outputImage and outputGraphics keep their
    // earlier values.
    if (viewport.getModel().getCurvedState() instanceof CurvedMprImage) {
      CurvedMprView cv = viewport.getModel().getCurvedView();
      
      updateBuffer(request.size, viewport);
      // updateBuffer sizes the buffer first; the curved image is then drawn at the origin at its
      // natural size.
      bufferGraphics.drawImage(cv.renderImage(request.size), 0, 0, null);
      
      outputImage = bufferImage;
      outputGraphics = bufferGraphics;
    }
    
    return needsRenderThumbnail;
  }
  
  @Override
  public ViewportInfoPainter validateDimension(final ImageViewport viewport) {
    return viewport.getRenderer();
  }

}
