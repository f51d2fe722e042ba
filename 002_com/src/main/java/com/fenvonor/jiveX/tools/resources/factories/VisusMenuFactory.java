package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.components.VisusMenu;
import com.fenvonor.jiveX.tools.resources.components.VisusMenuItem;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.awt.VisusUIConstants;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;

/**
 * This is the menu factory, creating several different kinds of menu components.
 *
 */
public class VisusMenuFactory extends VisusAbstractButtonFactory {

  /**
   * Instantiates a new visus menu factory.
   *
   * @param modelViewAccess the model view access
   */
  public VisusMenuFactory(ModelViewAccess modelViewAccess) {
    super(modelViewAccess);
  }

  /**
   * Creates the menu.
   *
   * @param resourceKey the resource key
   * @param action the action
   * @param config the config
   * @return the abstract button
   */
  private AbstractButton createMenu(String resourceKey, VisusAction action, ComponentConfiguration config) {
    AbstractButton button;

    // Both plain menu-item configurations build the same VisusMenuItem; any difference between
    // them comes from configureComponent. Configurations not listed here return null and are never
    // configured.
    switch (config) {
      case MENUITEM_ICON_TEXT:
      case MENUITEM_SMALLICON_TEXT:
        button = new VisusMenuItem(action);
        break;
      case MENUITEM_CHECKBOX_ICON_TEXT:
        button = new JCheckBoxMenuItem(action);
        break;
      case MENU_ICON_TEXT:
        button = new VisusMenu(action);
        break;
      case MENUITEM_RADIOBUTTON_ICON_TEXT:
        button = new JRadioButtonMenuItem(action);
        break;
      default:
        button = null;
    }

    // Configuration runs before the border is chosen, because the border depends on whether
    // configureComponent gave the button an icon.
    if (button != null) {
      configureComponent(button, config, new ComponentFactoryResources(resourceKey, action, modelViewAccess.getResourceInterface()));
      if (button.getIcon() != null) {
        // Items with an icon get 3 px of top and bottom padding and text-only items get 7 px. Left
        // and right padding stays at 4 px in both cases.
        button.setBorder(CezanneBorderFactory.createEmptyBorder(3, 4, 3, 4));
      } else {
        button.setBorder(CezanneBorderFactory.createEmptyBorder(7, 4, 7, 4));
      }
    }

    // This is null for unhandled configurations. The public wrappers cast it, and a null passes
    // through the cast unchanged.
    return button;
  }

  /**
   * New menu item.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @return the j menu item
   */
  public JMenuItem newMenuItem(String actionCmd, VisusAction action) {
    // The cast relies on createMenu returning a menu item for MENUITEM_ICON_TEXT.
    return (JMenuItem) createMenu(actionCmd, action, ComponentConfiguration.MENUITEM_ICON_TEXT);
  }

  /**
   * New small icon menu item.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @return the j menu item
   */
  public JMenuItem newSmallIconMenuItem(String actionCmd, VisusAction action) {
    return (JMenuItem) createMenu(actionCmd, action, ComponentConfiguration.MENUITEM_SMALLICON_TEXT);
  }

  /**
   * New check box menu item.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @return the j check box menu item
   */
  public JCheckBoxMenuItem newCheckBoxMenuItem(String actionCmd, VisusAction action) {
    return (JCheckBoxMenuItem) createMenu(actionCmd, action, ComponentConfiguration.MENUITEM_CHECKBOX_ICON_TEXT);
  }

  /**
   * New menu.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @return the j menu
   */
  public JMenu newMenu(String actionCmd, VisusAction action) {
    return (JMenu) createMenu(actionCmd, action, ComponentConfiguration.MENU_ICON_TEXT);
  }

  /**
   * New radio button menu item.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @return the j radio button menu item
   */
  public JRadioButtonMenuItem newRadioButtonMenuItem(String actionCmd, VisusAction action) {
    return (JRadioButtonMenuItem) createMenu(actionCmd, action, ComponentConfiguration.MENUITEM_RADIOBUTTON_ICON_TEXT);
  }

  /**
   * New layout menu item.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @return the j menu item
   */
  public JMenuItem newLayoutMenuItem(String actionCmd, VisusAction action) {
    // This uses the same configuration as newMenuItem, so both methods build identical items.
    return (JMenuItem) createMenu(actionCmd, action, ComponentConfiguration.MENUITEM_ICON_TEXT);
  }

  /**
   * New pseudo color menu item.
   *
   * @param actionCmd the action cmd
   * @param action the action
   * @param currentLut the current lut
   * @return the j menu item
   */
  public JMenuItem newPseudoColorMenuItem(String actionCmd, VisusAction action, int[] currentLut) {
    // This anonymous subclass paints the lookup table as a colour strip behind the item's normal
    // rendering.
    JMenuItem menuItem = new JMenuItem(action) {
      private static final long serialVersionUID = 1L;

      @Override
      public Dimension getPreferredSize() {
        // The size is fixed at 210 x 20 whatever the text or icon.
        return new Dimension(210, 20);
      }

      @Override
      public void paint(Graphics g) {
        Color cOld = g.getColor();
        int w = this.getSize().width;
        int h = this.getSize().height;
        for (int i = 0; i < w; i++) {
          // This maps a pixel column onto a table index from 0 to 255. For w = 210, column 105
          // gives 128 and column 209 gives 254. currentLut therefore needs at least 256 entries. A
          // width of 0 skips the loop, so there is no division by zero.
          int colIdx = i * 256 / w;
          // The single-int Color constructor uses only the low 24 RGB bits and is always opaque.
          Color cNew = new Color(currentLut[colIdx]);
          Color dimmed = VisusUIConstants.getDimmedColor(cNew);
          g.setColor(dimmed);
          // Each vertical line runs from row 1 to row h - 1, so row 0 is left unpainted.
          g.drawLine(i, 1, i, h - 1);
        }
        // The original colour is restored before super.paint, so the standard rendering is not
        // drawn in the last strip colour.
        g.setColor(cOld);
        super.paint(g);
      }
    };
    // The item is configured like an icon-text item, but unlike createMenu it gets no padding
    // border.
    configureComponent(menuItem, ComponentConfiguration.MENUITEM_ICON_TEXT, new ComponentFactoryResources(actionCmd, action, modelViewAccess
        .getResourceInterface()));
    menuItem.setForeground(VisusUIConstants.getDimmedColor(VisusUIConstants.CHECKBOX_BACKGROUND_NORMAL));
    // LEADING places the text before the icon.
    menuItem.setHorizontalTextPosition(SwingConstants.LEADING);
    return menuItem;
  }

  @Override
  public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration, Object factoryResources) {
    // factoryResources is ignored; only the configuration selects the component.
    return createMenu(resourceKey, action, configuration);
  }
}
