/*
 * Steps of the identify and extend vessel interactions; None means idle.
 */
package com.fenvonor.jiveX.viewer.model.vessel;

public enum VesselInteractionState
{
	None, IdentifyInit, IdentifyFirstPointSet, IdentifySecondPointSet, ExtendInit, ExtendPointSet
}
