/*
 * Shows one node image in a Swing panel whose minimum, preferred, maximum and current sizes all
 * equal the image size. Besides the image, the panel carries the node's grid, model, row and
 * column, plus an optional NodePainter. When painting, the painter runs first with the model, grid
 * and image, and the image is then drawn at the requested position.
 */
package com.fenvonor.jiveX.viewer.components.tree.grid;

import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;
import com.fenvonor.tools.lang.ObjectHelper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class NodePanel extends JPanel {

    private int row = 0;
    private int column = 0;
    /**
     * One-cell and one-pixel placeholders keep the grid and the image non-null until the setters
     * run.
     */
    private transient NodeGrid grid = new NodeGrid(1, 1, 1, 1);
    private transient BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private transient NodeModel model;
    private transient NodePainter painter = null;

    public NodePanel(NodeModel model, BufferedImage img) {
        setModel(model);
        setImage(img);
        Dimension dim = new Dimension(img.getWidth(), img.getHeight());
        setMinimumSize(dim);
        setPreferredSize(dim);
        setMaximumSize(dim);
        setSize(dim);
    }

    /**
     * Create a new node panel for the given layout and image.
     * @param grid Grid layout for this panel
     * @param img  Image reference for this panel, must not be null
     */
    public NodePanel(NodeGrid grid, NodeModel model, BufferedImage img) {
        this(model, img);
        setGrid(grid);
    }

    public int getRow() {
        return this.row;
    }

    /**
     * Negative values are ignored and leave the previous row in place; setColumn does the same.
     */
    public void setRow(int value) {
        if (value >= 0) {
            this.row = value;
        }
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int value) {
        if (value >= 0) {
            this.column = value;
        }
    }

    public NodeGrid getGrid() {
        return this.grid;
    }

    public void setGrid(NodeGrid Grid) {
        grid = ObjectHelper.requireNonNull(Grid, "NodeGrid object may not be null");
    }

    public NodeModel getModel() {
        return model;
    }

    public void setModel(NodeModel model) {
        this.model = ObjectHelper.requireNonNull(model, "NodeModel object may not be null");
    }

    public BufferedImage getImage() {
        return this.image;
    }

    public void setImage(BufferedImage image) {
        this.image = ObjectHelper.requireNonNull(image, "NodeImage object may not be null");
    }

    public boolean hasPainter() {
        return (painter != null);
    }

    public void setPainter(NodePainter painter) {
        this.painter = painter;
    }

    public NodePainter getPainter() {
        return painter;
    }

    /**
     * The size is reset only when the new image differs from the current preferred size, so
     * swapping in an image of equal size leaves the layout bounds untouched.
     */
    public void updateImage(BufferedImage image, int row, int column) {
        setRow(row);
        setColumn(column);
        setImage(image);
        if (this.image.getWidth() != getPreferredSize().width || this.image.getHeight() != getPreferredSize().height) {
            Dimension dim = new Dimension(this.image.getWidth(), this.image.getHeight());
            setMinimumSize(dim);
            setPreferredSize(dim);
            setMaximumSize(dim);
            setSize(dim);
        }
    }

    public void paintAt(Graphics g, int x, int y) {
        if (painter != null) {
            // The painter runs before the image is drawn, so anything it renders into the image
            // shows up in this same paint. Anything it draws directly on g under the image's area
            // may be covered by the image.
            painter.paint(model, grid, image, g);
        }
        g.drawImage(this.image, x, y, null);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintAt(g, 0, 0);
    }
}
