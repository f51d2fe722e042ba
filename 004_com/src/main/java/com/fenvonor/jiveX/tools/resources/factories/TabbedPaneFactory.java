package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Adds tabs to a JTabbedPane and fills in each tab's title, icon and tooltip from resources under
 * the tab's key.
 */
public class TabbedPaneFactory implements ComponentFactory
{
	private ResourceActionRegistry resources;
	
	public TabbedPaneFactory(ResourceActionRegistry resources){
		this.resources = resources;
	}
	
	/**
	 * Adds the arg component with arg key to the arg tabPane
	 * according to the specified style and 
	 * initializes the tabPane with the appropriate resources.
	 * @param tabPane the JTabbedPane object
	 * @param component the contained components
	 * @param key the associated resource keys
	 * @param style the actual style which determines the method
	 * to call on tabPane
	 * @return the customized tabPane
	 * @throws NoSuchElementException if no resources can be found 
	 */
	private JTabbedPane addTabOfType(JTabbedPane tabPane, JComponent component, String key, ComponentStyle style) 
	throws NoSuchElementException {
		switch(style){
		case TABBEDPANE:{
			// The tab is first added with the raw key as its title; configure then overwrites
			// title, icon and tooltip from the resources.
			tabPane.addTab(key, component);
			break;}
		}
		if(tabPane != null){
			// The content component travels in args so configure can name it after the key.
			configure(tabPane, style, new ComponentSpec(key, resources.getResourceManager(), new Object[]{component}));
		}
		return tabPane;
	}
	
	/**
	 * Adds a Tab to the tabPane. Looks for title, 
	 * icon and tooltip resources for given key.
	 * @param tabPane the tabbed pane which will be changed
	 * @param component the Tab content
	 * @param key resource prefix for the tab
	 * @throws NoSuchElementException if resources can not be found
	 */
	public void addTab(JTabbedPane tabPane, JComponent component, String key)
	throws NoSuchElementException {
		addTabOfType(tabPane, component, key, ComponentStyle.TABBEDPANE);
	}
	
	/**
	 * Sets the title for arg pane with index index. 
	 * For this it looks up the string resource which corresponds to 
	 * (key) and uses it as title.
	 * @param pane the tabbed pane
	 * @param index the tab where the title has to be set
	 * @param resourceManager the actual resources
	 * @param key prefix key to get the right sub-resource
	 */
	private void applyTabTitle(JTabbedPane pane, int index, IconResourceManager resourceManager, String key){
		String title = resourceManager.getName(key);
		// A missing title sets null, which also clears the raw key that addTab put there. An
		// icon-only tab therefore shows no text.
		if(title == null)
			pane.setTitleAt(index, null);
		else
			pane.setTitleAt(index, title);
		
	}
	
	/**
	 * Sets the icon for arg pane with index index. 
	 * For this it looks up the icon resource which corresponds to 
	 * (key) and uses it as icon.
	 * @param pane the tabbed pane
	 * @param index the tab where the icon has to be set
	 * @param resourceManager the actual resources
	 * @param key prefix key to get the right sub-resource
	 */
	private void applyTabIcon(JTabbedPane pane, int index, IconResourceManager resourceManager, String key){
		Icon icon = resourceManager.getIcon(key);
		if(icon == null)
			pane.setIconAt(index, null);
		else
			pane.setIconAt(index, icon);
	}
	
	/**
	 * Sets the tooltip text for arg pane with index index. 
	 * For this it looks up the tooltip resource which corresponds to 
	 * (key) and uses it as tooltip.
	 * @param pane the tabbed pane
	 * @param index the tab where the tooltip has to be set
	 * @param resourceManager the actual resources
	 * @param key prefix key to get the right sub-resource
	 */
	private void applyTabTooltip(JTabbedPane pane, int index, IconResourceManager resourceManager, String key){
		// Tooltip text goes through HtmlWrapper.wrap; a missing tooltip clears it.
		String tooltip = resourceManager.getTooltip(key);
		if(tooltip == null)
			pane.setToolTipTextAt(index, null);
		else
			pane.setToolTipTextAt(index, HtmlWrapper.wrap(tooltip));
	}


	@Override
	public void configure(Component target, ComponentStyle style, ComponentSpec spec) {
		if(!(target instanceof JTabbedPane))
			return;
		JTabbedPane panel = (JTabbedPane)target;
			
		// Either a name or an icon is enough, so a tab with only an icon passes this check.
		if(!(spec.resources.hasName(spec.text) || spec.resources.hasIcon(spec.text)))
		{
			StringBuilder b = new StringBuilder();
			b.append("No tab resources found for key ");
			b.append(spec.text);
			b.append("(searched for ");
			b.append(spec.text);b.append(".NAME");
			b.append(" and ");
			b.append(spec.text);b.append(".ICON");
			b.append(")");
			throw new NoSuchElementException(b.toString());
		}
		
		// args[0] must be the tab content, and it takes the key as its component name.
		JComponent component = (JComponent)spec.args[0];
		ComponentNamer.setComponentName(component, spec.text);
		
		if(spec.text != null){
			// The resources go to the last tab. This relies on the tab for this key having just
			// been appended. An empty pane gives index -1, and nothing is applied.
			int index = panel.getTabCount()-1;
			if(index >= 0)
			{
				applyTabTitle(panel, index, spec.resources, spec.text);
				applyTabIcon(panel, index, spec.resources, spec.text);
				applyTabTooltip(panel, index, spec.resources, spec.text);
			}
		}
	}
	
	@Override
	public JComponent create(String key, BaseAction model, ComponentStyle style, Object ctx) {
		// ctx must be an Object[] holding the tab pane first and the content component second.
		Object[] args = (Object[]) ctx;
		return addTabOfType((JTabbedPane) args[0], (JComponent) args[1], key, style);
	}


}
