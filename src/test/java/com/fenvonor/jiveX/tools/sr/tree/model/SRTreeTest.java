/*
 * Builds a three-level structured report from SRContentNodeBuilder nodes: a report containing a
 * finding that contains a note. It turns the report into an SRTree and deletes the finding. The
 * assertions check that the tree's node list and its lookups by code drop both the deleted node
 * and its child, leaving only the root.
 */
package com.fenvonor.jiveX.tools.sr.tree.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class SRTreeTest {

	private static final DicomCode REPORT = new DicomCode("11528-7", null, "LN");
	private static final DicomCode FINDING = new DicomCode("121071", null, "DCM");
	private static final DicomCode NOTE = new DicomCode("121106", null, "DCM");

	@Test
	void aDeletedNodeAndItsChildrenAreNoLongerListed() throws Exception {
		SRContentNode note = SRContentNodeBuilder.buildeNode(NOTE, "TEXT", "CONTAINS", "small");
		SRContentNode finding = SRContentNodeBuilder.buildeNode(FINDING, "TEXT", "CONTAINS", "nodule");
		finding.insertContentItem(note);
		SRContentNode report = SRContentNodeBuilder.buildeNode(REPORT, "TEXT", null, "report");
		report.insertContentItem(finding);
		SRTree tree = new SRTreeBuilder().createTree(report);
		assertEquals(3, tree.getNodes().size());

		// The root's child 0 is the finding, so the note under it must go too; the root is passed
		// as the node's parent.
		tree.deleteNode(tree.getRoot().getChild(0), tree.getRoot());

		assertEquals(List.of(tree.getRoot()), tree.getNodes());
		assertTrue(tree.getNodes(FINDING).isEmpty());
		assertTrue(tree.getNodes(NOTE).isEmpty());
		assertEquals(List.of(tree.getRoot()), tree.getNodes(REPORT));
	}
}
