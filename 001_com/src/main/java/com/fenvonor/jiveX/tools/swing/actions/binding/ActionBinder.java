/*
 * Declares what a binder exposes: the action bag and its builder, the label bag and its component
 * factory, resources with string lookup by key, and two binding entry points, one taking a single
 * component and one taking a whole container.
 */
package com.fenvonor.jiveX.tools.swing.actions.binding;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagBuilder;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelComponentFactory;
import com.fenvonor.jiveX.tools.swing.actions.label.bag.LabelModelBag;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Container;

import javax.swing.JComponent;

@Deprecated
public interface ActionBinder {

	public abstract ActionBag getActionBag();

	public abstract ActionBagBuilder getActionBagHelper();

	public abstract void bindComponent(JComponent jcomponent);
	
	public abstract LabelModelBag getLabelBag();

	public abstract LabelComponentFactory getLabelFactory();

	public abstract ResourceInterface getResources();

	public abstract String getString(String key);

	public abstract void bindContainer(Container container);

}
