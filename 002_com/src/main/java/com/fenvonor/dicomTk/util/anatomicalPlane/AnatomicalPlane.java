/*
 * Names the image planes TRANSVERSE, CORONAL and SAGITTAL, plus UNKNOWN.
 */
package com.fenvonor.dicomTk.util.anatomicalPlane;

public enum AnatomicalPlane
{
	TRANSVERSE,
	CORONAL,
	SAGITTAL,
	UNKNOWN
}
