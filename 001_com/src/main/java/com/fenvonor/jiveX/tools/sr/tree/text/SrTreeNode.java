package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.sr.content.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of one node of a structured report tree.
 */
public class SrTreeNode {


  private final ContentItem data;

  private final List<SrTreeNode> children;

  private SrTreeNode parent;

  /**
   * Set through the package-private constructor so that value formatting can be replaced.
   */
  private final ContentItemFormatter formatter;

  /**
 * Default constructor for one node of the tree of a SR.
 * 
 * @param parent            parent node
 * @param data              the content
 */
public SrTreeNode(SrTreeNode parent, ContentItem data) {
    // Each node made through this constructor gets its own default formatter.
    this(parent, data, new ContentItemFormatter());
  }

  /**
 * Default constructor for one node of the tree of a SR.
 * 
 * @param parent            parent node
 * @param data              the content of the new item
 * @param formatter         the formatter to use for value/date/name
 */
SrTreeNode(SrTreeNode parent, ContentItem data, ContentItemFormatter formatter) {
    this.parent = parent;
    this.data = data;
    children = new ArrayList<>();
    this.formatter = formatter;
  }

  /**
   * Returns the node index of a specific child node.
   * 
   * @param child             the child node of the tree
   * @return                  the position of the child node (index)
   */
  public int indexOf(SrTreeNode child) {

    // Stays -1 when the node is not a child.
    int indexOf = -1;
    for (int i = 0; i < this.getChildCount(); i++) {
      SrTreeNode item = this.getChild(i);
      // SrTreeNode does not override equals, so this compares references.
      if (item.equals(child)) {
        return i;
      }
    }

    return indexOf;
  }

  /**
   * Returns the contained data set.
   * 
   * @return                  the content of the note   
   */
  public ContentItem getData() {
    return data;
  }

  /**
   * Return the parent node.
   * 
   * @return                   the parent node
   */
  public SrTreeNode getParent() {
    return parent;
  }

  /**
   * Set the parent node.
   * 
   * @param parent             the parent node
   */
  public void setParent(SrTreeNode parent) {
    this.parent = parent;
  }


  /**
   * Return a list of all children.
   * 
   * @return the children list 
   */
  public List<SrTreeNode> getChildren() {
    // Returns the live list; changes to it change this node's children.
    return children;
  }

  /**
   * Add child node.
   * 
   * @param child             the node that shall be added as child node 
   */
  public void addChild(SrTreeNode child) {
    // Does not set the child's parent; callers pass the parent to the child's constructor or set
    // it themselves.
    getChildren().add(child);
  }

  /**
   * Returns the child at position i.
   * 
   * @param i                 position i of the child
   * @return                  the child node at position i 
   */
  public SrTreeNode getChild(int i) {
    // Throws IndexOutOfBoundsException when i is outside 0 to getChildCount() - 1.
    return getChildren().get(i);
  }

  /**
   * Returns the number of children of a node. 
   * 
   * @return                  the number of the children
   */
  public int getChildCount() {
    return getChildren().size();
  }

  /**
   * Remove the given/selected child node from the list of children. 
   * 
   * @param child             the child to be removed
   */
  public void removeChild(SrTreeNode child) {
    // Removes the first matching reference only and leaves the child's parent link unchanged;
    // SrTree.removeNode clears it.
    children.remove(child);
  }

  /**
   * clear the parent node. 
   */
  public void clearParent() {
    this.parent = null;
  }

  /**
   * Return a formated value based on the properties of the {@link ContentItem}.
   */
  public Object getValue() {
    return formatter.getValue(data);
  }


  @Override
  public String toString() {
    // The result reads "concept: display value (VALUETYPE)", and the parts with no data are left
    // out.
    StringBuilder valueStringRep = new StringBuilder();

    if (data.getConceptName() != null) {
      valueStringRep.append(data.getConceptName().toDicomCode()).append(": ");
    }

    valueStringRep.append(formatter.toDisplayString(data));

    if (data.getValueType() != null) {
      valueStringRep.append(" (").append(data.getValueType()).append(")");
    }

    return valueStringRep.toString();
  }

}
