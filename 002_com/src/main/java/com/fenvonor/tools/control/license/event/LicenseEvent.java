/*
 * Event type with no fields, passed to license listeners.
 */
package com.fenvonor.tools.control.license.event;

public class LicenseEvent {
	 
}
