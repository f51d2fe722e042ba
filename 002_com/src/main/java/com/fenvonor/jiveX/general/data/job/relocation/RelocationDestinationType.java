/*
 * Enumerates the two kinds of target a relocation job can point at.
 */
package com.fenvonor.jiveX.general.data.job.relocation;

public enum RelocationDestinationType  
{
	ENTRY, 
	GROUP; 
	
}
