package com.fenvonor.dicomTk.informationmodel;

/**
 * Frame nodes are the deepest level and cannot have children.
 */
public class FrameNode extends AbstractNode {

    private static final long serialVersionUID = -3529495875656136599L;

    /**
     * <code>FrameNode</code>
     *
     */
    public FrameNode() {
        // Creates a frame node with null uid and source and a byte size of 0.
        this(null, null, 0);
    }

    /**
     * konstruiert eine frame node mit uid und source
     *
     * @param uid
     * @param source
     * @param nodeByteSize
     */
    public FrameNode(String uid, String source, long nodeByteSize) {
        super(Level.FRAME, uid, source);
        setNodeByteSize(nodeByteSize);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy keeps uid, source and byte size; cloneCopyAbstractNode fills in the rest.
        return cloneCopyAbstractNode(new FrameNode(getUID(), getSource(), getNodeByteSize()));
    }

    /**
     * erweitert die quellen des nodes um die quellen des anderen nodes. <br>
     * child nodes des anderen nodes werden in diesen node gemerget
     *
     * @param other
     * @throws DICOMSourceTreeException
     */
    public void mergeFrom(FrameNode other) throws DICOMSourceTreeException {
        super.union(other);
    }

    /**
     * eine <code>FrameNode</code> ist ein blatt und erzeugt keine child nodes
     *
     */
    @Override
    protected AbstractNode createChildNode(String uid) throws DICOMSourceTreeException {
        // Any attempt to create a child below a frame fails with DICOMSourceTreeException.
        throw new DICOMSourceTreeException("can not create childs for node " + this);
    }
}
