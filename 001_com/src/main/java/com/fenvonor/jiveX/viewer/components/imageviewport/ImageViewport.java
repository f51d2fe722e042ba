/*
 * Paints the DICOM image of its ImageViewportModel into a Swing panel and, when built without a
 * model, acts as a section's helper that runs the ViewportHelper commands on that section's
 * focused viewport. A paint first runs workspace and series updates with painting switched off. It
 * then detaches the shared property listener, renders through the model's renderer into a
 * RenderContext, draws the DICOM overlays and attaches the listener again. The model's change
 * callbacks move that listener between image states and either repaint or clean up. A static
 * paintEnabled flag, shared by every instance, gates all repaint requests. Annotation commands
 * record snapshots into bounded undo and redo deques, so changes can be taken back or restored.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.DicomInformationConstants;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.dicomdump.DicomDumpPanel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ImageViewportMouseHandler;
import com.fenvonor.jiveX.viewer.components.annotation.LayoutDragHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageDragHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ViewportHelper;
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
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.ImageReference;
import com.fenvonor.jiveX.viewer.model.capture.ViewCapture;
import com.fenvonor.jiveX.viewer.model.event.LoadRequestEvent;
import com.fenvonor.rendering.RendererType;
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
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Component that paints the DICOM image contained in an {@link ImageState}.
 *
 * @see ImageState
 */
public class ImageViewport extends JPanel implements ViewportChangeListener, ViewportHelper {

    /**
     * Shared by every instance for error and info messages; assigned in the static initializer.
     */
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

    /**
     * Loaded in the full constructor and set back to null in destroy; the helper constructor never
     * sets it, so getResources can return null.
     */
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

    /**
     * A hidden, disabled text field that is added as a child only to act as the drag source; its
     * transfer handler hands out dragSelection instead of its own text.
     */
    private JTextField dragField;
    /**
     * Replaced by startDrag just before each drag is exported, so the transfer handler always
     * exports the text of the latest drag.
     */
    private transient StringSelection dragSelection;


    /**
     * Used in debug mode, to print the elapsed time between two paints of this ImageViewport.
     */
    private long lastPaintTime;

    /**
     * Set through setOverlay; it stays null when no image is shown, for multi-frame images, or
     * after cleanup and removeOverlay.
     */
    private transient OverlayComponent overlay;

    /**
     * Registered for the focus and viewport event groups in the constructor; destroy must
     * unregister this same instance.
     */
    private transient NamedPropertyListener eventListener = new ViewportListener(this);

    /**
     * One listener shared by the model, the image viewer and, while an image is shown, its image
     * state, DICOM image, display area and DICOM information; addListeners and removeListeners
     * attach it and detach it.
     */
    private transient PropertyChangeListener propertyListener = new ViewportPropertyListener(this);

    /**
     * Created at the end of the full constructor and cleared in destroy; it stays null in the
     * helper viewport.
     */
    transient OverlayUpdater annotationController;
    /**
     * Repaints on every locale change so that painted text follows the selected language; destroy
     * removes it from the locale selector again.
     */
    private transient LocaleSelectorListener localeListener = new LocaleSelectorAdapter() {
        @Override
        public void selectedLocaleChanged(LocaleSelectorEvent event) {
            // Goes through the repaint override, so the request is dropped while events are
            // suppressed or painting is switched off.
            repaint();
        }
    };

    /**
     * Annotation mouse handling for this viewport; destroy removes it as a mouse and motion
     * listener, then disposes it and clears the field.
     */
    private transient ImageViewportMouseHandler mouseHandler;

    /**
     * Holds the fusion and layout drag handlers so that destroy can detach exactly the instances
     * the constructor attached.
     */
    private transient List<MouseAdapter> mouseAdapters; 

    /**
     * The section whose commands a section's helper viewport (one without a model) runs.
     */
    private transient ViewingSectionModel commandSection;

    /**
     * The delete commands of the viewing section's actions, in the order of their menu.
     */
    private static final String[] DELETE_COMMANDS = { "CMD_REMOVEANNOT", "CMD_REMOVEALLANNOT",
            "CMD_REMOVE_ALL_ANNOT_FROM_SERIES", "CMD_REMOVE_ALL_ANNOT_IN_STUDY",
            "CMD_REMOVE_ALL_VISIBLE_ANNOT_IN_ALL_VIEWPORTS" };

    /**
     * How many annotation changes undo can take back.
     */
    private static final int MAX_UNDO_STEPS = 20;

    /**
     * The annotations as they were before each annotation change made through the commands, the
     * latest last; redoSteps holds the changes taken back.
     */
    private final transient Deque<List<AnnotationSnapshot>> undoSteps = new ArrayDeque<>();
    /**
     * Filled only by undo and cleared by every newly recorded change, so redo only works right
     * after one or more undos.
     */
    private final transient Deque<List<AnnotationSnapshot>> redoSteps = new ArrayDeque<>();

    static {
        // Runs once when the class loads, so the buffer flags read below from system properties
        // keep their values even if the properties change later.
        logger = LoggerFactory.getInstance("jx.vb.imageviewport");
        performanceLogger = LoggerFactory.getInstance("jx.vb.MemoryManagement.logPerformance");

        // The checks run in order: an explicit disable wins, then an Apple system or an explicit
        // enable turns buffering on, and otherwise it stays off. Example: with both properties
        // set, useBuffer ends up false.
        if (Boolean.getBoolean("jivex.imageviewportbuffer.disabled")) {
            useBuffer = false;
        } else if (OSVersion.isApple() || Boolean.getBoolean("jivex.imageviewportbuffer.enabled")) {
            useBuffer = true;
        } else {
            useBuffer = false;
        }

        // Read on its own; chooseBufferMode only consults it when no update is pending and
        // useBuffer is off.
        volatileBufferEnabled = Boolean.getBoolean("jx.vb.volatileImageViewportBufferEnabled");
        // Painting starts out enabled for all viewports.
        paintEnabled = true;
    }

    // CONSTRUCTION

    public ImageViewport(MainAccessor viewer, ImageViewportModel model) {
        // The label names this viewport and scopes the names of components made while construction
        // runs; it is pushed here and popped at the end, under the same null check, so the name
        // stack stays balanced.
        String label = model.getLabel();
        if (label != null) {
            NameStack.push(label);
            ComponentNames.nameComponent(this, label);
        }
        SwingTool.reregisterToolTip(this);
        // Removed again in destroy.
        LocaleSelector.getLocaleSelector().addLocaleSelectorListener(localeListener);

        // Assigned before any listener is registered, so the field is already set whenever a
        // registered listener fires.
        this.model = model;

        // Both registrations are undone in destroy with the same listener instance.
        EventRegistry.register(RVEventGroup.VB_Focus, eventListener);
        EventRegistry.register(RVEventGroup.VB_ImageViewport, eventListener);
        model.addChangeListener(this);
        model.addPropertyListener(propertyListener);
        // Also listens to the section's image viewer; destroy detaches it from the model and from
        // the viewer.
        model.getViewingSection().getImageViewer().addPropertyListener(propertyListener);

        this.viewer = viewer;

        setLayout(new CezanneBorderLayout());
        // Draws the viewport information; paint uses it alone when no image is shown, and cleanup
        // resets it.
        renderer = new ViewportInformationPainter(this, model.getViewportRendering());

        // The paint buffer type is chosen once here, from the section's state at construction
        // time; see chooseBufferMode.
        ImageStatePainter.BufferType bufferType = chooseBufferMode(model);
        this.model.setRenderer(new DefaultRenderer(bufferType));

        // getRenderSettings returns this panel, and destroy sets the model's panel back to null.
        this.model.setViewportPanel(new ImageBuffer(this, viewer));
        setBackground(Color.BLACK);
        // Starts without an override color; the call also asks for a repaint, which only happens
        // once an image is shown.
        setOverrideColor(null);

        // Each listener added from here on is removed again in destroy, so any new listener must
        // be removed there as well.
        this.mouseHandler = new ImageViewportMouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        addMouseListener(viewer.getViewport());
        addMouseMotionListener(viewer.getViewport());

        // The viewport tool's listener also receives wheel events, unlike the viewer's viewport
        // listener above.
        addMouseListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        addMouseMotionListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        addMouseWheelListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());

        mouseAdapters = new ArrayList<>();
        mouseAdapters.add(new FusionMouseHandler(this, viewer.getImageWorkspace()));
        mouseAdapters.add(new LayoutDragHandler(this, viewer.getViewport()));
        mouseAdapters.forEach(this::addMouseListener);
        mouseAdapters.forEach(this::addMouseMotionListener);
        mouseAdapters.forEach(this::addMouseWheelListener);

        // The bundle behind getResources; destroy drops it.
        resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

        // Register for key stroke
        addKeyListener(new ViewerKeyAdapter(this));
        // Must run before the naming step below, which names this field.
        initDragField();

        // Created last, once the mouse handlers, resources and drag field exist.
        annotationController = new OverlayUpdater(this);

        if (label != null) {
            // The drag field gets its own fixed component name while the label is still on the
            // name stack.
            ComponentNames.nameComponent(dragField, "MedavisDnD");
            // Pops the name pushed at the start of the constructor.
            NameStack.popName();
        }

    }

    /**
     * Creates the viewport helper of a viewing section: a viewport without a model of its own, never
     * shown, that runs the section's commands ({@link ViewportHelper}) on the section's focused
     * viewport. Its section is set with {@link #setViewingSection(ViewingSectionModel)}.
     *
     * @param colorSettings the colours of the viewer's viewports
     */
    public ImageViewport(ViewportColorSettings colorSettings) {
        // The helper keeps a null model, viewer and listeners; null settings keep the default
        // yellow highlight. Commands find their target through commandSection because the model
        // stays null.
        if (colorSettings != null) {
            highlightColor = colorSettings.getHighlightColor();
        }
    }

    /**
     * Sets the section whose commands this helper viewport runs.
     */
    public void setViewingSection(ViewingSectionModel section) {
        // Read by getCommandSection and getCommandViewport whenever this viewport has no model.
        this.commandSection = section;
    }

    /**
     * Picks the paint buffer for a model's renderer; the checks run in order and the first match
     * wins. Example: with an update pending the result is BUFFER even if the no-buffer property is
     * set, and with nothing set the default BUFFER comes back too.
     */
    public static ImageStatePainter.BufferType chooseBufferMode(ImageViewportModel viewportModel) {

        ImageStatePainter.BufferType bufferType = ImageStatePainter.BufferType.BUFFER;
        // A pending section update or the static buffer flag forces the plain buffer ahead of
        // every property below.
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

    /**
     * The field has to be a child of this panel for Swing to start a drag from it, yet it stays
     * hidden and disabled, so it is never seen or edited.
     */
    private void initDragField() {
        dragField = new JTextField();
        dragField.setEnabled(false);
        dragField.setVisible(false);
        dragField.setDragEnabled(true);
        add(dragField);

        // The handler ignores the field's own text and exports whatever startDrag last stored in
        // dragSelection.
        dragField.setTransferHandler(new TransferHandler("text") {
            @Override
            public Transferable createTransferable(JComponent c) {
                return dragSelection;
            }
        });
    }

    /**
     * Drags the study, series and instance UIDs of the shown image as three lines of text, or
     * three lines of zero when no image is shown. The drag starts from the hidden field, not from
     * this panel.
     */
    public void startDrag(MouseEvent e) {
        if (hasImage()) {

            DicomObject dicomObject = getImage().dicomObject;

            String studyUID = dicomObject.getStudyModule().getStudyInstanceUID();
            String seriesUID = dicomObject.getSeriesModule().getSeriesInstanceUID();
            String imageUID = dicomObject.getImageModule().getSOPInstanceUID();

            // Example: the UIDs A, B and C become the text A, newline, B, newline, C.
            dragSelection = new StringSelection(studyUID + "\n" + seriesUID + "\n" + imageUID);
        } else {
            dragSelection = new StringSelection("0\n0\n0");
        }

        // Exported only as a copy, so the receiver never takes anything away from this viewport.
        dragField.getTransferHandler().exportAsDrag(dragField, e, TransferHandler.COPY);
    }

    /**
     * Unlike startDrag, this installs a new image drag handler on the panel itself on each call,
     * replacing any earlier one, and passes on whether all images are dragged; nothing happens
     * without an image.
     */
    public void startDragWithMode(MouseEvent e, boolean allImages) {
        if (hasImage()) {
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
        // Returns the model's image painter, which can be null.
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

    /**
     * Releases what the previous image held once a viewport change ends; a locked model keeps
     * everything. The pixel cache, viewport panel, painter, information painter and overlays are
     * reset before the model is cleared, the paint overlays are dropped and a repaint is asked
     * for.
     */
    private void cleanup() {

        if (model.isLocked()) {
            return;
        }

        if (model.hasImageState()) {
            ImageState imageState = model.getImageState();
            // hasImageState alone does not rule out a null state, so both the state and its pixel
            // view are checked.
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
            // The painter's buffers are released here; the next render builds them again.
            imagePainter.dispose3();
        }

        renderer.reset();
        // The overlay is removed, reset and then cleared, so setOverlay finds nothing left to
        // remove.
        if (getOverlay() != null) {
            remove(getOverlay());
            getOverlay().reset();
            setOverlay(null);
            // The overlay state cache is a single shared instance, so this reset touches every
            // viewport's cached overlay state.
            OverlayStateCache.getInstance().reset();
        }

        // The model is cleared only after the pixel view, painter and overlays have been reset.
        model.clear3();
        if (null != overlayComponent) {
            remove(overlayComponent);
            overlayComponent = null;
        }

        if (null != secondaryOverlayComponent) {
            remove(secondaryOverlayComponent);
            secondaryOverlayComponent = null;
        }

        // May be dropped if the viewport is not showing, events are suppressed on the event thread
        // or painting is switched off.
        requestRepaint();
    }

    public DicomImage getImage() {
        // Null when the model has no DICOM image.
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
        // Only the model takes the focus; no repaint is asked for here.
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
     * True only when a model, its image state and its DICOM image all exist; the helper viewport,
     * which has no model, always gets false.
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

    /**
     * Skips the repaint request when nothing would be painted but the background.
     */
    public void repaintIfImage() {
        if (!hasImage()) {
            return;
        }
        requestRepaint();
    }

    /**
     * Does not call the superclass paint, so Swing's own painting of the background and children
     * does not happen here; only the secondary paint overlay is painted explicitly at the end.
     */
    @Override
    public void paint(Graphics g) {

        long start = 0;
        // The start time is only taken while performance debugging is on; otherwise it stays zero
        // and is never used.
        if (performanceLogger.debugIsEnabled()) {
            start = System.currentTimeMillis();
        }

        // A null graphics context is logged with a stack trace at info level and otherwise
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
        // A zero width or height means the component has no room yet, so there is nothing to
        // paint.
        if (viewSize.width < 1 || viewSize.height < 1) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;

        // Without a clip, the clip is set to the whole viewport so renderers that read it get a
        // full-size area.
        if (g2.getClip() == null) {
            g2.setClip(0, 0, viewSize.width, viewSize.height);
        }

        // Without an image, a model that offers a shutter gets only the focus border; any other
        // model gets the background fill with the information painter's text drawn over it.
        if (model == null || !hasImage()) {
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
            // When events are suppressed on the event thread, only the background is cleared;
            // painting off that thread goes on below and clips out popups.
            g2.setColor(getBackground());
            g2.fillRect(0, 0, viewSize.width, viewSize.height);
            return;
        }

        ImageState imageState = model.getImageState();

        ViewingSectionModel viewingSection = model.getViewingSection();
        ImageViewerModel imageViewer = viewingSection.getImageViewer();

        // Workspace and series updates run with painting switched off for all viewports, so any
        // repaint asked for during them is dropped; the finally block turns painting back on even
        // if an update throws.
        if (imageViewer != null) {
            ImageViewport.setPaintEnabled(false);
            try {
                updateWorkspace(viewingSection);
                updateSeriesImages(imageState, viewingSection);
                model.resetSectorNavigation();
            } finally {
                ImageViewport.setPaintEnabled(true);
            }
        }

        // Stops if the viewport was destroyed, possibly by one of the updates above.
        if (destroyed) {
            return;
        }

        DicomImage dicomImage = model.getDicomInformation();
        try {
            // The listener is detached while rendering, so property changes fired by the render do
            // not reach this viewport; the finally block attaches it again even if rendering
            // fails.
            removeListeners(imageState, dicomImage);
            if (model.isSuppressingEvents()) {
                // When painting directly with suppressed events, the areas covered by popups are
                // clipped out.
                PopupClipper.clipOutPopups(g2, this);
            }
            boolean updatePending = viewingSection.isUpdatePending();
            // While a section update is pending the image is resampled bilinearly.
            if (updatePending) {
                imageState.getFilterState().setProcessing(InterpolationMode.BILINEAR);
            }

            VisibleImageState pixelView = imageState.getPixelView();

            // Grayscale images ignore the override color: white normally and black when inverted.
            // Only color images pass the override color on, which may be null.
            Color color = overrideColor;
            if (dicomImage.isGrayscale()) {
                color = Color.WHITE;
                if (pixelView.getConfig().isInverted()) {
                    color = Color.BLACK;
                }
            }

            // An invisible viewport skips rendering but still gets its series set and its
            // listeners attached again.
            if (isVisible()) {
                // ----- update overlay -----

                RenderContext renderContext = new RenderContext(imageState, imageViewer, viewSize,
                        updatePending, color, this);
                // The viewport is the renderer's target as well as the component it paints on.
                renderContext.target = this;

                // The overlay update and child resizing again run with painting switched off for
                // all viewports; with events suppressed, the overlay is not updated at all.
                ImageViewport.setPaintEnabled(false);
                try {
                    if (!getModel().isSuppressingEvents()) {
                        getModel().updateOverlay();
                    }


                    revalidateChildren();
                } finally {
                    ImageViewport.setPaintEnabled(true);
                }
                // The model's renderer may be null, and then no image and no DICOM overlays are
                // drawn.
                ImageRenderer imageRenderer = model.getRendering();
                if (imageRenderer != null) {
                    // The renderer returns a finished image for the whole context, drawn at the
                    // viewport's origin.
                    g2.drawImage(imageRenderer.render(renderContext), 0, 0, null);
                    // paint additional overlays that depend on DICOM image properties:
                    drawOverlays(g2, renderContext, imageRenderer);
                }
                if (performanceLogger.debugIsEnabled()) {
                    long end = System.currentTimeMillis();
                    performanceLogger.debug("Rendering of " + dicomImage.getSopInstanceUid() + " took " + (end - start)
                            + " ms");
                    // Example: if the previous paint ended 40 ms earlier, growth is 40 and 1000 /
                    // 40 gives 25.0 images per second, rounded to one decimal; the first paint has
                    // no previous time and logs no rate.
                    if (lastPaintTime != 0) {
                        double growth = end - lastPaintTime;
                        performanceLogger.debug("Time since last Image: " + growth + " ms");
                        double perSec = Math.round(1000 / growth * 10) / 10D;
                        performanceLogger.debug("Images per second:~ " + perSec);
                    }
                    lastPaintTime = end;
                }
            }

            // Checked again because rendering may run for a while, and a destroyed viewport must
            // not update the pixel view's model.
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

        // Painted after the image and overlays, so it sits on top; the primary paint overlay is
        // not painted here.
        if (null != secondaryOverlayComponent) {
            secondaryOverlayComponent.paint(g);
        }
    }

    /**
     * Outlines the viewport in the selection color, at full brightness when focused and darkened
     * twice otherwise, and restores the rendering hints at the end. The rectangle is inset by half
     * the stroke so the whole stroke stays inside the component: with a stroke of 4, the rectangle
     * starts at 2, 2 and is 4 smaller in each direction.
     */
    public void drawBorder(Graphics g, Dimension viewSize) {
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints oldHints = g2.getRenderingHints();
        g2.setRenderingHints(TextRenderer.qualityHints);

        if (getModel().isFocused()) {
            g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND));
        } else {
            g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND).darker().darker());
        }
        g2.setStroke(new BasicStroke(ImageBuffer.getStrokeWidth(), BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_BEVEL));
        g2.drawRect(0 + ImageBuffer.getStrokeWidth() / 2, 0 + ImageBuffer.getStrokeWidth() / 2,
                viewSize.width - ImageBuffer.getStrokeWidth(), viewSize.height - ImageBuffer.getStrokeWidth());

        g2.setRenderingHints(oldHints);
    }

    /**
     * Draws the DICOM image's own overlays only while the annotation action for the overlay color
     * is selected, in the annotation tab's selected color, or in white when nothing is selected.
     */
    private void drawOverlays(Graphics2D g2, RenderContext renderContext, ImageRenderer renderer) {
            if( ResourceManager.getRegistry( ResourcePath.VB_ANNOTATION )
                        .getAction( "CMD_DICOMIMAGEOVERLAYSCOLOR" ).isSelected3() ) {
                // The cast requires the model's renderer to be an ImageStatePainter; a pane's view
                // renders the viewport through its own renderer.
                ImageStatePainter imagePainter = ( ImageStatePainter ) ( renderer instanceof RenderingView ? ( ( RenderingView ) renderer ).getRenderer() : renderer );
                // The color model may be missing or have no selection, and white is used in both
                // cases.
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
        // Only JComponent children of the overlay whose size differs from this viewport are
        // resized.
        if (getOverlay() != null) {
            // Set once any child has been resized, so the overlay and this viewport are
            // revalidated and repainted at most once per call.
            boolean alreadyInvalidated = false;
            for (Component component : getOverlay().getComponents()) {
                if (component instanceof JComponent) {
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
     * When the shown image has a desired view waiting, every viewport of the section that has an
     * image state gets its screen size updated and the desired view applied, not only this one.
     */
    private void updateSeriesImages(ImageState imageState, ViewingSectionModel viewingSection) {
        if (imageState == null) {
            return;
        }

        // This local named model is the display area of the shown image, not the viewport model
        // held in the field.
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
     * Runs only when the section's state changed or the model is hidden, and never for a print
     * section. The changed flag is cleared first, so each change refreshes the workspace once;
     * cine is stopped, overlays refreshed, mammo align re-applied when the license manager reports
     * isMammoOrTomo, and rulers adjusted when the workspace synchronizes without mammo align.
     */
    private void updateWorkspace(ViewingSectionModel viewingSection) {
        boolean print = model.getViewingSection() instanceof PrintSectionModel;
        if (!viewingSection.isStateChanged() && !model.isHidden()) {
            return;
        }
        if (print) {
            return;
        } else {
            // Cleared before the refresh, so a paint started by the refresh does not run these
            // steps again.
            viewingSection.setStateChanged(false);
            model.setCineLoop(false);

            WorkspaceModel workspace = viewer.getViewerContext().getWorkspaceModel();
            FunctionHost2 functionHost = viewer.getViewerFunctions().getPanelModel();

            workspace.refreshOverlays();

            if (LicenseManager.getInstance().isMammoOrTomo()) {
                MammoToolState mammoTools = functionHost.getMammoToolState();
                mammoTools.updateMammoAlign(mammoTools.getMammoAlign(), true);
            }
            // Rulers are only adjusted when mammo align is off.
            if (workspace.isSynchronizing() && !functionHost.getMammoToolState().getMammoAlign()) {
                RulerAdjuster.adjustRulerForWorkspace(workspace);
            }
        }
    }

    /**
     * Reload ImageState.
     */
    void reloadImage() {
        // A viewport without an image has nothing to reload.
        if (!hasImage()) {
            return;
        }

        VisibleImageState pixelView = model.getImageState().getPixelView();

        // Both the graphics' cached states and the pixel view are invalidated, so the repaint
        // renders fresh data.
        model.getImageState().getInternalState().updateAllGraphics();
        pixelView.markDirty();

        // The repaint request may still be dropped under the rules of requestRepaint.
        requestRepaint();
    }

    /**
     * Requests a paint of this viewport.
     */
    final void requestRepaint() {
        // A viewport that is not showing, or that has no model, gets no paint.
        if (model == null || !isShowing()) {
            return;
        }
        // While events are suppressed on the event thread, or painting is off, the request is
        // dropped.
        if (model.isSuppressingEvents() && SwingUtilities.isEventDispatchThread()) {
            return;
        }

        if (!paintEnabled) {
            return;
        }

        // With events suppressed off the event thread, the viewport is painted at once through its
        // own graphics instead of through Swing's repaint queue.
        if (model.isSuppressingEvents()) {
            // getGraphics may return null when the component is not displayable; the context is
            // disposed in the finally block either way.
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
            // Goes through the repaint override.
            repaint();
        }
    }

    /**
     * The old overlay is always removed and reset first, so passing null simply clears it; a new
     * overlay is only added when a single-frame image is shown.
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

        // Multi-frame images get no overlay child.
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
        // Releases everything the full constructor set up; afterwards the viewer, mouse handler
        // and annotation controller fields are null, and destroyed stops any later paint early.
        logger.debug("ImageViewport.destroy");
        // Set first, so a paint running during teardown stops at its destroyed checks.
        destroyed = true;

        EventRegistry.unregister(RVEventGroup.VB_Focus, eventListener);
        EventRegistry.unregister(RVEventGroup.VB_ImageViewport, eventListener);
        model.removePropertyListener(propertyListener);
        model.getViewingSection().getImageViewer().removePropertyListener(propertyListener);
        model.removeChangeListener(this);

        // The pixel view's cached image is released before the model is cleared.
        if (hasImage()) {
            model.getImageState().getPixelView().reset();
        }
        // Both arguments may be null here; removeListeners skips whichever is missing.
        removeListeners(model.getImageState(), model.getDicomInformation());

        // Cleared only after the listener has been detached from the image objects read out of the
        // model.
        model.clear3();
        resources = null;
        // The model drops its viewport panel, so getRenderSettings returns null from now on.
        model.setViewportPanel(null);

        ImageStatePainter imagePainter = model.getRenderingInterface();
        if (imagePainter != null) {
            imagePainter.dispose3();
        }

        // The locale listener is unregistered, so locale changes no longer repaint this viewport.
        LocaleSelector.getLocaleSelector().removeLocaleSelectorListener(localeListener);

        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);

        // The viewer is still needed here to find the listeners to remove, so it is cleared only
        // afterwards.
        removeMouseListener(viewer.getViewport());
        removeMouseMotionListener(viewer.getViewport());

        removeMouseListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        removeMouseMotionListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        removeMouseWheelListener(viewer.getViewerFunctions().getViewportTool().getMouseListener());
        
        mouseAdapters.forEach(this::removeMouseListener);
        mouseAdapters.forEach(this::removeMouseMotionListener);
        mouseAdapters.forEach(this::removeMouseWheelListener);
        
        // Cleared only after every listener taken from the viewer has been removed.
        viewer = null;
        mouseHandler.dispose();
        mouseHandler = null;
        annotationController = null;
    }

    /**
     * The hexadecimal hash code tells instances apart in logs.
     */
    @Override
    public String toString() {
        // A section's helper viewport has no model.
        return "ImageViewport#" + Integer.toHexString(hashCode()) + " image: "
                + (model != null ? model.getDicomInformation() : null);
    }

    /**
     * Does nothing without an image.
     */
    void reloadPixelData() {
        if (hasImage()) {
            ImageState state = model.getImageState();
            // Clearing the frame's display table and dropping its tables makes the next render
            // build them again. The renderer's buffer of the old pixels is released and the view
            // marked dirty, so the next paint renders the reloaded image.
            state.getDicomImage().setPixels((byte[]) null);
            state.getDicomImage().invalidate();
            state.getPixelView().getRenderer().destroy();
            state.getPixelView().markDirty();
            requestRepaint();
        }
    }

    /**
     * Enables every primary and secondary navigator action when an image is shown and disables
     * them all otherwise; setEnabled is only called when the state actually changes.
     */
    public void updateActionStates() {

        List<BaseAction> actions = model.getViewingSection().getViewerModel().getNavigator().getPrimaryActions();
        List<BaseAction> secondaryActions = model.getViewingSection().getViewerModel().getNavigator().getSecondaryActions();

        List<BaseAction> allActions = new ArrayList<BaseAction>();
        allActions.addAll(actions);
        allActions.addAll(secondaryActions);

        for (BaseAction action : allActions) {
            if (hasImage() && !action.isEnabled()) {
                action.setEnabled(true);
            } else if (!hasImage()) {
                if (action.isEnabled()) {
                    action.setEnabled(false);
                }
            }
        }

        // Repaints through the override, so the request is dropped while events are suppressed or
        // painting is off.
        repaint();
    }

    /**
     * Detaches the shared listener from the image state, its DICOM image and display area, and
     * from the DICOM information reached through the given image; either argument may be null and
     * is then skipped.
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

    /**
     * The old view's listeners are detached before cleanup releases that view's resources.
     */
    @Override
    public void onChangeEnd(ViewportChange event) {
        removeListeners(event.getFromView(), event.getToImage());
        cleanup();
    }

    /**
     * Mirrors removeListeners exactly; paint and onChangeStart remove before they add.
     */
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

    /**
     * Only the start event with index 0 moves the listener from the old view to the current image
     * state and repaints. Every start event updates the action states unless events are
     * suppressed.
     */
    @Override
    public void onChangeStart(ViewportChange event) {
        if (event.getIndex() == 0) {
            removeListeners(event.getFromView(), event.getToImage());
            addListeners(model.getImageState(), model.getDicomInformation());
            requestRepaint();
        }

        if (!model.isSuppressingEvents()) {
            updateActionStates();
        }
    }

    /**
     * With events suppressed, only a repaint is asked for; otherwise the graphics and pixel view
     * are invalidated first, so fresh data is rendered.
     */
    @Override
    public void onImageChanged(ViewportChange event) {

        if (model.isSuppressingEvents()) {
            requestRepaint();
            return;
        }
        reloadImage();
    }

    public MainAccessor getViewer() {
        return viewer;
    }

    /**
     * The event with index 4 detaches the listener and the one with index 5 attaches it; every
     * loaded event asks for a repaint.
     */
    @Override
    public void onImageLoaded(ViewportChange event) {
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

    /**
     * Every repaint request is dropped while the model suppresses events or painting is off for
     * all viewports; a viewport without a model still repaints while painting is on.
     */
    @Override
    public void repaint() {

        if (model != null && model.isSuppressingEvents()) {
            return;
        }
        if (paintEnabled) {
            super.repaint();
        }

    }

    /**
     * Same rules as the repaint without a delay.
     */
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
        // Static, so the answer is the same for every viewport.
        return paintEnabled;
    }

    /**
     * Allows/Disallows the painting of this ImageViewport.
     */
    public static void setPaintEnabled(boolean isPaintEnabled) {
        // Static, so switching painting off stops repaints of every viewport at once; the callers
        // in this class switch it back on in a finally block.
        paintEnabled = isPaintEnabled;
    }

    /**
     * Each bounds change passes the new size to the section and the model, and resizes any volume
     * renderer and curved MPR view before Swing applies the bounds.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        Dimension size = new Dimension(width, height);
        model.getViewingSection().setViewportSize(size);
        model.setViewportSize(size);
        this.resizeVolumeRenderer(new Dimension(width, height));
        this.resizeViewport(new Dimension(width, height));

        super.setBounds(x, y, width, height);
    }

    /**
     * Refits the zoom only when the size has really changed, then stores the new size and zooms
     * the image's display area to the renderer's pixel spacing. Example: a resize from 512 by 512
     * to 512 by 512 keeps the zoom as it is.
     */
    private void resizeVolumeRenderer(Dimension size) {
        VolumeRenderer volumeRenderer = model.getVolumeRenderer();
        if (volumeRenderer == null) {
            return;
        }

        VolumeRenderState state = volumeRenderer.getModel();
        // The polygon is resized before the comparison, on every bounds change.
        state.resizePolygon(size.width, size.height);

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

        // Same pattern as the volume renderer: the zoom is recomputed only on a real size change,
        // and the view's zoom is then applied to the display area.
        CurvedMprView zoomModel = getZoomModel();
        if (null != zoomModel) {
            final ViewModel displayCtx = zoomModel.getContext();
            boolean noZoomChange = displayCtx.getSize().equals(size);
            if (!noZoomChange) {
                displayCtx.changeZoom(computeZoom(size, displayCtx));
            }
            displayCtx.setSize(size);
            applyZoom(displayCtx);
        }
    }

    /**
     * These three protected hooks let a subclass supply another zoom model, zoom calculation or
     * way of applying the zoom.
     */
    protected double computeZoom(Dimension size, ViewModel displayCtx) {
        return CurvedMprUtils.computeCurvedScale(size, displayCtx);
    }

    protected CurvedMprView getZoomModel() {
        // Null when the model has no curved MPR renderer, and then resizeViewport does nothing.
        return model.getMprRenderer();
    }

    protected void applyZoom(ViewModel displayCtx) {
        // The 2D display area follows the curved view's zoom.
        model.getImageState().getDisplayArea().zoomTo(displayCtx.getZoom());
    }

    /** @return Returns the viewport panel of the model. */
    public ImageBuffer getRenderSettings() {
        // Returns null after destroy.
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

    /**
     * setOverlay with null also resets the removed overlay and clears the field.
     */
    public void removeOverlay() {
        if (getOverlay() != null) {
            remove(getOverlay());
            setOverlay(null);
        }
    }

    /**
     * Fixed at zero for every viewport.
     */
    public int getDefaultZOrder() {
        
        return 0;

    }

    protected void resetViewState() {
        MainAccessor viewer = this.getViewer();
        // Only the toolbar of the workspace's button toolbar position is reset.
        viewer.getImageWorkspace().getButtonToolBarPosition().getToolBar().reset();
    }

    /**
     * Sets the two overlay components painted over the image of this viewport (the secondary one
     * last, on top); null removes them.
     */
    public void setPaintOverlay(JComponent overlay, JComponent secondaryOverlay) {
        // Both old components are removed first, so passing the same components again just re-adds
        // them; paint only paints the secondary one itself.
        if (overlayComponent != null) {
            remove(overlayComponent);
        }
        if (secondaryOverlayComponent != null) {
            remove(secondaryOverlayComponent);
        }
        overlayComponent = overlay;
        secondaryOverlayComponent = secondaryOverlay;
        if (overlay != null) {
            add(overlay);
        }
        if (secondaryOverlay != null) {
            add(secondaryOverlay);
        }
        requestRepaint();
    }

    // VIEWPORT COMMANDS (ViewportHelper): on this viewport, or for a section's helper viewport on
    // the focused viewport of its section

    @Override
    public void refresh() {
        // Without a section nothing happens; otherwise the section refreshes its viewports and the
        // whole workspace is repainted.
        ViewingSectionModel section = getCommandSection();
        if (section == null) {
            return;
        }
        section.refreshViewports();
        repaintCommandSection();
    }

    @Override
    public void refreshAllViewports() {
        // Refreshes every section of the image viewer, not just this one.
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageViewer() == null) {
            return;
        }
        section.getImageViewer().refreshAll();
        repaintCommandSection();
    }

    @Override
    public void setLayoutSingle() {
        ViewingSectionModel section = getCommandSection();
        if (section != null) {
            // The section's matrix is set to 1 by 1.
            section.setMatrixDimension(1, 1);
        }
    }

    @Override
    public void setLayoutSideBySide() {
        ViewingSectionModel section = getCommandSection();
        if (section != null) {
            // The section's matrix is set to 1 by 2.
            section.setMatrixDimension(1, 2);
        }
    }

    @Override
    public void openLinkedSeries(boolean linked, boolean ordered) {
        // Opens the series of the first image of the section held by the viewer's series link
        // manager; a missing linked section, or one without images, does nothing.
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageViewer() == null) {
            return;
        }
        ViewingSectionModel linkedSection = section.getImageViewer().getSeriesLinkManager().getSection();
        if (linkedSection == null || !linkedSection.hasImages()) {
            return;
        }
        openSeries(linkedSection.getImageCollection().getImage(0).getSeries(), linked, ordered);
    }

    @Override
    public void openFollowingSeries(boolean linked, boolean ordered) {
        // The series after the shown one in its study's order; at the last series nothing opens.
        openSeries(getNeighbourSeries(1), linked, ordered);
    }

    @Override
    public void openPriorSeries(boolean linked, boolean ordered) {
        // The series before the shown one; at the first series nothing opens.
        openSeries(getNeighbourSeries(-1), linked, ordered);
    }

    @Override
    public void setFunctionEnabled(boolean enabled) {
        // Does nothing when the requested state already matches whether a time series is loaded
        // for the image, so repeated calls neither create nor remove it twice.
        DicomImage image = getCommandImage();
        if (image == null || enabled == TimeSeriesManager.getInstance().isLoaded(image)) {
            return;
        }
        if (enabled) {
            applyFunction();
        } else {
            removeFunction();
        }
    }

    @Override
    public void applyFunction() {
        DicomImage image = getCommandImage();
        if (image == null) {
            return;
        }
        // A time series is created for the command image's series, then the section is refreshed.
        TimeSeriesManager.getInstance().createTimeSeries(image);
        refresh();
    }

    @Override
    public void removeFunction() {
        DicomImage image = getCommandImage();
        if (image == null) {
            return;
        }
        TimeSeriesManager.getInstance().removeTimeSeries(image);
        refresh();
    }

    @Override
    public void copyViewportImage(boolean imageOnly) {
        // With imageOnly, the pixel view renderer's cached image is copied without annotations or
        // overlays, and nothing is copied if that renderer is null. Otherwise the viewport is
        // painted into a new RGB image of its size.
        ImageViewport view = getCommandComponent();
        if (view == null || !view.hasImage()) {
            return;
        }
        BufferedImage image;
        if (imageOnly) {
            // the rendered pixels, without annotations and overlays
            com.fenvonor.dicomTk.imaging.render.VisibleImageState rendered = view.getModel().getImageState()
                    .getPixelView().getRenderer();
            // A renderer that is missing leaves the image null, and the clipboard then stays
            // unchanged.
            image = rendered != null ? rendered.getImage() : null;
        } else {
            // the viewport as painted
            Dimension size = view.getSize();
            if (size.width < 1 || size.height < 1) {
                return;
            }
            image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            try {
                // paint's own rules still apply, so with events suppressed on the event thread
                // only the background is copied.
                view.paint(g);
            } finally {
                g.dispose();
            }
        }
        if (image != null) {
            // Offered only in the image flavor; no clipboard owner is registered.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ClipboardImage(image), null);
        }
    }

    @Override
    public void createCaptureFromAnnotations() {
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageViewer() == null) {
            return;
        }
        // The capture is stored as the volatile capture of each referenced study, so a view of two
        // studies stores the same capture under both UIDs; references without a study UID are
        // skipped.
        Capture capture = ViewCapture.create(section.getImageViewer());
        for (ImageReference reference : capture.getViewState().getReferenceImages()) {
            if (reference != null && reference.studyInstanceUID != null) {
                CaptureManager.getInstance().setVolatileCapture(capture, reference.studyInstanceUID);
            }
        }
    }

    @Override
    public void calibratePixelSpacing() {
        ImageViewportModel viewport = getCommandViewport();
        if (viewport == null || !viewport.hasImageState()) {
            return;
        }
        PixelDataState pixels = viewport.getImageState().getPixelDataState();
        // The prompt shows the current column spacing; cancelling returns null and leaves the
        // spacing unchanged.
        String answer = JOptionPane.showInputDialog(getCommandComponent(),
                getActionRegistry().getText("CMD_CALIBRATEPIXELSPACING"), String.valueOf(pixels.getSpacingX()));
        if (answer == null) {
            return;
        }
        double spacing;
        try {
            // Surrounding spaces are trimmed; text that is not a number is logged and ignored.
            spacing = Double.parseDouble(answer.trim());
        } catch (NumberFormatException ex) {
            logger.info("calibratePixelSpacing: not a number: " + answer);
            return;
        }
        // Zero and negative spacings are ignored.
        if (spacing <= 0) {
            return;
        }
        // The ratio of the row and column spacing is kept.
        double ratio = pixels.getSpacingX() > 0 ? pixels.getSpacingY() / pixels.getSpacingX() : 1;
        // Example: a spacing of 0.2 by 0.4 has the ratio 2, so entering 0.5 gives 0.5 by 1.0; with
        // a column spacing of zero the ratio falls back to 1.
        pixels.setSpacingX(spacing);
        pixels.setSpacingY(spacing * ratio);
        DicomImage image = viewport.getDicomInformation();
        // The entered spacing is also kept as text in the image's manual spacing properties.
        image.properties.put(DicomInformationConstants.MANUALPIXELSPACING_X, String.valueOf(spacing));
        image.properties.put(DicomInformationConstants.MANUALPIXELSPACING_Y, String.valueOf(spacing * ratio));
        viewport.firePropertyCalibration();
        refresh();
    }

    @Override
    public void editAnnotation() {
        // Does nothing without a selected annotation or when it is read-only; the undo step is
        // only recorded after the dialog is confirmed.
        PresentationState annotations = getCommandAnnotations();
        Annotation selected = findSelectedAnnotation(annotations);
        if (selected == null || selected.isReadOnly()) {
            return;
        }
        String label = JOptionPane.showInputDialog(getCommandComponent(),
                getActionRegistry().getText("CMD_EDITANNOT"), selected.getLabel());
        if (label == null) {
            return;
        }
        // The snapshot is taken before the label changes, so undo restores the old label.
        recordUndoStep(Collections.singletonList(annotations));
        selected.setLabel(label);
        refresh();
    }

    @Override
    public void refreshAnnotationList() {
        ViewingSectionModel section = getCommandSection();
        if (section == null) {
            return;
        }
        // The section's annotation names are set again to their current value.
        section.setAnnotationNames(section.getAnnotationNames());
        repaintCommandSection();
    }

    @Override
    public void refreshAllAnnotationLists() {
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageViewer() == null) {
            return;
        }
        // Every section of the image viewer gets its names set again in the same way.
        for (ViewingSectionModel each : section.getImageViewer().getSections()) {
            each.setAnnotationNames(each.getAnnotationNames());
        }
        repaintCommandSection();
    }

    @Override
    public void deleteAnnotations() {
        PresentationState annotations = getCommandAnnotations();
        if (annotations == null || !annotations.hasAnnotations()) {
            return;
        }
        // The snapshot is taken before anything is removed, so undo brings back the whole state.
        recordUndoStep(Collections.singletonList(annotations));
        // Read-only and not deletable annotations stay.
        removeAnnotations(annotations, a -> a.isDeletable() && !a.isReadOnly());
        refresh();
    }

    @Override
    public void pasteAnnotations() {
        // Does nothing when there is no presentation state or nothing has been copied.
        PresentationState annotations = getCommandAnnotations();
        List<Object> copied = getCopiedAnnotations();
        if (annotations == null || copied.isEmpty()) {
            return;
        }
        recordUndoStep(Collections.singletonList(annotations));
        // Clones are pasted, so the same copied sets can be pasted again and again.
        pasteInto(annotations, copied);
        refresh();
    }

    @Override
    public void addAnnotationsToSeries() {
        // Pastes into the command image's state and into the state of every image of the section
        // that shares its series; one undo step covers them all.
        Collection<PresentationState> states = getSeriesAnnotations();
        List<Object> copied = getCopiedAnnotations();
        if (states.isEmpty() || copied.isEmpty()) {
            return;
        }
        recordUndoStep(states);
        for (PresentationState state : states) {
            pasteInto(state, copied);
        }
        refresh();
    }

    @Override
    public void removeLinkedAnnotations() {
        // Removes the selected annotation and every annotation in the section that shares its
        // joined id; read-only ones stay, and a null joined id removes only the selected
        // annotation.
        Annotation selected = findSelectedAnnotation(getCommandAnnotations());
        if (selected == null) {
            return;
        }
        String joinedId = selected.getJoinedAnnotationId();
        Collection<PresentationState> states = getSectionAnnotations();
        // The undo step covers every presentation state of the section, even those left unchanged.
        recordUndoStep(states);
        for (PresentationState state : states) {
            removeAnnotations(state, a -> !a.isReadOnly()
                    && (a == selected || (joinedId != null && joinedId.equals(a.getJoinedAnnotationId()))));
        }
        refresh();
    }

    @Override
    public void displaySelectedSeries() {
        ViewingSectionModel section = getCommandSection();
        DicomImage image = getCommandImage();
        if (section == null || image == null || image.getSeries() == null) {
            return;
        }
        // The section now shows the whole series of the command image.
        section.setImageCollection(new ImageCollection(image.getSeries()));
    }

    @Override
    public void displaySeriesReplacing() {
        ViewingSectionModel section = getCommandSection();
        DicomImage image = getCommandImage();
        if (section == null || image == null || image.getSeries() == null) {
            return;
        }
        // Unlike displaySelectedSeries, the collection is replaced and the section's navigation
        // refreshed.
        section.replaceImageCollection(new ImageCollection(image.getSeries()));
        section.refreshNavigation(true);
    }

    @Override
    public void reloadAllSeries() {
        // Collects each distinct series UID across all sections, keeping the first DICOM object
        // seen for each. Example: two sections showing the same series give one entry; with none
        // found, no request is sent.
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageViewer() == null) {
            return;
        }
        Map<String, Object> seriesUids = new HashMap<>();
        for (ViewingSectionModel each : section.getImageViewer().getSections()) {
            ImageCollection images = each.getImageCollection();
            for (int i = 0; i < images.size(); i++) {
                DicomImage image = images.getImage(i);
                if (image != null && image.getSeriesUid() != null) {
                    seriesUids.putIfAbsent(image.getSeriesUid(), image.dicomObject);
                }
            }
        }
        if (seriesUids.isEmpty()) {
            return;
        }
        // The reload is requested through the event registry instead of being loaded here.
        LoadRequestEvent request = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.RELOAD_SERIES);
        request.setSeriesUids(seriesUids);
        EventRegistry.dispatch(request);
    }

    @Override
    public void reloadSeriesFromStudy() {
        DicomImage image = getCommandImage();
        if (image == null || image.dicomObject == null) {
            return;
        }
        // The whole study of the command image is reloaded, as the only entry in the ordered list.
        String studyUid = image.dicomObject.getStudyModule().getStudyInstanceUID();
        Map<String, Object> studyUids = new HashMap<>();
        studyUids.put(studyUid, image.dicomObject);
        LoadRequestEvent request = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.RELOAD_STUDIES);
        request.setOrderedStudyUids(new String[] { studyUid });
        request.setStudyUids(studyUids);
        EventRegistry.dispatch(request);
    }

    @Override
    public void showDeleteMenu(ActionEvent e) {
        // The menu opens at the action's source component when that is showing, else at the
        // command viewport; if neither is showing, nothing opens.
        Component invoker = e != null && e.getSource() instanceof Component ? (Component) e.getSource() : null;
        if (invoker == null || !invoker.isShowing()) {
            invoker = getCommandComponent();
        }
        if (invoker == null || !invoker.isShowing()) {
            return;
        }
        ResourceActionRegistry registry = getActionRegistry();
        JPopupMenu menu = new JPopupMenu();
        // Only delete commands that the registry actually has are added, in the order of
        // DELETE_COMMANDS.
        for (String command : DELETE_COMMANDS) {
            if (registry.hasAction(command)) {
                menu.add(registry.getItem(command));
            }
        }
        if (menu.getComponentCount() > 0) {
            // A y offset equal to the invoker's height opens the menu just below it; an empty menu
            // is not shown.
            menu.show(invoker, 0, invoker.getHeight());
        }
    }

    @Override
    public void sendToBack() {
        moveSelectedAnnotation(false);
    }

    @Override
    public void bringToFront() {
        moveSelectedAnnotation(true);
    }

    @Override
    public void applyCurrentState() {
        // Copies the state of the command viewport's image onto every other image of the section
        // that has a state.
        ViewingSectionModel section = getCommandSection();
        ImageViewportModel viewport = getCommandViewport();
        if (section == null || viewport == null || !viewport.hasImageState()
                || section.getImageStateModelManager() == null) {
            return;
        }
        ImageState current = viewport.getImageState();
        ImageCollection images = section.getImageCollection();
        for (int i = 0; i < images.size(); i++) {
            ImageState state = section.getImageStateModelManager().getState(images.getImage(i));
            // The source state itself is skipped.
            if (state != null && state != current) {
                state.applyState(current);
            }
        }
        refresh();
    }

    @Override
    public void setAnnotationsEnabled(boolean enabled) {
        ViewingSectionModel section = getCommandSection();
        if (section == null) {
            return;
        }
        // Allowing or forbidding annotations is a section rendering setting.
        section.getRenderingSettings().setAnnotationsAllowed(enabled);
        refresh();
    }

    @Override
    public void setAnnotationsLocked(boolean locked) {
        // Locks or unlocks every annotation of the command image; this change is not recorded for
        // undo.
        PresentationState annotations = getCommandAnnotations();
        if (annotations == null) {
            return;
        }
        for (AnnotationSet set : annotations.getAnnotations()) {
            for (Annotation annotation : set.getAll()) {
                annotation.setReadOnly(locked);
            }
        }
        refresh();
    }

    @Override
    public void setOverlaysVisible(boolean visible) {
        ViewingSectionModel section = getCommandSection();
        if (section == null) {
            return;
        }
        // The section stores the flag; only the workspace is repainted, without a viewport
        // refresh.
        section.setOverlaysVisible(visible);
        repaintCommandSection();
    }

    @Override
    public void undo() {
        // Takes back the latest recorded change and keeps the replaced annotations for redo.
        moveStep(undoSteps, redoSteps);
    }

    @Override
    public void loadSeries() {
        // Asks for the command image's series to be loaded, through the event registry.
        DicomImage image = getCommandImage();
        if (image == null || image.getSeriesUid() == null) {
            return;
        }
        Map<String, Object> seriesUids = new HashMap<>();
        seriesUids.put(image.getSeriesUid(), image.dicomObject);
        LoadRequestEvent request = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.REQUEST_SERIES);
        request.setSeriesUids(seriesUids);
        EventRegistry.dispatch(request);
    }

    @Override
    public void redo() {
        // Reapplies the latest undone change and keeps the replaced annotations for undo again.
        moveStep(redoSteps, undoSteps);
    }

    @Override
    public void setShowAnnotations(boolean show) {
        ViewingSectionModel section = getCommandSection();
        if (section == null) {
            return;
        }
        // The section shows annotations while it allows the state sync (isShowAnnotations).
        section.setAllowStateSync(show);
        // Refreshes the section so the new setting shows.
        refresh();
    }

    @Override
    public void syncScrollPosition(ViewingSectionModel source, ViewingSectionModel destination) {
        // Only the scroll value is copied; the same section, or a missing one, does nothing.
        if (source == null || destination == null || source == destination) {
            return;
        }
        BoundedRangeModel from = source.getScrollModel();
        BoundedRangeModel to = destination.getScrollModel();
        to.setValue(from.getValue());
    }

    @Override
    public void showDicomInvestigativeAttributes(DicomImage image) {
        // Images without a DICOM object are ignored.
        if (image == null || image.dicomObject == null) {
            return;
        }
        new DicomDumpPanel(image.dicomObject).openDialog(JOptionPane.getFrameForComponent(getCommandComponent()),
                getActionRegistry().getText("CMD_SHOWINVESTATTR"), false);
    }

    /**
     * The section the commands act on: this viewport's section, or the section of a helper.
     */
    private ViewingSectionModel getCommandSection() {
        // A normal viewport acts on its own section, and a helper on the section it was given.
        return model != null ? model.getViewingSection() : commandSection;
    }

    /**
     * The viewport the commands act on: this one, or for a helper the focused viewport of its
     * section (else the first one showing an image).
     */
    private ImageViewportModel getCommandViewport() {
        // A helper falls back to the first viewport with an image when none is focused; without a
        // section it returns null.
        if (model != null) {
            return model;
        }
        if (commandSection == null) {
            return null;
        }
        ImageViewportModel focused = commandSection.getFocusedViewportModel();
        return focused != null ? focused : commandSection.getFirstViewportModelWithImage();
    }

    /**
     * A helper reaches the focused viewport's component through that model's viewport panel; null
     * when there is none.
     */
    private ImageViewport getCommandComponent() {
        if (model != null) {
            return this;
        }
        ImageViewportModel viewport = getCommandViewport();
        return viewport != null && viewport.getViewportPanel() != null
                ? viewport.getViewportPanel().getViewportPanel() : null;
    }

    /**
     * Null when the command viewport has no image state.
     */
    private DicomImage getCommandImage() {
        ImageViewportModel viewport = getCommandViewport();
        return viewport != null && viewport.hasImageState() ? viewport.getDicomInformation() : null;
    }

    /**
     * The command image's presentation state is its image state's internal state.
     */
    private PresentationState getCommandAnnotations() {
        ImageViewportModel viewport = getCommandViewport();
        return viewport != null && viewport.hasImageState() ? viewport.getImageState().getInternalState() : null;
    }

    /**
     * A helper has no viewer, so the section's viewer model is used to repaint the workspace.
     */
    private void repaintCommandSection() {
        ViewingSectionModel section = getCommandSection();
        MainAccessor accessor = viewer != null ? viewer : (section != null ? section.getViewerModel() : null);
        if (accessor != null && accessor.getImageWorkspace() != null) {
            accessor.getImageWorkspace().repaint(0);
        }
    }

    private static ResourceActionRegistry getActionRegistry() {
        return ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);
    }

    /**
     * The series before (step -1) or after (step 1) the series of the image shown, in the order its
     * study received them; null at either end.
     */
    private Series getNeighbourSeries(int step) {
        // Example: with a study's series ordered A, B, C and B shown, step -1 gives A and step 1
        // gives C; from C, step 1 gives null, as does a series the study cannot find.
        DicomImage image = getCommandImage();
        Series series = image != null ? image.getSeries() : null;
        Study study = series != null ? series.getStudy() : null;
        if (study == null) {
            return null;
        }
        int index = study.getOrderedSeriesIndex(series.getSeriesInstanceUID());
        if (index < 0) {
            return null;
        }
        index += step;
        return index >= 0 && index < study.getNumberOfSeries() ? study.getOrderedSeries(index) : null;
    }

    /**
     * Shows the series in the section after the command section (in the command section when it is
     * the last one), from its first image; linked, the two sections are selected to scroll together.
     */
    private void openSeries(Series series, boolean linked, boolean ordered) {
        // The series opens in the section after the command section, or in the command section
        // itself when it is the last one, starting from its first image.
        ViewingSectionModel section = getCommandSection();
        if (series == null || section == null) {
            return;
        }
        ImageViewerModel imageViewer = section.getImageViewer();
        ViewingSectionModel target = section;
        int next = section.getViewingSectionIndex() + 1;
        if (imageViewer != null && next < imageViewer.getSectionCount()) {
            target = imageViewer.getSection(next);
        }
        ImageCollection images = new ImageCollection(series);
        images.setLastViewedPosition(0);
        target.setImageCollection(images);
        // Linking only happens when the series opened in another section; both sections are then
        // selected.
        if (linked && target != section && imageViewer != null) {
            section.setSelected(true);
            target.setSelected(true);
            // Ordered linking resets the viewer's scroll offsets, while unordered linking
            // recomputes them from the current positions.
            if (ordered) {
                imageViewer.getEventHandler().resetOffsets();
            } else {
                imageViewer.getEventHandler().recomputeOffsets();
            }
        }
    }

    /**
     * The annotations copied in the image viewer for pasting.
     */
    private List<Object> getCopiedAnnotations() {
        // Returns an empty list instead of null when anything on the way is missing.
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageViewer() == null || section.getImageViewer().getAnnotations() == null) {
            return Collections.emptyList();
        }
        return section.getImageViewer().getAnnotations();
    }

    /**
     * Adds copies of the copied annotation sets to the presentation state.
     */
    private static void pasteInto(PresentationState state, List<Object> copied) {
        // Entries that are not annotation sets are skipped, and each set is cloned before it is
        // added.
        for (Object annotation : copied) {
            if (annotation instanceof AnnotationSet) {
                state.addAnnotation((AnnotationSet) ((AnnotationSet) annotation).clone());
            }
        }
    }

    /**
     * Removes the matching annotations from the presentation state, and the sets left empty.
     */
    private static void removeAnnotations(PresentationState state, java.util.function.Predicate<Annotation> matches) {
        // Iterates over a copy of the list, since sets left empty are removed from the state
        // inside the loop.
        for (AnnotationSet set : new ArrayList<>(state.getAnnotations())) {
            for (Annotation annotation : set.getAll()) {
                if (matches.test(annotation)) {
                    set.removeAnnotation(annotation);
                }
            }
            if (set.isEmpty()) {
                state.removeAnnotation(set);
            }
        }
    }

    /**
     * Returns the first selected annotation in the state's selected set, or null when either is
     * missing.
     */
    private static Annotation findSelectedAnnotation(PresentationState state) {
        AnnotationSet set = state != null ? state.findSelectedAnnotation() : null;
        if (set == null) {
            return null;
        }
        for (Annotation annotation : set.getAll()) {
            if (annotation.isSelected()) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * The presentation states of the command image and of the section's images of its series.
     */
    private Collection<PresentationState> getSeriesAnnotations() {
        DicomImage image = getCommandImage();
        if (image == null) {
            return Collections.emptySet();
        }
        String seriesUid = image.getSeriesUid();
        // A null series UID matches no other image, but the command image's own state is still
        // returned.
        return collectAnnotations(other -> seriesUid != null && seriesUid.equals(other.getSeriesUid()));
    }

    /**
     * The presentation states of the command image and of all images of the section.
     */
    private Collection<PresentationState> getSectionAnnotations() {
        // Accepts every image of the section.
        return collectAnnotations(other -> true);
    }

    /**
     * The identity set holds each presentation state once. Example: the command image is also in
     * the section, so its state is found twice but kept once.
     */
    private Collection<PresentationState> collectAnnotations(java.util.function.Predicate<DicomImage> accepts) {
        Set<PresentationState> states = Collections.newSetFromMap(new IdentityHashMap<>());
        PresentationState own = getCommandAnnotations();
        if (own != null) {
            states.add(own);
        }
        ViewingSectionModel section = getCommandSection();
        if (section == null || section.getImageStateModelManager() == null) {
            return states;
        }
        ImageCollection images = section.getImageCollection();
        for (int i = 0; i < images.size(); i++) {
            DicomImage other = images.getImage(i);
            if (other == null || !accepts.test(other)) {
                continue;
            }
            ImageState state = section.getImageStateModelManager().getState(other);
            if (state != null && state.getInternalState() != null) {
                states.add(state.getInternalState());
            }
        }
        return states;
    }

    /**
     * Moves the selected annotation set to the end of its presentation state's list (painted last,
     * in front) or to its start (painted first, behind).
     */
    private void moveSelectedAnnotation(boolean toFront) {
        // The state's own list is edited in place: the end is painted last, in front, and the
        // start first, behind.
        PresentationState annotations = getCommandAnnotations();
        AnnotationSet selected = annotations != null ? annotations.findSelectedAnnotation() : null;
        if (selected == null) {
            return;
        }
        // The snapshot is taken before the move, so undo restores the old order.
        recordUndoStep(Collections.singletonList(annotations));
        List<AnnotationSet> sets = annotations.getAnnotations();
        sets.remove(selected);
        if (toFront) {
            sets.add(selected);
        } else {
            sets.add(0, selected);
        }
        refresh();
    }

    /**
     * Keeps the annotations of the given presentation states as they are now, as the step undo takes
     * back; a new change drops the steps taken back.
     */
    private void recordUndoStep(Collection<PresentationState> states) {
        // Example: recording the 21st step drops the oldest one, so 20 steps are kept.
        List<AnnotationSnapshot> step = new ArrayList<>();
        for (PresentationState state : states) {
            step.add(new AnnotationSnapshot(state));
        }
        undoSteps.addLast(step);
        // A new change makes the undone steps unreachable, so they are dropped.
        redoSteps.clear();
        while (undoSteps.size() > MAX_UNDO_STEPS) {
            undoSteps.removeFirst();
        }
    }

    /**
     * Restores the latest step of from and keeps the annotations it replaced as a step of to.
     */
    private void moveStep(Deque<List<AnnotationSnapshot>> from, Deque<List<AnnotationSnapshot>> to) {
        // Undo passes the undo and redo deques and redo passes them swapped. Before each restore
        // the current annotations are snapshotted, so the opposite deque can reverse the step; the
        // opposite deque is not capped.
        if (from.isEmpty()) {
            return;
        }
        List<AnnotationSnapshot> current = new ArrayList<>();
        for (AnnotationSnapshot snapshot : from.removeLast()) {
            current.add(new AnnotationSnapshot(snapshot.state));
            snapshot.restore();
        }
        to.addLast(current);
        refresh();
    }

    /**
     * Copies of the annotation sets of a presentation state at one moment.
     */
    private static final class AnnotationSnapshot {
        /**
         * Keeps the state it came from, so restore writes back to the same object.
         */
        private final PresentationState state;
        private final List<AnnotationSet> annotations;

        AnnotationSnapshot(PresentationState state) {
            this.state = state;
            // The snapshot keeps its own list of cloned sets, so adding, removing or reordering
            // sets in the state later does not change it.
            this.annotations = copyOf(state.getAnnotations());
        }

        void restore() {
            // A fresh copy is handed to the state, so the snapshot's own list is never given out.
            state.setAnnotations(copyOf(annotations));
        }

        private static ArrayList<AnnotationSet> copyOf(List<AnnotationSet> sets) {
            ArrayList<AnnotationSet> copy = new ArrayList<>();
            for (AnnotationSet set : sets) {
                copy.add((AnnotationSet) set.clone());
            }
            return copy;
        }
    }

    /**
     * An image on the clipboard.
     */
    private static final class ClipboardImage implements Transferable {
        /**
         * Holds the rendered image and offers it only in the image flavor.
         */
        private final BufferedImage image;

        ClipboardImage(BufferedImage image) {
            this.image = image;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.imageFlavor };
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            // Any other flavor is refused with an exception.
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return image;
        }
    }

    /**
     * Set by setPaintOverlay; cleanup removes it and clears the field.
     */
    private JComponent overlayComponent;
    /**
     * The only paint overlay that paint paints itself, after everything else.
     */
    private JComponent secondaryOverlayComponent;
    /** the view of a remote-rendering pane shown in this viewport, and the PDF view shown in it */
    private JComponent primaryComponent;
    /**
     * Set by setPdfComponent; setting a primary component removes it.
     */
    private JComponent pdfComponent;

    public JComponent getPrimaryComponent() {
        return primaryComponent;
    }

    /**
     * Shows the view of a remote-rendering pane (a RenderingView) in this viewport; the view then
     * renders the viewport and its renderer type becomes the model's. null removes the view.
     * Setting a pane's view always removes the PDF view.
     */
    public void setPrimaryComponent(JComponent primaryComponent) {
        // The argument must be a RenderingView: it gets a renderer with the model's buffer mode
        // before the model takes it as its rendering view, and null clears the model's view.
        if (primaryComponent != null) {
            ((RenderingView) primaryComponent).setRenderer(new DefaultRenderer(chooseBufferMode(model)));
        }
        model.setRenderingView((RenderingView) primaryComponent);

        // The PDF view is removed whether or not a new view is given.
        if (pdfComponent != null) {
            remove(pdfComponent);
            pdfComponent = null;
        }
        if (this.primaryComponent != null) {
            remove(this.primaryComponent);
        }
        if (primaryComponent != null) {
            // The model's renderer type follows the new view's rendering context.
            model.setRendererType(((RenderingView) primaryComponent).getRenderingContext());
            add(primaryComponent);
        }
        this.primaryComponent = primaryComponent;
        // Lays out the changed children at once, then asks for a repaint under the usual rules.
        validate();
        requestRepaint();
    }

    public JComponent getPdfComponent() {
        return pdfComponent;
    }

    /**
     * Shows a PDF view in this viewport (the PDF renderer type becomes the model's); null removes
     * it.
     */
    public void setPdfComponent(JComponent pdfComponent) {
        // Setting a PDF view sets the PDF renderer type, and null clears the model's rendering
        // view; the primary component is left in place either way.
        if (this.pdfComponent != null) {
            remove(this.pdfComponent);
        }
        if (pdfComponent != null) {
            model.setRendererType(RendererType.CSI_PDF_RENDERER);
            add(pdfComponent);
        } else {
            model.setRenderingView((RenderingView) null);
        }
        this.pdfComponent = pdfComponent;
        // Only lays out the children; no repaint is asked for here.
        validate();
    }

}
