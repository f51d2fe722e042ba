package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuSettings;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfigDialog;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image context menu's configurator: an entry taken out of the personal menu leaves the menu, and the changed
 * menu is kept in the user's settings, so the next open has it.
 */
class ViewerContextMenuConfiguratorTest {

	@TempDir
	Path home;

	@Test
	void theConfiguratorsMenuIsKeptInTheUsersSettings() throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			ViewerHarness.get();
			// opened from its context menu item
			SwingUtilities.invokeAndWait(() -> ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL)
					.createMenuItem("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN").doClick());
			ConfigDialog[] dialog = new ConfigDialog[1];
			ViewerHarness.waitFor(() -> (dialog[0] = shownConfigurator()) != null, 20000);
			SwingUtilities.invokeAndWait(() -> {
				JTable personal = find(dialog[0], JTable.class, "Table_ContextMenuConfig.PersonalContextMenu");
				assertEquals(List.of("CMD_HANGING_PROTOCOLS", "CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"), userMenu());
				personal.setValueAt(Boolean.FALSE, 0, 0);
				find(dialog[0], AbstractButton.class, "Btn_ContextMenuConfiguratorOk").doClick();
			});
			assertEquals(List.of("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"), userMenu());

			// the next open: a fresh registry with the bundled menus, the user's menus read over them as the viewer's
			// opening reads them
			ContextMenuRegistry.setInstance(null);
			ContextMenuSettings.load();
			assertEquals(List.of("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"), userMenu());
		} finally {
			System.setProperty("user.home", userHome);
			ContextMenuRegistry.setInstance(null);
		}
	}

	private static List<String> userMenu() {
		List<String> commands = new ArrayList<>();
		for (ActionEntries.Row2 row : ContextMenuRegistry.getInstance().getItems(ContextMenuType.DICOM_USER_DEFINED)) {
			commands.add(row.getAction());
		}
		return commands;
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
