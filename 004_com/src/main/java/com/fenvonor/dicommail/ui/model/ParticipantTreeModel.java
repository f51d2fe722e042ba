package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.utils.ParticipantKind;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.ValueComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ParticipantTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	public static class ParticipantNode extends DefaultMutableTreeNode implements Comparable<MutableTreeNode> {

		private static final long serialVersionUID = 1L;

		public static final String PERSON_UNIT = "PERSON";

		private String label;

		/**
		 * Creates a tree node that has null parent. Allows children.
		 */
		public ParticipantNode(DicomMailParticipantDetails participant, String label) {
			super(participant, true);
			this.label = label;
		}

		/**
		 * Creates a tree node based on the participant by the rules:
		 * <ul>
		 * <li>If unit is {@link #PERSON_UNIT} then the node is created 'leaf'
		 * node otherwise - children allowed.</li>
		 * <li>Label is created from the participant's display name and its
		 * first city.</li>
		 * </ul>
		 * 
		 * @param participant
		 *            the participant
		 */
		public ParticipantNode(DicomMailParticipantDetails participant) {

			// the label based on the user object:
			this(participant, buildLabel(participant));

			// fix unit of a person:
			if (participant != null) {

				Object unit = participant.getUnit();
				// String.valueOf makes a null unit "null", which never matches. The comparison
				// ignores case.
				if (PERSON_UNIT.equalsIgnoreCase(String.valueOf(unit))) {
					// DefaultMutableTreeNode refuses to insert children into a node that does not
					// allow them and throws IllegalStateException. Person nodes must therefore
					// stay leaves.
					this.allowsChildren = false;
				}
			}
		}

		@Override
		public int compareTo(MutableTreeNode another) {

			// Nodes are ordered by their labels, and a null node is compared as a null label.
			String s2 = (another != null) ? another.toString() : null;
			return ValueComparator.compare(this.toString(), s2);
		}

		@Override
		public void insert(MutableTreeNode newChild, int childIndex) {
			// Every insert, including add(), re-sorts all children by label. The given child index
			// is therefore not kept.
			super.insert(newChild, childIndex);

			// keep the children sorted by their natural (Comparable) order
			Collections.sort(children);
		}

		private static String buildLabel(DicomMailParticipantDetails participant) {
			StringBuilder buf = new StringBuilder();

			// name of the participant
			buf.append(participant.getDisplayName());

			// take the first city:
			List<DicomMailParticipantAddress> addresses = participant.getDicomMailParticipantAddresses();
			if (addresses != null && !addresses.isEmpty()) {

				String city = addresses.get(0).getCity();
				if (StringTool.isDefined(city)) {

					buf.append(" (");
					buf.append(city);
					buf.append(")");
				}
			}

			return buf.toString();
		}

		@Override
		public String toString() {
			return label;
		}

	}// end of ParticipantNode

	/**
	 * Long.MIN_VALUE as text, that is "-9223372036854775808", serves as the unsorted node's
	 * participant id.
	 */
	public static final String UNSORTED_ID = Long.toString(Long.MIN_VALUE);

	private ResourceActionRegistry resources;

	public ParticipantTreeModel(ResourceActionRegistry resources) {
		super(createRootNode(resources));
		this.resources = resources;
	}

	private static ParticipantNode createRootNode(ResourceActionRegistry resources) {
		return new ParticipantNode(null, resources.getString("PARTICIPANT.TREE_ENTRY.ROOT"));
	}

	public final void setParticipants(Map<String, DicomMailParticipantDetails> map) {

		// The values are copied so that the caller's map is untouched. Placed participants are
		// removed from this list, and what remains could not be attached.
		LinkedList<DicomMailParticipantDetails> unprocessed = new LinkedList<DicomMailParticipantDetails>(map.values());

		ParticipantNode root = (ParticipantNode) this.root;
		root.removeAllChildren();

		// A null parent id selects the participants whose parent ID is undefined as the top level.
		addChildren(root, (String) null, unprocessed);

		/*
		 * The remaining participants have parents that are not part of the
		 * tree.
		 */
		if (!unprocessed.isEmpty()) {
			addUnsortedNode(root, unprocessed);
		}

		// notify view:
		nodeStructureChanged(root);
	}

	/**
	 * Works depth first. Each placed participant is removed from unprocessed, so a participant
	 * appears at most once. A parent-ID cycle is never reached from the top level, so it cannot
	 * recurse forever.
	 */
	private void addChildren(ParticipantNode node, String pID, LinkedList<DicomMailParticipantDetails> unprocessed) {

		List<DicomMailParticipantDetails> children = takeChildren(pID, unprocessed);
		for (DicomMailParticipantDetails child : children) {

			String id = child.getParticipantID();

			ParticipantNode childNode = new ParticipantNode(child);
			node.add(childNode);

			addChildren(childNode, id, unprocessed);
		}
	}

	private LinkedList<DicomMailParticipantDetails> takeChildren(String pID,
			LinkedList<DicomMailParticipantDetails> unprocessed) {

		LinkedList<DicomMailParticipantDetails> taken = new LinkedList<DicomMailParticipantDetails>();

		Iterator<DicomMailParticipantDetails> i = unprocessed.iterator();

		// find children of the provided parent id:
		if (StringTool.isDefined(pID)) {

			// take all children of the parent
			while (i.hasNext()) {

				DicomMailParticipantDetails p = i.next();
				if (pID.equals(p.getParentID())) {
					taken.add(p);
					i.remove();
				}
			}

		} else {

			// take top level participants
			while (i.hasNext()) {

				DicomMailParticipantDetails p = i.next();
				if (!StringTool.isDefined(p.getParentID())) {

					// a participant container without parent
					taken.add(p);
					i.remove();
				}
			}
		}

		return taken;
	}

	public void addUnsortedNode(ParticipantNode root, LinkedList<DicomMailParticipantDetails> unprocessed) {

		// This synthetic participant carries UNSORTED_ID, and isUnsorted relies on that id.
		DicomMailParticipantDetails participant = new DicomMailParticipantDetails();
		String name = resources.getString("PARTICIPANT.TREE_ENTRY.UNSORTED");
		String site = null;

		participant.setParticipantID(UNSORTED_ID);
		participant.setName(name);

		ParticipantNode unsortedNode = new ParticipantNode(participant);
		root.add(unsortedNode);

		DicomMailParticipantDetails p;
		// Each participant taken here is placed directly under the unsorted node, and its
		// descendants are attached below it.
		while ((p = takeTopLevel(unprocessed)) != null || (p = unprocessed.pollFirst()) != null) {

			String id = p.getParticipantID();

			ParticipantNode node = new ParticipantNode(p);
			unsortedNode.add(node);

			addChildren(node, id, unprocessed);
		}
	}

	/**
	 * Removes and returns the first remaining participant whose parent ID matches no other
	 * remaining participant. If remaining participants point to each other in a cycle, for example
	 * A→B and B→A, null is returned.
	 */
	private DicomMailParticipantDetails takeTopLevel(LinkedList<DicomMailParticipantDetails> unprocessed) {

		Iterator<DicomMailParticipantDetails> i = unprocessed.iterator();
		while (i.hasNext()) {
			DicomMailParticipantDetails p = i.next();

			String parentId = p.getParentID();

			boolean hasParent = false;
			for (DicomMailParticipantDetails that : unprocessed) {
				if (that != p && parentId.equals(that.getParticipantID())) {
					// found parent
					hasParent = true;
					break;
				}
			}

			if (!hasParent) {
				i.remove();
				return p;
			}
		}

		return null;
	}

	public final DicomMailParticipantDetails getParticipant(TreePath path) {
		if (path != null) {
			// Every node in this model is expected to be a ParticipantNode.
			ParticipantNode node = ((ParticipantNode) path.getLastPathComponent());
			return (DicomMailParticipantDetails) node.getUserObject();
		}

		return null;
	}

	public final TreePath findPath(DicomMailParticipantDetails p) {
		if (p != null) {

			TreeNode[] path = findPathNodes((ParticipantNode) this.root, p);
			return (path != null) ? new TreePath(path) : null;
		}

		return null;
	}

	private TreeNode[] findPathNodes(ParticipantNode node, DicomMailParticipantDetails p) {

		int n = node.getChildCount();

		// we look for the participant in the current node's user object
		DicomMailParticipantDetails p2 = (DicomMailParticipantDetails) node.getUserObject();
		// This is a preorder search, and the first match wins. The root holds a null user object
		// and never matches.
		if (isSameParticipant(p, p2))
			return node.getPath();

		// dig into children (if exists)
		for (int i = 0; i < n; i++) {
			ParticipantNode child = (ParticipantNode) node.getChildAt(i);

			TreeNode[] path = findPathNodes(child, p);
			if (path != null) {
				// we got it
				return path;
			}
		}

		return null;
	}

	private boolean isSameParticipant(final DicomMailParticipantDetails p1, final DicomMailParticipantDetails p2) {
		if (p2 != null) {

			// same participant-id ?
			if (p1.getParticipantID() != null) {
				// With a participant ID, equals decides. Without one, the display name and a
				// non-null, equal parent ID must both match.
				return p2.equals(p1);
			}

			// same participant name ?
			if (p1.getDisplayName().equals(p2.getDisplayName())) {

				// same parent-id ?
				String parentId = p1.getParentID();
				if (parentId != null && parentId.equals(p2.getParentID())) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isUnsorted(TreePath path) {
		if (path != null) {

			DicomMailParticipant p = getParticipant(path);
			if (p != null) {
				// check identity
				if (p.getParticipantID() == UNSORTED_ID)
					return true;
			}
		}

		return false;
	}

	public boolean isRoot(TreePath path) {
		if (path != null) {

			return root.equals(path.getLastPathComponent());
		}

		// A null path counts as the root.
		return true;
	}

	public boolean isPerson(TreePath path) {
		if (path != null) {

			DicomMailParticipant p = getParticipant(path);
			if (p != null) {

				String type = p.getUnit();
				if (StringTool.isDefined(type)) {
					// a participant

					try {

						// The unit is upper-cased before valueOf, so case is ignored. Unknown
						// kinds yield false.
						ParticipantKind kind = ParticipantKind.valueOf(type.toUpperCase());

						return (ParticipantKind.PERSON.equals(kind));

					} catch (Exception t) {

					}

				}

			}
		}

		return false;
	}

	/**
	 * Expands all nodes connected with the path. If path is null then the root
	 * node is taken.
	 * 
	 * @param tree
	 *            the tree that exposes the model.
	 * @param path
	 *            the path to expand
	 */
	public final void expandAll(JTree tree, TreePath path) {

		TreeNode node = (path == null) ? (TreeNode) root : (TreeNode) path.getLastPathComponent();
		setSubtreeExpanded(tree, node, true);
	} // expand(..)

	/**
	 * Collapses all nodes connected with the path. If path is null then the
	 * root node is taken.
	 * 
	 * @param tree
	 *            the tree that exposes the model.
	 * @param path
	 *            the path to collapse
	 */
	public final void collapseAll(JTree tree, TreePath path) {

		TreeNode node = (node = (path == null) ? (TreeNode) root : (TreeNode) path.getLastPathComponent());
		setSubtreeExpanded(tree, node, false);
	} // collapse(..)

	/**
	 * In a recursive manner, change the expansion state of all of the nodes
	 * that are descended from node (including node itself).
	 * 
	 * @param tree
	 *            the tree that exposes the model.
	 * @param node
	 *            the root node to start
	 * @param expand
	 *            if true then expand, otherwise - collapse
	 */
	private void setSubtreeExpanded(JTree tree, TreeNode node, boolean expand) {

		// This is post-order: descendants are collapsed or expanded before the node itself.
		// Collapsed descendants therefore stay collapsed when the node is reopened.
		TreeNode[] pathToRoot = getPathToRoot(node);

		int n = node.getChildCount();
		for (int i = 0; i < n; i++) {

			TreeNode child = node.getChildAt(i);
			setSubtreeExpanded(tree, child, expand);
		}

		// children are handled before their container
		if (expand) {
			tree.expandPath(new TreePath(pathToRoot));
		}

		// the root node is never collapsed
		else if (node != root) {
			tree.collapsePath(new TreePath(pathToRoot));
		}
	}

}
