/*
 * Frame-level leaf node carrying a uid, a source and a byte size. createChildNode always throws,
 * so no child can be created under a frame. clone rebuilds a frame from the same three values and
 * passes it to cloneCopyAbstractNode.
 */
package com.fenvonor.dicomTk.informationmodel;

public class FrameNode extends AbstractNode {


	private static final long serialVersionUID = -3529495875656136599L;

	public FrameNode() {
		this(null,null,0);
	}
	
	public FrameNode(String uid,String source,long nodeByteSize) {
		super(Level.FRAME,uid,source);
		setNodeByteSize(nodeByteSize);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractNode node = (AbstractNode) new FrameNode(getUID(),getSource(),getNodeByteSize());
		return cloneCopyAbstractNode(node);
	}	

	protected AbstractNode createChildNode(String childUid) throws DICOMSourceTreeException {
		throw new DICOMSourceTreeException("can not create childs for node "+this);
	}

	public void unionFrameNode(FrameNode other) throws DICOMSourceTreeException {
		super.union(other);
	}
}
