package com.fenvonor.jiveX.general.data.user;

/**
 * Placeholder data object for the emergency access config in the user manager.
 * It is never dirty, new or deleted.
 */
public class EmergencyAccessDataObject implements UserManagerDataObject
{

	/**
	 * Every setter ignores its argument, so the state flags always read false.
	 */
	public EmergencyAccessDataObject()
	{
		// empty bean constructor
	}

	@Override
	public void setDirty(boolean dirty)
	{
		// nothing to do
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void setNew(boolean isNew)
	{
		// nothing to do
	}

	@Override
	public boolean isNew()
	{
		return false;
	}

	@Override
	public void setDeleted(boolean deleted)
	{
		// nothing to do
	}

	@Override
	public boolean isDeleted()
	{
		return false;
	}
}
