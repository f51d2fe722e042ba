/*
 * Swing action that applies one fixed windowing method to its WindowingPanel and registers itself
 * as index provider so getSelectedIndex reports the panel's current window mode. Whether it is
 * enabled depends on the panel's modality. The title comes from the windowing resource bundle,
 * keyed by the command string.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import java.awt.event.ActionEvent;

public class ViewerModeAction extends ActionBase
{
	private static final long serialVersionUID = 1L;

	private WindowingPanel owner;

	int mode;

	public ViewerModeAction(WindowingPanel owner, int mode, String command)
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
		owner.setWindowMethod(mode);
	}

	public int getSelectedIndex()
	{
		return owner.getWindowMode();
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.swing.actions.ActionBase#isEnabled()
	 */
	@Override
	public boolean isEnabled()
	{
		// mode 1 is not offered for CT, mode 3 only for nuclear medicine
		if (mode == 1)
		{
			// The comparison is written as "CT".equals, so a null modality enables mode 1 rather
			// than throwing; only the exact string "CT" disables it.
			return !"CT".equals(owner.getModality());
		}
		else if (mode == 3)
		{
			return ModalityType.isNucModality(owner.getModality());
		}
		return true;
	}

}
