/*
 * Builds a Swing tree of participants from their parent IDs. setParticipants clears the root, then
 * addChildren repeatedly pulls the children of a parent ID out of a shared working list and
 * recurses, so each participant is placed once. Entries still left, whose parent is absent or lies
 * in a cycle, go under a synthetic unsorted node. Nodes keep their children sorted
 * case-insensitively by label, and person nodes refuse children. The remaining methods map between
 * tree paths and participants, classify paths, and expand or collapse whole subtrees on a given
 * JTree.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.utils.ParticipantType;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.StringComparator;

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

public class ParticipantTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Tree node whose user object is the participant and whose label is fixed at construction; the
	 * root is built with the two-argument constructor and a null participant.
	 */
	public static class ParticipantTreeNode extends DefaultMutableTreeNode implements Comparable<MutableTreeNode>
	{
		private static final long serialVersionUID = 1L;

		public static final String PERSON_TYPE = "PERSON";

		private String label;

		public ParticipantTreeNode(DicomMailParticipantDetails participant, String label)
		{
			super(participant, true);
			this.label = label;
		}

		/**
		 * A unit of "PERSON", in any case, turns off allowsChildren, so DefaultMutableTreeNode
		 * throws IllegalStateException on any insert under such a node; person entries must
		 * therefore be leaves in the data.
		 */
		public ParticipantTreeNode(DicomMailParticipantDetails participant)
		{
			this(participant, buildLabel(participant));

			if (participant != null) {
				if (PERSON_TYPE.equalsIgnoreCase(String.valueOf(participant.getUnit()))) {
					allowsChildren = false;
				}
			}
		}

		/**
		 * Orders nodes by label while ignoring case; the sort in insert relies on this ordering.
		 */
		@Override
		public int compareTo(MutableTreeNode another)
		{
			String o1;
			String o2;

			o1 = toString();
			o2 = (another != null) ? another.toString() : null;

			return StringComparator.compareIgnoreCase(o1, o2);
		}

		/**
		 * DefaultMutableTreeNode.add goes through insert, so every added child is followed by a
		 * sort of the whole child list by label, and the given index is not kept.
		 */
		@Override
		public void insert(final MutableTreeNode newChild, final int childIndex)
		{
			super.insert(newChild, childIndex);
			this.children.sort(null);
		}

		/**
		 * Produces "NAME (CITY)" from the first address, or just the name when there is no address
		 * or the city is not defined.
		 */
		private static String buildLabel(DicomMailParticipantDetails participant)
		{
			StringBuilder buffer;
			List<DicomMailParticipantAddress> addressList;
			String city;

			buffer = new StringBuilder();
			buffer.append(participant.getDisplayName());

			// von jeder Person wird die erste Adresse nach der Stadt angezeigt
			addressList = participant.getDicomMailParticipantAddresses();
			if (addressList != null) {
				if (!addressList.isEmpty()) {
					city = addressList.get(0).getCity();
					if (StringTool.isDefined(city)) {
						buffer.append(" (").append(city).append(")");
					}
				}
			}
			return buffer.toString();
		}

		@Override
		public String toString()
		{
			return label;
		}
	}

	/**
	 * Participant ID given to the synthetic unsorted node; isUnsortedNode compares against this
	 * String.
	 */
	public static final String UNSORTED_ID = Long.toString(Long.MIN_VALUE);

	private ResourceActionRegistry resources;

	public ParticipantTreeModel(ResourceActionRegistry resources)
	{
		super(createRootNode(resources));

		this.resources = resources;
	}

	private static ParticipantTreeNode createRootNode(ResourceActionRegistry resources)
	{
		final String name;

		name = resources.getText("PARTICIPANT.TREE_ENTRY.ROOT");
		return new ParticipantTreeNode(null, name);
	}

	public final void setParticipants(Map<String, DicomMailParticipantDetails> map)
	{
		LinkedList<DicomMailParticipantDetails> list;
		ParticipantTreeNode root;

		// alle Knoten in einer Liste sortieren: zuerst kommen die Knoten, die keine Eltern haben, danach die restlichen
		list = new LinkedList<DicomMailParticipantDetails>(map.values());
		root = (ParticipantTreeNode)this.root;
		root.removeAllChildren();
		// A null parent ID selects the top-level participants, those without a defined parent ID.
		addChildren(root, null, list);
		// Whatever remains could not be reached from any top-level participant.
		if (!list.isEmpty()) {
			addUnsortedChildren(root, list);
		}
		// Tells listeners that the whole structure below the root was rebuilt.
		nodeStructureChanged(root);
	}

	private void addChildren(ParticipantTreeNode parent, String parentID, LinkedList<DicomMailParticipantDetails> list)
	{
		final List<DicomMailParticipantDetails> children;
		ParticipantTreeNode child;
		String childID;

		// Kinder des Knotens werden aus der Liste entnommen
		children = takeChildrenOf(parentID, list);
		for (DicomMailParticipantDetails child2 : children) {
			childID = child2.getParticipantID();
			child = new ParticipantTreeNode(child2);
			parent.add(child);
			// danach alle Kindknoten des Kindknotens hinzufuegen
			addChildren(child, childID, list);
		}
	}

	/**
	 * Removes and returns, in list order, every entry whose parent ID equals parentID; for an
	 * undefined parentID it takes every entry without a defined parent ID.
	 */
	private LinkedList<DicomMailParticipantDetails> takeChildrenOf(String parentID,
		LinkedList<DicomMailParticipantDetails> list)
	{
		final LinkedList<DicomMailParticipantDetails> children;
		final Iterator<DicomMailParticipantDetails> iterator;
		DicomMailParticipantDetails participant;

		children = new LinkedList<DicomMailParticipantDetails>();
		iterator = list.iterator();

		// Kindknoten einer Teilnehmerin suchen, deren Id gleich der uebergebenen ist
		if (StringTool.isDefined(parentID)) {
			while (iterator.hasNext()) {
				participant = iterator.next();
				if (parentID.equals(participant.getParentID())) {
					children.add(participant);
					iterator.remove();
				}
			}
		}
		// Kindknoten von Teilnehmerin ohne ParentID suchen
		else {
			while (iterator.hasNext()) {
				participant = iterator.next();
				if (!StringTool.isDefined(participant.getParentID())) {
					children.add(participant);
					iterator.remove();
				}
			}
		}
		return children;
	}

	/**
	 * Hangs the leftovers under a new node labelled from the resources. Entries whose parent is
	 * not in the list come first. When none exists, as with A and B naming each other as parent,
	 * pollFirst takes A and addChildren then places B under it.
	 */
	public void addUnsortedChildren(ParticipantTreeNode parent, LinkedList<DicomMailParticipantDetails> list)
	{
		final DicomMailParticipantDetails Q;
		final ParticipantTreeNode qNode;
		DicomMailParticipantDetails child;
		ParticipantTreeNode childNode;

		Q = new DicomMailParticipantDetails();
		{
			// Carrying UNSORTED_ID lets isUnsortedNode recognise this node later.
			Q.setParticipantID(UNSORTED_ID);
			Q.setName(resources.getText("PARTICIPANT.TREE_ENTRY.UNSORTED"));
		}
		qNode = new ParticipantTreeNode(Q);
		parent.add(qNode);

		while ((child = takeNextOrphan(list)) != null || (child = list.pollFirst()) != null) {
			String childId = child.getParticipantID();
			childNode = new ParticipantTreeNode(child);
			qNode.add(childNode);
			addChildren(childNode, childId, list);
		}
	}

	/**
	 * Removes and returns the first entry whose parent ID matches no other entry still in the
	 * list; the flag orphanFound is set when such a parent is present. For example, with X (parent
	 * 99) and Y (parent X), X is taken because no 99 is present, and Y then lands under X.
	 */
	private DicomMailParticipantDetails takeNextOrphan(LinkedList<DicomMailParticipantDetails> list)
	{
		Iterator<DicomMailParticipantDetails> iterator;
		DicomMailParticipantDetails dmParticipant1;
		DicomMailParticipantDetails dmParticipant2;
		boolean orphanFound;
		String parentID;

		iterator = list.iterator();
		while (iterator.hasNext()) {
			dmParticipant1 = iterator.next();
			parentID = dmParticipant1.getParentID();
			// suche Eltern zu aktuellem Kind
			orphanFound = false;
			for (Iterator<DicomMailParticipantDetails> outer = list.iterator(); outer.hasNext();) {
				dmParticipant2 = outer.next();
				if (dmParticipant2 != dmParticipant1 && parentID.equals(dmParticipant2.getParticipantID())) {
					orphanFound = true;
					break;
				}
			}
			if (!orphanFound) {
				iterator.remove();
				return dmParticipant1;
			}
		}
		return null;
	}

	public final DicomMailParticipantDetails getParticipant(final TreePath path)
	{
		ParticipantTreeNode node;
		DicomMailParticipantDetails participant;

		participant = null;
		if (path != null) {
			// The last path component is cast to ParticipantTreeNode; for the root node the null
			// user object yields null.
			node = (ParticipantTreeNode)path.getLastPathComponent();
			participant = (DicomMailParticipantDetails)node.getUserObject();
		}
		return participant;
	}

	public final TreePath getPath(DicomMailParticipantDetails participant)
	{
		final TreePath path;
		final TreeNode[] nodes;

		// Returns null when participant is null or no node matches.
		path = null;
		if (participant != null) {
			nodes = findPath((ParticipantTreeNode)root, participant);
			if (nodes != null) {
				return new TreePath(nodes);
			}
		}
		return path;
	}

	/**
	 * Depth-first pre-order search that returns the path from the root to the first matching node.
	 */
	private TreeNode[] findPath(ParticipantTreeNode node, DicomMailParticipantDetails participant)
	{
		final int n;
		ParticipantTreeNode child;
		TreeNode[] path;

		n = node.getChildCount();
		if (matches(participant, (DicomMailParticipantDetails)node.getUserObject())) {
			return node.getPath();
		}
		for (int i = 0; i < n; i++) {
			child = (ParticipantTreeNode)node.getChildAt(i);
			path = findPath(child, participant);
			if (path != null) {
				return path;
			}
		}
		return null;
	}

	private boolean matches(DicomMailParticipantDetails search, DicomMailParticipantDetails node)
	{
		// With a participant ID, equals decides. Without one, the display names must match and the
		// non-null parent IDs must be equal. The root's null user object never matches.
		if (node != null) {
			if (search.getParticipantID() != null) {
				return node.equals(search);
			}
			if (search.getDisplayName().equals(node.getDisplayName())) {
				String parentID;

				parentID = search.getParentID();
				if (parentID != null && parentID.equals(node.getParentID())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isUnsortedNode(TreePath path)
	{
		if (path != null) {
			DicomMailParticipant participant;

			participant = getParticipant(path);
			if (participant != null) {
				// Uses ==, so this is true only when getParticipantID returns the very String
				// instance stored from UNSORTED_ID.
				return (participant.getParticipantID() == UNSORTED_ID);
			}
		}
		return false;
	}

	public boolean isRoot(TreePath path)
	{
		// A null path counts as the root.
		if (path == null) {
			return true;
		}
		return getRoot().equals(path.getLastPathComponent());
	}

	public boolean isPersonNode(TreePath path)
	{
		ParticipantType type;
		DicomMailParticipant participant;

		if (path != null) {
			participant = getParticipant(path);
			if (participant != null) {
				// True only when the upper-cased unit names ParticipantType.PERSON; an undefined
				// or unknown unit gives false because the exception from valueOf is swallowed.
				if (StringTool.isDefined(participant.getUnit())) {
					try {
						type= ParticipantType.valueOf(participant.getUnit().toUpperCase());
						return ParticipantType.PERSON.equals(type);
					}
					catch (Exception NOP) {
					}
				}
			}
		}
		return false;
	}

	public final void expandSubtree(JTree tree, TreePath path)
	{
		TreeNode node;

		// A null path expands from the root.
		if (path != null) {
			node = (TreeNode)path.getLastPathComponent();
		}
		else {
			node = root;
		}
		setExpanded(tree, node, true);
	}

	/**
	 * A null path collapses from the root, though the root itself stays open.
	 */
	public final void collapseSubtree(JTree tree, TreePath path)
	{
		TreeNode node;

		if (path != null) {
			node = (TreeNode)path.getLastPathComponent();
		}
		else {
			node = root;
		}
		setExpanded(tree, node, false);
	}

	private void setExpanded(JTree tree, TreeNode node, final boolean isExpand)
	{
		final TreeNode[] nodes;
		final int n;
		TreePath treePath;

		// getPathToRoot gives the nodes from the root down to this node, which form the TreePath
		// handed to the JTree.
		nodes = getPathToRoot(node);

		// alle Knoten des Teilbaums erreichen und Expand bzw. Collapse ausfuehren
		n = node.getChildCount();
		// Children are handled before their parent, so when collapsing, descendants are already
		// collapsed and reappear collapsed once the parent is expanded again.
		for (int i = 0; i < n; i++) {
			setExpanded(tree, node.getChildAt(i), isExpand);
		}
		if (isExpand) {
			treePath = new TreePath(nodes);
			tree.expandPath(treePath);
		}
		else {
			// The root is never collapsed, so the top level stays visible.
			if (node != root) {
				treePath = new TreePath(nodes);
				tree.collapsePath(treePath);
			}
		}
	}
}
