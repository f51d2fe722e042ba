/*
 * Exercises the DICOM dump UI with data built by DicomTestData. One test writes a file, opens the
 * JDicomDump dialog and polls the DicomTreeTable until rows appear. Another rebuilds a
 * DicomDumpTable with setLanguage, selects a multi-valued element, double-clicks it and waits for
 * a DicomDumpDialog titled after it. The last test checks the row count and cell layout of
 * ByteGridTable. All Swing work runs on the event thread, and every window is disposed in a
 * finally block.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDicomDumpTest
{
	@TempDir
	Path dir;

	/**
	 * Depth-first search that returns the first DicomTreeTable, testing the component itself
	 * first, or null when the tree holds none.
	 */
	private static DicomTreeTable find(Component c)
	{
		if (c instanceof DicomTreeTable)
			return (DicomTreeTable) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				DicomTreeTable t = find(child);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	void theDumpWindowShowsTheTagsOfAFile() throws Exception
	{
		byte[] dataSet = new DicomTestData(true).string(0x0008, 0x0060, "CS", "OT").string(0x0010, 0x0010, "PN", "Doe^John").bytes();
		// The data set is written to a temporary file because JDicomDump opens its input by path.
		Path file = Files.write(dir.resolve("a.dcm"),
				DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.5", DicomTestData.EXPLICIT_LE, dataSet));

		JDialog[] dialog = new JDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			JDicomDump dump = new JDicomDump(file.toString(), "Dicom Dump");
			dialog[0] = dump.createDumpDialog(null, "Dicom Dump");
			dialog[0].setVisible(true);
		});
		try
		{
			DicomTreeTable table = find(dialog[0]);
			List<String> rows = new ArrayList<>();
			// Up to 50 polls 100 ms apart. Each poll joins columns 0, 1 and 5 of every row with "
			// | ", and the loop stops as soon as any row was read.
			for (int tries = 0; tries < 50 && rows.isEmpty(); tries++)
			{
				Thread.sleep(100);
				// The table hands a new object to its tree on the next paint, so the rows are read
				// in a later event than the repaint request.
				SwingUtilities.invokeAndWait(() -> dialog[0].repaint());
				SwingUtilities.invokeAndWait(() -> {
					for (int r = 0; r < table.getRowCount(); r++)
						rows.add(table.getValueAt(r, 0) + " | " + table.getValueAt(r, 1) + " | " + table.getValueAt(r, 5));
				});
			}
			// Rows are matched by label and bracketed value with contains, so where the two sit in
			// the joined text does not matter.
			assertTrue(rows.stream().anyMatch(r -> r.contains("Patient Name") && r.contains("[Doe^John]")), rows.toString());
			assertTrue(rows.stream().anyMatch(r -> r.contains("Modality") && r.contains("[OT]")), rows.toString());
		}
		finally
		{
			// The dialog is disposed on the event thread even when no rows ever appeared.
			SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		}
	}

	/**
	 * Returns the first row whose column 1 contains the name, or -1. The caller passes the result
	 * to setRowSelectionInterval, which rejects -1, so a missing label fails the test there.
	 */
	private static int rowOf(DicomDumpTable table, String name)
	{
		for (int r = 0; r < table.getRowCount(); r++)
			if (String.valueOf(table.getValueAt(r, 1)).contains(name))
				return r;
		return -1;
	}

	@Test
	void aDoubleClickAfterNewLabelsShowsTheValuesOfTheSelectedElement() throws Exception
	{
		byte[] dataSet = new DicomTestData(true).string(0x0008, 0x0008, "CS", "ORIGINAL\\PRIMARY").string(0x0010, 0x0010, "PN", "Doe^John").bytes();
		DicomObject dicom = new DicomObject(DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.5", DicomTestData.EXPLICIT_LE, dataSet));

		DicomDumpTable[] table = new DicomDumpTable[1];
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new DicomDumpTable(dicom);
			frame[0] = new JFrame();
			frame[0].add(new JScrollPane(table[0]));
			frame[0].pack();
			frame[0].setVisible(true);
			// Selecting a row before setLanguage means the table is rebuilt while a selection
			// exists.
			int name = rowOf(table[0], "Patient Name");
			table[0].setRowSelectionInterval(name, name);
			// new labels rebuild the table, then the user selects the multi-valued Image Type
			table[0].setLanguage("deutsch");
			// The row index is looked up after the rebuild, not carried over from before it.
			int type = rowOf(table[0], "Image Type");
			table[0].setRowSelectionInterval(type, type);
		});
		// The double-click (click count 2 at 5, 5) is queued with invokeLater, so the test thread
		// is free to poll Window.getWindows for the popup while the click is handled.
		SwingUtilities.invokeLater(() -> table[0].mouseClicked(
				new MouseEvent(table[0], MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		DicomDumpDialog[] popup = new DicomDumpDialog[1];
		try
		{
			// Up to 30 polls 100 ms apart look for a visible DicomDumpDialog among all windows.
			for (int tries = 0; tries < 30 && popup[0] == null; tries++)
			{
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof DicomDumpDialog && w.isVisible())
						popup[0] = (DicomDumpDialog) w;
			}
			assertTrue(popup[0] != null, "no value popup");
			assertEquals("Image Type", popup[0].getTitle());
		}
		finally
		{
			// The popup, if one was found, and the frame are both disposed on the event thread,
			// even after a failed assertion.
			SwingUtilities.invokeAndWait(() -> {
				if (popup[0] != null)
					popup[0].dispose();
				frame[0].dispose();
			});
		}
	}

	@Test
	void theValueGridShowsAPartlyFilledLastRow()
	{
		String[] values = new String[20];
		for (int i = 0; i < values.length; i++)
			values[i] = Integer.toString(i);
		// Twenty values do not fill whole rows. The test pins the grid to three rows and the last
		// value to model row 2, column 4.
		ByteGridTable grid = new ByteGridTable(values);
		assertEquals(3, grid.getRowCount());
		assertEquals("19", grid.getModel().getValueAt(2, 4));
	}
}
