/*
 * Indexes the nodes of one SR tree in two ways that the caller supplies: a map from concept name
 * code to nodes, and a flat list. Lookups read the map. deleteNode keeps the content sequence, the
 * node links and both indexes in step. insertNode changes only the content sequence and the child
 * list.
 */
package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A tree structure to bundle nodes with same conceptName
 **/
public class SRTree {
  private final SRTreeNode root;
  private final Map<DicomCode, List<SRTreeNode>> nodesMap;
  private final List<SRTreeNode> nodesList;

  public SRTree(SRTreeNode root, Map<DicomCode, List<SRTreeNode>> nodesMap, List<SRTreeNode> nodesList) {
    this.root = root;

    this.nodesMap = nodesMap;
    this.nodesList = nodesList;
  }

  public SRTreeNode getRoot() {
    return root;
  }

  public List<SRTreeNode> getNodes(DicomCode conceptCode) {
    // An unknown code gets a new empty list, so adding to that result leaves the map unchanged;
    // for a known code the live list is returned.
    return nodesMap.getOrDefault(conceptCode, new ArrayList<>());
  }

  public List<SRTreeNode> getNodes() {
    return nodesList;
  }

  /**
   * The parent's content sequence and the parent/child links change, and the deleted node and its
   * descendants leave nodesMap and nodesList.
   */
  public void deleteNode(SRTreeNode deleteNode, SRTreeNode parentNode) {
    if (parentNode.getContent().getContentSequence() != null) {
      parentNode.getContent().getContentSequence().removeItem(deleteNode.getContent());
    }
    parentNode.removeChild(deleteNode);
    deleteNode.removeParent();
    // A node is dropped when following its parent links reaches deleteNode by identity; this
    // covers deleteNode itself and each of its descendants.
    nodesList.removeIf(node -> isInSubtree(node, deleteNode));
    nodesMap.values().forEach(nodes -> nodes.removeIf(node -> isInSubtree(node, deleteNode)));
  }

  private static boolean isInSubtree(SRTreeNode node, SRTreeNode subtreeRoot) {
    for (SRTreeNode n = node; n != null; n = n.getParent()) {
      if (n == subtreeRoot) {
        return true;
      }
    }
    return false;
  }

  public void insertNode(SRTreeNode newNode, SRTreeNode parentNode) {
    // The parent must have a content sequence here. The new node's parent field is left as
    // constructed, and the node is added to neither nodesMap nor nodesList.
    parentNode.getContent().getContentSequence().insertItem(newNode.getContent().getDicomElementList());
    parentNode.addChild(newNode);
  }
}
