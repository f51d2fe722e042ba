package com.fenvonor.jiveX.viewer.components.tree.node.builder;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;

/**
 * Interface for building primary node entries.
 * 
 */
public interface PrimaryNodeBuilder {
   
   /**
    * Creates a node entry for the given series.
    * @param treeView to inspect for style and settings
    * @param series to display at node
    * @return node entry displaying the series data
    */
   public NodePanel buildNode2(ThumbnailTreeView treeView, Series series);
   
   /**
    * Resets internal data.
    */
   public void reset();
}
