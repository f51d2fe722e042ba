/*
 * Wraps a viewing-section model so it can be dragged: the viewing-section flavor is the only one
 * offered, and requesting it returns the model given to the constructor.
 */
package com.fenvonor.jiveX.viewer.dnd.transferable;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.dnd.TransferFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

public class ComponentTransferable implements Transferable, Serializable {

	public static final long serialVersionUID = -876414876454L;
	/**
	 * getTransferData returns this reference as it is.
	 */
	private ViewingSectionModel component;

	
	 public ComponentTransferable(ViewingSectionModel comp) { 
		component=comp;
	 } 

	  /**
	  * Implementation of method <code>Transferable.getTransferDataFlavors</code>.
	  */
	  @Override
	public DataFlavor[] getTransferDataFlavors() {
		// A new one-element array is built on each call, so a caller that changes it does not
		// affect later calls.
		DataFlavor[] df=new DataFlavor[1];
		df[0]=TransferFlavors.VIEWING_SECTION_FLAVOR;
		 return df;
	 }

	 /**
	 * Implementation of method <code>Transferable.isDataFlavorSupported</code>.
	 */
	 @Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		if (flavor!=null && flavor.equals(TransferFlavors.VIEWING_SECTION_FLAVOR))
			return true;
		else
			return false;
	}



	 @Override
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
		 // A null flavor is rejected here before the equality check, and any flavor other than
		 // VIEWING_SECTION_FLAVOR also throws.
		 if (flavor==null || !isDataFlavorSupported(flavor) ) {
			 throw new UnsupportedFlavorException(flavor);
		 } else {	
			 return component;
		 } 
	} // getTransferData

}
