/*
 * Adapts the viewer grid panel for print preview and printing. It acts as its own single page
 * source, splits the section's images into pages of one matrix each, and paints an optional
 * overlay above the viewports. In some modes, selecting a page moves the scroll model to that
 * page's first image. When the first viewport is resized, desired zooms are recomputed so that
 * images appear at true size on the page, and the true-size zoom command is enabled only while no
 * viewport image state has zoom -1. Printing runs with dragging locked and the layout model
 * read-only.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.FourPanelViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.Disposable;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.Printable2;
import com.fenvonor.jiveX.viewer.tools.awt.print.printable.page.PagePanel2;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.PageSelector;
import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.layer.LayerPainter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;

/**
 * enhancement of ViewingSectionView for printing/previewing
 */
public class PrintableViewingSection extends ViewerGridPanel
  implements Disposable, PageSelector, Printable2
{
  private static Logger log =
    LoggerFactory.getInstance("Print.Renderer.ViewingSection");

  /**
   * MODE_FOURTH_ALIAS has the same value as MODE_FOURTH, so both select the same branch in
   * isPagePrintable.
   */
  public static final int MODE_FIRST = 0;
  public static final int MODE_SECOND = 1;
  public static final int MODE_THIRD = 2;
  public static final int MODE_FOURTH = 3;
  public static final int MODE_FOURTH_ALIAS = MODE_FOURTH;
  public static final int MODE_FIFTH = 4;

  private static final int DEFAULT_BORDER_WIDTH = 2;
  private static final Color BORDER_COLOR = Color.black;

  //--------------------------------------------------------------------------
  private int mode;
  /**
   * Starts at 0 and is set to 3 by the constructor. Type 3 gives a 1-pixel border, other types
   * give DEFAULT_BORDER_WIDTH, fit-page layouts get no border, and type 4 also forces a relayout
   * in setBounds.
   */
  private int borderType;

  private PageModel printSettings;

  /**
   * Attached to panels[0] by addViewportResizeListener and removed from it again in dispose.
   */
  protected ComponentListener viewportResizeListener;
  protected ComponentListener selfResizeListener;

  /**
   * callback to recompute the layout if the viewport size changes
   */
  private class ViewportResizeAdapter extends ComponentAdapter
  {
    @Override
    public void componentResized(ComponentEvent e)
    {
      // In fit-page mode, updateZoomCommandState then resets every desired zoom to -1, undoing the
      // true-size values just set.
      adjustTrueSizeLayout2();
      updateZoomCommandState();
    }
  }

  private void adjustTrueSizeLayout2()
  {
    try {
      PageFormat format = printSettings.getPageFormat();

      // Page width in points divided by 72 gives inches, times 2.54 gives centimetres, and times
      // 10 gives millimetres; for example, a 595-point page gives about 209.9.
      double pageWidthCm = (format.getWidth() / 72.0) * 2.54 * 10.0;

      Container pagePanel = getParent();

      Dimension pageSize;

      // Without a parent, the page size in pixels comes from the print resolution. For example, at
      // 300 dpi a 595-point-wide page is 2479 pixels wide.
      if (pagePanel == null) {
        int dpi = printSettings.getDpi();

        pageSize =
            new Dimension((int) (dpi * format.getWidth() / 72),
              (int) (dpi * format.getHeight() / 72));
      }
      else {
        // When the direct parent is not a PagePanel2, the container two levels up is used if it is
        // one; otherwise the direct parent's size applies.
        if (!(pagePanel instanceof PagePanel2)) {
          Container c = pagePanel.getParent().getParent();

          if (c instanceof PagePanel2)
            pagePanel = c;
        }

        pageSize = pagePanel.getSize();
      }

      Enumeration e = layoutModel.getImageStateModelManager().getStates().elements();

      while (e.hasMoreElements()) {
        ImageState state = (ImageState) e.nextElement();
        PixelDataState pstate = state.getPixelDataState();

        double ps = pstate.getSpacingX();
        double ts = pstate.getZoomX();

        // States whose zoom is -1 keep their desired zoom. The new value is zoom / spacing / (page
        // width per pixel); for example, zoom 1, spacing 0.5 and 210 over 2100 pixels give 1 / 0.5
        // / 0.1 = 20.
        if (ts != -1.0) {
          double trueSize = ts / ps / (pageWidthCm / pageSize.width);

          state.getDisplayArea().setDesiredZoom(trueSize);
        }
      }
    } catch (Exception ba) {
      // Any exception stops the loop, so states not yet visited keep their previous desired zoom.
      log.error("adjustTrueSizeLayout() failed:" + ba, ba);
    }
  }

  // -----------------------------------------------------------------------------------------
  // > additions for printing
  // -----------------------------------------------------------------------------------------

  private LayerPainter pageOverlay = null;

  //---------------------------------------------------------------------------
  public PrintableViewingSection(MainAccessor jiveXModel,
    ViewingSectionModel model, int validationDelay, PageModel pageSettings)
  {
    // The parameter validationDelay is passed on as the mode. printSettings is assigned before
    // setMode because isPagePrintable(0) reads it once a first page exists, and the listener is
    // added last because it needs panels[0] from the superclass.
    super(jiveXModel, model);
    this.printSettings = pageSettings;

    // The super.constructor already set a background
    // -> set opaque to false and set our preset as background
    contentPanel.setOpaque(false);
    // Goes through applyBackground because this class's setBackground override colours only the
    // viewports, not the section itself.
    applyBackground(PrintableViewingSection.BORDER_COLOR);

    setMode(validationDelay);
    // borderType starts at 0, so this call passes the change check and installs the initial
    // border.
    setBorderType(3);

    addViewportResizeListener();
  }

  //---------------------------------------------------------------------------
  public int getMode()
  {
    return mode;
  }

  protected void setMode(int mode)
  {
    this.mode = mode;
    // Applies the mode at once: in the scrolling modes the scroll model moves to the first image.
    // With no images there is no page 0 and nothing happens.
    isPagePrintable(0);
  }

  //---------------------------------------------------------------------------
  public void setBorderType(int type)
  {
    // Setting the same type again leaves the border untouched.
    if (type != borderType) {
      borderType = type;
      if (isPrintLayout()) {
        setBorder(null);
      }
      else if (type == 3) {
        setBorder(CezanneBorderFactory.createLineBorder(
            PrintableViewingSection.BORDER_COLOR, 1));
      }
      else {
        setBorder(CezanneBorderFactory.createLineBorder(
            PrintableViewingSection.BORDER_COLOR,
              PrintableViewingSection.DEFAULT_BORDER_WIDTH));
      }
    }
  }

  //---------------------------------------------------------------------------
  private boolean isPrintLayout()
  {
    return printSettings != null
      && printSettings.getMode() == PageModel.FIT_PAGE;
  }

  // -----------------------------------------------------------------------------------------
  // > overrides
  // -----------------------------------------------------------------------------------------

  /**
   * set the passed value to the viewports
   */
  @Override
  public void setBackground(Color bg)
  {
    try {
      // Each viewport gets bg both as override colour and as background; exceptions are logged
      // rather than passed on.
      ImageViewport[] ivps = getPanels();
      if (ivps != null) {
        for (int i = 0; i < ivps.length; i++) {
          // set the color both as override color and as background
          ivps[i].setOverrideColor(bg);
          ivps[i].setBackground(bg);
        }
      }
    } catch (Exception ba) {
      log.error("setBackground() failed:" + ba, ba);
    }
  }

  //---------------------------------------------------------------------------
  private void applyBackground(Color bg)
  {
    super.setBackground(bg);
  }

  @Override
  public void printAll(Graphics g)
  {
    // The previous lock state is saved here and restored after printing, while read-only is set
    // back to false whatever it was before.
    boolean dragAndDropEnabled =
      getLayoutModel().getDragController().isLocked();

    getLayoutModel().getDragController().setLocked(true);

    getLayoutModel().setReadOnly(true);
    super.printAll(g);

    getLayoutModel().getDragController().setLocked(
      dragAndDropEnabled);

    getLayoutModel().setReadOnly(false);
  }

  @Override
  public void paintChildren(Graphics g)
  {
    super.paintChildren(g);
    // The field is read once, so a applyPrintOptions(null) between the check and the paint call
    // cannot null it.
    LayerPainter overlay = pageOverlay;
    if (overlay != null) {
      // Painted after the children so that the overlay lies on top of all viewports.
      overlay.paint((Graphics2D) g, this);
    }
  }

  @Override
  public void dispose()
  {
    // Listeners are detached before super.dispose, so panels[0] must still exist at this point.
    log.debug("PrintableViewingSection.destroy");
    removeComponentListener(selfResizeListener);
    selfResizeListener = null;

    panels[0].removeComponentListener(viewportResizeListener);
    viewportResizeListener = null;

    super.dispose();
  }

  // -----------------------------------------------------------------------------------------
  // > for interface PageSelector
  // -----------------------------------------------------------------------------------------

  @Override
  public boolean isPagePrintable(int newPageNumber)
  {
    // begin with a check
    if (newPageNumber > getPageCount() - 1 || newPageNumber < 0)
      return false;
    // now switch the page
    BoundedRangeModel navigatorBoundedRangeModel =
      layoutModel.getScrollModel();

    // Pages outside 0 to getPageCount() - 1 were rejected above. The first image index is page
    // times matrix size; for example, with 6 images per page, page 2 starts at image 12.
    int imagesPerPage = layoutModel.getMatrixSelection()
        .getDim().getSize();

    int imageIndexStart =
      newPageNumber * imagesPerPage;

    if (log.debugIsEnabled()) {
      log.debug("renderPage()\n\tnewPageNumber: " + newPageNumber + "\n\tmatrix : "
        + getLayoutModel().getMatrixSelection().getDim() + "\n\timagesPerPage:"
        + imagesPerPage + "\n\timageIndexStart:" + imageIndexStart
        + "\n\tnavigatorBoundedRangeModel:" + getLayoutModel().getScrollModel()
        + "\n\tnumberOfImageViewportModel:" + getLayoutModel().getViewportCount()
        + "( unlocked:"
        + getLayoutModel().countUnblockedViewports() + ")");
    }

    // MODE_FIRST, MODE_SECOND and MODE_FOURTH leave the scroll position alone; MODE_THIRD,
    // MODE_FIFTH and any unknown value move it to the page start.
    switch (mode) {
      case PrintableViewingSection.MODE_FIRST:
      case PrintableViewingSection.MODE_SECOND:
        break;
      case PrintableViewingSection.MODE_FOURTH:
        break;
      case MODE_THIRD:
      case PrintableViewingSection.MODE_FIFTH:
      default:
        navigatorBoundedRangeModel.setValue(imageIndexStart);
        log.debug("renderPage() - imageIndexStart=" + imageIndexStart);
    }

    // Unlike isPrintLayout, this reads printSettings without a null check, so it must be set
    // whenever a valid page is selected.
    if (printSettings.getMode() == PageModel.FIT_PAGE)
      updateZoomCommandState();
    return true;
  }

  /**
   * API for interface PageSelector
   */
  @Override
  public int getPageCount()
  {
    int matrixSize = layoutModel.getMatrixSelection()
        .getDim().getSize();

    // The image count divided by matrix size is rounded up; for example, 13 images with 6 per page
    // give 3 pages, and an empty collection gives 0 pages.
    return (int) Math.ceil((double) layoutModel.getImageCollection().size()
      / matrixSize);
  }

  @Override
  protected ImageViewport[] resizePanels(ImageViewport[] panels, int newLength)
  {
    // The array's runtime type is FourPanelViewport[], so every panel carried over from the old
    // array must be a FourPanelViewport or storing it fails.
    ImageViewport[] newPanels = new FourPanelViewport[newLength];

    for (int a = 0; a < newLength; a++) {
      if (a < panels.length) {
        newPanels[a] = panels[a];
      }
      else {
        FourPanelViewport gvp =
          new FourPanelViewport(viewer, layoutModel.getViewportModel(
            a));
        // Both branches store gvp; the viewport model is cleared unless it has an image that is
        // still loading.
        // (the image model's "loaded" flag of the first line is set by no file: false, so a new viewport keeps its image)
        if (gvp.hasImage()) {
          newPanels[a] = gvp;
        }
        else {
          gvp.getModel().clear3();
          newPanels[a] = gvp;
        }
      }
    }
    // remove old panels which are now too much
    for (int a = newLength; a < panels.length; a++) {
      // Surplus panels are destroyed and their slots in the old array cleared.
      panels[a].destroy();
      panels[a] = null;
    }

    ImageViewport[] viewports = (newPanels);
    for (int i = 0; i < viewports.length; i++) {
      // All viewports, old and new, are made non-opaque so that the panel behind them shows
      // through.
      viewports[i].setOpaque(false);
    }

    return newPanels;
  }

  @Override
  public PrintableViewingSection[] getSections()
  {
    // The section is its own and only printable section.
    PrintableViewingSection[] thisSection = new PrintableViewingSection[1];
    thisSection[0] = this;
    return thisSection;
  }

  @Override
  public void applyPrintOptions(LayerPainter layerPainter)
  {
    // Passing null turns the overlay off for later paints.
    this.pageOverlay = layerPainter;
  }

  protected void addViewportResizeListener()
  {
    viewportResizeListener = new ViewportResizeAdapter();
    panels[0].addComponentListener(viewportResizeListener);
  }

  public void updateZoomCommandState()
  {
    // find out, if zoom command is possible/or not
    boolean isTrueSizeZoomActionEnabled = true;
    // Viewports without an image state do not affect the result; in fit-page mode each existing
    // state's desired zoom is reset to -1 before its zoom is checked.
    for (int a = 0; a < layoutModel.getViewportCount(); a++) {
      ImageState ist = layoutModel.getViewportModel(a).getImageState();
      if (ist != null) {
        if (printSettings != null
          && printSettings.getMode() == PageModel.FIT_PAGE) {
          ist.getDisplayArea().setDesiredZoom(-1);
        }
        if (ist.getPixelDataState().getZoomX() == -1.0) {
          isTrueSizeZoomActionEnabled = false;
        }
      }
    }

    ResourceManager.getRegistry(ResourcePath.VB_ZOOM)
        .getAction("CMD_ZOOMTRUESIZE").setEnabled(isTrueSizeZoomActionEnabled);
  }

  @Override
  public void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);

    // Only border type 4 with a non-empty size forces an immediate layout of the section and its
    // content panel.
    if ((borderType == 4) && (w > 0) && (h > 0)) {
      doLayout();
      contentPanel.doLayout();
    }
  }

}
