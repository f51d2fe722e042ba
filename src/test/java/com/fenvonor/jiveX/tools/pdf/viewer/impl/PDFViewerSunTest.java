/*
 * Builds a three-page PDF with PDFBox in a JUnit temporary folder, loads it into a PDFViewerSun
 * through an input stream and shows the viewer on the Swing event thread. The test then finds the
 * viewer's frame by its title and walks that frame's component tree to reach the widgets. It
 * checks the page-count label and the visible page field, and reads the field again after the
 * panel's next and last commands. Those commands run on the event thread, so the field has changed
 * before it is read. The viewer is hidden in a finally block, so a failed assertion does not leave
 * its frame open.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFViewerSunTest {

	@TempDir
	Path dir;

	@Test
	void showsTheGivenPdfAndPagesThroughIt() throws Exception {
		Path pdf = dir.resolve("three-pages.pdf");
		// Try-with-resources closes the document after the save, so the file on disk is complete
		// before the viewer reads it.
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < 3; i++) {
				doc.addPage(new PDPage());
			}
			doc.save(pdf.toFile());
		}

		PDFViewerSun viewer = new PDFViewerSun();
		viewer.createObject();
		viewer.setTitle("PDF test");
		// The stream is closed as soon as setDocumentInputStream returns, before the frame is
		// shown.
		try (InputStream in = new FileInputStream(pdf.toFile())) {
			viewer.setDocumentInputStream(in);
		}
		SwingUtilities.invokeAndWait(() -> viewer.showAsFrame(null));
		try {
			assertTrue(viewer.isShowing());
			Frame frame = null;
			// If more than one showing frame has this title, the last one in getFrames order is
			// kept.
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "PDF test".equals(f.getTitle())) {
					frame = f;
				}
			}
			assertNotNull(frame, "viewer frame not shown");
			List<Component> all = new ArrayList<>();
			collect(frame, all);
			// collect adds each parent before its children, so findFirst returns the outermost
			// PDFViewerSunPanel.
			PDFViewerSunPanel panel = (PDFViewerSunPanel) all.stream()
					.filter(c -> c instanceof PDFViewerSunPanel).findFirst().orElse(null);
			assertNotNull(panel);
			assertTrue(all.stream().anyMatch(c -> c instanceof JLabel && "3".equals(((JLabel) c).getText())),
					"page count label");
			// Only a showing text field counts, so hidden text fields elsewhere in the tree are
			// skipped and the first visible one is taken as the page field.
			JTextField pageField = (JTextField) all.stream()
					.filter(c -> c instanceof JTextField && c.isShowing()).findFirst().orElse(null);
			assertNotNull(pageField);
			assertEquals("1", pageField.getText());

			SwingUtilities.invokeAndWait(panel::doNext);
			assertEquals("2", pageField.getText());
			SwingUtilities.invokeAndWait(panel::doLast);
			assertEquals("3", pageField.getText());
		} finally {
			SwingUtilities.invokeAndWait(viewer::hide);
		}
	}

	/**
	 * Adds every descendant of c, each one before its own children, and recurses into any child
	 * that is a Container; c itself is not added.
	 */
	private static void collect(Container c, List<Component> out) {
		for (Component child : c.getComponents()) {
			out.add(child);
			if (child instanceof Container) {
				collect((Container) child, out);
			}
		}
	}
}
