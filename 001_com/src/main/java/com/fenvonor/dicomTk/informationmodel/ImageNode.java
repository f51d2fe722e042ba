/*
 * Image-level node whose children are frames. createChildNode builds a FrameNode with the given
 * uid, a null source and a zero byte size. The typed add, remove and union methods delegate to the
 * base class. clone rebuilds an image with the same uid, source and byte size before passing it to
 * cloneCopyAbstractNode.
 */
package com.fenvonor.dicomTk.informationmodel;

public class ImageNode extends AbstractNode {
	
	private static final long serialVersionUID = 2708556014013818115L;

	public ImageNode(String uid,String source,long nodeByteSize) {
		super(Level.IMAGE,uid,source);
		setNodeByteSize(nodeByteSize);
	}

	public ImageNode() {
		this(null,null,0);
	}

	protected AbstractNode createChildNode(String childUid) throws DICOMSourceTreeException {
		return new FrameNode(childUid, null, 0);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractNode node = (AbstractNode) new ImageNode(getUID(),getSource(),getNodeByteSize());
		return cloneCopyAbstractNode(node);
	}	
	
	public void addFrameNode(FrameNode frameNode) throws DICOMSourceTreeException {
		addChild(frameNode);
	}
	
	public void removeFrameNode(FrameNode frameNode) throws DICOMSourceTreeException {
		removeChild(frameNode);
	}

	public void union(ImageNode other) throws DICOMSourceTreeException {
		super.union(other);
	}
}
