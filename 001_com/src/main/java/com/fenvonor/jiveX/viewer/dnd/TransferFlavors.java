/*
 * Defines two shared DataFlavor constants for data transfer, one carrying a ViewingSectionModel
 * and one an ImageCollection, each built from its class and a fixed human-readable name.
 */
package com.fenvonor.jiveX.viewer.dnd;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.datatransfer.DataFlavor;

public interface TransferFlavors
{
   String VIEWING_SECTION_TRANSFERABLE_NAME = "ViewingSectionModelTransferable";
   DataFlavor VIEWING_SECTION_FLAVOR = new DataFlavor(ViewingSectionModel.class, VIEWING_SECTION_TRANSFERABLE_NAME);

   String IMAGE_COLLECTION_TRANSFERABLE_NAME = "ImageCollectionTransferable";
   DataFlavor IMAGE_COLLECTION_FLAVOR = new DataFlavor(ImageCollection.class, IMAGE_COLLECTION_TRANSFERABLE_NAME);
}
