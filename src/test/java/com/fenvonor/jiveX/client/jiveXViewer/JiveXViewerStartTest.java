package com.fenvonor.jiveX.client.jiveXViewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.client.colordepth.ColorDepthDialog;
import com.fenvonor.jiveX.client.utils.JiveImageListParser;
import com.fenvonor.jiveX.tools.swing.VisusMainFrame;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.net.commandcs.CommandServerConfig;
import com.fenvonor.net.socketCommand.SocketCommandEvent;
import com.fenvonor.tools.util.property.ArgsProperties;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DICOM viewer's start (JiveXViewer) on the viewer of the test run: a content XML given to it, a second start's
 * files handed over the start-up port, and the start's checks (colour depth warning, licence terms) as a user meets
 * them.
 */
class JiveXViewerStartTest {

	@TempDir
	Path dir;

	/** A start whose viewer bean is the test run's viewer, as the start builds it behind the licence terms. */
	private static JiveXViewer startOnTheTestViewer() throws Exception {
		JiveXViewer viewer = new JiveXViewer();
		viewer.viewerBean = ViewerHarness.get().bean;
		return viewer;
	}

	private static int images() throws Exception {
		return ViewerHarness.get().bean.getDicomDataModel().getNumberOfImages();
	}

	@Test
	void aContentXmlShowsTheFilesItLists() throws Exception {
		File images = dir.resolve("images").toFile();
		images.mkdir();
		File ct = ViewerHarness.slice(images, "CT", "1.2.826.0.1.80.1", 1, 1);
		ViewerHarness.slice(images, "CT", "1.2.826.0.1.80.1", 2, 1);
		File mr = ViewerHarness.slice(dir.toFile(), "MR", "1.2.826.0.1.80.2", 1, 1);
		File contentXml = Files.writeString(dir.resolve("content.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<JiveImageList>\n"
				+ "  <Reference file=\"images/" + ct.getName() + "\" type=\"relative\"/>\n"
				+ "  <Reference file=\"" + mr.getAbsolutePath() + "\" type=\"absolute\"/>\n"
				+ "</JiveImageList>\n").toFile();
		JiveXViewer viewer = startOnTheTestViewer();

		// as a file argument of the start
		SwingUtilities.invokeAndWait(() -> viewer.showFiles(new File[] { contentXml }));
		ViewerHarness.waitFor(() -> viewer.viewerBean.getDicomDataModel().getNumberOfSeries() == 2, 20000);
		assertEquals(2, images());

		// as the native starter's open command in silent run
		SwingUtilities.invokeAndWait(viewer::resetView);
		new SilentRunHandler(viewer).receive(new SocketCommandEvent("open " + contentXml.getPath(), "127.0.0.1"));
		ViewerHarness.waitFor(() -> viewer.viewerBean.getDicomDataModel().getNumberOfSeries() == 2, 20000);
		assertEquals(2, images());
	}

	@Test
	void aContentXmlGivenByItsBareNameFindsTheFilesItListsBesideIt() throws Exception {
		// as "content.xml" given from its own folder (the working directory): the relative reference lies beside it
		File contentXml = new File("content.xml"), ct = new File("ct.dcm");
		try {
			Files.write(ct.toPath(), new byte[] { 1 });
			Files.writeString(contentXml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<JiveImageList>\n"
					+ "  <Reference file=\"ct.dcm\" type=\"relative\"/>\n"
					+ "</JiveImageList>\n");
			File[] files = JiveImageListParser.parseImageList(contentXml);
			assertEquals(ct.getAbsoluteFile(), files[0]);
		} finally {
			contentXml.delete();
			ct.delete();
		}
	}

	@Test
	void twoFoldersGivenToTheStartAreBothShown() throws Exception {
		File ct = dir.resolve("ct").toFile(), mr = dir.resolve("mr").toFile();
		ct.mkdir();
		mr.mkdir();
		ViewerHarness.slice(ct, "CT", "1.2.826.0.1.82.1", 1, 1);
		ViewerHarness.slice(ct, "CT", "1.2.826.0.1.82.1", 2, 1);
		ViewerHarness.slice(mr, "MR", "1.2.826.0.1.82.2", 1, 1);
		Files.writeString(mr.toPath().resolve("notes.txt"), "no image");
		JiveXViewer viewer = startOnTheTestViewer();
		SwingUtilities.invokeAndWait(viewer::resetView);
		SwingUtilities.invokeAndWait(() -> viewer.showFiles(new File[] { ct, mr }));
		ViewerHarness.waitFor(() -> viewer.viewerBean.getDicomDataModel().getNumberOfSeries() == 2, 20000);
		assertEquals(3, images());
	}

	@Test
	void aSecondStartHandsItsFileToTheFirstViewer() throws Exception {
		File ct = ViewerHarness.slice(dir.toFile(), "CT", "1.2.826.0.1.81.1", 1, 1);
		// The starts find each other through the port file in the user's home and the start-up port: both private here.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		ConfigStore.instance().addLayer(new ArgsProperties(new String[] { "-" + CommandServerConfig.PROPERTY_DEFAULT_PORT,
				String.valueOf(freeStartUpPort()) }));
		JiveXViewer first = startOnTheTestViewer();
		first.licenceAgreed = true;
		SwingUtilities.invokeAndWait(() -> JiveXViewer.mainFrame = new VisusMainFrame(JiveXConstants.viewerName));
		// the first viewer shows five series, its tree scrolled down to the last; the hand-over's reset is logged if
		// its first attempt fails
		File shown = dir.resolve("shown").toFile();
		shown.mkdir();
		for (int i = 2; i <= 6; i++) {
			ViewerHarness.slice(shown, "MR", "1.2.826.0.1.81." + i, 1, 1);
		}
		ViewerHarness.get().show(5, shown);
		JScrollBar treeScroll = ViewerHarness.find(ViewerHarness.find(ViewerHarness.get().frame, ThumbnailTree.class),
				JScrollPane.class).getVerticalScrollBar();
		SwingUtilities.invokeAndWait(() -> treeScroll.setValue(treeScroll.getMaximum()));
		StringWriter logged = new StringWriter();
		Logger log = (Logger) LogManager.getLogger("jx.vb");
		Appender appender = WriterAppender.createAppender(null, null, logged, "reset", false, true);
		appender.start();
		log.addAppender(appender);
		try {
			assertTrue(treeScroll.getValue() > 0);
			assertTrue(first.isFirstInstance(new String[0]));
			assertFalse(new JiveXViewer().isFirstInstance(new String[] { ct.getPath() }));
			ViewerHarness.waitFor(() -> first.viewerBean.getDicomDataModel().getNumberOfImages() == 1, 20000);
			assertTrue(first.viewerBean.getDicomDataModel().getSeries("1.2.826.0.1.81.1") != null);
			assertTrue(JiveXViewer.mainFrame.isShowing());
			assertFalse(logged.toString().contains("Reset failed"), logged.toString());
		} finally {
			log.removeAppender(appender);
			first.startUpServer.stop();
			System.setProperty("user.home", home);
			SwingUtilities.invokeAndWait(JiveXViewer.mainFrame::dispose);
		}
	}

	@Test
	void theToolBarsButtonsShowTheirTexts() throws Exception {
		JiveXViewer viewer = startOnTheTestViewer();
		JFrame frame = ViewerHarness.get().frame;
		JToolBar[] toolBar = new JToolBar[1];
		SwingUtilities.invokeAndWait(() -> toolBar[0] = viewer.createToolBar(frame));
		// full screen, the four print commands, the licence key import
		assertEquals(6, toolBar[0].getComponentCount());
		for (Component button : toolBar[0].getComponents()) {
			String text = ((AbstractButton) button).getText();
			assertTrue(text != null && !text.isEmpty() && !text.startsWith("< "), text);
		}
	}

	/** A free port from which the start-up port file (one byte above 5549) can reach the next port too. */
	private static int freeStartUpPort() throws Exception {
		for (int port = CommandServerConfig.DEFAULT_PORT + 150; port < CommandServerConfig.DEFAULT_PORT + 250; port++) {
			try (ServerSocket a = new ServerSocket(port); ServerSocket b = new ServerSocket(port + 1)) {
				return port;
			} catch (Exception taken) {
				// try the next one
			}
		}
		throw new IllegalStateException("no free start-up port");
	}

	@Test
	void theStartChecksAndLicenceTermsComeBeforeTheFrame() throws Exception {
		// The colour depth warning (shown on a monitor below 24 bits): OK, once it is enabled, goes on with the start.
		AtomicBoolean goOn = new AtomicBoolean();
		Thread check = new Thread(() -> goOn.set(new ColorDepthDialog().showColorDepthWarning(null)));
		check.start();
		JDialog warning = waitForDialog("Warning: Colour depth");
		JButton ok = button(warning, "OK");
		assertFalse(ok.isEnabled());
		ViewerHarness.waitFor(ok::isEnabled, 15000);
		SwingUtilities.invokeAndWait(ok::doClick);
		check.join(5000);
		assertTrue(goOn.get());

		// The licence terms: "I agree" only once the acceptance is ticked; agreeing shows the main frame.
		JiveXViewer viewer = new JiveXViewer();
		viewer.licence = viewer.loadLicence();
		SwingUtilities.invokeAndWait(() -> JiveXViewer.mainFrame = new VisusMainFrame(JiveXConstants.viewerName));
		try {
			SwingUtilities.invokeLater(viewer::makeFrameVisible);
			JDialog licence = waitForDialog("Licence agreement");
			JButton agree = button(licence, "I agree");
			JCheckBox accept = find(licence, JCheckBox.class, "I have read the licence agreement and accept it");
			assertFalse(agree.isEnabled());
			SwingUtilities.invokeAndWait(accept::doClick);
			assertTrue(agree.isEnabled());
			assertFalse(JiveXViewer.mainFrame.isShowing());
			SwingUtilities.invokeAndWait(agree::doClick);
			ViewerHarness.waitFor(JiveXViewer.mainFrame::isShowing, 10000);
			assertTrue(viewer.licenceAgreed);
			assertFalse(licence.isShowing());
		} finally {
			SwingUtilities.invokeAndWait(JiveXViewer.mainFrame::dispose);
		}
	}

	private static JDialog waitForDialog(String title) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		ViewerHarness.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					found[0] = (JDialog) window;
					return true;
				}
			}
			return false;
		}, 20000);
		return found[0];
	}

	private static JButton button(Container container, String text) {
		return find(container, JButton.class, text);
	}

	private static <T extends AbstractButton> T find(Component component, Class<T> type, String text) {
		if (type.isInstance(component) && text.equals(((AbstractButton) component).getText())) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
