/*
 * Viewer grid panel that puts a ScrollBarPanel on its east side while the viewer context says
 * scroll bars are visible, and re-checks that setting on every relayout. When the scroll bar panel
 * is resized to a non-zero width, each viewport's pixel view is marked dirty and the section
 * revalidates. It can draw a yellow highlight frame, render itself into an RGB snapshot, and
 * accepts drops through a ViewingSectionTransferHandler.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageBuffer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.dnd.transfer.ViewingSectionTransferHandler;
import com.fenvonor.rendering.ColorPalette;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

/**
 * encapsulation of ViewingSection with scroll bar
 * 
 * 
 */
public class ScrollableViewingSection extends ViewerGridPanel implements
  ColorPalette, ViewingSectionConstants
{

  private ScrollBarPanel scrollBar;
  private boolean highlighted;

  /**
   * Attached to the scroll bar panel, not the section; events with zero width are ignored.
   */
  private ComponentAdapter resizeListener = new ComponentAdapter() {
    @Override
    public void componentResized(ComponentEvent ce)
    {
      if (ce.getComponent().getBounds().width > 0) {
        ImageViewport[] viewports = getPanels();

        int count = viewports.length;
        for (int a = 0; a < count; a++) {
          if (viewports[a].getModel().hasImageState()) {
            viewports[a].getModel().getImageState().getPixelView()
                .markDirty();
          }
        }
        revalidate();
      }
    }
  };

  public ScrollableViewingSection(MainAccessor jiveXModel,
    ViewingSectionModel vsModel)
  {
    super(jiveXModel, vsModel);
    scrollBar = new ScrollBarPanel(getLayoutModel());

    if (jiveXModel.getViewerContext().isScrollBarVisible())
      add(scrollBar, BorderLayout.EAST);
    // The listener is attached even when the panel is not added because scroll bars are hidden.
    scrollBar.addComponentListener(resizeListener);

    setTransferHandler(new ViewingSectionTransferHandler(this));
    setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 0, 0,
        Palette.TABLE_TEXT));

  }

  public ScrollBarPanel getScrollBar()
  {
    return scrollBar;
  }

  @Override
  public void dispose()
  {
    // The listener is removed, the children are dropped and the scroll model disposed before
    // super.dispose; scrollBar is null afterwards, which relayout checks.
    scrollBar.removeComponentListener(resizeListener);
    resizeListener = null;
    removeAll();
    scrollBar.resetModel();
    scrollBar = null;

    getLayoutModel().setActive(false);
    getLayoutModel().setScoutModel((ScoutView) null);

    super.dispose();
  }

  @Override
  public void relayout()
  {
    super.relayout();
    
    MatrixDim matrixDim = getLayoutModel().getMatrixSelection().getDim();

    int rows = matrixDim.getRows();
    int cols = matrixDim.getCols();
    
    if (scrollBar != null) {
          // One scroll step covers a whole matrix; for example, 3 rows by 2 columns give 6.
          scrollBar.setIncrement( rows*cols );

      // Adds or removes the panel so that it follows the current visibility setting, without
      // adding it twice.
      if (viewer.getViewerContext().isScrollBarVisible() && scrollBar.getParent() == null) {
            add( scrollBar, BorderLayout.EAST );
      }

      if (!viewer.getViewerContext().isScrollBarVisible() && scrollBar.getParent() != null) {
            remove( scrollBar );
          }
      }
  }

  public boolean isHighlighted()
  {
    return highlighted;
  }

  public void setHighlighted(boolean highlighted)
  {
    this.highlighted = highlighted;
    // Repaints the grandparent, so the section must sit at least two containers deep.
    getParent().getParent().repaint();
  }

  public BufferedImage createSnapshot(Dimension size)
  {
    BufferedImage bi = null;
    int x = (int) size.getWidth();
    int y = (int) size.getHeight();

    // A zero or negative width or height yields null instead of an image.
    if (x > 0 && y > 0) {
      bi =
        new BufferedImage((int) size.getWidth(), (int) size.getHeight(),
          BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.getGraphics();
      paint(g);
      g.dispose();
    }
    return bi;
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    if (highlighted) {
      Color oldColor = g.getColor();
      g.setColor(Color.YELLOW);
      Dimension size = getSize();
      // No highlighting for the scroll bar panel
      int scrollBarWidth = scrollBar.getParent() == this ? scrollBar.getWidth() : 0;

      // Draws nested rectangles inset from strokeWidth up to 3 * strokeWidth - 1; for example, a
      // stroke width of 2 gives insets 2, 3, 4 and 5.
      for (int i = ImageBuffer.getStrokeWidth(); i < 3
        * ImageBuffer.getStrokeWidth(); i++) {
        g.drawRect(i, i, size.width - 1 - scrollBarWidth - 2 * i, size.height
          - 1 - 2 * i);
      }
      g.setColor(oldColor);
    }

  }

  public ImageViewport getSelectedViewport()
  {
    // Returns the first selected viewport in panel order, or null if none is selected.
    for (ImageViewport vp:panels) {
      if (vp.getModel().isSelected()) {
        return vp;
      }
    }
    return null;
  }

}
