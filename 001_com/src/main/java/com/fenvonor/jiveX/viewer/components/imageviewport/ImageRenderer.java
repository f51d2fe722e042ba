package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoProcessingNotice;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.rendering.information.ViewportInformationPainter;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

/**
 * Base for viewport renderers. It draws content into the buffer inherited from ImageStatePainter,
 * then annotations, overlays and the information painter. Subclasses supply the content and the
 * information painter.
 */
public abstract class ImageRenderer extends ImageStatePainter {
	// instance members
	private int renderHash = -1;
	protected PresentationState pixelState;
	protected IconResourceManager resources;

	/**
	 * Creates a new instance of ImageRenderer
	 * 
	 * @param bufferType
	 */
	public ImageRenderer(BufferType bufferType) {
		super(bufferType);
		this.resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
	}

	/**
	 * The current implementation ensures and asserts that the rendering target is
	 * that of a viewport.
	 * 
	 */
	@Override
	public BufferedImage render(RenderContext context) throws Exception {
		// A target that is not a viewport gets null instead of the buffer.
		if (!(context.target instanceof ImageViewport)) {
			logger.warn("Unable to render buffered image: rendering component is not an ImageViewport.");
			return null;
		}
		ImageViewport viewport = (ImageViewport) context.target;
		DicomImage dicomImage = context.imageState.getSeries();
		try {
			ImageBuffer overlay = viewport.getRenderSettings();
			// Only VOLATILE_BUFFER takes the volatile path; every other buffer type renders
			// through renderInto.
			if (this.bufferType == BufferType.VOLATILE_BUFFER) {
				// use volatile image
				renderToVolatile(context, viewport, overlay);
			} else {
				// use buffered image
				renderInto(context, viewport, dicomImage);
			}
		} catch (Exception e) {
			final String message = "failed to drawImage:\n" + "\tpanelSize=" + context.size + "\n\tviewportGraphics=" + this.paintGraphics + "\n\t\tclipBounds="
					+ this.paintGraphics.getClipBounds();
			final String message1 = message + "\n\t\ttransform=" + this.paintGraphics.getTransform();
			logger.error(message1, e);
		}
		// Also returned after a logged failure, so the caller may get the previous frame.
		return this.drawImage;
	}

	/**
	 * Checks if the dicom image is fully parsed/loaded, and is a tomosynthesis image
	 * If these condition apply, the image can be rendered by a special renderer
	 *
	 * @param dicomImage
	 * @param information
	 * @return boolean
	 */
	private boolean isRenderable(DicomImage dicomImage, ViewportInformationPainter information) {
		// True only for a visible, parsed tomosynthesis image whose pixel data is either loaded or
		// not present at all.
		return dicomImage != null && information != null && information.getModel() != null && information.getModel().isDismissable() && dicomImage.isParsed()
				&& (dicomImage.isNoPixelData() || dicomImage.isPixelDataLoaded()) && isTomosynthesis(information);
	}

	static boolean isTomosynthesis(ViewportInformationPainter information) {
	    if (information == null || information.getModel() == null)
            return false;
        return information.getModel().getStyle() instanceof TomoProcessingNotice;
    }

	/**
	 * Render the content of the viewport into the current in-memory buffer. The content type depends on the implementation of {@link #renderContent(RenderContext, ImageViewport, DicomImage, boolean)}.
	 *
	 * @throws Exception
	 */
	public void renderInto(RenderContext context, ImageViewport viewport, DicomImage dicomImage) throws Exception {
		ImageViewerModel viewerModel = getViewerModel(viewport);
        ImageState imageState = context.imageState;

        ViewportInformationPainter information = ensureValidSize(viewport);
		// For such images only the information painter is drawn, on the current graphics; content,
		// annotations and overlays are skipped.
		if (isRenderable(dicomImage, information)) {
			attachGraphics(information);
			return;
		}

		boolean renderFlag = needsRedraw(dicomImage, viewerModel, imageState);
		// Content is rendered only while the model's rendering is enabled. Otherwise the buffer is
		// recreated and filled black, and the flag is cleared so no annotations are drawn on it.
		if (information.getModel().isRenderingEnabled()) {
			renderContent(context, viewport, dicomImage, renderFlag);
		} else {
			prepareBuffer(context, viewport);
			this.paintGraphics.setColor(Color.BLACK);
			this.paintGraphics.fillRect(0, 0, context.size.width, context.size.height);
			renderFlag = false;
		}

		// An image with an error stops here: no annotations, no overlays and no information
		// painter.
		if (dicomImage.hasError) {
			return;
		}

		// check if the frame needs to be redrawn
		if (renderFlag) {
			// render annotations of the frame
			renderFrame(viewport, dicomImage, viewerModel, imageState);
		}

		// Overlays are painted here
		applyOverlays(viewport);

		// Attach graphics, update graphics if needed
		attachGraphics(information);
	}

	/**
	 *
	 * @param viewport
	 * @return  the image viewer model of the viewport's viewing section
	 */
	protected ImageViewerModel getViewerModel(ImageViewport viewport) {
		return viewport.getModel().getViewingSection().getImageViewer();
	}

	/**
	 * This method is called in {@link #renderInto(RenderContext, ImageViewport, DicomImage)} to render annotations (frame) to the image
	 */
	protected void renderFrame(ImageViewport viewport, DicomImage dicomImage, ViewSettings viewerModel, ImageState imageState) {
		drawAnnotations(this.paintGraphics, imageState, dicomImage, viewerModel, viewport.getSize(), false);
	}

	/**
     * Attaches the new graphics the image buffer
     */
	protected void attachGraphics(ViewportInformationPainter information) {
		// Must run last in renderInto so the information layer sits on top of content and
		// overlays.
		information.paint(this.paintGraphics);
	}

	protected void applyOverlays(ImageViewport viewport) {
		viewport.getRenderSettings().paintOverlays(this.paintGraphics);
	}

	/**
	 * Render only the viewports <code>content</code> (annotations/graphics etc. not included)
	 * which needs to be redrawn. The content of the viewport depends on the implementation of this method!
	 *
	 * @param context   the rendering context
	 * @param viewport  the viewport
	 * @param dicomImage  the dicom image (Not the state changing render image!)
	 * @param renderCachedImage replace the content only, if set to <code>true</code>
	 * @return <code>true</code> if the paintBuffer will be re-rendered during the whole FrameRenderer process
	 *
	 */
	public abstract boolean renderContent(RenderContext context, ImageViewport viewport, DicomImage dicomImage, boolean renderCachedImage)
            throws Exception;

	/**
	 * Returns the information painter used for the given viewport.
	 *
	 */
	public abstract ViewportInformationPainter ensureValidSize(ImageViewport viewport);

	/**
	 * Renders the image when its image state has changed since the last rendering.
	 */
	protected boolean tryCachedRender(RenderContext context, ImageViewport viewport, DicomImage dicomImage, boolean renderCachedImage) throws Exception {
		boolean redraw = renderCachedImage;
		// Identical image-state hashes are taken to mean identical output. An image state whose
		// hashCode happens to be -1 also equals the reset marker and is skipped.
		int state = context.imageState.hashCode();
		int currentState = getRenderHash();

		// Re-render only when the image state of the stamp/image has changed
		// If the cached swapbuffer exists, re-drawing not necessary
		if (state == currentState) {
			return false;
		}

		// Render the buffered image
		renderPreview(context);

		// has the rendering process for the image failed?
		if (context.annotated) {
			// In this branch the hash is stored so the same state is not rendered again. The
			// failure annotation is added and false is returned.
			setRenderHash(state);
			redraw = false;

			// show detailed error
			showRenderingFailed(viewport);
			logger.warn("rendering of: " + dicomImage.getSopInstanceUid() + " failed");
		} else {
			// try again when the next update is issued
			setRenderHash(-1);
		}
		return redraw;
	}
	
	/**
	 * The fresh buffer becomes both the image returned by render and the target of later painting.
	 */
	protected void prepareBuffer(RenderContext context, ImageViewport viewport) {
		ensureBufferSize(context.size, viewport);
		this.drawImage = this.bufferImage;
		this.paintGraphics = getGraphics2D();
	}

	/**
	 * Stores the image state and compares it with the view settings if the dicom image supports it.
	 * This method is called in {@link #needsRedraw(DicomImage, ViewSettings, ImageState)}.
	 *
	 * @return the result of the comparison, or <code>redraw</code> if no comparison is made
	 */
	protected boolean checkStateChanged(DicomImage dicomImage, ViewSettings viewerModel, ImageState imageState, boolean redraw) {
		// Only state-comparable images store their state and compare it; for others the incoming
		// flag is returned unchanged.
		if (dicomImage.stateComparable) {
			storeState(imageState, redraw);
			redraw = matchesState(viewerModel, imageState);
		}
		return redraw;
	}

	protected boolean matchesState(ViewSettings viewerModel, ImageState imageState) {
		return hasVisibleAnnotations(imageState, viewerModel);
	}

	/**
	 * To reduce number of rendering steps the internal state of the image state is stored or restored.
	 *
	 * @param imageState
	 * @param reset      set to <code>true</code> for storing the internal state and <code>false</code> for restoring it
	 */
	public void storeState(ImageState imageState, boolean reset) {
		// true stores the current internal state, false writes the stored one back. This may be
		// null if nothing was stored yet.
		if (reset) {
			this.pixelState = imageState.getInternalState();
		} else {
			// restore
			imageState.setInternalState(this.pixelState);
		}
	}

	/**
	 *
	 * @param viewport
	 */
	public void showRenderingFailed(ImageViewport viewport) {
		// Resources are loaded again if they are missing, before the message lookup.
		if (this.resources == null) {
			this.resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		}

		String message = this.resources.getResourceString("imagerenderingfailed");

		TitledAnnotation annotation = new TitledAnnotation(message, true);
		viewport.getModel().getViewportRendering().applyStyle(annotation);
	}

	protected void renderToVolatile(RenderContext context, ImageViewport target, ImageBuffer overlay) throws Exception {
		// The volatile image is recreated when it is missing or when its size differs from the
		// context size.
		if (getVolatileImage() == null || getVolatileImage().getWidth() != context.size.width || getVolatileImage().getHeight() != context.size.height) {
			createVolatileBuffer(context, target);
			if (getVolatileImage() != null) {
				// optional step: log some information
				ImageCapabilities caps = getVolatileImage().getCapabilities();
				if (logger.debugIsEnabled()) {
					logger.debug("accelerated = " + caps.isAccelerated());
				}
			}
		}

		if (getVolatileImage() != null) {
			// Follows the VolatileImage contract: validate before each pass, recreate on
			// IMAGE_INCOMPATIBLE, and repeat while contentsLost() reports the pass was wasted.
			do {
				if (getVolatileImage().validate(target.getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE) {
					createVolatileBuffer(context, target);
				}
				renderPreview(context);
				Graphics imageGraphics = getVolatileImage().getGraphics();
				try {
					overlay.paintOverlays(imageGraphics);
				} finally {
					imageGraphics.dispose();
				}
			} while (getVolatileImage().contentsLost());
		}
	}

	protected void createVolatileBuffer(RenderContext context, ImageViewport target) {
		createVolatileBuffer(target, context.size.width, context.size.height);
	}

	protected VolatileImage getVolatileImage() {
		return this.volatileImage;
	}

	// Buffered image function

	/**
	 * Write a frame to the swap buffer. Overlays etc. are not included.
	 * This method is synchronized and uses {@link #renderDefault(RenderContext)}. So be careful, if you want to override this method! <p> Adds a message to the swap
	 * buffer if the image cannot be rendered.
	 */
	@Override
	public synchronized BufferedImage renderPreview(RenderContext context) throws Exception {
		DicomImage dicomImage = context.imageState.getSeries();
		// Negative sizes become 1x1; a zero size is passed through unchanged.
		if (context.size.width < 0 || context.size.height < 0) {
			context.size = new Dimension(1, 1);
		}
		// the dicom image carries an error message
		if (dicomImage.hasError) {
			drawMessage(context, dicomImage.errorMessage);
			return this.drawImage;
		}
		// pixel data is expected but not available
		else if (!dicomImage.isPixelDataLoaded() && !dicomImage.isNoPixelData() && !dicomImage.isLoading()) {
			drawBrokenImage(context);
			return this.drawImage;
		} else if (dicomImage.isPixelDataLoaded() && dicomImage.isPixelDataEmpty()) {
			drawTextMessage(context, "");
			return this.drawImage;
		}
		return renderDefault(context);
	}

	protected BufferedImage renderDefault(RenderContext context) throws Exception {
		return super.renderPreview(context);
	};

	@Override
	public void paint(Graphics graphics, boolean requestRepaint, RenderSettings overlays, RenderContext context) {
        // empty
	}

	protected void drawMessage(RenderContext context, String message) {
		drawTextMessage(context, message);
	}

	/**
	 * Draws a textual message in case that the dicom image could not be rendered on screen.
	 */
	protected void drawTextMessage(RenderContext context, String message) {
		Dimension size = context.size;

		ensureBufferSize(size, (ImageViewport) context.target);
		this.drawImage = this.bufferImage;
		this.paintGraphics = getGraphics2D();

		this.paintGraphics.setBackground(Color.BLACK);
		this.paintGraphics.clearRect(0, 0, context.size.width, context.size.height);

		int fontSize = FontSizer.getFontSizeFromMinimum(context.size, 12);

		Font oldFont = this.paintGraphics.getFont();
		Font newFont = FontSizer.getFont(fontSize);

		this.paintGraphics.setFont(newFont);
		Color oldColor = this.paintGraphics.getColor();
		this.paintGraphics.setColor(Palette.applyBrightness(Color.WHITE));

		FontMetrics metrics = this.paintGraphics.getFontMetrics();
		Rectangle2D messageBounds = metrics.getStringBounds(message, this.paintGraphics);
		// Centres the text box. Example: width 400, text 100 wide gives x 150. The y value is the
		// baseline, so with height 300 and text 20 high the baseline sits at 140.
		int leftPos = (int) (size.width - messageBounds.getWidth()) / 2;
		int topPos = (int) (size.height - messageBounds.getHeight()) / 2;
		this.paintGraphics.drawString(message, leftPos, topPos);

		// Colour and font are restored so later painting on the shared graphics is unaffected.
		this.paintGraphics.setColor(oldColor);
		this.paintGraphics.setFont(oldFont);
	}

	protected Graphics2D getGraphics2D() {
		return this.bufferGraphics;
	}

	protected void drawBrokenImage(RenderContext context) {
		if (this.resources == null) {
			this.resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		}

		String brokenImgMsg = this.resources.getResourceString("brokenImageMsg");
		drawMessage(context, brokenImgMsg);
	}

	/**
	 * @return PresentationState
	 */
	public PresentationState getPixelState() {
		return this.pixelState;
	}

	protected boolean needsRedraw(DicomImage dicomImage, ViewSettings viewerModel, ImageState imageState) {
		// Flipped images always count as needing a redraw.
		boolean isRotated = dicomImage.getPixelDataState() != null && dicomImage.getPixelDataState().isFlipped();
		// The matchesState result is the incoming flag, so for images that are not
		// state-comparable it alone decides.
		return checkStateChanged(dicomImage, viewerModel, imageState, matchesState(viewerModel, imageState)) || isRotated;
	}

	protected void setBuffers(Graphics2D paintGraphics, BufferedImage drawImage) {
		this.paintGraphics = paintGraphics;
		this.drawImage = drawImage;
	}

	protected int getRenderHash() {
		return this.renderHash;
	}

	protected void setRenderHash(int renderHash) {
		this.renderHash = renderHash;
	}
}
