package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuType;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ActionEntries;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuSettings;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonSlot;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfigDialog;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.ContextMenuEntryTransferable;
import com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar.ContextMenuToggle;
import com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar.FavoriteBar;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image context menu's configurator: its list of available commands names them and its search finds them; an
 * entry taken out of the personal menu leaves the menu, and the changed menu is kept in the user's settings, so the
 * next open has it. A command dropped on a favourite slot is a button of the favourites' size in the bar beside the
 * menu, and runs its command. (The favourite's test runs first: the settings test ends on a fresh registry, which holds
 * the split commands only once a viewing section registers them again.)
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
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

	@Test
	void aFavouriteDroppedOnASlotIsAButtonOfTheBarThatRunsItsCommand() throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			ViewerHarness viewer = ViewerHarness.get();
			File study = Files.createDirectories(home.resolve("study")).toFile();
			ViewerHarness.slice(study, "CT", "1.2.826.0.1.77.1", 1, 1);
			ViewerHarness.slice(study, "CT", "1.2.826.0.1.77.2", 1, 1);
			viewer.show(2, study);
			ViewingSectionModel section = viewer.bean.getModelAccessor().getWorkspaceModel().getFirstImageViewer().getSection(0);
			assertEquals("1.2.826.0.1.77.1", section.getImageCollection().getImage(0).getSeriesUid());
			viewer.switchContextMenu("CMD_CONTEXTMENUUSERDEFINED");
			SwingUtilities.invokeAndWait(viewer.contextMenuItem("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN")::doClick);
			ConfigDialog[] dialog = new ConfigDialog[1];
			ViewerHarness.waitFor(() -> (dialog[0] = shownConfigurator()) != null, 20000);
			// the list's Export and a split command dropped onto the first two slots of a favourites bar, as a drop
			// hands them to the slot's transfer handler; each slot then holds a button of an empty slot's size
			List<String> dropped = List.of("CMD_MENU_EXPORT", "CMD_SPLITONLYCARDIOS_FB");
			for (int i = 0; i < dropped.size(); i++) {
				ButtonSlot slot = (ButtonSlot) shownNamed(dialog[0], "Buttonbar6Pos" + i);
				ButtonSlot empty = (ButtonSlot) shownNamed(dialog[0], "Buttonbar6Pos7");
				String command = dropped.get(i);
				SwingUtilities.invokeAndWait(() -> {
					assertTrue(slot.getTransferHandler().importData(new TransferHandler.TransferSupport(slot,
							new ContextMenuEntryTransferable(command, 0, 0))));
					assertEquals(empty.getButton().getPreferredSize(), slot.getButton().getPreferredSize(), command);
				});
			}
			SwingUtilities.invokeAndWait(find(dialog[0], AbstractButton.class, "Btn_ContextMenuConfiguratorOk")::doClick);
			// a section built later, as a series column added (and taken out again) or a print preview builds one,
			// leaves the split favourites bound to the first section
			ResourceActionRegistry layout = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
			SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_ADD_COLUMN").actionPerformed(null));
			SwingUtilities.invokeAndWait(() -> layout.getAction("CMD_REMOVE_COLUMN").actionPerformed(null));
			// the right-click shows them in the favourites bar beside the menu, each of the menu toggle's size (opened
			// again while the dialog's late focus loss closes it, as it closes the menu on any focus loss)
			Window[] bar = new Window[2];
			ViewerHarness.waitFor(() -> {
				try {
					viewer.contextMenuItem("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN");
					SwingUtilities.invokeAndWait(() -> { });
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return (bar[0] = shownWindow("favoriteBar6")) != null && (bar[1] = shownWindow("visibilityButton")) != null;
			}, 10000);
			AbstractButton toggle = ViewerHarness.find(bar[1], AbstractButton.class);
			List<Component> favourites = List.of(((JFrame) bar[0]).getContentPane().getComponents());
			assertEquals(2, favourites.size());
			for (Component favourite : favourites) {
				assertEquals(toggle.getSize(), favourite.getSize());
			}
			// the split favourite, named by its tooltip, shows the following series as its menu entry does
			AbstractButton split = (AbstractButton) favourites.get(1);
			assertEquals("Split only cardiac phases", split.getToolTipText().replaceAll("<[^>]*>", ""));
			SwingUtilities.invokeAndWait(split::doClick);
			assertEquals("1.2.826.0.1.77.2", section.getImageCollection().getImage(0).getSeriesUid());
		} finally {
			System.setProperty("user.home", userHome);
			// the favourites taken out again; the registry keeps its command groups (the split commands, registered once)
			ContextMenuRegistry.getInstance().setFactory(new SortedStringMap());
			SwingUtilities.invokeAndWait(() -> {
				if (shownConfigurator() != null) {
					shownConfigurator().dispose();
				}
				ContextMenuController.getInstance().getPopupMenu().setVisible(false);
				FavoriteBar.disposeAll();
				ContextMenuToggle.hide();
			});
			if (ContextMenuController.getInstance().isUserDefined()) {
				ViewerHarness.get().switchContextMenu("CMD_CONTEXTMENUMAXIMIZED");
			}
		}
	}

	private static Window shownWindow(String name) {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && String.valueOf(window.getName()).endsWith(name)) {
				return window;
			}
		}
		return null;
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
