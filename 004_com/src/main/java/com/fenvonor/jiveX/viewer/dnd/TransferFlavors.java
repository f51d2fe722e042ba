package com.fenvonor.jiveX.viewer.dnd;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.datatransfer.DataFlavor;

/**
 * Interface to hold the DataFlavor-Constants for the drag and drop package.
 */
public interface TransferFlavors {

	/** The name of the {@link ViewingSectionModel}-{@link DataFlavor} **/
	public static final String viewingSectionFlavorName = "ViewingSectionModelTransferable";
	/** The {@link ViewingSectionModel}-{@link DataFlavor} **/
	public static final DataFlavor viewingSectionFlavor = new DataFlavor(ViewingSectionModel.class, viewingSectionFlavorName);

	/** The name of the {@link ImageCollection}-{@link DataFlavor} **/
	public static final String imageCollectionFlavorName = "ImageCollectionTransferable";
	/** The {@link ImageCollection}-{@link DataFlavor} **/
	public static final DataFlavor imageCollectionFlavor = new DataFlavor(ImageCollection.class, imageCollectionFlavorName);
}
