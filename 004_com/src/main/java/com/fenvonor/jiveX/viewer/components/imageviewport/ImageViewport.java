/*
 * Shows one viewport's image in a Swing panel and keeps that panel in step with its
 * ImageViewportModel. The constructor registers a single property listener on the model and the
 * image viewer, installs the default renderer and the overlays, and wires up mouse, key and drag
 * handling. A paint first restores overlay and series state, then renders through the model's
 * active renderer. During rendering it detaches the per-image listeners and reattaches them
 * afterwards. The model's image events move those listeners between images, and a static repaint
 * flag shared by every instance suppresses repaints while state is being restored. destroy()
 * undoes the constructor's registrations, so it must be the final call on an instance.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ImageViewportMouseHandler;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageTransferHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayUpdater;
import com.fenvonor.jiveX.viewer.components.util.ViewportUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.mpr.curved.presentation.CurvedMprView2;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.clientutil.PopupClipUtil;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.SurfaceRenderer;
import com.fenvonor.rendering.BufferType;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.info.ViewportInfoPainter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleEvent;
import com.fenvonor.tools.util.resource.locale.LocaleListener;
import com.fenvonor.tools.util.resource.locale.LocaleListener2;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Acts as the model's ImageViewportListener, which the constructor registers. Image changes,
 * loads, refreshes and generic image events arrive through the on* callbacks, which move the
 * property listener between images and request a paint.
 */
public class ImageViewport extends JPanel implements ImageViewportListener {

    static final Logger logger = LoggerFactory.getInstance("jx.vb.imageviewport");
    /**
     * Only consulted when its debug level is on, so the timing code in paint costs nothing
     * otherwise.
     */
    private static final Logger performanceLogger = LoggerFactory.getInstance("jx.vb.MemoryManagement.logPerformance");

    private static final boolean bufferEnabled;
    private static final boolean volatileBufferEnabled;

    static {
        // Boolean.getBoolean is true only for a system property whose value is "true" (any case).
        // The disable property always wins; otherwise buffering is on for Apple systems or when
        // the enable property is set. For example, on a non-Apple system with neither property
        // set, the value is false.
        bufferEnabled = !Boolean.getBoolean("jivex.imageviewportbuffer.disabled") && (OSVersion.isApple() || Boolean.getBoolean("jivex.imageviewportbuffer.enabled"));
        // Read once at class load, so changing the property later has no effect on
        // selectBufferType.
        volatileBufferEnabled = Boolean.getBoolean("jx.vb.volatileImageViewportBufferEnabled");
    }

    private transient ResourceInterface resources;

    transient ImageViewportModel viewportModel;

    protected transient MainAccessor viewer;

    private transient ImageViewportMouseHandler mouseHandler;

    /**
     * Set first thing in destroy(); paint checks it after restoring state and again after
     * rendering, so it stops early once the viewport has been destroyed.
     */
    private boolean destroyed = false;

    /**
     * Static, so it is a single switch for every ImageViewport: turning it off here also silences
     * repaint() and requestPaint() in all other viewports until it is turned back on.
     */
    private static boolean repaintEnabled = true;
    private Color annotationColor = Color.YELLOW;

    /**
     * Null after construction; paint uses it unless the image asks for an automatic colour, in
     * which case black or white is chosen from the LUT.
     */
    private Color renderColor;

    /**
     * Must be a RenderingView at runtime, because setPrimaryComponent casts it; it is resized to
     * the viewport on each paint.
     */
    private JComponent primaryComponent;

    private JComponent pdfComponent;

    private transient ViewportInfoPainter renderer;

    private boolean overlayActive;

    /**
     * Hidden, disabled text field that acts only as the drag source for startDrag; its transfer
     * handler hands out dragSelection.
     */
    private JTextField dragField;

    /**
     * Written by startDrag just before the drag export and read back by
     * ViewportTransferHandler.createTransferable, so it must be set before exportAsDrag runs.
     */
    transient StringSelection dragSelection;

    /**
     * timestamp of the last image which is drawn completely
     */
    private long lastImageTime;

    /**
     * Replaced only through setOverlay, which removes and disposes the previous panel before
     * attaching a new one.
     */
    private transient AbstractOverlayPanel overlay;

    /**
     * Created last in the constructor and cleared in destroy().
     */
    transient OverlayUpdater overlayHandler;

    /**
     * Registered in the VB_Focus event group by the constructor and unregistered in destroy(); see
     * ViewportFocusListener.
     */
    private transient NamedPropertyListener focusListener = new ViewportFocusListener();

    /**
     * One shared instance is added to the model, the image viewer and each image's sources, so the
     * same reference can later be passed to the matching remove calls.
     */
    private transient PropertyChangeListener propertyListener = new ImageViewportPropertyHandler(this);

    /**
     * Repaints on every locale change; the constructor adds it to the global LocaleSelector and
     * destroy() removes it.
     */
    private transient LocaleListener2 localeListener = new LocaleListener() {
        @Override
        public void localeChanged(LocaleEvent event) {
            ImageViewport.this.repaint();
        }
    };

    /**
     * Create an image viewport.
     * 
     * @param viewer
     *            The viewer context.
     */
    public ImageViewport(MainAccessor viewer, ImageViewportModel viewportModel) {
        super();

        SwingComponentUtils.registerToolTip(this);
        // The locale selector is a global singleton, so this registration outlives the panel
        // unless destroy() removes it.
        LocaleSelector.getLocaleSelector().addLocaleSelectorListener(this.localeListener);

        this.viewportModel = viewportModel;
        // viewportModel is assigned before any listener is registered, but viewer is assigned only
        // afterwards.
        EventRegistry.register(RVEventGroup.VB_Focus, this.focusListener);
        viewportModel.addImageViewportListener(this);
        viewportModel.addPropertyChangeListener(propertyListener);
        viewportModel.getViewingSection().getImageViewer().addPropertyChangeListener(propertyListener);

        this.viewer = viewer;

        setLayout(new CezanneBorderLayout());

        // The info painter is created before setRenderColor, because refreshImage may reach paint,
        // which uses it when there is no image.
        renderer = new ViewportInfoPainter(this, viewportModel.getViewportInfo());
        BufferType bufferType = selectBufferType(viewportModel);

        // The buffer type is fixed at construction from the model's current cine mode and the
        // system properties; a later change of cine mode does not replace this renderer.
        viewportModel.setDefaultRenderer(new DefaultRenderer(bufferType));
        viewportModel.setOverlays(new ImageViewportOverlays(this, viewer));
        setBackground(Color.BLACK);
        // Clears the colour and calls refreshImage; while the panel is not yet showing,
        // requestPaint returns without painting.
        setRenderColor((Color) null);

        mouseHandler = new ImageViewportMouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        // The interaction controller receives the same mouse and motion events as the viewport's
        // own mouse handler.
        addMouseListener(viewer.getInteractionController());
        addMouseMotionListener(viewer.getInteractionController());

        resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
        addKeyListener(new ImageViewportKeyListener(this));
        // The hidden drag field is added as a child component here, before the overlay updater is
        // created.
        initDragField();
        overlayHandler = new OverlayUpdater(this);
    }

    /**
     * Picks the rendering buffer in priority order. Cine mode or bufferEnabled gives BUFFER.
     * Otherwise the volatile property gives VOLATILE_BUFFER, then "imageviewport.nobuffer" gives
     * NO_BUFFER, then the annotation property gives ANNOTATION_BUFFER, and anything else falls
     * back to BUFFER. For example, with both the volatile and nobuffer properties set, and no cine
     * mode on a system without bufferEnabled, the result is VOLATILE_BUFFER.
     */
    public static BufferType selectBufferType(ImageViewportModel viewportModel) {

        BufferType bufferType = BufferType.BUFFER;
        if (viewportModel.getViewingSection().isCineMode() || bufferEnabled) {
            bufferType = BufferType.BUFFER;
        } else { 
            if (volatileBufferEnabled) {
              return BufferType.VOLATILE_BUFFER;
            } else if (Boolean.getBoolean("imageviewport.nobuffer")) {
              return BufferType.NO_BUFFER;
            } else if (Boolean.getBoolean("imageviewport.annotationBufferEnabled")) {
              bufferType = BufferType.ANNOTATION_BUFFER;
            }
        } 
        return bufferType;
    }

    /**
     * The field stays invisible and disabled but has drag enabled, so it can serve as a drag
     * source without taking any input.
     */
    private void initDragField() {
        dragField = new JTextField();
        dragField.setName("dnd_container");
        dragField.setEnabled(false);
        dragField.setVisible(false);
        dragField.setDragEnabled(true);

        add(dragField);
        // The handler is built with the "text" property, but its createTransferable is overridden
        // to return dragSelection instead.
        dragField.setTransferHandler(new ViewportTransferHandler(this, "text"));
    }

    /**
     * Fills dragSelection with three newline-separated UIDs taken from the current image's DICOM
     * object, then starts a copy drag from the hidden field. With no image, the text is the
     * placeholder "0\n0\n0".
     */
    public void startDrag(MouseEvent evt) {
        // fake drag: set clipboard with serieseInsanceUID
        if (hasImage()) {
            DicomObject dicomObject = getImage().dicomObject;
            String studyInstanceUID = dicomObject.getStudyModule().getStudyInstanceUID();
            String seriesInstanceUID = dicomObject.getSeriesModule().getSeriesInstanceUID();
            String sopInstanceUID = dicomObject.getImageModule().getSOPInstanceUID();
            // Seperated by new lines. In that order!
            dragSelection = new StringSelection(studyInstanceUID + '\n' + seriesInstanceUID + '\n' + sopInstanceUID);
        } else {
            // shouldn't be happen
            dragSelection = new StringSelection("0\n0\n0");
        }

        // The drag always uses COPY, and dragField is the source; ViewportTransferHandler supplies
        // the transferable.
        dragField.getTransferHandler().exportAsDrag(dragField, evt, TransferHandler.COPY);
    }

    /**
     * Installs a new ImageTransferHandler on the panel itself on every call, replacing any earlier
     * one, and starts a copy drag; without an image it does nothing.
     */
    public void startDragHandler(MouseEvent evt, boolean isLeftMouseButton) {
        if (hasImage()) {
            setTransferHandler(new ImageTransferHandler(isLeftMouseButton));
            getTransferHandler().exportAsDrag(this, evt, TransferHandler.COPY);
        }
    }

    public ImageRenderer getRenderTarget() {
        return viewportModel.getSurfaceRenderer();
    }

    public ResourceInterface getResources() {
        return resources;
    }

    public ImageViewportModel getViewportModel() {
        return viewportModel;
    }

    public ImageViewportMouseHandler getMouseHandler() {
        return mouseHandler;
    }

    /**
     * Runs on an image change and does nothing while the model is locked. Otherwise it releases
     * the old visible state and clears the overlays. It then disposes the surface renderer, resets
     * the info painter and drops the overlay panel. Finally it releases the image, removes the
     * primary and PDF components and requests a paint, which then takes the no-image branch.
     */
    private void disposeViewport() {

        if (viewportModel.isLocked() ) {
            return;
        }
        if (viewportModel.isImageLoaded()) {
            ImageState imageState = viewportModel.getImageState();
            if (imageState != null) {
                VisibleImageState helper = imageState.getVisibleState();
                if (helper != null) {
                    helper.release();
                }
            }
        }
        viewportModel.getOverlays().clear();

        SurfaceRenderer surfaceRenderer = viewportModel.getSurfaceRenderer();
        if (surfaceRenderer != null) {
            surfaceRenderer.dispose();
        }

        renderer.reset();

        if (getOverlay() != null) {
            remove(getOverlay());
            getOverlay().dispose();
            setOverlay(null);
            // The cache is obtained as a singleton, so clearing it drops cached overlay state for
            // every user of that instance, not only this viewport.
            OverlayStateCache.getInstance().clear();
        }

        viewportModel.releaseImage();

        if (primaryComponent != null) {
            remove(primaryComponent);
            primaryComponent = null;
        }

        if (pdfComponent != null) {
            remove(pdfComponent);
            pdfComponent = null;
        }
        requestPaint();
    }

    public DicomImage getImage() {
        return viewportModel.getImage();
    }

    /**
     * Null-safe check: it needs a model, an image state and an image; paint, drag and the action
     * updates all rely on it.
     */
    public boolean hasImage() {
        return viewportModel != null && viewportModel.getImageState() != null && viewportModel.getImage() != null;
    }

    public void refreshImage() {
        if (!hasImage()) {
            return;
        }

        requestPaint();
    }

    /**
     * Paints either the background plus the info text, or the full image. Before rendering it
     * restores overlay and series state with repaints suppressed. During rendering the property
     * listener is detached from the image so that changes made while rendering do not feed back. A
     * PDF component is painted over the result.
     */
    @Override
    public void paint(Graphics graphicsContext) {

        long start = 0;
        // start is only taken when timing is logged; otherwise it stays 0 and is never read.
        if (performanceLogger.debugIsEnabled()) {
            start = System.currentTimeMillis();
        }
        if (graphicsContext == null) {
            if (logger.infoIsEnabled()) {
                // A stack trace is built only to record which caller passed a null Graphics; it is
                // logged at info level and the paint is skipped.
                RuntimeException e = new RuntimeException("paint: graphicsContext=null");
                e.fillInStackTrace();
                logger.info(e, e);
            }
            return;
        }

        Dimension size = getSize();

        // A zero-width or zero-height panel, for example before the first layout, is not painted
        // at all.
        if (size.width < 1 || size.height < 1) {
            return;
        }

        final Graphics2D g = (Graphics2D) graphicsContext;
        // Without a clip, the renderer and PopupClipUtil would have no bounds, so the clip
        // defaults to the whole panel.
        if (g.getClip() == null) {
            g.setClip(0, 0, size.width, size.height);
        }

        if (viewportModel == null || !hasImage()) {
            // no image: paint the background and the viewport info only
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);

            renderer.paintInfo(g);
            return;
        }

        setName(viewportModel.getViewportName());

        // Matches requestPaint: non-interactive viewports are painted synchronously from
        // elsewhere, so a paint on the event dispatch thread only clears them.
        if (viewportModel.isNonInteractive() && SwingUtilities.isEventDispatchThread()) {
            // paint nothing for video config viewport, because ui events are dispatched while application is not
            // initalized.
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
            return;
        }

        ImageState imageState = viewportModel.getImageState();
        ViewingSectionModel viewingSection = viewportModel.getViewingSection();

        // Restore series state
        ImageViewer imageViewer = viewingSection.getImageViewer();
        if (imageViewer != null) {
            // Restoring state fires property changes that would otherwise queue repaints of this
            // and other viewports; the finally block turns repaints back on even if a restore step
            // throws.
            setRepaintEnabled(false);
            try {
                applyOverlayState(viewingSection);
                applySeriesState(imageState, viewingSection);
                viewportModel.restoreState();
            } finally {
                setRepaintEnabled(true);
            }
        }
        // Restoring state can run listener code, so the viewport may have been destroyed by now;
        // in that case nothing further is touched.
        if (destroyed) {
            return;
        }

        DicomImage dicomImage = viewportModel.getImage();
        try {
            // Detached while rendering and reattached in the finally block, even when rendering
            // throws.
            unregisterListeners(imageState, dicomImage);

            if (viewportModel.isNonInteractive()) {
                PopupClipUtil.applyClip(g, this);
            }

            boolean caH = viewingSection.isCineMode();
            if (caH) {
                // In cine mode, rendering always starts from frame index 0, whatever frame was
                // selected before.
                imageState.getFrameState().setFrameIndex(0);
            }

            VisibleImageState helper = imageState.getVisibleState();

            Color renderColorLocal = renderColor;
            if (dicomImage.autoRenderColor) {
                // For automatic colour, an inverted LUT gives black and any other LUT gives white;
                // otherwise the field value, possibly null, is passed on.
                renderColorLocal = helper.getLut().isInverted() ? Color.BLACK : Color.WHITE;
            }

            if (isVisible()) {
                // Rendering and timing only happen while the panel is visible; an invisible
                // viewport still reaches markRendered below.
                RenderRequest req = new RenderRequest(imageState, imageViewer, size, caH, renderColorLocal, this);

                setRepaintEnabled(false);
                try {
                    if (!getViewportModel().isNonInteractive()) {
                        // Non-interactive viewports skip prepareRendering; both kinds still have
                        // their overlay children resized here while repaints are off.
                        getViewportModel().prepareRendering();
                    }

                    layoutOverlayChildren();
                } finally {
                    setRepaintEnabled(true);
                }

                // If the model has no active renderer, nothing is drawn over the current contents.
                ImageRenderer r = viewportModel.getActiveRenderer();
                if (r != null) {
                    g.drawImage(r.render(req), 0, 0, null);
                }

                if (performanceLogger.debugIsEnabled()) {
                    long end = System.currentTimeMillis();
                    performanceLogger.debug("Rendering of " + dicomImage.getDescription() + " took " + (end - start) + " ms");
                    if (lastImageTime != 0) {
                        double sinceLast = end - lastImageTime;
                        performanceLogger.debug("Time since last Image: " + sinceLast + " ms");
                        // Converts the gap between two completed images into a rate rounded to one
                        // decimal. For example, a 40 ms gap gives 1000/40 = 25, times 10 = 250,
                        // rounded to 250, divided by 10 = 25.0. A 30 ms gap gives 333.33, rounded
                        // to 333, so 33.3.
                        sinceLast = Math.round(1000 / sinceLast * 10) / 10.0;
                        performanceLogger.debug("Images per second:~ " + sinceLast);
                    }
                    lastImageTime = end;
                }
            }
            if (destroyed) {
                return;
            }
            // Recorded in the render history only when the viewport was not destroyed during
            // rendering.
            helper.getRenderHistory().markRendered(dicomImage);
        } catch (Exception e) {
            // critical exception, avoid problems but only in this viewport
            logger.error("paint():failed to update viewport#" + viewportModel.getIndex(), e);
            // Any failure is logged with the viewport index, and this image's visible state is
            // released, so the error stays confined to this viewport.
            imageState.getVisibleState().release();
        } finally {
            registerListeners(imageState, dicomImage);
        }

        if (pdfComponent != null) {
            // The PDF component is painted after the image, with the caller's Graphics, so it
            // covers the rendered image.
            pdfComponent.paint(graphicsContext);
        }
    }

    /**
     * Makes every overlay child the same size as the viewport; for example, a 500x512 child in a
     * 512x512 viewport is resized. The primary component is resized on every call. The overlay and
     * the panel are revalidated and repainted only when at least one child was resized.
     */
    private void layoutOverlayChildren() {
        if (getOverlay() == null) {
            return;
        }

        boolean layoutInvalidated = false;

        for (Component oc : getOverlay().getComponents()) {
            if (oc instanceof JComponent
                    && (oc.getWidth() != getSize().width || oc.getHeight() != getSize().height)) {
                layoutInvalidated = true;
                oc.invalidate();
                ((JComponent)oc).revalidate();
                oc.setSize(getSize());
            }
        }

        if (getPrimaryComponent() != null) {
            getPrimaryComponent().setSize(getSize());
        }

        if (layoutInvalidated) {
            getOverlay().revalidate();
            revalidate();
            repaint();
        }
    }

    /**
     * Runs only when this viewport's drag context is synchronized. It then pushes the section's
     * shared display state into the drag context of every viewport in the section that has an
     * image loaded, including this one, and updates each one.
     */
    private void applySeriesState(ImageState imageState, ViewingSectionModel viewingSection) {
        if (imageState != null && imageState.getDragContext().isSynchronized()) {
            for (int i = 0; i < viewingSection.getViewportCount(); i++) {
                ImageViewportModel model = viewingSection.getViewportModel(i);
                if (model.isImageLoaded()) {
                    DisplayAreaState dragContext = model.getImageState().getDragContext();
                    dragContext.apply(viewingSection.getSharedState(), false);
                    dragContext.update();
                }
            }
        }
    }

    /**
     * Applies a pending layout update at most once: the flag is cleared before the work, and print
     * sections are skipped. The function layout is applied unless the single-view editor handler
     * is active. For mammo or tomo licences, the annotation state is re-set to its current value
     * with the second flag true. Edit mode is then updated only when it is enabled and annotations
     * are not disabled.
     */
    private void applyOverlayState(ViewingSectionModel viewingSection) {
        boolean isPrint = viewportModel.getViewingSection() instanceof PrintModel;
        if (!viewingSection.isLayoutUpdatePending() || isPrint) {
            return;
        }

        viewingSection.setLayoutUpdatePending(false);
        WorkspaceModel workspace = viewer.getWorkspaceManager().getWorkspace();
        FunctionHost2 functionController = viewer.getFunctionManager().getFunctionController();
        if (!(viewer.getInteractionController().getActiveHandler() instanceof SingleViewEditorHandler)) {
            // apply the function layout of the workspace
            workspace.applyFunctionLayout();
        }
        // return to last used annotation tab
        if (LicenseManager.getInstance().isMammoOrTomo()) {
            final AnnotationState annotationState = functionController.getAnnotationState();
            annotationState.setAnnotationsDisabled(annotationState.isAnnotationsDisabled(), true);
        }

        // Adjust edit mode, if needed
        // return if annotations should be disabled
        if (!workspace.isEditModeEnabled() || functionController.getAnnotationState().isAnnotationsDisabled()) {
            return;
        }
        ViewportUtil.updateEditMode(workspace);
    }

    /**
     * Used for refreshes of interactive viewports: it clears the graphic layer and invalidates the
     * visible state, so the next paint rebuilds them.
     */
    void reloadImage() {
        if (!hasImage()) {
            return;
        }

        VisibleImageState state = viewportModel.getImageState().getVisibleState();
        viewportModel.getImageState().getGraphicLayer().reset();
        state.invalidate();

        requestPaint();
    }

    /**
     * Checks its guards in order: no model or not showing, then non-interactive on the event
     * dispatch thread, then the global repaint flag. Non-interactive viewports are painted
     * synchronously through getGraphics, and the Graphics is always disposed afterwards.
     * Interactive ones go through the normal repaint queue.
     */
    final void requestPaint() {
        if (viewportModel == null || !isShowing()) {
            // image is not initialized
            return;
        }

        if (viewportModel.isNonInteractive() && SwingUtilities.isEventDispatchThread()) {
            // non-interactive viewports are not painted from the event dispatch thread
            return;
        }

        if (!repaintEnabled) {
            return;
        }

        if (viewportModel.isNonInteractive()) {
            // expensive operation, but necessary
            Graphics g = getGraphics();
            try {
                if (g != null) {
                    paint(g);
                }
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } else {
            // Non-interactive viewports never get here, because the overridden repaint() ignores
            // them.
            repaint();
        }
    }

    /**
     * Always removes and disposes the current overlay. A new one is attached only when an image is
     * present, its overlays are not disabled and the argument is non-null; otherwise the field
     * stays null and the argument is neither added nor disposed.
     */
    public void setOverlay(AbstractOverlayPanel overlay) {
        if (this.overlay != null) {
            this.remove(this.overlay);
            this.overlay.dispose();
            this.overlay = null;
        }
        if (getImage() == null || getImage().isOverlayDisabled() || overlay == null) {
            return;
        }

        this.overlay = overlay;
        this.add(this.overlay);
    }

    /**
     * Destroys the viewport.
     */
    public void destroy() {
        logger.debug("ImageViewport.destroy");

        // Set before anything is released, so a paint that is running sees it at its next check
        // and stops.
        destroyed = true;
        EventRegistry.unregister(RVEventGroup.VB_Focus, this.focusListener);
        viewportModel.removePropertyChangeListener(propertyListener);
        viewportModel.getViewingSection().getImageViewer().removePropertyChangeListener(propertyListener);
        viewportModel.removeImageViewportListener(this);

        if (hasImage()) {
            viewportModel.getImageState().getVisibleState().release();
        }

        // Runs after the visible state is released; the null checks inside make this harmless when
        // no image is loaded.
        unregisterListeners(viewportModel.getImageState(), viewportModel.getImage());

        viewportModel.releaseImage();

        this.resources = null;
        viewportModel.setOverlays((ImageViewportOverlays) null);

        SurfaceRenderer surfaceRenderer = viewportModel.getSurfaceRenderer();
        if (surfaceRenderer != null) {
            surfaceRenderer.dispose();
        }

        LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(this.localeListener);

        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
        removeMouseListener(viewer.getInteractionController());
        removeMouseMotionListener(viewer.getInteractionController());
        // From here on, viewer and mouseHandler are null, so the instance cannot be used again.
        viewer = null;
        mouseHandler.dispose();
        mouseHandler = null;
        overlayHandler = null;
    }

    @Override
    public String toString() {
        // Identifies the panel by its identity hash in hex, together with the model's current
        // image.
        return "ImageViewport#" + Integer.toHexString(hashCode()) + " image: " + viewportModel.getImage();
    }

    /**
     * Drops the pixel data and invalidates the image source, then rebinds the decoder to that
     * source. It invalidates the visible state last, so the next paint decodes afresh. Without an
     * image it does nothing.
     */
    void resetImageSource() {
        if (hasImage()) {
            ImageState imageState = viewportModel.getImageState();
            imageState.getImageSource().setPixelData((byte[]) null);
            imageState.getImageSource().invalidate();
            imageState.getVisibleState().getDecoder().setSource(imageState.getImageSource());
            imageState.getVisibleState().invalidate();

            requestPaint();
        }
    }

    /**
     * Combines the section's group actions and image actions into one list. It enables all of them
     * when an image is present and disables all of them otherwise. setEnabled is only called when
     * the value actually changes.
     */
    public void updateActionStates() {
        final List<ActionBase> groupActions = viewportModel.getViewingSection().getViewerContext().getFunctions().getGroupActions();
        final List<ActionBase> diffActions = viewportModel.getViewingSection().getViewerContext().getFunctions().getImageActions();
        final List<ActionBase> actionsToUpdate = new ArrayList<ActionBase>();
        actionsToUpdate.addAll(groupActions);
        actionsToUpdate.addAll(diffActions);

        for (ActionBase action : actionsToUpdate) {
            if (hasImage()) {
                if (!action.isEnabled()) {
                    action.setEnabled(true);
                }
            } else {
                if (action.isEnabled()) {
                    action.setEnabled(false);
                }
            }
        }
        repaint();
    }

    /**
     * Mirror of registerListeners: the same three image-state sources plus the image, each
     * null-checked at the top level.
     */
    private void unregisterListeners(ImageState imageState, DicomImage dicomImage) {
        if (imageState != null) {
            imageState.getImageSource().removePropertyChangeListener(propertyListener);
            imageState.getDragContext().removePropertyChangeListener(propertyListener);
            imageState.removePropertyChangeListener(propertyListener);
        }
        if (dicomImage != null) {
            dicomImage.removePropertyChangeListener(propertyListener);
        }
    }

    /**
     * Detaches from the previous image before disposeViewport releases it.
     */
    @Override
    public void onImageChanged(ImageEvent event) {
        unregisterListeners(event.getOldImageState(), event.getOldImage());
        disposeViewport();
    }

    private void registerListeners(ImageState imageState, DicomImage dicomImage) {
        if (imageState != null) {
            imageState.getImageSource().addPropertyChangeListener(propertyListener);
            imageState.getDragContext().addPropertyChangeListener(propertyListener);
            imageState.addPropertyChangeListener(propertyListener);
        }
        if (dicomImage != null) {
            dicomImage.addPropertyChangeListener(propertyListener);
        }
    }

    @Override
    public void onImageLoaded(ImageEvent event) {
        // Only event type 0 moves the listeners from the old image to the model's current one and
        // requests a paint. Action states are updated for any type, in interactive viewports only.
        if (event.getType() == 0) {
            unregisterListeners(event.getOldImageState(), event.getOldImage());
            registerListeners(viewportModel.getImageState(), viewportModel.getImage());
            requestPaint();
        }
        if (!viewportModel.isNonInteractive()) {
            updateActionStates();
        }
    }

    @Override
    public void onImageRefresh(ImageEvent imageEvent) {
        // Non-interactive viewports only repaint; interactive ones also reset the graphic layer
        // and the visible state through reloadImage.
        if (viewportModel.isNonInteractive()) {
            requestPaint();
        } else {
            reloadImage();
        }
    }

    public MainAccessor getViewerContext() {
        return viewer;
    }

    @Override
    public void onImageEvent(ImageEvent event) {
        // Type 4 detaches from the old image and type 5 attaches to the new one; every event type
        // ends with a paint request.
        if (event.getType() == 4) {
            unregisterListeners(event.getOldImageState(), event.getOldImage());
        } else if (event.getType() == 5) {
            registerListeners(event.getNewImageState(), event.getNewImage());
        }
        requestPaint();
    }

    /**
     * A null colour is accepted; paint then passes null unless the image requests automatic
     * colour.
     */
    public void setRenderColor(Color renderColor) {
        this.renderColor = renderColor;
        refreshImage();
    }

    @Override
    public void repaint() {
        // Non-interactive viewports are painted only through requestPaint, so the normal repaint
        // requests are dropped.
        if (viewportModel != null && viewportModel.isNonInteractive()) {
            // this is a non interactive viewport and it should not be repainted for performance reasons.
            // requestPaint() manually repaints this viewport.
            return;
        }
        if (repaintEnabled) {
            super.repaint();
        }
    }

    @Override
    public void repaint(long tm) {
        // Same rules as repaint(): non-interactive viewports and a disabled global flag both drop
        // the request.
        if (viewportModel != null && viewportModel.isNonInteractive()) {
            // this is a non interactive viewport and it should not be repainted for performance reasons.
            // requestPaint() manually repaints this viewport.
            return;
        }
        if (repaintEnabled) {
            super.repaint(tm);
        }
    }

    /**
     * @return whether repaints are enabled globally for ImageViewports. Default: true.
     */
    public static boolean getRepaintEnabled() {
        return repaintEnabled;
    }

    /**
     * Sets whether the ImageViewports will respond to repaint-requests immediately.
     * 
     * @param repaintEnabled
     *            Whether ImageViewports will generally repaint.
     */
    public static void setRepaintEnabled(boolean repaintEnabled) {
        ImageViewport.repaintEnabled = repaintEnabled;
    }

    @Override
    public void setBounds(final int x, final int y, final int width, final int height) {

        // pass the new size to the viewing section before the layout is applied
        final Dimension updateSize = new Dimension(width, height);
        // The section and the renderers get the new size before super.setBounds, so during these
        // calls getSize() still returns the old size.
        this.viewportModel.getViewingSection().setViewportSize(updateSize);

        // update volume renderer
        this.resizeVolumeRenderer(new Dimension(width,height));
        
        // update size for curved MPR viewports
        this.resizeRenderer(new Dimension(width, height));
        
        super.setBounds(x, y, width, height);
    }

    /**
     * Only acts when the model has a volume renderer, and then needs an image state for the drag
     * context. The scale is recomputed only when the size changes: 800x600 to 800x600 keeps it,
     * 800x600 to 1024x768 recomputes it. Image size, viewport size and view geometry are always
     * set.
     */
    private void resizeVolumeRenderer(Dimension size) {
        final VolumeRenderer renderer = viewportModel.getVolumeRenderer();
        
        if ( renderer != null) {       
            VolumeRenderingModel renderingModel = renderer.getModel();         
            
            if ( (renderingModel.getImageSize().width != size.width) || (renderingModel.getImageSize().height != size.height) )
            {            
                renderingModel.setScale(VolumeRenderingUtils.computeViewportScale(size, renderingModel));
            }
            renderingModel.setImageSize(size.width, size.height);
            renderingModel.setViewportSize(size);
            
            viewportModel.getImageState().getDragContext().setViewGeometry(renderingModel.getTransform());
        }
    }

    /**
     * Resizes the renderer and adjusts the scale depending on the new size
     * 
     * @param size not null
     */
    protected void resizeRenderer(final Dimension size) {
        
        CurvedMprView2 presentation = getPresentationState();
        
        if (presentation != null) {
            
            final MprView mprView = presentation.getMprView();
            
            // Same size: the size and the transform are only re-applied, and the zoom is left
            // unchanged.
            if( mprView.getViewportSize().equals( size)) {
                
                mprView.setViewportSize(size);
                applyCurvedState(mprView);
                
                return;
            }
            
            // queries the concrete model
            mprView.setScale( computeZoom(size, mprView));
            
            mprView.setViewportSize(size);
            applyCurvedState(mprView);
            
        }
    }

    /**
     * Overridable hook that delegates to CurvedMprHandler; resizeRenderer calls it before the view
     * receives the new size.
     */
    protected double computeZoom(final Dimension size, MprView mprView) {

        return CurvedMprHandler.computeViewportScale( size, mprView);
    }

    /**
     * Null when the model has no curved presentation, in which case resizeRenderer does nothing.
     */
    protected CurvedMprView2 getPresentationState() {
        return viewportModel.getCurvedPresentation();
    }
    
    /**
     * Copies the MPR view's transform into the drag context; this needs the model to have an image
     * state.
     */
    protected void applyCurvedState(MprView mprView) {
        viewportModel.getImageState().getDragContext().setViewGeometry(mprView.getTransform());
    }

    public JComponent getPrimaryComponent() {
        return primaryComponent;
    }

    /**
     * @param primaryComponent
     */
    public void setPrimaryComponent(JComponent primaryComponent) {
        // A non-null component must be a RenderingView, or these casts throw. It receives a new
        // buffered renderer built with the current buffer type. The model's rendering view is set
        // even when the argument is null. Any PDF component and the previous primary component are
        // always removed.
        final BufferedRenderer buffered = new BufferedRenderer(selectBufferType(viewportModel));
        if (primaryComponent != null) {
            ((RenderingView) primaryComponent).setRenderer(buffered);
        }
        viewportModel.setRenderingView((RenderingView) primaryComponent);

        if (pdfComponent != null) {
            remove(pdfComponent);
            pdfComponent = null;
        }
        if (this.primaryComponent != null) {
            remove(this.primaryComponent);
        }

        if (primaryComponent != null) {
            // The component's renderer type is copied to both the model and the section's render
            // settings.
            RendererType renderer = ((RenderingView) primaryComponent).getRendererType();

            viewportModel.setRendererType(renderer);
            viewportModel.getViewingSection().getRenderSettings().setRendererType(renderer);

            add(primaryComponent);
        }
        this.primaryComponent = primaryComponent;
    }

    public JComponent getPdfComponent() {
        return pdfComponent;
    }

    /**
     * A non-null component switches both the model and the section to the PDF renderer type, while
     * null clears the model's rendering view. The primary component stays in place, and validate()
     * lays out the change at once.
     */
    public void setPdfComponent(JComponent pdfComponent) {
        if (this.pdfComponent != null) {
            remove(this.pdfComponent);
        }
        if (pdfComponent != null) {
            viewportModel.setRendererType(RendererType.CSI_PDF_RENDERER);
            viewportModel.getViewingSection().getRenderSettings().setRendererType(RendererType.CSI_PDF_RENDERER);

            add(pdfComponent);
        } else {
            viewportModel.setRenderingView((RenderingView) null);
        }
        this.pdfComponent = pdfComponent;

        validate();
    }

    public ImageViewportOverlays getViewportState() {
        return viewportModel.getOverlays();
    }

    public ViewportInfoPainter getRenderer() {
        return renderer;
    }

    public boolean getOverlayActive() {
        return overlayActive;
    }

    public void setOverlayActive(boolean overlayActive) {
        // Only stored here; no method in this class reads it besides the getter.
        this.overlayActive = overlayActive;
    }

    /**
     * Sets the color to use in viewport overlays
     * 
     * @param annotationColor
     *            color of annotations like text annotations or measurements
     */
    public void setAnnotationColor(Color annotationColor) {
        this.annotationColor = annotationColor;
    }

    /**
     * Returns the color of annotations of the ImageViewport.
     * 
     * @return annotationColor
     */
    public Color getAnnotationColor() {
        return annotationColor;
    }

    public AbstractOverlayPanel getOverlay() {
        return this.overlay;
    }

    /**
     * Remove an overlay from the viewport.
     */
    public void removeOverlay() {
        if (getOverlay() != null) {
            this.remove(getOverlay());
            this.setOverlay(null);
        }
    }

    /**
     * Returns the default layer of the implementing overlay.
     * 
     * @return The default Layer of the overlay. In this particular instance 0.
     */
    public int getDefaultLayer() {
        return 0;
    }

    /**
     * Overridable hook run after a matching focus-gained event; it refreshes the main toolbar
     * through the viewer.
     */
    protected void onFocusGained() {
        viewer.getViewerFrame().getToolbarManager().getToolbar().update();
    }

    /**
     * Listens to global focus events. A gain counts only when its source is an active
     * ImageViewportModel with the same index and the same viewing section instance as this
     * viewport. Any focus loss, from whatever source, clears this viewport's graphic selection and
     * refreshes it.
     */
    private final class ViewportFocusListener implements NamedPropertyListener {
        @Override
        public String getName() {
            return "ImageViewport";
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt instanceof FocusChangeEvent) {
                final FocusChangeEvent focusEvt = (FocusChangeEvent) evt;
                final FocusChangeEvent.FocusChangeEventType focusEventType = focusEvt.getType();
                if (focusEventType == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED) {
                    Object source = focusEvt.getSource();
                    if (source != null && source instanceof ImageViewportModel) {
                        final ImageViewportModel focusedModel = (ImageViewportModel) source;
                        if (!focusedModel.isActive()) {
                            return;
                        }

                        // Matching is by index plus section identity rather than by model
                        // identity, so a different model object in the same slot also counts.
                        if (focusedModel.getIndex() == getViewportModel().getIndex()
                                && focusedModel.getViewingSection() == getViewportModel().getViewingSection()) {
                            updateActionStates();
                            refreshImage();
                            
                            // Marks this viewport as the active one in the cutline singleton
                            // before the toolbar is updated.
                            CutlineViewportManager.getInstance().setActiveViewport( viewportModel);  

                            onFocusGained();
                        }
                    }
                } else if (focusEventType == FocusChangeEvent.FocusChangeEventType.FOCUS_LOST) {
                    if (hasImage()) {
                        // Passing null, null and -1 clears the selection; this only happens when
                        // an image is loaded, but the refresh below runs either way.
                        viewportModel.getImageState().getGraphicLayer().setSelection((Vector) null, (GraphicObject) null, -1);
                    }
                    refreshImage();
                }

            }
        }
    }
}
