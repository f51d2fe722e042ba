/*
 * Builds a small patient, study and series tree with tree() and checks lookup by level and UID
 * path, refusal of a duplicate UID, and events for nodes added further down. Each add call names
 * the UIDs of all ancestors, so the patient must exist before its study and the study before its
 * series.
 */
package com.fenvonor.dicomTk.informationmodel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Patient, study, series and image nodes hung into a tree by their UID path.
 */
class RootNodeTest
{
	private static RootNode tree() throws Exception
	{
		RootNode root = new RootNode();
		root.addPatientNode(new PatientNode("P1", "test"));
		root.addStudyNode("P1", new StudyNode("S1", "test"));
		root.addSeriesNode("P1", "S1", new SeriesNode("SE1", "test"));
		return root;
	}

	@Test
	void nodesAreFoundByLevelAndUidPath() throws Exception
	{
		RootNode root = tree();
		ImageNode image = new ImageNode("I1", "test", 1024);
		root.addImageNode("P1", "S1", "SE1", image);

		assertEquals(1, root.getNodeCount(Level.IMAGE));
		assertEquals(1, root.getNodeCount(Level.SERIES));
		// a UID path starts with the UID of the root itself
		assertSame(image, root.getChildWithUIDPath(Arrays.asList(root.getUID(), "P1", "S1", "SE1", "I1")));
		assertTrue(root.hasChildWithUIDPath(Arrays.asList(root.getUID(), "P1", "S1")));
		// S2 was never added, so the same path with its last UID changed is not found.
		assertFalse(root.hasChildWithUIDPath(Arrays.asList(root.getUID(), "P1", "S2")));
		assertEquals(Level.IMAGE, image.getLevel());
		assertTrue(image.isLeaf());
	}

	@Test
	void aSecondChildWithTheSameUidIsRefused() throws Exception
	{
		RootNode root = tree();
		// P1 already exists under the root, so a second patient with that UID is refused even with
		// a different second argument.
		assertThrows(DICOMSourceTreeException.class, () -> root.addPatientNode(new PatientNode("P1", "other")));
	}

	@Test
	void subNodeListenersHearOfChildrenAddedBelow() throws Exception
	{
		RootNode root = tree();
		List<AbstractNode> added = new ArrayList<>();
		// The listener is registered on the root, but the image is added three levels down, so the
		// root must pass on additions made below it.
		root.addSubNodeListener(new NodeListener()
		{
			@Override
			public void nodeAdded(NodeEvent evt)
			{
				added.add(evt.getChildNode());
			}

			@Override
			public void nodeRemoved(NodeEvent evt)
			{
			}
		});
		ImageNode image = new ImageNode("I1", "test", 1024);
		root.addImageNode("P1", "S1", "SE1", image);

		assertTrue(added.contains(image), added.toString());
	}
}
