/*
 * Declares a transferable that carries study UIDs plus show-all and selected-only switches, with a
 * nested holder for the flavor that identifies it.
 */
package com.fenvonor.jiveX.viewer.dnd.transferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public interface ExaminationViewerTransferable extends Transferable {
	boolean isShowAll();
	void setShowAll(boolean showAll);
	String[] getStudyUIDs();
	void setStudyUIDs(String[] studyUIDs);
	boolean isSelectedOnly();
	void setSelectedOnly(boolean selectedOnly);

	public static final class ExaminationFlavors {

		private ExaminationFlavors() {
		} 

		public static final DataFlavor FLAVOR = new DataFlavor(ExaminationViewerTransferable.class, "ExaminationViewerTransferable");	
	}
}
