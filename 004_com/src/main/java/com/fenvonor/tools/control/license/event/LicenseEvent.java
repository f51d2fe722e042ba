/*
 * Empty class whose instances are passed to LicenseListener.licenseChanged.
 */
package com.fenvonor.tools.control.license.event;

public class LicenseEvent {

}
