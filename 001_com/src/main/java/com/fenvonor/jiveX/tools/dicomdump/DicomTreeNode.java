package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.dicomTk.data.DicomElement;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node. 
 * 
 * Simple treenode that can reference the dicom element
 * contained for a special tree node 
 */
public class DicomTreeNode extends DefaultMutableTreeNode
{

  /**
   * Stays null for nodes that have no element of their own, such as the root and the "Item i"
   * nodes of a sequence.
   */
  private DicomElement element = null;

  /**
   * Constructor
   * 
   * @param name Name to use for this node.
   */
  public DicomTreeNode(String name)
  {
    // The name is the node's user object and becomes its toString text, shown in the tree column.
    super(name);
  }

  /**
   * Store reference to the element that
   * resides in the current node.
   *
   * @param element The element to reference by this node 
   */
  public void setElement(DicomElement element)
  {
    this.element = element;
  }

  /**
   * Retrieve reference to the element that
   * resides in the current node.
   *
   * @return The stored element or <code>null</code>
   */
  public DicomElement getElement()
  {
    return element;
  }
}
