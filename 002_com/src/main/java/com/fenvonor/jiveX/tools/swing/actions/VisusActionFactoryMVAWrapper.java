/*
 * Adapts a VisusActionFactory to ModelViewAccessInterface by exposing only the factory's
 * registered actions, while the label, resource and view-update members return null or do nothing.
 */
package com.fenvonor.jiveX.tools.swing.actions;

import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.jiveX.tools.swing.actions.all.ModelViewAccessInterface;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBag;
import com.fenvonor.jiveX.tools.swing.actions.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Wrapper to offer a MVA while using a VisusActionFactory
 * @deprecated
 */
@Deprecated
public class VisusActionFactoryMVAWrapper implements ModelViewAccessInterface
{
	
	private VisusActionFactory actionFactory;

	/**
	 * The factory is stored without a null check, so a null factory fails only when getActionBag
	 * iterates it.
	 */
	public VisusActionFactoryMVAWrapper(VisusActionFactory actionFactory)
	{
		this.actionFactory = actionFactory;
	}

	@Override
	public ActionBag getActionBag()
	{
		// Builds a fresh bag on each call from the actions the factory holds at that moment, in
		// Hashtable value order, which is not registration order.
		ActionBag bag = new ActionBag();
		for (VisusAction visusAction : actionFactory.getActions()) {
			bag.addAction(visusAction);
		}
		return bag;
	}

	@Override
	public ActionBagGUIFactory getActionBagGUIFactory()
	{
		// Each call builds its own bag, so GUI factories obtained separately do not share one
		// ActionBag instance.
		ActionBag actionBag = getActionBag();
		return new ActionBagGUIFactory (actionBag);
	}

	@Override
	public void setKeyStrokeAcceleratorComponent(JComponent c)
	{
		// nothing
		
	}

	@Override
	public LabelBag getLabelBag()
	{
		// Returns null rather than an empty bag, so callers must check before use.
		return null;
	}

	@Override
	public LabelBagGUIFactory getLabelBagGUIFactory()
	{
		return null;
	}

	@Override
	public ResourceInterface getResourceInterface()
	{
		return null;
	}

	@Override
	public String getResourceString(String resourceKey)
	{
		return null;
	}

	@Override
	public void updateView(Container container)
	{
		// nothing
		
	}

}
