/*
 * A Runnable that calls showDialog on its box, used to rerun it on the event dispatch thread.
 */
package com.fenvonor.jiveX.client.jiveXViewer.license;

class LicenseBoxUpdater implements Runnable
{
	final LicenseBox box ;
	
	LicenseBoxUpdater (LicenseBox box)
	{
		this.box = box ;
	}
	
	@Override
	public void run ()
	{
		box.showDialog () ;
	}
}
