/*
 * Frame-level node at the bottom of the tree; it carries a byte size and refuses to create
 * children.
 */
package com.fenvonor.dicomTk.informationmodel;

public class FrameNode extends AbstractNode {

  private static final long serialVersionUID = -3529495875656136599L;

  public FrameNode() {
    this(null, null, 0);
  }

  public FrameNode(String UID, String source, long nodeByteSize) {
    super(Level.FRAME, UID, source);
    setNodeByteSize(nodeByteSize);
  }

  /**
   * Copies UID, source and byte size into a new frame before the shared copy step.
   */
  public Object clone() throws CloneNotSupportedException {
    AbstractNode node = new FrameNode(getUID(), getSource(), getNodeByteSize());
    return cloneCopyAbstractNode(node);
  }

  public void union(FrameNode node) throws DICOMSourceTreeException {
    super.union(node);
  }

  /**
   * Always throws, because a frame has no child level to create.
   */
  protected AbstractNode createChildNode(String uid) throws DICOMSourceTreeException {
    throw new DICOMSourceTreeException("can not create childs for node " + this);
  }
}
