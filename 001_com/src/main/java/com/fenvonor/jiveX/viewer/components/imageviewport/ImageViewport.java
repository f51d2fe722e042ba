package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ImageViewportMouseHandler;
import com.fenvonor.jiveX.viewer.components.annotation.LayoutDragHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageDragHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayUpdater;
import com.fenvonor.jiveX.viewer.components.util.RulerAdjuster;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.features.imagefusion.panel.FusionMouseHandler;
import com.fenvonor.jiveX.viewer.imageutil.PopupClipper;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.information.ViewportInformationPainter;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Component that paints the DICOM image contained in an {@link ImageState}.
 *
 * @see ImageState
 */
public class ImageViewport extends JPanel implements ViewportChangeListener {

    static final Logger logger;

    /**
     * A special logger for events related to painting the image viewport.
     */
    private static final Logger performanceLogger;

    /**
     * Turns on/off the image buffering mechanism.
     */
    private final static boolean useBuffer;

    /**
     * Turns on/off the image buffer as a VolatileImage.
     */
    private final static boolean volatileBufferEnabled;

    private transient ResourceInterface resources;

    /**
     * The underlying model.
     */
    transient ImageViewportModel model;

    /**
     * The image viewer to which the model was added.
     */
    protected transient MainAccessor viewer;

    /**
     * This <CODE>true</CODE> when retired from service
     */
    private boolean destroyed = false;

    /**
     * Indicates whether the image viewport is allowed to paint or not.
     */
    private static boolean paintEnabled = true;

    /**
     * Color passed to the render context when the image is rendered. <CODE>null</CODE> indicates that no color will
     * be used.
     */
    private Color overrideColor;

    /**
     * Paints viewport information.
     */
    private transient ViewportInformationPainter renderer;

    /**
     * Indicates whether this component is interactive.
     */
    private boolean interactive;

    /**
     * This color is used for simple highlighting.
     */
    private Color highlightColor = Color.YELLOW;

    private JTextField dragField;
    private transient StringSelection dragSelection;


    /**
     * Used in debug mode, to print the elapsed time between two paints of this ImageViewport.
     */
    private long lastPaintTime;

    private transient OverlayComponent overlay;

    private transient NamedPropertyListener eventListener = new ViewportListener(this);

    private transient PropertyChangeListener propertyListener = new ViewportPropertyListener(this);

    transient OverlayUpdater annotationController;
    private transient LocaleSelectorListener localeListener = new LocaleSelectorAdapter() {
        @Override
        public void selectedLocaleChanged(LocaleSelectorEvent event) {
            // A locale change only repaints, so the information text is redrawn in the new
            // language.
            repaint();
        }
    };

    private transient ImageViewportMouseHandler mouseHandler;

    private transient List<MouseAdapter> mouseAdapters; 

    static {
        logger = LoggerFactory.getInstance("jx.vb.imageviewport");
        performanceLogger = LoggerFactory.getInstance("jx.vb.MemoryManagement.logPerformance");

        // The disabled property takes precedence over both the enabled property and the Apple
        // default. Without either property, other systems do not buffer.
        if (Boolean.getBoolean("jivex.imageviewportbuffer.disabled")) {
            useBuffer = false;
        } else if (OSVersion.isApple() || Boolean.getBoolean("jivex.imageviewportbuffer.enabled")) {
            useBuffer = true;
        } else {
            useBuffer = false;
        }

        volatileBufferEnabled = Boolean.getBoolean("jx.vb.volatileImageViewportBufferEnabled");
        paintEnabled = true;
    }

    // CONSTRUCTION

    public ImageViewport(MainAccessor viewer, ImageViewportModel model) {
        String label = model.getLabel();
        if (label != null) {
            // The label stays on the name stack for the whole constructor, so components created
            // here are named under it. It is popped only if it was pushed.
            NameStack.push(label);
            ComponentNames.nameComponent(this, label);
        }
        SwingTool.reregisterToolTip(this);
        LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);

        this.model = model;

        EventRegistry.register(RVEventGroup.VB_Focus, eventListener);
        EventRegistry.register(RVEventGroup.VB_ImageViewport, eventListener);
        model.addChangeListener(this);
        model.addPropertyListener(propertyListener);
        model.getViewingSection().getImageViewer().addPropertyListener(propertyListener);

        this.viewer = viewer;

        setLayout(new CezanneBorderLayout());
        renderer = new ViewportInformationPainter(this, model.getViewportRendering());

        // The buffer type is chosen once, at construction. It does not follow later changes to the
        // pending-update flag.
        ImageStatePainter.BufferType bufferType = chooseBufferMode(model);
        this.model.setRenderer(new DefaultRenderer(bufferType));

        this.model.setViewportPanel(new ImageBuffer(this, viewer));
        setBackground(Color.BLACK);
        setOverrideColor(null);

        this.mouseHandler = new ImageViewportMouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        // The viewer's viewport and viewport tool receive this component's mouse events directly.
        addMouseListener(viewer.getViewport());
        addMouseMotionListener(viewer.getViewport());

        addMouseListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        addMouseMotionListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        addMouseWheelListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());

        mouseAdapters = new ArrayList<>();
        mouseAdapters.add(new FusionMouseHandler(this, viewer.getImageWorkspace()));
        mouseAdapters.add(new LayoutDragHandler(this, viewer.getViewport()));
        // The same adapters are registered for press, motion and wheel events. destroy() removes
        // this same list.
        mouseAdapters.forEach(this::addMouseListener);
        mouseAdapters.forEach(this::addMouseMotionListener);
        mouseAdapters.forEach(this::addMouseWheelListener);

        resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

        // Register for key stroke
        addKeyListener(new ViewerKeyAdapter(this));
        initDragField();

        annotationController = new OverlayUpdater(this);

        if (label != null) {
            ComponentNames.nameComponent(dragField, "MedavisDnD");
            NameStack.popName();
        }

    }

    public static ImageStatePainter.BufferType chooseBufferMode(ImageViewportModel viewportModel) {

        // The order decides the mode. A pending section update or useBuffer forces BUFFER
        // regardless of the other properties. The volatile buffer wins over nobuffer, which wins
        // over the annotation buffer. With no property set, the result is still BUFFER.
        ImageStatePainter.BufferType bufferType = ImageStatePainter.BufferType.BUFFER;
        if (viewportModel.getViewingSection().isUpdatePending() || useBuffer) {
            bufferType = ImageStatePainter.BufferType.BUFFER;
        } else if (volatileBufferEnabled) {
            bufferType = ImageStatePainter.BufferType.VOLATILE_BUFFER;
        } else if (Boolean.getBoolean("imageviewport.nobuffer")) {
            bufferType = ImageStatePainter.BufferType.NO_BUFFER;
        } else if (Boolean.getBoolean("imageviewport.annotationBufferEnabled")) {
            bufferType = ImageStatePainter.BufferType.ANNOTATION_BUFFER;
        }
        return bufferType;
    }

    private void initDragField() {
        // This hidden, disabled text field exists only as the source for exporting the UID drag.
        dragField = new JTextField();
        dragField.setEnabled(false);
        dragField.setVisible(false);
        dragField.setDragEnabled(true);
        add(dragField);

        // The handler ignores the component passed in and returns whatever dragSelection was last
        // set. startDrag must assign it before exporting.
        dragField.setTransferHandler(new TransferHandler("text") {
            @Override
            public Transferable createTransferable(JComponent c) {
                return dragSelection;
            }
        });
    }

    public void startDrag(MouseEvent e) {
        if (hasImage()) {

            DicomObject dicomObject = getImage().dicomObject;

            String studyUID = dicomObject.getStudyModule().getStudyInstanceUID();
            String seriesUID = dicomObject.getSeriesModule().getSeriesInstanceUID();
            String imageUID = dicomObject.getImageModule().getSOPInstanceUID();

            // The drag payload is always three newline-separated lines: the study, series and SOP
            // instance UIDs.
            dragSelection = new StringSelection(studyUID + "\n" + seriesUID + "\n" + imageUID);
        } else {
            // Without an image, three zero lines keep the same three-line shape.
            dragSelection = new StringSelection("0\n0\n0");
        }

        dragField.getTransferHandler().exportAsDrag(dragField, e, TransferHandler.COPY);
    }

    public void startDragWithMode(MouseEvent e, boolean allImages) {
        if (hasImage()) {
            // The component's transfer handler is replaced on every call. Without an image,
            // nothing is exported.
            setTransferHandler(new ImageDragHandler(allImages));
            getTransferHandler().exportAsDrag(this, e, TransferHandler.COPY);
        }
    }

    /**
     * Interface implemented by the components that actually 'draws' the image, like the {@link ImageStatePainter}.
     *
     * @return Returns the renderTarget.
     */
    public ImageRenderer getRenderTarget() {
        return model.getRenderingInterface();
    }

    /**
     * Returns the active resources.
     */
    public ResourceInterface getResources() {
        return resources;
    }

    /**
     * Get the underlying model of this ImageViewport.
     */
    public ImageViewportModel getModel() {
        return model;
    }

    public ImageViewportMouseHandler getMouseHandler() {
        return this.mouseHandler;
    }

    private void cleanup() {

        // A locked model is left completely untouched, including its overlays.
        if (model.isLocked()) {
            return;
        }

        if (model.hasImageState()) {
            ImageState imageState = model.getImageState();
            if (imageState != null) {
                VisibleImageState pixelView = imageState.getPixelView();
                if (pixelView != null) {
                    pixelView.reset();
                }
            }
        }
        model.getViewportPanel().reset();
        ImageStatePainter imagePainter = model.getRenderingInterface();
        if (imagePainter != null) {
            imagePainter.dispose3();
        }

        renderer.reset();
        // Clearing the overlay also empties the shared overlay properties cache.
        if (getOverlay() != null) {
            remove(getOverlay());
            getOverlay().reset();
            setOverlay(null);
            OverlayStateCache.getInstance().reset();
        }

        model.clear3();
        if (null != overlayComponent) {
            remove(overlayComponent);
            overlayComponent = null;
        }

        if (null != secondaryOverlayComponent) {
            remove(secondaryOverlayComponent);
            secondaryOverlayComponent = null;
        }

        requestRepaint();
    }

    public DicomImage getImage() {
        return model.getDicomInformation();
    }

    /**
     * @return the viewing section of this viewport's model
     */
    public ViewingSectionModel getViewingSection() {
        return model.getViewingSection();
    }

    /**
     * A click that is no gesture gives this viewport the focus.
     */
    public void handleClick() {
        model.gainFocus();
    }

    /**
     * @return true if this viewport renders a volume
     */
    public boolean isVolumeRenderingEnabled() {
        return model.getVolumeRenderer() != null;
    }

    /**
     * @return the image the rendered volume is built from: the image this viewport shows
     */
    public DicomImage getVolumeRenderingOwner() {
        return model.getDicomInformation();
    }

    /**
     * True only when the model, its image state and its image information are all non-null.
     */
    public boolean hasImage() {
        if (model == null) {
            return false;
        }
        if (model.getImageState() == null) {
            return false;
        }
        if (model.getDicomInformation() == null) {
            return false;
        }
        return true;
    }

    public void repaintIfImage() {
        if (!hasImage()) {
            return;
        }
        requestRepaint();
    }

    @Override
    public void paint(Graphics g) {

        long start = 0;
        if (performanceLogger.debugIsEnabled()) {
            start = System.currentTimeMillis();
        }

        // A null Graphics is logged at info level with a stack trace to show the caller, then
        // ignored.
        if (g == null) {
            if (logger.infoIsEnabled()) {
                RuntimeException ex = new RuntimeException("paint: graphicsContext=null");
                ex.fillInStackTrace();
                logger.info(ex, ex);
            }
            return;
        }

        // return if component is invisible
        Dimension viewSize = getSize();
        // A zero width or height is treated as invisible.
        if (viewSize.width < 1 || viewSize.height < 1) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;

        // A missing clip is set to the whole viewport.
        if (g2.getClip() == null) {
            g2.setClip(0, 0, viewSize.width, viewSize.height);
        }

        if (model == null || !hasImage()) {
            // With a shutter available, only the border is drawn. Otherwise the background is
            // filled and the information painter still runs.
            if (getModel().isShutterAvailable()) {
                drawBorder(g, viewSize);
                return;
            }

            g2.setColor(getBackground());
            g2.fillRect(0, 0, viewSize.width, viewSize.height);

            renderer.paint(g2);

            return;
        }

        // make sure viewport has a proper name
        setName(model.getLabel());

        // events are suppressed: only clear the background
        if (model.isSuppressingEvents() && SwingUtilities.isEventDispatchThread()) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, viewSize.width, viewSize.height);
            return;
        }

        ImageState imageState = model.getImageState();

        ViewingSectionModel viewingSection = model.getViewingSection();
        ImageViewerModel imageViewer = viewingSection.getImageViewer();

        if (imageViewer != null) {
            // Painting is switched off for every viewport while the workspace and series views are
            // updated, because paintEnabled is static. Any repaint() or requestRepaint() triggered
            // by these model changes is dropped rather than queued. The finally block turns
            // painting back on even if an update throws.
            ImageViewport.setPaintEnabled(false);
            try {
                updateWorkspace(viewingSection);
                updateSeriesImages(imageState, viewingSection);
                model.resetSectorNavigation();
            } finally {
                ImageViewport.setPaintEnabled(true);
            }
        }

        // A viewport destroyed by now stops before rendering.
        if (destroyed) {
            return;
        }

        DicomImage dicomImage = model.getDicomInformation();
        try {
            // The property listener is detached while painting, so that changes made here (the
            // interpolation mode, setDicomImage) do not reach propertyListener. The finally block
            // below re-attaches it to the same image state and image, even when rendering fails.
            removeListeners(imageState, dicomImage);
            if (model.isSuppressingEvents()) {
                PopupClipper.clipOutPopups(g2, this);
            }
            boolean updatePending = viewingSection.isUpdatePending();
            if (updatePending) {
                // While the section has an update pending, the filter state is set to bilinear
                // interpolation. This change is not undone here.
                imageState.getFilterState().setProcessing(InterpolationMode.BILINEAR);
            }

            VisibleImageState pixelView = imageState.getPixelView();

            Color color = overrideColor;
            // Grayscale images always render with white, or black when the pixel view is inverted.
            // overrideColor is used only for other images.
            if (dicomImage.isGrayscale()) {
                color = Color.WHITE;
                if (pixelView.getConfig().isInverted()) {
                    color = Color.BLACK;
                }
            }

            if (isVisible()) {
                // ----- update overlay -----

                RenderContext renderContext = new RenderContext(imageState, imageViewer, viewSize,
                        updatePending, color, this);

                // Painting is disabled again while the overlay is updated and the children are
                // resized. The repaint() issued by revalidateChildren is therefore dropped, not
                // queued.
                ImageViewport.setPaintEnabled(false);
                    if (!getModel().isSuppressingEvents()) {
                        getModel().updateOverlay();
                    }


                revalidateChildren();

                ImageViewport.setPaintEnabled(true);
                ImageRenderer imageRenderer = model.getRendering();
                if (imageRenderer != null) {
                    // The rendered image is drawn at the origin without scaling.
                    g2.drawImage(imageRenderer.render(renderContext), 0, 0, null);
                    // paint additional overlays that depend on DICOM image properties:
                    drawOverlays(g2, renderContext, imageRenderer);
                }
                if (performanceLogger.debugIsEnabled()) {
                    long end = System.currentTimeMillis();
                    performanceLogger.debug("Rendering of " + dicomImage.getSopInstanceUid() + " took " + (end - start)
                            + " ms");
                    if (lastPaintTime != 0) {
                        double growth = end - lastPaintTime;
                        performanceLogger.debug("Time since last Image: " + growth + " ms");
                        // The rate is rounded to one decimal. For example, 40 ms between paints
                        // gives 1000 / 40 * 10 = 250, which rounds to 250 and is shown as 25.0.
                        double perSec = Math.round(1000 / growth * 10) / 10D;
                        performanceLogger.debug("Images per second:~ " + perSec);
                    }
                    lastPaintTime = end;
                }
            }

            if (destroyed) {
                return;
            }

            pixelView.getModel().setSeries(dicomImage);
        } catch (Exception ex) {
            logger.error("paint():failed to update viewport#" + model.getIndex(), ex);
            // In case painting was not successful,
            // release most valuable resource: the cached image
            imageState.getPixelView().reset();
        } finally {
            addListeners(imageState, dicomImage);
        }

        // The secondary overlay is drawn last, on top of the image, even after a failed render. It
        // is skipped by every early return above.
        if (null != secondaryOverlayComponent) {
            secondaryOverlayComponent.paint(g);
        }
    }

    public void drawBorder(Graphics g, Dimension viewSize) {
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints oldHints = g2.getRenderingHints();
        g2.setRenderingHints(TextRenderer.qualityHints);

        if (getModel().isFocused()) {
            // A focused viewport gets the selection color; an unfocused one gets it darkened
            // twice.
            g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND));
        } else {
            g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND).darker().darker());
        }
        g2.setStroke(new BasicStroke(ImageBuffer.getStrokeWidth(), BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_BEVEL));
        // The stroke is centered on the rectangle edge, so the rectangle is inset by half its
        // width. With a width of 4, the rectangle starts at 2 and is 4 smaller, so the line covers
        // the outer 4 pixels.
        g2.drawRect(0 + ImageBuffer.getStrokeWidth() / 2, 0 + ImageBuffer.getStrokeWidth() / 2,
                viewSize.width - ImageBuffer.getStrokeWidth(), viewSize.height - ImageBuffer.getStrokeWidth());

        // The caller's rendering hints are restored after drawing.
        g2.setRenderingHints(oldHints);
    }

    private void drawOverlays(Graphics2D g2, RenderContext renderContext, ImageRenderer renderer) {
            // Image overlays are drawn only while the overlay color action is selected. White is
            // used if no color is chosen.
            if( ResourceManager.getRegistry( ResourcePath.VB_ANNOTATION )
                        .getAction( "CMD_DICOMIMAGEOVERLAYSCOLOR" ).isSelected3() ) {
                // The cast requires the model's renderer to be an ImageStatePainter.
                ImageStatePainter imagePainter = ( ImageStatePainter ) renderer;
                DefaultComboBoxModel colorModel = viewer.getViewerFunctions().getAnnotationTab().getColorModel();
                Color color = Color.white;
                if( colorModel != null && colorModel.getSelectedItem() != null ) {
                    color = ( Color ) colorModel.getSelectedItem();
                }
                imagePainter.paintOverlay( g2, renderContext, color );
            }
    }

    /**
     * Resizes the overlay children whose size differs from this viewport.
     */
    private void revalidateChildren() {
        if (getOverlay() != null) {
            boolean alreadyInvalidated = false;
            for (Component component : getOverlay().getComponents()) {
                if (component instanceof JComponent) {
                    // Only JComponent children whose size differs from this viewport are resized.
                    // The overlay and viewport are revalidated only if at least one child changed.
                    if (component.getWidth() != getSize().width || component.getHeight() != getSize().height) {
                        alreadyInvalidated = true;
                        component.invalidate();
                        ((JComponent) component).revalidate();
                        component.setSize(getSize());
                    }
                }
            }
            if (alreadyInvalidated) {
                getOverlay().revalidate();
                revalidate();
                repaint();
            }
        }
    }

    /**
     * This applies only if this viewport's display area has a desired view. In that case it is
     * applied to every viewport of the section that has an image state, not just this one, after
     * refreshing each screen size.
     */
    private void updateSeriesImages(ImageState imageState, ViewingSectionModel viewingSection) {
        if (imageState == null) {
            return;
        }

        DisplayAreaState model = imageState.getDisplayArea();

        if (!model.hasDesiredView()) {
            return;
        }

        for (int i = 0; i < viewingSection.getViewportCount(); i++) {
            ImageViewportModel imageViewportModel = viewingSection.getViewportModel(i);
            if (!imageViewportModel.hasImageState()) {
                continue;
            }

            DisplayAreaState displayArea = imageViewportModel.getImageState().getDisplayArea();
            displayArea.updateScreenSize(imageViewportModel.getViewportSize(), false);
            displayArea.applyDesiredView();

        }
    }

    /**
     * This runs only when the section state changed or this viewport is hidden, and never for
     * print sections. It clears the state-changed flag, so it runs once per change.
     */
    private void updateWorkspace(ViewingSectionModel viewingSection) {
        boolean print = model.getViewingSection() instanceof PrintSectionModel;
        if (!viewingSection.isStateChanged() && !model.isHidden()) {
            return;
        }
        if (print) {
            return;
        } else {
            viewingSection.setStateChanged(false);
            model.setCineLoop(false);

            WorkspaceModel workspace = viewer.getViewerContext().getWorkspaceModel();
            FunctionHost2 functionHost = viewer.getViewerFunctions().getPanelModel();

            workspace.refreshOverlays();

            // The mammo alignment is refreshed before the check below, which reads it. Rulers are
            // adjusted only while synchronizing with mammo alignment off.
            if (LicenseManager.getInstance().isMammoOrTomo()) {
                MammoToolState mammoTools = functionHost.getMammoToolState();
                mammoTools.updateMammoAlign(mammoTools.getMammoAlign(), true);
            }
            if (workspace.isSynchronizing() && !functionHost.getMammoToolState().getMammoAlign()) {
                RulerAdjuster.adjustRulerForWorkspace(workspace);
            }
        }
    }

    /**
     * Reload ImageState.
     */
    void reloadImage() {
        if (!hasImage()) {
            return;
        }

        VisibleImageState pixelView = model.getImageState().getPixelView();

        // Both the graphics' cached states and the pixel view are invalidated, so the repaint
        // renders fresh data.
        model.getImageState().getInternalState().updateAllGraphics();
        pixelView.markDirty();

        requestRepaint();
    }

    /**
     * Requests a paint of this viewport.
     */
    final void requestRepaint() {
        if (model == null || !isShowing()) {
            return;
        }
        // On the event dispatch thread, paint() would only clear the background while events are
        // suppressed, so no paint is requested at all.
        if (model.isSuppressingEvents() && SwingUtilities.isEventDispatchThread()) {
            return;
        }

        if (!paintEnabled) {
            return;
        }

        // When events are suppressed off the event dispatch thread, repaint() would be dropped by
        // the override below. The viewport is therefore painted synchronously through
        // getGraphics(), and that Graphics is always disposed.
        if (model.isSuppressingEvents()) {
            Graphics graphics = getGraphics();
            try {
                if (graphics != null) {
                    paint(graphics);
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } else {
            repaint();
        }
    }

    /**
     * Any existing overlay is always removed first. A new one is added only if it is non-null and
     * the image is single-frame, so null or a multi-frame image just leaves no overlay.
     */
    public void setOverlay(OverlayComponent overlay) {
        if (this.overlay != null) {
            remove(this.overlay);
            this.overlay.reset();
            this.overlay = null;
        }

        if (getImage() == null) {
            return;
        }

        if (getImage().multiFrame) {
            return;
        }

        if (overlay == null) {
            return;
        }

        this.overlay = overlay;
        add(this.overlay);
    }

    /**
     * Get rid of this thing
     */
    public void destroy() {
        logger.debug("ImageViewport.destroy");
        // The flag is set first so that paint() returns before rendering once the viewport is
        // destroyed.
        destroyed = true;

        EventRegistry.unregister(RVEventGroup.VB_Focus, eventListener);
        EventRegistry.unregister(RVEventGroup.VB_ImageViewport, eventListener);
        model.removePropertyListener(propertyListener);
        model.getViewingSection().getImageViewer().removePropertyListener(propertyListener);
        model.removeChangeListener(this);

        // The pixel view is reset only if an image is present. The listener removal below accepts
        // null state and image.
        if (hasImage()) {
            model.getImageState().getPixelView().reset();
        }
        removeListeners(model.getImageState(), model.getDicomInformation());

        model.clear3();
        resources = null;
        model.setViewportPanel(null);

        ImageStatePainter imagePainter = model.getRenderingInterface();
        if (imagePainter != null) {
            imagePainter.dispose3();
        }

        LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);

        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);

        removeMouseListener(viewer.getViewport());
        removeMouseMotionListener(viewer.getViewport());

        removeMouseListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        removeMouseMotionListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        removeMouseWheelListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        
        mouseAdapters.forEach(this::removeMouseListener);
        mouseAdapters.forEach(this::removeMouseMotionListener);
        mouseAdapters.forEach(this::removeMouseWheelListener);
        
        // The viewer reference is cleared only after its listeners have been removed above.
        viewer = null;
        mouseHandler.dispose();
        mouseHandler = null;
        annotationController = null;
    }

    @Override
    public String toString() {
        return "ImageViewport#" + Integer.toHexString(hashCode()) + " image: " + model.getDicomInformation();
    }

    void reloadPixelData() {
        if (hasImage()) {
            ImageState state = model.getImageState();
            // Clearing the frame's display table and dropping its tables makes the next render
            // build them again. The renderer is then re-pointed at the reloaded image and marked
            // dirty.
            state.getDicomImage().setPixels((byte[]) null);
            state.getDicomImage().invalidate();
            state.getPixelView().getRenderer().setImage(state.getDicomImage());
            state.getPixelView().markDirty();
            requestRepaint();
        }
    }

    public void updateActionStates() {

        List<BaseAction> actions = model.getViewingSection().getViewerModel().getNavigator().getPrimaryActions();
        List<BaseAction> secondaryActions = model.getViewingSection().getViewerModel().getNavigator().getSecondaryActions();

        List<BaseAction> allActions = new ArrayList<BaseAction>();
        allActions.addAll(actions);
        allActions.addAll(secondaryActions);

        for (BaseAction action : allActions) {
            // With an image, every disabled action is enabled. Without one, every enabled action
            // is disabled. An action is only touched when its state differs.
            if (hasImage() && !action.isEnabled()) {
                action.setEnabled(true);
            } else if (!hasImage()) {
                if (action.isEnabled()) {
                    action.setEnabled(false);
                }
            }
        }

        repaint();
    }

    /**
     * The listener sits on four sources: the state's image, its display area, the state itself,
     * and the separate image. This method and addListeners must stay symmetrical.
     */
    private void removeListeners(ImageState imageState, DicomImage dicomImage) {
        if (imageState != null) {
            imageState.getDicomImage().removePropertyChangeListener(propertyListener);
            imageState.getDisplayArea().removePropertyChangeListener(propertyListener);
            imageState.removePropertyChangeListener(propertyListener);
        }
        if (dicomImage != null) {
            dicomImage.getImageStateModel().getDicomInformation().removePropertyChangeListener(propertyListener);
        }
    }

    @Override
    public void onChangeEnd(ViewportChange event) {
        removeListeners(event.getFromView(), event.getToImage());
        cleanup();
    }

    private void addListeners(ImageState imageState, DicomImage dicomImage) {
        if (imageState != null) {
            imageState.getDicomImage().addPropertyChangeListener(propertyListener);
            imageState.getDisplayArea().addPropertyChangeListener(propertyListener);
            imageState.addPropertyChangeListener(propertyListener);
        }
        if (dicomImage != null) {
            dicomImage.getImageStateModel().getDicomInformation().addPropertyChangeListener(propertyListener);
        }
    }

    @Override
    public void onChangeStart(ViewportChange event) {
        // Only index 0 moves the listeners to the model's new state and image and repaints.
        if (event.getIndex() == 0) {
            removeListeners(event.getFromView(), event.getToImage());
            addListeners(model.getImageState(), model.getDicomInformation());
            requestRepaint();
        }

        if (!model.isSuppressingEvents()) {
            updateActionStates();
        }
    }

    @Override
    public void onImageChanged(ViewportChange event) {

        // While events are suppressed, the cache is not cleared. Only a repaint is requested,
        // which off the event dispatch thread paints directly.
        if (model.isSuppressingEvents()) {
            requestRepaint();
            return;
        }
        reloadImage();
    }

    public MainAccessor getViewer() {
        return viewer;
    }

    @Override
    public void onImageLoaded(ViewportChange event) {
        // Index 4 detaches and index 5 attaches. Any other index only repaints.
        if (event.getIndex() == 4) {
            removeListeners(event.getFromView(), event.getToImage());
        } else if (event.getIndex() == 5) {
            addListeners(event.getToView(), event.getFromImage());
        }
        requestRepaint();
    }

    /**
     * Sets the current override color, which is passed to the render context when the image is rendered.
     * <CODE>null</CODE> indicates that no color will be used.
     */
    public void setOverrideColor(Color color) {
        overrideColor = color;
        repaintIfImage();
    }

    @Override
    public void repaint() {

        // Repaints are dropped while the model suppresses events or while painting is disabled.
        if (model != null && model.isSuppressingEvents()) {
            return;
        }
        if (paintEnabled) {
            super.repaint();
        }

    }

    @Override
    public void repaint(long time) {
        if (model != null && model.isSuppressingEvents()) {
            return;
        }
        if (paintEnabled) {
            super.repaint(time);
        }
    }

    /**
     * @return <CODE>true</CODE>, if this ImageViewport is allowed to paint.
     */
    public static boolean isPaintEnabled() {
        return paintEnabled;
    }

    /**
     * Allows/Disallows the painting of this ImageViewport.
     */
    public static void setPaintEnabled(boolean isPaintEnabled) {
        // This is static and affects every image viewport at once.
        paintEnabled = isPaintEnabled;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The new size reaches the section, the model and the renderers before the component
        // itself is resized.
        Dimension size = new Dimension(width, height);
        model.getViewingSection().setViewportSize(size);
        model.setViewportSize(size);
        this.resizeVolumeRenderer(new Dimension(width, height));
        this.resizeViewport(new Dimension(width, height));

        super.setBounds(x, y, width, height);
    }

    private void resizeVolumeRenderer(Dimension size) {
        VolumeRenderer volumeRenderer = model.getVolumeRenderer();
        if (volumeRenderer == null) {
            return;
        }

        VolumeRenderState state = volumeRenderer.getModel();
        state.resizePolygon(size.width, size.height);

        // The fit zoom is recomputed only when the size actually changes. The display area is then
        // zoomed to the volume's pixel spacing.
        boolean noZoomChange = state.getViewportSize().width == size.width
                && state.getViewportSize().height == size.height;

        if (!noZoomChange) {
            state.notifyZoomChanged(VolumeRenderingSupport.computeFitZoom(size, state));
        }

        state.setViewportSize(size);
        model.getImageState().getDisplayArea().zoomTo(state.getPixelSpacing());
    }


    // CURVED MPR
    protected void resizeViewport(Dimension size) {

        CurvedMprView zoomModel = getZoomModel();
        if (null != zoomModel) {
            final ViewModel displayCtx = zoomModel.getContext();
            // As with the volume renderer, the zoom is recomputed only on a real size change and
            // then applied to the display area.
            boolean noZoomChange = displayCtx.getSize().equals(size);
            if (!noZoomChange) {
                displayCtx.changeZoom(computeZoom(size, displayCtx));
            }
            displayCtx.setSize(size);
            applyZoom(displayCtx);
        }
    }

    protected double computeZoom(Dimension size, ViewModel displayCtx) {
        return CurvedMprUtils.computeCurvedScale(size, displayCtx);
    }

    protected CurvedMprView getZoomModel() {
        return model.getMprRenderer();
    }

    protected void applyZoom(ViewModel displayCtx) {
        model.getImageState().getDisplayArea().zoomTo(displayCtx.getZoom());
    }

    /** @return Returns the viewport panel of the model. */
    public ImageBuffer getRenderSettings() {
        return model.getViewportPanel();
    }

    /** @return Returns the renderer. */
    public ViewportInformationPainter getRenderer() {
        return renderer;
    }

    /**
     * Indicates whether this component is interactive.
     */
    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Sets a color to be used for a simple highlighting.
     */
    public void setHighlightColor(Color color) {
        highlightColor = color;
    }

    /**
     * Returns the color used for highlighting.
     *
     * @see #setHighlightColor(java.awt.Color)
     */
    public Color getHighlightColor() {
        return highlightColor;
    }

    public OverlayComponent getOverlay() {
        return overlay;
    }

    public void removeOverlay() {
        if (getOverlay() != null) {
            remove(getOverlay());
            setOverlay(null);
        }
    }

    public int getDefaultZOrder() {
        
        // This always returns 0.
        return 0;

    }

    protected void resetViewState() {
        MainAccessor viewer = this.getViewer();
        viewer.getImageWorkspace().getButtonToolBarPosition().getToolBar().reset();
    }

    private JComponent overlayComponent;
    private JComponent secondaryOverlayComponent;

}
