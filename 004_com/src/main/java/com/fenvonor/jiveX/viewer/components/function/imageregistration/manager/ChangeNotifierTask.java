/*
 * Runnable that sets the image workspace's changed flag, reached through the owning manager's
 * context, to the value given at construction.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.manager;

class ChangeNotifierTask
	implements Runnable
{
	final RegistrationManager owner;
	final boolean changed;
	
	ChangeNotifierTask(RegistrationManager owner, boolean changed)
	{
		this.owner = owner;
		this.changed = changed;
	}
	
	@Override
	public void run()
	{
		owner.context.getViewerModel().getImageWorkspace().setChanged(changed);
	}
}
