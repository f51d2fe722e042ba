package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuSettings;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfigDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image context menu's configurator: its list of available commands names them and its search finds them; an
 * entry taken out of the personal menu leaves the menu, and the changed menu is kept in the user's settings, so the
 * next open has it.
 */
class ViewerContextMenuConfiguratorTest {

	@TempDir
	Path home;

	@Test
	void theConfiguratorsMenuIsKeptInTheUsersSettings() throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			ViewerHarness viewer = ViewerHarness.get();
			File study = Files.createDirectories(home.resolve("study")).toFile();
			ViewerHarness.slice(study, "CT", "1.2.826.0.1.77.1", 1, 1);
			viewer.show(1, study);
			// opened from the image's context menu switched to its user-defined state
			assertEquals("User-defined context menu", viewer.switchContextMenu("CMD_CONTEXTMENUUSERDEFINED"));
			SwingUtilities.invokeAndWait(viewer.contextMenuItem("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN")::doClick);
			ConfigDialog[] dialog = new ConfigDialog[1];
			ViewerHarness.waitFor(() -> (dialog[0] = shownConfigurator()) != null, 20000);
			// the list of available commands names each command, and its search field keeps the rows whose name
			// holds the typed text
			JList<?> available = (JList<?>) shownNamed(dialog[0], "AvailableFavoritesList");
			List<String> names = shownNames(available);
			assertFalse(names.contains(""), names::toString);
			assertTrue(names.containsAll(List.of("Export", "Print", "Split by Split only")), names::toString);
			JTextField search = (JTextField) shownNamed(dialog[0], "SearchField");
			SwingUtilities.invokeAndWait(() -> search.setText("Exp"));
			assertEquals(List.of("Export"), shownNames(available));
			SwingUtilities.invokeAndWait(() -> search.setText("by Split"));
			assertEquals(9, shownNames(available).size());
			SwingUtilities.invokeAndWait(() -> {
				JTable personal = find(dialog[0], JTable.class, "Table_ContextMenuConfig.PersonalContextMenu");
				assertEquals(List.of("CMD_HANGING_PROTOCOLS", "CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"), userMenu());
				personal.setValueAt(Boolean.FALSE, 0, 0);
				find(dialog[0], AbstractButton.class, "Btn_ContextMenuConfiguratorOk").doClick();
			});
			// the dialog's closing, which puts the committed menu into the registry again
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(List.of("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"), userMenu());

			// the next open: a fresh registry with the bundled menus, the user's menus read over them as the viewer's
			// opening reads them
			ContextMenuRegistry.setInstance(null);
			ContextMenuSettings.load();
			assertEquals(List.of("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"), userMenu());
		} finally {
			System.setProperty("user.home", userHome);
			ContextMenuRegistry.setInstance(null);
			if (ContextMenuController.getInstance().isUserDefined()) {
				ViewerHarness.get().switchContextMenu("CMD_CONTEXTMENUMAXIMIZED");
			}
		}
	}

	private static List<String> userMenu() {
		List<String> commands = new ArrayList<>();
		for (ActionEntries.Row2 row : ContextMenuRegistry.getInstance().getItems(ContextMenuType.DICOM_USER_DEFINED)) {
			commands.add(row.getAction());
		}
		return commands;
	}

	private static Component shownNamed(Component root, String name) {
		return ViewerHarness.shown(root, c -> String.valueOf(c.getName()).endsWith(name)).get(0);
	}

	/** The name the list shows in each command's row (its rows of a group's start show none). */
	private static List<String> shownNames(JList<?> list) throws Exception {
		List<String> names = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Component row = ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent((JList) list,
						list.getModel().getElementAt(i), i, false, false);
				if (row instanceof JTable) {
					JTable table = (JTable) row;
					JLabel name = ViewerHarness.find(table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1), JLabel.class);
					names.add(name == null ? "" : name.getText());
				}
			}
		});
		return names;
	}

	private static ConfigDialog shownConfigurator() {
		for (Window window : Window.getWindows()) {
			if (window instanceof ConfigDialog && window.isShowing()) {
				return (ConfigDialog) window;
			}
		}
		return null;
	}

	private static <T> T find(Component component, Class<T> type, String name) {
		if (type.isInstance(component) && name.equals(component.getName())) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
