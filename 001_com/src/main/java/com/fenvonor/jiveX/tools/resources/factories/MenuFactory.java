/*
 * Builds menus and menu items bound to a BaseAction. createButton chooses the Swing class from the
 * style and runs the inherited applyResources with a context holding the command key, action and
 * resource manager. It then sets an empty border whose padding depends on whether the item has an
 * icon. The typed public methods cast createButton's result to the class their style creates.
 * createColorBarMenuItem builds a custom item that paints a color lookup table as a horizontal
 * gradient behind its text.
 */
package com.fenvonor.jiveX.tools.resources.factories;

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

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.resources.components.TrackingMenu;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentContext;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentStyle;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.awt.Palette;

public class MenuFactory extends AbstractButtonFactory {

	public MenuFactory(ActionManager resources) {
		super(resources);
	}

	private AbstractButton createButton(String commandKey, BaseAction action, ComponentStyle componentStyle) {
		AbstractButton result = null;
		// MENUITEM_ICON_TEXT and MENUITEM_SMALLICON_TEXT both produce an ActionMenuItem. Any
		// non-menu style leaves result null, and that null is returned.
		switch (componentStyle) {
			case MENUITEM_ICON_TEXT:
				result = new ActionMenuItem(action);
				break;
			case MENUITEM_SMALLICON_TEXT:
				result = new ActionMenuItem(action);
				break;
			case MENUITEM_CHECKBOX_ICON_TEXT:
				result = new JCheckBoxMenuItem(action);
				break;
			case MENU_ICON_TEXT:
				result = new TrackingMenu(action);
				break;
			case MENUITEM_RADIOBUTTON_ICON_TEXT:
				result = new JRadioButtonMenuItem(action);
				break;
			default:
				break;
		}

		if (result != null) {
			applyResources(result, componentStyle, new ComponentContext(commandKey, action, resources.getResourceManager()));

			// the space between border and text is set through the border,
			// depending on whether an icon is shown
			if (result.getIcon() != null) {
				// The icon is checked after applyResources, so an icon assigned there counts. Icon
				// items get 3 pixels top and bottom, others get 7, and both get 4 at the sides.
				result.setBorder(CezanneBorderFactory.createEmptyBorder(3, 4, 3, 4));
			}
			else {
				result.setBorder(CezanneBorderFactory.createEmptyBorder(7, 4, 7, 4));
			}
		}

		return result;
	}
	
	public JMenuItem createMenuItem(String commandKey, BaseAction action) {
		// Each cast relies on the style passed always creating that class, so the style-to-class
		// mapping in createButton must stay in step with these casts.
		return (JMenuItem)this.createButton(commandKey, action, ComponentStyle.MENUITEM_ICON_TEXT);
	}

	public JMenuItem createSmallMenuItem(String commandKey, BaseAction action) {
		return (JMenuItem)this.createButton(commandKey, action, ComponentStyle.MENUITEM_SMALLICON_TEXT);
	}

	public JCheckBoxMenuItem createCheckBoxMenuItem(String commandKey, BaseAction action) {
		return (JCheckBoxMenuItem)this.createButton(commandKey, action, ComponentStyle.MENUITEM_CHECKBOX_ICON_TEXT);
	}

	public JMenu createMenu(String commandKey, BaseAction action) {
		return (JMenu)this.createButton(commandKey, action, ComponentStyle.MENU_ICON_TEXT);
	}

	public JRadioButtonMenuItem createRadioButtonMenuItem(String commandKey, BaseAction action) {
		return (JRadioButtonMenuItem)this.createButton(commandKey, action, ComponentStyle.MENUITEM_RADIOBUTTON_ICON_TEXT);
	}

	public JMenuItem createDefaultMenuItem(String commandKey, BaseAction action) {
		// Uses the same style as createMenuItem, so the two return equivalent items.
		return (JMenuItem)this.createButton(commandKey, action, ComponentStyle.MENUITEM_ICON_TEXT);
	}

	/**
	 * lut is read at indexes 0 through 255 while painting, so it must hold at least 256 packed RGB
	 * values.
	 */
	public JMenuItem createColorBarMenuItem(String commandKey, BaseAction action, int[] lut) {
		JMenuItem result = new JMenuItem(action) {
            private static final long serialVersionUID = 1L;

            @Override
			public Dimension getPreferredSize() {
				// Fixed preferred size of 210 by 20 pixels, whatever the text.
				return new Dimension(210, 20);
			}
			
			@Override
			public void paint(Graphics g) {
				Color color = g.getColor();
				
				int w = getSize().width;
				int h = getSize().height;
				
				for (int n = 0; n < w; n++) {
					// Maps column n proportionally onto the table. With width 210, column 105
					// reads entry 105*256/210 = 128, and the last column, 209, reads 254, so the
					// index stays below 256. A zero width draws nothing.
					int idx = n * 256 / w;
					
					g.setColor(Palette.applyBrightness(new Color(lut[idx])));
					g.drawLine(n, 1, n, h - 1);
				}
				
				// The caller's color is restored, then super.paint draws the standard item,
				// including its text, over the gradient.
				g.setColor(color);
				super.paint(g);
			}
		};

		// Resources are applied as for a normal icon-and-text item, but no padding border is set
		// on this path.
		applyResources(result, ComponentStyle.MENUITEM_ICON_TEXT, new ComponentContext(commandKey, action, resources.getResourceManager()));
		// The text color is the palette's text-area background after brightness adjustment.
		result.setForeground(Palette.applyBrightness(Palette.TEXT_AREA_BACKGROUND));
		// LEADING places the text before any icon.
		result.setHorizontalTextPosition(JMenuItem.LEADING);

		return result;
	}

	@Override
	public JComponent createComponent(String commandKey, BaseAction action, ComponentStyle componentStyle, Object option) {		
		// option is ignored; non-menu styles yield null.
		return createButton(commandKey, action, componentStyle);
	}
}
