/*
 * Runs the result editor's text-module commands on the Swing event thread while the test thread
 * waits for the windows they open. The commands are posted with invokeLater, so the test thread
 * stays free to find and press the buttons in the dialogs. Each test registers a
 * MemoryResourceServer under SERVER_KEY before the editor is built. cleanUp clears that entry,
 * resets the provider's cached interface, disposes every window and deletes this server's resource
 * folder under the temp directory. The helpers find components by type and name, poll conditions
 * for at most 15 seconds, and find the delete question by its localized yes button.
 */
package com.fenvonor.jiveX.tools.result.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.tools.result.ResultConfigBean;
import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleManager;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleProvider;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleProviderConfig;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleSaveDialog;
import com.fenvonor.jiveX.tools.rmi.jiveresource.GlobalMapForTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The result editor's text-module commands as the program runs them: "save text module" opens the
 * save dialog, Save stores the module (locally and on the resource server), the manager dialog lists
 * it and Delete removes it again. The resource server is an in-memory stand-in put in through the
 * project's own test hook (GlobalMapForTest).
 */
class TextModuleDialogsTest
{
	/**
	 * Key under which GlobalMapForTest holds the resource server for these tests; each test sets
	 * it and cleanUp puts null back.
	 */
	private static final String SERVER_KEY = "JiveResourceUtils.JiveResourceInterface";

	/**
	 * A new login server name for each test instance, so the modules and temp resource folder of
	 * one run do not clash with another's; cleanUp deletes the folder by this same name.
	 */
	private final String server = "tmtest" + System.nanoTime();

	/**
	 * Owner frame of the editor, assigned on the event thread; cleanUp disposes it together with
	 * every other window.
	 */
	private JFrame frame;

	@AfterEach
	void cleanUp() throws Exception
	{
		GlobalMapForTest.put(SERVER_KEY, null);
		// Reset so that a later test does not get a provider interface cached for this test's
		// server.
		TextModuleProvider.resetTextModulInterfaceCache();
		// Disposing every window, not just frame, also closes any dialog that a failed test left
		// showing.
		onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				w.dispose();
			}
			return null;
		});
		// On a folder that does not exist, listFiles returns null and delete returns false, so
		// this step does nothing.
		deleteTree(new File(System.getProperty("java.io.tmpdir"), "jivex/" + server + "-resources"));
	}

	@Test
	void textModuleIsSavedListedAndDeletedThroughTheDialogs() throws Exception
	{
		MemoryResourceServer resourceServer = new MemoryResourceServer();
		// Registered before the editor is built, so everything the editor stores during this test
		// goes to this server.
		GlobalMapForTest.put(SERVER_KEY, resourceServer);

		ResultEditor editor = onEdt(() -> {
			JPanel owner = new JPanel();
			frame = new JFrame("result");
			frame.add(owner);
			frame.setSize(400, 300);
			frame.setVisible(true);
			ResultEditor e = new ResultEditor(owner, new ResultConfigBean(new ConfigurationElement("Result")));
			e.getResultEditorModel().setUserName("doc");
			e.getResultEditorModel().setUserGroupName("radiology");
			e.getResultEditorModel().setUserRights("");
			// The same name is passed to getTextModulInterface below, so the test reads modules
			// from the server the editor saved to.
			e.getResultEditorModel().setLoginServerName(server);
			e.setResultText("No abnormality detected.", "text/plain", null);
			return e;
		});

		// save: the command opens the modal save dialog
		SwingUtilities.invokeLater(() -> editor.cmdTextModuleSave(null));
		// Polls until a showing TextModuleSaveDialog exists, for up to 15 seconds.
		TextModuleSaveDialog saveDialog = waitForWindow(TextModuleSaveDialog.class);
		onEdt(() -> {
			// A null name takes the first text component in the dialog's tree, parent before
			// child.
			find(saveDialog, JTextComponent.class, null).setText("normal");
			find(saveDialog, AbstractButton.class, "cmdSave").doClick();
			return null;
		});
		// The dialog closing shows that the save has finished, so the storage checks below only
		// run after it.
		waitUntil(() -> !saveDialog.isShowing());

		// Reads the modules back through the provider for the same server and the standard
		// result-editor type, for user doc in group radiology.
		List<?> modules = TextModuleProvider.getTextModulInterface(server,
				new TextModuleProviderConfig(TextModuleProviderConfig.RESULT_EDITOR_TYPE_STANDARD))
				.getTextModules("doc", "radiology", false);
		assertEquals(1, modules.size());
		TextModule module = (TextModule) modules.get(0);
		assertEquals("normal", module.getModuleName());
		assertEquals("USER", module.getType());
		assertEquals("doc", module.getOwner());
		assertTrue(new String(module.getTextModuleContent()).contains("No abnormality detected."));
		// Besides the local copy, the module must also be on the resource server under the USER
		// path asserted here.
		assertTrue(resourceServer.resources.containsKey("textModules/USER/doc_00_normal.rtf"));

		// manage: the manager dialog lists the module, Delete removes it after the question
		SwingUtilities.invokeLater(() -> editor.cmdTextModuleManage(null));
		TextModuleManager manager = waitForWindow(TextModuleManager.class);
		// The JList is fetched on the event thread and used raw, since its element type is not
		// fixed here.
		JList list = onEdt(() -> find(manager, JList.class, null));
		// Model reads go through onEdt, so they see the list as the event thread last left it.
		assertEquals(1, onEdt(() -> list.getModel().getSize()));
		assertEquals("normal", onEdt(() -> String.valueOf(list.getModel().getElementAt(0))));
		// Posted with invokeLater, so the test thread is not held while the delete question is
		// open.
		SwingUtilities.invokeLater(() -> {
			list.setSelectedIndex(0);
			find(manager, AbstractButton.class, "cmdDelete").doClick();
		});
		Window question = waitForQuestionWindow();
		onEdt(() -> {
			yesButton(question).doClick();
			return null;
		});
		// The list only empties after the yes answer has been handled, so it is polled instead of
		// read once.
		waitUntil(() -> onEdt(() -> list.getModel().getSize()) == 0);
		onEdt(() -> {
			find(manager, AbstractButton.class, "cmdCancel").doClick();
			return null;
		});
		// Waiting for the manager to hide keeps the final storage checks after it has closed.
		waitUntil(() -> !manager.isShowing());

		// After the delete, both the resource server and the provider's list must be empty.
		assertTrue(resourceServer.resources.isEmpty());
		assertTrue(TextModuleProvider.getTextModulInterface(server,
				new TextModuleProviderConfig(TextModuleProviderConfig.RESULT_EDITOR_TYPE_STANDARD))
				.getTextModules("doc", "radiology", false).isEmpty());
	}

	@Test
	void nameWithCharactersNotAllowedInFileNamesIsNotSaved() throws Exception
	{
		MemoryResourceServer resourceServer = new MemoryResourceServer();
		GlobalMapForTest.put(SERVER_KEY, resourceServer);
		ResultEditor editor = onEdt(() -> {
			JPanel owner = new JPanel();
			frame = new JFrame("result");
			frame.add(owner);
			frame.setVisible(true);
			ResultEditor e = new ResultEditor(owner, new ResultConfigBean(new ConfigurationElement("Result")));
			e.getResultEditorModel().setUserName("doc");
			e.getResultEditorModel().setUserRights("");
			e.getResultEditorModel().setLoginServerName(server);
			e.setResultText("Findings", "text/plain", null);
			return e;
		});

		SwingUtilities.invokeLater(() -> editor.cmdTextModuleSave(null));
		TextModuleSaveDialog saveDialog = waitForWindow(TextModuleSaveDialog.class);
		onEdt(() -> {
			// The name holds a slash, which this test treats as a character not allowed in file
			// names.
			find(saveDialog, JTextComponent.class, null).setText("left/right");
			find(saveDialog, AbstractButton.class, "cmdSave").doClick();
			return null;
		});
		// the dialog stays open and nothing is stored
		assertTrue(onEdt(saveDialog::isShowing));
		assertTrue(resourceServer.resources.isEmpty());
		onEdt(() -> {
			find(saveDialog, AbstractButton.class, "cmdCancel").doClick();
			return null;
		});
		waitUntil(() -> !saveDialog.isShowing());
		// Checked again after Cancel, so closing the dialog stores nothing either.
		assertTrue(resourceServer.resources.isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		// Runs call on the event thread and waits for it. Any Exception it throws is caught there
		// and rethrown on the caller's thread unchanged. An Error such as a failed assertion is
		// not caught; it leaves the runnable and reaches the caller wrapped by invokeAndWait.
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

	private static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		// The condition is checked every 50 ms, and after 15 seconds assertTrue fails with "timed
		// out"; an exception thrown by the condition goes straight to the caller.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	private static <W extends Window> W waitForWindow(Class<W> type) throws Exception
	{
		AtomicReference<W> found = new AtomicReference<W>();
		// The first showing window of the given type in getWindows order is taken.
		waitUntil(() -> {
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isShowing())
				{
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/**
	 * The question shown before a delete: a window with a "yes" button.
	 */
	private static Window waitForQuestionWindow() throws Exception
	{
		AtomicReference<Window> found = new AtomicReference<Window>();
		// Polled from the test thread, but each check runs on the event thread because yesButton
		// walks a live component tree.
		waitUntil(() -> onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && yesButton(w) != null)
				{
					found.set(w);
					return true;
				}
			}
			return false;
		}));
		return found.get();
	}

	private static AbstractButton yesButton(Window question)
	{
		// Matching by the look and feel's localized yes text finds the button whatever language
		// the UI manager uses; a window without such a button gives null.
		String yes = javax.swing.UIManager.getString("OptionPane.yesButtonText");
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		collect(question, AbstractButton.class, buttons);
		for (AbstractButton b : buttons)
		{
			if (b.getText() != null && b.getText().equals(yes))
			{
				return b;
			}
		}
		return null;
	}

	/**
	 * Returns the first component of type, parent before child, whose name equals name (any name
	 * if name is null), or null if there is none.
	 */
	private static <C extends Component> C find(Container root, Class<C> type, String name)
	{
		List<C> all = new ArrayList<C>();
		collect(root, type, all);
		for (C c : all)
		{
			if (name == null || name.equals(c.getName()))
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * Adds every descendant of root that is an instance of type, each before its children; root
	 * itself is not checked.
	 */
	private static <C extends Component> void collect(Container root, Class<C> type, List<C> out)
	{
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
			{
				out.add(type.cast(c));
			}
			if (c instanceof Container)
			{
				collect((Container) c, type, out);
			}
		}
	}

	/**
	 * Children are deleted before their directory, because File.delete does not remove a directory
	 * that still has entries.
	 */
	private static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
		{
			for (File c : children)
			{
				deleteTree(c);
			}
		}
		f.delete();
	}

	/**
	 * Stand-in for the review server's resource store: resources kept in memory by path.
	 */
	static class MemoryResourceServer implements JiveResourceInterface
	{
		/**
		 * Keyed by getResourcePath; the TreeMap keeps the keys sorted, so getResourceURLs returns
		 * the URLs in path order.
		 */
		final Map<String, JiveResourceObject> resources = new TreeMap<String, JiveResourceObject>();

		@Override
		public synchronized Collection<JiveResourceURL> getResourceURLs(JiveResourceURL jrl, boolean recursive)
		{
			// Example: with dir "textModules/USER/" and recursive false,
			// "textModules/USER/doc_00_normal.rtf" is listed because no slash follows the prefix,
			// but "textModules/USER/x/y.rtf" is not.
			String dir = jrl.getResourcePath();
			List<JiveResourceURL> urls = new ArrayList<JiveResourceURL>();
			for (String path : resources.keySet())
			{
				if (path.startsWith(dir) && (recursive || path.indexOf('/', dir.length()) < 0))
				{
					urls.add(new JiveResourceURL("jrl://" + path));
				}
			}
			return urls;
		}

		@Override
		public synchronized JiveResourceObject getResource(JiveResourceURL jrl)
		{
			return resources.get(jrl.getResourcePath());
		}

		@Override
		public synchronized JiveResourceObject getResource(JiveResourceURL jrl, long lastTimestamp)
		{
			JiveResourceObject o = resources.get(jrl.getResourcePath());
			// A resource is only returned if it is strictly newer than lastTimestamp; an equal
			// timestamp gives null.
			return o != null && o.getTimestamp() > lastTimestamp ? o : null;
		}

		@Override
		public synchronized boolean hasNewResource(JiveResourceURL jrl, long timestamp)
		{
			return getResource(jrl, timestamp) != null;
		}

		@Override
		public synchronized long getResourceTimestamp(JiveResourceURL jrl)
		{
			JiveResourceObject o = resources.get(jrl.getResourcePath());
			// A missing resource reports timestamp 0.
			return o == null ? 0 : o.getTimestamp();
		}

		@Override
		public synchronized boolean setResource(JiveResourceURL jrl, JiveResourceObject entry)
		{
			resources.put(jrl.getResourcePath(), entry);
			return true;
		}

		/**
		 * This overload is not synchronized itself, but it hands off to the synchronized
		 * setResource; the map has no directories, so the flag has no effect.
		 */
		@Override
		public boolean setResource(JiveResourceURL jrl, JiveResourceObject entry, boolean createNonExistingDirectories)
		{
			return setResource(jrl, entry);
		}

		@Override
		public synchronized boolean resourceExists(JiveResourceURL jrl)
		{
			return resources.containsKey(jrl.getResourcePath());
		}

		@Override
		public synchronized boolean deleteResource(JiveResourceURL jrl)
		{
			// True only when a resource was actually removed.
			return resources.remove(jrl.getResourcePath()) != null;
		}

		@Override
		public Collection<JiveResourceURL> getSubDirectoryURLsWithinRemoteDirectory(JiveResourceURL entryURL, boolean importDeprecated)
		{
			// Reports no subdirectories, whatever the URL.
			return new ArrayList<JiveResourceURL>();
		}
	}
}
