/*
 * Image-level node that carries a byte size and holds FrameNode children; the typed add, remove
 * and union methods accept only frames or images.
 */
package com.fenvonor.dicomTk.informationmodel;

public class ImageNode extends AbstractNode {

  private static final long serialVersionUID = 2708556014013818115L;

  public ImageNode(String UID, String source, long nodeByteSize) {
    super(Level.IMAGE, UID, source);
    setNodeByteSize(nodeByteSize);
  }

  public ImageNode() {
    this(null, null, 0);
  }

  /**
   * Copies UID, source and byte size into a new image before the shared copy step.
   */
  public Object clone() throws CloneNotSupportedException {
    AbstractNode node = new ImageNode(getUID(), getSource(), getNodeByteSize());
    return cloneCopyAbstractNode(node);
  }

  public void addFrameNode(FrameNode node) throws DICOMSourceTreeException {
    addChild(node);
  }

  public void removeFrameNode(FrameNode node) throws DICOMSourceTreeException {
    removeChild(node);
  }

  public void union(ImageNode node) throws DICOMSourceTreeException {
    super.union(node);
  }

  /**
   * Children created by UID are bare frames with no source and a byte size of 0.
   */
  protected AbstractNode createChildNode(String frameUID) throws DICOMSourceTreeException {
    AbstractNode frameNode = new FrameNode(frameUID, null, 0);
    return frameNode;
  }
}
