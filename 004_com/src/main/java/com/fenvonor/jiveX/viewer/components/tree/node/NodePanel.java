package com.fenvonor.jiveX.viewer.components.tree.node;

import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;
import com.fenvonor.tools.lang.ObjectUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * JPanel subclass for direct image painting on a panel.
 */
public class NodePanel extends JPanel {
  
  private int             column  = 0;
  private int             row     = 0;
  /**
   * This 1x1 grid stays in use when the panel is built without a grid.
   */
  private transient NodeGrid            grid    = new NodeGrid(1, 1, 1, 1);
  private transient NodeModel           model;
  private transient BufferedImage       image   = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
  private transient GridPainter         painter = null;
  
  /**
   * Creates a new NodePanel object with the given grid.
   */
  public NodePanel(NodeGrid grid, NodeModel model, BufferedImage image) {
    // The model and image are set first, so the size is already fixed from the image before the
    // grid is assigned.
    this(model, image);
    
    setGrid(grid);
  }
  
  /**
   * Creates a new NodePanel object at (0,0).
   */
  public NodePanel(NodeModel model, BufferedImage image) {
    super();
    
    setModel(model);
    setImage(image);
    
    // Minimum, preferred, maximum and current size all match the image, so a layout manager cannot
    // stretch or shrink the cell.
    Dimension dim = new Dimension(image.getWidth(), image.getHeight());
    setMinimumSize(dim);
    setPreferredSize(dim);
    setMaximumSize(dim);
    setSize(dim);
  }

  /**
   * @return the column in background grid.
   */
  public int getColumn() {
    return column;
  }

  /**
   * Sets the current grid column. Negative values are ignored.
   * 
   * @param column current grid column.
   */
  public void setColumn(int column) {
    // Argument epsilon
    if(column >= 0)
      this.column = column;
  }

  /**
   * @return the row in background grid.
   */
  public int getRow() {
    return row;
  }

  /**
   * Sets the current grid row. Negative values are ignored.
   * 
   * @param row current grid row.
   */
  public void setRow(int row) {
    // Argument epsilon
    if(row >= 0)
      this.row = row;
  }

  /**
   * Returns the grid of this node panel.
   *
   * @return the currently set coordinate grid.
   */
  public NodeGrid getGrid() {
    return grid;
  }

  /**
   * Updates the current node painter grid.
   *
   * @param grid new grid for model.
   */
  public void setGrid(NodeGrid grid) {
    this.grid = ObjectUtils.requireNonNull(grid, "NodeGrid object may not be null");
  }

  /**
   * @return the model of this node panel.
   */
  public NodeModel getModel() {
    return model;
  }

  /**
   * Replaces the model that is displayed with this node panel.
   * 
   * @param model new model.
   */
  public void setModel(NodeModel model) {
    this.model = ObjectUtils.requireNonNull(model, "NodeModel object may not be null");
  }

  /**
   * Returns the underlying image of this node.
   * 
   * @return the image.
   */
  public BufferedImage getImage() {
    return image;
  }

  /**
   * Sets the image of this node.
   * 
   * @param image the image.
   */
  public void setImage(BufferedImage image) {
    this.image = ObjectUtils.requireNonNull(image, "NodeImage object may not be null");
  }
  
  /**
   * @return true, if a painter is used for annotation during rendering.
   */
  public boolean hasPainter() {
    return painter != null;
  }
  
  /**
   * Sets the painter to update visuals during rendering.
   * 
   * @param painter painter object.
   */
  public void setPainter(GridPainter painter) {
    // Null is accepted and turns annotation off.
    this.painter = painter;
  }

  /**
   * Updates the cell position and the contained image, so the same NodePanel can be reused
   * for different objects.
   * 
   * @param column   cell column.
   * @param row      cell row.
   * @param image    rendered cell image.
   */
  public void updateImage(BufferedImage image, int column, int row) {
    // Negative column or row values are ignored, so the previous cell position is kept.
    setColumn(column);
    setRow(row);

    // Register new image for model
    setImage(image);
    
    // Reset dimensions to new model if properties have changed
    if(this.image.getWidth() != getPreferredSize().width || this.image.getHeight() != getPreferredSize().height) {
      // Sizes are reset only when the image dimensions differ from the preferred size. Reusing the
      // panel for equal-sized images leaves its bounds untouched.
      Dimension dim = new Dimension(this.image.getWidth(), this.image.getHeight());
      setMinimumSize(dim);
      setPreferredSize(dim);
      setMaximumSize(dim);
      setSize(dim);
    }
  }
  
  /**
   * Paints the model icon at given coordinates.
   * 
   * @param g graphics object to paint on current context.
   * @param x x coordinate of left upper icon corner.
   * @param y y coordinate of left upper icon corner.
   */
  public void paintAt(Graphics g, int x, int y) {
    // Let the painter annotate the current cell before rendering
    if(painter != null)
      painter.paintCell(model, grid, image, g);
    
    // Draw image at given coordinates
    g.drawImage(image, x, y, null);
  }
  
  /**
   * Paint the node image with no changes to the underlying buffered image.
   *
   * @param g graphics object to paint on current context.
   */
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    // The painter draws before the image, so anything it paints directly on g is covered where the
    // image is drawn. Changes it makes to img itself do appear.
    paintAt(g, 0, 0);
  }

}
