package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.annotation.IsoCenterPoint;
import com.fenvonor.jiveX.viewer.components.function.rt.RtConfigDialog;
import com.fenvonor.jiveX.viewer.components.function.rt.RtPanel;
import com.fenvonor.jiveX.viewer.components.function.rt.RtStructureList;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RtDicomObject;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Radiotherapy objects with their CT: an RT structure set and an RT plan loaded with the CT slices they
 * reference go into the viewer's RT model; the structure set shown from the RT panel draws its contour, its
 * isocentre point and the isocentre of the plan made on it on the CT slice they lie on.
 */
class ViewerRtTest {

	static final String CT = "1.2.826.0.1.77.30";
	static final String STRUCT = "1.2.826.0.1.77.31.1";
	static final String CT_CLASS = "1.2.840.10008.5.1.4.1.1.2";

	@TempDir
	Path dir;

	/** The structure set: a red square (-16..16 mm) and a green isocentre point (0, 0) on slice 1 (z = 2 mm). */
	static File structureSet(File dir) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.481.3";
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass).string(0x0008, 0x0018, "UI", STRUCT)
				.string(0x0008, 0x0020, "DA", "20261201").string(0x0008, 0x0060, "CS", "RTSTRUCT")
				.string(0x0008, 0x1030, "LO", "Chest").string(0x0008, 0x103E, "LO", "Structures")
				.string(0x0010, 0x0010, "PN", "Doe^Jane").string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0010, 0x0030, "DA", "19700101")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77").string(0x0020, 0x000E, "UI", "1.2.826.0.1.77.31")
				.string(0x3006, 0x0002, "SH", "PLAN1").string(0x3006, 0x0004, "LO", "Chest structures")
				.startSequence(0x3006, 0x0010).startItem().string(0x0020, 0x0052, "UI", "1.2.826.0.1.77.0")
				.startSequence(0x3006, 0x0012).startItem().string(0x0008, 0x1155, "UI", "1.2.826.0.1.77")
				.startSequence(0x3006, 0x0014).startItem().string(0x0020, 0x000E, "UI", CT)
				.startSequence(0x3006, 0x0016);
		for (int i = 1; i <= 5; i++) {
			d.startItem().string(0x0008, 0x1150, "UI", CT_CLASS).string(0x0008, 0x1155, "UI", CT + "." + i).endItem();
		}
		d.endSequence().endItem().endSequence().endItem().endSequence().endItem().endSequence()
				.startSequence(0x3006, 0x0020)
				.startItem().string(0x3006, 0x0022, "IS", "1").string(0x3006, 0x0026, "LO", "PTV").endItem()
				.startItem().string(0x3006, 0x0022, "IS", "2").string(0x3006, 0x0026, "LO", "IsoCenter").endItem()
				.endSequence()
				.startSequence(0x3006, 0x0039);
		contour(d, 1, "255\\0\\0", "CLOSED_PLANAR", "-16\\-16\\2\\16\\-16\\2\\16\\16\\2\\-16\\16\\2");
		contour(d, 2, "0\\255\\0", "POINT", "0\\0\\2");
		d.endSequence();
		File file = new File(dir, "rtstruct.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, STRUCT, DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	private static void contour(DicomTestData d, int roi, String color, String type, String data) {
		d.startItem().string(0x3006, 0x002A, "IS", color)
				.startSequence(0x3006, 0x0040).startItem()
				.startSequence(0x3006, 0x0016).startItem().string(0x0008, 0x1150, "UI", CT_CLASS)
				.string(0x0008, 0x1155, "UI", CT + ".1").endItem().endSequence()
				.string(0x3006, 0x0042, "CS", type)
				.string(0x3006, 0x0046, "IS", String.valueOf(data.split("\\\\").length / 3))
				.string(0x3006, 0x0048, "IS", "1")
				.string(0x3006, 0x0050, "DS", data)
				.endItem().endSequence()
				.string(0x3006, 0x0084, "IS", String.valueOf(roi)).endItem();
	}

	/** The plan: one beam whose control point puts the isocentre at (8, 8, 2). */
	static File plan(File dir) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.481.5";
		String sop = "1.2.826.0.1.77.32.1";
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass).string(0x0008, 0x0018, "UI", sop)
				.string(0x0008, 0x0020, "DA", "20261201").string(0x0008, 0x0060, "CS", "RTPLAN")
				.string(0x0008, 0x1030, "LO", "Chest").string(0x0008, 0x103E, "LO", "Plan")
				.string(0x0010, 0x0010, "PN", "Doe^Jane").string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0010, 0x0030, "DA", "19700101")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.77").string(0x0020, 0x000E, "UI", "1.2.826.0.1.77.32")
				.string(0x300A, 0x0002, "SH", "PLAN1").string(0x300A, 0x0003, "LO", "Chest plan")
				.string(0x300A, 0x000C, "CS", "PATIENT")
				.startSequence(0x300A, 0x00B0).startItem().string(0x300A, 0x00C0, "IS", "1")
				.startSequence(0x300A, 0x0111).startItem().string(0x300A, 0x0112, "IS", "0")
				.string(0x300A, 0x012C, "DS", "8\\8\\2").endItem().endSequence()
				.endItem().endSequence()
				.startSequence(0x300C, 0x0060).startItem().string(0x0008, 0x1150, "UI", "1.2.840.10008.5.1.4.1.1.481.3")
				.string(0x0008, 0x1155, "UI", STRUCT).endItem().endSequence();
		File file = new File(dir, "rtplan.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, sop, DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	/** Pixels of the viewport painted in about the colour (the structures' red and green, the plan isocentre's yellow). */
	static int coloured(BufferedImage shown, Color color) {
		int n = 0;
		for (int y = 0; y < shown.getHeight(); y++) {
			for (int x = 0; x < shown.getWidth(); x++) {
				Color c = new Color(shown.getRGB(x, y));
				n += Math.abs(c.getRed() - color.getRed()) < 60 && Math.abs(c.getGreen() - color.getGreen()) < 60
						&& Math.abs(c.getBlue() - color.getBlue()) < 60 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void aStructureSetShownFromTheRtPanelIsDrawnOnItsCt() throws Exception {
		File folder = dir.toFile();
		List<File> files = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			files.add(ViewerHarness.slice(folder, "CT", CT, i, 1));
		}
		files.add(structureSet(folder));
		files.add(plan(folder));
		ViewerHarness viewer = ViewerHarness.get();
		boolean rtPanelWasOn = viewer.bean.isRTPanelEnabled();
		SwingUtilities.invokeAndWait(() -> viewer.bean.setRTPanelEnabled(true));
		try {
			viewer.show(7, files.toArray(new File[0]));
			RTViewerList rt = viewer.bean.getMainAccessor().getViewerModel();
			assertEquals(1, rt.countEntries(2));
			assertEquals(1, rt.countEntries(1));
			// the plan's isocentre as its beam's control point gives it
			IsoCenterPoint iso = (IsoCenterPoint) ((RtDicomObject) rt.getEntry(1, 0)).getFrames().get(0);
			assertArrayEquals(new double[] { 8, 8, 2 }, iso.getIsoCenter());
			assertEquals(0, coloured(viewer.paintViewport(), Color.red));

			// The RT panel lists the structure set; checking it shows it, and the panel lists its structures.
			RtPanel panel = ViewerHarness.find(viewer.frame.getContentPane(), RtPanel.class);
			RtStructureList[] list = new RtStructureList[1];
			SwingUtilities.invokeAndWait(() -> {
				ViewerHarness.find(panel.getStructurePanel(), JCheckBox.class).doClick();
				list[0] = ViewerHarness.find(panel.getStructurePanel(), RtStructureList.class);
			});
			assertEquals("PTV", list[0].getModel().getElementAt(0));
			assertEquals("IsoCenter", list[0].getModel().getElementAt(1));
			BufferedImage shown = viewer.paintViewport();
			// the red square of 32 mm and the green isocentre mark on the CT slice they lie on
			int red = coloured(shown, Color.red), green = coloured(shown, Color.green), yellow = coloured(shown, Color.yellow);
			assertTrue(red > 200, "red " + red);
			assertTrue(green > 5, "green " + green);
			// and the plan's isocentre, made on this structure set
			assertTrue(yellow > 5, "yellow " + yellow);

			// Unchecking the square in the structure list takes it off the image; the isocentre stays.
			SwingUtilities.invokeAndWait(() -> {
				list[0].setSize(list[0].getPreferredSize());
				list[0].paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).createGraphics());
				Rectangle row = list[0].getCellBounds(0, 0);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
					list[0].dispatchEvent(new MouseEvent(list[0], id, System.currentTimeMillis(), 0, row.x + 2, row.y + 2, 1, false,
							MouseEvent.BUTTON1));
				}
			});
			SwingUtilities.invokeAndWait(() -> { });
			shown = viewer.paintViewport();
			assertEquals(0, coloured(shown, Color.red));
			assertTrue(coloured(shown, Color.green) > 5);

			// A later load in place of these files takes the RT objects away with their images.
			viewer.show(5, files.subList(0, 5).toArray(new File[0]));
			assertEquals(0, rt.countEntries(2));
			assertEquals(0, rt.countEntries(1));
		} finally {
			SwingUtilities.invokeAndWait(() -> viewer.bean.setRTPanelEnabled(rtPanelWasOn));
		}
	}

	/**
	 * The RT settings dialog opened from the RT panel's settings button shows a text on each of its choices, the
	 * reference value's methods and the dose units among them.
	 */
	@Test
	void theRtSettingsDialogShowsTheTextsOfItsChoices() throws Exception {
		File ct = ViewerHarness.slice(dir.toFile(), "CT", CT, 1, 1);
		ViewerHarness viewer = ViewerHarness.get();
		boolean rtPanelWasOn = viewer.bean.isRTPanelEnabled();
		SwingUtilities.invokeAndWait(() -> viewer.bean.setRTPanelEnabled(true));
		try {
			viewer.show(1, ct);
			Action open = ResourceManager.getRegistry(ResourcePath.VB_RT).getAction("CMD_RT_CONFIG_DLG");
			AbstractButton settings = button(ViewerHarness.find(viewer.frame.getContentPane(), RtPanel.class), open);
			SwingUtilities.invokeLater(settings::doClick);
			RtConfigDialog dialog = ViewerHarness.waitForShown(RtConfigDialog.class, 10000);
			List<String> texts = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				choices(dialog, texts);
				dialog.dispose();
			});
			// 4 reference value methods, 3 units and the on/off pairs of the options
			assertTrue(texts.size() > 7, texts.toString());
			assertTrue(texts.stream().allMatch(t -> t != null && !t.isEmpty()), texts.toString());
		} finally {
			SwingUtilities.invokeAndWait(() -> viewer.bean.setRTPanelEnabled(rtPanelWasOn));
		}
	}

	private static AbstractButton button(Container c, Action action) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getAction() == action) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? button((Container) child, action) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the radio buttons and of the entries of the unit choice of the dialog. */
	private static void choices(Container c, List<String> texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof JRadioButton) {
				texts.add(((JRadioButton) child).getText());
			} else if (child instanceof JComboBox && String.valueOf(child.getName()).endsWith("UnitSelection")) {
				for (int i = 0; i < ((JComboBox<?>) child).getItemCount(); i++) {
					texts.add((String) ((JComboBox<?>) child).getItemAt(i));
				}
			}
			if (child instanceof Container) {
				choices((Container) child, texts);
			}
		}
	}
}
