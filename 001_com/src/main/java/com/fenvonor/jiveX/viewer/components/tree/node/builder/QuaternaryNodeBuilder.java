package com.fenvonor.jiveX.viewer.components.tree.node.builder;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;

/**
 * Interface for building node entries representing a series.
 *
 */
public interface QuaternaryNodeBuilder {
   
   /**
    * Creates a node entry for the given series; treeView supplies style and settings.
    */
   public NodePanel buildNode(ThumbnailTreeView treeView, Series series);
   
   /**
    * Resets internal data.
    */
   public void reset();
}
