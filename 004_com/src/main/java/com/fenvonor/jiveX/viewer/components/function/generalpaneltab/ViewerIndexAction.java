/*
 * Swing action that applies one fixed window shape value to its WindowingPanel when triggered, and
 * registers itself as index provider so getSelectedIndex reports the panel's current window type.
 * The title is looked up in the windowing resource bundle under the command name.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import java.awt.event.ActionEvent;

public class ViewerIndexAction extends ActionBase
{
	private static final long serialVersionUID = 1L;

	private WindowingPanel owner;

	int mode;

	public ViewerIndexAction(WindowingPanel owner, int mode, String command)
	{
		super(command);
		this.owner = owner;
		this.mode = mode;
		setTitle(ResourceRegistry.getBundle(ResourceKey.VB_WINDOWING).getResourceString(command));
		setIndexProvider(this);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.setWindowShape(mode);
	}

	public int getSelectedIndex()
	{
		return owner.getWindowType();
	}

}
