/*
 * Lets files be dropped onto an SrDetailPanel and loads the first dropped file as a DicomObject
 * into that panel's model. A wait cursor is shown while a drag hovers, and the default cursor
 * returns on exit or drop. A drop proceeds only for copy or move actions. Only the Java file-list
 * flavor is read, and failures are reported to the user through the panel's showError and by
 * completing the drop as unsuccessful.
 */
package com.fenvonor.jiveX.viewer.components.sr;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

public class DicomFileDropListener implements DropTargetListener
{
	private final SrDetailPanel target;
		
	public DicomFileDropListener(SrDetailPanel target)
	{
		this.target = target;
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
		// nothing
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		target.setCursor(cursor);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		// The wait cursor is shown while hovering; dragExit and drop restore the
		// default one.
		Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
		target.setCursor(cursor);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
		// When the user switches to an action that is neither copy nor move, such as link, the
		// drag is rejected.
		if (!isDragAcceptable(dtde))
		{
			dtde.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		try 
		{
			if (!isDropAcceptable(dtde)) 
			{
				target.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				dtde.rejectDrop();
	
				return;
			}
		} 
		catch (Exception e1) 
		{
			throw e1;
		}

		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		target.setCursor(cursor);

		// The drop is accepted as a copy whichever of copy or move was requested.
		dtde.acceptDrop(DnDConstants.ACTION_COPY);

		Transferable t = dtde.getTransferable();

		DataFlavor[] flavors = t.getTransferDataFlavors();

		try 
		{
			// Flavors other than the file list are ignored. If none match, the drop still
			// completes as successful with nothing loaded.
			for (int i = 0; i < flavors.length; i++)
			{
				DataFlavor flavor = flavors[i];

				if (flavor.equals(DataFlavor.javaFileListFlavor))
				{
					@SuppressWarnings("unchecked")
					List<File> l = (List<File>) t.getTransferData(flavor);

					// Only the first file is read. An empty list throws IndexOutOfBoundsException,
					// which the catch below turns into a failed drop and an error message.
					byte[] dicomFile = FileAccess.getFileLocal(l.get(0)); //TODO: muliple objects?

					DicomObject sr = new DicomObject(dicomFile);

					target.getModel().loadDicomObject(sr);
				}
			}

			dtde.dropComplete(true);
		}
		catch (Exception e) 
		{
			dtde.dropComplete(false);
			target.showError(e.getMessage());
		}
	}

	public boolean isDragAcceptable(DropTargetDragEvent e) 
	{
		// ACTION_COPY_OR_MOVE is the bitmask COPY (1) | MOVE (2) = 3. A move gives 2 & 3 = 2, so
		// it is accepted, while ACTION_LINK (0x40000000) & 3 = 0, so it is refused.
		return ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
	}

	public boolean isDropAcceptable(DropTargetDropEvent e) 
    {
        return ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
    }
}
