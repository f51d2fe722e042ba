/*
 * Renders volume images: when the request's image is flagged for volume rendering, doRender paints
 * the viewport model's volume renderer output, or a blank image when no renderer exists, and then
 * dispatches a VRT_COMPLETE viewer event. Other images leave the output untouched and
 * needsRenderThumbnail unchanged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.info.ViewportInfoPainter;
import com.fenvonor.tools.imaging.ImageFactory;

import java.awt.image.BufferedImage;

public class VolumeImageRenderer extends AbstractImageRenderer {

  /**
   * @param bufferType the buffer type to use
   */
  public VolumeImageRenderer(final BufferType bufferType) {
    super(bufferType);
  }
  
  protected void renderVolume(final RenderRequest request, 
      final ImageViewport viewport, boolean needsRenderThumbnail) throws VolumeRenderingException {
    // The volume renderer comes from the viewport model and may be null.
    VolumeRenderer lastRender = viewport.getViewportModel().getVolumeRenderer();
    if (lastRender != null) {
      updateBuffer(request.size, viewport);
      // The buffer is sized by updateBuffer first, and the volume image is drawn at the origin.
      bufferGraphics.drawImage(lastRender.createBufferedVTKImage(request.size), 0, 0, null);
      
      outputImage = bufferImage;
      outputGraphics = bufferGraphics;
    }
    else {
      // Without a volume renderer a fresh image of the request size becomes the output, with its
      // own graphics.
      outputImage = createBlankImage(request);
      outputGraphics = outputImage.createGraphics();
    }
    
    // When needsRenderThumbnail is set, the result is drawn into the shared buffer, so the output
    // ends up in bufferImage.
    if (needsRenderThumbnail) {
      updateBuffer(request.size, viewport);
      bufferGraphics.drawImage(outputImage, 0, 0, null);
      
      outputImage = bufferImage;
      outputGraphics = bufferGraphics;
    }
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
    ImageState image =  request.source;
    if (image.getImage().volumeRendering) {
      renderVolume(request, viewport, needsRenderThumbnail);
      // The completion event is sent only after renderVolume returns; a VolumeRenderingException
      // propagates and no event is sent.
      sendCompleteEvent(viewport.getViewportModel().getViewingSectionModel());
    }  
    return needsRenderThumbnail;
  }
  
  private void sendCompleteEvent(ViewingSectionModel vs) {
    ViewerEvent event = new ViewerEvent(ViewerEvent.Type.VRT_COMPLETE, vs.getImageViewer());
    EventRegistry.dispatch(event);
  }

  @Override
  public ViewportInfoPainter validateDimension(final ImageViewport viewport) {
    return viewport.getRenderer();
  }

  protected BufferedImage createBlankImage(final RenderRequest request) {
    // ImageFactory creates the image at the request width and height.
    return ImageFactory.createImage(request.size.width, request.size.height);
  }
}
