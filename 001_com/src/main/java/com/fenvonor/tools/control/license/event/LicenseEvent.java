/*
 * Empty event type with no fields, passed to LicenseListener.licenseChanged as its argument.
 */
package com.fenvonor.tools.control.license.event;

public class LicenseEvent
{
}
