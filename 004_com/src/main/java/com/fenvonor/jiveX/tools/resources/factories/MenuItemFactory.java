package com.fenvonor.jiveX.tools.resources.factories;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.resources.components.OpenPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.awt.Palette;

/**
 * Menu components; after configure, the padding depends on whether an icon was set.
 */
public class MenuItemFactory extends AbstractButtonFactory {

    public MenuItemFactory(ResourceActionRegistry resources) {
        super(resources);
    }

    private AbstractButton createMenuItem(String textKey, ActionBase action, ComponentStyle componentStyle) {

        AbstractButton menuItem = null;
        switch (componentStyle) {
            case MENUITEM_ICON_TEXT:
            case MENUITEM_SMALLICON_TEXT: {
                menuItem = new ActionMenuItem(action);
                break;
            }
            case MENUITEM_CHECKBOX_ICON_TEXT: {
                menuItem = new JCheckBoxMenuItem(action);
                break;
            }
            case MENU_ICON_TEXT: {
                menuItem = new OpenPopupMenu(action);
                break;
            }
            case MENUITEM_RADIOBUTTON_ICON_TEXT: {
                menuItem = new JRadioButtonMenuItem(action);
                break;
            }
            default: {
                break;
            }
        }
        if (menuItem != null) {
            configure(menuItem, componentStyle, new ComponentSpec(textKey, action, resources.getResourceManager()));

            // Rows with an icon get 3 px top and bottom padding and rows without get 7 px, so a
            // text-only row has 8 px more vertical padding; left and right are 4 px in both cases.
            if (menuItem.getIcon() != null) {
                menuItem.setBorder(
                        CezanneBorderFactory.createEmptyBorder(3, 4, 3, 4));

            } else {
                menuItem.setBorder(
                        CezanneBorderFactory.createEmptyBorder(7, 4, 7, 4));
            }
        }
        return menuItem;
    }

    public JMenuItem createIconTextMenuItem(String textKey, ActionBase action) {
        return (JMenuItem) createMenuItem(textKey, action, ComponentStyle.MENUITEM_ICON_TEXT);
    }

    public JMenuItem createSmallIconTextMenuItem(String textKey, ActionBase action) {
        return (JMenuItem) createMenuItem(textKey, action, ComponentStyle.MENUITEM_SMALLICON_TEXT);
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem(String textKey, ActionBase action) {
        return (JCheckBoxMenuItem) createMenuItem(textKey, action, ComponentStyle.MENUITEM_CHECKBOX_ICON_TEXT);
    }

    public JMenu createMenu(String textKey, ActionBase action) {
        return (JMenu) createMenuItem(textKey, action, ComponentStyle.MENU_ICON_TEXT);
    }

    public JRadioButtonMenuItem createRadioButtonMenuItem(String textKey, ActionBase action) {
        return (JRadioButtonMenuItem) createMenuItem(textKey, action, ComponentStyle.MENUITEM_RADIOBUTTON_ICON_TEXT);
    }

    public JMenuItem createDefaultMenuItem(String actionName, ActionBase action) {
        return (JMenuItem) createMenuItem(actionName, action, ComponentStyle.MENUITEM_ICON_TEXT);
    }

    /**
     * The array is kept as passed and read on every paint, so changes to it show on the next
     * repaint. It needs at least 256 entries because paint reads indices up to 255.
     */
    public JMenuItem createLutMenuItem(String textKey, ActionBase action, int[] currentLut) {

        // Unlike createMenuItem, no border is set here, and the item reports a fixed preferred
        // size.
        JMenuItem menuItem = new LutMenuItem(this, action, currentLut);

        configure(menuItem, ComponentStyle.MENUITEM_ICON_TEXT,
                new ComponentSpec(textKey, action, resources.getResourceManager()));

        menuItem.setForeground(
                Palette.applyBrightness(
                        Palette.MENU_FOREGROUND));

        // Puts the text on the leading side of the icon.
        menuItem.setHorizontalTextPosition(SwingConstants.LEADING);
        return menuItem;
    }

    /**
     * unknown is ignored; styles without a menu case give null.
     */
    @Override
    public JComponent create(String actionName, ActionBase action, ComponentStyle componentStyle, Object unknown) {

        return createMenuItem(actionName, action, componentStyle);
    }
}
