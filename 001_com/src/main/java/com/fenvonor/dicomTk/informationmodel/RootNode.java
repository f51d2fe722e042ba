package com.fenvonor.dicomTk.informationmodel;

import java.util.Iterator;
import java.util.List;

/**
 * Start of a logical Tree of patient, study, series, image and frame nodes.
 */
public class RootNode extends AbstractNode {

	private static final long serialVersionUID = -3516673595449774762L;
	

	public RootNode() {
		super(Level.ROOT,null);
	}
	
	public Object clone() throws CloneNotSupportedException {
		AbstractNode rootNode = (AbstractNode) new RootNode();
		return cloneCopyAbstractNode(rootNode);
	}

	protected AbstractNode createChildNode(String childUid) throws DICOMSourceTreeException {
		return new PatientNode(childUid,null);
	}


	public void addPatientNode(PatientNode patientNode) throws DICOMSourceTreeException {
		addChild(patientNode);
	}

	public void removePatientNode(PatientNode patientNode) throws DICOMSourceTreeException {
		removeChild(patientNode);
	}

	/**
	 * The path lists ancestor UIDs from the patient down to the new node's parent; the root's own
	 * UID is not part of it.
	 */
	public void addStudyNode(String patientUid,StudyNode studyNode) throws DICOMSourceTreeException {
		addNodeToUIDPath(studyNode,new String[]{patientUid});
	}
	
	/**
	 * No path is needed; the node detaches itself from its own parent.
	 */
	public void removeStudyNode(StudyNode studyNode) throws DICOMSourceTreeException {
		studyNode.unlinkNode();
	}
	
	public void addSeriesNode(String patientUid,String studyUid,SeriesNode seriesNode) throws DICOMSourceTreeException {
		addNodeToUIDPath(seriesNode,new String[]{patientUid,studyUid});
	}
	
	public void removeSeriesNode(SeriesNode seriesNode) throws DICOMSourceTreeException {
		seriesNode.unlinkNode();
	}
	
	public void addImageNode(String patientUid,String studyUid,String seriesUid,ImageNode imageNode) throws DICOMSourceTreeException {
		addNodeToUIDPath(imageNode,new String[]{patientUid,studyUid,seriesUid});
	}
	
	public void removeImageNode(ImageNode imageNode) throws DICOMSourceTreeException {
		imageNode.unlinkNode();
	}

	public void addFrameNode(String patientUid,String studyUid,String seriesUid,String imageUid,FrameNode frameNode) throws DICOMSourceTreeException {
		addNodeToUIDPath(frameNode,new String[]{patientUid,studyUid,seriesUid,imageUid});
	}
	
	public void removeFrameNode(FrameNode frameNode) throws DICOMSourceTreeException {
		frameNode.unlinkNode();
	}

	/**
	 * add the other tree to this tree.
	 * @param other the added other tree
	 * @throws DICOMSourceTreeException if an exception occurs
	 */
	public void union(RootNode other) throws DICOMSourceTreeException {
		super.union(other);
	}
	
	/**
	 * Any lookup failure gives false rather than an exception; a null or empty path also gives
	 * false.
	 */
	public boolean hasChildWithUIDPath(List uidPath) {
		try {
			return getChildWithUIDPath(uidPath)!=null;
		} catch (DICOMSourceTreeException e) {
			return false;
		}
	}

	/**
	 * returns the tree node that represents the uid path, it is null when the path is null or empty
	 * @param uidPath
	 * @return node the node at the end of the uid path
	 * @throws DICOMSourceTreeException if no node matches the uid path
	 */
	public AbstractNode getChildWithUIDPath(List uidPath) throws DICOMSourceTreeException {
		// Unlike the add methods, this path starts with the root's own UID: [rootUid, patientUid,
		// studyUid] gives the study node.
		if (uidPath==null||uidPath.size()==0) {
			return null;
		}
		Iterator it =uidPath.iterator();
		String currentUID = (String) it.next();
		if (!areEqual(currentUID,this.getUID())) {
			throw new DICOMSourceTreeException("No node found for UID-Path "+uidPath);
		}
		AbstractNode node = this;
		while (it.hasNext()) {
			String uid = (String) it.next();
			// Descends one level per UID; a missing child ends the search with an exception.
			node = node.getChildWithUIDNoException(uid);
			if (node==null) {
				throw new DICOMSourceTreeException("No node found for UID-Path "+uidPath);
			}
		}
		return node;
	}
	

}
