package com.fenvonor.jiveX.general.data.reporting.model;

import java.io.Serializable;
import java.util.Set;

/**
 * <p>
 * Interface which has to be used to connect partner reporting systems to ITiSA
 * </p>
 * 
 */

public interface IReportServiceConfiguration extends Serializable {

	/**
	 * get the Host on which the startUpHandler should be started
	 * 
	 * @return name of host
	 */
	public String getStartOnlyOnHost();

	/**
	 * get the name of the startUpHAndler which should be started
	 * 
	 * @return the name of the startUpHandler
	 */
	public String getHandlerName();

	/**
	 * returns if handler should start
	 * 
	 * @return true if handler should start, else false
	 */
	public boolean isEnabled();

	/**
	 * get the property keys of the current startUpHandler
	 * 
	 * @return the propertieie keys of the startUpHandler
	 */
	public Set<String> getKeys();

}
