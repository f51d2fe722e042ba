package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Shape primitive component.
 */
public interface Shape2 
{
	/**
	 * Flag indicating that drawing of the object is finished.
	 */
	public boolean isFinished();
	public boolean isVisible();
	public int getHandleCount();

	/**
	 * Both forms write into the caller's buffer instead of returning a string.
	 */
	public void appendTo(StringBuffer buf);
	public void appendTo(StringBuffer buf, int indent);

}
