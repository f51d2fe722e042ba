/*
 * Renders one cell of a menu-entry table whose value is a command string, choosing content by
 * column. Column 0 shows the command's button, column 1 its label text with any shortcut, and
 * column 2 a check icon when the command is in the current menu. The command's action registry and
 * resource group are looked up through the context menu registry's builder. If neither exists, the
 * cell stays empty. Each call builds a new panel with no focus border and the table background,
 * whatever the selection.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuTableModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceCache;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;

public class ActionCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JPanel panel = new JPanel(new CezanneMigLayout("insets 0, gap 0, aligny center"));
        if (value instanceof String) {
            String command = (String)value;
            ResourceActionRegistry actionManager =
                    ContextMenuRegistry.getInstance().getBuilder().getResourceForAction(command);
            final String resourceFilename =
                    ContextMenuRegistry.getInstance().getBuilder().findGroup(command);
            // Enum names are unique, so at most one constant matches the group name. path stays
            // null when none does.
            ResourcePath path = null;
            for (ResourcePath item : ResourcePath.values()) {
                if(item.name().equals(resourceFilename)){
                    path = item;
                }
            }
            if(actionManager != null || path != null) {
                if(column == 0) {
                    // The bundle icon is preferred; the action's large icon is only a fallback.
                    Icon icon = ResourceCache.getBundle(path).getIcon(command);
                    if (icon == null && (actionManager != null && actionManager.getAction(command) != null)) {
                        icon = actionManager.getAction(command).getSwingLargeIcon();
                    }
                    // A command with an icon gets a plain button, one without an icon an
                    // interactive one.
                    if (icon != null) {
                        panel.add(ButtonFactory.getInstance().createButton(command));
                    }else {
                        panel.add(ButtonFactory.getInstance().createInteractiveButton(command));
                    }
                }else if(column == 1) {
                    // Text falls back in the order name, tooltip, short description, action name,
                    // taking the first that StringTool reports as defined. The shortcut text is
                    // then appended.
                    String text = "";
                    if (actionManager != null) {
                        text = actionManager.getResourceManager().getName(command);
                        BaseAction baseAction = actionManager.getAction(command);
                        if (!StringTool.isDefined(text)) {
                            text = actionManager.getResourceManager().getTooltip(command);
                        }
                        if (baseAction != null && !StringTool.isDefined(text)) {
                            text = baseAction.getShortDescription();
                        }
                        if (baseAction != null && !StringTool.isDefined(text)) {
                            text = baseAction.getName();
                        }
                        text += getShortcutText(command);
                        JLabel label = new JLabel(text);
                        panel.add(label);
                    } else if ( path != null){
                        // Without an action registry the bundle tooltip is the only text source,
                        // and no shortcut is shown.
                        text = ResourceCache.getBundle(path).getTooltip(command);
                        JLabel label = new JLabel(text);
                        panel.add(label);
                    }
                }else if(column == 2){
                    MenuTableModel model = (MenuTableModel) table.getModel();
                    // The loop only tests whether the command is a key of the current menu's
                    // entries, and stops at the first match.
                    Set<String> keys = model.getConfigurator().getCurrentMenu().getEntries().keySet();
                    for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
                        String item = iter.next();
                        if (item.equals(command)) {
                            Icon icon = ResourceCache.getBundle(ResourcePath.VB_FUNCTION_PANEL).getIcon("complete");
                            panel.add(new JLabel(icon));
                            break;
                        }
                    }
                }
            }
        }
        panel.setBorder(noFocusBorder);
        panel.setBackground(Palette.TABLE_BACKGROUND);
        return panel;
    }

    /**
     * Reads the accelerator from the command's resource manager; it is only called when that
     * registry exists. A string such as "ctrl S" is parsed by KeyStroke and rendered with the key
     * event texts, giving something like " [Ctrl+S]"; with no modifiers it is just " [S]". An
     * undefined accelerator yields an empty string, so nothing is appended.
     */
    private String getShortcutText(String command) {
        String result = new String();
        String shortcutString = ContextMenuRegistry.getInstance().getBuilder().getResourceForAction(command).getResourceManager().getAccelerator(command);
        if(StringTool.isDefined(shortcutString)) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(shortcutString);
            int key = keyStroke.getKeyCode();
            int shortcutModifiersInt = keyStroke.getModifiers();
            String modifiers = KeyEvent.getKeyModifiersText(shortcutModifiersInt);
            String keyText = KeyEvent.getKeyText(key);
            result += " [";
            if(!modifiers.isEmpty()){
                result += modifiers + "+";
            }
            if(!keyText.isEmpty()){
                result += keyText;
            }
            result += "]";
        }
        return result;
    }
}
