/*
 * Builds JPanels in three styles from a resource key, then names and titles them through the
 * resource manager. buildPanel first checks that the key has a NAME resource, so a missing key
 * throws NoSuchElementException before any panel exists. It then passes the panel to configure,
 * which sets the component name and copies the looked-up title into a TitledBorder or a
 * CollapsiblePanel. create picks the style and reads ctx as either a LayoutManager or a content
 * component.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TitledPanelFactory implements ComponentFactory
{
	private ResourceActionRegistry resources;
	
	public TitledPanelFactory(ResourceActionRegistry resources){
		this.resources = resources;
	}
	
	/**
	 * Instantiates a JPanel with arg key, builds a 
	 * border of type style around this Component and 
	 * gives the Panel a specified LayoutManager layout.
	 * @param key the resource key
	 * @param style controls border building type
	 * @param layout specified layout
	 * @return a customized JPanel 
	 * @throws NoSuchElementException if no border title could be found
	 */
	private JPanel buildPanel(String key, ComponentStyle style, LayoutManager layout, JComponent content){
		JPanel panel = null;
		switch(style){
		case PANEL_TITLEDBORDER: {
				// The check runs before construction; the initial border title from getString is
				// replaced in configure by the result of lookup for the same key.
				requireBorderResource(key, resources.getResourceManager());
				panel = new JPanel(layout);
				panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getString(key)));
				break;
				}
		// The layout argument is not used for this style; the panel is built only from the key and
		// the content.
		case PANEL_VISUSCOLLAPSIBLE : {
				requireBorderResource(key, resources.getResourceManager());
				panel = new CollapsiblePanel(key, content);
				break;
			}
		case PANEL_EXPANDABLE : {
			requireBorderResource(key, resources.getResourceManager());
			panel = new com.fenvonor.jiveX.tools.swing.CollapsiblePanel(true, resources.createLabel(key), content, false);
			break;
			}
		}
		// panel is still null only when the style matches no case, and then null is returned
		// without calling configure.
		if(panel != null){
				// The spec carries no args because configure needs only the key and the resources.
				configure(panel, style, new ComponentSpec(key, resources.getResourceManager(), null));
		}
		return panel;
	}

	public JPanel createPanel(LayoutManager layout) {
		return new JPanel(layout);
	}
	
	public JPanel createTitledPanel(String key, LayoutManager layout)
	throws NoSuchElementException {
		return buildPanel(key, ComponentStyle.PANEL_TITLEDBORDER, layout, null);		
	}
	
	public JPanel createCollapsiblePanel(String key, JComponent content){
		return buildPanel(key, ComponentStyle.PANEL_VISUSCOLLAPSIBLE, null, content);
	}
	
	public JPanel createExpandablePanel(String key, JComponent content){
		return buildPanel(key, ComponentStyle.PANEL_EXPANDABLE, null, content);
	}
	
	/**
	 * Look for resources corresponding to border key.
	 * @param key
	 * @throws NoSuchElementException if no resources can be found
	 */
	private void requireBorderResource(String key, IconResourceManager resourceManager) 
	throws NoSuchElementException {
		// Only the NAME resource is required; for key "x" the message reports that "x.NAME" was
		// searched for.
		if	(
				!resourceManager.hasName(key)
			) 
		{
			StringBuilder b = new StringBuilder();
			b.append("No border resources found for key ");
			b.append(key);
			b.append("(searched for ");
			b.append(key);b.append(".NAME");
			b.append(")");
			throw new NoSuchElementException(b.toString());
		}
	}
	
	private void applyBorderTitle(TitledBorder border, String key, IconResourceManager resourceManager){
		String title = resourceManager.lookup(key);
		// A missing title gives an empty border title rather than a null one.
		if(title == null)
			border.setTitle("");
		else
			border.setTitle(title);
		
	}

	@Override
	public void configure(Component target, ComponentStyle style, ComponentSpec spec) {
		if(!(target instanceof JPanel))	return;
		JPanel panel = (JPanel)target;

		ComponentNamer.setComponentName(panel, spec.text);
		
		Border b = panel.getBorder();
		// With a null key the title steps are skipped, but the naming above has already run.
		if(spec.text != null && b instanceof TitledBorder){
			applyBorderTitle((TitledBorder) b, spec.text, spec.resources);
		}
		
		// Only instances of the imported CollapsiblePanel type get their title set here.
		if(spec.text != null && panel instanceof CollapsiblePanel){
			String title = spec.resources.lookup(spec.text);
			if(title == null)
				((CollapsiblePanel)panel).setTitle("");
			else
				((CollapsiblePanel)panel).setTitle(title);			
		}
		
	}

	@Override
	public JComponent create(String key, BaseAction model, ComponentStyle style, Object ctx) {
		JPanel result = null;
		// Any other style, PANEL_EXPANDABLE included, leaves result null, so create returns null.
		switch(style){
		case PANEL_TITLEDBORDER : result = buildPanel(key, style, (LayoutManager) ctx, null); break;
		case PANEL_VISUSCOLLAPSIBLE : result = buildPanel(key, style, null, (JComponent) ctx); break;
		}
		return result;
	}
}
