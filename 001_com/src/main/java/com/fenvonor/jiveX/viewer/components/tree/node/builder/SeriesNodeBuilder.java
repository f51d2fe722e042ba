package com.fenvonor.jiveX.viewer.components.tree.node.builder;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;

/**
 * Interface for building node entries representing a study.
 *
 */
public interface SeriesNodeBuilder {
   
   /**
    * Creates a node entry for the given study.
    * @param treeView to inspect for style and settings
    * @param study to display at node
    * @return node entry displaying the study data
    */
   public NodePanel buildNode(ThumbnailTreeView treeView,Study study);
   
   /**
    * Resets internal data.
    */
   public void reset();
}
