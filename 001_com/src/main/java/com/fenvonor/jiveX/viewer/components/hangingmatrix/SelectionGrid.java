/*
 * Builds a Swing grid from a Layout: one panel per major line, laid out as a row or a column by
 * the layout's direction, each holding one SelectableCell per minor position, with sizes from
 * BaseTableLayout fed into TableLayout. Cells are stored in build order and then numbered in
 * reading order; the selection methods change each cell's OverlayState. paint fills a diagonal
 * white-to-grey gradient behind the cells, and paintBorder draws a one-pixel outline.
 */
package com.fenvonor.jiveX.viewer.components.hangingmatrix;

import com.fenvonor.jiveX.viewer.components.overlay.state.OverlayState;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.tools.awt.table.BaseTableLayout;
import com.fenvonor.jiveX.viewer.tools.awt.table.TableLayout;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * SelectionGrid represents an layout with selectable items.
 * For each Cell are two Stats defined: enabled and selected.
 */
public class SelectionGrid extends JComponent {

  private transient Layout model;
  private transient List<SelectableCell> cells = new ArrayList<SelectableCell>();
  /**
   * Chosen at construction; when true, the background gradient is brightened through Palette.
   */
  private boolean highlight;

  public SelectionGrid(Layout model) {
    this(model, false);
  }

  public SelectionGrid(Layout model, boolean borderPaint) {
    this.highlight = borderPaint;
    this.model = model;
    buildPanels();
  }

  private void buildPanels() {
    int majorCount = model.getMajorCount();
    LayoutDirection direction = model.getDirection();

    JPanel[] majors = new JPanel[majorCount];
    // minors[i] is the number of cells in major line i.
    int[] minors = new int[majorCount];
    for (int i = 0; i < majorCount; i++) {
      minors[i] = model.getMinorCount(i);
    }

    double[][] minorWidthSpec;
    minorWidthSpec = BaseTableLayout.computeSizes(model, false);
    setLayout(new TableLayout(minorWidthSpec));

    Vector<Vector<Double>> rows = new Vector<Vector<Double>>();

    int components = 0;
    int cellIndex = 0;
    for (int major = 0; major < majorCount; major++) {
      // Each row holds one major's cell ratios, later turned into the size spec of that major's
      // own TableLayout.
      rows.add(new Vector<Double>());
      for (int minor = 0; minor < minors[major]; minor++) {
        float cellRatio = model.getCellRatio(major, minor);
        rows.get(major).add((double) cellRatio);
      }
    }

    for (int major = 0; major < majorCount; major++){
      // components is the running end index, so with minors {2, 3} major 0 gets cells 0 to 1 and
      // major 1 gets cells 2 to 4.
      components += minors[major];
      JPanel majorPanel = new JPanel(new TableLayout(BaseTableLayout.computeSizes(model,
              BaseTableLayout.toDoubleArray(rows.get(major)), false)));
      majors[major] = majorPanel;
      majorPanel.setOpaque(false);
      int minorPanelIndex = 0;
      for (int i = cellIndex; i < components; i++) {
        // The initial number follows build order and is overwritten by updateIndices.
        SelectableCell minorComponent = new SelectableCell(new OverlayState(i+1));
        cells.add(minorComponent);
        // ROW places cells at "i,0" inside the major and majors at "0,major"; COLUMN swaps both.
        // Any other direction adds neither, though the cells stay in the list.
        if (direction == LayoutDirection.ROW) {
          majorPanel.add(minorComponent, minorPanelIndex + ",0");
        } else if (direction == LayoutDirection.COLUMN) {
          majorPanel.add(minorComponent, "0," + minorPanelIndex);
        }
        minorPanelIndex++;
      }
      cellIndex = components;

      if (direction == LayoutDirection.ROW) {
        add(majorPanel, "0," + major);
      } else if (direction == LayoutDirection.COLUMN) {
        add(majorPanel, major + ",0");
      }
    }
    updateIndices(direction);
  }

  /**
   * Numbers cells from 1. ROW goes major by major; COLUMN goes across the majors one minor
   * position at a time and skips majors that are too short. For minors {2, 3} in COLUMN mode major
   * 0 gets 1 and 3, and major 1 gets 2, 4 and 5.
   */
  private void updateIndices(LayoutDirection direction) {
    int index = 1;
    if (direction == LayoutDirection.ROW) {
      Component[] majorPanels = getComponents();
      for (Component majorPanel : majorPanels) {
        Component[] comps = ((JPanel) majorPanel).getComponents();
        for (Component comp : comps) {
          ((SelectableCell) comp).getState().setNumber(index++);
        }
      }
    } else {
      Component[] majorPanels = getComponents();
      int maxMinorCount = 0;
      for (Component majorPanel : majorPanels) {
        Component[] comps = ((JPanel) majorPanel).getComponents();
        if (comps.length > maxMinorCount) {
          maxMinorCount = comps.length;
        }
      }
      for (int i = 0; i < maxMinorCount; i++) {
        for (Component majorPanel : majorPanels) {
          Component[] comps = ((JPanel) majorPanel).getComponents();
          if (comps.length > i) {
            ((SelectableCell) comps[i]).getState().setNumber(index++);
          }
        }
      }
    }
  }

  /**
   * Selects the matching cells for the entry.
   * @param index number of the cell to highlight
   * @return true if a cell changed.
   */
  public boolean selectIndex(int index) {
    // Highlights only the cells whose number equals index and clears all others; an index matching
    // no cell just clears every highlight.
    boolean changed = false;
    for (SelectableCell cell : cells) {
      if (cell.getState().getNumber() != index) {
        // Reads the old flag before clearing it so that removing a highlight counts as a change.
        changed |= cell.getState().isHighlighted();
        cell.getState().setHighlighted(false);
      } else {
        if (!cell.getState().isHighlighted()) {
          cell.getState().setHighlighted(true);
          changed = true;
        }
      }
    }
    return changed;
  }

  /**
   * Resets the selection.
   */
  public void resetSelection() {
    for (SelectableCell cell : cells) {
      cell.reset();
    }
  }

  /**
   * Shows or hides the numbers of all cells.
   * @param withNumbers whether the numbers are shown.
   */
  public void setAllSelected(boolean withNumbers) {
    for (SelectableCell cell : cells) {
      cell.getState().setNumbered(withNumbers);
    }
  }

  /**
   * Sets each cell's active flag, which OverlayPainter draws; it does not call super.setEnabled,
   * so the grid's own enabled property stays as it was.
   */
  public void setEnabled(boolean enabled) {
    for (SelectableCell cell : cells) {
      cell.getState().setActive(enabled);
    }
  }

  public Layout getModel() {
    return model;
  }

  /**
   * The gradient runs from the top-left to the bottom-right corner and is filled before
   * super.paint draws the cells and border over it.
   */
  public void paint(Graphics g) {
    int width = getWidth();
    int height = getHeight();
    GradientPaint gp;
    if (highlight) {
      gp = new GradientPaint(new Point(0, 0),
              Palette.applyBrightness(Palette.WHITE),
              new Point(width, height),
              Palette.applyBrightness(Palette.LIGHT_GREY));
    } else {
      gp = new GradientPaint(new Point(0, 0),
              Palette.WHITE,
              new Point(width, height),
              Palette.LIGHT_GREY);
    }
    ((Graphics2D) g).setPaint(gp);
    g.fillRect(0, 0, width, height);
    super.paint(g);
  }

  protected void paintBorder(Graphics g) {
    Color oldColor = g.getColor();
    g.setColor(Palette.SLATE_GREY);
    // Subtracting one keeps the outline's right and bottom edges inside the component's bounds.
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    g.setColor(oldColor);
  }
}
