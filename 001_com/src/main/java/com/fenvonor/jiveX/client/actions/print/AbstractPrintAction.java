/*
 * Builds the Swing component that a print job renders from the state of the viewer. buildComponent
 * picks the path by print mode. Mode 3 gives a grid with one print section per viewer section.
 * Modes 0 and 2 take a curved MPR path when the focused viewport shows a CurvedMprModel. Any other
 * case gives a single print section copied from the viewing section of series. Each print section
 * is a PrintSectionModel added to a copy of imageViewer, and curved MPR views are shown again in
 * it afterwards, with tangent, normal and window level restored by CurvedStateRestorer. The builds
 * read imageViewer and series, which this class does not assign. They also replace panels, which
 * createOverlay then reads.
 */
package com.fenvonor.jiveX.client.actions.print;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModelManager;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.model.WaveformPrintModel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.ViewportRotationUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.commands.CurvedMprController;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.SectionGridPanel;
import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractPrintAction extends BaseAction {

  protected static Logger LOGGER = LoggerFactory.getInstance("Print.Client.Action");

  /**
   * Accepts an image when ViewportRotationUtilities reports an image transform for it in the
   * section; removeFilteredOverlays clears the paint overlay of each accepted viewport.
   */
  class OverlayFilter {
    boolean accepts(DicomImage image, ViewingSectionModel section) {
      return ViewportRotationUtilities.hasImageTransform(image, section);
    }
  }

  transient OverlayFilter overlayFilter = new OverlayFilter();

  protected ExtendedViewerBean viewerBean;
  protected Component parentComponent;
  /**
   * Not final: buildCurrentComponent turns mode 0 into 2, and that change lasts for every later
   * build by this action.
   */
  private int printMode;
  protected ImageViewportModel series;
  protected ViewingSectionModel[] panels;
  protected ImageViewerModel imageViewer;

  protected AbstractPrintAction(String name, Component parentComponent, ViewerBean viewerBean,
      int printMode) {
    super(name);
    this.printMode = printMode;
    // Throws ClassCastException at construction if the bean is not an ExtendedViewerBean, whose
    // main accessor the builds use.
    this.viewerBean = (ExtendedViewerBean) viewerBean;
    this.parentComponent = parentComponent;
  }
  
  protected int getPrintMode() {
    return printMode;
  }

  protected JComponent buildComponent(PageModel model) throws Exception {
    JComponent jComponent = null;
    if (getPrintMode() == 3) {
      jComponent = buildMultiPanel(model);
    }
    else {
      if (getPrintMode() == 0 || getPrintMode() == 2) {
        // Reads the focused viewport of the live active section. If it is curved,
        // buildSelectedComponent is tried and then buildCurrentComponent again on null. The result
        // is returned even if it is still null, with no fallback to buildSingleViewer.
        if (imageViewer.getActiveSection().getFocusedViewportModel().getDicomInformation() instanceof CurvedMprModel) {
          jComponent = buildSelectedComponent(model);
          if(jComponent == null){
            jComponent = buildCurrentComponent(model);
          }
          return jComponent;
        }
      }
      jComponent = buildSingleViewer(model);
    }
    return jComponent;
  }

  private JComponent buildSelectedComponent(PageModel model) throws Exception {
    JComponent jComponent = buildCurrentComponent(model);
    // A component from the focused viewport, or any mode other than 3, ends here, so the loop
    // below runs only in mode 3.
    if (jComponent != null || getPrintMode() != 3) {
      return jComponent;
    }

    // otherwise, focus each curved mpr viewport in turn and build from it
    final int sections = imageViewer.getSectionCount();
    for (int i = 0; i != sections; ++i) {
      ViewingSectionModel section = imageViewer.getSection(i);
      for (int k = 0, count = section.getViewportCount(); k != count; ++k) {
        ImageViewportModel vp = section.getViewportModel(k);
        if (vp != null && vp.getDicomInformation() != null
            && vp.getDicomInformation() instanceof CurvedMprModel) {

          // Moves the live viewer's focus to each curved viewport in turn and rebuilds from it.
          // The last match gives the result, and the focus stays on it.
          imageViewer.setFocusedIndex(i);
          section.setFocusedIndex(k);
          jComponent = buildCurrentComponent(model);
        }
      }
    }

    return jComponent;
  }

  private JComponent buildCurrentComponent(PageModel model) throws Exception {
    JComponent jComponent = null;
    ViewingSectionModel activeViewingSection = imageViewer.getActiveSection();
    if (activeViewingSection != null) {
      ImageViewportModel focusedViewport = activeViewingSection.getFocusedViewportModel();
      if (focusedViewport != null && focusedViewport.getDicomInformation() instanceof CurvedMprModel) {
        ImageState imageState = focusedViewport.getImageState();
        // The scale is set on the image state taken from the focused on-screen viewport, before
        // the print section is built.
        imageState.setScale(5);
        if (getPrintMode() == 0) {
          // The field itself changes, so buildSingleViewer and all later builds see mode 2.
          printMode = 2;
        }
        // FIT_PAGE makes buildSingleViewer wrap the section's image collection in a
        // WaveformPrintModel.
        model.setMode(PageModel.FIT_PAGE);
        // buildSingleViewer returns a PrintableViewingSection, which the casts below rely on; its
        // matrix selection is then set to 1 x 1.
        jComponent = buildSingleViewer(model);

        ((PrintableViewingSection) jComponent).getLayoutModel().getMatrixSelection().setDim(1, 1); 

        // Landscape, with the imageable area set to the whole paper so no margins remain; the page
        // model keeps this format.
        final PageFormat pf = PrintService2.getDefaultPageFormat(false, model);
        pf.setOrientation(PageFormat.LANDSCAPE);
        Paper paper = pf.getPaper();
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        pf.setPaper(paper);
        model.setPageFormat(pf);

        ImageViewerModel viewerModel = ((PrintableViewingSection) jComponent).getLayoutModel().getImageViewer();

        // settings of the printed section
        viewerModel.setCropped(false);
        viewerModel.setInterpolated(false);
        viewerModel.setRotated(false);
        viewerModel.setScaled(false);
        viewerModel.setAutoScale(false);
        viewerModel.setShutterEnabled(true);
      }
    }
    return jComponent;
  }

  /**
   * Create a grid of viewers.
   * @param model the page model
   */
  public JComponent buildMultiPanel(PageModel model) throws Exception {
    // All print sections share one copy of the viewer model, and the layout is the one the layout
    // manager holds now.
    final int sections = imageViewer.getSectionCount();
    ImageViewerModel viewer = imageViewer.copy();
    Layout sectionLayout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();
    panels = new ViewingSectionModel[sections];

    for (int i = 0; i < sections; i++) {
      panels[i] = new PrintSectionModel(imageViewer.getSection(i), viewer, getPrintMode());

      // Only for the DICOM print command do viewports whose image has a transform in the section
      // lose their paint overlay.
      if ("CMD_VIEW_DICOMPRINT".equals(getActionCommandKey())) {
         removeFilteredOverlays(panels[i]);
      }

      // A lone section is marked not busy here; with several, each keeps the busy state its
      // constructor left.
      if (sections <= 1) {
        panels[i].setBusy(false);
      }
    }

    // the print sections join the print viewer once all are made: a print section's constructor sizes the
    // viewer's sections to the viewed ones, which removes (and resets) the print sections added before it
    for (int i = 0; i < sections; i++) {
      viewer.addSection(panels[i]);
      if (imageViewer.getSection(i).isActive()) {
        panels[i].focusViewport(0);
      }
    }

    JPanel sectionGrid = new SectionGridPanel(new CezanneGridLayout(), sectionLayout, viewerBean);
    // The grid is registered with the print helper together with the page model and all print
    // sections.
    viewerBean.getMainAccessor().getPrintHelper().addPanel(sectionGrid, true, getPrintMode(), model, panels);
    sectionGrid.setOpaque(false);

    // Runs after registration, pairing each live section with its print section by index.
    for (int i = 0; i < sections; i++) {
      // restore curved mpr rendering
      applyCurvedRendering(imageViewer.getSection(i), panels[i]);
    }
    return sectionGrid;
  }

  private void removeFilteredOverlays(final ViewingSectionModel paintJobSection) {
    ArrayList<ImageViewportModel> list = new ArrayList<ImageViewportModel>();
    paintJobSection.getViewportModels().stream().filter(Objects::nonNull)
        .forEach(viewport -> {
          DicomImage image = viewport.getDicomInformation();
          if (image != null && accepts(image, paintJobSection)) {
            list.add(viewport);
          }
        });

    // Matches are gathered first and cleared in a second pass, so the stream over
    // getViewportModels ends before any viewport changes.
    list.forEach(viewport -> viewport.setPaintOverlay(null, null));
  }

  /**
   * Returns whether the paint overlay of the image is removed in the given print section.
   */
  private boolean accepts(DicomImage image, ViewingSectionModel printSection) {
    return overlayFilter.accepts(image, printSection);
  }
  
  private JComponent buildSingleViewer(PageModel model) throws Exception {
    // panels becomes a one-element array; createOverlay reads panels[0], so it depends on this
    // assignment.
    panels = new ViewingSectionModel[1];
    ImageViewerModel viewer = imageViewer.copy();

    panels[0] = new PrintSectionModel(series.getViewingSection(), viewer, getPrintMode());
    panels[0].setBusy(false);
    panels[0].setUpdatePending(true);
    viewer.addSection(panels[0]);

    // fit-to-page prints use a print model of the image collection: the print model works on the
    // state models of the collection's images
    if (model.getMode() == PageModel.FIT_PAGE) {
      final WaveformPrintModel printCollectionModel = new WaveformPrintModel(
              new ImageStateModelManager(panels[0].getImageCollection()), panels[0].getImageCollection());
      panels[0].setImageCollection(printCollectionModel.getImageCollection());
    }

    // the curved rendering is applied after the first paint
    PrintableViewingSection viewingSection = new PrintableViewingSection(viewerBean.getMainAccessor(), panels[0], getPrintMode(), model) {
      // One-shot flag: only the first paint posts applyCurvedRendering, and invokeLater runs it
      // after that paint call returns.
      boolean pending = true;
      
      @Override
      public void paint(Graphics graphics) {
        super.paint(graphics);
        if (pending) {
          pending = false;

          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              applyCurvedRendering(series.getViewingSection(), getLayoutModel());
            }
          });
        }
      }
    };
    
    // apply the overlay to the viewports with an image state
    for (ImageViewport viewport : viewingSection.getPanels()) {
      // Viewports without an image state get no overlay. For the others, createOverlay can still
      // return null when no creator exists for getPrintType.
      if (viewport.getModel().hasImageState()) {
        viewport.setOverlay(createOverlay(viewport, model));
      }
    }
    
    return viewingSection;
  }

  private void applyCurvedRendering(ViewingSectionModel sourceSection,
          ViewingSectionModel targetSection) {

    // Only viewport 0 of the source is checked. If it shows a CurvedMprModel, its state is
    // restored onto viewport 0 of the target section.
    final DicomImage image = sourceSection.getViewportModel(0).getDicomInformation();
    if (image != null && image instanceof CurvedMprModel) {
      CurvedStateRestorer rendering = new CurvedStateRestorer(
              sourceSection.getViewportModel(0),
              targetSection.getViewportModel(0));

      final ViewModel.Mode type = ((CurvedMprModel) image).getViewType();
      CurvedMprController controller = new CurvedMprController(imageViewer.getViewer().getViewerContext());
      // The controller shows the source's view type in the target section and is handed the
      // restorer as its callback.
      controller.showWithCallback(type, targetSection, rendering);
    }
  }

  private OverlayComponent createOverlay(ImageViewport viewport, PageModel pageModel) {
    // compute information required for painting
    final DicomImage dicomImage = viewport.getImage();
    final VisibleImageState dicom = viewport.getModel().getImageState().getPixelView();
    final Dimension visibleSize = viewport.getSize();
    final RenderSettings globalPaintProperties = viewport.getModel().getViewingSection().getRenderingSettings();
    final ImageViewerModel imageCollection = panels[0].getImageViewer();
    final ImageState imageState = viewport.getModel().getImageState();
    // A modified page model turns scaling on in the print viewer of panels[0] before the overlay
    // is made.
    if (pageModel.isModified()) {
      imageCollection.setScaled(true);
    }

    // The creator depends on the subclass's print type; with no creator the overlay is null.
    OverlayCreator overlayCreator = OverlayCreatorFactory.createOverlayCreator(getPrintType());
    OverlayComponent cpo = null;
    if(overlayCreator != null) {
      cpo = overlayCreator.createOverlayComponent(
              createOverlayBase(dicomImage, dicom, visibleSize, 
              globalPaintProperties, imageCollection, imageState));
    }

    return cpo;
  }

  private OverlayBase createOverlayBase(final DicomImage dicomImage,
          final VisibleImageState dicom, final Dimension visibleSize,
          final RenderSettings globalPaintProperties,
          final ViewSettings imageCollection, final ImageState imageState) {
    OverlayProperties prop = new OverlayProperties(visibleSize, globalPaintProperties);
    // Alignment is computed from the image and from the flip flag and orientation angle of the
    // visible viewport.
    final OverlayAlignment oa = OverlayLayout2.getAlignment(dicomImage, 
            Orientation.of(dicom.getViewport().isFlipped(), dicom.getViewport().getOrientationAngle()));
    // The section's render settings go into the constructor, while the print viewer model is
    // stored under GLOBAL_PAINT_PROPERTIES; the created overlay gets all of them through these
    // string keys.
    prop.setProperty("DICOMINFORMATION", dicomImage);
    prop.setProperty("DICOMIMAGE", dicom);
    prop.setProperty("OVERLAY ALIGNMENT", oa);
    prop.setProperty("IMAGESTATEMODEL", imageState);
    prop.setProperty("GLOBAL_PAINT_PROPERTIES", imageCollection);
    return new OverlayBase(prop);
  }
  
  public abstract int getPrintType();

  /**
   * Sets panels to just the given section until the next build replaces it.
   */
  public void setSinglePanel(ViewingSectionModel section) {
    panels = new ViewingSectionModel[] {
        section
    };
  }
  
  /**
   * This runnable restores the tangent and normal of the curved path and the window level
   * of a source viewport on a target viewport.
   */
  private class CurvedStateRestorer implements Runnable {

    ImageState imageState;
    ImageViewportModel viewer;
    boolean valid = false; // set to true after sucessful initialization
    
    private double[] tangent;
    private double[] normal;

    /**
     * Captures the source's image state and the tangent and normal of its curved path. Without a
     * source renderer, it logs a warning and stays invalid, so run does nothing.
     */
    protected CurvedStateRestorer(ImageViewportModel rootViewer, ImageViewportModel viewer) {
      this.viewer = viewer;
      this.imageState = rootViewer.getImageState();

      final CurvedMprView rootRenderer = rootViewer.getMprRenderer();
      if (rootRenderer == null) {
        LOGGER.warn("No curved renderer found, which is strange!");
        return;
      }
      
      // retrieve the custom settings of the mpr plane orientation 
      tangent = rootRenderer.getCurvedPath().GetTangent();
      normal = rootRenderer.getCurvedPath().GetNormal();
      
      valid = true;
    }

    @Override
    public void run() {
    	if(!valid){
    		return;
    	}

      // The target viewport must have its MPR renderer by the time run is called, since it is used
      // without a null check.
      final CurvedMprView vtkRenderer = viewer.getMprRenderer();
      final ViewModel vtkRenderModel = vtkRenderer.getContext();
      
      // restore the custom settings
      vtkRenderer.getCurvedPath().SetTangent(tangent);
      vtkRenderer.getCurvedPath().SetNormal(normal);
      
      // restore the window level
      final DicomWindow w = imageState.getDicomImage().getWindow();
      vtkRenderModel.changeWindowLevel(w.getWidth(), w.getCenter()); 
      
      // Fires an orientation change on the target viewport once the path and window are set.
      viewer.firePropertyOrientation();
    }
  }
}
