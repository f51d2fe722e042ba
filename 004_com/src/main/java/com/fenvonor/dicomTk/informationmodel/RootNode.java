package com.fenvonor.dicomTk.informationmodel;

import java.util.Iterator;
import java.util.List;

/**
 * root node of the tree !
 * 
 */
public class RootNode extends AbstractNode
{
	private static final long serialVersionUID = -3516673595449774762L;

	public RootNode()
	{
		super(Level.ROOT, null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return cloneCopyAbstractNode(new RootNode());
	}

	/**
	 * Adds the patient node as child.
	 * @see AbstractNode#addChild(AbstractNode)
	 * @throws DICOMSourceTreeException
	 * @param patientNode new node to be added
	 */
	public void addPatientNode(PatientNode patientNode) throws DICOMSourceTreeException
	{
		addChild(patientNode);
	}

	/**
	 * Removes the patient node.
	 *
	 * @throws DICOMSourceTreeException
	 * @param patientNode to be removed.
	 */
	public void removePatientNode(PatientNode patientNode) throws DICOMSourceTreeException
	{
		removeChild(patientNode);
	}

	/**
	 * Adds the node below the given patient UID.
	 * 
	 * @param patientUID
	 * @param studyNode
	 * @throws DICOMSourceTreeException
	 */
	public void addStudyNode(String patientUID, StudyNode studyNode) throws DICOMSourceTreeException
	{
		// Add paths start below the root: one UID per level, from patient down to the new node's
		// parent.
		addNodeToUIDPath(studyNode, new String[] { patientUID });
	}

	/**
	 * Removes the node.
	 * 
	 * @param studyNode
	 */
	public void removeStudyNode(StudyNode studyNode) throws DICOMSourceTreeException
	{
		// Removal goes through the node itself; no UID path is looked up.
		studyNode.unlinkNode();
	}

	/**
	 * Adds the node below the given UID path.
	 * 
	 * @param patientUID
	 *                     uid of grandparent node
	 * @param studyUID
	 *                     uid of parent node
	 * @param seriesNode
	 * @throws DICOMSourceTreeException
	 */
	public void addSeriesNode(String patientUID, String studyUID, SeriesNode seriesNode) throws DICOMSourceTreeException
	{
		addNodeToUIDPath(seriesNode, new String[] { patientUID, studyUID });
	}

	/**
	 * Removes the node.
	 * 
	 * @param seriesNode
	 */
	public void removeSeriesNode(SeriesNode seriesNode) throws DICOMSourceTreeException
	{
		seriesNode.unlinkNode();
	}

	/**
	 * Adds the node below the given UID path.
	 * 
	 * @param patientUID
	 *                              uid of grandgrandparent node
	 * @param studyUID
	 *                              uid of grandparent node
	 * @param seriesUID
	 *                              uid of parent node
	 * @param imageNode
	 * @throws DICOMSourceTreeException
	 */
	public void addImageNode(String patientUID, String studyUID, String seriesUID, ImageNode imageNode)
			throws DICOMSourceTreeException
	{
		addNodeToUIDPath(imageNode, new String[] { patientUID, studyUID, seriesUID });
	}

	/**
	 * Removes the node.
	 * 
	 * @param imageNode
	 */
	public void removeImageNode(ImageNode imageNode) throws DICOMSourceTreeException
	{
		imageNode.unlinkNode();
	}

	/**
	 * Adds the node below the given UID path.
	 * 
	 * @param patientUID
	 * @param studyUID
	 * @param seriesUID
	 * @param imageUID
	 *                              uid of parent node
	 * @param frameNode
	 * @throws DICOMSourceTreeException
	 */
	public void addFrameNode(String patientUID, String studyUID, String seriesUID, String imageUID, FrameNode frameNode)
			throws DICOMSourceTreeException
	{
		addNodeToUIDPath(frameNode, new String[] { patientUID, studyUID, seriesUID, imageUID });
	}

	/**
	 * Removes the node.
	 * 
	 * @param frameNode
	 */
	public void removeFrameNode(FrameNode frameNode) throws DICOMSourceTreeException
	{
		frameNode.unlinkNode();
	}

	/**
	 * erweitert die quellen des nodes um die quellen des anderen nodes.
	 * @throws DICOMSourceTreeException
	 */
	public void union(RootNode rootNode) throws DICOMSourceTreeException
	{
		super.union(rootNode);
	}

	/**
	 * erzeugt eine <code>PatientNode</code> als child
	 * 
	 */
	@Override
	protected AbstractNode createChildNode(String uid) throws DICOMSourceTreeException
	{
		// Children created by the root are PatientNodes with a null source.
		return new PatientNode(uid, null);
	}

	/**
	 * Gibt true zurueck wenn der Pfad ab der root gilt.
	 * @param uidPath pfad der uids ab der root
	 * @return
	 */
	public boolean hasChildWithUIDPath(List uidPath)
	{
		try
		{
			// A path that does not resolve gives false instead of an exception; so do a null or
			// empty path.
			return getChildWithUIDPath(uidPath) != null;
		}
		catch (DICOMSourceTreeException e)
		{
			return false;
		}
	}

	/**
	 * erwartet einen UID pfad des childs ab der root
	 * @param uidPath die erste uid muss die uid des RootNodes sein
	 * @return
	 * @throws DICOMSourceTreeException
	 */
	public AbstractNode getChildWithUIDPath(List uidPath) throws DICOMSourceTreeException
	{
		// Null or empty paths return null rather than throwing.
		if (uidPath == null || uidPath.size() == 0)
			return null;

		Iterator uidIterator = uidPath.iterator();

		String firstUid = (String) uidIterator.next();

		// Unlike the add methods, this path must start with the root's own UID.
		if (!areEqual(firstUid, getUID()))
		{
			throw new DICOMSourceTreeException("No node found for UID-Path " + uidPath);
		}

		AbstractNode node = this;

		// Each further UID descends one level. A path holding only the root UID returns this node.
		while (uidIterator.hasNext())
		{
			String nextUID = (String) uidIterator.next();
			node = node.getChildWithUIDNoException(nextUID);

			if (node == null)
			{
				// A missing node at any step ends the lookup with an exception naming the whole
				// path.
				throw new DICOMSourceTreeException("No node found for UID-Path " + uidPath);
			}
		}

		return node;
	}

}
