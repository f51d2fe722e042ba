/*
 * Patient-level node whose children are studies. createChildNode builds a StudyNode with the given
 * uid and a null source. Unlike image and frame nodes, it sets no byte size. clone rebuilds it
 * from uid and source before passing it to cloneCopyAbstractNode, and the typed methods delegate
 * to the base class.
 */
package com.fenvonor.dicomTk.informationmodel;

public class PatientNode extends AbstractNode {

	private static final long serialVersionUID = -9158254378306378359L;

	public PatientNode() {
		this(null,null);
	}
	
	public PatientNode(String uid,String source) {
		super(Level.PATIENT,uid,source);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractNode node = (AbstractNode) new PatientNode(getUID(),getSource());
		return cloneCopyAbstractNode(node);
	}	
	
	protected AbstractNode createChildNode(String childUid) throws DICOMSourceTreeException {
		return new StudyNode(childUid,null);
	}
	
	public void addStudyNode(StudyNode studyNode) throws DICOMSourceTreeException {
		addChild(studyNode);
	}
	
	public void removeStudyNode(StudyNode studyNode) throws DICOMSourceTreeException {
		removeChild(studyNode);
	}

	public void unionPatientNode(PatientNode other) throws DICOMSourceTreeException {
		super.union(other);
	}
}
