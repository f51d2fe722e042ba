/*
 * Lets the user drag a Capture out of a JTable while refusing any drop onto it. exportAsDrag
 * starts the Swing drag only when the selected cell holds a Capture. createTransferable then reads
 * that same cell again and copies its name, its image number and, if it belongs to a set, the
 * set's id into a CaptureTransferable.
 */
package com.fenvonor.jiveX.viewer.dnd.transferable;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Transfer-Handler for the image table. It allows the user to drag the selected {@link Capture}
 * out of the table; it accepts no imports.
 */
public class ImageTableTransferHandler extends TransferHandler {

	private final JTable table;


	public ImageTableTransferHandler(JTable table) {
		super();
		this.table = table;
	}

	/**
	 * Both canImport overloads answer false, so a drop onto the table is always refused.
	 */
	@Override
	public boolean canImport(TransferSupport support) {
		return false;
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		return false;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// COPY is the only drag action offered.
		return COPY;
	}

	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		int column = this.table.getSelectedColumn();
		int row = this.table.getSelectedRow();
		Object element = this.table.getValueAt(row, column);
		if(element instanceof Capture) {
			super.exportAsDrag(comp, e, action);
		}
	}
	
	@Override
	protected Transferable createTransferable(JComponent c) {
		CaptureTransferable transferable = new CaptureTransferable();
		
		int column = this.table.getSelectedColumn();
		int row = this.table.getSelectedRow();
		// If this cell is not a Capture, the transferable still goes out, with a null capture,
		// imageNumber -1 and a null dataId.
		Object element = this.table.getValueAt(row, column);
		if(element instanceof Capture) {
			Capture capture = (Capture) element;
			CaptureSet captureSet = CaptureManager.getInstance().getCaptureSetForCapture(capture);
			transferable.capture = capture.getName();
			transferable.imageNumber = capture.getImageNumber();
			// dataId stays null when CaptureManager finds no set for the capture.
			if (captureSet != null) {
				transferable.dataId = new JiveDataID(captureSet.getId());
			}
		}
		return transferable;
	}

}
