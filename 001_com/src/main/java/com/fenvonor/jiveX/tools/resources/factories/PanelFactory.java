package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.swing.VisusJExpandablePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PanelFactory implements ComponentFactory {

	private ActionManager resources;

	public PanelFactory(ActionManager resources) {
		this.resources = resources;
	}

	/**
	 * creates an panel with the given layout manager.
	 * 
	 * @param layoutManager
	 *            the layout manager to use.
	 * @return a panel.
	 */
	public JPanel createPanel(LayoutManager layoutManager) {
		return new JPanel(layoutManager);
	}

	/**
	 * creates a panel with titled border and the given layout manager.
	 * 
	 * @param key
	 *            the key into the resources.
	 * @param layoutManager
	 *            the layout manager to use.
	 * @throws NoSuchElementException
	 *             if no resource are found for the name.
	 * @return a panel.
	 */
	public JPanel createTitledPanel(String key, LayoutManager layoutManager) throws NoSuchElementException {
		return this.buildPanel(key, ComponentStyle.PANEL_TITLEDBORDER, layoutManager, null);
	}

	/**
	 * creates an collapsible panel.
	 * 
	 * @param key
	 *            the key into the resources.
	 * @param content
	 *            the content component to use.
	 * @return an collapsible panel containing the content component.
	 */
	public JPanel createCollapsiblePanel(String key, JComponent content) {
		return this.buildPanel(key, ComponentStyle.PANEL_VISUSCOLLAPSIBLE, null, content);
	}

	/**
	 * creates an expandable panel.
	 * 
	 * @param key
	 *            the key to use for search into the resources.
	 * @param content
	 *            the content component to use.
	 * @return an panel that might be expandable, containing the content
	 *         container.
	 */
	public JPanel createExpandablePanel(String key, JComponent content) {
		return this.buildPanel(key, ComponentStyle.PANEL_EXPANDABLE, null, content);
	}

	/**
	 * This check runs before any panel is constructed, so a missing name resource throws
	 * NoSuchElementException and nothing is built.
	 */
	private void checkBorderResource(String key, IconResourceManager resource) throws NoSuchElementException {
		if (!resource.hasName(key)) {
			throw new NoSuchElementException("No border resources found for key " + key + "(searched for " + key
					+ ".NAME" + ")");
		}
	}

	/**
	 * A missing title becomes an empty string rather than null.
	 */
	private void applyBorderTitle(TitledBorder titledBorder, String key, IconResourceManager resource) {
		String title = resource.getName(key);
		if (title != null) {
			titledBorder.setTitle(title);
		} else {
			titledBorder.setTitle("");
		}
	}

	/**
	 * The layout manager is used only for titled panels, and the content only for expandable and
	 * collapsible ones. Unknown styles return null and get no resources.
	 */
	private JPanel buildPanel(String key, ComponentStyle style, LayoutManager layoutManager, JComponent content) {
		JPanel panel = null;
		switch (style) {
		case PANEL_EXPANDABLE:
			this.checkBorderResource(key, this.resources.getResourceManager());
			// The expandable panel's header is a label built from the same key through the action
			// manager.
			panel = new VisusJExpandablePanel(true, this.resources.createLabel(key), content, false);
			break;

		case PANEL_TITLEDBORDER:
			this.checkBorderResource(key, this.resources.getResourceManager());
			panel = new JPanel(layoutManager);
			// The initial title comes from getText. If this border is a TitledBorder,
			// applyResources below replaces the title with the name resource.
			Border border = CezanneBorderFactory.createTitledBorder(this.resources.getText(key));
			panel.setBorder(border);
			break;

		case PANEL_VISUSCOLLAPSIBLE:
			this.checkBorderResource(key, this.resources.getResourceManager());
			panel = new CollapsiblePanel(key, content);
			break;

		default:
			panel = null;
		}

		if (panel != null) {
			ComponentContext context = new ComponentContext(key, this.resources.getResourceManager(), null);
			this.applyResources(panel, style, context);
		}
		return panel;
	}

	@Override
	public void applyResources(Component component, ComponentStyle style, ComponentContext context) {
		if (!(component instanceof JPanel)) {
			return;
		}
		JPanel panel = (JPanel) component;

		// Every panel is named, even when the name is null and no title is applied.
		ComponentNames.nameComponent((Component) panel, context.name);

		Border border = panel.getBorder();
		if ((context.name != null) && border instanceof TitledBorder) {
			this.applyBorderTitle((TitledBorder) border, context.name, context.resource);
		}

		// A collapsible panel's title comes from the name resource. A missing name becomes an
		// empty string, never null.
		if (context.name != null && (panel instanceof CollapsiblePanel)) {
			String title = context.resource.getName(context.name);

			CollapsiblePanel collapsible = (CollapsiblePanel) panel;
			if (title != null) {
				collapsible.setTitle(title);
			} else {
				collapsible.setTitle("");
			}
		}
	}

	@Override
	public JComponent createComponent(String name, BaseAction action, ComponentStyle style, Object context) {
		JPanel panel = null;
		// Only titled and collapsible styles are supported. The context must be a LayoutManager or
		// a JComponent respectively, or the cast throws ClassCastException. Other styles return
		// null.
		switch (style) {
		case PANEL_TITLEDBORDER:
			panel = (JPanel) this.buildPanel(name, style, (LayoutManager) context, null);
			break;

		case PANEL_VISUSCOLLAPSIBLE:
			panel = (JPanel) this.buildPanel(name, style, null, (JComponent) context);
			break;
		}

		return panel;
	}
}
