package com.fenvonor.jiveX.viewer.components.tree.node;

import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * A painter for custom rendering on a {@link NodePanel} cell.
 */
public interface GridPainter {
  
  /**
   * Paints the cell for the given model.
   * 
   * @param model the node model to paint.
   * @param grid  covering grid.
   * @param img   rendered cell image.
   * @param g     graphics object for custom rendering.
   */
  public void paintCell(NodeModel model, NodeGrid grid, BufferedImage img, Graphics g);

}
