package com.fenvonor.jiveX.viewer.components.tree.node.builder;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;

/**
 * Interface for building node entries representing a patient.
 *
 */
public interface SecondaryNodeBuilder {
   
   /**
    * Creates a node entry for the given patient; treeView supplies style and settings.
    */
   public NodePanel buildNode(ThumbnailTreeView treeView, Patient patient);
   
   /**
    * Resets internal data.
    */
   public void reset();
}
