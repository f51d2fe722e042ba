/*
 * Lists four kinds of unit: person, department, hospital and organisation.
 */
package com.fenvonor.dicommail.data;

public enum DicomMailUnit
{
	PERSON,
	DEPARTMENT,
	HOSPITAL,
	ORGANISATION;
}
