/*
 * Paints the decorations that sit on top of a viewport's rendered image: the registration icon,
 * cutline handles or scout lines with a projected crosshair, the selection and focus borders,
 * dashed corner marks in the series' cutline colour, a freehand clip mask for volume rendering, a
 * pending crosshair layer, a drag selection rectangle and the component's overlay panel.
 * paintOverlays is the entry point; it calls prepareGraphics, then paintVolumeMask, then the
 * overlay panel. The selection points and crosshair layer are one-shot: their setters trigger a
 * repaint, and prepareGraphics clears them after painting. The scoutLines array is rebuilt on each
 * scout-line paint and set to null on most other paths. The line thickness is static, so it is
 * shared by every instance and set from the screen size during construction.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.geometry.LineSegment;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.HandleComponent;
import com.fenvonor.jiveX.viewer.components.cutline.ObliqueReferenceLine;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dPixelData;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.rendering.OverlayRenderer;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * The overlays of an {@linkplain ImageViewport}. Responsible for painting the selection rectangle, crosshair, reference
 * lines, registration icon, cutlines and dashed frame around the image. 
 */
public class ImageViewportOverlays {

	/**
	 * Translucent grey (alpha 128) used either to highlight the clip polygon or to mask everything
	 * outside it.
	 */
	private static final Color highlightFillColor = new Color(128,128,128,128);
	
	private static final Color polylineColor = new Color(0.302f, 0.416f, 0.522f);
	
	/** The logger */
	private static final Logger logger 	= LoggerFactory.getInstance("jx.vb.imageviewportoverlays");
	/** The registration image. */
	protected Image image = null;
	/** The line thickness of the focus and selection borders. */
	private static int lineThickness = 2;
	/** The scout line painter. */
	private ScoutView scoutLinePainter = new ScoutView();
	/** The main accessor */
	private MainAccessor mainAccessor;
	/** The viewport model */
	private ImageViewportModel viewport;
	/** The image viewport component */
	private ImageViewport component;
	/** The start point of the selection rectangle. Is null if there is no selection */
	private Point startPoint;
	/** The end point of the selection rectangle. Is null if there is no selection */
	private Point endPoint;
	/** Custom layer to draw into the crosshair channel */
	private AnnotationLayer crosshair;

	/** The scout lines of the image - aka lines in other images where one can see this image. May be {@code null} if there are no scout lines. */
	private LineSegment[] scoutLines = null;
	/** The cutline renderer */
	private OverlayRenderer cutlineRenderer = new OverlayRenderer();

	/**
	 * Constructs the ImageViewportOverlays.
	 *
	 * @param imageViewport the component to paint the overlays on
	 * @param mainAccessor the main accessor
	 */
	public ImageViewportOverlays(final ImageViewport imageViewport, final MainAccessor mainAccessor) {
		// Delegates to an overridable method so subclasses can change how the model, accessor and
		// icon are set up.
		this.initialize(imageViewport, mainAccessor);
	}

	/**
	 * Initialises the overlays.
	 *
	 * @param imageViewport the component to paint the overlays on
	 * @param mainAccessor the main accessor
	 */
	protected void initialize(final ImageViewport imageViewport, final MainAccessor mainAccessor) {
		// The model is read once here and cached; getViewport always returns this cached
		// reference.
		this.viewport = imageViewport.getModel();
		this.setComponent(imageViewport);
		this.setMainAccessor(mainAccessor);

		// Because the thickness is static, this also changes the borders of every other viewport
		// already showing.
		this.adjustForScreenSize();

		// The icon is loaded only when getImage2 returns null, so an override of getImage2 that
		// supplies an image skips the resource lookup.
		if (this.getImage2() == null) {			
			image	= this.loadRegistrationIcon(getResources()).getImage();
		}

	}

	protected ImageIcon loadRegistrationIcon(IconResourceManager res) {
		return (ImageIcon)res.getIcon("image_registration");
	}

	protected IconResourceManager getResources() {
		return ResourceManager.getStrings(ResourceKey.VB_JIVEX_RV);
	}

	/**
	 * Chooses the border thickness from the side length of an equivalent square screen. For
	 * example, a single 1920x1080 screen gives sqrt(2073600) = 1440, so the thickness is 2. A
	 * single 3840x2160 screen gives 2880, so it is 3. Two 3840x2160 monitors halve the area to
	 * 4147200, giving about 2036, so it is 2. At 1024 or below, the previous static value is kept
	 * unchanged.
	 */
	protected void adjustForScreenSize() {
		int screenArea = getScreenArea();
		if (hasMultipleMonitors()) {
			screenArea = halve(screenArea);				
		} 
		screenArea = squareRoot(screenArea);
		// Strictly greater than: a side of exactly 2048 still gets thickness 2.
		if (screenArea > 2048) {
			setLineThickness(3);
		} else if (screenArea > 1024) {
			setLineThickness(2);
		}
	}

	protected int getScreenArea() {
		return ScreenProperties.getCurrentScreenHeight() * ScreenProperties.getCurrentScreenWidth();
	}

	protected int halve(int screenArea) {
		return screenArea / 2;
	}
	
	protected int squareRoot(int screenArea) {
		return (int)Math.sqrt(screenArea);
	}
	
	protected boolean hasMultipleMonitors() {
		return ScreenProperties.isMultiMonitor();
	}

	
	/**
	 * Dropping the painter's scout series makes the next scout paint start without a previous
	 * series reference; computeScoutLine sets it again when it draws a line.
	 */
	public void clearScoutState() {
		getScoutLinePainter().scoutSeries = null;
	}
	
	/**
	 * Paints the overlays into the given graphics
	 *
	 * @param g the graphics to draw into
	 */
	public void paintOverlays(Graphics g) {
		Dimension areaSize = this.getComponent().getSize();
		// A zero-sized component, as happens before layout, gets no painting at all, so none of
		// the one-shot state is consumed.
		if (areaSize.width < 1 || areaSize.height < 1) {
			return;
		}
		// Most painting paths below dereference the DICOM information without checking it, so this
		// guard must stay ahead of them.
		if (this.getViewport().getDicomInformation() == null) {
			return;
		}

		// For the focused viewport, any scout lines from an earlier paint are discarded before
		// anything is drawn.
		if (this.isCutlinesVisible()) {
			setScoutLines(null); // reset the scout lines of the focused viewport
		}	
		Graphics2D g2d = this.prepareGraphics(g, areaSize);
		// The volume mask is painted after the borders and lines, and the overlay panel is painted
		// last, so panel content ends up on top of everything else.
		paintVolumeMask(areaSize, g2d);

		AbstractOverlayPanel overlays = this.getComponent().getOverlay();
		if (overlays != null) {
			overlays.paintAll(g2d);
		}
	}

	/**
	 * Cutline visibility here is simply the focus state of the viewport model; the selection
	 * border and the dashed-frame alpha both depend on it.
	 */
	protected boolean isCutlinesVisible() {
		boolean cutlinesEnabled = getViewport().isFocused();
		return cutlinesEnabled;
	}


	/**
	 * Does most of the painting despite its name, and returns the same Graphics cast to
	 * Graphics2D. The order matters: the icon and lines go first, then the borders, then the
	 * one-shot crosshair layer and selection rectangle, which are cleared once drawn so that a
	 * later repaint does not show them again.
	 */
	protected Graphics2D prepareGraphics(Graphics g, Dimension areaSize) {
		Graphics2D g2d;
		ViewingSectionModel viewingSectionModel = getViewport().getViewingSection();

		// A pending viewing-section update is treated as a black-background state. The flag is
		// passed on to scout painting and to the crosshair renderer.
		boolean blackBackground = viewingSectionModel.isUpdatePending();
		ImageState imageState = getViewport().getImageState();
		g2d = (Graphics2D)g;

		boolean showMaxOverlays = this.getMainAccessor().getViewerFunctions().getViewerSettings().isShowCutlines();
		// Print layouts ignore the viewer setting and follow the print model's annotation
		// visibility instead.
		if (viewingSectionModel instanceof PrintModel) { 
			showMaxOverlays = viewingSectionModel.isShowAnnotations();
		}

		if (!getViewport().isSuppressingEvents()) {
			if (viewingSectionModel.isRegistrationIconVisible()) {
				paintRegistrationIcon(g2d, this.getComponent());
			}
			// Cutline painting needs three things: the setting on, the cutlines ready and no
			// curved-MPR curve models present. If any one fails, scout lines are painted instead.
			if (showMaxOverlays && getViewport().isCutlinesReady() && !isPreviewMode()) {
				this.paintScoutLines(g); // also paints Crosshair!
			} else {
				this.paintScoutLinesAndCrosshair(areaSize, blackBackground, g);
			}

			// paint the borders
			this.paintSelectionBorder(g2d, areaSize);
			this.paintDashedFrame(g, areaSize);
			this.paintFocusBorder(g2d, areaSize);		
		} else {
			// While the model suppresses events, no icon, lines or borders are drawn, and the
			// stale scout lines are dropped.
			setScoutLines(null); //reset scoutlines
		}

		// paint the Crosshair
		if (this.getCrosshair() != null) {	
			this.renderImage(g, areaSize, blackBackground, imageState.getPixelView());
			// The layer is painted only once; setCrosshair must be called again to show it on the
			// next repaint.
			crosshair = null;
		}
		if (this.getStartPoint() != null && this.getEndPoint() != null) {
			this.paintSelectionRectangle(g, this.getStartPoint(), this.getEndPoint());
			this.setStartPoint(null);
			this.setEndPoint(null);
		}
		return g2d;
	}

	protected boolean isPreviewMode() {
		return CurvedMprStateChecker.getInstance().hasCurveModels();
	}


	/**
	 * The boolean named showRegistrationIcon receives prepareGraphics' black-background flag, and
	 * the final argument is always false here.
	 */
	protected void renderImage(Graphics g, Dimension areaSize, boolean showRegistrationIcon, VisibleImageState imageHelper) {
		this.cutlineRenderer.render(g, this.crosshair, areaSize, imageHelper, showRegistrationIcon, false);
	}

	
	/**
	 * Shows the freehand clip polygon of a volume rendering. All of these must hold: a renderer
	 * exists, its model is ready, freehand clipping is enabled and the polygon has at least 3
	 * points. During drawing mode 10 only the open polyline is stroked. Otherwise the mouse
	 * position decides whether the polygon is highlighted or the area outside it is masked, and
	 * the camera-moving flag is set on the model to match.
	 */
	protected void paintVolumeMask(Dimension areaSize, Graphics2D g2d) {
		VolumeRenderer volRenderer = getViewport().getVolumeRenderer();
		VolumeRenderingModel volModel = null;
		if (volRenderer != null) {
			volModel = volRenderer.getModel();
		} 
		if (volModel != null && volModel.isReady() && volModel.isFreehandClippingEnabled()) {
			Polygon poly = volModel.getFreehandClipPolygon();
			
			// Polygons with 0 to 2 points enclose no area, so nothing is drawn for them.
			if (poly != null && getPointCount(poly) > 2) {
				int drawMode = volRenderer.getVolumeRenderingMouseHandler().getMode();
				if (drawMode == 10) {
					//user is currently drawing the polygon
					
					g2d.setColor(polylineColor);
					g2d.setStroke(new BasicStroke(2));
					// Passes the point count explicitly because a Polygon's coordinate arrays can
					// be longer than npoints.
					g2d.drawPolyline(getXPoints(poly), getYPoints(poly), getPointCount(poly));
				} else {
					// Swing returns null when the pointer is not over the component; in that case
					// neither the highlight nor the mask is painted.
					Point mousePoint = getComponent().getMousePosition(); 
					if (mousePoint != null) {
						// check if mouse is pointed inside polygon
						g2d.setColor(highlightFillColor);								
						if (poly.contains(mousePoint)) {
							// we are inside
							g2d.fill(poly);
							volModel.setCameraMoving(true);
						} else {
							// we are outside: mask out the volume 
							Area areaFull = createOutsideArea(areaSize, poly);
							g2d.fill(areaFull);
							volModel.setCameraMoving(false);
						}
					} 
				}

			}
		}
	}

	/**
	 * Builds the full component rectangle minus the polygon. For a 400x300 component, that is the
	 * rectangle (0,0,400,300) with the polygon's interior cut out, so filling it darkens
	 * everything except the clip region.
	 */
	protected Area createOutsideArea(Dimension areaSize, Polygon poly) {
		// mask out the volume
		Rectangle2D.Double canvas = new Rectangle2D.Double(0,0,areaSize.getWidth(),areaSize.getHeight());
		Area areaFull = new Area(canvas);
		Area areaHigh = new Area(poly);
		areaFull.subtract(areaHigh);
		return areaFull;
	}

	/**
	 * Returns the polygon's own backing array rather than a copy, so callers must not modify it.
	 */
	protected int[] getYPoints(Polygon poly) {
		return poly.ypoints;
	}

	protected int[] getXPoints(Polygon poly) {
		return poly.xpoints;
	}

	protected int getPointCount(Polygon poly) {
		return poly.npoints;
	}


	/**
	 * Draws the registration icon into the given graphics.
	 *
	 * @param g2d the graphics
	 * @param imageViewport the viewport to center the icon in
	 */
	protected void paintRegistrationIcon(Graphics2D g2d, ImageViewport imageViewport) {
		// The backing box is 1.5 times the icon in each direction and centred on the component.
		// For a 32x32 icon in a 400x300 viewport, the box is 48x48 at (176,126) with 8-pixel
		// corner arcs. The icon itself is drawn at (184,134), which places it in the middle of the
		// box.
		int pBeforeAntialiasing = (int)(getImage2().getWidth(null) * 1.5);
		int qBeforeAntialiasing = (int)(getImage2().getHeight(null) * 1.5);
		int p 			= pBeforeAntialiasing;
		int q 			= qBeforeAntialiasing;

		int xCenterIcon = imageViewport.getWidth() / 2;
		int yCenterIcon = imageViewport.getHeight() / 2;
		int x 			= xCenterIcon - halve(pBeforeAntialiasing);
		int y 			= yCenterIcon - halve(qBeforeAntialiasing);

		// paint box behind icon
		Color onStack = g2d.getColor();
		// The box colour is a translucent olive (alpha 200), so the image stays faintly visible
		// behind the icon.
		g2d.setColor(new Color(120, 120, 80, 200)); 
		g2d.fillRoundRect(
				x, y,
				p, q, getImage2().getWidth(null) / 4, 
				getImage2().getHeight(null) / 4);	
		g2d.setColor(onStack); // restore color
		
		g2d.drawImage(getImage2(), xCenterIcon - (getImage2().getWidth(null) / 2), yCenterIcon - (getImage2().getHeight(null) / 2), null);
	}

	/**
	 * Paints the lines of other images in this image.
	 * @param g the graphics to draw with
	 */
	protected void paintScoutLines(Graphics g) {
		paintViewportOverlays(g, false);
	}

	/**
	 * Paints every cutline handle of this viewport, then projects the workspace crosshair whenever
	 * a different viewport is active. It uses the viewing section's viewport size rather than the
	 * component size. It needs the DICOM information to be non-null, because getImagePlane is
	 * called on it directly.
	 */
	public void paintViewportOverlays(Graphics g, boolean blackBackground) {
		final int localCutlineCount = this.getCutlineManager().getCutlineCount(
				this.getViewport());
		paintComponents(g, blackBackground, localCutlineCount);
		ImageViewportModel selectedViewportModel = this.getMainAccessor().getViewerContext().getWorkspaceModel().getActiveElement();
		DicomImage dicomSeries = this.getViewport().getDicomInformation();
		ImagePlane imagePlane = dicomSeries.getImagePlane();
		PixelDataState pixelDataState = dicomSeries.getPixelDataState();
		DisplayAreaState dragContext = this.getViewport().getImageState().getDisplayArea();
		if (selectedViewportModel != null 
				&& !selectedViewportModel.equals(this.getViewport())) {
			paintCrosshairProjection(g, this.getViewport().getViewingSection().getViewportSize(), selectedViewportModel, dicomSeries, imagePlane, pixelDataState, dragContext);
		}
	}

	/**
	 * On a black background, only reference lines whose render state is shown get painted.
	 * Otherwise every handle is painted regardless of its state; paintScoutLines always takes this
	 * path by passing false.
	 */
	protected void paintComponents(Graphics g, boolean blackBackground, final int localCutlineCount) {
		for (int localCutlineIndex = 0; localCutlineIndex < localCutlineCount; localCutlineIndex++) {
			HandleComponent handleComponent = this.getCutlineManager().getCutline(
					this.getViewport(), localCutlineIndex);
			if (blackBackground) {
				if (handleComponent.getReferenceLine().getRenderState().isShown()) {
					handleComponent.paintComponent(g);
				}
			} else {
				handleComponent.paintComponent(g);
			}
		}
	}


	/**
	 * paints the scoutlines
	 * @param areaSize the size of the image
	 * @param blackBackground whether the background of the image is black
	 * @param g the graphics to draw with
	 */
	protected void paintScoutLinesAndCrosshair(Dimension areaSize,
			boolean blackBackground, Graphics g) {
		// The reset comes first, so each early return below leaves no stale scout lines behind.
		setScoutLines(null);
		// Volume-rendered viewports and viewports with a primary or PDF component never get scout
		// lines.
		if (this.getViewport().getVolumeRenderer() != null || this.getComponent().getPrimaryComponent() != null || this.getComponent().getPdfComponent() != null) {
			return;
		}
		if (RendererType.CMPR_RENDERER.equals(this.getViewport().getRendererType())) {
			// curved MPR needs no scoutlines!
			return;
		}

		final ViewingSectionModel viewingSectionModel = this.getViewport().getViewingSection();
		// Scout lines are skipped only when the section suppresses scouts and strict sector
		// sampling is off; either condition alone keeps them.
		if (!viewingSectionModel.isScoutSuppressed() || isScoutLineAvailable(viewingSectionModel))  {
			paintScoutLineForModel(areaSize, blackBackground, g, viewingSectionModel);
		}
	}

	protected boolean isScoutLineAvailable(final ViewingSectionModel viewingSectionModel) {
		return viewingSectionModel.getImageViewer().getSectorSampling().isStrictSampling();
	}


	/**
	 * Checks the accessor chain and logs an error on the first missing link; the log text carries
	 * the caller's name. A missing link leaves scoutLines null. Otherwise it allocates one slot
	 * per scout line of the image viewer and fills only the slot at the active viewport's
	 * viewing-section index. An index beyond the array drops the computed line, and the other
	 * slots stay null.
	 */
	protected void paintScoutLineForModel(Dimension areaSize,
			boolean blackBackground, Graphics g,
			final ViewingSectionModel viewingSectionModel) {
		final MainAccessor localMainAccessor = this.getMainAccessor();
		if (localMainAccessor == null) {
			logger.error("ImageViewportOverlays.paintScoutLinesAndCrosshair() : mainAccessor=null!");
			return;
		}
		if (this.getMainAccessor().getViewerContext() == null) {
			logger.error("ImageViewportOverlays.paintScoutLinesAndCrosshair() : modelAccessor=null!");
			return;
		}
		if (this.getMainAccessor().getViewerContext().getWorkspaceModel() == null) {
			logger.error("ImageViewportOverlays.paintScoutLinesAndCrosshair() : workspaceModel=null!");
			return;
		}
		final int localScoutLineCount = viewingSectionModel.getImageViewer().getScoutLineCount();
		setScoutLines(new LineSegment[localScoutLineCount]);
		ImageViewportModel selectedViewportModel = this.getMainAccessor().getViewerContext().getWorkspaceModel().getActiveElement();
		// draw scout lines of scout-series if available and if the scouts were not disabled in the
		// current series
		if (selectedViewportModel != null) {
			LineSegment scoutLine = computeScoutLine(g, areaSize, selectedViewportModel, blackBackground);
			final int currentSectionIndex = selectedViewportModel.getViewingSection().getViewingSectionIndex();
			if (currentSectionIndex < this.getScoutLines().length) {
				this.getScoutLines()[currentSectionIndex] = scoutLine;
			}
		}
	}



	public LineSegment[] getScoutLines() {
		return this.scoutLines;
	}

	/**
	 * Returns the active viewport's scout line in this viewport's screen space, or null. It also
	 * draws the crosshair projection, and the slab and the line themselves. It returns null unless
	 * the active viewport is locked, not suppressing events and this series supports scouts. It
	 * also returns null when annotations are hidden, when the scout relation is 0 or 4, or when
	 * the intersection contains NaN. The relation from compareScouts is stored as the painter's
	 * mode before any drawing.
	 */
	protected LineSegment computeScoutLine(Graphics g, Dimension areaSize, ImageViewportModel selectedViewportModel, boolean blackBackground) {
		DicomImage dicomSeries = this.getViewport().getDicomInformation();
		ImagePlane imagePlane = dicomSeries.getImagePlane();
		if (selectedViewportModel == null 
				|| !selectedViewportModel.isLocked() 
				|| selectedViewportModel.isSuppressingEvents() 
				|| !dicomSeries.hasScoutSupport()) {
			return null;
		}
		LineSegment scoutLine = null;

		PixelDataState pixelDataState = dicomSeries.getPixelDataState();
		DisplayAreaState dragContext = this.getViewport().getImageState().getDisplayArea();
		double zoom = dragContext.getZoom();
		int relation = ScoutView.compareScouts(dicomSeries, selectedViewportModel.getDicomInformation());
		getScoutLinePainter().setMode(relation); //set special scout recognition mode
		// The crosshair is projected even when no scout line results, as long as this series has
		// an image plane.
		if (imagePlane != null) {
			paintCrosshairProjection(g, areaSize, selectedViewportModel, dicomSeries, imagePlane, pixelDataState, dragContext);

		}

		ViewingSectionModel viewingSectionModel = selectedViewportModel.getViewingSection();
		if (viewingSectionModel.isShowAnnotations()) {

			if(relation != 0 && relation != 4) {
				double slabStartGlobal = -1;
				double slabEndGlobal = -1;
				int slices = 0;

				PixelDataState otherPixelDataState = selectedViewportModel.getDicomInformation().getPixelDataState();			
				// Slab bounds and slice count stay at -1, -1 and 0 unless the active series has
				// pixel data. A slice count of 0 or 1 skips the slab drawing below.
				if (otherPixelDataState.hasPixelData()) {

					// This cast assumes the active viewport's pixel data is a 3D volume whenever
					// it exists.
					Volume3dPixelData lutp = (Volume3dPixelData)otherPixelDataState.getPixelData();
					lutp.getData3();		
					DynamicImageState dis = lutp.getVolumeState();
					MprView mprModel = dis.getRenderState();

					slabStartGlobal  = dis.computeSlabStart();
					slabEndGlobal  = dis.computeSlabEnd();					
					slices	 = mprModel.getSliceCount();

				}

				ImagePlane otherPlane = selectedViewportModel.getDicomInformation().getImagePlane();


				final Line2D.Double scoutLineDouble = dicomSeries.getScoutLine(selectedViewportModel.getDicomInformation(), true);
				if (Double.isNaN(scoutLineDouble.x1) || Double.isNaN(scoutLineDouble.x2) || Double.isNaN(scoutLineDouble.y1) || Double.isNaN(scoutLineDouble.y2)) {
					// no intersection could be computed
					return null;
				}
				logger.debug("Scoutline @ (" + scoutLineDouble.x1 + "/" + scoutLineDouble.y1 + ") to (" + scoutLineDouble.x2 + "/" + scoutLineDouble.y2 + ")"); 				
				// The painter remembers this series as the one it last drew a scout into;
				// clearScoutState resets it.
				this.getScoutLinePainter().scoutSeries = dicomSeries;	

				int rotate = this.getViewport().getImageState().getOrientation().getRotation();
				boolean isFlipped = this.getViewport().getImageState().getOrientation().isFlipped();

				// The image corners are mapped to screen space and clamped to the component. For
				// example, a top-left of (-50,20) and a lower-right of (700,500) in a 600x400
				// component give a clip of x=0, y=20, width=600, height=380.
				Point2D.Double pTopLeft = dragContext.imageToScreen(pixelDataState, new Point2D.Double(0.0D, 0.0D));
				Point2D.Double pLowerRight = dragContext.imageToScreen(pixelDataState, new Point2D.Double(pixelDataState.getViewWidth(), pixelDataState.getViewHeight()));
				Rectangle clipRect = new Rectangle();
				clipRect.x = (int)Math.max(pTopLeft.x, 0);
				clipRect.y = (int)Math.max(pTopLeft.y, 0);
				clipRect.width = (int)Math.min(pLowerRight.x, areaSize.width) - clipRect.x;
				clipRect.height = (int)Math.min(pLowerRight.y, areaSize.height) - clipRect.y;				
				this.getScoutLinePainter().setClipRect(clipRect);

				// The line is drawn no further than the smaller of the zoomed image's longer side
				// and the component's longer side. For example, a 512x512 image at zoom 2 gives
				// 1024, and a 600x400 component caps that to 600.
				int cutlineDrawTo = Math.min((int)Math.max(pixelDataState.getImageWidth() * zoom, pixelDataState.getImageHeight() * zoom),
						Math.max(areaSize.width, areaSize.height));

				double otherValueX = pixelDataState.getZoomX();
				double otherValueY = pixelDataState.getZoomY();
				// A negative zoom factor is replaced by 1 so that the division below does not flip
				// the line.
				if (otherValueX < 0) otherValueX = 1;
				if (otherValueY < 0) otherValueY = 1;
				
				// The painter's shared scale and offset are reset before each line, so values from
				// an earlier call cannot shift this one.
				this.getScoutLinePainter().scaleX = 1;
				this.getScoutLinePainter().scaleY = 1;														
				this.getScoutLinePainter().offsetX = 0;
				this.getScoutLinePainter().offsetY = 0;

				// The intersection is first divided by the pixel zoom, then taken back to image
				// coordinates, then mapped to the screen through the display area. This makes the
				// line follow the current pan and zoom.
				Point2D.Double scaledP1 = new Point2D.Double(scoutLineDouble.x1 / otherValueX, scoutLineDouble.y1 / otherValueY);
				Point2D.Double scaledP2 = new Point2D.Double(scoutLineDouble.x2 / otherValueX, scoutLineDouble.y2 / otherValueY);
				Point2D.Double p1 = pixelDataState.screenToImage(scaledP1.x, scaledP1.y);
				Point2D.Double p2 = pixelDataState.screenToImage(scaledP2.x, scaledP2.y);

				Point2D.Double pT1 = dragContext.imageToScreen(pixelDataState, p1);
				Point2D.Double pT2 = dragContext.imageToScreen(pixelDataState, p2);

				Line2D.Double line = new Line2D.Double(pT1.x, pT1.y, pT2.x, pT2.y);

				int offsetX = 0;
				int offsetY = 0;

				// For flipped images at rotation 0 or 90, start and end swap so the slab band is
				// drawn on the correct side of the line; other rotations keep the order.
				if (isFlipped && (rotate == 0 || rotate == 90)) {
					// swap slab start and end for flipped images
					double tmp = slabStartGlobal;
					slabStartGlobal = slabEndGlobal;
					slabEndGlobal = tmp;
				}

				getScoutLinePainter().setBlackBackground(blackBackground);
				double scale = 0;
				if (slices > 1) {
					// The returned slab scale is kept and attached to the line. When no slab is
					// drawn, the line carries a scale of 0.
					scale = getScoutLinePainter().drawSlab(g, selectedViewportModel.getDicomInformation(), viewport.getDicomInformation(), this.getViewport().getImageState().getDisplayArea().getZoom(), areaSize, 
							otherPlane, line, offsetX, offsetY, cutlineDrawTo, slabStartGlobal, slabEndGlobal);
				}
				// Until the viewport rendering setup is complete, no line is drawn, and null is
				// returned apart from the slab.
				if (getViewport().getViewportRendering().isSetupComplete()) {
					// actually draw the scoutline
					scoutLine = getScoutLinePainter().drawScoutLine(g,	selectedViewportModel.getDicomInformation(), areaSize, otherPlane, line, offsetX, offsetY, cutlineDrawTo, true, false);
				}
				if (scoutLine != null) {
					scoutLine.scale = scale; //pass scale
				}
				// The painter is shared across calls, so its background flag is reset and later
				// drawing is not affected.
				getScoutLinePainter().setBlackBackground(false);

			}			
		} else {
			return null;
		}
		return scoutLine;
	}

	/**
	 * Projects the workspace crosshair point onto this image plane and draws it only when both
	 * series share a coordinate system and the projection falls inside the image. Every other case
	 * clears the painter's highlight, so a crosshair from an earlier paint is removed.
	 */
	protected void paintCrosshairProjection(Graphics g, Dimension areaSize, ImageViewportModel selectedViewportModel,
			DicomImage dicomSeries, ImagePlane imagePlane, PixelDataState pixelDataState, DisplayAreaState dragContext) {
		final double[] crosshair = this.getMainAccessor().getViewerContext().getWorkspaceModel().getCrosshairPoint();
		if(crosshair != null && dicomSeries.getImageStateModel().getDicomInformation().isSameCoordinateSystem(selectedViewportModel.getDicomInformation().getImageStateModel().getDicomInformation())) {		
				// When the calibration value is NaN, a fixed 10 is used as the distance limit;
				// otherwise the calibration value is passed to the projection's distance check.
				double distance = 10d;
				if (!hasUnknownThickness(dicomSeries)) {
					distance = dicomSeries.getCalibration().getValue();
				}
				Point2D.Double onImagePlane = imagePlane.getProjectionWithDistanceCheck(crosshair, distance);
				if (onImagePlane != null) {
					// The projected coordinates are truncated to int before the inside-image test.
					if (pixelDataState.isInsideImage((int)onImagePlane.getX(), (int)onImagePlane.getY())) {
						this.getScoutLinePainter().drawCrosshair(g,
								areaSize, pixelDataState, dragContext,
								onImagePlane);
					} else {
						this.getScoutLinePainter().clearHighlight();
					}
				} else {
					this.getScoutLinePainter().clearHighlight();
				}
			} else {
				this.getScoutLinePainter().clearHighlight();
			}
	}

	protected boolean hasUnknownThickness(DicomImage dicomSeries) {
		return Double.isNaN(dicomSeries.getCalibration().getValue());
	}

	/**
	 * Every instance shares the one manager returned by getInstance, so cutline counts, colours
	 * and models come from shared state.
	 */
	protected CutlineViewportManager getCutlineManager() {
		return CutlineViewportManager.getInstance();
	}

	/**
	 * Draws the selection rectangle into the given graphics.
	 *
	 * @param g the graphics
	 * @param startPoint the start point
	 * @param endPoint the end point
	 */
	protected void paintSelectionRectangle(final Graphics g, final Point startPoint, final Point endPoint) {	
		// The caller's points are copied and only the copies are swapped, so the stored start and
		// end points stay as they were.
		g.setColor(Color.orange);
		Point pStart = new Point();
		Point pEnd = new Point();
		pStart.x = startPoint.x;
		pStart.y = startPoint.y;
		pEnd.x = endPoint.x;
		pEnd.y = endPoint.y;

		// The corners are normalised so the width and height are non-negative. For example, start
		// (100,80) and end (40,120) swap in x to give start (40,80) and end (100,120), so the
		// rectangle is drawn at (40,80) with size 60x40.
		if (pStart.x > pEnd.x) {
			swapX(pStart, pEnd);
		}
		// This compares with endPoint.y rather than pEnd.y; the two hold the same value because
		// swapX only exchanges x coordinates.
		if (pStart.y > endPoint.y) {
			swapY(pStart, pEnd);
		}
		g.drawRect(pStart.x, pStart.y, pEnd.x - pStart.x, pEnd.y - pStart.y);
	}
	protected void swapX(Point pStart, Point pEnd) {
		int tmp = pStart.x;
		pStart.x = pEnd.x;
		pEnd.x	 = tmp;
	}
	protected void swapY(Point pStart, Point pEnd) {
		int tmp = pStart.y;
		pStart.y = pEnd.y;
		pEnd.y	 = tmp;
	}

	/**
	 * Chooses the labels in this order. If an inverse matrix is given, its first two rows serve as
	 * the row and column directions. Otherwise an oblique render state uses the image plane's
	 * orientation vectors. In all other cases the series' stored labels are returned as they are.
	 */
	public static String[] getOrientationLabels(final DicomImage locSeries, Matrix3d inverseMatrix) {
		final String[] orientationLabels;
		if (inverseMatrix != null) {								
			final double[] rx = new double[] {inverseMatrix.getM00(), inverseMatrix.getM01(), inverseMatrix.getM02()};																	
			final double[] ry = new double[] {inverseMatrix.getM10(), inverseMatrix.getM11(), inverseMatrix.getM12() };
			orientationLabels = PatientOrientationUtilities.getLabels(new Vector3d(rx), new Vector3d(ry));
		} else {
			if (MPRUtilities.isObliqueRenderState(locSeries)) {
				orientationLabels = PatientOrientationUtilities.getLabels(new Vector3d(locSeries.getImagePlane().getRowOrient()), new Vector3d(locSeries.getImagePlane().getColOrient()));
			} else {
				orientationLabels = locSeries.orientationLabels;
			} 
		}
		return orientationLabels;
	}

	/**
	 * Static, so it reflects the last thickness chosen by any instance's screen-size check.
	 */
	public static int getLineThickness() {
		return lineThickness;
	}

	protected static void setLineThickness(int p_lineThickness) {
		lineThickness = p_lineThickness;
	}

	protected Image getImage2() {
		return this.image;
	}

	protected void setImage(Image image2) {
		this.image = image2;
	}

	protected ImageViewport getComponent() {
		return this.component;
	}

	protected void setComponent(ImageViewport p_component) {
		this.component = p_component;
	}

	protected MainAccessor getMainAccessor() {
		return this.mainAccessor;
	}

	protected void setMainAccessor(MainAccessor mainAccessor2) {
		this.mainAccessor = mainAccessor2;
	}

	public Point getStartPoint() {
		return this.startPoint;
	}

	public void setStartPoint(Point p_startPoint) {
		this.startPoint = p_startPoint;
	}

	public Point getEndPoint() {
		return this.endPoint;
	}

	public void setEndPoint(Point p_endPoint) {
		this.endPoint = p_endPoint;
	}

	public ScoutView getScoutLinePainter() {
		return this.scoutLinePainter;
	}

	public AnnotationLayer getCrosshair() {
		return this.crosshair;
	}

	/**
	 * Sets the selection range.
	 *
	 * @param point the start point
	 * @param point2 the end point
	 */
	public void setSelectionRange(Point point, Point point2) {
		this.setStartPoint(point);
		this.setEndPoint(point2);
		this.getComponent().repaint();
	}

	/**
	 * Passing null cancels a pending crosshair layer before the repaint.
	 */
	public void setCrosshair(AnnotationLayer p_crosshair) {
		this.crosshair = p_crosshair;
		this.getComponent().repaint();
	}

	protected void setScoutLines(LineSegment[] p_scoutLines) {
		this.scoutLines = p_scoutLines;
	}

	/**
	 * Drawn only for interactive components. The rectangle is inset by half the thickness so that
	 * the stroke, which is centred on the path, stays inside the component. For example, thickness
	 * 3 on a 200x100 viewport gives drawRect(1,1,197,97). The colour and stroke are left changed
	 * on the graphics.
	 */
	protected void paintFocusBorder(final Graphics g, final Dimension viewportSize) {
		if (this.getComponent().isInteractive()) {
			final Graphics2D go2 = (Graphics2D) g;
			g.setColor(Palette.applyBrightness(this.getComponent().getHighlightColor()));
			go2.setStroke(new BasicStroke(getLineThickness(), BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_BEVEL));
			go2.drawRect(0 + getLineThickness() / 2, 0
					+ getLineThickness() / 2, viewportSize.width
					- getLineThickness(), viewportSize.height
					- getLineThickness());
		}
	}

	protected void paintSelectionBorder(final Graphics g, final Dimension viewportSize) {
		// All three must hold: the viewport is focused, the context enables focus borders and the
		// image viewer shows its selection.
		if (this.isCutlinesVisible()
				&& this.getMainAccessor().getViewerContext()
				.isFocusBorderEnabled()
				&& this.getViewport().getViewingSection()
				.getImageViewer().isSelectionVisible()) {
			final Graphics2D go2 = (Graphics2D) g;
			final RenderingHints oldRh = go2.getRenderingHints();
			go2.setRenderingHints(TextRenderer.qualityHints);
			g.setColor(Palette.applyBrightness(Palette.SELECTION_FILL_2));
			go2.setStroke(new BasicStroke(getLineThickness(),
					BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
			go2.drawRect(0 + getLineThickness() / 2,
					0 + getLineThickness() / 2, viewportSize.width
					- getLineThickness(), viewportSize.height
					- getLineThickness());
			// The rendering hints are restored, but the colour and stroke set here remain on the
			// graphics.
			go2.setRenderingHints(oldRh);
		}
	}

	/**
	 * Paints a dashed border around the component, showing the cutline color of the current image
	 * 
	 * @param g the graphics object 
	 * @param viewportSize the size of the viewport
	 */
	protected void paintDashedFrame(final Graphics g, final Dimension viewportSize) {	
		// Despite its name, the method draws only corner marks, through paintCornerMarks, which
		// also restores the original colour and stroke.
		if (this.getViewport().getDicomInformation().hasDashedOutline() && !this.getViewport().getDicomInformation().isSeriesHidden()) {
			final CutlineViewportManager cutlineManager = this.getCutlineManager();
			final Color dashColor = cutlineManager.getCutlineColor(this
					.getViewport().getDicomInformation().colorIndex);
			final float[] dashArray = cutlineManager.getCutlineColorArray(this
					.getViewport().getDicomInformation().colorIndex);
			final int scale = this.getCutlineManager().getScreenScaleFactor();
			// The width scales with the manager's screen factor, so a factor of 2 gives 4-pixel
			// dashes.
			final int lineWidth = 2 * scale;
			final Color borderColor = getBorderColor(cutlineManager, dashColor);
			final Color originalColor = g.getColor();
			g.setColor(borderColor);
			final Graphics2D go2 = (Graphics2D) g;
			final Stroke oldStroke = go2.getStroke();
			final BasicStroke standardStroke = new BasicStroke(lineWidth,
					BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1.0f,
					dashArray, 0.0f);
			go2.setStroke(standardStroke);

			paintCornerMarks(g, viewportSize, originalColor, go2, oldStroke);
		}
	}

	/**
	 * The colour becomes translucent (alpha 150) when this viewport's first cutline model is
	 * highlighted, or when there is no such model and the viewport is not focused. Otherwise the
	 * cutline colour is used unchanged.
	 */
	protected Color getBorderColor(final CutlineViewportManager cutlineManager,
			Color borderColor) {
		final ObliqueReferenceLine viewportModel = cutlineManager.getCutlineModel(this.getViewport(), 0);
		if ((viewportModel != null && viewportModel.isHighlighted()) || (viewportModel == null && !this.isCutlinesVisible())) {
			borderColor = withAlpha(borderColor);
		}
		return borderColor;
	}

	protected Color withAlpha(Color borderColor) {
		return new Color(borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue(), 150);
	}
	
	/**
	 * Draws two segments at each corner, each one fifth of the width or height long, using inset
	 * values of 1 or 2 pixels. For a 500x300 viewport, the top-left marks run from (1,1) to
	 * (101,1) and from (1,1) to (1,61). The colour and stroke passed in are restored at the end.
	 */
	protected void paintCornerMarks(Graphics g, Dimension viewportSize,
			final Color originalColor, Graphics2D go2, Stroke oldStroke) {
		final int width = viewportSize.width;
		final int height = viewportSize.height;
		final int distH = 2;
		final int distV = 2;
		final int margH = 1;
		final int margV = 1;
		
		// paint cornermarks
		g.drawLine(margH, margV, margH + width / 5, margV);
		g.drawLine(margH, margV, margH, margV + height / 5);

		g.drawLine(distH, height - distV, distH + width / 5, height - distV);
		g.drawLine(margH, height - margV, margH, height - height / 5 - margV);

		g.drawLine(width - distH, height - distV, width - distH, height - height / 5 - distV);
		g.drawLine(width - distH, height - distV, width - width / 5 - distH, height - distV);

		g.drawLine(width - margH, margV, width - width / 5 - margH, margV);
		g.drawLine(width - distH, distV, width - distH, distV + height / 5);

		g.setColor(originalColor);
		go2.setStroke(oldStroke);
	}

	/**
	 * @return the viewport
	 */
	public ImageViewportModel getViewport() {
		return this.viewport;
	}

}
