/*
 * Saves the current layout under a user-chosen name and registers the copy with the layout
 * manager. actionPerformed calls saveLayout, which prompts for a name and re-prompts while the
 * name is blank or already used. It then builds a ConfigurationLayout from the current layout's
 * XML, with the new name, no shortcut and a local flag, and dispatches a layout event for it. A
 * cancelled dialog yields null and nothing is added, but the panel controller is disabled in both
 * outcomes.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.ConfigurationLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFrame;

public class SaveSeriesAction extends BaseAction {

  private static final String INVALID_NAME_KEY = "LABEL_LAYOUT_INVALID_NAME";

  private static final String NEW_LAYOUT_KEY = "LABEL_LAYOUT_NEW_LAYOUT";

  private transient ResourceActionRegistry resources;

  private transient ViewingSectionLayoutManager layoutManager;

  private transient MatrixPanel panel;

  public SaveSeriesAction(MatrixPanel panel) {
    this(panel, ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT),
             ViewingSectionLayoutManager.getInstance());
  }

  /**
   * Constructor
   */
  public SaveSeriesAction(MatrixPanel panel, ResourceActionRegistry resources, ViewingSectionLayoutManager layoutManager) {
    super("CMD_LAYOUT_SERIES_SAVE");
    this.panel = panel;
    this.resources = resources;
    this.layoutManager = layoutManager;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    Layout layout = saveLayout();
    if (layout != null) {
      layoutManager.addLayout(layout);
    }

    // The layout edit mode ends even when the save was cancelled.
    panel.getController().setEnabled(false);
  }

  private Layout saveLayout() {
    // The existing layouts are read before any prompt, so every name check compares against this
    // list.
    List<Layout> layouts = layoutManager.getLayouts();
    Layout currentLayout = layoutManager.getCurrentLayout();
    String initialName = currentLayout.getName();
    String newName = askName(resources.getText(NEW_LAYOUT_KEY), initialName);
    if (newName == null) {
      return null;
    }

    // Each rejected name opens another dialog with the invalid-name message. The value offered
    // there is always the current layout's name, not the rejected entry. Cancelling at any prompt
    // returns null.
    while (isNameTaken(layouts, newName)) {
      newName = askName(resources.getText(INVALID_NAME_KEY), initialName);
      if (newName == null) {
        return null;
      }
    }

    // The copy starts from the current layout's XML, so it matches that layout except for the
    // changed attributes; removing "shortcut" keeps the copy from carrying the source layout's
    // shortcut.
    ConfigurationElement layoutXML = currentLayout.createXML();
    layoutXML.addAttribute("name", newName);
    layoutXML.removeAttribute("shortcut");
    layoutXML.addAttribute("local", true);
    Layout layout = new ConfigurationLayout(layoutXML);
    // The layout event goes out here, before actionPerformed adds the layout to the manager.
    EventRegistry.dispatch(new LayoutEvent(layout));
    return layout;
  }

  /**
   * Blank or whitespace-only names count as taken. Matching ignores case, so "Grid" is rejected
   * when a layout named "grid" exists.
   */
  private boolean isNameTaken(List<Layout> layouts, String newName) {
    return newName.trim().isEmpty() || layouts.stream().anyMatch(l -> l.getName().equalsIgnoreCase(newName));
  }

  String askName(Object message, Object initialValue) {
    return VisusOptionPane.showInputDialog(getParentFrame(), message, initialValue);
  }

  private JFrame getParentFrame() {
    return FrameSelector.getInstance().getActiveFrame();
  }
}
