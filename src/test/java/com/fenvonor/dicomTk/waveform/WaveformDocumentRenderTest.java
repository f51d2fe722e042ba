package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A 12-lead ECG file is read into the waveform object and its leads are drawn by the waveform renderer.
 */
class WaveformDocumentRenderTest {

	static final String[] LEADS = { "Lead I", "Lead II", "Lead III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6" };
	static final int SAMPLES = 500; // 1 s at 500 Hz

	/** Lead c: 0 for the first half second, then a step of (c + 1) * 100 sample units. */
	static short sample(int lead, int i) {
		return (short) (i < SAMPLES / 2 ? 0 : (lead + 1) * 100);
	}

	static byte[] ecg(String sensitivity, String unit, String correction) {
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", WaveformDocument.SOP_CLASS_12_LEAD_ECG)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.7")
				.string(0x0008, 0x0060, "CS", "ECG")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.startSequence(0x5400, 0x0100).startItem()
				.string(0x003A, 0x0004, "CS", "ORIGINAL")
				.us(0x003A, 0x0005, LEADS.length)
				.element(0x003A, 0x0010, "UL", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(SAMPLES).array())
				.string(0x003A, 0x001A, "DS", "500")
				.string(0x003A, 0x0020, "SH", "RHYTHM")
				.startSequence(0x003A, 0x0200);
		for (int c = 0; c < LEADS.length; c++) {
			d.startItem()
					.string(0x003A, 0x0202, "IS", String.valueOf(c + 1))
					.startSequence(0x003A, 0x0208).startItem()
					.string(0x0008, 0x0100, "SH", "5.6.3-9-" + (c + 1))
					.string(0x0008, 0x0102, "SH", "SCPECG")
					.string(0x0008, 0x0104, "LO", LEADS[c])
					.endItem().endSequence()
					.string(0x003A, 0x0210, "DS", sensitivity)
					.startSequence(0x003A, 0x0211).startItem()
					.string(0x0008, 0x0100, "SH", unit)
					.string(0x0008, 0x0102, "SH", "UCUM")
					.string(0x0008, 0x0104, "LO", unit)
					.endItem().endSequence()
					.string(0x003A, 0x0212, "DS", correction)
					.string(0x003A, 0x0213, "DS", "0")
					.string(0x003A, 0x0214, "DS", "0")
					.us(0x003A, 0x021A, 16)
					.endItem();
		}
		d.endSequence()
				.us(0x5400, 0x1004, 16)
				.string(0x5400, 0x1006, "CS", "SS");
		ByteBuffer data = ByteBuffer.allocate(SAMPLES * LEADS.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < SAMPLES; i++)
			for (int c = 0; c < LEADS.length; c++)
				data.putShort(sample(c, i));
		d.element(0x5400, 0x1010, "OW", data.array()).endItem().endSequence();
		return DicomTestData.file(WaveformDocument.SOP_CLASS_12_LEAD_ECG, "1.2.3.4.7", DicomTestData.EXPLICIT_LE, d.bytes());
	}

	static WaveformDocument read(byte[] file) throws Exception {
		Path p = Files.createTempFile("ecg", ".dcm");
		try {
			Files.write(p, file);
			return new WaveformDocument(new DicomObject(p.toString()));
		} finally {
			Files.delete(p);
		}
	}

	/** Builds the renderer of one lead the way the viewer's waveform layout model does. */
	static WaveformRenderer renderer(WaveformDocument doc, int c) throws Exception {
		return new WaveformRenderer(doc, doc.getCurveData(0, c), doc.getDataType(0, c), doc.getAmplitudeScale(0),
				doc.getTimeScale(0, 0), doc.getScaleFactor(0, 0), doc.getSensitivity(0, c), doc.getDisplayWidth(0, c),
				doc.getOffset(0, c), doc.getAxisLabels(0, c), Color.BLUE, 400, 200);
	}

	static boolean blue(BufferedImage img, int x, int y) {
		Color c = new Color(img.getRGB(x, y));
		return c.getBlue() > 150 && c.getRed() < 120 && c.getGreen() < 120;
	}

	@Test
	void twelveLeadEcgIsReadAndDrawn() throws Exception {
		WaveformDocument doc = read(ecg("2.5", "uV", "1"));
		assertTrue(doc.isSopClassUidSupported());
		assertEquals(12, doc.getNumberOfChannels(0));
		assertEquals(500f, doc.getAmplitudeScale(0));
		assertEquals("Lead II", doc.getDataType(0, 1));
		assertEquals("uV", doc.getAxisLabels(0, 1)[0]);
		short[] leadII = doc.getCurveData(0, 1);
		assertEquals(SAMPLES, leadII.length);
		assertEquals(0, leadII[0]);
		assertEquals(200, leadII[SAMPLES - 1]);
		assertEquals(2.5f, doc.getScaleFactor(0, 1));

		// Lead V1 steps from 0 to 700 x 2.5 uV = 1.75 mV.
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 300);
		renderer(doc, 6).drawWaveform(g, 0, 100, 1f, 0f, Color.BLUE, Color.WHITE, true, 0);
		g.dispose();

		// The zero line lies 10 grid units (80 px) below yStart; 1 mV is 80 px. The trace starts 40 px in
		// (after the calibration pulse), 200 px for 1 s at 25 mm/s.
		int zero = 180;
		int high = zero - Math.round(1.75f * 80);
		assertTrue(blue(img, 40 + 50, zero), "flat first half on the zero line");
		assertTrue(blue(img, 40 + 150, high), "second half 1.75 mV above it");
		assertTrue(!blue(img, 40 + 150, zero) && !blue(img, 40 + 50, high));
	}

	@Test
	void sampleValuesAreScaledBySensitivityCorrectionAndUnit() throws Exception {
		// 2.5 uV per step and 0.0025 mV per step give the same pixels; a correction factor of 2 doubles them.
		WaveformDocument uV = read(ecg("2.5", "uV", "1"));
		WaveformDocument mV = read(ecg("0.0025", "mV", "1"));
		WaveformDocument corrected = read(ecg("2.5", "uV", "2"));
		int[] raw = { 0, 400, -200 };
		int[] a = renderer(uV, 0).mapToPixels(raw.clone(), 100, uV.getSensitivity(0, 0), uV.getDisplayWidth(0, 0), renderer(uV, 0).getUnitScale());
		int[] b = renderer(mV, 0).mapToPixels(raw.clone(), 100, mV.getSensitivity(0, 0), mV.getDisplayWidth(0, 0), renderer(mV, 0).getUnitScale());
		int[] c = renderer(corrected, 0).mapToPixels(raw.clone(), 100, corrected.getSensitivity(0, 0), corrected.getDisplayWidth(0, 0),
				renderer(corrected, 0).getUnitScale());
		assertArrayEquals(new int[] { 100, 20, 140 }, a);
		assertArrayEquals(a, b);
		assertArrayEquals(new int[] { 100, -60, 180 }, c);
	}

	@Test
	void scaledSamplesAreLowPassFilteredAtTheSamplingRate() throws Exception {
		// The renderer's scaled samples run through the 40 Hz low-pass kernel for the lead's 500 Hz: the flat parts
		// keep their level, the step from 0 to 700 is smoothed over a few samples.
		WaveformRenderer r = renderer(read(ecg("2.5", "uV", "1")), 6);
		r.setUseScaled(true);
		short[] s = r.getActiveSamples();
		assertEquals(SAMPLES, s.length);
		assertTrue(Math.abs(s[100]) <= 1 && Math.abs(s[400] - 700) <= 2, s[100] + " " + s[400]);
		assertTrue(s[SAMPLES / 2] > 0 && s[SAMPLES / 2] < 700, "step smoothed: " + s[SAMPLES / 2]);
	}

	@Test
	void eachMultiplexGroupAnswersItsOwnSamplingFrequency() throws Exception {
		// A rhythm group at 500 Hz and a median group at 250 Hz, two leads each.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", WaveformDocument.SOP_CLASS_12_LEAD_ECG)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.8")
				.string(0x0008, 0x0060, "CS", "ECG")
				.startSequence(0x5400, 0x0100);
		String[][] groups = { { "RHYTHM", "ORIGINAL", "500" }, { "MEDIAN", "DERIVED", "250" } };
		for (String[] g : groups) {
			d.startItem()
					.string(0x003A, 0x0004, "CS", g[1])
					.us(0x003A, 0x0005, 2)
					.element(0x003A, 0x0010, "UL", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(SAMPLES).array())
					.string(0x003A, 0x001A, "DS", g[2])
					.string(0x003A, 0x0020, "SH", g[0])
					.endItem();
		}
		d.endSequence();
		WaveformDocument doc = read(DicomTestData.file(WaveformDocument.SOP_CLASS_12_LEAD_ECG, "1.2.3.4.8", DicomTestData.EXPLICIT_LE, d.bytes()));
		assertEquals(500, doc.getSamplingFrequency(0));
		assertEquals(250, doc.getSamplingFrequency(1));
	}

	@Test
	void theLeadFilterReadsTheFirstSample() {
		// The renderer's low-pass filter: a centred one-tap kernel passes the signal unchanged, its first sample
		// included.
		assertArrayEquals(new short[] { 100, 0, 0 },
				com.fenvonor.dicomTk.waveform.signal.SignalScaler.convolveShorts(new short[] { 100, 0, 0 }, new double[] { 0, 1, 0 }));
	}

	@Test
	void theFilterReadsTheFirstSample() {
		// A centred one-tap kernel passes the signal unchanged, its first sample included.
		assertArrayEquals(new short[] { 100, 0, 0 },
				com.fenvonor.dicomTk.waveform.filter.SignalFilter.convolveShorts(new short[] { 100, 0, 0 }, new double[] { 0, 1, 0 }));
	}
}
