/*
 * Adds tabs to an existing JTabbedPane and fills each new tab from resources found under a key.
 * addTab appends the content component with the key as a provisional title, then applyResources
 * looks up title, icon and tool tip for that key and writes them to the last tab. createComponent
 * unpacks a pane and a content component from its context argument and takes the same path.
 * Because the tab being styled is found by position, applyResources has to run right after the tab
 * is appended to the end of the pane.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class TabbedPaneFactory implements ComponentFactory {
	
	private ActionManager resources;

	public TabbedPaneFactory(ActionManager resources) {
		this.resources = resources;
	}

	private JTabbedPane addTab(JTabbedPane tabbedPane, JComponent mainComponent, String key, ComponentStyle style) {
		// For any style other than TABBEDPANE no tab is added here.
		switch (style) {
		case TABBEDPANE:
			// The key is the tab title only until applyTabTitle replaces it with the resource
			// name.
			tabbedPane.addTab(key, mainComponent);
			break;
		}
		
		if (tabbedPane != null) {
			ComponentContext context = new ComponentContext(key, this.resources.getResourceManager(),
					new Object[] { mainComponent });
			this.applyResources(tabbedPane, style, context);
		}
		
		return tabbedPane;
	}

	/**
	 * adds a tab to the given tabbed pane with the given component as content.
	 * 
	 * @param tabbedPane
	 *            the tabbed pane.
	 * @param mainComponent
	 *            the content component.
	 * @param key
	 *            the key for the resource look up. The resource name will be
	 *            used as tab title.
	 * @throws NoSuchElementException
	 *             if no resources for the name are available.
	 */
	public void addTab(JTabbedPane tabbedPane, JComponent mainComponent, String key)
			throws NoSuchElementException {
		this.addTab(tabbedPane, mainComponent, key, ComponentStyle.TABBEDPANE);
	}

	private void applyTabTitle(JTabbedPane tabbedPane, int index, IconResourceManager resource, String name) {
		String title = resource.getName(name);
		if (title != null) {
			tabbedPane.setTitleAt(index, title);
		} else {
			// A missing name clears the title, replacing the key that was set when the tab was
			// added.
			tabbedPane.setTitleAt(index, null);
		}
	}

	private void applyTabIcon(JTabbedPane tabbedPane, int index, IconResourceManager resource, String name) {
		Icon icon = resource.getIcon(name);
		if (icon != null) {
			tabbedPane.setIconAt(index, icon);
		} else {
			tabbedPane.setIconAt(index, null);
		}
	}

	private void applyTabTooltip(JTabbedPane tabbedPane, int index, IconResourceManager resource, String name) {
		String tooltip = resource.getTooltip(name);
		if (tooltip != null) {
			tabbedPane.setToolTipTextAt(index, HtmlWrapper.wrap(tooltip));
		} else {
			tabbedPane.setToolTipTextAt(index, null);
		}
	}

	@Override
	public void applyResources(Component component, ComponentStyle style, ComponentContext context) {
		if (!(component instanceof JTabbedPane)) {
			return;
		}
		JTabbedPane pane = (JTabbedPane) component;

		// A tab needs a name or an icon resource, and this throws only when both are missing; a
		// key with just an icon entry still gets its icon and a null title.
		if (!context.resource.hasName(context.name) && !context.resource.hasIcon(context.name)) {
			throw new NoSuchElementException("No tab resources found for key " + context.name
					+ "(searched for " + context.name + ".NAME"
					+ " and " + context.name + ".ICON" + ")");
		}

		JComponent mainComponent = (JComponent) context.args[0];
		ComponentNames.nameComponent((Component) mainComponent, context.name);

		if (context.name != null) {
			// The newest tab is the last one, so with three tabs the index is 2; an empty pane
			// gives -1 and nothing is set.
			int index = pane.getTabCount() - 1;
			if (index >= 0) {
				this.applyTabTitle(pane, index, context.resource, context.name);
				this.applyTabIcon(pane, index, context.resource, context.name);
				this.applyTabTooltip(pane, index, context.resource, context.name);
			}
		}
	}

	@Override
	public JComponent createComponent(String name, BaseAction action, ComponentStyle style, Object context) {
		Object[] params = (Object[]) context;
		
		// The context must be an Object[] with the pane at index 0 and the content component at
		// index 1; the action argument is not used.
		JTabbedPane pane = (JTabbedPane)params[0];
		return this.addTab(pane, (JComponent)params[1], name, style);
	}

}
