/*
 * Builds an SRTree by walking an SR content node and its content sequence items depth first. Each
 * tree node is created with its parent link, filed in the map under its concept name code with the
 * meaning cleared, and appended to the list before its children are built. The list therefore
 * holds the nodes in pre-order.
 */
package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * build a Tree from the SRContentNode
 **/
public class SRTreeBuilder {

  public SRTree createTree(SRContentNode rootContent) throws NoValidValueIndexException {
    Map<DicomCode, List<SRTreeNode>> treeNodesMap = new HashMap<>();
    List<SRTreeNode> treeNodesList = new LinkedList<>();
    // A null parent marks the root node.
    SRTreeNode treeRoot = createTree(null, rootContent, treeNodesMap, treeNodesList);

    return new SRTree(treeRoot, treeNodesMap, treeNodesList);
  }

  private SRTreeNode createTree(SRTreeNode treeParent, SRContentNode nodeContent,
                                Map<DicomCode, List<SRTreeNode>> treeNodesMap, List<SRTreeNode> treeNodesList)
          throws NoValidValueIndexException {
    SRTreeNode treeNode = new SRTreeNode(treeParent, nodeContent);

    // add to map and list
    DicomCode conceptNameCode;
    if (nodeContent.getConceptNameSequence() != null) {
      conceptNameCode = new DicomCode(nodeContent.getConceptNameSequence().getDicomCode());
    } else {
      // Nodes without a concept name sequence all share this one key, so they end up in the same
      // map list.
      conceptNameCode = new DicomCode("", "", "");
    }

    // Keys are stored without a meaning, so codes that differ only in meaning map to a single
    // entry.
    conceptNameCode.setMeaning(null); // map key without meaning
    treeNodesMap.computeIfAbsent(conceptNameCode, c -> new ArrayList<>()).add(treeNode);
    treeNodesList.add(treeNode);

    DicomModuleList contentSequence = nodeContent.getContentSequence();
    if (contentSequence != null) {
      // Items are visited in sequence order, so child index i matches content sequence item i.
      for (int i = 0; i < contentSequence.getNumberOfItems(); i++) {
        SRContentNode childContent = new SRContentNode(contentSequence.getItemAt(i));
        // Recursion depth equals tree depth; a NoValidValueIndexException from any item aborts the
        // whole build.
        treeNode.addChild(createTree(treeNode, childContent, treeNodesMap, treeNodesList));
      }
    }

    return treeNode;
  }
}
