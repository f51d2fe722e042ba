/*
 * Drag-and-drop payload holding a CriteriaNode and an integer position, which the caller sets
 * through the setters before the transfer starts. It advertises one flavor whose representation
 * class is this class, and it returns itself as the transfer data. A drop target therefore reads
 * the node and the position straight from this object.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/*
 * Transferable carrying a criteria node and its position
 */
public class CriterionNodeTransferable implements Transferable, Serializable {
	private static final long serialVersionUID = 1L;
	public static final String NODE_NAME = "CriterionNode";
	public static final DataFlavor flavor = new DataFlavor(
			CriterionNodeTransferable.class, NODE_NAME);
	public static final DataFlavor flavors[] = { flavor };
	private CriteriaNode node;
	private int position;

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor df) {
		// Matches on representation class alone, so any flavor built on this class is accepted,
		// not just the shared instance.
		return df.getRepresentationClass() == CriterionNodeTransferable.class;
	}

	public Object getTransferData(DataFlavor df)
			throws UnsupportedFlavorException, IOException {
		// An unsupported flavor throws instead of returning null, as the Transferable contract
		// expects.
		if (isDataFlavorSupported(df)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(df);
		}
	}

	public CriteriaNode getNode() {
		return node;
	}

	public void setNode(CriteriaNode node) {
		this.node = node;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
