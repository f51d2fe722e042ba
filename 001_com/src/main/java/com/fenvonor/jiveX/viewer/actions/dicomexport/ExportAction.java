/*
 * Base Swing action for export commands that keeps the export options it was built with and a
 * counter of running actions shared by every instance. Subclasses call incrementRunningCount when
 * work starts and decrementRunningCount when it ends, and getRunningCount reads the shared total.
 * openRegistryKey gives subclasses a Windows registry lookup through the JNI registry library.
 */
package com.fenvonor.jiveX.viewer.actions.dicomexport;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.dialogs.export.ExportOptions2;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.swing.Icon;

public class ExportAction extends BaseAction
{
	private static final long	serialVersionUID	= 2109306839448874222L;
	private static Logger logger = LoggerFactory.getInstance("jx.client.action");
	
	private ExportOptions2 exportOptions;
	/**
	 * Static, so it counts running actions across all ExportAction instances, not per action.
	 */
	private static int runningCount = 0;
	
	public ExportAction(String name, ExportOptions2 exportOptions){
		this(name, null, exportOptions);
	}
	
	public ExportAction(String name, Icon icon, ExportOptions2 exportOptions){
		super(name,icon);
		this.exportOptions = exportOptions;
	}

	public ExportOptions2 getExportOptions(){
		return this.exportOptions;
	}
	
	/**
	 * Called when an action starts running.
	 */
	protected void incrementRunningCount(){
		runningCount++;
	}
	
	/**
	 * Called when an action has finished running; the count never drops below zero.
	 */
	protected void decrementRunningCount(){
		if (runningCount > 0) runningCount--;
	}
	
	public static int getRunningCount(){
		return runningCount;
	}

	/**
	 * Opens the registry entry specified by 'key', trying HKEY_LOCAL_MACHINE,
	 * then HKEY_CURRENT_USER, then HKEY_CLASSES_ROOT.
	 */
	protected RegistryKey openRegistryKey( String key )
	{
		RegistryKey rootKey = null;
		// A root is tried only when opening under the previous one throws; a call that returns
		// without throwing ends the search with whatever it returned.
		try {
			rootKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(key);
		} catch (Exception e) {
			logger.debug("failed to access registry:" + e, e);
			try {
				rootKey = Registry.HKEY_CURRENT_USER.openSubKey(key);
			} catch (Exception e1) {
				logger.debug("failed to access registry:" + e1, e1);
				try {
					rootKey = Registry.HKEY_CLASSES_ROOT.openSubKey(key);
				} catch (Exception e2) {
					logger.debug("failed to access registry:" + e2,e2);
				}
			}
		}
		// Null when all three roots threw.
		return rootKey;
	}
}
