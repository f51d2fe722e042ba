/*
 * Lays out the viewports of one viewing section in a grid sized by the section's matrix selection,
 * and turns mouse-wheel input over that grid into slice or series scrolling, series switching,
 * zooming or document scrolling. The constructor attaches a matrix listener and a property
 * listener to the section model. A matrix change rebuilds the grid through refreshGrid, which
 * keeps viewports by index and destroys surplus ones. The wheel listener first adjusts CAD and
 * renderer sampling, then calls handleMouseWheel, which checks modifiers, cine state, focus, locks
 * and hanging-protocol settings in a fixed order before it moves the scroll model. dispose
 * detaches everything, destroys every viewport, disposes the section model and leaves viewer,
 * panels and displaySet null.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.ReleasableTool;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.ViewingSectionAction;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerKeys;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.VolumeInteractionTool;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.annotation.ImageMouseController;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailHoverEvent;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprInteractionHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.model.mammo.DisplayState;
import com.fenvonor.rendering.RenderColors;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.PlainCenterLabel;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.util.set.MatrixDim;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base panel showing the viewports of a viewing section in a grid.
 */
public abstract class BaseViewportPanel extends DirtyAwarePanel implements LayoutConstants, Comparable {
  /**
   * System property read through Boolean.getBoolean, so the CAD key bindings are installed only
   * when it is set to "true", ignoring case.
   */
  private static final String cadShortcutsProperty = "jx.vb.enableCADShortcuts";

  /**
   * Viewports currently in the grid; a slot created by resizePanels at index i wraps
   * displaySet.getViewportModel(i). Replaced by refreshGrid and set to null by dispose.
   */
  protected ImageViewport[] panels;
  protected MainAccessor viewer;

  protected ViewingSectionModel displaySet;

  /**
   * Its rows and columns are reset from the matrix dimension on every refreshGrid, and
   * computeWheelValue divides the scroll extent by its row count for ctrl-wheel scrolling.
   */
  protected CezanneGridLayout gridLayout = null;

  /**
   * Inner container that holds only the viewports; it sits in the center of this panel's border
   * layout.
   */
  protected JPanel panel;

  /**
   * The grid is rebuilt first so that the session and the annotation editor redraw projection
   * lines against the new set of viewports.
   */
  private MatrixSelectionListener matrixSelectionListener = new MatrixSelectionListener() {
    public void matrixChanged(MatrixChangeEvent mce) {

      refreshGrid();
      viewer.getViewerContext().getSession().refreshProjectionLines();

      AnnotationEditor controller = viewer.getViewport();
      if (controller != null) {
        controller.sendCommand("UPDATE_PROJECTION_LINES", null);
      }
    }
  };

  /**
   * Runs for each wheel event on this panel; the extra CAD and sampling steps apply only when the
   * event source is a ViewingSectionPanel, and handleMouseWheel is called in every case.
   */
  private MouseWheelListener mouseWheelListener = new MouseWheelListener() {
    public void mouseWheelMoved(MouseWheelEvent e) {
      if (e.getSource() instanceof ViewingSectionPanel) {
        // activate cad if neccessary
        ViewingSectionModel section = ((ViewingSectionPanel) e.getSource()).getDisplaySet();
        // CAD is switched on only for a section that has images and whose collection is in an
        // oblique render state.
        if (section.hasImages() && MPRUtilities.isObliqueRenderState(section.getImageCollection())) {
          viewer.getViewerFunctions().getPanelModel().getFunctionHandler().setCadActive(true);
        }

        // reset the sampling distance to automatic
        if (section.getViewportModel(0).getVolumeRenderer() != null) {
          section.getViewportModel(0).getVolumeRenderer().setAutoAdjustSamplingDistanceToOn();
        }

        // same for the first viewport of every viewer when the section is focused
        if (section.isActive()) {
          // With a focused section, the first viewport of every viewer in the current image view
          // also gets automatic sampling back, not just this section's.
          for (ViewingSectionPanel iv : viewer.getCurrentImageView().getViewers()) {
            ImageViewport ivp = iv.getPanels()[0];
            if (ivp.getViewportModel().getVolumeRenderer() != null) {
              ivp.getViewportModel().getVolumeRenderer().setAutoAdjustSamplingDistanceToOn();
            }
          }
        }
      }
      handleMouseWheel(e);
    }
  };

  /**
   * Repaints only for the "pstateIsReadOnly" property; all other property changes are ignored.
   */
  private PropertyChangeListener propertyListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("pstateIsReadOnly")) {
        repaint();
      }
    }
  };

  /**
   * panels must be an empty array before refreshGrid runs, because refreshGrid reads panels.length
   * and resizePanels copies from it; the wheel listener is added last, once the grid exists.
   */
  BaseViewportPanel(MainAccessor viewer, ViewingSectionModel displaySet) {
    super(new CezanneBorderLayout());
    this.viewer = viewer;

    // grid layout
    setMinimumSize(new Dimension(100, 75));
    setBackground(RenderColors.BLACK);

    gridLayout = new CezanneGridLayout(1, 1, 1, 1);

    panel = new JPanel();
    panel.setBackground(RenderColors.BLACK);
    panel.setLayout(gridLayout);
    add(panel, BorderLayout.CENTER);

    this.panels = new ImageViewport[0];
    // The displaySet field is still null here, so any non-null model passes the identity check and
    // gets both listeners attached.
    setDisplaySet(displaySet);
    refreshGrid();
    addMouseWheelListener(mouseWheelListener);
  }

  /**
   * Orders panels by ascending viewing-section index, for example index 1 before index 3 gives 1 -
   * 3 = -2; any argument that is not a BaseViewportPanel compares as equal.
   */
  public int compareTo(Object o) {
    if (o instanceof BaseViewportPanel) {
      BaseViewportPanel panel = (BaseViewportPanel) o;
      return getDisplaySet().getViewingSectionIndex() - panel.getDisplaySet().getViewingSectionIndex();
    }
    return 0;
  }

  public ViewingSectionModel getDisplaySet() {
    return displaySet;
  }

  /**
   * Moves both listeners from the old model to the new one; passing the same instance returns
   * early so listeners are never added twice. A null argument only detaches, which dispose relies
   * on.
   */
  private void setDisplaySet(ViewingSectionModel displaySet) {
    if (this.displaySet == displaySet) {
      return;
    }

    detachListeners();

    this.displaySet = displaySet;
    attachListeners();
  }

  private void attachListeners() {
    if (displaySet != null) {
      displaySet.getMatrixSelection().addMatrixSelectionListener(matrixSelectionListener);
      displaySet.addPropertyChangeListener(propertyListener);
    }
  }

  private void detachListeners() {
    if (displaySet != null) {
      displaySet.getMatrixSelection().removeMatrixSelectionListener(matrixSelectionListener);
      displaySet.removePropertyChangeListener(propertyListener);
    }
  }

  public ImageViewport[] getPanels() {
    return panels;
  }

  /**
   * Viewports are kept by index and only the count changes. Example: with a 2x2 matrix and
   * selected index 2, the image of panels[2] is remembered; switching to 1x1 keeps viewport 0 and
   * destroys 1 to 3, viewport 0 then gets the remembered image with its image state, and since 2
   * >= 1 the selection moves to index 0 and that viewport gains focus. Only a selected index from
   * 1 to panels.length - 1 captures an image.
   */
  public void refreshGrid() {
    // setup grid
    MatrixDim dim = displaySet.getMatrixSelection().getDimension();
    int rows = dim.getRows();
    int cols = dim.getCols();
    int numberOfPanels = rows * cols;

    DicomImage selectedImage = null;
    if (displaySet.getSelectedIndex() > 0 && panels.length > displaySet.getSelectedIndex()) {
      selectedImage = panels[displaySet.getSelectedIndex()].getImage();
    }

    // All viewports are removed before resizing so that the loop below adds back exactly the kept
    // and new ones in index order.
    panel.removeAll();

    // Viewports beyond numberOfPanels are destroyed inside resizePanels, so the image to carry
    // over must already be read above.
    ImageViewport[] newPanels = resizePanels(panels, numberOfPanels);

    gridLayout.setRows(rows);
    gridLayout.setColumns(cols);
    for (int i = 0; i < numberOfPanels; i++) {
      panel.add(newPanels[i]);
    }

    // The field changes only after the new viewports are in the container, so the indexing below
    // sees the new array.
    panels = newPanels;

    Object nullObjectToReadFromWithin = null;
    if (dim.getSize() == 1 && selectedImage != null) {
      panels[0].getViewportModel().setDicomInformation(
          selectedImage,
          displaySet.getImageStateModelManager().getImageState(selectedImage)
      );
    }
    // Selections that point past the new grid are clamped to the last viewport, which also takes
    // focus.
    if (selectedImage != null && displaySet.getSelectedIndex() >= numberOfPanels) {
      displaySet.setSelectedIndex(numberOfPanels - 1);
      panels[numberOfPanels - 1].getViewportModel().gainFocus();
    }

    // Revalidation makes the grid layout apply the new row and column count.
    revalidate();

    // Called on every refresh; ActionMap and InputMap put replace existing entries for the same
    // key, so repeated calls do not pile up bindings.
    installCadShortcuts();
  }


  private void installCadShortcuts() {
    // Keypad decimal toggles markers and ctrl plus keypad decimal toggles resolution;
    // WHEN_IN_FOCUSED_WINDOW makes them fire whenever the window has focus, not only this panel.
    if (Boolean.getBoolean(cadShortcutsProperty)) {
      // Toggle marker
      getActionMap().put("CMD_TOGGLE_CAD_MARKER", new ToggleCadMarkerAction(this, "CMD_TOGGLE_CAD_MARKER"));
      getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, 0), "CMD_TOGGLE_CAD_MARKER");

      // Toggle resolution
      getActionMap().put("CMD_TOGGLE_CAD_RES", new ToggleCadResolutionAction(this, "CMD_TOGGLE_CAD_RES"));
      getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, InputEvent.CTRL_MASK), "CMD_TOGGLE_CAD_RES");
    }
  }

  /**
   * Resizes the panel array by copying existing panels to a new array of the given size,
   * creating missing panels. If <code>newSize</code> is smaller than the number of panels in
   * <code>old</code>, the surplus panels are destroyed.
   */
  protected ImageViewport[] resizePanels(ImageViewport[] old, int newSize) {
    // A slot is copied when the old array has a non-null viewport at that index; otherwise a new
    // black viewport is built on the section's viewport model for the same index. Example: old
    // length 4 and newSize 2 keeps 0 and 1, and destroys and nulls 2 and 3 in the old array.
    ImageViewport[] newArray = new ImageViewport[newSize];
    for (int i = 0; i < newSize; i++) {
      if (old != null && i < old.length && old[i] != null) {
        newArray[i] = old[i];
      } else {
        ImageViewport iv = new ImageViewport(viewer, displaySet.getViewportModel(i));
        iv.setBackground(Color.BLACK);
        newArray[i] = iv;
      }
    }

    // remove old images and panels with index larger than newSize
    if (old != null) {
      for (int i = newSize; i < old.length; i++) {
        if (old[i] != null) {
          old[i].destroy();
          old[i] = null;
        }
      }
    }
    return newArray;
  }

  /**
   * Order matters: setDisplaySet(null) removes both listeners from the old model while the
   * listener fields still hold them, and only then are the fields cleared. The old model is kept
   * in a local so it can be disposed after the viewports built on it are destroyed.
   */
  public void dispose() {
    if (mouseWheelListener != null) {
      this.removeMouseWheelListener(mouseWheelListener);
      mouseWheelListener = null;
    }

    // listeners
    ViewingSectionModel oldDisplaySet = displaySet;
    setDisplaySet((ViewingSectionModel) null);
    matrixSelectionListener = null;
    propertyListener = null;

    if (panels != null) {
      for (int i = 0; i < panels.length; i++) {
        ImageViewport ivp = panels[i];
        if (ivp != null) {
          ivp.destroy();
        }
        panels[i] = null;
        ivp = null;
      }
      panels = null;
    }

    viewer = null;

    if (oldDisplaySet != null) {
      oldDisplaySet.dispose();
      displaySet = null;
    }
  }

  /**
   * Does nothing when isRepainted returns false or after dispose has nulled panels. Each
   * viewport's image is cleared, with a repaint only on the event dispatch thread, before the
   * section is refreshed and reset.
   */
  public void refreshImages() {
    if (!isRepainted() || panels == null) {
      return;
    }

    for (int i = 0; i < panels.length; i++) {
      panels[i].getViewportModel().clearImage();

      if (SwingUtilities.isEventDispatchThread()) {
        this.repaint();
      }
    }
    displaySet.refreshAll();
    displaySet.reset();
  }

  /**
   * computes how to the slider is changed, when the mouse wheel is rotated
   *
   * @param evt contains information about which base value to use
   * @return the new value of the slider
   */
  private int computeWheelValue(MouseWheelEvent evt) {
    // The default step is the scroll extent, one page of images. Ctrl takes precedence and uses
    // extent / rows; alt or alt-graph uses 1. Example: value 10, extent 6, two rows, rotation -1
    // gives 4 with no modifier, 7 with ctrl and 9 with alt. The result is not clamped here.
    BoundedRangeModel rangeModel = displaySet.getScrollModel();
    int value = rangeModel.getValue();
    int steps = rangeModel.getExtent();

    if (evt.isControlDown()) {
      // e.isControlDown() -> scroll one series
      steps = rangeModel.getExtent() / gridLayout.getRows();
    } else if (evt.isAltDown() || evt.isAltGraphDown()) {
      // e.isAltDown() -> scroll one slice
      steps = 1;
    }

    return value + steps * evt.getWheelRotation();
  }

  /**
   * scrolls the sliders when the user uses the wheel
   *
   * @param evt describes the mouse event that occured
   */
  public void handleMouseWheel(MouseWheelEvent evt) {
    // Computed first, so it is based on the scroll value from before this event changes anything.
    int wheelValue = computeWheelValue(evt);
    // Only the plain alt mask counts here; alt-graph changes the step size above but does not
    // trigger zooming.
    boolean altDown = (evt.getModifiers() & InputEvent.ALT_MASK) != 0;

    InteractiveTool currentHandler = this.viewer.getViewport().getCurrentHandler();

    // cancel a running scout tool
    if (!altDown && (currentHandler instanceof CurveContextMenu) && !this.viewer.getViewerContext().getSession().isNavigationBlocked()) {
      final CurveContextMenu scoutTool = (CurveContextMenu) currentHandler;
      if (scoutTool.getCurrentTarget() != null) {
        this.viewer.getViewport().onAnnotationEnded((AnnotationEvent) null);
      }
      scoutTool.cancelCurrent();
    }

    final boolean isPrintable = this instanceof PrintableViewingSection;
    boolean isLayoutReadOnly = false;

    // stop a running cine; swallow the event if modifiers are down
    CineContext cineModel = this.viewer.getViewerFunctions().getPanelModel().getCineContext();
    // A running cine is stopped by any non-alt wheel event; when some modifier is down the event
    // does nothing else, while an unmodified wheel goes on to scroll.
    if (cineModel.isRunning() && !altDown) {
      cineModel.stop();
      if (evt.getModifiers() != 0) {
        return;
      }
    }

    if (isPrintable) {
      PrintableViewingSection
          viewingSection =
          (PrintableViewingSection) this;
      // Display modes 0, 1 and 3 mark a printable section's layout as read-only; plain scrolling
      // is refused for it further down, but alt-zoom still runs.
      isLayoutReadOnly = viewingSection.getDisplayMode() == 0
                         || viewingSection.getDisplayMode() == 1
                         || viewingSection.getDisplayMode() == 3;
    }

    ImageViewerModel imageViewer = this.displaySet.getImageViewer();

    ImageViewportModel focusedViewportModel = imageViewer.getViewingSection().getActiveViewportModel();

    // Without an active viewport model there is nothing to scroll or zoom.
    if (focusedViewportModel == null) return;

    // When focus is in another section, it moves to this section: to the viewport under the
    // pointer when findComponentAt returns that ImageViewport itself, otherwise to viewport 0.
    if (focusedViewportModel.getViewingSection().getViewingSectionIndex() != this.displaySet.getViewingSectionIndex()) {
      focusedViewportModel = this.displaySet.getViewportModel(0);
      Component target = findComponentAt(evt.getPoint());
      if (target instanceof ImageViewport)
        focusedViewportModel = ((ImageViewport) target).getViewportModel();
      focusedViewportModel.gainFocus();
    }

    BaseLabel djxLabels = focusedViewportModel.getViewportRendering().getLabel();
    if (djxLabels != null) {
      if (djxLabels instanceof PlainCenterLabel) {
        // A PlainCenterLabel on the focused viewport clears all viewport models of its section
        // before scrolling goes on.
        focusedViewportModel.getViewingSection().clearViewportModels();
      }
    }

    // A locked viewport ignores the wheel, though focus may already have moved to it.
    if (focusedViewportModel.isLocked()) {
      return;
    }

    // Sector sampling replaces all other handling: a positive rotation calls navigate(4), any
    // other calls navigate(3).
    if (focusedViewportModel.isSectorSampling()) {
      if (evt.getWheelRotation() > 0) {
        focusedViewportModel.getViewingSection().getImageViewer().navigate(4);
      } else {
        focusedViewportModel.getViewingSection().getImageViewer().navigate(3);
      }
      return;
    }

    // scroll one series
    boolean metaPressed = 0 != (evt.getModifiers() & InputEvent.META_MASK);
    // Meta plus wheel switches the section to the neighbouring series in the data model's series
    // order and always returns. It is refused for printable sections, layout type 1 and an empty
    // or missing image collection.
    if (metaPressed) {
      DicomDataModel dicomDataModel = getDisplaySet().getViewportIndex().getSeriesCollection().getDataModel();

      if (isPrintable) {
        return;
      }

      if (dicomDataModel.getLayoutType() == 1) {
        return;
      }

      ImageCollection imageCollection = getDisplaySet().getImageCollection();
      // do nothing if there are no images
      if (null == imageCollection || imageCollection.size() == 0) {
        return;
      }

      Series selectedSeries = null;

      if (evt.getWheelRotation() > 0) {
        // scroll up -> find next series

        // scroll one series up
        for (Enumeration enm = dicomDataModel.getSeries(); enm.hasMoreElements(); ) {
          // Example with series A, B, C and the collection in B: B matches and C is taken. The
          // matched next series is consumed from the enumeration, so it is not itself tested.
          Series series = (Series) enm.nextElement();

          if (series.belongsTo(imageCollection) && enm.hasMoreElements()) {
            selectedSeries = (Series) enm.nextElement();
          }
        }
      } else {
        //scroll one series down
        Series previousSeries = null;
        Series series = null;
        for (Enumeration enm = dicomDataModel.getSeries(); enm.hasMoreElements() && selectedSeries == null; ) {
          previousSeries = series;
          // The loop stops at the first series holding the collection and takes the one before it;
          // with A, B, C and the collection in B this selects A, and with the collection in A
          // nothing is selected.
          series = (Series) enm.nextElement();

          if (series.belongsTo(imageCollection)) {
            selectedSeries = previousSeries;
          }
        }
      }

      if (selectedSeries != null) {
        // The action runs directly with a null event; with sync enabled the whole section is
        // refreshed afterwards.
        ViewingSectionAction a = new ViewingSectionAction("BaseViewingSection", selectedSeries, this.getDisplaySet());
        a.actionPerformed(null);

        if (this.viewer.getViewerFunctions().getPanelModel().getSyncState().isEnabled()) {
          imageViewer.refreshSection(true, true);
        }
      }

      // The curve menu history is reset even when no other series was found.
      InteractiveTool tool = this.viewer.getViewport().getCurrentHandler();
      if (tool instanceof CurveContextMenu) {
        ((CurveContextMenu) tool).resetHistory();
      }

      return;
    }

    // Alt plus wheel zooms around the pointer instead of scrolling, unless navigation is blocked.
    if (altDown) {
      if (this.viewer.getViewerContext().isNavigationBlocked()) {
        return;
      }
      this.zoomAtPoint(evt, focusedViewportModel);
      return;
    } else if (isPrintable && isLayoutReadOnly) {
      return;
    }

    // scroll one slice
    HangingProtocolList hpm = this.viewer.getHangingProtocol();
    // The current protocol is kept when its main study modality equals the focused image's
    // modality or is "*"; otherwise a protocol is looked up by modality, body part and
    // manufacturer.
    HangingProtocol protocol = hpm.getCurrentProtocol();

    ImageViewportModel selViewportModel = this.viewer.getViewerContext().getSession().getFocusedModel();

    if (selViewportModel != null && selViewportModel.getDicomInformation() != null) {
      DicomImage currentImage = selViewportModel.getDicomInformation();
      if (protocol == null || (!protocol.getStudyDefinition().getMainStudyModality().equals(currentImage.modality) &&
                               !protocol.getStudyDefinition().getMainStudyModality().equals("*"))) {
        protocol = hpm.findProtocol(currentImage.modality, currentImage.bodyPart, currentImage.manufacturer);
      }
    } else {
      protocol = hpm.getCurrentProtocol();
    }

    // A series configured to scroll the document sends the raw wheel rotation to the document
    // scroller and skips slice scrolling.
    if (focusedViewportModel.hasEnhancedImage() && protocol != null) {
      SeriesConfiguration seriesConfiguration = protocol.getSeriesConfiguration(focusedViewportModel.getDicomInformation().seriesInstanceUid);
      if (seriesConfiguration != null && seriesConfiguration.getScrollsDocument() != null && seriesConfiguration.getScrollsDocument()) {
        getDisplaySet().getDocumentContext().getDocumentScroller().scrollDocument(evt.getWheelRotation());
        return;
      }
    }

    if (this.displaySet == null) {
      return;
    }

    DicomImage first = this.displaySet.hasImages() ? this.displaySet.getImageCollection().getFirst() : null;
    if (first != null) {
      // Curved MPR and reformatted images hand the raw rotation to the curved MPR handler instead
      // of the scroll model.
      if (first instanceof CurvedMprImage ||
          first.isReformatted()
          ) {
        CurvedMprInteractionHandler.getInstance().handleMouseEvent(evt, evt.getWheelRotation());
        return;
      }
    }

    // scroll a single slice
    char c = (char) KeyboardHandler.getFirstKeyDown();

    boolean linked = imageViewer.getViewingSection().isLinked();
    boolean hKey = ViewerKeys.getShortcutKey("kbgrabber.SCROLLBOTHVSECTS") == c;
    boolean mmKey = ViewerKeys.getShortcutKey("kbgrabber.SCROLLBOTHVSECTSMM") == c;
    // Since && binds tighter than ||, the series path runs when the SCROLLBOTHVSECTS key is held,
    // or for an active, unlinked section without the SCROLLBOTHVSECTSMM key; otherwise slices
    // scroll when that key is held or the section is active. An inactive section with neither key
    // uses neither scroll handler.
    if (hKey || this.displaySet.isActive() && !linked && !mmKey) {
      imageViewer.getScrollHandler().scrollSeriesTo(this.displaySet, wheelValue);
    } else if (mmKey || this.displaySet.isActive()) {

      imageViewer.getScrollHandler().scrollSlicesTo(this.displaySet, wheelValue);
    }

    InteractiveTool handler = this.viewer.getViewport().getCurrentHandler();
    // The position is read before setValue so that a real move can be detected; the collection
    // position is set only when wheelValue is a valid index, while the scroll model receives it as
    // is.
    int curPos = this.displaySet.getScrollModel().getValue();
    ImageCollection iCol = this.displaySet.getImageCollection();
    if (wheelValue >= 0 && wheelValue < iCol.size()) {
      iCol.setPosition(wheelValue);
    }
    this.displaySet.getScrollModel().setValue(wheelValue);

    boolean hasChanged = this.needsRefresh(focusedViewportModel, handler);

    int newPos = this.displaySet.getScrollModel().getValue();
    if (curPos != newPos || hasChanged) {
      // Example: moving from 4 to 7 gives delta 3; when needsRefresh is true the raw wheel
      // rotation is used instead.
      int delta = hasChanged ? evt.getWheelRotation() : newPos -
                                                        curPos;
      if (this.viewer.getViewerFunctions().getPanelModel().getSyncState().isEnabled()) {
        imageViewer.refreshSection(true, true);
      }

      // Curves are refreshed for non-printable sections with an unstretched first image; with a
      // stretched first image the overlay is cleared instead.
      if (!isPrintable && !this.displaySet.getImageCollection().getFirst().isStretched()) {
        // refresh the curves (if any)
        this.viewer.getViewerFunctions().getPanelModel().getImageMouseController().refreshCurves();
      } else if (this.displaySet.getImageCollection().getFirst().isStretched()) {
        displaySet.getImageViewer().getOverlay().clearAll();
      }

      if (evt.getSource() instanceof ViewingSectionPanel) {
        // The deepest component under the pointer is walked up through its parents to the
        // enclosing ImageViewport, which gets a hover event and then, for unstretched images, the
        // wheel event replayed as a mouse move.
        Component deepestComponent = SwingUtilities.getDeepestComponentAt((ViewingSectionPanel) evt.getSource(), evt.getX(), evt.getY());
        while (!(deepestComponent instanceof ImageViewport) && deepestComponent != null) {
          deepestComponent = deepestComponent.getParent();
        }
        if (deepestComponent != null) {
          EventRegistry.dispatch(createHoverEvent((ImageViewport) deepestComponent));
          if (!this.displaySet.getImageCollection().getFirst().isStretched()) {
            ((ImageViewport) deepestComponent).getMouseHandler().mouseMoved(evt);
          } else {
            displaySet.getImageViewer().getOverlay().clearAll();
          }
        }

        // These follow-up steps run only when the source is a ViewingSectionPanel; the curved MPR
        // handler gets the delta only when needsRefresh was true.
        if (handler instanceof ReleasableTool) {
          ((ReleasableTool) handler).release();
        }
        CutlineViewportManager.getInstance().refreshCutlines();
        if (hasChanged) {
          CurvedMprInteractionHandler.getInstance().handleMouseEvent(evt, delta);
        }

        this.viewer.getImageWorkspace().getWorkspacePanel().repaint();
      }
    }

    FunctionHost2 functionCtrl = this.viewer.getViewerFunctions().getPanelModel();
    // Runs after every event that reaches this point, moved or not: an enhanced, CAD-enabled image
    // steps the cine once when it can step.
    if (focusedViewportModel.hasEnhancedImage() && focusedViewportModel.getDicomInformation().cadEnabled
        && functionCtrl.getCineContext().canStep()) {
      functionCtrl.getCineContext().step();
    }
  }

  /**
   * determines, if the handler need to refresh some other objects than the slice itself
   *
   * @return true if the image is a curved MPR image with an MPR renderer, or the handler
   *         is a volume interaction tool
   */
  private boolean needsRefresh(final ImageViewportModel fvm, final InteractiveTool handler) {
    // True when the image is a CurvedMprImage that also has an MPR renderer, or when the current
    // handler is a VolumeInteractionTool.
    final boolean isSlice = fvm.getDicomInformation() instanceof CurvedMprImage;
    final boolean is3d = fvm.getMprRenderer() != null;
    final boolean isCurved = handler instanceof VolumeInteractionTool;
    return (isSlice && is3d) || isCurved;
  }

  /**
   * zooms the image, if the user is pressing alt + mouse wheel
   *
   * @param evt  describes the mouse event in detail
   * @param ivmi describes the viewport to obtain the drag context and the
   *             active view select (single or multi)
   */
  private void zoomAtPoint(final MouseWheelEvent evt, final ImageViewportModel ivmi) {
    // Only viewports with an enhanced image zoom. The pointer is converted into the viewport at
    // the model's index, and the image point under it is computed before the zoom changes so
    // setZoom can keep that point fixed.
    if (ivmi.hasEnhancedImage()) {
      int selectedIndex = ivmi.getIndex();

      ImageState imageState = ivmi.getImageState();
      DisplayAreaState context = imageState.getDragContext();
      Point pt = SwingUtilities.convertPoint(this, (Point) evt.getPoint().clone(), this.getPanels()[selectedIndex]);

      Point2D.Double dragPointImageCoordinatesBefore = context.computeZoomStep(imageState.getPixelData(), pt);

      double zoom = this.computeZoomStep(evt, context);

      ImageMouseController mouseController = this.viewer.getViewerFunctions().getPanelModel().getImageMouseController();
      // When the mouse controller is attached to this image state it applies the zoom alone;
      // otherwise the drag context, the MPR view, the controller and the cutlines are all updated.
      if (mouseController.isAttached(imageState)) {
        mouseController.applyZoom(zoom);
      } else {
        InteractiveTool handler = this.viewer.getViewport().getCurrentHandler();
        if (handler instanceof CurveContextMenu) {
          InteractiveTool wrapEdHandler = ((CurveContextMenu) handler).getCurrentTarget();
          if (wrapEdHandler instanceof CurvedMPREditorHandler) {
            ((CurvedMPREditorHandler) wrapEdHandler).refresh();
          }
        }

        // use predefined zoom
        context.setZoom(zoom, dragPointImageCoordinatesBefore);
        this.applyZoom(ivmi, zoom);
        mouseController.applyZoom(zoom, null, pt);
        CutlineViewportManager.getInstance().refreshCutlines();
      }
    }
  }

  /**
   * Applies the zoom to the MPR view of a curved MPR image
   *
   * @param model the model of the current viewport
   * @param zoom  the requested zoom
   */
  protected void applyZoom(ImageViewportModel model, double zoom) {
    // Only curved MPR images have an MPR view to zoom; other images leave the zoom to the drag
    // context.
    if (model.getDicomInformation() instanceof CurvedMprImage) {
      MprView mprView = this.getMprView(model);

      zoom = this.computeZoomFactor(model, zoom, mprView);
      mprView.setZoom(zoom);
    }
  }

  /**
   * Converts the requested zoom into a scale for the MPR view using the section's viewport size;
   * protected so subclasses can change the scaling.
   */
  protected double computeZoomFactor(ImageViewportModel ivm, double inputZoom, final MprView mprView) {
    return CurvedMprHandler.computeScaleForViewport(inputZoom, ivm.getViewingSection().getViewportSize(),mprView);
  }

  protected MprView getMprView(ImageViewportModel ivm) {
    return ivm.getMprRenderer().getMprView();
  }

  /**
   * computes the current zooming factor
   *
   * @param evt              used to decide, if the zoom in or out
   * @param dragPointContext the drag point context containing the zoom values
   * @return the zoom or unzoom step according to the wheel rotation
   */
  private double computeZoomStep(MouseWheelEvent evt, DisplayAreaState dragPointContext) {
    // Each notch changes zoom by 12.5 percent no matter how large the rotation is. Example: 2.0
    // with a positive rotation gives 1.75 and with a negative one 2.25; out then in from 2.0 gives
    // 1.96875, not 2.0.
    double z = dragPointContext.getZoom();
    if (evt.getWheelRotation() > 0) {
      return z - z * 0.125;
    }
    return z + z * 0.125;
  }

  RVEvent createHoverEvent(ImageViewport targetViewport) {
    // The hover event carries the image currently shown in the viewport under the pointer, with
    // null as its second argument.
    return new ThumbnailHoverEvent(ThumbnailHoverEvent.HoverType.IMAGE_HOVERED, null, targetViewport.getImage());
  }

  /**
   * Handles the TOGGLE_CAD_MARKER action.
   */
  class ToggleCadMarkerAction extends ActionBase {
    /**
     * Panel whose viewer supplies the display state; given to the action explicitly by
     * installCadShortcuts.
     */
    final BaseViewportPanel owner;

    ToggleCadMarkerAction(BaseViewportPanel owner, String cmd) {
      super(cmd);
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      // On each press the display state is read from the viewer's image list, and showMarkers or
      // hideMarkers is chosen by isMarkerVisible.
      DisplayState state = owner.viewer.getImageList().getDisplayState();
      if (state.isMarkerVisible()) {
        state.showMarkers();
      } else {
        state.hideMarkers();
      }
    }
  }

  /**
   * Handles the TOGGLE_CAD_RES action.
   */
  class ToggleCadResolutionAction extends ActionBase {
    final BaseViewportPanel owner;

    ToggleCadResolutionAction(BaseViewportPanel owner, String cmd) {
      super(cmd);
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      DisplayState state = owner.viewer.getImageList().getDisplayState();
      // Resolution is always flipped, but refreshResolution is called only when the state reports
      // it as toggleable; the workspace is repainted in both cases.
      boolean b = state.isHighRes();

      if (state.isResolutionToggleable()) {
        state.setHighRes(!b);
        state.refreshResolution();
      } else {
        state.setHighRes(!b);
      }
      owner.viewer.getImageWorkspace().repaint();
    }
  }
}
