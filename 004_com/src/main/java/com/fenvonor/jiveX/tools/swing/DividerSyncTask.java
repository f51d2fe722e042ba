/*
 * Runnable that re-mirrors a MirroredSplitPanel, moving the inner divider when the outer left
 * width and the inner right width differ.
 */
package com.fenvonor.jiveX.tools.swing;

class DividerSyncTask implements Runnable
{
	final MirroredSplitPanel splitPanel;
	
	DividerSyncTask(MirroredSplitPanel splitPanel)
	{
		this.splitPanel = splitPanel;
	}
	
	@Override
	public void run()
	{
	    if (splitPanel.outerSplit.getLeftComponent().getSize().width != 
	        splitPanel.innerSplit.getRightComponent().getSize().width)
	    {
	        int totalWidth = splitPanel.getSize().width;
	        int rightWidth = splitPanel.outerSplit.getRightComponent().getSize().width;
	        
	        // With a panel width of 800 and an outer right width of 600, the inner divider goes to
	        // 400.
	        splitPanel.innerSplit.setDividerLocation(2*rightWidth-totalWidth);
	    }
	}
}
