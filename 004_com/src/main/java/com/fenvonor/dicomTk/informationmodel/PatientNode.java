package com.fenvonor.dicomTk.informationmodel;

/**
 * Patient-level node; the children it creates itself are StudyNodes.
 */
public class PatientNode extends AbstractNode
{
	private static final long serialVersionUID = -9158254378306378359L;

	public PatientNode()
	{
		// Creates a patient node with null uid and null source.
		this(null, null);
	}

	/**
	 * konstruiert eine patient node mit uid patientuid und source
	 * 
	 * @param patientUID
	 * @param source
	 */
	public PatientNode(String patientUID, String source)
	{
		super(Level.PATIENT, patientUID, source);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return cloneCopyAbstractNode(new PatientNode(getUID(), getSource()));
	}

	/**
	 * fuegt eine study node hinzu
	 * @param studyNode
	 * @throws DICOMSourceTreeException
	 */
	public void addStudyNode(StudyNode studyNode) throws DICOMSourceTreeException
	{
		addChild(studyNode);
	}

	public void removeStudyNode(StudyNode studyNode) throws DICOMSourceTreeException
	{
		removeChild(studyNode);
	}

	/**
	 * erweitert die quellen des nodes um die quellen des anderen nodes. <br>
	 * childs des anderen nodes werden in diesen node gemerget
	 * @param other
	 * @throws DICOMSourceTreeException
	 */
	public void mergeFrom(PatientNode other) throws DICOMSourceTreeException
	{
		// Merges the other node's sources and children into this one; the other node is passed on
		// unchanged to union.
		super.union(other);
	}

	/**
	 * erzeugt eine <code>StudyNode</code> als child
	 * 
	 */
	@Override
	protected AbstractNode createChildNode(String uid) throws DICOMSourceTreeException
	{
		// The created study node gets only the uid; its source is null.
		return new StudyNode(uid, null);
	}
}
