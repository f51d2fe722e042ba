/*
 * Opens the log viewer through LogfileAction with a log file named by the jx.log.file system
 * property. It checks how many lines are shown at two priority levels and that a repeated search
 * moves the selection forward. Every Swing call goes through onEdt, which runs it on the event
 * thread and rethrows its exception on the test thread. cleanUp restores the property and disposes
 * all windows after each test.
 */
package com.fenvonor.jiveX.tools.log.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log viewer as the program opens it: the log-file action of the main window shows the file
 * named by -Djx.log.file; the priority buttons filter the lines shown.
 */
class LogDialogTest
{
	@TempDir
	Path dir;

	/**
	 * Value of jx.log.file before the test changed it. Null means it was unset, so cleanUp clears
	 * the property instead of restoring it.
	 */
	private String oldProperty;

	@AfterEach
	void cleanUp() throws Exception
	{
		if (oldProperty == null)
		{
			System.clearProperty("jx.log.file");
		}
		else
		{
			System.setProperty("jx.log.file", oldProperty);
		}
		SwingUtilities.invokeAndWait(() -> {
			// All windows are disposed, including the frame built in the test, so none carry over
			// into later tests.
			for (Window w : Window.getWindows())
			{
				w.dispose();
			}
		});
	}

	@Test
	void showsTheLogFileAndFiltersByPriority() throws Exception
	{
		File log = dir.resolve("client.log").toFile();
		// Four lines, one for each priority from DEBUG to ERROR, written in ISO-8859-1. The
		// trailing empty string makes the file end with a newline.
		Files.write(log.toPath(), String.join("\n",
				"2026-12-15 04:00:00,001 [main] DEBUG Net - connecting to 127.0.0.1",
				"2026-12-15 04:00:00,002 [main] INFO Net - connected",
				"2026-12-15 04:00:01,000 [main] WARN Dicom - slow answer",
				"2026-12-15 04:00:02,000 [main] ERROR Dicom - association aborted",
				"").getBytes(StandardCharsets.ISO_8859_1));
		// Saved before the test sets its own value, so cleanUp can put the old one back.
		oldProperty = System.getProperty("jx.log.file");
		System.setProperty("jx.log.file", log.getAbsolutePath());

		LogDialog dialog = onEdt(() -> {
			JFrame frame = new JFrame("main");
			JButton button = new JButton("log");
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
			LogfileAction action = new LogfileAction();
			assertTrue(action.isEnabled());
			// The action is fired with the button of a visible frame as event source and
			// CMD_LOGDIALOG as command. The dialog it opened is then read from its dialog field.
			action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "CMD_LOGDIALOG"));
			return (LogDialog) action.dialog;
		});
		assertTrue(onEdt(dialog::isShowing));

		// all four lines are shown (DEBUG is the starting priority)
		assertEquals(4, onEdt(() -> shownLines(dialog)));

		// WARN and above only
		onEdt(() -> {
			radio(dialog, "WARN").doClick();
			return null;
		});
		// With WARN chosen, only the WARN and ERROR lines remain, so the count drops from 4 to 2.
		assertEquals(2, onEdt(() -> shownLines(dialog)));
		assertTrue(onEdt(() -> ((LogTextPane) dialog.dataLogView).getText().contains("association aborted")));
		assertTrue(onEdt(() -> !((LogTextPane) dialog.dataLogView).getText().contains("connected")));

		// searching again moves on to the next hit, also when the first hit starts the text
		LogTextPane pane = (LogTextPane) dialog.dataLogView;
		// The text starts with the search string, so the first hit selects from 0. Searching again
		// has to move past that hit instead of finding it again.
		int first = onEdt(() -> {
			pane.loadLog("2026", false);
			return pane.getSelectionStart();
		});
		int second = onEdt(() -> {
			pane.loadLog("2026", false);
			return pane.getSelectionStart();
		});
		assertEquals(0, first);
		assertTrue(second > first, "second hit at " + second);
	}

	/**
	 * Counts lines by splitting the trimmed text at newlines. An empty text counts as 0 rather
	 * than the 1 that split would give for an empty string.
	 */
	private static int shownLines(LogDialog dialog) throws Exception
	{
		String text = ((LogTextPane) dialog.dataLogView).getText().trim();
		return text.isEmpty() ? 0 : text.split("\n").length;
	}

	/**
	 * Collects every radio button under root and returns the first whose text equals the given
	 * one. When none matches, it fails the test with an AssertionError.
	 */
	private static JRadioButton radio(Container root, String text)
	{
		List<JRadioButton> all = new ArrayList<JRadioButton>();
		collect(root, all);
		for (JRadioButton b : all)
		{
			if (text.equals(b.getText()))
			{
				return b;
			}
		}
		throw new AssertionError("no radio button " + text);
	}

	/**
	 * Depth-first collection. A radio button is itself a Container, so its children are searched
	 * as well.
	 */
	private static void collect(Container root, List<JRadioButton> out)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof JRadioButton)
			{
				out.add((JRadioButton) c);
			}
			if (c instanceof Container)
			{
				collect((Container) c, out);
			}
		}
	}

	/**
	 * Runs call on the event thread and waits for it. The result and any Exception travel back
	 * through AtomicReferences, because the Runnable given to invokeAndWait can neither return a
	 * value nor throw a checked exception. A caught Exception is rethrown unwrapped. Errors such
	 * as failed assertions are not caught and reach the caller wrapped by invokeAndWait.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
		{
			throw failure.get();
		}
		return result.get();
	}
}
