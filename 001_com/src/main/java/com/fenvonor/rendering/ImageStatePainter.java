/*
 * Abstract renderer that turns an image state into a drawn BufferedImage. renderPreview loads
 * pixel data when needed, renders the pixel view, checks the renderer, and then picks a draw
 * target from the buffer type and from whether annotations or a polygon shutter must appear.
 * drawImage and paintGraphics name the current target. bufferImage and bufferGraphics form an
 * owned off-screen buffer that is resized on demand. createdGraphics holds graphics made on other
 * images, so the previous one is disposed when it is replaced. paintOverlay pushes a linked
 * overlay view through the same buffer, then restores the base target, while the drawAnnotations
 * methods choose between all groups, selected layers or the ECG layer.
 */
package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.calibration.Calibration;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PixelDataLoader;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.OverlayLayer;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroupBuilder;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolygonShutter;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

public abstract class ImageStatePainter implements ImageRenderer {

	protected static Logger logger = LoggerFactory.getInstance("jx.vb.gui.imagestatepainter");
	/**
	 * Indexed by the pixel-data state value in logRenderingFailure; a value at or beyond the array
	 * length is logged as INVALID.
	 */
	protected static final String[] memoryStateNames = { "SINGLE_IMAGE", "MULTIFRAME",
				"MULTIFRAME_EMBEDDED", "DICOMPRE_MULTIFRAME" };

	/**
	 * Decides the path in renderToBuffer: BUFFER always draws into the owned buffer,
	 * ANNOTATION_BUFFER does so only when shouldUseBuffer is true, VOLATILE_BUFFER draws into
	 * volatileImage, and NO_BUFFER paints annotations straight into the renderer's own image.
	 */
	public enum BufferType {
		NO_BUFFER (0), 
		ANNOTATION_BUFFER (1), 
		BUFFER (2),
		VOLATILE_BUFFER(3);
		
		private int value;

		BufferType(int value) {
			this.value = value;
		}

		public int getValue(){
			return value;
		}
	}
    
    /**
     * Owned off-screen buffer, created or replaced by ensureBufferSize and released by dispose3.
     */
    protected BufferedImage bufferImage = null;
    /**
     * Current draw target returned by renderPreview; it can be the owned buffer or the renderer's
     * image.
     */
    protected BufferedImage drawImage = null;
    /**
     * Graphics of bufferImage; recreated whenever ensureBufferSize replaces the buffer.
     */
    protected Graphics2D bufferGraphics = null;
    /**
     * drawCachedImage paints through this, so it must point at a target before that method runs.
     */
    protected Graphics2D paintGraphics = null;
    /**
     * Last graphics created on a renderer or volatile image; kept only so the next replacement can
     * dispose it.
     */
    private Graphics2D createdGraphics = null;
    
    protected final BufferType bufferType;
    
    /**
     * Set by createVolatileBuffer; if it is still null in VOLATILE_BUFFER mode, renderToBuffer
     * returns null and renderPreview falls back to the renderer's image.
     */
    protected VolatileImage volatileImage;
    
    /**
     * One painter instance serves every annotation draw call of this object.
     */
    private GraphicObjectPainter annotationPainter = new GraphicObjectPainter();


    public ImageStatePainter(BufferType bufferType) {
		this.bufferType = bufferType;
    }
  
 
	public abstract void paint(Graphics graphics, boolean limitedQuality, RenderSettings renderSettings, RenderContext renderContext);

	
	@Override
	public BufferedImage renderPreview(RenderContext context) throws Exception {
			
		DicomImage series = context.imageState.getSeries();
		VisibleImageState imageState = context.imageState.getPixelView();
		ImageFrame dicomImage = context.imageState.getDicomImage();

		// Must run before renderIfChanged and any buffer creation, because both read context.size.
		ensureValidSize(context);

		loadPixelData(context, series, dicomImage);

		context.options.setHighlighted(context.highQuality);

		// Interpolation and calibration both come from the filter state and are handed to the
		// pixel view render below.
		InterpolationMode interpol = context.imageState.getFilterState().getProcessing();
		Calibration calibration = context.imageState.getFilterState().getActiveFilter();

		imageState.renderIfChanged(context.size, interpol, calibration, context.background);

		// Runs after rendering so the renderer's busy state reflects this render; it sets
		// context.annotated and may request a repaint.
		prepareImage(context, series, imageState, dicomImage);

		MammoShutterModule msm = series.getMammoShutterModule();

		if (msm != null && msm.isShutterPolygonalEnabled()) {
			if (context.options.isGraphicsEnabled()) {
				msm.setShutterPolygonalEnabled(true);
			}
		}
		
		// A non-null result means the image was drawn into a buffer or a volatile target.
		BufferedImage img = renderToBuffer(context, series, imageState, msm);
		if (img != null)
			return img;
			
		// Fallback target: the renderer's own image and graphics become current, so the caller
		// gets the rendered image without anything painted over it.
		setBuffers(imageState.getRenderer().getImage(), imageState.getRenderer().getGraphics());
			
		return drawImage;

	}

	/**
	 * Renders the linked overlay of the current image state and paints it palette-mapped onto g.
	 * The base and the overlay image state are the same object here. Nothing is drawn when no
	 * linked state exists or the series hides overlays. The overlay view is rendered on black
	 * without calibration, drawn into the owned buffer, recoloured through the overlay lookup
	 * table only when marked dirty, and the base draw target is restored at the end unless it was
	 * the buffer.
	 */
	public void paintOverlay(Graphics g, RenderContext context, Color overlayColor) {
  		ImageState baseImageState = context.imageState;
  		ImageState overlayImageState = context.imageState;
        DicomImage series = overlayImageState.getSeries();
        OverlayLayer overlay = context.imageState.getLinkedState();

        if(overlay == null)
        	return;
        
        if(series.hideOverlay)
        	return;
        VisibleImageState overlayView = overlay.getView().getPixelView();
        ImageFrame overlayFrame = overlay.getView().getDicomImage();
        // The overlay frame is invalidated on every call, so its rendering is never taken from an
        // earlier pass.
        overlayFrame.invalidate();
        
        // Objects.equals also treats two null transforms as equal, so no dirty flag is set in that
        // case.
        if(!Objects.equals(overlay.getView().getTransform(), overlayImageState.getTransform())) {
        	overlay.setDirty(true);
        }
        overlay.getView().setTransform(overlayImageState.getTransform());
        // Grey overlay colours are flipped when the base image is inverted; see invertGrayColor.
        overlayColor = invertGrayColor(overlayColor, overlayImageState);
        overlay.setOverlayColor(overlayColor);
        
        // The overlay follows the frame currently shown in the base image.
        overlay.loadOverlay(baseImageState.getPixelDataState().getCurrentFrame());
     
		ensureValidSize(context);

		context.options.setHighlighted(context.highQuality);

		InterpolationMode interpolation = overlayImageState.getFilterState().getProcessing();
		// A change of interpolation forces the palette image to be rebuilt.
		if(overlayView.getRenderer() != null && overlayView.getRenderer().getInterpolation() != interpolation)
			overlay.setDirty(true);	
	        
		overlayView.renderIfChanged(context.size, interpolation, null, Color.black);
        
		prepareImage(context, series, overlayView, overlayFrame);
        

		context.imageState = overlay.getView();
		// The base image's draw target is put back afterwards, unless it was the buffer itself.
		boolean baseIsBuffer = paintGraphics == bufferGraphics;
		BufferedImage baseDrawImage = drawImage;
		Graphics2D basePaintGraphics = paintGraphics;
		// Brings the owned buffer to context.size before the overlay is drawn into it.
		ensureBufferSize(context.size, context.component);
		setBuffers(bufferImage, bufferGraphics);
		// Annotations are off here, so only the overlay renderer's image lands in the buffer,
		// blacked out if that renderer is busy.
		drawCachedImage(context, overlayView, false);
		context.imageState = baseImageState;
		// High quality or a missing cached overlay image always forces a new palette pass.
		if(context.highQuality || overlay.getOverlayImage() == null)
			overlay.setDirty(true);
		
		if(drawImage != null) {
			if(overlay.getDirty())
				overlay.setOverlayImage(ImageCreator.applyPalette(drawImage, overlay.getOverlayImage(), overlay.getLookupTable()));
			g.drawImage(overlay.getOverlayImage(), 0, 0, null);
			// Clearing the flag lets the next call reuse the cached palette image when nothing
			// changed.
			overlay.setDirty(false);
		}
		if (!baseIsBuffer)
			setBuffers(baseDrawImage, basePaintGraphics);
	}
	
	/**
	 * Only pure greys, where red, green and blue are equal, are flipped by XOR with 0xFFFFFF:
	 * (200,200,200) becomes (55,55,55), while any coloured value is returned unchanged. Color(int)
	 * ignores the alpha byte, so a flipped grey is always opaque.
	 */
	private Color invertGrayColor(Color overlayColor, ImageState baseImageState) {
		if(baseImageState.getDicomImage().isInverted() && (overlayColor.getBlue()
   	        		== overlayColor.getGreen() && overlayColor.getGreen() == overlayColor.getRed()))
        	overlayColor = new Color(overlayColor.getRGB() ^ 0xFFFFFF);
		return overlayColor;
	}
	
	/**
	 * Only swaps references; nothing is disposed, so the caller must handle the old graphics.
	 */
	private void setBuffers(BufferedImage drawImage, Graphics2D paintGraphics) {
		this.drawImage = drawImage;
		this.paintGraphics = paintGraphics;
	}

	/**
	 * The buffer graphics belong to ensureBufferSize, so they are never disposed here.
	 */
	private void disposeOwnGraphics() {
		if (paintGraphics != null && paintGraphics != bufferGraphics)
			paintGraphics.dispose();
	}

	/**
	 * Returns its argument so the call can be used in an assignment.
	 */
	private Graphics2D replaceCreatedGraphics(Graphics2D graphics) {
		if (createdGraphics != null) {
			createdGraphics.dispose();
		}
		createdGraphics = graphics;
		return graphics;
	}

	/**
	 * A zero or negative width or height is replaced by 1x1 before any image is created.
	 */
	private void ensureValidSize(RenderContext context) {
		// Set dimensions to at least 1x1, to avoid invalid image creations
		if (context.size.width <= 0 || context.size.height <= 0) {
			// Both dimensions are replaced, so a 0x300 request becomes 1x1, not 1x300.
			context.size = new Dimension(1, 1);
		}
	}

	/**
	 * Loads the current frame when the state reports unloaded pixel data, or when the series has
	 * no pixel data and is a header object; a failure from the loader propagates out of
	 * renderPreview.
	 */
	private void loadPixelData(RenderContext context, DicomImage series, ImageFrame dicomImage) throws Exception {
		// Reload the pixel data of the series when needed
		if (!context.imageState.getPixelDataState().isPixelDataLoaded() || (series.isNoPixelData() && series.isDicomHeaderObject())) {
			new PixelDataLoader(series).loadFrame(context.imageState.getPixelDataState().getCurrentFrame(), dicomImage,
						context.imageState.getPixelDataState());
		}
	}

	/**
	 * Draws into the target chosen by bufferType and returns the image the caller should show, or
	 * null to make renderPreview fall back to the renderer's image.
	 */
	private BufferedImage renderToBuffer(RenderContext context, DicomImage series, VisibleImageState imageState,
				MammoShutterModule msm) {

		ImageState is = context.imageState;
		ViewSettings settings = context.options;
		
		boolean visibleAnnotations = needsRendering(msm, is);
		
		if(bufferType == BufferType.VOLATILE_BUFFER) {
			if (volatileImage == null)
				return null;
			// The previous non-buffer graphics are disposed before new graphics on the volatile
			// image become the target; the returned value is still the renderer's image, while the
			// painted copy lives in volatileImage.
			disposeOwnGraphics();
			paintGraphics = replaceCreatedGraphics(volatileImage.createGraphics());
			return drawCachedImage(context, imageState, visibleAnnotations);
		}

		boolean preWriteEnabled = shouldUseBuffer(series, msm, is, settings, visibleAnnotations);

		if (bufferType == BufferType.BUFFER
					|| (bufferType == BufferType.ANNOTATION_BUFFER && preWriteEnabled)) {

			ensureBufferSize(context.size, context.component);
			setBuffers(bufferImage, bufferGraphics);
			drawCachedImage(context, imageState, visibleAnnotations);
			return drawImage;

		} else if (visibleAnnotations && settings.isGraphicsEnabled()) {
			if (bufferType == BufferType.NO_BUFFER) {
				/*
				 * Render the image into the renderer's annotation buffer
				 */
				BufferedImage annotImage = imageState.getRenderer().getImage();
				disposeOwnGraphics();
				// The renderer's image is both source and target, so the annotations are painted
				// into the renderer's own image.
				setBuffers(annotImage, replaceCreatedGraphics(annotImage.createGraphics()));
				drawCachedImage(context, imageState, visibleAnnotations);
				imageState.getRenderer().setImage(drawImage);
				return drawImage;
			}
		}
		return null;
	}

	/**
	 * Check whether any annotation needs to be rendered
	 * @param msm
	 * @param is
	 * @return
	 */
	private boolean needsRendering(MammoShutterModule msm, ImageState is) {
		boolean isAnyAnnotationVisible = is.getPresentation().isAnyVisible();
		// A polygon shutter counts only when it is enabled and its outline is set to show.
		boolean isAnyKeyframeVisible = msm != null && msm.isShutterPolygonalEnabled() && msm.isShowPolyShutterOutline();
		return isAnyAnnotationVisible || isAnyKeyframeVisible;
	}
	
	/**
	 * Check state to see if we should used buffered rendering
	 * @param series
	 * @param msm
	 * @param is
	 * @param settings
	 * @param visibleAnnotations
	 * @return
	 */
	private boolean shouldUseBuffer(DicomImage series, MammoShutterModule msm, ImageState is, ViewSettings settings, boolean visibleAnnotations) {
		boolean annotationGroupsSet = hasVisibleAnnotations(is, settings);
		boolean crossPolygonSet = msm != null && msm.isShutterPolygonalEnabled();
		boolean isLimitedQuality = annotationGroupsSet || crossPolygonSet;

		boolean isTweedMode = series.hasPreviewData();
		// True when the series has preview data, annotations are visible for the current frame, a
		// polygon shutter is enabled, or visibleAnnotations is already true.
		return isTweedMode || isLimitedQuality || visibleAnnotations;
	}
	
	/**
	 * 
	 * Check whether any annotation is visible	
	 * @param is
	 * @param settings
	 * @return
	 */
	protected boolean hasVisibleAnnotations(ImageState is, ViewSettings settings) {
		boolean annotationGroupsSet =
				is.getInternalState().hasVisibleGraphics(is.getPixelDataState().getCurrentFrame());
		// The annotation groups are built here just to test emptiness; drawAllAnnotations builds
		// them again.
		boolean annotationsWillBeDrawn =
			!(AnnotationGroupBuilder.buildGroups(is).isEmpty());			
		// Evaluated as (series present and showEcg) or settings allowance, so an ECG series counts
		// as allowed even when the settings forbid annotations.
		boolean annotationsAllowed = is.getSeries() != null && is.getSeries().showEcg || settings.isAnnotationsAllowed();

		return (annotationGroupsSet || annotationsWillBeDrawn) && annotationsAllowed;
	}
	
	/**
	 * When the renderer is busy, marks the context as annotated, logs series details, and unless
	 * pollIdle reports true or there is no component, repairs an invalid pixel range and asks the
	 * component to repaint. A renderer that is not busy just clears the flag.
	 */
	private void prepareImage(RenderContext context, DicomImage series, VisibleImageState imageState, ImageFrame dicomImage)
				throws OutOfMemoryError {
		if (imageState.getRenderer().isBusy()) {
			context.annotated = true;
			logRenderingFailure(context, series);
			if (imageState.getRenderer().pollIdle())
			{
				return;
			}
			if (context.component == null) {
				return;
			}

			fixPixelRange(context, series, dicomImage);

			context.component.repaint();
		} else {
			context.annotated = false;
		}
	}

	/**
	 * Acts only when both ends of the range are -1 and the series has pixel data: a range of
	 * -1/4095 is left alone, while -1/-1 is replaced by the min and max computed from the raw data
	 * using the signed pixel flag.
	 */
	private void fixPixelRange(RenderContext context, DicomImage series, ImageFrame dicomImage)
				throws OutOfMemoryError {
		PixelRange origInRange = dicomImage.getPixelRange();
		if (origInRange.getSmallest() != -1)
			return;
		if (origInRange.getLargest() != -1)
			return;
		if (series.isNoPixelData()) {
			return;
		}

		logger.error("Trying to fix invalid pixel range (-1/-1)");
		PixelRange fixedRange = DicomByteUtils.computeMinMax(
					context.imageState.getPixelDataState().getPixelData().getData3(),
					series.getDicomObject().getImageModule().isPixelRepresentationSigned());
		dicomImage.setPixelRange(fixedRange);
		// Invalidating the frame makes the next render use the new input range.
		dicomImage.invalidate(); // the input range has changed
		logger.error("-> new pixel range is " + fixedRange);
	}
	
	private void logRenderingFailure(RenderContext context, DicomImage series) {
		logger.error("There was a problem with rendering images for " + series);
		logger.error("-> seriesUID: " + series.seriesInstanceUid);
		logger.error("-> studyUID: " + series.studyInstanceUid);
		logger.error("-> isVisusNoPixelData()? " + series.isNoPixelData());
		logger.error("-> isVisusDicomHeaderObject()? " + series.isDicomHeaderObject());
		logger.error("-> hasVisusPreviewData()? " + series.hasPreviewData());
		int memoryState = context.imageState.getPixelDataState().getState();
		// Only an index below the array length picks a name.
		logger.error("-> memoryState: " + (memoryState < memoryStateNames.length
					? memoryStateNames[memoryState] : "INVALID"));
	}
	
	/**
	 * Draws the renderer's image at the origin of paintGraphics, optionally with annotations on
	 * top, and returns that image; when the renderer has no image, nothing is drawn and null is
	 * returned.
	 */
	private BufferedImage drawCachedImage(RenderContext context, VisibleImageState visibleImage, boolean drawAnnotations) {
			
		BufferedImage image = visibleImage.getRenderer().getImage();
	
		// Draw the possible annotations and the image
		if (image != null) {
			paintGraphics.drawImage(image, 0, 0, null);
			if (drawAnnotations) {
				// The image is drawn at the origin first and the annotations are painted over it.
				GraphicObjectPainter.paintAnnotations(paintGraphics, context.imageState, context.size);
			}
	
			// The clip is cleared after annotation painting so that a clip left behind cannot
			// restrict the black fill below.
			paintGraphics.setClip(null);
			// Black out the image if rendering failed
			if (visibleImage.getRenderer().isBusy()) {
				paintGraphics.setColor(Color.BLACK);
				paintGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			}
		}
		return image;
	}
	

    
	/**
	 * The old volatile image is flushed first. Component.createVolatileImage may return null, for
	 * example for a component that is not displayable, and renderToBuffer then falls back to the
	 * renderer's image.
	 */
	protected void createVolatileBuffer(Component component, int width, int height) {
		if(volatileImage != null) {
			volatileImage.flush();
			volatileImage = null;
		}
		
		volatileImage = component.createVolatileImage(width, height);
	}


	protected boolean isAnnotationEnabled(ImageState imageState) {
    	// A null presentation counts as no visible annotation.
    	return imageState.getPresentation() != null && imageState.getPresentation().isAnyVisible();
    }
  
  protected void drawAnnotations(Graphics paintGraphics, ImageState imageState, DicomImage dicomImage,
            ViewSettings renderSettings, Dimension dimension, boolean useRep) {
    	// Same as drawAnnotationsFull with the mono view flag off.
    	drawAnnotationsFull(paintGraphics, imageState, dicomImage, renderSettings, dimension, useRep, false);
      }

  /**
   * Draws the annotations of the image state depending on the view settings.
   *
   * @param paintGraphics
   * @param imageState
   * @param dicomImage
   * @param renderSettings
   * @param dimension
   * @param useRep
   * @param useMonoView
   */
    protected void drawAnnotationsFull(Graphics paintGraphics, ImageState imageState, DicomImage dicomImage,
            ViewSettings renderSettings, Dimension dimension, boolean useRep, boolean useMonoView) {

      // The shutter outline is drawn first, so every annotation ends up on top of it.
      drawCurveOverlay(paintGraphics, imageState);

      // Stores dicomImage in the image state before drawing; drawAllAnnotations reads the study
      // UID from it.
      imageState.setSeries(dicomImage);
      if(logger.debugIsEnabled())
        logger.debug("DrawAnnotations: isRenderAllAnnotations="+imageState.isVisible()+ " AnnotationLayersToRender=" + imageState.getKeyImages());
      if (renderSettings.isAnnotationsAllowed())
      {
        if(imageState.isVisible())
        {
					drawAllAnnotations(paintGraphics, imageState, dicomImage, renderSettings, dimension, useRep, useMonoView);
        }
        else
        {
					drawSelectedLayers(imageState, useRep, renderSettings, paintGraphics, dimension);
        }
      }
      else if(dicomImage.showEcg)
      {
          drawEcgLayer(imageState, useRep, renderSettings, paintGraphics, dimension);
      }
    }

	private void drawAllAnnotations(Graphics paintGraphics, ImageState imageState, DicomImage dicomImage, ViewSettings renderSettings, Dimension dimension, boolean useRep, boolean useMonoView) {
		String pattern = renderSettings.getPattern(imageState.getSeries().studyInstanceUid);
		// ECG images ignore the per-study pattern and use "*".
		if("ECG".equals(dicomImage.modality)) pattern = "*";
		drawAnnotationList(paintGraphics, imageState, renderSettings, dimension, useRep, pattern, imageState.getInternalState().getLayerGroups(imageState.getPixelDataState().getCurrentFrame()), useMonoView);
		// Layer groups of the current frame are drawn first, and the built groups are drawn over
		// them.
		drawAnnotationList(paintGraphics, imageState, renderSettings, dimension, useRep, pattern, AnnotationGroupBuilder.buildGroups(imageState), useMonoView);
	}

	private void drawAnnotationList(Graphics paintGraphics, ImageState imageState, ViewSettings renderSettings, Dimension dimension, boolean useRep, String pattern,
									List<AnnotationGroup> annotationList, boolean useMonoView) {
		// A null group list draws nothing.
		if(annotationList != null)
		for(AnnotationGroup group : annotationList) {
			annotationPainter.paintGraphicObjectFiltered(paintGraphics, group, dimension, imageState.getPixelView(), useRep, renderSettings.isGraphicsEnabled(), pattern, useMonoView);
		}
	}

	private void drawSelectedLayers(ImageState imageState, boolean useRep,
									ViewSettings renderSettings, Graphics paintGraphics, Dimension dimension) {
		List<AnnotationGroup> collection = imageState.getInternalState().getLayerGroups(imageState.getPixelDataState().getCurrentFrame());

		// keyImages must be non-null whenever the frame has layer groups, because contains is
		// called on it for each group.
		List<?> keyImages = imageState.getKeyImages();
		if (collection != null)
		for (AnnotationGroup annotations : collection) {
			if(logger.debugIsEnabled())
				logger.debug("Check Annotation Layer:" + annotations.getLayer().getName());
			// Only the selected layers and the position marker layers are painted
			if (keyImages.contains(annotations.getLayer().getName()) || "MamillaPosition".equals(annotations.getLayer().getName()) || "ProjectionLine".equals(annotations.getLayer().getName())) {
				annotationPainter.paintGraphicObject(paintGraphics, annotations, dimension, imageState.getPixelView(), useRep, renderSettings.isGraphicsEnabled());
			}
		}
	}

	// ECGs
   void drawEcgLayer(ImageState imageState, boolean useRep,
                                   ViewSettings renderSettings, Graphics paintGraphics, Dimension dimension) {

    // A temporary group is built from the layer named "ECG"; nothing is drawn if the layer or its
    // annotations are absent.
    AnnotationGroup group = new AnnotationGroup();
    group.setLayer(imageState.getInternalState().findLayer("ECG"));
    group.setAnnotations(imageState.getInternalState().getLayersNamed("ECG"));
    if (group.getLayer() == null || group.getAnnotations() == null) {
      return;
    }
    annotationPainter.paintGraphicObject(paintGraphics, group, dimension, imageState.getPixelView(), useRep, renderSettings.isGraphicsEnabled());
  }
  
 
  /**
   * Paint the shutter polygon over the image
   */
  private void drawCurveOverlay(Graphics paintGraphics, ImageState imageState)
  {
    if (imageState.getSeries() != null)
    {
      MammoShutterModule msm =
        imageState.getSeries().getMammoShutterModule();
      // The outline is drawn only for an enabled polygon shutter that has vertices; a new
      // PolygonShutter is made on each call.
      if (msm != null && msm.isShutterPolygonalEnabled() && msm.getShutterPolyVertices() != null)
      {
        PolygonShutter ps = new PolygonShutter();
        ps.setPoints(msm.getShutterPolyVertices());
        ps.paintShutterOutline(paintGraphics, imageState.getPixelView());
      }
    } 
  }

	/**
	 * Make sure that the buffer has the same size as the given one
	 */
	protected final void ensureBufferSize(Dimension size, Component component) {

		// Rebuilds the buffer when none exists or its size differs: an 800x600 buffer asked for
		// 800x601 is replaced. With a component, creation at the component's screen position is
		// tried first, then ImageCreator.createImage; without one, or if both return null, a plain
		// BufferedImage is made, premultiplied ARGB on Apple and RGB elsewhere. Any previous
		// graphics are disposed and new ones created.
		if (bufferImage == null
				|| size.getWidth() != bufferImage.getWidth()
				|| size.getHeight() != bufferImage.getHeight()) {

			if (bufferImage != null) {
				bufferImage.flush();
			}

			bufferImage = null;

			if (component != null) {
				Rectangle bounds = component.getBounds();
				if (bounds != null) {
					Point point = new Point(bounds.x, bounds.y);
					SwingUtilities.convertPointToScreen(point, component);
					bufferImage = ImageCreator
							.createImageAtScreenPosition(point, size.width,
									size.height);
				}
				if (bufferImage == null) {
					bufferImage = ImageCreator.createImage(size.width,
							size.height);
				}
			}

			if (bufferImage == null) {
				if (OSVersion.isApple()) {
					bufferImage = new BufferedImage(size.width, size.height,
							BufferedImage.TYPE_INT_ARGB_PRE);
				} else {
					bufferImage = new BufferedImage(size.width, size.height,
							BufferedImage.TYPE_INT_RGB);
				}
			}

			// A new graphics object is created for every new buffer; the old one is disposed.
			if (bufferGraphics != null)
				bufferGraphics.dispose();
			bufferGraphics = bufferImage.createGraphics();
		}
	}

	/**
	 * Null before the first ensureBufferSize call and after dispose3.
	 */
	public BufferedImage getBufferImage() {
		return bufferImage;
	}


	public Graphics2D getPaintGraphics() {
		return paintGraphics;
	}


	/**
	 * Drops the painter's buffers (see dispose3).
	 */
	@Override
	public void reset() {
		// Resetting drops every buffer, so the next render allocates again.
		dispose3();
	}

	/**
	 * Flushes the owned buffer and the current draw image and disposes both graphics objects,
	 * setting each field to null so later calls rebuild them.
	 */
	public void dispose3() {
		if (bufferImage != null) {
			bufferImage.flush();
			bufferImage = null;
		}
		if (bufferGraphics != null) {
			bufferGraphics.dispose();
			bufferGraphics = null;
		}
		if (paintGraphics != null) {
			paintGraphics.dispose();
			paintGraphics = null;
		}
		if (drawImage != null) {
			drawImage.flush();
			drawImage = null;
		}
	}
   
}
