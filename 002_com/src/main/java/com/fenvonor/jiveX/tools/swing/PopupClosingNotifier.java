package com.fenvonor.jiveX.tools.swing;

/**
 * reason has no type, so implementations must accept any object passed in.
 */
public interface PopupClosingNotifier
{
	/**
	 * The popup is about to be closed.
	 * 
	 * @param reason
	 *            The reason why the popup is being closed.
	 */
	public void notifyPopupClosing(Object reason);
}
