/*
 * Sorts an image collection's mammography images by the given acquisition and image sort keys,
 * passing the treatMLasMLO flag along. When run, it then updates the viewing section's image
 * string for that collection.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

final class MammoSortTask implements Runnable {

	final ImageCollection imageCollection;
	final String mammoAcquisitionSorting;
	final String mammoImageSorting;
	final boolean treatMLasMLO;
	final ViewingSectionModel viewingSectionModel;

	/**
	 * s1 is the acquisition sorting, s2 the image sorting, and doit becomes treatMLasMLO.
	 */
	MammoSortTask( ImageCollection ic, String s1, String s2, boolean doit, ViewingSectionModel vsm ) {
		imageCollection = ic;
		mammoAcquisitionSorting = s1;
		mammoImageSorting = s2;
		treatMLasMLO = doit;
		viewingSectionModel = vsm;
	}

	public void run() {
		ProtocolApplier.sortMammography( imageCollection, mammoAcquisitionSorting, mammoImageSorting, treatMLasMLO );
		// the imageString shall be update after the series has been sorted...
		viewingSectionModel.updateImageString( imageCollection );
	}
}
