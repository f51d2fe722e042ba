/*
 * Stores one service's settings in a map keyed by lower-cased property names, so every read, write
 * and existence test ignores letter case. setProperty decides what is kept: null deletes the
 * entry, a String containing a comma is split and passed to StringTool.convertToVector, and
 * ThreadPriority is forced into the thread priority range. Typed getters such as isEnabled and
 * getHandlerName read from that map. equals and hashCode depend only on the current HandlerName.
 * The two static lists keep mixed-case names and are shared by all instances.
 */
package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds one service's settings as a map of lower-cased property names to values. Its equals()
 * looks only at the handler name, and so does hashCode().
 */
public class ReportServiceConfiguration implements ReportWorkflowConstants,
		IReportServiceConfiguration {

	private static final long serialVersionUID = -125848624796334L;

	/**
	 * all properties
	 */
	private Map<String, Object> props = new HashMap<String, Object>();
	
	/**
	 * Collections.sort uses natural String order, which is case-sensitive, so the lower-case
	 * "enabled" ends up after every capitalised name.
	 */
	public static ArrayList<String> propertyNames = new ArrayList<String>();
	/**
	 * This list is not sorted, and isBooleanProperty matches it with exact case, so "Enabled" is
	 * not found while "enabled" is.
	 */
	public static ArrayList<String> booleanProps = new ArrayList<String>();
	
	static{

		propertyNames.add("ApplicationName");
		propertyNames.add("enabled");
		propertyNames.add("HandlerName");
		propertyNames.add("ReportWorkflowServer");
		propertyNames.add("ThreadPriority");
		propertyNames.add("RunningInterval");
		propertyNames.add("StartOnlyOnHost");
		propertyNames.add("SoapURL");
		propertyNames.add("UseAnamnesisCache");
		propertyNames.add("ProcessAnamnesis");
		propertyNames.add("IgnoreUnknownUsers");
		propertyNames.add("DenyWithoutAnamnesis");
		propertyNames.add("ShowExternalResults");

		Collections.sort(propertyNames);

		booleanProps.add("UseAnamnesisCache");
		booleanProps.add("ProcessAnamnesis");
		booleanProps.add("IgnoreUnknownUsers");
		booleanProps.add("DenyWithoutAnamnesis");
		booleanProps.add("ShowExternalResults");
		booleanProps.add("UseDBPool");
		booleanProps.add("DeleteFinishedJobs");
		booleanProps.add("AbortJobAfterMaxFailedAction");
		booleanProps.add("enabled");
	}

	
	/**
	 * default cons.
	 */
	public ReportServiceConfiguration() {
		super();
		this.props.clear();
	}

	/**
	 * cloning cons.
	 * @param clone
	 * @throws CloneNotSupportedException
	 */
	public ReportServiceConfiguration(final IReportServiceConfiguration clone) throws CloneNotSupportedException{
		if(clone instanceof ReportServiceConfiguration){
			// putAll copies only the entries, so a stored value object is shared by both
			// configurations.
			this.props.putAll(((ReportServiceConfiguration)clone).props);
		}else {
			// A null argument also reaches this throw, since null is never an instance of any
			// class.
			throw new CloneNotSupportedException("Instance of clone is another.");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration#getKeys()
	 */
	@Override
	public Set<String> getKeys(){
		// Returns the map's live key view, so names come back lower-cased, and removing one
		// through the view removes the property.
		return props.keySet();
	}
	
	/**
	 * @param property
	 * @return
	 */
	public Object getProperty(final String property){
		return props.get(property.toLowerCase());
	}
	/**
	 * @param property
	 * @param value
	 */
	public void setProperty(final String property, final boolean value){
		setProperty(property, Boolean.valueOf(value));
	}
	/**
	 * set properties
	 * @param property
	 * @param value
	 */
	public void setProperty(final String property, Object value){
		
		if(value == null){
			props.remove(property.toLowerCase());
		}
		else if(value instanceof String && ((String)value).indexOf(',') > -1){ // wert mit , wird als vector gespeichert
			// split(",") drops trailing empty parts, so "a,b," yields the two parts "a" and "b".
			// Because this branch comes first, a comma value skips the ThreadPriority check below.
			props.put(property.toLowerCase(), StringTool.convertToVector(((String)value).split(",")));
		}
		else{
			// "ThreadPriority" is range-checked in any letter case. A non-numeric value throws
			// NumberFormatException and nothing is
			// stored.
			if("ThreadPriority".equalsIgnoreCase(property)){ // nur werte zwischen 1 und 10 sind gueltig
				// toString() lets both an Integer and a String such as "7" through, but
				// surrounding spaces make parsing fail.
				int prio = Integer.parseInt(value.toString());
				if( prio < Thread.MIN_PRIORITY || prio > Thread.MAX_PRIORITY){
					// Thread priorities run from 1 to 10, so 12 or 0 is replaced by the String
					// "5", even when the caller passed an Integer.
					value = String.valueOf(Thread.NORM_PRIORITY);
				}
			}
			props.put(property.toLowerCase(), value);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration#getHandlerName()
	 */
	@Override
	public String getHandlerName(){
		// A stored value that is not a String makes this cast throw ClassCastException, and an
		// absent name returns null.
		return (String)getProperty("HandlerName");
	} 
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration#getStartOnlyOnHost()
	 */
	@Override
	public String getStartOnlyOnHost(){
		return (String)getProperty("StartOnlyOnHost");
	} 
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration#isEnabled()
	 */
	@Override
	public boolean isEnabled(){
		Object o = getProperty("enabled");
		if(o instanceof Boolean){
			return ((Boolean)o).booleanValue();
		}else if(o instanceof String){
			// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" gives
			// false; absent or other stored types fall through to false.
			return Boolean.valueOf((String)o).booleanValue();
		}
		return false;
	}
	
	public boolean existsProperty(final String propertyName){
		return props.containsKey(propertyName.toLowerCase());
	}

	/**
	 * set enabled
	 * @param enabled
	 */
	public void setEnabled(boolean enabled){
		setProperty("enabled", enabled);
	}
	
	/**
	 * @param propertyName
	 * @return
	 */
	public boolean isBooleanProperty(final String propertyName){
		return booleanProps.contains(propertyName);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null handler name contributes 0, giving 31. Because setProperty can change the name,
		// an instance's hash moves with it even while it sits in a hash-based collection.
		result = prime * result + ((getHandlerName() == null) ? 0 : getHandlerName().hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals this one, even with the same
		// handler name.
		if (getClass() != obj.getClass())
			return false;
		ReportServiceConfiguration other = (ReportServiceConfiguration) obj;
		if (getHandlerName() == null) {
			if (other.getHandlerName() != null)
				return false;
		} else if (!getHandlerName().equals(other.getHandlerName()))
			return false;
		return true;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "[ServiceConfig: " +
			"HandlerName="+getHandlerName()+", enabled="+isEnabled()+"]";
	}
}
