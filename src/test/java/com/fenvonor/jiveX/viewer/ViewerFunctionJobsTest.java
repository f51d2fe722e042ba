package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's function jobs on objects other than plain images: an ECG shown with its leads' traces.
 */
class ViewerFunctionJobsTest {

	@TempDir
	Path dir;

	/** The function panels the start switches on (JiveXViewer.start). */
	@BeforeAll
	static void switchPanelsOn() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		SwingUtilities.invokeAndWait(() -> {
			viewer.bean.setKeyImagePanelEnabled(true);
			viewer.bean.setRTPanelEnabled(true);
			viewer.bean.setWaveformPanelEnabled(true);
			viewer.bean.setImageFusionEnabled(true);
		});
	}

	@Test
	void anEcgIsShownWithItsLeadsTraces() throws Exception {
		File ecg = ecg(dir.toFile());
		ViewerHarness viewer = ViewerHarness.get();
		viewer.show(1, ecg);
		BufferedImage shown = viewer.paintViewport();
		// The ECG layer draws the leads' traces in colour over the sheet (a grey placeholder has none).
		int coloured = 0;
		for (int y = 0; y < shown.getHeight(); y += 2) {
			for (int x = 0; x < shown.getWidth(); x += 2) {
				int rgb = shown.getRGB(x, y);
				int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) {
					coloured++;
				}
			}
		}
		assertTrue(coloured > 100, "coloured pixels: " + coloured);
		assertTrue(viewer.bean.getDicomDataModel().getSeries("1.2.826.0.1.80.1") != null);
		assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfImages());
		// The sidebar offers the waveform panel with the ECG's measurement tools.
		assertTrue(ViewerHarness.find(viewer.frame.getContentPane(), WaveformPanel.class) != null);
	}

	@Test
	void anSrDocumentIsShownWithItsContent() throws Exception {
		ViewerHarness viewer = ViewerHarness.get();
		File first = Files.createDirectories(dir.resolve("a")).toFile();
		File second = Files.createDirectories(dir.resolve("b")).toFile();
		viewer.show(1, sr(first, "No focal lesion"));
		BufferedImage one = viewer.paintViewport();
		viewer.show(1, sr(second, "Nodule of 8 mm in the right upper lobe, follow-up advised"));
		BufferedImage other = viewer.paintViewport();
		// The report page: white, with the report's text in black; another finding reads differently.
		int white = 0, dark = 0, differing = 0;
		for (int y = 0; y < one.getHeight(); y++) {
			for (int x = 0; x < one.getWidth(); x++) {
				int v = one.getRGB(x, y) & 0xFFFFFF;
				white += v == 0xFFFFFF ? 1 : 0;
				dark += (v & 0xFF) < 60 ? 1 : 0;
				differing += v != (other.getRGB(x, y) & 0xFFFFFF) ? 1 : 0;
			}
		}
		int area = one.getWidth() * one.getHeight();
		assertTrue(white > area / 2, "white " + white + " of " + area);
		assertTrue(dark > 200, "dark " + dark);
		assertTrue(differing > 200, "differing " + differing);
	}

	/** A basic text SR: a report container with one finding. */
	static File sr(File dir, String finding) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.88.11";
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", "1.2.826.0.1.81.1.1")
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", "SR")
				.string(0x0008, 0x1030, "LO", "Chest")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.81")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.81.1")
				.string(0x0020, 0x0013, "IS", "1")
				.string(0x0040, 0xA040, "CS", "CONTAINER")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "11528-7").string(0x0008, 0x0102, "SH", "LN")
				.string(0x0008, 0x0104, "LO", "Radiology Report").endItem().endSequence()
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.string(0x0040, 0xA491, "CS", "COMPLETE")
				.string(0x0040, 0xA493, "CS", "UNVERIFIED")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS")
				.string(0x0040, 0xA040, "CS", "TEXT")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "121071").string(0x0008, 0x0102, "SH", "DCM")
				.string(0x0008, 0x0104, "LO", "Finding").endItem().endSequence()
				.string(0x0040, 0xA160, "UT", finding)
				.endItem().endSequence();
		File file = new File(dir, "sr.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, "1.2.826.0.1.81.1.1", DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}

	static final String[] LEADS = { "Lead I", "Lead II", "Lead III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6" };
	/** Their SCP-ECG codes. */
	static final int[] CODES = { 1, 2, 61, 62, 63, 64, 3, 4, 5, 6, 7, 8 };

	/** A 12-lead resting ECG of 1 s at 500 Hz; lead c steps from 0 to (c + 1) * 100 uV after half a second. */
	static File ecg(File dir) throws Exception {
		String sopClass = "1.2.840.10008.5.1.4.1.1.9.1.1";
		int samples = 500;
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", sopClass)
				.string(0x0008, 0x0018, "UI", "1.2.826.0.1.80.1.1")
				.string(0x0008, 0x0020, "DA", "20261201")
				.string(0x0008, 0x0060, "CS", "ECG")
				.string(0x0008, 0x1030, "LO", "Resting ECG")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0010, 0x0020, "LO", "PID42")
				.string(0x0020, 0x000D, "UI", "1.2.826.0.1.80")
				.string(0x0020, 0x000E, "UI", "1.2.826.0.1.80.1")
				.string(0x0020, 0x0013, "IS", "1")
				.startSequence(0x5400, 0x0100).startItem()
				.string(0x003A, 0x0004, "CS", "ORIGINAL")
				.us(0x003A, 0x0005, LEADS.length)
				.element(0x003A, 0x0010, "UL", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(samples).array())
				.string(0x003A, 0x001A, "DS", "500")
				.string(0x003A, 0x0020, "SH", "RHYTHM")
				.startSequence(0x003A, 0x0200);
		for (int c = 0; c < LEADS.length; c++) {
			d.startItem()
					.string(0x003A, 0x0202, "IS", String.valueOf(c + 1))
					.startSequence(0x003A, 0x0208).startItem()
					.string(0x0008, 0x0100, "SH", "5.6.3-9-" + CODES[c])
					.string(0x0008, 0x0102, "SH", "SCPECG")
					.string(0x0008, 0x0104, "LO", LEADS[c])
					.endItem().endSequence()
					.string(0x003A, 0x0210, "DS", "1")
					.startSequence(0x003A, 0x0211).startItem()
					.string(0x0008, 0x0100, "SH", "uV")
					.string(0x0008, 0x0102, "SH", "UCUM")
					.string(0x0008, 0x0104, "LO", "uV")
					.endItem().endSequence()
					.string(0x003A, 0x0212, "DS", "1")
					.string(0x003A, 0x0213, "DS", "0")
					.string(0x003A, 0x0214, "DS", "0")
					.us(0x003A, 0x021A, 16)
					.endItem();
		}
		d.endSequence().us(0x5400, 0x1004, 16).string(0x5400, 0x1006, "CS", "SS");
		ByteBuffer data = ByteBuffer.allocate(samples * LEADS.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < samples; i++) {
			for (int c = 0; c < LEADS.length; c++) {
				data.putShort((short) (i < samples / 2 ? 0 : (c + 1) * 100));
			}
		}
		d.element(0x5400, 0x1010, "OW", data.array()).endItem().endSequence();
		File file = new File(dir, "ecg.dcm");
		Files.write(file.toPath(), DicomTestData.file(sopClass, "1.2.826.0.1.80.1.1", DicomTestData.EXPLICIT_LE, d.bytes()));
		return file;
	}
}
