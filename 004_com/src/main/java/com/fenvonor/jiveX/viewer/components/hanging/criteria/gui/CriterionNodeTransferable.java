package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Ein {@link Transferable} für {@link CriterionNode}
 *
 */
public class CriterionNodeTransferable implements Transferable, Serializable{
	
	private static final long serialVersionUID = 1L;
	/** Name des Flavor */
	public static final String FLAVOR_NAME = "CriterionNode";
	/** CriterionNode-{@link DataFlavor} */
	public static final DataFlavor FLAVOR = new DataFlavor(CriterionNodeTransferable.class, FLAVOR_NAME);
	/** Array aller unterstützten {@link DataFlavor}; nur {@link #FLAVOR}.  */
	public static final DataFlavor[] FLAVORS = {FLAVOR};
	
	/** Knoten von dem der {@link CriterionNodeTransferable} initiiert wurde */
	private CriterionNode node;
	/** Der Index, an dem der {@link CriterionNode} eingefügt werden soll */
	private int index;
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors(){
		return FLAVORS;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor){
		// Only the representation class is compared. Any flavor built on this class is accepted,
		// whatever its name or MIME type.
		return flavor.getRepresentationClass() == CriterionNodeTransferable.class;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if(isDataFlavorSupported(flavor)){
			return this;
		}else{
			// Any other flavor throws, as the Transferable contract requires.
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * Gibt den Knoten zurück, von dem der {@link CriterionNodeTransferable} initiiert wurde
	 * @return
	 * 			{@link CriterionNode}
	 */
	public CriterionNode getNode() {
		return node;
	}

	/**
	 * Setzt den Knoten von dem der {@link CriterionNodeTransferable} initiiert wurde
	 * @param node
	 * 			{@link CriterionNode}
	 */
	public void setNode(CriterionNode node) {
		// No constructor sets the node, so it stays null until this is called.
		this.node = node;
	}


	/**
	 * Liefert den Index des Knotens, der hier eingefügt werden soll
	 * @return
	 * 			int
	 */
	public int getIndex() {
		// The index is 0 until set and is not range-checked here.
		return index;
	}


	/**
	 * Setzten den Index des Knotens, der hier eingefügt werden soll
	 * @param index
	 * 			int
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
