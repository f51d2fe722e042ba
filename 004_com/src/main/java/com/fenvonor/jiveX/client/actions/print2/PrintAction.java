/*
 * Builds the Swing component a print job renders and picks its shape from the print mode: a grid
 * of every viewing section for mode 3, the selected image alone on a full landscape page, or a
 * single print panel. Each path builds PrintModel copies inside the image viewer's print viewer
 * and stores them in panels, which createOverlay later reads through panels[0]. Curved MPR images
 * need their curve path and window level carried over to the copy, which applyCurvedState does
 * with a CurvedStateRestorer. The grid path applies this right after layout, while single-panel
 * prints wait for PrintPanel's first paint. Subclasses supply only the overlay type.
 */
package com.fenvonor.jiveX.client.actions.print2;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.model.WaveformPrintModel;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.curvedmpr2.CurvedMprController;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintablePanel;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.JComponent;

public abstract class PrintAction extends ActionBase {
    protected static Logger logger = LoggerFactory.getInstance("Print.Client.Action");
    /**
     * Set by casting the constructor's ViewerBean; its main accessor supplies the print support
     * for the grid and the PrintPanel.
     */
    public ExtendedViewerBean viewer;
    protected Component component;

    //child components, not supported by the root viewer,
    //are the print model, the real print component
    // and a painted overlay

    /**
     * The OverlayViewer printMode
     */
    private int printMode;

    /**
     * The parent component
     */
    protected ImageViewportModel rootComponent;

    /**
     * The panel that has been printed
     */
    public ViewingSectionModel[] panels;
    /**
     * Source of the viewing sections, the selection and the print viewer; every create method
     * dereferences it, so it must be set before createPrintComponent is called.
     */
    protected ImageViewer imageViewer;


    /**
     * The viewer argument must be an ExtendedViewerBean or the cast throws ClassCastException;
     * printMode is kept as given, though createCurrentComponent may later change 0 to 2.
     */
    protected PrintAction(String anActionName, Component comp, ViewerBean viewer, int printMode) {
        super(anActionName);
        this.printMode = printMode;
        this.viewer = (ExtendedViewerBean)viewer;
        component = comp;
    }

    /**
     * Returns the viewer's print mode
     *
     * @return the print mode
     */
    protected int getPrintMode() {
        return printMode;
    }

    /**
     * Mode 3 always yields the grid; modes 0 and 2 take the selected-image path only when the
     * selected viewport has pixel data, and every other case builds a single panel, e.g. mode 2
     * with an image-less selection goes to createSingleComponent.
     */
    protected JComponent createPrintComponent(PageModel pageModel)
            throws Exception {
        if (getPrintMode() == 3) {
            return createGridComponent(pageModel);
        }
        if (getPrintMode() == 0 || getPrintMode() == 2) {
            if (imageViewer.getSelectedViewingSection().getSelectedImageViewport().getDicomInformation().hasPixelData) {
                //selection
                JComponent component = createViewerComponent(pageModel);
                // A null result is retried once through createCurrentComponent, and the returned
                // value can still be null.
                if (component == null) {
                    component = createCurrentComponent(pageModel);
                }
                return component;
            } else // no selection
            {
                return createSingleComponent(pageModel);
            }
        }
        return createSingleComponent(pageModel);
    }

    /**
     * undokumentierte JiveX Viewer Eigenschaft
     * Prüft ob es in allen Panels Bilder gibt!
     * Wenn kein Bild vorhanden so wird versucht ein Bild aus diesem Panel zu drucken
     */
    private JComponent createViewerComponent(final PageModel pageModel) throws Exception {
        // The selected image's component is returned directly unless it is null and the print mode
        // is 3.
        JComponent jc0 = createCurrentComponent(pageModel);
        if (jc0 != null || getPrintMode() != 3) {
            return jc0;
        }
        // Walks every viewport of every section, selects each one with pixel data and rebuilds the
        // component from it, so the last such viewport wins and stays selected; with one imaged
        // viewport in each of sections 0 and 1, section 1 ends up selected.
        int panelcount = imageViewer.getViewingSectionCount();
        for (int i = 0; i != panelcount; i++) {
            ViewingSectionModel e = imageViewer.getViewingSection(i);
            int imagecount = e.getImageViewportCount();
            for (int index = 0; index != imagecount; index++) {
                ImageViewportModel viewportModel = e.getViewportModel(index);
                if (viewportModel == null || viewportModel.getDicomInformation() == null ||
                    !viewportModel.getDicomInformation().hasPixelData) {
                    continue;
                }
                imageViewer.selectViewingSection(i);
                e.selectImageViewport(index);
                jc0 = createCurrentComponent(pageModel);
            }
        }
        return jc0;
    }

    private JComponent createCurrentComponent(final PageModel pageModel)
            throws Exception {
        // Stays null when there is no selected section, no selected viewport, or no pixel data.
        JComponent jc = null;
        final ViewingSectionModel panel = imageViewer.getSelectedViewingSection();
        if (panel != null) {
            final ImageViewportModel imageView = panel.getSelectedImageViewport();
            if (imageView != null && imageView.getDicomInformation().hasPixelData) {
                ImageState state = imageView.getImageState();
                // Display mode 5 is set on the selected viewport's image state before the print
                // copy is built from it.
                state.getDisplayState().setMode(5);
                // Mode 0 becomes 2 on this action, so every later getPrintMode call, including the
                // one in createSingleComponent just below, sees 2.
                if (getPrintMode() == 0) {
                    printMode = 2;
                }
                // Marking the page as current-image content makes createSingleComponent attach the
                // waveform print content.
                pageModel.setContentType(PageModel.CONTENT_CURRENT_IMAGE);
                jc = createSingleComponent(pageModel);
                ((PrintableViewingSection)jc).getModel().getGridLayout().setGrid(1, 1);
                // The default page is replaced by a landscape one whose imageable area is the
                // whole paper, removing margins; on a 612 by 792 point sheet the area becomes 0,
                // 0, 612, 792.
                PageFormat pagef = PrintService2.getDefaultPage2(false, pageModel);  //only landscape
                pagef.setOrientation(PageFormat.LANDSCAPE);
                //always as much as possible
                Paper paper = pagef.getPaper();
                paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
                pagef.setPaper(paper);
                pageModel.setPageFormat(pagef);
                // The printed viewer hides scroll bar, info panel, selection frame, letter markers
                // and toolbar, and keeps a fixed zoom instead of zooming to its bounds.
                final ImageViewer iViewer = ((PrintableViewingSection)jc).getModel().getImageViewer();
                iViewer.setScrollBarVisible(false);
                iViewer.setInfoPanelVisible(false);
                iViewer.setSelectionFrameVisible(false);
                iViewer.setLetterMarkersVisible(false);  //do not show letter markers
                iViewer.setToolbarVisible(false);

                iViewer.setFixedZoom(true); //do not zoom in to bounds
            }
        }
        return jc;
    }


    /**
     * Builds one PrintModel per viewing section inside the print viewer in section order, so
     * panels[i] mirrors imageViewer.getViewingSection(i); panels is replaced on each call.
     */
    public JComponent createGridComponent(final PageModel pageModel)
            throws Exception {
        final int panelcount = imageViewer.getViewingSectionCount();
        ImageViewer printViewer = imageViewer.getPrintViewer();
        Layout2 regularLayout = ViewingSectionLayoutManager.getInstance().getRegularLayout();
        panels = new ViewingSectionModel[panelcount];
        for (int i = 0; i < panelcount; i++) {
            panels[i] = new PrintModel(imageViewer.getViewingSection(i), printViewer, getPrintMode());
            // Overlays are hidden only when there is at most one section.
            if (panelcount <= 1) {
                panels[i].setOverlaysVisible(false); //no overlays
            }
            printViewer.addViewingSection(panels[i]);
            // The copy of the selected section starts at image index 0.
            if (imageViewer.getViewingSection(i).isSelected()) {
                panels[i].setFirstImageIndex(0);
            }
        }
        //print it
        PrintablePanel printPanel2 = new PrintablePanel(new CezanneGridLayout(), regularLayout, viewer);
        final MainAccessor mainAccessor = viewer.getMainAccessor();
        // Layout goes through the main accessor's print support with the panels array, so every
        // entry must be filled before this call.
        mainAccessor.getPrintSupport().layoutPrintPanel(printPanel2, true, getPrintMode(), pageModel, panels);
        printPanel2.setOpaque(false);
        //apply curved state!!!
        for (int i = 0; i < panelcount; i++) {
            applyCurvedState(imageViewer.getViewingSection(i), panels[i]);
        }

        return printPanel2;
    }

    //single component

    private JComponent createSingleComponent(final PageModel pageModel)
            throws Exception {
        // Copies rootComponent's viewing section, not the selected one, into a one-element panels
        // array with overlays off and single-print set.
        panels = new ViewingSectionModel[1];
        final ImageViewer simage = imageViewer.getPrintViewer();
        panels[0] = new PrintModel(rootComponent.getViewingSection(), simage, getPrintMode());
        panels[0].setOverlaysVisible(false);
        panels[0].setSinglePrint(true);
        simage.addViewingSection(panels[0]);
        // Only current-image content gets waveform print content, built from the copy's waveform
        // source and size.
        if (pageModel.getContentType() == PageModel.CONTENT_CURRENT_IMAGE) {
            WaveformPrintModel wfp = new WaveformPrintModel(panels[0].getWaveformSource(),
                                                            panels[0].getWaveformSize());
            panels[0].setPrintContent(wfp.getPrintModel());
        }
        final ViewingSectionModel panel = panels[0];
        // PrintPanel receives this action because it reapplies curved state after its first paint.
        PrintableViewingSection printPanel1 = new PrintPanel(this, viewer.getMainAccessor(), panel, getPrintMode(),
                                                             pageModel);
        final ImageViewport[] viewportComps = printPanel1.getImageViewports();
        // Only viewports with an enhanced image get an overlay, and a null result from
        // createOverlay is passed to setOverlay as is.
        for (ImageViewport viewport : viewportComps) {
            if (viewport.getModel().hasEnhancedImage()) {
                AbstractOverlayPanel overlayPanel = createOverlay(viewport, pageModel);
                viewport.setOverlay(overlayPanel);
            }
        }
        return printPanel1;
    }

    /**
     * Apply state to model print component, not required if no curved!!!
     */
    void applyCurvedState(ViewingSectionModel valsModel, ViewingSectionModel printModel) {
        // Only the first viewport of each model is examined, both for the curved check and for the
        // restorer.
        CurvedStateRestorer restorer;
        DicomImage plainImage = valsModel.getViewportModel(0).getDicomInformation();
        // Returns without change unless the source's first viewport holds a CurvedMprImage, so
        // non-curved prints need nothing here.
        if (plainImage == null || (!(plainImage instanceof CurvedMprImage))) {
            return;
        }
        // The restorer captures tangent and normal from the source now, before the controller
        // changes the copy.
        restorer = new CurvedStateRestorer(valsModel.getViewportModel(0), printModel.getViewportModel(0));

        // The copy gets the same curve mode as the source image, and the controller receives the
        // restorer as a Runnable together with that mode.
        MprView.CurveMode m = ((CurvedMprImage)plainImage).getMode();
        CurvedMprController curved = new CurvedMprController(imageViewer.getViewerContext().getMprContext());

        (curved).applyCurveMode(m, printModel, restorer);
    }

    /**
     * Carries curved-path state and window level from a source viewport to its print copy.
     */
    private class CurvedStateRestorer implements Runnable {
        ImageState model;
        ImageViewportModel component;
        /**
         * Stays false when the source has no curved renderer, which makes run a no-op.
         */
        boolean hasState = false;
        private double[] tangent, normal;

        protected CurvedStateRestorer(ImageViewportModel imageREnderComponent, ImageViewportModel newImageRenderComponent) {
            component = newImageRenderComponent; //now the new component
            model = imageREnderComponent.getImageState();
            CurvedMprView curved = imageREnderComponent.getPlaneRenderer();
            if (curved == null) {
                logger.warn("No curved renderer found, which is strange!");
                return;
            }
            tangent = curved.getCurvedPath().GetTangent();
            normal = curved.getCurvedPath().GetNormal();
            hasState = true;
        }

        /**
         * Copies the stored tangent and normal into the copy's curved path, fires a window-level
         * change with the source image's width and center, and then fires an orientation change on
         * the copy.
         */
        public void run() {
            if (!hasState) {
                return;
            }
            CurvedMprView curved = component.getPlaneRenderer(); //cached handle OK!
            MprView mpr = curved.getModel();
            curved.getCurvedPath().SetTangent(tangent);
            curved.getCurvedPath().SetNormal(normal);
            DicomWindow windowLevelParams = model.getDicomImage().getWindow();
            mpr.fireWindowLevelChanged(windowLevelParams.getWidth(), windowLevelParams.getCenter());
            component
                    .firePropertyOrientation();
        }
    }

    /**
     * Reads panels[0]'s image viewer, so panels must already hold the current print copy; returns
     * null when the factory has no creator for getOverlayType().
     */
    private AbstractOverlayPanel createOverlay(ImageViewport imageViewport, PageModel pageModel) {
        // Get informations to create an overlay object.
        DicomImage image = imageViewport.getImage();
        VisibleImageState state = imageViewport.getModel().getImageState().getImageHelper();
        java.awt.Dimension imageSize = imageViewport.getSize();
        RendererSettings renderingCache = imageViewport.getModel().getViewingSection().getRenderingSettings();
        ImageViewer views = panels[0].getImageViewer();
        ImageState imageState = imageViewport.getModel().getImageState();

        // Create overlay model and return overlay component.
        // bei print immer über Grafik!!!
        if (pageModel.isOverlayOnImage()) {
            views.setLetterMarkersVisible(true);
        }
        OverlayCreator overlayCreator = OverlayCreatorFactory.createOverlayCreator(getOverlayType());
        AbstractOverlayPanel overlayPanel = null;
        if (overlayCreator != null) {
            OverlayBase overlayModel = createOverlayModel(image, state, imageSize, renderingCache, views, imageState);
            overlayPanel = overlayCreator.createOverlayComponent(overlayModel);
        }
        return overlayPanel;
    }

    /**
     * Packs what overlay painting needs into a PropertyStore under fixed string keys, with an
     * alignment derived from the image's row and column directions; the print viewer goes in as
     * the global paint properties.
     */
    private OverlayBase createOverlayModel(DicomImage dicomImage,
                                           VisibleImageState imageHelper,
                                           java.awt.Dimension imageSize,
                                           RendererSettings renderingCache,
                                           ViewSettings globalPaintProperties,
                                           ImageState imageState) {
        // Create propertystore to store overlay informations
        PropertyStore propertyStore = new PropertyStore(imageSize, renderingCache);

        // Determine alignment.
        Alignment alignment = OverlayLayout2.getAlignment(dicomImage,
                                                          Orientation.create(imageHelper.getImageInfo().getRowDirection(),
                                                                  imageHelper.getImageInfo().getColumnDirection()));

        // Set properties needed for overlay paint methods to propertystore.
        propertyStore.setProperty("DICOMINFORMATION", dicomImage);
        propertyStore.setProperty("DICOMIMAGE", imageHelper);
        propertyStore.setProperty("OVERLAY ALIGNMENT", alignment);
        propertyStore.setProperty("IMAGESTATEMODEL", imageState);
        propertyStore.setProperty ("GLOBAL_PAINT_PROPERTIES", globalPaintProperties);

        // Create an overlay model
        return new OverlayBase(propertyStore);
    }

    /**
     * Returns the overlay type that is needed
     *
     * @return int that represents the overlay type
     */
    public abstract int getOverlayType();

    /**
     * Sets the panel to be printed
     */
    public void setPanel(ViewingSectionModel centerPanel2) {
        // Replaces any earlier panels with a one-element array, which createOverlay reads as
        // panels[0].
        panels = new ViewingSectionModel[]{centerPanel2};
    }
}
