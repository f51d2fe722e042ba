package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tree representation of a SR document. 
 */
public class SrTree {

  private final SrTreeNode root; //root node of all document nodes 

  /**
   * SrTreeBuilder clears the meaning on every key, and items without a concept name share one key
   * built from empty strings.
   */
  private final Map<DicomCode, List<SrTreeNode>> nodesByCode;  //map of nodes by a DicomCode 


  private final List<SrTreeNode> allNodes;      //all nodes of document as list 

  /**
   * Construct a new tree representation of a SR document around the root.
   * 
   * @param root              the root node of the SR document tree
   * @param nodesByCode       search structure for nodes with specific codes in the sr document 
   * @param allNodes          search structure for nodes in the sr document 
   */
  public SrTree(SrTreeNode root, Map<DicomCode, List<SrTreeNode>> nodesByCode, List<SrTreeNode> allNodes) {
    // The map and list are kept as given, not copied, so the builder and the tree share them.
    this.root = root;

    this.nodesByCode = nodesByCode;
    this.allNodes = allNodes;
  }

  /**
   * Return the tree's root node.
   * 
   * @return the root node of a sr document
   */
  public SrTreeNode getRoot() {
    return this.root;
  }

  /**
   * Return a list of tree nodes associated with the given {@link DicomCode}.
   * 
   * @param code             the coded concept to search for
   * @return                 the list of matching nodes, empty if there are none
   */
  public List<SrTreeNode> getNodesByCode(DicomCode code) {
    // The default list is new on each call and is not put into the map, so adding to it registers
    // nothing.
    return this.nodesByCode.getOrDefault(code, new ArrayList<SrTreeNode>());
  }

  /**
   * Return a list of all tree nodes available in the sr document tree.
   * 
   * @return                the list of tree nodes
   */
  public List<SrTreeNode> getAllNodes() {
    // Returns the stored list itself; changes to it change the tree's node list.
    return allNodes;
  }

  /**
   * Remove a conten item/node for a given node.
   * 
   * @param nodeToRemove   the node which shall be removed from the sr document tree
   * @param parent         the parent node of the node to remove
   */
  public void removeNode(SrTreeNode nodeToRemove, SrTreeNode parent) {
    // remove content item from parent
    if (parent.getData().getContentSequence() != null) {
      // The item is taken out of the parent's content sequence only when that sequence exists; the
      // tree links below are always updated.
      parent.getData().getContentSequence().removeItem(nodeToRemove.getData());
    }
    // remove node
    parent.removeChild(nodeToRemove);
    // The parent link is cleared after the child is removed, so the removed node no longer points
    // into the tree.
    nodeToRemove.clearParent();
    // The removed node and its descendants also leave the node list and the code index.
    allNodes.removeIf(node -> isInSubtree(node, nodeToRemove));
    nodesByCode.values().forEach(nodes -> nodes.removeIf(node -> isInSubtree(node, nodeToRemove)));
  }

  private static boolean isInSubtree(SrTreeNode node, SrTreeNode subtreeRoot) {
    for (SrTreeNode n = node; n != null; n = n.getParent()) {
      if (n == subtreeRoot) {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the sequence items of a content item/sequence with the sequence items of another,
   * to have a representation of the change in the tree representation. 
   * 
   * @param nodeWithNewItemSequence        the node that has the new sequence list 
   * @param nodeForExchange        the node for which the sequence list shall be replaced
   */
  public void appendNode(SrTreeNode nodeWithNewItemSequence, SrTreeNode nodeForExchange) {
    // exchange item list to maintain the changes in the tree model
    nodeForExchange.getData().getContentSequence().setItems(
        nodeWithNewItemSequence.getData().getDicomElementList());
    // append node
    nodeForExchange.addChild(nodeWithNewItemSequence);
  }
}
