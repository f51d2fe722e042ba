/*
 * Action that sets the panel's window method to a fixed mode when fired, and enables or disables
 * itself according to the panel's current modality.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class ModalityWindowAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	int mode;
	private WindowingPanel2 panel;

	public ModalityWindowAction(WindowingPanel2 panel, int mode, String resourceKey)
	{
		super(resourceKey);
		this.panel = panel;
		this.mode = mode;

		setShortDescription(ResourceCache.getBundle(ResourcePath.VB_WINDOWING).getResourceString(resourceKey));

		setLocalizedBy(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.setWindowMethod(mode);
	}

	/**
	 * Returns the panel's current method, not this action's mode, so callers can compare it with
	 * mode.
	 */
	public int getState()
	{
		return panel.getWindowMethod();
	}

   /**
    * Mode 1 is off only for the modality "CT", and mode 3 is on only for modalities that
    * ModalityType counts as nuclear; every other mode is always enabled.
    */
   @Override
   public boolean isEnabled()
   {
      if (mode == 1) {
         return !"CT".equals(panel.getModality());
      }

      if (mode == 3) {
         return ModalityType.isNucModality(panel.getModality());
      }

      return true;
   }
}
