/*
 * Names four kinds of participant; the enum carries no behaviour of its own.
 */
package com.fenvonor.dicommail.ui.utils;

public enum ParticipantType { 
	
	ORGANISATION, HOSPITAL, DEPARTMENT, PERSON;

}
