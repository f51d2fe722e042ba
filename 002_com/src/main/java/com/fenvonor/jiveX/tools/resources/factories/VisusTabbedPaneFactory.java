package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.utils.ToolTipFormater;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The Factory for tabs in TabbedPanes.
 * 
 */
public class VisusTabbedPaneFactory implements VisusComponentFactory {
	private ModelViewAccess modelViewAccess;

	/**
	 * Instantiates a new VisusTabbedPaneFactory.
	 * 
	 * @param modelViewAccess
	 *            the model view access
	 */
	public VisusTabbedPaneFactory(ModelViewAccess modelViewAccess) {
		this.modelViewAccess = modelViewAccess;
	}

	/**
	 * Create a tab pane.
	 * 
	 * @param tabbedPane
	 *            the tabbed pane
	 * @param tabContainer
	 *            the tab container
	 * @param resourceKey
	 *            the resource key
	 * @param configuration
	 *            the config
	 * @return the tabbed pane
	 */
	private JTabbedPane createTab(JTabbedPane tabbedPane, JComponent tabContainer, String resourceKey, ComponentConfiguration configuration) {

		// The tab is added with the key as a provisional title, which updateTitle replaces. For
		// any other configuration no tab is added, but configureComponent still updates the last
		// existing tab.
		switch (configuration) {
		case TABBEDPANE:
			tabbedPane.addTab(resourceKey, tabContainer);
			break;

		default:
			break;
		}
		if (tabbedPane != null) {
			// The container travels in objects[0] so configureComponent can give it the test ID.
			Object tabObjects[] = new Object[1];
			tabObjects[0] = tabContainer;
			configureComponent(tabbedPane, configuration, new ComponentFactoryResources(resourceKey, modelViewAccess.getResourceInterface(), tabObjects));
		}

		return tabbedPane;

	}

	/**
	 * Creates a tab pane.
	 * 
	 * @param tabbedPane
	 *            the tabbed pane
	 * @param tabContainer
	 *            the tab container
	 * @param resourceKey
	 *            the resource key
	 */
	public void createTab(JTabbedPane tabbedPane, JComponent tabContainer, String resourceKey) throws NoSuchElementException {
		createTab(tabbedPane, tabContainer, resourceKey, ComponentConfiguration.TABBEDPANE);
	}

	/**
	 * Updates the tab text.
	 * 
	 * @param tabbedPane
	 *            the tabbedPane
	 * @param index
	 *            of the tab
	 * @param resources
	 *            the resources
	 * @param textKey
	 *            the key
	 */
	private void updateTitle(JTabbedPane tabbedPane, int index, Resources resources, String textKey) {
		String textString = resources.getName(textKey);
		if (textString == null) {
			tabbedPane.setTitleAt(index, null);
		} else {
			tabbedPane.setTitleAt(index, textString);
		}
	}

	/**
	 * Updates the tab Icon.
	 * 
	 * @param tabbedPane
	 *            the tabbedPane
	 * @param index
	 *            of the tab
	 * @param resourceCache
	 *            the resource cache
	 * @param iconKey
	 *            the key
	 */
	private void updateIcon(JTabbedPane tabbedPane, int index, Resources resourceCache, String iconKey) {
		Icon theIcon = resourceCache.getIcon(iconKey);
		if (theIcon == null) {
			tabbedPane.setIconAt(index, null);
		} else {
			tabbedPane.setIconAt(index, theIcon);
		}
	}

	/**
	 * Updates the tab ToolTip.
	 * 
	 * @param tabbedPane
	 *            the tabbedPane
	 * @param index
	 *            of the tab
	 * @param resources
	 *            the resources
	 * @param tooltipKey
	 *            the string key
	 */
	private void updateToolTip(JTabbedPane tabbedPane, int index, Resources resources, String tooltipKey) {
		String toolTipString = resources.getTooltip(tooltipKey);
		if (toolTipString == null) {
			tabbedPane.setToolTipTextAt(index, null);
		} else {
			// Formatting is applied only when a tooltip exists; a missing one clears the tab's
			// tooltip.
			toolTipString = ToolTipFormater.format(toolTipString);
			tabbedPane.setToolTipTextAt(index, toolTipString);
		}
	}

	@Override
	public void configureComponent(Component component, ComponentConfiguration configuration, ComponentFactoryResources factoryResources) {
		if (!(component instanceof JTabbedPane)) {
			return;
		}

		JTabbedPane tabbedPane = (JTabbedPane) component;
		// Only one of a name or an icon is required; the exception is thrown only when both are
		// missing.
		if (!factoryResources.resources.containsName(factoryResources.resourceKey) && !factoryResources.resources.containsIcon(factoryResources.resourceKey)) {
			StringBuilder message = new StringBuilder();
			message.append("No tab resources found for key ");
			message.append(factoryResources.resourceKey);
			message.append("(searched for ");
			message.append(factoryResources.resourceKey);
			message.append(".NAME");
			message.append(" and ");
			message.append(factoryResources.resourceKey);
			message.append(".ICON");
			message.append(")");

			throw new NoSuchElementException(message.toString());
		}

		// objects must hold at least one element, and that element must be a JComponent.
		JComponent tabContainer = (JComponent) (factoryResources.objects[0]);
		GuiTestID.setComponentID(tabContainer, factoryResources.resourceKey);
		if (factoryResources.resourceKey != null) {
			// tab
			int index = tabbedPane.getTabCount() - 1;
			if (index >= 0) {
				updateTitle(tabbedPane, index, factoryResources.resources, factoryResources.resourceKey);
				updateIcon(tabbedPane, index, factoryResources.resources, factoryResources.resourceKey);
				updateToolTip(tabbedPane, index, factoryResources.resources, factoryResources.resourceKey);
			}
		}
	}

	@Override
	public JComponent createComponent(String resourceKey, VisusAction action, ComponentConfiguration configuration,
			Object factoryResources) {
		// factoryResources must be an Object[] holding the JTabbedPane at index 0 and the tab's
		// JComponent at index 1.
		Object objects[] = (Object[]) factoryResources;
		return createTab((JTabbedPane) objects[0], (JComponent) (objects[1]), resourceKey, configuration);
	}

}
