/*
 * Runnable that tells the panel's viewer list to show and then update the RT item for its stored
 * rtIndex, passing 0 as the first argument.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

class RefreshRunnable implements Runnable
{
	final int rtIndex;
	final RtListPanel panel;
	
	RefreshRunnable(RtListPanel panel, int rtIndex)
	{
		this.panel = panel;
		this.rtIndex = rtIndex;
	}
	
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{	
		panel.viewerList.showRtItem(0, rtIndex);
		panel.viewerList.updateRtItem(0, rtIndex);
	}
}
