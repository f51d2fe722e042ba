package com.fenvonor.jiveX.client.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.dimse.CStoreRP;
import com.fenvonor.dicomTk.dimse.CStoreRQ;
import com.fenvonor.dicomTk.dimse.DicomMessage;
import com.fenvonor.dicomTk.dimse.DimseClassProvider;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.general.message.CreatePrintJobRequestMessage;
import com.fenvonor.jiveX.general.rmi.jiveresource.RVClientResourceConstants;
import com.fenvonor.jiveX.server.standin.ServerStandIn;
import com.fenvonor.jiveX.tools.result.editor.ResultEditorModel;
import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleProvider;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleSaveDialog;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.viewer.FilePrinterLookup;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.overlays.DisplayOverlay;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateVisibility;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateFilePathService;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.PrintPreviewDialog;
import com.fenvonor.rendering.overlays.components.OverlayTextBlock;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.io.directories.TempDirUser;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The review client's jobs against the server stand-in on the loopback, as its start joins them (main frame with
 * worklist, viewer and result tabs, logged in with the stand-in's user), driven through its commands and dialogs:
 * login and password change, the worklist, opening a study and its prior, DICOM send to a C-STORE SCP, DICOM print
 * to the server's printer, and a result written with a text module in the suite's result editor.
 */
class JiveXClientTest
{
	/**
	 * Study instance UIDs: CURRENT and PRIOR belong to the same patient and OTHER to another; the
	 * tests find worklist rows and received objects by them.
	 */
	private static final String CURRENT = "1.2.826.0.1.77", PRIOR = "1.2.826.0.1.78", OTHER = "1.2.826.0.1.79";

	@TempDir
	static File folder;

	/**
	 * Bundle of the client's texts; buttons and tab titles are found by the text a key maps to, so
	 * the tests look for exactly what the client shows.
	 */
	private static final IconResourceManager texts = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);

	/**
	 * The SCP thread adds to this list while the test thread reads it, hence a copy-on-write list.
	 */
	private static final List<DicomObject> received = new CopyOnWriteArrayList<DicomObject>();

	private static ServerSocket scpSocket;

	private static ServerStandIn standIn;

	private static JiveXClient client;

	private static Window frame;

	/**
	 * Not final: the password test replaces it with the new password, so any later login in this
	 * run uses the one now valid.
	 */
	private static String password = "s3cret";

	@BeforeAll
	static void startServerAndClient() throws Exception
	{
		// The current study gets three CT slices in one series and one MR slice in another, four
		// images in all; the prior adds one CT slice, and OTHER belongs to a second patient.
		for (int i = 1; i <= 3; i++)
			slice(CURRENT, "Doe^Jane", "PID42", "20261201", "CT", CURRENT + ".1", i);
		slice(CURRENT, "Doe^Jane", "PID42", "20261201", "MR", CURRENT + ".2", 1);
		slice(PRIOR, "Doe^Jane", "PID42", "20251201", "CT", PRIOR + ".1", 1);
		slice(OTHER, "Roe^Richard", "PID77", "20260315", "MR", OTHER + ".1", 1);
		// The SCP must be listening before the settings are built, because its port goes into the
		// node entry.
		startScp();

		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "reader");
		settings.setProperty("password", password);
		settings.setProperty("group", "radiology");
		settings.setProperty("folder", folder.getPath());
		// Node ARCHIVE, which the send test chooses, names the title STORESCP that the SCP thread
		// uses, together with its port.
		settings.setProperty("nodes", "ARCHIVE=STORESCP@127.0.0.1:" + scpSocket.getLocalPort());
		settings.setProperty("rmiPort", "0");
		// One printer, DRYVIEW, with two film sizes and two layouts; the print test expects the
		// first of each.
		settings.setProperty("printers", "DRYVIEW=14INX17IN,8INX10IN:1x1,2x2");
		standIn = new ServerStandIn(settings);
		standIn.start();
		// the client reaches the server's resource service at its RMI registry port
		System.setProperty("rmi_registry_port", String.valueOf(standIn.getResourceRegistryPort()));

		// as JiveXClient.main: start, log in, show the frame, load the worklist
		client = new JiveXClient("127.0.0.1", standIn.getPort(), new VisusVersionString("5.5.0"));
		// Start, login, showing the frame and loading the worklist run on the event thread in one
		// call; a failed login puts the client's error text into the assertion message.
		onEdt(() -> {
			client.start();
			assertTrue(client.login("reader", password), client.getLoginError());
			// The frame is the window holding the viewer bean, and all lookups of tables, tabs and
			// buttons search inside it.
			frame = SwingUtilities.getWindowAncestor(client.getViewerBean());
			frame.setVisible(true);
			client.refreshWorklist();
			return null;
		});
	}

	@AfterAll
	static void stop() throws Exception
	{
		onEdt(() -> {
			client.exit(false);
			return null;
		});
		standIn.close();
		scpSocket.close();
		System.clearProperty("rmi_registry_port");
		TextModuleProvider.resetTextModulInterfaceCache();
		deleteTree(new File(TempDirUser.getTempDirUser(), "jivex/127.0.0.1-resources"));
	}

	@Test
	void wrongPasswordIsRefusedPasswordIsChangedAndTheUserLogsOut() throws Exception
	{
		onEdt(() -> {
			// Starts from a logged-out client, which both the client and the session singleton
			// must report.
			client.logout();
			assertFalse(client.isLoggedIn());
			assertFalse(SessionInfo.getInstance().isLoggedIn());

			assertFalse(client.login("reader", "wrong"));
			assertEquals(texts.lookup("wrongPassword"), client.getLoginError());

			assertTrue(client.login("reader", password), client.getLoginError());
			assertEquals("reader", SessionInfo.getInstance().getContent());
			// The password field is updated at once, so the rest of the run logs in with the new
			// password even if an assertion below fails.
			assertTrue(client.changePassword(password, "n3w"));
			password = "n3w";

			client.logout();
			// After the change the old password no longer works.
			assertFalse(client.login("reader", "s3cret"));
			assertTrue(client.login("reader", "n3w"), client.getLoginError());
			return null;
		});
	}

	@Test
	void worklistShowsTheFoldersStudiesSortedByTheClickedColumn() throws Exception
	{
		// Refreshes first, so the table holds the folder's three studies.
		command("worklistRefresh");
		JTable table = onEdt(() -> find(frame, JTable.class));
		assertEquals(3, (int) onEdt(table::getRowCount));

		// a click on the study date's header sorts the rows by it
		int dateColumn = JiveXClient.field("studyDate");
		onEdt(() -> {
			JTableHeader header = table.getTableHeader();
			Rectangle cell = header.getHeaderRect(table.convertColumnIndexToView(dateColumn));
			// Press, release and click are sent five pixels inside the header cell, in the order a
			// mouse sends them.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			{
				header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false,
					MouseEvent.BUTTON1));
			}
			return null;
		});
		// Sorting by date in ascending order puts 20251201 (PRIOR) first, then 20260315 (OTHER),
		// then 20261201 (CURRENT); the wait ends once the first row shows the earliest date.
		waitFor(() -> onEdt(() -> "20251201".equals(shown(table, 0, dateColumn))));
		assertEquals(List.of(PRIOR, OTHER, CURRENT), onEdt(() -> List.of(shown(table, 0, JiveXClient.field("studyInstanceUID")),
			shown(table, 1, JiveXClient.field("studyInstanceUID")), shown(table, 2, JiveXClient.field("studyInstanceUID")))));
	}

	@Test
	void studyAndItsPriorAreLoadedIntoTheViewerAndShown() throws Exception
	{
		select(CURRENT);
		command("studyOpen");
		// Waits for the current study's four slices; the viewer must then be the selected tab.
		waitFor(() -> client.getViewerBean().getDicomDataModel().getNumberOfImages() == 4);
		assertSame(client.getViewerBean(), onEdt(() -> find(frame, JTabbedPane.class).getSelectedComponent()));
		// Painting needs a laid-out viewport, so the test waits until the viewport has a width.
		waitFor(() -> onEdt(() -> find(client.getViewerBean(), ImageViewport.class).getWidth() > 0));
		assertCheckerboardShown(paintViewport());

		select(CURRENT);
		// Clicked with invokeLater because the command opens a modal choice that would block
		// onEdt; answer then picks the prior's UID in that choice.
		SwingUtilities.invokeLater(() -> clickCommand("priorOpen"));
		answer(PRIOR);
		// The four current images plus the prior's one make five, in one patient and two studies.
		waitFor(() -> client.getViewerBean().getDicomDataModel().getNumberOfImages() == 5);
		assertEquals(1, client.getViewerBean().getDicomDataModel().getNumberOfPatients());
		assertEquals(2, client.getViewerBean().getDicomDataModel().getNumberOfStudies());
	}

	@Test
	void studyIsSentToTheDicomNode() throws Exception
	{
		// Emptied first, so only the objects of this send are counted.
		received.clear();
		select(CURRENT);
		SwingUtilities.invokeLater(() -> clickCommand("studySend"));
		answer("ARCHIVE");
		waitFor(() -> received.size() == 4);
		for (DicomObject object : received)
		{
			assertEquals(CURRENT, object.getString(DicomTagNames.TAG_studyInstanceUID));
		}
		// the server's answer is shown
		answer(null);
	}

	/**
	 * The shown image printed from the viewer's context menu (Print, DICOM print) on the DICOM printer of the login: the
	 * print preview offers the server's printer, its Print button sends the print job, which the server records. The
	 * preview opens only where the machine has a printer: here javax.print's PostScript file printer.
	 */
	@Test
	void shownImageIsPrintedOnTheServersDicomPrinter() throws Exception
	{
		select(CURRENT);
		command("studyOpen");
		// Waits until the viewport shows an image; that image's SOP instance UID is the key the
		// print job must carry.
		waitFor(() -> onEdt(() -> find(client.getViewerBean(), ImageViewport.class).getImage() != null));
		String shown = onEdt(() -> find(client.getViewerBean(), ImageViewport.class).getImage().getSopInstanceUid());
		File paper = File.createTempFile("paper", ".ps");
		// Registers the file printer for this test only; finally removes it again and deletes the
		// file.
		FilePrinterLookup.printTo(paper);
		try
		{
			// Clicked with invokeLater, like the other commands that open a dialog, and the
			// preview is then awaited as a window.
			SwingUtilities.invokeLater(ViewerHarness.contextMenuItem(client.getViewerBean(), "CMD_IMAGE_DICOMPRINT")::doClick);
			Window preview = waitForWindow(w -> w instanceof PrintPreviewDialog);
			assertEquals("DRYVIEW", onEdt(() -> find(preview, JComboBox.class).getItemAt(0)));
			// the section titles and the image matrix button read their texts, none a missing-text "< KEY >"
			List<String> texts = onEdt(() -> all(preview, AbstractButton.class).stream().map(AbstractButton::getText).toList());
			assertTrue(texts.containsAll(List.of("Film size", "Image matrix", "Description")) && !texts.toString().contains("< "), texts.toString());
			// each shown button of an action has a text or a tooltip; the image matrix button's choice list is not empty
			assertEquals(List.of(), onEdt(() -> all(preview, AbstractButton.class).stream().filter(b -> b.isShowing() && b.getAction() != null
				&& b.getText() == null && b.getToolTipText() == null).map(AbstractButton::getActionCommand).toList()));
			assertEquals(15, onEdt(() -> find(preview, MultiFunctionButton.class).getButtonMap().size()));
			// once the corners of the page have their room, each of their text blocks has its lines' height: no line cut by the next
			waitFor(() -> onEdt(() -> {
				List<DisplayOverlay> corners = all(preview, DisplayOverlay.class);
				return !corners.isEmpty() && corners.stream().allMatch(c -> c.getHeight() >= c.getPreferredSize().height)
					&& all(preview, OverlayTextBlock.class).stream().allMatch(b -> !b.isVisible() || b.getHeight() >= b.getPreferredSize().height);
			}));
			onEdt(() -> {
				for (AbstractButton button : all(preview, AbstractButton.class))
				{
					// The Print button is found by its action command, not by its text.
					if ("CMD_OK_PRINT".equals(button.getActionCommand())) button.doClick();
				}
				return null;
			});
			waitFor(() -> standIn.getPrintJobs().size() == 1);
		}
		finally
		{
			FilePrinterLookup.remove();
			paper.delete();
		}
		CreatePrintJobRequestMessage job = standIn.getPrintJobs().get(0);
		// The job uses the first printer, the first film size of its setting and the 1 x 1 layout.
		assertEquals(List.of("DRYVIEW", "14INX17IN", 1, 1), List.of(job.getPrinterConfiguration(), job.getFilmSizeID(), job.getRows(), job.getCols()));
		assertEquals(List.of(shown), List.of(job.getKeys()));
	}

	@Test
	void resultWrittenWithATextModuleIsStoredAndOpenedAgain() throws Exception
	{
		select(CURRENT);
		// Opens the result editor for the selected study; the selected tab's title must be the
		// bundle's result tab text.
		command("resultWrite");
		JTabbedPane tabs = onEdt(() -> find(frame, JTabbedPane.class));
		assertEquals(texts.lookup("resultTab"), onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		ResultEditorModel editor = client.getResultDisplay().getResultEditor().getResultEditorModel();
		JTextComponent pane = client.getResultDisplay().getResultEditor().getResultEditorView().getTextPane();

		// a text module saved from the editor goes to the server's resource service and is listed
		onEdt(() -> {
			pane.setText("No abnormality detected.");
			return null;
		});
		// invokeLater, because the save command opens the TextModuleSaveDialog, which is then
		// awaited as a window.
		SwingUtilities.invokeLater(() -> editorCommand(editor, "CMD_TEXTMODULE_SAVE"));
		TextModuleSaveDialog saveDialog = (TextModuleSaveDialog) waitForWindow(w -> w instanceof TextModuleSaveDialog);
		onEdt(() -> {
			find(saveDialog, JTextComponent.class).setText("normal");
			// The save button is found by its component name; the module name field is the
			// dialog's first text component.
			findNamed(saveDialog, AbstractButton.class, "cmdSave").doClick();
			return null;
		});
		// the editor's module list (shown once it holds a module)
		AtomicReference<JList<?>> list = new AtomicReference<JList<?>>();
		// Which list shows the modules is not known in advance, so every JList in the result
		// display is checked until one holds exactly the module named normal.
		waitFor(() -> onEdt(() -> {
			for (JList<?> modules : all(client.getResultDisplay(), JList.class))
			{
				if (modules.getModel().getSize() == 1 && modules.getModel().getElementAt(0) instanceof TextModule module
					&& "normal".equals(module.getModuleName()))
					list.set(modules);
			}
			return list.get() != null;
		}));
		JList<?> modules = list.get();

		// the result is written with the module, saved, and shown again when the study's result is opened again
		onEdt(() -> {
			// The pane is emptied so the saved result holds only the inserted module's text and
			// the appended sentence.
			pane.setText("");
			modules.setSelectedIndex(0);
			editorCommand(editor, "tbs.insert");
			// Appended at the end of the document, after the module's text.
			pane.getDocument().insertString(pane.getDocument().getLength(), " Heart normal.", null);
			editorCommand(editor, "CMD_SAVE");
			return null;
		});
		// The study's ID is taken from the client's worklist model row, not from the table.
		long studyID = (Long) row(CURRENT).get(JiveXClient.field("jiveStudyDataID"));
		// One stored result for the study shows that the save reached the server.
		waitFor(() -> client.loadResults(studyID).length == 1);

		// Opening another study's result first proves the editor gets emptied, so the text seen
		// afterwards was loaded again and not left over.
		select(OTHER);
		command("resultWrite");
		waitFor(() -> onEdt(() -> text(pane.getDocument()).isBlank()));
		select(CURRENT);
		command("resultWrite");
		waitFor(() -> onEdt(() -> text(pane.getDocument()).contains("Heart normal.")));
		assertTrue(onEdt(() -> text(pane.getDocument())).contains("No abnormality detected."));
		// The stored result names the logged-in user as physician.
		assertEquals("reader", client.loadResults(studyID)[0].getPhysician());
	}

	@Test
	void aGroupTextAnnotationTemplateIsFiledUnderTheLoggedInUsersGroup()
	{
		TemplateFilePathService paths = new TemplateFilePathService(TextAnnotationConfig.getInstance(), SessionInfo.getInstance(),
			RVClientResourceConstants.getInstance(), LoginServerConfiguration.getInstance());
		Template template = new Template("Report", "No findings.", TemplateVisibility.GROUP, "reader", "radiology");
		assertEquals("radiology", paths.getTemplateFilePath(template).getParent().getFileName().toString());
		// Both the parent folder of the local path and the last folder of the remote URL are named
		// after the group.
		assertTrue(paths.getTemplateRemoteUrl(template).toString().endsWith("/radiology/Report.xml"));
	}

	// ---------------------------------------------------------------- the client's commands and dialogs

	/** runs the toolbar command of the worklist that shows the bundle text of the key (on the event thread) */
	private static void command(final String key) throws Exception
	{
		onEdt(() -> {
			clickCommand(key);
			return null;
		});
	}

	/**
	 * Clicks the first button in the frame whose text is the bundle text of the key, and throws an
	 * AssertionError when none matches; it must run on the event thread.
	 */
	private static void clickCommand(final String key)
	{
		for (AbstractButton button : all(frame, AbstractButton.class))
		{
			if (texts.lookup(key).equals(button.getText()))
			{
				button.doClick();
				return;
			}
		}
		throw new AssertionError("no command " + key);
	}

	private static void editorCommand(final ResultEditorModel editor, final String key)
	{
		// Runs the editor's action for the key directly, with the result display as source,
		// without searching for a button.
		editor.getModelViewAccess().getAction(key).actionPerformed(new ActionEvent(client.getResultDisplay(), ActionEvent.ACTION_PERFORMED, key));
	}

	/** selects the worklist row of the study */
	private static void select(final String studyInstanceUID) throws Exception
	{
		onEdt(() -> {
			JTable table = find(frame, JTable.class);
			// Selects tab 0 before the row, so a viewer or result tab left in front by an earlier
			// test does not stay there.
			find(frame, JTabbedPane.class).setSelectedIndex(0);
			for (int row = 0; row < table.getRowCount(); row++)
			{
				if (studyInstanceUID.equals(shown(table, row, JiveXClient.field("studyInstanceUID"))))
				{
					table.setRowSelectionInterval(row, row);
					return null;
				}
			}
			// Thrown on the event thread; onEdt rethrows it in the test thread.
			throw new AssertionError("no worklist row " + studyInstanceUID);
		});
	}

	/**
	 * Reads the client's worklist model, where the study UID column holds the raw value.
	 */
	private static List<Object> row(final String studyInstanceUID)
	{
		for (List<Object> row : client.getWorklist())
		{
			if (studyInstanceUID.equals(row.get(JiveXClient.field("studyInstanceUID")))) return row;
		}
		throw new AssertionError("no worklist row " + studyInstanceUID);
	}

	private static String shown(final JTable table, final int row, final int modelColumn)
	{
		// The model column is converted to its view index because columns can be reordered; the
		// row is a view row, so it follows the sorting, and a null cell becomes the text null.
		return String.valueOf(table.getValueAt(row, table.convertColumnIndexToView(modelColumn)));
	}

	/** answers the option pane the client shows: chooses the value (if given) and presses OK */
	private static void answer(final String value) throws Exception
	{
		// Any showing JDialog that contains a JOptionPane counts, so the same helper handles the
		// client's choice dialogs and its messages.
		JDialog dialog = (JDialog) waitForWindow(w -> w instanceof JDialog && find(w, JOptionPane.class) != null);
		onEdt(() -> {
			if (value != null) find(dialog, JComboBox.class).setSelectedItem(value);
			for (AbstractButton button : all(dialog, AbstractButton.class))
			{
				// The OK button is found by the look and feel's own OK text, which is the text
				// JOptionPane shows.
				if (UIManager.getString("OptionPane.okButtonText").equals(button.getText())) button.doClick();
			}
			return null;
		});
		// Returns only once the dialog is gone, so the next step cannot find the same dialog
		// again.
		waitFor(() -> !dialog.isShowing());
	}

	// ---------------------------------------------------------------- the viewer's image

	private static BufferedImage paintViewport() throws Exception
	{
		return onEdt(() -> {
			ImageViewport viewport = find(client.getViewerBean(), ImageViewport.class);
			// Paints the viewport off screen into an RGB image of the same size, so its pixels can
			// be checked.
			BufferedImage image = new BufferedImage(viewport.getWidth(), viewport.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			viewport.paint(g);
			g.dispose();
			return image;
		});
	}

	/** dark and bright blocks of the checkerboard are both painted */
	private static void assertCheckerboardShown(final BufferedImage shown)
	{
		int dark = 0, bright = 0;
		// Samples every fourth pixel in both directions and reads only the blue byte, which for a
		// grey pixel equals the grey level.
		for (int y = 0; y < shown.getHeight(); y += 4)
		{
			for (int x = 0; x < shown.getWidth(); x += 4)
			{
				int grey = shown.getRGB(x, y) & 0xff;
				if (grey > 30 && grey < 110) dark++;
				else if (grey > 180) bright++;
			}
		}
		// More than 100 samples of both dark and bright must appear, so a blank or single-tone
		// viewport fails.
		assertTrue(dark > 100 && bright > 100, "dark " + dark + ", bright " + bright);
	}

	// ---------------------------------------------------------------- DICOM files and the C-STORE SCP

	/** a 16-bit slice of a checkerboard (stored values 200 and 1200, window 600/1600) of the study */
	private static void slice(final String study, final String patientName, final String patientID, final String date, final String modality,
		final String series, final int number) throws Exception
	{
		// With window centre 600 and width 1600 the shown range is about -200 to 1400, so 200
		// comes out near a quarter of full grey and 1200 near seven eighths, inside the dark and
		// bright bands that assertCheckerboardShown counts.
		int w = 64, h = 64;
		byte[] px = new byte[w * h * 2];
		for (int i = 0; i < w * h; i++)
		{
			// Blocks of 8 x 8 pixels alternate: column i % w and row i / w, each divided by 8, add
			// up to an even sum for 200 and an odd sum for 1200; i = 8 is column 8, row 0, sum 1,
			// so it gets 1200.
			int v = ((i % w) / 8 + (i / w) / 8) % 2 == 0 ? 200 : 1200;
			// Stored low byte first: 1200 is 0x04B0, giving 0xB0 and then 0x04.
			px[2 * i] = (byte) v;
			px[2 * i + 1] = (byte) (v >> 8);
		}
		// CT gets the first SOP class UID and every other modality the second; the SCP accepts
		// exactly these two.
		String sopClass = "CT".equals(modality) ? "1.2.840.10008.5.1.4.1.1.2" : "1.2.840.10008.5.1.4.1.1.4";
		// The SOP instance UID is the series UID plus the slice number, and it also names the
		// file.
		String sop = series + "." + number;
		DicomTestData d = new DicomTestData(true).string(0x0008, 0x0016, "UI", sopClass).string(0x0008, 0x0018, "UI", sop)
			.string(0x0008, 0x0020, "DA", date).string(0x0008, 0x0060, "CS", modality).string(0x0008, 0x1030, "LO", "Chest")
			.string(0x0010, 0x0010, "PN", patientName).string(0x0010, 0x0020, "LO", patientID).string(0x0010, 0x0030, "DA", "19700101")
			.string(0x0020, 0x000D, "UI", study).string(0x0020, 0x000E, "UI", series).string(0x0020, 0x0013, "IS", String.valueOf(number))
			.string(0x0020, 0x0032, "DS", "-32\\-32\\" + (2 * number)).string(0x0020, 0x0037, "DS", "1\\0\\0\\0\\1\\0")
			.us(0x0028, 0x0002, 1).string(0x0028, 0x0004, "CS", "MONOCHROME2").us(0x0028, 0x0010, h).us(0x0028, 0x0011, w)
			.string(0x0028, 0x0030, "DS", "1\\1").us(0x0028, 0x0100, 16).us(0x0028, 0x0101, 12).us(0x0028, 0x0102, 11)
			.us(0x0028, 0x0103, 0).string(0x0028, 0x1050, "DS", "600").string(0x0028, 0x1051, "DS", "1600")
			.element(0x7FE0, 0x0010, "OW", px);
		Files.write(new File(folder, sop + ".dcm").toPath(), DicomTestData.file(sopClass, sop, DicomTestData.EXPLICIT_LE, d.bytes()));
	}

	/** the toolkit's C-STORE SCP on a loopback port: every object of every association is kept */
	private static void startScp() throws Exception
	{
		// Port 0 takes any free port, with a backlog of 5, bound to the loopback address only.
		scpSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread scp = new Thread(() -> {
			while (!scpSocket.isClosed())
			{
				try (Socket s = scpSocket.accept())
				{
					// Accepts the two storage SOP classes the slices use, each with explicit
					// little endian, so the client can send either modality.
					ListPresentationContext accepted = new ListPresentationContext();
					accepted.addElement(new PresentationContext("1.2.840.10008.5.1.4.1.1.2", DicomTestData.EXPLICIT_LE));
					accepted.addElement(new PresentationContext("1.2.840.10008.5.1.4.1.1.4", DicomTestData.EXPLICIT_LE));
					DimseClassProvider provider = new DimseClassProvider(s, "STORESCP", null, 16384, true, accepted);
					// A failed association setup skips to the next connection, and
					// try-with-resources closes its socket.
					if (!provider.waitForConnect()) continue;
					DicomMessage m;
					// Reads messages until the provider returns null, which ends the loop for this
					// association.
					while ((m = provider.receiveDicomMessage(false)) != null)
					{
						if (m instanceof CStoreRQ rq)
						{
							received.add(m.getDataSetAsDicomObject());
							// Answers with status 0, DICOM's success status, and echoes the
							// request's message ID, SOP class, SOP instance and presentation
							// context.
							provider.sendDicomMessage(new CStoreRP(m.getMessageId(), 0, rq.getAffectedSOPClassUID(), rq.getAffectedSOPInstanceUID(),
								m.getPresentationContext()));
						}
					}
					// The release request is answered after the message loop ends.
					provider.handleReleaseRQ();
				}
				catch (Exception e)
				{
					// the association ended or the SCP was stopped
				}
			}
		}, "STORESCP");
		// A daemon thread, so it cannot keep the JVM running if the socket is never closed.
		scp.setDaemon(true);
		scp.start();
	}

	// ---------------------------------------------------------------- helpers

	private static <T> T onEdt(final Callable<T> call) throws Exception
	{
		// The result, an Exception and an Error are kept apart, so each can reach the caller with
		// its own type.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		AtomicReference<Error> error = new AtomicReference<Error>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
			catch (Error e)
			{
				error.set(e);
			}
		});
		// Errors come first, so an AssertionError raised on the event thread reaches JUnit as a
		// failure instead of arriving wrapped by invokeAndWait.
		if (error.get() != null) throw error.get();
		if (failure.get() != null) throw failure.get();
		return result.get();
	}

	private static void waitFor(final Callable<Boolean> condition) throws Exception
	{
		// Polls every 100 ms for at most 20 seconds; a condition that is true at the first call
		// returns at once, and passing the deadline fails the test with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(100);
		}
	}

	private static Window waitForWindow(final java.util.function.Predicate<Window> wanted) throws Exception
	{
		AtomicReference<Window> found = new AtomicReference<Window>();
		// Each poll scans the windows on the event thread and keeps the first showing window the
		// predicate accepts.
		waitFor(() -> onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && wanted.test(w))
				{
					found.set(w);
					return true;
				}
			}
			return false;
		}));
		return found.get();
	}

	private static String text(final Document document) throws Exception
	{
		return document.getText(0, document.getLength());
	}

	private static <C> C find(final Component root, final Class<C> type)
	{
		List<C> found = all(root, type);
		// The first match in depth-first order with the root first, or null when nothing matches.
		return found.isEmpty() ? null : found.get(0);
	}

	private static <C extends Component> C findNamed(final Component root, final Class<C> type, final String name)
	{
		for (C c : all(root, type))
		{
			if (name.equals(c.getName())) return c;
		}
		return null;
	}

	private static <C> List<C> all(final Component root, final Class<C> type)
	{
		List<C> found = new ArrayList<C>();
		// The root is checked before its children, so a match at the root comes first in the list.
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Container)
		{
			for (Component child : ((Container) root).getComponents())
			{
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	private static void deleteTree(final File file)
	{
		// listFiles gives null for a plain file or a missing path, so those are only deleted;
		// children are deleted before their folder.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteTree(child);
			}
		}
		file.delete();
	}
}
