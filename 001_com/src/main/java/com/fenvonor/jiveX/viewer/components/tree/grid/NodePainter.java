package com.fenvonor.jiveX.viewer.components.tree.grid;

import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * A painter draws a node's content into the work image and the panel's graphics. accepts takes any
 * Object, so callers can test a value before treating it as a NodeModel.
 */
public interface NodePainter {

    /**
     * Paint onto the graphics context acquired from the base panel using the current state of the NodeGrid object and given {@link NodeModel}.
     * @param model    NodeModel object of the node to paint
     * @param grid     NodeGrid object of the current thumbnail tree layout
     * @param image    Work image for rendering the node content
     * @param graphics Current graphics context of the underlying {@link NodePanel}
     */
    void paint(NodeModel model, NodeGrid grid, BufferedImage image, Graphics graphics);

    /**
     * Returns true if and only if this painter can process the given {@link NodeModel} object.
     * @param model NodeModel object to check
     * @return True if and only if the given NodeModel object can be processed
     */
    boolean accepts(Object model);
}
