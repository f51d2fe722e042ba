/*
 * Checked exception that NumberRange.union throws when the two ranges do not intersect.
 */
package com.fenvonor.tools.number;

public class MissingIntersectionException extends Exception
{

}
