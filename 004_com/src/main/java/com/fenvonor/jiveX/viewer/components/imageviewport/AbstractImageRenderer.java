/*
 * Renders an ImageViewport's current image state into an output image, taking either a
 * volatile-surface path or a buffered path depending on the buffer type. The buffered path,
 * drawViewport, first tests whether the info painter alone can be painted. Otherwise it decides
 * from the cache and scout state whether data must be drawn, has the subclass's doRender fill the
 * buffer, then layers annotations, overlays and the info painter on top. Subclasses supply
 * doRender and validateDimension, and renderWithFallback with renderedHash lets them skip an image
 * state already rendered. outputImage and outputGraphics are shared fields that each step
 * reassigns, so the last assignment before render returns decides the result.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisProgress;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.info.ViewportInfoPainter;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Subclasses implement doRender, which fills the output buffer, and validateDimension, which
 * supplies the info painter that drawViewport tests for reuse and paints last.
 */
public abstract class AbstractImageRenderer extends ImageStatePainter {
  /**
   * Presentation state stored by swapState with save set to true and written back with save set to
   * false; it stays null until the first store.
   */
  protected PresentationState imageState;

  /**
   * Bundle for localized messages; showRenderingFailure and showBrokenImage fetch it again if it
   * has been set to null.
   */
  protected  IconResourceManager resourceBundle = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
  /**
   * Hash of the image state last handled by renderWithFallback; -1 means none, so the next call
   * renders unless a state happens to hash to -1.
   */
  private int renderedHash = -1;
  
  public AbstractImageRenderer(final BufferType bufferType) {
    super(bufferType);
  }
  
  @Override
  public BufferedImage render(final RenderRequest request) throws Exception {
    // Only ImageViewport components are supported; any other component is logged and render
    // returns null instead of an image.
    if (!(request.component instanceof ImageViewport)) {
      logger.warn("Unable to render buffered image: rendering component is not an ImageViewport.");
      
      return null;
    }

    final ImageViewport viewport = (ImageViewport) request.component;
    DicomImage frame = request.source.getSeries();

    try {
      ImageViewportOverlays overlayHandler = viewport.getRenderSettings();
        
      // A volatile buffer is drawn to the accelerated surface by renderFrame; every other buffer
      // type goes through drawViewport.
      if (bufferType == BufferType.VOLATILE_BUFFER)
        renderFrame(request, viewport, overlayHandler);
      else
        drawViewport(request, viewport, frame);
    } catch (Exception e) {
      // Failures are logged with the panel size and graphics state rather than rethrown, so render
      // still returns whatever outputImage holds.
      reportFailure(request, e);
    }

    // Returns the shared output image as the last step left it; renderFrame does not assign it, so
    // that path returns the value set by renderThumbnail or earlier.
    return outputImage;
  }
  
  private void reportFailure(final RenderRequest request, Exception e) {
    String msg = "failed to drawImage:" +
      "\n\tpanelSize=" + request.size +
      "\n\tviewportGraphics=" + outputGraphics + 
      "\n\t\tclipBounds=" + outputGraphics.getClipBounds() +
      "\n\t\ttransform=" + outputGraphics.getTransform();
      
    logger.error(msg, e);
  }
  
  /**
   * True only when the frame is fully loaded with pixel data, the painter's model is visible and
   * its renderer is a TomosynthesisProgress; drawViewport then paints just the info painter.
   */
  private boolean canReuseImage(DicomImage image, ViewportInfoPainter rendererActive) {
    return image != null && rendererActive != null && 
      rendererActive.getModel() != null && rendererActive.getModel().isVisible() &&
      image.hasPixelData() && !image.isPartial() &&
      hasRenderState(rendererActive);
  }
  
  static boolean hasRenderState(ViewportInfoPainter rendererActive) {
    return rendererActive != null &&
           rendererActive.getModel() != null &&
           rendererActive.getModel().getRenderer() instanceof TomosynthesisProgress;
  }
  
  /**
   * Stores the presentation state of the given image state in this renderer,
   * or writes the stored one back into the image state.
   * 
   * @param ris the image state
   * @param save true to store, false to restore
   */
  public void swapState(ImageState ris, boolean save) {
    // With save true the image state's internal state is kept in imageState; with save false
    // imageState is written back, and it is null if nothing was stored before.
    if (save)
      imageState = ris.getInternalState();
    else
      ris.setInternalState(imageState);
  }
  
  /**
   * render failed show a message
   */
  public void showRenderingFailure(ImageViewport viewport) {
    if (resourceBundle == null)
      resourceBundle = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
    final String message = resourceBundle.getResourceString("imagerenderingfailed");
    // The label goes into the viewport's rendering model instead of being drawn here, so it
    // appears on a later paint.
    ColoredLabel label = new ColoredLabel(message, true);
    (viewport.getModel().getViewportRendering()).addLabel(label);
  }

  /**
   * paint the ImageViewport
   * 
   * @param viewport the ImageViewport
   */
  public void drawViewport(final RenderRequest request, final ImageViewport viewport, final DicomImage frame)
    throws Exception
  {
    // get ImageViewer
    ImageViewerModel imageViewer = getImageViewer(viewport);
    
    ImageState state = request.source;
    // The info painter chosen by the subclass serves both as the reuse test and as the top layer.
    ViewportInfoPainter rendererActive = validateDimension(viewport);
    
    // Reuse case: data, annotations and overlays are skipped and only the info painter is painted
    // onto the current output graphics.
    if (canReuseImage(frame, rendererActive)) {
      paintTo(rendererActive);
      return;
    }
    
    // check if something needs to be drawn
    boolean drawData = shouldRender(frame, imageViewer, state);

    // A model that is painted gets data from doRender; otherwise only a black background is
    // prepared and no data is drawn.
    boolean paintedData = rendererActive.getModel().isPainted();
    if (paintedData) {
      // render data into viewportSurface and layer overlays later
      doRender(request, viewport, frame, drawData);
    } else {
      // only show background and overlays
      prepareGraphics(request, viewport);
      outputGraphics.setColor(Color.BLACK);
      outputGraphics.fillRect(0, 0, request.size.width, request.size.height);
      // With no data painted, the cached annotations below are suppressed even if shouldRender
      // returned true.
      drawData = false;
    } 

    // A blank frame stops after the data or background step, so neither overlays nor the info
    // painter are drawn.
    if (frame.blank) {
      return;
    }

    if (drawData)
      drawFromCache(viewport, frame, imageViewer, state);

    // Order matters: overlays go over the data and annotations, and the info painter is painted
    // last so it stays on top.
    paintOverlays(viewport);
    paintTo(rendererActive); // draw infoPainter
  }

  protected ImageViewerModel getImageViewer(ImageViewport viewport) {
    return viewport.getModel().getViewingSection().getImageViewer();
  }
  
  /**
   * The image viewer acts as the view settings, and the annotations are laid out for the
   * viewport's current size.
   */
  protected void drawFromCache(final ImageViewport viewport, final DicomImage frame, final ViewSettings settings, final ImageState state)
  {
    drawAnnotations(outputGraphics, state, frame, settings, viewport.getSize(), false);
  }
  
  protected void paintTo(ViewportInfoPainter rendererActive) {
    rendererActive.paint(outputGraphics);
  }

  protected void paintOverlays(ImageViewport viewport) {
    ImageViewportOverlays viewportOverlays = viewport.getRenderSettings();
    
    viewportOverlays.paintOverlays(outputGraphics);
  }

  /**
   * Recreates the volatile surface when it is missing or its size differs from the request, then
   * renders the image and overlays into it.
   */
  protected void renderFrame(final RenderRequest request, final ImageViewport viewport, ImageViewportOverlays overlayHandler) throws Exception {
    // Is the surface lost?
    boolean needRecreation = getVolatileImage() == null || getVolatileImage().getWidth() != request.size.width ||
        getVolatileImage().getHeight() != request.size.height;

    // Rebuild surface, if lost
    if (needRecreation) {
      resizeSurface(request, viewport);

      if (getVolatileImage() != null) {
        // Log whether the surface is accelerated
        ImageCapabilities caps = getVolatileImage().getCapabilities();

        if (logger.debugIsEnabled())
          logger.debug("accelerated = " + caps.isAccelerated());
      }
    }

    // Render surface
    if (getVolatileImage() != null) {
      // The validate, draw and contentsLost loop repeats the whole draw whenever the surface loses
      // its contents during drawing.
      do {
        // Check VolatileImage content
        int valCode = getVolatileImage().validate(viewport.getGraphicsConfiguration());
        // If the VolatileImage is incompatible with the configuration: re-create it
        if (valCode == VolatileImage.IMAGE_INCOMPATIBLE) {
          resizeSurface(request, viewport);
        }

        // The image is rendered through renderThumbnail first, and overlays are then drawn with
        // the volatile surface's own graphics.
        renderThumbnail(request);

        // draw overlays at the end
        Graphics overlayGraphics = getVolatileImage().getGraphics();
        try {
          overlayHandler.paintOverlays(overlayGraphics);
        } finally {
          // The surface graphics are disposed in finally so a failing overlay does not leak them.
          overlayGraphics.dispose();
        }
      } while (getVolatileImage().contentsLost());
    }
  }
  
  protected void resizeSurface(final RenderRequest request, final ImageViewport viewport) {
    recreateVolatileImage(viewport, request.size.width, request.size.height);
  }
  
  /**
   * get a shared buffered image of current image contents (normal buffer)
   * 
   * @return BufferedImage the buffered image
   */
  @Override
  public synchronized BufferedImage renderThumbnail(RenderRequest request) throws Exception
  {
    // synchronized because renderThumbnail reads and writes the shared buffer and output fields.
    DicomImage image = request.source.getSeries();
    
    // A negative width or height replaces the size with 1x1; a zero size passes through unchanged.
    if (request.size.width < 0 || request.size.height < 0)
        request.size = new Dimension(1, 1);
    
    // A blank image shows its own message instead of pixel data.
    if (image.blank) {
      drawMessage(request, image.blankMessage);
      return outputImage;
    }

    // normal buffer
    if (image.isPartial() && !image.isLoading()) {
      // image could not be loaded completely
      showBrokenImage(request);
      return outputImage;
    }
    
    return createImage(request);
  }
  
  protected BufferedImage createImage(final RenderRequest request) throws Exception {
    // Hook that subclasses can override to change how a normal image is produced.
    return super.renderThumbnail(request);
  }
  
  // intentionally empty
  @Override
  public void paint(Graphics g, boolean shadow, RendererSettings settings, RenderRequest request) {}
  
  protected void drawMessage(final RenderRequest request, String message) {
    // The pixel view is taken before drawing and refreshed afterwards through releaseFrame.
    VisibleImageState frame = request.source.getPixelView();
    drawCenteredText(request, message);
    releaseFrame(frame);
  }
  
  protected void drawCenteredText(final RenderRequest request, String message) {
    Dimension buffer = request.size; 
    Dimension ppanelSize = request.size;
    
    // updateBuffer sizes bufferImage for the request, and that buffer becomes the output image the
    // message is drawn into.
    updateBuffer(buffer, request.component);
    
    // normal buffer
    outputImage = bufferImage;
    
    outputGraphics = getGraphics3();
    outputGraphics.setBackground(Color.BLACK);
    outputGraphics.clearRect(0, 0, request.size.width, request.size.height);
    
    // FontSizer derives the font size from the request size with a base value of 12.
    int fontSize = FontSizer.computeFontSize(request.size, 12);
    Font oldFont = outputGraphics.getFont();
    Font font = FontSizer.createFont(fontSize);
    outputGraphics.setFont(font);

    // Colour and font are restored afterwards so later drawing with the shared graphics is not
    // affected.
    Color savedColor = outputGraphics.getColor();
    outputGraphics.setColor(Palette.applyBrightness(Color.WHITE));

    Rectangle2D r = outputGraphics.getFontMetrics().getStringBounds(message, outputGraphics);

    // Example: on a 400x300 panel with text bounds of 100x20 the text origin is (150, 140);
    // drawString treats y as the baseline, so the glyphs sit just above true centre.
    outputGraphics.drawString(message, (int) (ppanelSize.width - r.getWidth()) / 2, (int) (ppanelSize.height - r.getHeight())/2);
    
    outputGraphics.setColor(savedColor);
    outputGraphics.setFont(oldFont);
  }
  
  /**
   * Overridable hook that supplies the graphics used for messages and the prepared buffer.
   */
  protected Graphics2D getGraphics3() {
    return bufferGraphics;
  }
  
  protected void releaseFrame(VisibleImageState frame) {
    frame.refresh();
  }
  
  /**
   * render failed show a message
   */
  protected void showBrokenImage(final RenderRequest request) {
    if (resourceBundle == null)
      resourceBundle = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
    final String message = resourceBundle.getResourceString("brokenImageMsg");
    drawMessage(request, message);
  }
  
  public PresentationState getImageState() {
    return imageState;
  }
  
  /**
   * When the frame preserves state, the presentation state is stored if drawData is true and
   * restored otherwise, and the cache is checked again; otherwise drawData is returned unchanged.
   */
  protected boolean updateCache(DicomImage frame, ViewSettings imageSource, ImageState currentState, boolean drawData) {
    if (frame.preserveState) {
      swapState(currentState, drawData);
      return isCacheValid(imageSource, currentState);
    }
    return drawData;
  }
  
  protected boolean isCacheValid(ViewSettings imageSource, ImageState currentState) {
    return isCached(currentState, imageSource);
  }

  protected boolean shouldRender(DicomImage frame, ViewSettings imageSource, ImageState currentState) {
    boolean scoutActive = frame.getScoutInfo() != null && frame.getScoutInfo().isActive();
    // Example: an invalid cache on a frame that does not preserve state gives false, but an active
    // scout still makes the result true.
    boolean drawData = isCacheValid(imageSource, currentState);
    return updateCache(frame, imageSource, currentState, drawData)
        || scoutActive;
  }


  /**
   * Renders the request into the output buffer of this renderer.
   * @param request
   * @param viewport
   * @param frame
   * @param drawData
   * @throws Exception
   */
  public abstract boolean doRender(final RenderRequest request, final ImageViewport viewport, final DicomImage frame, boolean drawData) throws Exception;
  
  public abstract ViewportInfoPainter validateDimension(final ImageViewport viewport);

  /**
   * renders the request unless its image source was rendered last
   * @param request
   * @param viewport
   * @param frame
   * @param drawData
   * @return should drawData be still true
   */
  protected boolean renderWithFallback(final RenderRequest request, final ImageViewport viewport, final DicomImage frame, boolean drawData) throws Exception {
    // The image state's hashCode identifies what was rendered last.
    int newHash = request.source.hashCode();
    
    if (newHash == getRenderedHash()) {
      // current image was rendered. reuse it.
      drawData = false;
    } 
    else {
      // renderThumbnail fills outputImage; a request that is not high quality resets the hash to
      // -1 so the next call renders again.
      renderThumbnail(request);
      
      // rendering failed
      if (request.highQuality) {
        // A high-quality request is treated as failed: its hash is recorded so the same state is
        // skipped next time, drawData is cleared and a failure label is queued.
        setRenderedHash(newHash);
        drawData = false;
        showRenderingFailure(viewport);
        logger.warn("rendering of: " + frame.getDisplayName() + " failed");
      } 
      else
        setRenderedHash(-1);
    }
    return drawData;
  }
  
  /**
   * Redirects drawing to a caller-supplied image and graphics.
   */
  protected void setTarget(Graphics2D graphics2d, BufferedImage image) {
    outputGraphics = graphics2d;
    outputImage = image;
  }

  protected int getRenderedHash() {
    return renderedHash;
  }

  protected void setRenderedHash(int newHash) {
    this.renderedHash = newHash;
  }

  protected void prepareGraphics(final RenderRequest request, final ImageViewport viewport) {
    Dimension buffer = request.size;
    // updateBuffer sizes bufferImage for the request, and the buffer with its graphics becomes the
    // output target.
    updateBuffer(buffer, viewport);
    
    // normal buffer
    outputImage = bufferImage;
    outputGraphics = getGraphics3();
  }
  
  protected VolatileImage getVolatileImage() {
    return volatileImage;
  }
}
